/*
 * Searches videos by keyword and shows the results in a pull-to-refresh grid. A SearchBar in the
 * navigation bar starts a new search at page 1; pulling down reloads page 1 and pulling up
 * requests the next page, both only once a keyword is stored. searchVideo posts keyword, page and
 * page size to search.php, parses the reply into grid items, and either replaces or appends the
 * adapter data or shows the no-data layout.
 */
package meng.bao.show.cc.cshl.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareGridAttr;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.adapter.showsquare.MengShowSquareGridAdapter;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.widget.SearchBar;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableGridView;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.showsquare.ParseShowSquareVideoRecommend;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class SearchVideoActivity extends ActionBarActivity implements PullToRefreshLayout.OnRefreshListener {

    private final static String TAG = SearchVideoActivity.class.getSimpleName();
    private PullableGridView mVideoList;
    private RelativeLayout mNoDataLayout;
    private ArrayList<MengShowSquareGridAttr> mList;
    private PullToRefreshLayout ptrlContainer;

    private MengShowSquareGridAdapter mAdapter;
    private SearchBar mSearchBar;

    private String mKey;

    /**
     * Page of the latest request: 0 until the first search, set to 1 by each new search or refresh
     * and raised by one on each load-more.
     */
    private int mCurrentPage = 0;
    private int mPageSize = 20;

    private SearchBar.IOnSearchBarListener mOnSearchBarListener = new SearchBar.IOnSearchBarListener() {

        @Override
        public void search(String key) {
            // The key is stored so that later refresh and load-more requests reuse it.
            mKey = key;
            mCurrentPage = 1;
            searchVideo(mKey, mCurrentPage, mPageSize, true);

        }

        @Override
        public void cancel() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchvideo);
        initNavigationBar();
        init();
    }

    private void init() {

        mContext = this;
        mList = new ArrayList<MengShowSquareGridAttr>();

        mVideoList = (PullableGridView) findViewById(R.id.pgv_search);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.search_video_nodata_page);
        ptrlContainer = (PullToRefreshLayout) findViewById(R.id.ptrl_container);

        // The adapter is handed mList, and the no-data check in searchVideo reads mList's size.
        mAdapter = new MengShowSquareGridAdapter(mContext, mList);
        mVideoList.setAdapter(mAdapter);

        ptrlContainer.setOnRefreshListener(this);

    }

    private void initNavigationBar() {
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setCenterType(NavigationBar.Type.CENTER_CUSTOM);
        setRightType(NavigationBar.Type.RIGHT_HIDE);

        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);

        mSearchBar = new SearchBar(mContext);
        setCenterView(mSearchBar);

        mSearchBar.setOnSearchBarListener(mOnSearchBarListener);

    }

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

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Without a keyword there is nothing to reload, so the pull is ended at once through
        // refreshFinish instead of sending a request.
        if (mKey != null && !mKey.equals("")) {
            mCurrentPage = 1;
            searchVideo(mKey, mCurrentPage, mPageSize, true);
        } else {
            ptrlContainer.refreshFinish(5);
        }

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (mKey != null && !mKey.equals("")) {
            // Example: after page 2 has loaded, a pull-up asks for page 3 with the same key; a
            // network error rolls the page back to 2, so the next pull-up asks for page 3 again.
            mCurrentPage += 1;
            searchVideo(mKey, mCurrentPage, mPageSize, false);
        } else {
            ptrlContainer.loadmoreFinish(5);
        }
    }

    /**
     * 后台取数据
     */

    private void searchVideo(String key, int page, int pageSize, final boolean isPull) {

        // isPull picks which gesture to finish: refreshFinish for a new search or pull-down,
        // loadmoreFinish for a pull-up.
        RequestType requestType = new RequestType("orglist_tj", 0, "search.php");

        Http http = new Http(mContext, "http://api.example/mobileserver/", requestType);
        http.addParams(new Param("keyword", key));
        http.addParams(new Param("page", String.valueOf(page)));
        http.addParams(new Param("pagesize", String.valueOf(pageSize)));
        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String response) {
                if (StringUtil.isEmpty(response)) {
                    ToastUtil.show(mContext, R.string.server_data_getexception);
                } else {
                    // The data part is pulled out of the reply and checked; an error result ends
                    // the gesture with FAIL and leaves the grid data unchanged.
                    String resultDataString = JsonParser.getData(response);
                    boolean errorFlag = JsonParser.checkResult(resultDataString);
                    if (errorFlag) {
                        if (isPull) {
                            ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
                        } else {
                            ptrlContainer.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    } else {
                        @SuppressWarnings({"unchecked", "rawtypes"})
                        ArrayList<MengShowSquareGridAttr> list = (ArrayList) new ParseShowSquareVideoRecommend()
                                .parseDataArray(resultDataString);
                        if (isPull) {
                            ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                        // Page 1 replaces the grid contents and later pages are appended. An empty
                        // page swaps to the no-data layout only when it is page 1 and mList holds
                        // nothing, so an empty later page keeps the results already shown.
                        if (list.size() > 0) {
                            ptrlContainer.setVisibility(View.VISIBLE);
                            mNoDataLayout.setVisibility(View.GONE);
                            if (mCurrentPage == 1) {
                                mAdapter.setAdapter(list);
                            } else {
                                mAdapter.addData(list);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (mList.size() == 0 && mCurrentPage == 1) {
                                ptrlContainer.setVisibility(View.GONE);
                                mNoDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

            }

            @Override
            public void onErrorResponse(String message) {
                if (isPull) {
                    ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
                } else {
                    ptrlContainer.loadmoreFinish(PullToRefreshLayout.FAIL);
                    // Only load-more undoes its page increment on failure, since refresh always
                    // restarts at page 1.
                    mCurrentPage -= 1;
                }
                ToastUtil.show(mContext, R.string.server_data_getexception);
            }
        });

        http.request(1);

    }
}
