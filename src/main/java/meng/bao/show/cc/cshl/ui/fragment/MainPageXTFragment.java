/*
 * Builds the "xt" tab of the square page: a pull-to-refresh grid with a banner pager as its header
 * and four fixed picture tiles as its cells. Each tile opens XTListActivity with its own index.
 * Banners come from the slidershow.php endpoint when the device is online, and from the local
 * database when it is offline. Each successful fetch replaces the rows stored under the "xt"
 * v_type, so the offline path shows the last good set. Pull-down fetches the banners again.
 * Load-more has nothing to load and closes at once, because initData builds the tiles locally and
 * they never depend on the network.
 */
package meng.bao.show.cc.cshl.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.BannerBean;
import meng.bao.show.cc.cshl.data.model.xt.XTItemBean;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.activity.xt.XTListActivity;
import meng.bao.show.cc.cshl.ui.base.BaseFragment;
import meng.bao.show.cc.cshl.ui.widget.ViewPagerControl;
import meng.bao.show.cc.cshl.ui.widget.image.RoundSquareImageView;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableGridView;
import meng.bao.show.cc.cshl.utils.json.BannerParser;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.NetStateUtils;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * 广场-学艺 Fragment<br>
 */
public class MainPageXTFragment extends BaseFragment {

    /** TAG */
    private static final String TAG = MainPageXTFragment.class.getSimpleName();

    /** 版本类型 */
    public static final String V_TYPE = "xt";

    /** 滚动图片 */
    private ViewPagerControl vpcBanner;
    /** 滚动更新View */
    private PullToRefreshLayout ptrlContainer;
    /** Banner项 */
    private List<BannerBean> mBannerList;
    /** 内容 */
    private PullableGridView pgcContent;
    /** 内容Adapter */
    private XTGridAdapter mAdapter;
    /** 内容数据 */
    private List<XTItemBean> mList;
    /** 内容图片资源 */
    private int[] mDrawables = {R.drawable.xt_dance, R.drawable.xt_music
            , R.drawable.xt_language, R.drawable.xt_other};
    /** 内容对应传递索引 */
    private String[] mIndex = {"0", "1", "2", "3"};

    /** 显示宽度 */
    private int mWidth;
    /** 显示高度 */
    private int mHeight;

    /** 点击监听事件 */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogFactory.i(TAG, "Position:" + position);

