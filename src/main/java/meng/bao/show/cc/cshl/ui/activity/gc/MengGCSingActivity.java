/*
 * Shows a paged list of song items for the category given in the "gc_type" extra, fetched from the
 * server or, with no network, read from the local database. onCreate reads the type and sets up
 * the navigation bar, then init builds the adapter over mSingList and starts the first load.
 * onRefresh and onLoadMore set mCurrentPage and call loadListData, which fills or extends the list
 * by load mode. Each non-empty page is passed to checkData, which copies stored local zip paths by
 * video id or inserts unseen items. An item opens GCRecorderActivity only when it has a local zip
 * path and the user is logged in.
 */
package meng.bao.show.cc.cshl.ui.activity.gc;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.factory.MengGCSingListAttr;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.adapter.factory.MengGCSingListAdapter;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.factory.ParseSingList;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.NetStateUtils;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * 萌歌曲
 */
public class MengGCSingActivity extends ActionBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    private static String TAG = MengGCSingActivity.class.getSimpleName();

    private ArrayList<MengGCSingListAttr> mSingList;
    private MengGCSingListAdapter mAdapter;
    private PullableListView mListView;
    private PullToRefreshLayout mListViewLayout;

    /**
     * Load modes passed as retrieve. RETRIEVE (0) replaces the list and clears it on an empty
     * reply. PULL_REFRESH (1) replaces it and closes the header. LOAD_MORE (2) appends and closes
     * the footer. Only PULL_REFRESH and LOAD_MORE are passed in this class.
     */
    private static int LOADDATA_RETRIEVE = 0;
    private static int LOADDATA_PULL_REFRESH = 1;
    private static int LOADDATA_LOAD_MORE = 2;

    /**
     * Null when the "gc_type" extra is missing; it is still sent as s_type and forwarded to the
     * recorder.
     */
    private String mType;// 类型
    /**
     * 1-based last requested page. onLoadMore raises it before the request, and only
     * onErrorResponse lowers it after a failed load-more.
     */
    private int mCurrentPage = 1;
    private int mPageSize = 20;// 每页显示个数
    /**
     * Sent as s_songtype and s_songage; this class keeps both at 0.
     */
    private int reiteveType = 0, reiteveAge = 0;

    /**
     * When false, refresh and load-more finish as SUCCEED without a request; nothing here sets it
     * false.
     */
    private boolean isShowRefresh = true;

    /**
     * The left button closes the screen; title and right clicks are ignored.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menggcsing);
        // Set before init, which passes mContext to the adapter, Http, DBUtils and toasts.
        mContext = this;
        // Reads mType first so the initial request in init can send it.
        getDataFromIntent();
        initNavigationBar();
        init();
    }

    private void initNavigationBar() {
        setTitle("萌歌曲");
        setLeftType(NavigationBar.Type.LEFT_BACK);

        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
    }

    private void init() {
        mSingList = new ArrayList<MengGCSingListAttr>();
        mListViewLayout = (PullToRefreshLayout) findViewById(R.id.menggc_listview_layout);
        mListView = (PullableListView) findViewById(R.id.menggc_sing_listview);

        mAdapter = new MengGCSingListAdapter(mSingList, mContext);
        mListView.setAdapter(mAdapter);

        // Replaced by the anonymous listener below, since a ListView keeps one item-click
        // listener.
        mListView.setOnItemClickListener(this);
        mListViewLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The zip path tested below is the one checkData copied from the database.
                MengGCSingListAttr attr = (MengGCSingListAttr) mAdapter
                        .getItem(position);
                if (!StringUtil.isEmpty(attr.getZip_local_path())) {
                    // A user who is not logged in gets a toast and is sent to login.
                    if (UserInfo.LOGIN.equals(MengApp.getInstance()
                            .getmUser().getState())) {
                        Intent intent = new Intent(mContext, GCRecorderActivity.class);
                        intent.putExtra("gc_type", mType);
                        intent.putExtra("attr", attr);
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.show(mContext, "请登录");
                        toLogin();
                    }
                } else {
                    ToastUtil.show(mContext, "还未下载~");
                }
            }
        });
        // Offline, only stored rows are shown. Online, page 1 is requested in pull-refresh mode,
        // so success closes the layout with refreshFinish(SUCCEED).
        if (!NetStateUtils.isNetworkConnected(mContext)) {
            loadOfflineListData();
        } else {
            loadListData(LOADDATA_PULL_REFRESH, mCurrentPage, reiteveType, reiteveAge);
        }
    }

    /**
     * 获取[视频]列表
     *
     * @param retrieve 数据刷新的方式
     * @param page     请求数据列表的当前页
     */
    private void loadListData(final int retrieve, int page, int s_songtype, int s_songage) {
        // Posts page, s_type, pagesize and the two filters. The callbacks update mSingList and
        // close the layout indicator according to retrieve.
        RequestType type = new RequestType("orglist_tj",
                0, "factorylist.php");
        Http http = new Http(mContext, "http://m.appserver.example/mobileserver/", type);
        http.addParams(new Param("page", String.valueOf(page)));
        http.addParams(new Param("s_type", mType));
        http.addParams(new Param("pagesize", String.valueOf(mPageSize)));
        http.addParams(new Param("s_songtype", String.valueOf(s_songtype)));
        http.addParams(new Param("s_songage", String.valueOf(s_songage)));
        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String result) {
                // An empty body only shows a toast and logs; neither finish call runs and
                // mCurrentPage is untouched.
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, R.string.server_data_getexception);
                    LogFactory.e(TAG, "no data from server");
                } else {
                    HashMap<String, String> resultMap = JsonParser.getDataResult(result);
                    // true means an error code. The finish calls then get FAIL instead of the SUCCEED used
                    // on success, and mSingList keeps its contents.
                    boolean isError = JsonParser.checkResult(resultMap.get("code"));
                    if (isError) {
                        if (retrieve == LOADDATA_PULL_REFRESH) {
                            mListViewLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        } else if (retrieve == LOADDATA_LOAD_MORE) {
                            // mCurrentPage stays advanced after this error, so going from page 2
                            // to 3 and failing makes the next load-more ask for page 4.
                            mListViewLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                        ToastUtil.show(mContext, R.string.server_data_getexception);
                    } else {
                        // 加载数据
                        ArrayList<MengGCSingListAttr> resultList =
                                (ArrayList<MengGCSingListAttr>) new ParseSingList().parseDataArray(resultMap
                                        .get("data"));
                        if (resultList != null && resultList.size() > 0) {
                            // Replace modes clear and refill; load-more appends, so two full pages
                            // of 20 give 40 items.
                            if (retrieve == LOADDATA_PULL_REFRESH || retrieve == LOADDATA_RETRIEVE) {
                                mSingList.clear();
                                mSingList.addAll(resultList);
                                mAdapter.setAdapter(mSingList);
                                mListViewLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            } else {
                                mSingList.addAll(resultList);
                                mAdapter.setAdapter(mSingList);
                                mListViewLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }
                            // Checks the whole list, so items from earlier pages are queried again
                            // on each load.
                            checkData(mSingList);
                        } else {
                            // An empty page keeps the list for pull refresh and load-more; only
                            // RETRIEVE clears it.
                            if (retrieve == LOADDATA_PULL_REFRESH) {
                                mListViewLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                ToastUtil.show(mContext, R.string.server_data_nomore);
                            } else if (retrieve == LOADDATA_LOAD_MORE) {
                                mListViewLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                ToastUtil.show(mContext, R.string.server_data_nomore);
                            } else if (retrieve == LOADDATA_RETRIEVE) {
                                mSingList.clear();
                                mAdapter.setAdapter(mSingList);
                                ToastUtil.show(mContext, R.string.factory_videocomment_retrieve_data);
                            }
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(String result) {
                LogFactory.d("org_tj", "error:" + result);
                // A transport failure closes the indicator as FAIL without a toast; a failed
                // load-more also rolls mCurrentPage back.
                if (retrieve == LOADDATA_PULL_REFRESH) {
                    mListViewLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else if (retrieve == LOADDATA_LOAD_MORE) {
                    --mCurrentPage;
                    mListViewLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            }
        });
        // The request only starts here; all list changes happen in the callbacks above.
        http.request(1);
    }


    /**
     * 离线
     */
    private void loadOfflineListData() {
        // Reads every stored MengGCSingListAttr row, the table checkData fills.
        DBUtils mDbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
        // The local variable shadows the field, so the adapter gets the stored rows while
        // mSingList stays empty.
        ArrayList<MengGCSingListAttr> mSingList = (ArrayList<MengGCSingListAttr>) mDbUtils
                .getDataList(MengGCSingListAttr.class);
        // With no stored rows the adapter keeps the empty list from init.
        if (mSingList != null && mSingList.size() > 0) {
            mAdapter.setAdapter(mSingList);
        }
    }


    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // 得到类型
            mType = getIntent().getStringExtra("gc_type");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header back id closes the screen; any other id is ignored.
        switch (v.getId()) {
            case R.id.menggcdance_header_back:
                ((Activity) mContext).finish();
                break;
            default:
                break;
        }
    }

    // ListView的点击函数
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the recorder without the zip-path or login checks applied in init's listener.
        MengGCSingListAttr attr = (MengGCSingListAttr) parent.getItemAtPosition(position);
        Intent intent = new Intent(mContext, GCRecorderActivity.class);
        intent.putExtra("gc_type", mType);
        intent.putExtra("attr", attr);
        startActivity(intent);
    }


    /**
     * 下拉刷新
     *
     * @see PullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (isShowRefresh) {
            // Page 1 makes the reply replace the list rather than append.
            mCurrentPage = 1;
            loadListData(LOADDATA_PULL_REFRESH, mCurrentPage, reiteveType, reiteveAge);
        } else {
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (isShowRefresh) {
            // Raised before the request; lowered again only in onErrorResponse.
            ++mCurrentPage;
            loadListData(LOADDATA_LOAD_MORE, mCurrentPage, reiteveType, reiteveAge);
        } else {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }


    /**
     * 检查数据库
     * <p>
     * 按视频ID查询本地记录:已有则取本地压缩路径，没有则插入
     * </p>
     */
    @SuppressWarnings("unchecked")
    private void checkData(List<MengGCSingListAttr> list) {
        // One query per item, so a 40-item list means 40 queries before closing.
        DBUtils mDbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
        List<MengGCSingListAttr> videoList = null;
        for (int i = 0; i < list.size(); i++) {
            // sqlEscapeString quotes the id, so video_id is compared with a SQL string literal.
            videoList = (List<MengGCSingListAttr>) mDbUtils.getDataList(
                    MengGCSingListAttr.class,
                    "video_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i).getVideo_id())), null);
            // A null result skips the item entirely.
            if (videoList != null) {
                final int videoListSize = videoList.size() > 0 ? videoList.size() : 0;
                if (videoListSize > 0) {
                    // Only a single match copies the path. Duplicate stored rows leave the item
                    // unchanged, and nothing is inserted for it.
                    if (videoListSize == 1) {
                        // Copying the stored path onto the in-memory item lets the click handler
                        // open the recorder for it.
                        list.get(i).setZip_local_path(videoList.get(0).getZip_local_path());
                        LogFactory.d(TAG, "Zip_local_path:" + videoList.get(0).getZip_local_path());
                    }
                } else {
                    // Unseen items are saved, so offline loads and later checks find them.
                    mDbUtils.insert(list.get(i));
                }
            }
        }
        // Closed once, after the whole list has been checked.
        mDbUtils.closeDb();
    }

}
