/*
 * Shows one ranking board as a pull-to-refresh list: a header panel with the board cover and the
 * first three entries, followed by rows ranked from 4 onward. The board type and cover URL arrive
 * as intent extras and are read before init builds the header and list. getBoardData requests one
 * page for mType and mCurrentPage. A refresh resets to page 1 and replaces both header and rows,
 * while load-more asks for the next page and appends it. A failed request ends the pending refresh
 * or load, and a failed load-more undoes its page step, so the next load-more asks for the same
 * page again. Tapping a row opens the personal center for that entry's user id.
 */
package meng.bao.show.cc.cshl.ui.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.menu.MBBoardBean;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.net.volley.toolbox.ImageLoader;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.widget.image.CircularImageView;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.menu.MBBoardHeaderPanel;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.menu.MBBoardParser;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class MBBoardActivity extends ActionBarActivity {
    /*
     * 常量
     */
    public static final String MB_BOARD_TYPE = "mb_board_type";
    public static final String MB_BOARD_COVER_URL = "mb_board_cover_url";

    /*
     * 常量
     */
    private static final String TAG = MBBoardActivity.class.getSimpleName();

    /*
     * 变量
     */
    private String mType;
    private String mCoverURL;
    private MBBoardAdapter mAdapter;
    private PullToRefreshLayout ptrlContainer;
    private PullableListView plvContent;
    private MBBoardHeaderPanel mMBoardHeaderPanel;
    private MBBoardHeaderPanel mbBoardHeaderPanel;
    private ImageLoader mImageLoader;
    /**
     * Page 1 is the first page. Refresh sets it back to 1, load-more raises it before requesting,
     * and a failed load-more lowers it again.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as pagesize on every request.
     */
    private int mPageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mb_board);

        getDataFromIntent();
        initNavigationBar();
        init();

        getBoardData(false);
    }

    /**
     * 获取传递过来的数据
     */
    private void getDataFromIntent() {
        // Literal keys equal to MB_BOARD_TYPE and MB_BOARD_COVER_URL; a missing extra leaves its
        // field null.
        mType = getIntent().getStringExtra("mb_board_type");
        mCoverURL = getIntent().getStringExtra("mb_board_cover_url");
    }

    /**
     * 初始化
     */
    private void init() {

        mMBoardHeaderPanel = new MBBoardHeaderPanel(mContext);
        mImageLoader = MyVolley.getImageLoader();
        ptrlContainer = (PullToRefreshLayout) findViewById(R.id.ptrl_container);
        plvContent = (PullableListView) findViewById(R.id.plv_content);
        mAdapter = new MBBoardAdapter(mContext);

        // The header is added before setAdapter, the order ListView requires on older Android
        // versions. It becomes list position 0, which the click listener skips.
        plvContent.addHeaderView(mMBoardHeaderPanel);
        plvContent.setAdapter(mAdapter);

        // The cover comes from the intent, so it is shown before any board data arrives.
        mMBoardHeaderPanel.setHeaderImage(mCoverURL);

        ptrlContainer.setOnRefreshListener(mOnRefreshListener);
        plvContent.setOnItemClickListener(mOnItemClickListener);
    }

    /*
     * 标题栏
     */
    private void initNavigationBar() {
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setTitle("萌宝榜");
        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
    }

    /*
     * 获取榜单数据
     */
    private void getBoardData(final boolean isLoadMore) {
        RequestType type = new RequestType(TAG, 0, "charts_people_list.php");
        Http http = new Http(mContext, "http://m.board.example/mobileserver/", type);
        // Each call reads mType, mCurrentPage and mPageSize at the moment it is made, so callers
        // adjust mCurrentPage before calling.
        http.addParams(new Param("type", mType));
        http.addParams(new Param("page", String.valueOf(mCurrentPage)));
        http.addParams(new Param("pagesize", String.valueOf(mPageSize)));
        http.setOnResponseListener(new Http.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                    onBoardDataFailed(isLoadMore);
                    return;
                }
                Map<String, String> map = JsonParser.getDataResult(result);
                boolean isError = JsonParser.checkResult(map.get("code"));
                if (isError) {
                    ToastUtil.show(mContext, "数据异常");
                    onBoardDataFailed(isLoadMore);
                    return;
                }

                List<MBBoardBean> list = new MBBoardParser().parseDataArray(map.get("data"));
                // Load-more appends to the adapter's full list and leaves the header panel alone.
                // A refresh gives the whole page to both: the panel shows the first three entries
                // and the adapter shows the rest.
                if (isLoadMore) {
                    mAdapter.addData(list);
                    ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    mMBoardHeaderPanel.setHeaderList(list);
                    mAdapter.setData(list);
                    ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void onErrorResponse(String result) {
                onBoardDataFailed(isLoadMore);
            }
        });
        // 发送
        http.request(1);
    }

    /*
     * 请求未成功时结束刷新或加载，并恢复页码
     */
    private void onBoardDataFailed(boolean isLoadMore) {
        // Only load-more moves the page number, so only it is undone; after a failed load of page
        // 3, mCurrentPage goes back to 2.
        if (isLoadMore) {
            mCurrentPage--;
            ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    /*
     * 适配器
     */
    class MBBoardAdapter extends BaseAdapter {
        Context mContext;
        /**
         * Holds every entry of every loaded page, including the first three that the header panel
         * shows; getView skips them with an offset of 3.
         */
        List<MBBoardBean> mList;

        public MBBoardAdapter(Context context) {
            mContext = context;
            mList = new ArrayList<MBBoardBean>();
        }

        public void setData(List<MBBoardBean> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        public void addData(List<MBBoardBean> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        public List<MBBoardBean> getList() {
            return mList;
        }


        /**
         * Counts only the rows after the first three: 20 entries give 17 rows, and three or fewer
         * give none.
         */
        @Override
        public int getCount() {
            // 前三名显示在头部
            return mList != null ? Math.max(mList.size() - 3, 0) : 0;
        }

        @Override
        public MBBoardBean getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates and looks up the child views only for a new row; recycled rows reuse the
            // holder stored as their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mb_board_adapter, parent, false);
                holder = new ViewHolder();
                holder.civAvatar = (CircularImageView) convertView.findViewById(R.id.civ_avatar);
                holder.flRankContainer = (FrameLayout) convertView.findViewById(R.id.fl_rank_container);
                holder.tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
                holder.ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
                holder.tvLike = (TextView) convertView.findViewById(R.id.tv_like);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row position 0 shows entry 3 of the list, the fourth-ranked entry; for the same
            // reason the rank label adds 4 to the row position.
            MBBoardBean bean = mList.get(position + 3);

            // An image value of "0" means no avatar: the URL is cleared and a placeholder
            // background is shown instead.
            if (!bean.getU_image().equals("0")) {
                holder.civAvatar.setImageUrl(bean.getU_image(), mImageLoader);
            } else {
                holder.civAvatar.setImageUrl(null,null);
                holder.civAvatar.setBackgroundResource(R.drawable.login_nophoto);
            }


            // Sex "0" shows the male icon and "1" the female icon; any other value sets no icon
            // here.
            if (bean.getSex().equals("0")) {
                holder.ivGender.setImageResource(R.drawable.board_male);
            } else if (bean.getSex().equals("1")) {
                holder.ivGender.setImageResource(R.drawable.board_female);
            }

            holder.tvName.setText(bean.getU_name());
            // Rank is derived from position, not taken from the bean: row 0 shows 4, and row 16
            // shows 20.
            holder.tvRank.setText(String.valueOf(position + 4));
            holder.tvLike.setText(bean.getNumber());
            return convertView;
        }

        class ViewHolder {
            CircularImageView civAvatar;
            FrameLayout flRankContainer;
            TextView tvRank;
            TextView tvName;
            ImageView ivGender;
            TextView tvLike;
        }
    }


    /*
     * 事件
     */
    private PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Refresh always restarts at page 1 and replaces all data.
            mCurrentPage = 1;
            getBoardData(false);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Raised before the request so getBoardData sends the next page; onBoardDataFailed
            // lowers it again if the request fails.
            mCurrentPage++;
            getBoardData(true);
        }
    };

    /*
     * 标题栏事件
     */
    private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
        @Override
        public void titleClick() {
        }

        @Override
        public void rightClick() {
        }

        @Override
        public void leftClick() {
            finish();
        }
    };

    /*
     * 点击事件
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header panel, and tapping it opens nothing.
            if (position != 0) {
                // List positions count the header, so position p is adapter row p-1, which shows
                // entry p-1+3 = p+2. Tapping position 1 opens entry 3, ranked 4.
                MBBoardBean bean = mAdapter.getList().get(position + 2);
                Intent intent = new Intent();
                intent.setClass(mContext, PersonalCenterActivity.class);
                // Passes the entry's user id under the key data_id.
                intent.putExtra("data_id",bean.getU_id());
                mContext.startActivity(intent);
            }
        }
    };
}