            Intent intent = new Intent();
            // The banner header shifts the tile positions, so mIndex is read at position - 2. The
            // first tile arrives as position 2 and maps to "0", and position 5 maps to "3". The
            // tab id always starts at "0".
            intent.putExtra("xt_type", mIndex[position - 2]);
            intent.putExtra("xt_tab_id", "0");
            intent.setClass(mContext, XTListActivity.class);
            startActivity(intent);
        }
    };

    /** 刷新监听事件 */
    private PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            if (NetStateUtils.isNetworkConnected(mContext)) {
                // The success handler replaces this tab's cached banners, so a failed fetch keeps
                // them.
                getBannerData();
            } else {
                // Offline there is nothing to fetch, so the refresh indicator closes right away
                // and the banners already on screen stay in place.
                ptrlContainer.refreshFinish(6);
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Every item is built locally by initData, so there is never a further page, and
            // load-more closes as soon as it starts.
            ptrlContainer.loadmoreFinish(6);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated without attaching it, so the container can add it. init must run
        // before returning because it wires every listener and starts the first banner load.
        View view = inflater.inflate(R.layout.fragment_main_page_xt, container, false);
        init(view);
        return view;
    }

    /**
     * 页面初始化<br>
     *
     * @param view
     * **/
    private void init(View view) {
        ptrlContainer = (PullToRefreshLayout) view.findViewById(R.id.ptrl_container);
        pgcContent = (PullableGridView) view.findViewById(R.id.pgv_content);

        mWidth = ScreenUtils.getScreenWidth(mContext);
        // The banner spans the full screen width, and its height is derived from that width with a
        // 16/9 ratio, so the header keeps the same shape on every screen.
        mHeight = ScreenUtils.getHeightByRatio(mWidth, 16f / 9f);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mHeight);
        vpcBanner = new ViewPagerControl(mContext);
        vpcBanner.setLayoutParams(params);
        // The banner pager is the grid's header, which is why the click listener shifts item
        // positions.
        pgcContent.addHeaderView(vpcBanner);

        mAdapter = new XTGridAdapter(mContext);
        pgcContent.setAdapter(mAdapter);

        ptrlContainer.setOnRefreshListener(mOnRefreshListener);
        pgcContent.setOnItemClickListener(mOnItemClickListener);
        // The pager loads banner pictures through the shared mImageDown manager.
        vpcBanner.setImageDownloadManager(mImageDown);

        // Tiles are filled before the banner request, so the grid shows content even if the
        // request fails or the device is offline.
        initData();

        if (NetStateUtils.isNetworkConnected(mContext)) {
            getBannerData();
        } else {
            // On an offline start, show the banners cached for this tab's v_type by the last
            // successful fetch.
            mBannerList = getBannerDataFromDB(MainPageXTFragment.V_TYPE);
            vpcBanner.setData(mBannerList);
        }
    }

    /**
     * 数据初始化<br>
     * **/
    private void initData() {
        mList = new ArrayList<XTItemBean>();

        // mDrawables and mIndex are paired by position, so both arrays must keep the same length
        // and order. The loop runs over mDrawables and gives four items here.
        int len = mDrawables.length;
        for (int i = 0; i < len; i++) {
            XTItemBean bean = new XTItemBean();
            bean.setDrawable(mDrawables[i]);
            bean.setIndex(mIndex[i]);
            mList.add(bean);
        }
        // The adapter keeps this list by reference, so later edits to mList show up after the next
        // notifyDataSetChanged.
        mAdapter.setData(mList);
    }

    /**
     * 获取Banner信息<br>
     * **/
    private void getBannerData() {
        // Posts sort=2 to slidershow.php. Every branch of the listener closes the pull-to-refresh
        // indicator, so it never stays spinning, whether the call comes from the first load or
        // from a pull.
        RequestType type = new RequestType(TAG, 0, "slidershow.php");
        Http http = new Http(mContext, "http://api.example/mobileserver/", type);
        http.addParams(new Param("sort", "2"));
        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String result) {

                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                    ptrlContainer.refreshFinish(6);
                } else {
                    Map<String, String> map = JsonParser.getDataResult(result);
                    // A true result from checkResult is handled as a failure, and the cached
                    // banners are then left untouched.
                    boolean isError = JsonParser.checkResult(map.get("code"));
                    if (isError) {
                        ToastUtil.show(mContext, "数据异常");
                        ptrlContainer.refreshFinish(6);
                    } else {
                        // 解析Json语句串
                        mBannerList = new BannerParser().parseDataArray(map.get("data"),
                                MainPageXTFragment.V_TYPE);

                        // Old rows for this tab are deleted before the new set is inserted. The
                        // cache then holds only the latest list, and repeated fetches do not pile
                        // up duplicate rows.
                        deleteBannerDataFromDB(MainPageXTFragment.V_TYPE);
                        putBannerDataToDB(mBannerList);

                        // The pager and the cache are given the same list object.
                        vpcBanner.setData(mBannerList);
                        ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }
            }

            @Override
            public void onErrorResponse(String result) {
                ToastUtil.show(mContext, "请求失败");
                ptrlContainer.refreshFinish(6);
            }
        });
        http.request(1);
    }

    /**
     * 设置Banner数据至数据库<br>
     *
     * @param list
     * **/
    private void putBannerDataToDB(List<BannerBean> list) {
        // A new database helper is opened and closed on each call. An empty list only opens and
        // closes it.
        DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);

        int len = list.size();
        for (int i = 0; i < len; i++) {
            dbUtils.insert(list.get(i));
        }

        dbUtils.closeDb();
    }

    /**
     * 获取数据库中存的Banner数据<br>
     *
     * @param type
     * @return
     * **/
    private List<BannerBean> getBannerDataFromDB(String type) {
        DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
        // Rows are filtered on the v_type column: type "xt" gives the clause v_type = 'xt'.
        List<BannerBean> list = (List<BannerBean>) dbUtils.getDataList(BannerBean.class, "v_type = '" + type + "'",
                null);
        dbUtils.closeDb();
        return list;
    }

    private void deleteBannerDataFromDB(String type) {
        DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
        // The table name is the bean class's simple name, "BannerBean". The same v_type filter as
        // the read removes only this tab's rows.
        dbUtils.delete(BannerBean.class.getSimpleName(), "v_type = '" + type + "'", null);
        dbUtils.closeDb();
    }

    /**
     * 学艺项目Adapter<br>
     * **/
    class XTGridAdapter extends BaseAdapter {

        /** Context */
        private Context mContext;
        /** 数据信息 */
        private List<XTItemBean> mList;

        /**
         * 构造函数<br>
         *
         * @param context
         * **/
        public XTGridAdapter(Context context) {
            mContext = context;
            // Starts with an empty list, so getCount returns 0 until setData is called.
            mList = new ArrayList<XTItemBean>();
        }

        /**
         * 设置数据<br>
         *
         * @param list
         * **/
        public void setData(List<XTItemBean> list) {
            // The list is stored by reference, not copied. A null list makes getCount return 0.
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public XTItemBean getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because the tiles are fixed and never reorder.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when no recycled one is offered. The holder saved in the tag
            // spares the findViewById lookup for recycled cells.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_main_page_xt_grid, parent, false);
                holder = new ViewHolder();

                holder.rsivCover = (RoundSquareImageView) convertView.findViewById(R.id.rsiv_cover);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            XTItemBean bean = mList.get(position);

            // Each tile shows only its picture, set as the cover's background. The index is never
            // displayed.
            holder.rsivCover.setBackgroundResource(bean.getDrawable());

            return convertView;
        }

        /**
         * 控件信息<br>
         * **/
        class ViewHolder {

            /** 封面 */
            public RoundSquareImageView rsivCover;
        }
    }
}
