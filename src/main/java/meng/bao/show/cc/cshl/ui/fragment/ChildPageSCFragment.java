/*
 * Shows one category's videos in a pullable two-column grid with an optional banner header. When
 * online it fetches pages from the server; when offline it reads a local database cache instead.
 * The category type comes from an SCTitleBean and is also kept in the arguments, so a recreated
 * fragment can rebuild it. A refresh fetches page one and the banners and replaces this category's
 * cached rows. Load-more fetches the next page, appends it to the grid and the cache, and undoes
 * the page step if it fails. Tapping a video opens the player and adds it to a local history
 * table.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.BannerBean;
import meng.bao.show.cc.cshl.data.model.sc.SCTitleBean;
import meng.bao.show.cc.cshl.data.model.sc.SCVideoBean;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowRecordAttr;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.activity.VideoPlayActivity;
import meng.bao.show.cc.cshl.ui.base.BaseFragment;
import meng.bao.show.cc.cshl.ui.widget.ViewPagerControl;
import meng.bao.show.cc.cshl.ui.widget.image.AdaptiveImageView;
import meng.bao.show.cc.cshl.ui.widget.image.RoundImageView;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableGridView;
import meng.bao.show.cc.cshl.utils.json.BannerParser;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.sc.SCVideoParser;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.NetStateUtils;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class ChildPageSCFragment extends BaseFragment {
    /**
     * Used both as the log tag and as the tag passed to each RequestType.
     */
    private static final String TAG = ChildPageSCFragment.class.getSimpleName();

    private PullToRefreshLayout ptrlContainer;
    private PullableGridView pgvList;
    private ViewPagerControl vpcBanner;
    private GridViewAdapter mGVAdapter;
    /**
     * Supplies the category type to every request and cache query.
     */
    private SCTitleBean mBean;

    /**
     * Holds only the most recently loaded page; the adapter keeps the full list shown in the grid.
     */
    private List<SCVideoBean> mVideoList;
    private List<BannerBean> mBannerList;

    /**
     * One-based page index sent as "page". Refresh resets it to 1, and load-more moves it forward
     * one step at a time.
     */
    private int mCurrentPage = 1;
    private int mPageSize = 20;

    /**
     * Used when the system recreates the fragment; onCreateView then rebuilds mBean from the
     * "type" argument.
     */
    public ChildPageSCFragment() {
    }

    /**
     * 获取实例
     */
    public ChildPageSCFragment(SCTitleBean bean) {
        // Keeping the type in the arguments as well as in the field lets it survive recreation,
        // when only the arguments are restored.
        this.mBean = bean;
        Bundle args = new Bundle();
        args.putString("type", bean.getType());
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Null here means the fragment came through the no-arg constructor, so a fresh bean is
        // filled from the saved "type" argument.
        if (mBean == null) {
            mBean = new SCTitleBean();
            mBean.setType(getArguments().getString("type"));
        }
        View view = inflater.inflate(R.layout.fragment_child_page_sc,
                container, false);
        init(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Builds the grid and the banner header, then loads data. Online, it requests the first page
     * and the banners and leaves the cache alone until the responses arrive. Offline, it shows
     * whatever the cache holds for this type.
     */
    private void init(View view) {
        int mWidth = ScreenUtils.getScreenWidth(mContext);
        // The banner's size comes from the screen width and the 1.7777778 (16:9) ratio through
        // ScreenUtils; AbsListView params let it sit in the grid as a header.
        int mHeight = ScreenUtils.getHeightByRatio(mWidth, 1.7777778F);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth,
                mHeight);

        vpcBanner = new ViewPagerControl(mContext);
        vpcBanner.setLayoutParams(params);
        ptrlContainer = (PullToRefreshLayout) view
                .findViewById(R.id.ptrl_container);
        pgvList = (PullableGridView) view.findViewById(R.id.pgv_list);
        mGVAdapter = new GridViewAdapter(mContext);

        pgvList.addHeaderView(vpcBanner);
        pgvList.setAdapter(mGVAdapter);
        vpcBanner.setImageDownloadManager(mImageDown);

        pgvList.setOnItemClickListener(mOnItemClickListener);
        ptrlContainer.setOnRefreshListener(mOnRefreshListener);

        if (NetStateUtils.isNetworkConnected(mContext)) {
            getListData(false);
            getBannerData();
        } else {
            mBannerList = getBannerDataFromDB(mBean.getType());
            if (mBannerList != null && mBannerList.size() != 0) {
                vpcBanner.setData(mBannerList);
            } else {
                // With no cached banners the header is removed, which also turns off the position
                // shift in the item click handler.
                pgvList.removeHeaderView(vpcBanner);
            }
            mVideoList = getVideoDataFromDB(mBean.getType());
            mGVAdapter.setData(mVideoList);
        }
    }

    private final PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Refresh resets paging and fetches again. The responses replace this category's
            // cached videos and banners instead of piling up old rows.
            mCurrentPage = 1;
            if (NetStateUtils.isNetworkConnected(mContext)) {
                getBannerData();
                getListData(false);
            } else {
                // An offline refresh only closes the pull header, using the same failure status
                // that finishListLoadFailed passes.
                ptrlContainer.refreshFinish(6);
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // The page moves forward before the request, so getListData asks for the next page;
            // both failure paths step it back. For example, if page 3 fails, mCurrentPage returns
            // to 2 and the next pull asks for 3 again.
            mCurrentPage++;
            if (NetStateUtils.isNetworkConnected(mContext)) {
                getListData(true);
            } else {
                mCurrentPage--;
                ptrlContainer.loadmoreFinish(6);
            }
        }
    };

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // 头部View占据一整行（两列）
            if (pgvList.getHeaderViewCount() != 0) {
                // Example: with the banner header present, tapping grid position 2 maps to adapter
                // index 0, the first video.
                position -= 2;
            }
            // Reads the adapter's live list, so the index refers to the videos on screen.
            SCVideoBean bean = mGVAdapter.getList().get(position);
            Intent intent = new Intent();
            intent.setClass(mContext, VideoPlayActivity.class);
            intent.putExtra("videoID", bean.getId());
            startActivity(intent);
            // Runs after the player is launched; the history insert is skipped when the videoID is
            // already stored.
            convert(bean);
        }
    };

    /**
     * Posts type, page and pagesize to showchanglist.php. isLoadmore decides whether the response
     * replaces or extends the grid and the cache, and which pull indicator is closed.
     */
    private void getListData(final boolean isLoadmore) {
        RequestType type = new RequestType(TAG, 0, "showchanglist.php");
        Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
        http.addParams(new Param("type", mBean.getType()));
        http.addParams(new Param("page", String.valueOf(mCurrentPage)));
        http.addParams(new Param("pagesize", String.valueOf(mPageSize)));
        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String result) {
                LogFactory.i(TAG, result);
                // An empty body and an error code both go through finishListLoadFailed, so the
                // indicator closes and a failed load-more gives back its page.
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                    finishListLoadFailed(isLoadmore);
                    return;
                }
                Map<String, String> map = JsonParser.getDataResult(result);
                boolean isError = JsonParser.checkResult(map.get("code"));
                if (isError) {
                    ToastUtil.show(mContext, "数据异常");
                    finishListLoadFailed(isLoadmore);
                    return;
                }
                mVideoList = new SCVideoParser().parseDataArray(
                        map.get("data"), mBean.getType());
                if (isLoadmore) {
                    mGVAdapter.addData(mVideoList);
                    ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    // setData copies into the adapter's own list, so reassigning mVideoList later
                    // does not change what the grid shows.
                    mGVAdapter.setData(mVideoList);
                    ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                    // This category's cached videos are cleared only after a successful first-page
                    // load, just before the new page is written below, so after a refresh the
                    // cache holds page one alone.
                    deleteVideoDataFromDB(mBean.getType());
                }
                // Load-more pages are written to the cache as well, so an offline start shows
                // every page loaded since the last refresh.
                putVideoDataToDB(mVideoList);
            }

            @Override
            public void onErrorResponse(String result) {
                ToastUtil.show(mContext, "数据异常");
                finishListLoadFailed(isLoadmore);
            }
        });
        http.request(1);
    }

    /**
     * Undoes the load-more page step and closes the matching indicator with the failure status; a
     * failed refresh leaves the page at 1.
     */
    private void finishListLoadFailed(boolean isLoadmore) {
        if (isLoadmore) {
            mCurrentPage--;
            ptrlContainer.loadmoreFinish(6);
        } else {
            ptrlContainer.refreshFinish(6);
        }
    }

    /**
     * Fetches banners for this type from slidershow_second.php, sending the type as "sort". A good
     * response replaces the cached banners. onErrorResponse does nothing, so on a transport error
     * the current header and cache stay as they are.
     */
    private void getBannerData() {
        RequestType type = new RequestType(TAG, 0, "slidershow_second.php");
        Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
        http.addParams(new Param("sort", mBean.getType()));
        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String result) {
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                    return;
                }
                Map<String, String> map = JsonParser.getDataResult(result);
                boolean isError = JsonParser.checkResult(map.get("code"));
                if (isError) {
                    ToastUtil.show(mContext, "数据异常");
                    return;
                }
                mBannerList = new BannerParser().parseDataArray(
                        map.get("data"), mBean.getType());
                // The cache is cleared before the size check, so an empty list from the server
                // also empties this type's banner cache and removes the header.
                deleteBannerDataFromDB(mBean.getType());
                if (mBannerList.size() == 0) {
                    pgvList.removeHeaderView(vpcBanner);
                    return;
                }
                // Cached only when there is at least one banner, after the header has been given
                // the new data.
                vpcBanner.setData(mBannerList);
                putBannerDataToDB(mBannerList);
            }

            @Override
            public void onErrorResponse(String result) {
            }
        });
        http.request(1);
    }

    /**
     * Copies the tapped video into a MengShowRecordAttr and inserts it only when no row with the
     * same videoID exists, so tapping the same video again keeps one record.
     */
    public void convert(SCVideoBean bean) {
        DBUtils utils = new DBUtils(mContext, DbConfig.DB_NAME);

        MengShowRecordAttr record = new MengShowRecordAttr();
        record.setUserName(bean.getU_name());
        record.setUserPhotoUrl(bean.getU_image());
        record.setTitle(bean.getV_name());
        // The video's cover image URL (v_image) is what goes into the record's video URL field.
        record.setVideoURL(bean.getV_image());
        record.setSupportNum(bean.getV_dianzan());
        record.setVideoID(bean.getId());

        @SuppressWarnings("unchecked")
        ArrayList<MengShowRecordAttr> temp = (ArrayList<MengShowRecordAttr>) utils
                .getDataList(MengShowRecordAttr.class, "videoID=?",
                        new String[] { String.valueOf(record.getVideoID()) });
        if (temp != null) {
            int size = temp.size();
            if (size == 0) {
                utils.insert(record);
            }
            utils.closeDb();
        }
    }

    /**
     * 将视频信息存入数据库
     * 
     * @param list
     */
    private void putVideoDataToDB(List<SCVideoBean> list) {
        // Like each cache helper below, opens its own DBUtils on DbConfig.DB_NAME and closes it
        // before returning, so there is no shared connection to manage.
        DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
        int len = list.size();
        for (int i = 0; i < len; i++) {
            dbUtils.insert(list.get(i));
        }
        dbUtils.closeDb();
    }

    /**
     * 从数据库获取视频信息
     * 
     * @param type
     *            栏目id
     * @return
     */
    @SuppressWarnings("unchecked")
    private List<SCVideoBean> getVideoDataFromDB(String type) {
        DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
        // Rows are matched on the v_type column against the category type.
        List<SCVideoBean> list = (List<SCVideoBean>) dbUtils.getDataList(SCVideoBean.class,
                "v_type = ?", new String[] { type });
        dbUtils.closeDb();
        return list;
    }

    /**
     * 删除数据库视频信息
     * 
     * @param type
     *            栏目
     */
    private void deleteVideoDataFromDB(String type) {
        DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
        // The table is named by the bean class's simple name, and the rows are selected by the
        // same v_type filter the reads use.
        dbUtils.delete(SCVideoBean.class.getSimpleName(), "v_type = ?",
                new String[] { type });
        dbUtils.closeDb();
    }

    /**
     * 将广告信息存入数据库
     * 
     * @param list
     */
    private void putBannerDataToDB(List<BannerBean> list) {
        DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
        int len = list.size();
        for (int i = 0; i < len; i++) {
            dbUtils.insert(list.get(i));
        }
        dbUtils.closeDb();
    }

    /**
     * 从数据库获取广告信息
     * 
     * @param type
     *            栏目id
     * @return
     */
    @SuppressWarnings("unchecked")
    private List<BannerBean> getBannerDataFromDB(String type) {
        DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
        // Banners are cached under the same v_type column as videos, keyed by this category type.
        List<BannerBean> list = (List<BannerBean>) dbUtils.getDataList(BannerBean.class,
                "v_type = ?", new String[] { type });
        dbUtils.closeDb();
        return list;
    }

    /**
     * 删除数据库广告信息
     * 
     * @param type
     *            栏目
     */
    private void deleteBannerDataFromDB(String type) {
        DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
        dbUtils.delete(BannerBean.class.getSimpleName(), "v_type = ?",
                new String[] { type });
        dbUtils.closeDb();
    }

    /**
     * 视频列表GridViewAdapter
     * 
     */
    class GridViewAdapter extends BaseAdapter {
        /**
         * Keeps its own ArrayList: setData copies into it and addData appends to it, so the lists
         * callers pass in are never held; getList exposes this list for click lookups.
         */
        private Context mContext;
        private List<SCVideoBean> mList;

        public GridViewAdapter(Context context) {
            this.mContext = context;
            mList = new ArrayList<SCVideoBean>();
        }

        public void setData(List<SCVideoBean> list) {
            // Clearing before addAll makes a refresh replace the grid rather than extend it.
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        public void addData(List<SCVideoBean> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        public List<SCVideoBean> getList() {
            return mList;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public SCVideoBean getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles cells by caching their child views in a ViewHolder stored in the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.grid_view_sc_child_item, parent, false);
                holder = new ViewHolder();
                holder.tvLike = (TextView) convertView
                        .findViewById(R.id.tv_like);
                holder.tvUserName = (TextView) convertView
                        .findViewById(R.id.tv_user_name);
                holder.rivAvatar = (RoundImageView) convertView
                        .findViewById(R.id.riv_avatar);
                holder.aivCover = (AdaptiveImageView) convertView
                        .findViewById(R.id.aiv_cover);
                holder.tvVideoName = (TextView) convertView
                        .findViewById(R.id.tv_video_name);
                // 设置tag
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SCVideoBean bean = mList.get(position);

            holder.tvLike.setText(bean.getV_dianzan());
            holder.tvUserName.setText(bean.getU_name());
            holder.tvVideoName.setText(bean.getV_name());
            // Both images go through the fragment's shared mImageDown loader and are stretched
            // with FIT_XY.
            mImageDown.displayView(holder.aivCover, bean.getV_image(),
                    ImageView.ScaleType.FIT_XY);
            mImageDown.displayView(holder.rivAvatar, bean.getU_image(),
                    ImageView.ScaleType.FIT_XY);
            return convertView;
        }

        /**
         * Stored in each cell's tag so recycled cells reuse their looked-up views.
         */
        class ViewHolder {
            private AdaptiveImageView aivCover;
            private RoundImageView rivAvatar;
            private TextView tvLike;
            private TextView tvUserName;
            private TextView tvVideoName;
        }
    }
}
