/*
 * Shows a paged talent ranking fetched from the server, with a cover header above the rows. The
 * board type and cover URL come from the launching Intent. onCreate loads page one,
 * pull-to-refresh reloads page one and replaces the rows, and pull-up requests the next page and
 * appends it. Each response goes through getBoardData's listener, which parses the data field into
 * beans, feeds the inner adapter and closes the pull indicator, while failures go through
 * finishPull. The adapter marks the top three rows with medal backgrounds and numbers the rest,
 * and tapping a row opens video playback for that entry's ID.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.menu.CYBoardBean;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.activity.VideoPlayActivity;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.widget.image.AdaptiveImageView;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.menu.CYBoardHeaderPanel;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.menu.CYBoardParser;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class CYBoardActivity extends ActionBarActivity {

    private static final String TAG = CYBoardActivity.class.getSimpleName();

    /**
     * Intent extra keys a caller sets before starting this screen: the board type sent as the
     * request's type parameter, and the header image URL.
     */
    public static final String CY_BOARD_TYPE = "cy_board_type";
    public static final String CY_BOARD_COVER_URL = "cy_board_cover_url";

    private CYBoardHeaderPanel mPanel;

    private CYBoardAdapter mAdapter;

    private PullableListView plvContent;
    private PullToRefreshLayout ptrlContainer;

    /**
     * Set once from the launch Intent, before init and the first request, which both read them.
     */
    private String mType;
    private String mCover;

    /**
     * One-based page number. A refresh resets it to 1 and load-more advances it before the request
     * is sent. A load-more that fails moves it back.
     */
    private int mCurrentPage = 1;

    /**
     * Sent as the pagesize parameter with every request, alongside mCurrentPage.
     */
    private int mPageSize = 20;

    private ImageDownLoadManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cy_board);

        // Order matters here: the extras must be read before init sets the header cover and before
        // the first request sends the type.
        getDataFromIntent();
        initNavigationBar();
        init();
        getBoardData(false);
    }

    private void getDataFromIntent() {
        mType = getIntent().getStringExtra(CY_BOARD_TYPE);
        mCover = getIntent().getStringExtra(CY_BOARD_COVER_URL);
    }

    private void init() {
        mManager = new ImageDownLoadManager(mContext, R.drawable.bg_loading);
        plvContent = (PullableListView) findViewById(R.id.plv_content);
        ptrlContainer = (PullToRefreshLayout) findViewById(R.id.ptrl_container);
        mAdapter = new CYBoardAdapter(mContext);
        plvContent.setAdapter(mAdapter);
        mPanel = new CYBoardHeaderPanel(mContext);
        // The header takes list position 0, so adapter row n appears at list position n + 1.
        plvContent.addHeaderView(mPanel);
        plvContent.setOnItemClickListener(mOnItemClickListener);
        ptrlContainer.setOnRefreshListener(mOnRefreshListener);
        mPanel.setHeaderURL(mCover);
    }

    private void initNavigationBar() {
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setTitle("才艺榜");

        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the header panel
            if (position != 0) {
                // Subtracting one maps the list position to the adapter row; for example, list
                // position 3 reads row 2.
                CYBoardBean bean = mAdapter.getList().get(position - 1);
                Intent intent = new Intent();
                intent.setClass(mContext, VideoPlayActivity.class);
                intent.putExtra("videoID", bean.getId());
                mContext.startActivity(intent);
            }
        }
    };

    private PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Refresh always restarts from page one, and its response replaces all rows.
            mCurrentPage = 1;
            getBoardData(false);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // The page advances before the request so that getBoardData sends the new number. From
            // page 2 it asks for page 3, and finishPull rolls back to 2 if that request fails.
            mCurrentPage += 1;
            getBoardData(true);
        }
    };

    /**
     * Builds and sends one request for mCurrentPage. The listener captures isLoadMore to choose
     * between appending and replacing, and to pick which pull indicator to close.
     */
    private void getBoardData(final boolean isLoadMore) {
        RequestType rt = new RequestType(TAG, 0, "charts_talent_list.php");
        Http http = new Http(mContext, "http://m.server.example/mobileserver/", rt);
        http.addParams(new Param("type", mType));
        http.addParams(new Param("page", String.valueOf(mCurrentPage)));
        http.addParams(new Param("pagesize", String.valueOf(mPageSize)));
        http.setOnResponseListener(new Http.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // Every branch below calls refreshFinish or loadmoreFinish.
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                    finishPull(isLoadMore);
                } else {
                    // The response is split into fields: code decides whether it failed, and data
                    // holds the board entries passed to the parser.
                    Map<String, String> resultData = JsonParser.getDataResult(result);
                    boolean isError = JsonParser.checkResult(resultData.get("code"));
                    if (isError) {
                        ToastUtil.show(mContext, "数据异常");
                        finishPull(isLoadMore);
                    } else {
                        // Parsing happens only when the code is not an error. With load-more, the
                        // page's entries go after the existing rows; otherwise they replace them.
                        List<CYBoardBean> list = new CYBoardParser().parseDataArray(resultData.get("data"));
                        if (isLoadMore) {
                            mAdapter.addData(list);
                            ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mAdapter.setData(list);
                            ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(String result) {
                // A network or server error ends the pull the same way as an empty result,
                // including the page rollback on load-more.
                finishPull(isLoadMore);
            }
        });
        http.request(1);
    }

    /**
     * Closes whichever pull indicator is open. For load-more it also undoes the increment from
     * onLoadMore, so the next pull-up asks for the same page again.
     */
    private void finishPull(boolean isLoadMore) {
        if (isLoadMore) {
            mCurrentPage--;
            ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
        @Override
        public void leftClick() {
            finish();
        }

        @Override
        public void titleClick() {

        }

        @Override
        public void rightClick() {

        }
    };

    /**
     * Owns its own backing list. setData clears it and copies the given entries in, and addData
     * appends them, so callers' lists are never kept. Each change notifies the view.
     */
    class CYBoardAdapter extends BaseAdapter {

        Context mContext;

        List<CYBoardBean> mList;

        public CYBoardAdapter(Context context) {
            mContext = context;
            mList = new ArrayList<CYBoardBean>();
        }

        public void setData(List<CYBoardBean> mList) {
            this.mList.clear();
            this.mList.addAll(mList);
            notifyDataSetChanged();
        }

        public void addData(List<CYBoardBean> mList) {
            this.mList.addAll(mList);
            this.notifyDataSetChanged();
        }

        /**
         * Returns the live backing list, not a copy; the item click handler indexes it directly.
         */
        public List<CYBoardBean> getList() {
            return mList;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public CYBoardBean getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cy_board_adapter, parent, false);

                vh = new ViewHolder();
                vh.aivCover = (AdaptiveImageView) convertView.findViewById(R.id.aiv_cover);
                vh.flRankContainer = (FrameLayout) convertView.findViewById(R.id.fl_rank_container);
                vh.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_container);
                vh.tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
                vh.tvUpVote = (TextView) convertView.findViewById(R.id.tv_up_vote);
                vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            CYBoardBean bean = mList.get(position);
            vh.tvName.setText(bean.getV_name());
            vh.tvUpVote.setText(bean.getNumber());

            // Cleared first because a recycled row may still carry the previous row's medal
            // background or rank number.
            vh.tvRank.setBackgroundResource(0);
            vh.tvRank.setText(null);

            // Rows 0 to 2 get medal images with no text. Later rows show their one-based rank, so
            // position 3 shows 4.
            switch (position) {
                case 0:
                    vh.tvRank.setBackgroundResource(R.drawable.board_first);
                    vh.llContainer.setBackgroundResource(R.drawable.bg_cy_board_adapter_first_rank);
                    break;
                case 1:
                    vh.tvRank.setBackgroundResource(R.drawable.board_second);
                    vh.llContainer.setBackgroundResource(R.drawable.bg_cy_board_adapter_second_rank);
                    break;
                case 2:
                    vh.tvRank.setBackgroundResource(R.drawable.board_third);
                    vh.llContainer.setBackgroundResource(R.drawable.bg_cy_board_adapter_third_rank);
                    break;
                default:
                    vh.tvRank.setText(String.valueOf(position + 1));
                    vh.llContainer.setBackgroundResource(R.drawable.bg_cy_board_adapter_common_rank);
                    break;
            }
            // The string "0" is treated as no cover: the view is cleared so a recycled row doesn't
            // keep an earlier image. Any other value is loaded through the shared image manager
            // with FIT_XY scaling.
            if (bean.getV_image().equals("0")) {
                vh.aivCover.setImageBitmap(null);
            } else {
                mManager.displayView(vh.aivCover, bean.getV_image(), ImageView.ScaleType.FIT_XY);
            }
            return convertView;
        }

        class ViewHolder {
            AdaptiveImageView aivCover;
            FrameLayout flRankContainer;
            LinearLayout llContainer;
            TextView tvRank;
            TextView tvUpVote;
            TextView tvName;
        }
    }
}
