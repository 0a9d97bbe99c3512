/*
 * Shows a paged list of language items for the category given in the "gc_type" extra, loaded from
 * the server or, with no network, from the local database. onCreate reads the type and sets up the
 * navigation bar, then init builds the adapter over mLanguageList and starts the first load. Pull
 * refresh resets mCurrentPage to 1 and load-more advances it, and loadListData handles the reply
 * by load mode. After each non-empty page, checkData matches items to stored rows by video id. It
 * copies a stored local zip path onto a match or inserts the item when there is none. Tapping an
 * item opens GCRecorderActivity only when a local zip path is set and the user is logged in.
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
import meng.bao.show.cc.cshl.data.model.factory.MengGCLanguageListAttr;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.adapter.factory.MengGCLanguageListAdapter;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.factory.ParseLanguageList;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.NetStateUtils;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * 萌语言
 */
public class MengGCLanguageActivity extends ActionBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    private static String TAG = MengGCLanguageActivity.class.getSimpleName();

    private ArrayList<MengGCLanguageListAttr> mLanguageList;
    private MengGCLanguageListAdapter mAdapter;
    private PullableListView mListView;
    private PullToRefreshLayout mListViewLayout;

    /**
     * Load modes passed to loadListData as retrieve. RETRIEVE (0) replaces the list and clears it
     * on an empty reply. PULL_REFRESH (1) replaces the list and closes the refresh header.
     * LOAD_MORE (2) appends and closes the footer. This class passes only PULL_REFRESH and
     * LOAD_MORE.
     */
    private static int LOADDATA_RETRIEVE = 0;
    private static int LOADDATA_PULL_REFRESH = 1;
    private static int LOADDATA_LOAD_MORE = 2;
    /**
     * Category read from the "gc_type" extra, sent as s_type and forwarded to GCRecorderActivity;
     * null when the extra is absent.
     */
    private String mType;
    /**
     * Filters sent as s_songtype and s_songage; nothing in this class changes them from 0.
     */
    private int reiteveType = 0, reiteveAge = 0;
    /**
     * When false, onRefresh and onLoadMore close the layout as SUCCEED without a request; this
     * class never sets it false.
     */
    private boolean isShowRefresh = true;
    /**
     * 1-based number of the last requested page. onLoadMore raises it before requesting, and a
     * failed load-more lowers it again, so a retry asks for the same page: on page 2, load-more
     * sends 3, and after a failure it is back at 2.
     */
    private int mCurrentPage = 1;
    private int mPageSize = 20;// 每页显示个数


    /**
     * Only the left back button acts, closing this screen; title and right clicks do nothing.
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
        setContentView(R.layout.activity_menggclanguge);
        // Must be set before init, which hands mContext to the adapter, Http, DBUtils and toasts.
        mContext = this;
        // Runs before init so mType is already set when the first request adds it as s_type.
        getDataFromIntent();
        initNavigationBar();
        init();
    }

    private void initNavigationBar() {
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setTitle("萌语言");

        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
    }

    private void init() {
        mLanguageList = new ArrayList<MengGCLanguageListAttr>();
        mListViewLayout = (PullToRefreshLayout) findViewById(R.id.menggc_listview_layout);
        mListView = (PullableListView) findViewById(R.id.menggc_dance_listview);

        mAdapter = new MengGCLanguageListAdapter(mLanguageList, mContext);
        mListView.setAdapter(mAdapter);

        // This registration is replaced by the anonymous listener below, because a ListView holds
        // a single item-click listener.
        mListView.setOnItemClickListener(this);
        mListViewLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item comes from the adapter by position; the zip path on it is the one
                // checkData copied from the database.
                MengGCLanguageListAttr attr = (MengGCLanguageListAttr) mAdapter.getItem(position);
                if (!StringUtil.isEmpty(attr.getZip_local_path())) {
                    // A user who is not logged in gets a toast and is sent to login instead of the
                    // recorder.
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
        // Offline, the list comes only from the local database. Online, the first page is
        // requested as a pull refresh, so refreshFinish(SUCCEED) closes the layout on success.
        if (!NetStateUtils.isNetworkConnected(mContext)) {
            loadOfflineListData();
        } else {
            loadListData(LOADDATA_PULL_REFRESH, mCurrentPage, reiteveType, reiteveAge);
        }
    }

    /**
     * Posts page, s_type, pagesize and the two filters, then updates the list and the layout
     * indicator in the response callbacks according to retrieve.
     */
    private void loadListData(final int retrieve, int page, int s_songtype, int s_songage) {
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
                // An empty body only shows a toast and logs; no finish call is made here and
                // mCurrentPage keeps its value.
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, R.string.server_data_getexception);
                    LogFactory.e(TAG, "no data from server");
                } else {
                    HashMap<String, String> resultMap = JsonParser.getDataResult(result);
                    // checkResult returns true for an error code. The finish calls then get FAIL
                    // instead of the SUCCEED used on success, and the list is left unchanged.
                    boolean isError = JsonParser.checkResult(resultMap.get("code"));
                    if (isError) {
                        if (retrieve == LOADDATA_PULL_REFRESH) {
                            mListViewLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        } else if (retrieve == LOADDATA_LOAD_MORE) {
                            mListViewLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            // Undoes the increment made in onLoadMore.
                            --mCurrentPage;
                        }
                        ToastUtil.show(mContext, R.string.server_data_getexception);
                    } else {
                        // 加载数据
                        ArrayList<MengGCLanguageListAttr> resultList =
                                (ArrayList<MengGCLanguageListAttr>) new ParseLanguageList().parseDataArray(resultMap
                                        .get("data"));
                        if (resultList != null && resultList.size() > 0) {
                            // Replace modes clear and refill the list; load-more appends, so two
                            // full pages of 20 give 40 items.
                            if (retrieve == LOADDATA_PULL_REFRESH || retrieve == LOADDATA_RETRIEVE) {
                                mLanguageList.clear();
                                mLanguageList.addAll(resultList);
                                mAdapter.setAdapter(mLanguageList);
                                mListViewLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            } else {
                                mLanguageList.addAll(resultList);
                                mAdapter.setAdapter(mLanguageList);
                                mListViewLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }
                            // Runs over the whole list, so items from earlier pages are looked up
                            // again on each load.
                            checkData(mLanguageList);
                        } else {
                            // Empty page: pull refresh and load-more keep the current list, and
                            // only RETRIEVE clears it. An empty load-more does not lower
                            // mCurrentPage, so the next load-more asks for the page after it.
                            if (retrieve == LOADDATA_PULL_REFRESH) {
                                mListViewLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                ToastUtil.show(mContext, R.string.server_data_nomore);
                            } else if (retrieve == LOADDATA_LOAD_MORE) {
                                mListViewLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                ToastUtil.show(mContext, R.string.server_data_nomore);
                            } else if (retrieve == LOADDATA_RETRIEVE) {
                                mLanguageList.clear();
                                mAdapter.setAdapter(mLanguageList);
                                ToastUtil.show(mContext, R.string.factory_videocomment_retrieve_data);
                            }
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(String result) {
                LogFactory.d("org_tj", "error:" + result);
                if (retrieve == LOADDATA_PULL_REFRESH) {
                    mListViewLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else if (retrieve == LOADDATA_LOAD_MORE) {
                    mListViewLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    --mCurrentPage;
                }
                ToastUtil.show(mContext, R.string.server_data_getexception);
            }
        });
        // The request only starts here; the list changes only inside the callbacks above.
        http.request(1);
    }

    /**
     * 离线
     */
    private void loadOfflineListData() {
        // Reads every stored MengGCLanguageListAttr row, the same table that checkData fills.
        DBUtils mDbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
        // This local variable shadows the field, so the adapter gets the stored rows while
        // mLanguageList stays empty.
        ArrayList<MengGCLanguageListAttr> mLanguageList = (ArrayList<MengGCLanguageListAttr>) mDbUtils.getDataList(MengGCLanguageListAttr.class);
        // With no stored rows the adapter keeps the empty list from init.
        if (mLanguageList != null && mLanguageList.size() > 0) {
            mAdapter.setAdapter(mLanguageList);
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
        // Only the header back id is handled; any other view id is ignored.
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
        // Opens the recorder without the zip-path and login checks used by the listener in init.
        MengGCLanguageListAttr attr = (MengGCLanguageListAttr) parent.getItemAtPosition(position);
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
        // Going back to page 1 makes the reply replace the list instead of adding to it.
        if (isShowRefresh) {
            mCurrentPage = 1;
            loadListData(LOADDATA_PULL_REFRESH, mCurrentPage, reiteveType, reiteveAge);
        } else {
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    /**
     * 加载更多
     *
     * @see PullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (isShowRefresh) {
            // Raised before the request; loadListData lowers it again when this load fails.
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
    private void checkData(List<MengGCLanguageListAttr> list) {
        // Runs one database query per list item, so 40 items cost 40 queries before the database
        // is closed.
        DBUtils mDbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
        List<MengGCLanguageListAttr> videoList = null;
        for (int i = 0; i < list.size(); i++) {
            // The id is quoted with sqlEscapeString, so the selection compares video_id against a
            // SQL string literal.
            videoList = (List<MengGCLanguageListAttr>) mDbUtils.getDataList(
                    MengGCLanguageListAttr.class,
                    "video_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i).getVideo_id())), null);
            // A null result skips the item: it is neither updated nor inserted.
            if (videoList != null) {
                final int videoListSize = videoList.size() > 0 ? videoList.size() : 0;
                if (videoListSize > 0) {
                    // Only an exact single match copies the path. Two or more stored rows with the
                    // same id leave the item unchanged and insert nothing.
                    if (videoListSize == 1) {
                        // The copied path is what the click handler tests before opening the
                        // recorder.
                        list.get(i).setZip_local_path(videoList.get(0).getZip_local_path());
                        LogFactory.d(TAG, "Zip_local_path:" + videoList.get(0).getZip_local_path());
                    }
                } else {
                    // No stored row: the item is saved, so the offline load and later checks find
                    // it.
                    mDbUtils.insert(list.get(i));
                }
            }
        }
        // Closed once, after every item has been checked.
        mDbUtils.closeDb();
    }
}
