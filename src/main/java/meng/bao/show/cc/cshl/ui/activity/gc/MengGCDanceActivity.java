/*
 * Shows a paged list of dance videos loaded from a server, filtered by dance type and age chosen
 * in two drop-down popups, with a tab in the navigation bar that switches between this online list
 * and the videos already downloaded. onCreate reads gc_type from the intent, builds the tab, then
 * init wires the views and does the first load: a network request through loadListData when
 * connected, otherwise rows from the local database. Server rows go into mDanceList, which the
 * adapter shares, and checkData matches them against the database by video id. Pull-to-refresh,
 * load-more, filter picks and the tab all call loadListData with a mode constant plus currentPage,
 * reiteveType and reiteveAge, while isShowRefresh turns network paging off while downloaded videos
 * are shown.
 */
package meng.bao.show.cc.cshl.ui.activity.gc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.factory.MengGCDanceListAttr;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.adapter.factory.MengGCDanceListAdapter;
import meng.bao.show.cc.cshl.ui.adapter.factory.MengGCDancePopwindowAdapter;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.gc.DownloadTab;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.factory.ParseDanceList;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.NetStateUtils;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class MengGCDanceActivity extends ActionBarActivity implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {

	private static String TAG = MengGCDanceActivity.class.getSimpleName();
	private DownloadTab mDownloadTab;

	private PullableListView mListView;
	private PullToRefreshLayout mListViewLayout;
	private RelativeLayout mRelativeHead; // 头部刷新
	private RelativeLayout mRelativeLoadMore; // 脚步刷新

	/**
	 * The adapter is built with this same instance, so loadListData clears and refills it in
	 * place, and checkData writes local paths into its elements.
	 */
	private ArrayList<MengGCDanceListAttr> mDanceList;
	/** 已下载舞蹈列表 */
	private ArrayList<MengGCDanceListAttr> mDownedList;
	private MengGCDanceListAdapter mAdapter;

	/**
	 * Page number sent as "page"; it starts at 1.
	 */
	public int currentPage = 1; // 当前页
	/**
	 * Mode passed as retrieve to loadListData: it decides whether a result replaces or appends and
	 * which finish call the pull layout gets; the filter mode never calls refreshFinish or
	 * loadmoreFinish.
	 */
	private static int LOADDATA_RETRIEVE = 0; // 获取数据
	private static int LOADDATA_PULL_REFRESH = 1; // 下拉刷新
	private static int LOADDATA_LOAD_MORE = 2; // 加载更多

	/** spinner showlocation title */

	private String[] leftRetrieve = { "全部类型", "拉丁", "街舞", "尊巴", "民族", "亲子", "群舞", "其他" };
	/**
	 * The position of the chosen label, not its text, becomes reiteveType or reiteveAge and is
	 * sent as s_songtype or s_songage, so picking 街舞 sends s_songtype=2 and picking 6-9岁 sends
	 * s_songage=2.
	 */
	private String[] rightRetrieve = { "全部年龄", "3-5岁", "6-9岁", "9岁以上" };

	private LinearLayout spinnerLayout;
	// Spinner选择控件
	private RelativeLayout leftRelative, rightRelative;
	private TextView leftSpinner, rightSpinner;
	private ImageView leftImage, rightImage;
	/**
	 * At most one popup exists; non-null means it is showing, and showSpinner uses this to toggle
	 * between opening and closing.
	 */
	private PopupWindow mWindow;

	/**
	 * Read from the gc_type extra; sent as s_type and passed on to the recorder screen, and stays
	 * null when the extra is absent.
	 */
	private String mType;
	/**
	 * Filter indexes into the label arrays; 0 selects the first label of each.
	 */
	private int reiteveType = 0;
	private int reiteveAge = 0;
	/**
	 * True on the online tab, false on the downloaded tab; onRefresh and onLoadMore check it
	 * before any request.
	 */
	private boolean isShowRefresh = true;

	/**
	 * Rows per page, sent as pagesize.
	 */
	private int mPageSize = 20;

	/**
	 * Only the back arrow acts, finishing the screen.
	 */
	private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClickListener = new NavigationBar.IOnNavigationBarItemClick() {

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
		setContentView(R.layout.activity_menggcdance);
		// Must be set before the next calls, since the tab, views and requests all use mContext.
		this.mContext = this;
		// mType has to be read before init, whose first request sends it.
		getDataFromIntent();
		initNavigationBar();
		init();
	}

	
	private void initNavigationBar() {
		mDownloadTab = new DownloadTab(mContext);
		mDownloadTab.setOnDownloadTabClickListener(new DownloadTab.IOnDownloadTabClickListener() {

			@Override
			public void clickRight() {
				// “已下载”按钮选中状态
				isShowRefresh = false;
				// The downloaded list is not filtered, so the filter header is hidden.
				spinnerLayout.setVisibility(View.GONE);
				// Only database rows with a non-blank local path come back.
				mDownedList = (ArrayList<MengGCDanceListAttr>) getLocalVideoList(mContext);
				if (mDownedList != null && mDownedList.size() > 0) {
					// mDanceList is left intact here so the online tab can show it again.
					mAdapter.setAdapter(mDownedList);
				} else {
					if (!NetStateUtils.isNetworkConnected(mContext)) {
						mDanceList.clear();
					}
					// With nothing downloaded the online rows are dropped and a toast shown;
					// clickLeft reloads them.
					mDanceList.clear();
					// 提示用户暂无下载的数据
					ToastUtil.show(mContext, PreferUtil.getString(R.string.factory_videocomment_nodowndata));
				}
			}

			@Override
			public void clickLeft() { // “在线” 按钮选中状态
				isShowRefresh = true;
				spinnerLayout.setVisibility(View.VISIBLE);
				// mDanceList is put back into the adapter first; offline cached rows, when present,
				// then replace it.
				mAdapter.setAdapter(mDanceList);
				if (!NetStateUtils.isNetworkConnected(mContext)) {
					loadOfflineListData();
				} else {
					// Back to page 1 so the reload replaces the list using the current filters.
					currentPage = 1;
					loadListData(LOADDATA_PULL_REFRESH, currentPage, reiteveType, reiteveAge);
				}
			}
		});
		setLeftType(NavigationBar.Type.LEFT_BACK);
		setTitle("萌舞蹈");
		setRightType(NavigationBar.Type.RIGHT_CUSTOM);
		setRightView(mDownloadTab);
		setOnNavigationBarItemClickListener(mOnNavigationBarItemClickListener);
	}

	private void init() {
		mDanceList = new ArrayList<MengGCDanceListAttr>();
		mDownedList = new ArrayList<MengGCDanceListAttr>();

		// spinner
		spinnerLayout = (LinearLayout) findViewById(R.id.meng_factory_spinner_relative);
		leftRelative = (RelativeLayout) findViewById(R.id.meng_factory_spinner_leftrelative);
		leftSpinner = (TextView) findViewById(R.id.meng_factory_spinner_lefttext);
		leftImage = (ImageView) findViewById(R.id.meng_factory_spinner_leftimage);
		rightRelative = (RelativeLayout) findViewById(R.id.meng_factory_spinner_rightrelative);
		rightSpinner = (TextView) findViewById(R.id.meng_factory_spinner_righttext);
		rightImage = (ImageView) findViewById(R.id.meng_factory_spinner_rightimage);

		leftRelative.setOnClickListener(this);
		rightRelative.setOnClickListener(this);

		mListViewLayout = (PullToRefreshLayout) findViewById(R.id.menggc_listview_layout);
		mListView = (PullableListView) findViewById(R.id.menggc_dance_listview);
		// Built on mDanceList so in-place changes made by loadListData reach the list view.
		mAdapter = new MengGCDanceListAdapter(mDanceList, mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem reads from whichever list the adapter last received, so on the
				// downloaded tab this is a row of mDownedList.
				MengGCDanceListAttr attr = mAdapter.getItem(position);
				// 无本地视频时提示先下载
				if (!StringUtil.isEmpty(attr.getVideo_local_path())){
					
					// A row opens the recorder only when it has a local video and the user is
					// logged in; the row itself goes along as the "attr" extra.
					if (UserInfo.LOGIN.equals(MengApp.getInstance().getmUser().getState())){
						Intent intent = new Intent(mContext, GCRecorderActivity.class);
						intent.putExtra("gc_type", mType);
						intent.putExtra("attr", attr);
						mContext.startActivity(intent);
					}else{
						//没有登录
						ToastUtil.show(mContext, "请登录");
						toLogin();
					}
			
				}else{
					ToastUtil.show(mContext, "还未下载~");
				}
			
			}
		});
		mListViewLayout.setOnRefreshListener(this);
		mRelativeHead = (RelativeLayout) findViewById(R.id.menggc_listview_layout_head);
		mRelativeLoadMore = (RelativeLayout) findViewById(R.id.menggc_listview_layout_loadmore);

		// Online, the first load uses pull-refresh mode with page 1, so the result replaces the
		// empty list.
		if (!NetStateUtils.isNetworkConnected(mContext)) {
			loadOfflineListData();
		} else {
			loadListData(LOADDATA_PULL_REFRESH, currentPage, reiteveType, reiteveAge);
		}
	}

	/**
	 * The reiteveType and reiteveAge parameters shadow the fields; every caller passes the fields'
	 * current values.
	 */
	private void loadListData(final int retrieve, int page, int reiteveType, int reiteveAge) {
		RequestType type = new RequestType("orglist_tj", 0, "factorylist.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);
		http.addParams(new Param("page", String.valueOf(page)));
		http.addParams(new Param("s_type", mType));
		http.addParams(new Param("pagesize", String.valueOf(mPageSize)));
		http.addParams(new Param("s_songtype", String.valueOf(reiteveType)));
		http.addParams(new Param("s_songage", String.valueOf(reiteveAge)));

		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {
				// An empty body only toasts and logs; the pull layout is not finished in this
				// branch.
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, R.string.server_data_getexception);
					LogFactory.e(TAG, "no data from server");
				} else {
					// The body is split into "code" and "data"; when checkResult returns true the
					// response is handled as a failure.
					HashMap<String, String> resultMap = JsonParser.getDataResult(result);
					boolean isError = JsonParser.checkResult(resultMap.get("code"));
					if (isError) {
						if (retrieve == LOADDATA_PULL_REFRESH) {
							mListViewLayout.refreshFinish(PullToRefreshLayout.FAIL);
						} else if (retrieve == LOADDATA_LOAD_MORE) {
							mListViewLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
						ToastUtil.show(mContext, R.string.server_data_getexception);
					} else {
						ArrayList<MengGCDanceListAttr> list = (ArrayList<MengGCDanceListAttr>) new ParseDanceList()
								.parseDataArray(resultMap.get("data"));
						if (list != null && list.size() > 0) {
							// Refresh and filter modes replace the rows, load-more appends: a
							// second page of 20 after a first page of 20 leaves 40 rows.
							if ((retrieve == LOADDATA_PULL_REFRESH) || (retrieve == LOADDATA_RETRIEVE)) {
								mDanceList.clear();
								mDanceList.addAll(list);
								mAdapter.setAdapter(mDanceList);
								mListViewLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							} else {
								mDanceList.addAll(list);
								mAdapter.setAdapter(mDanceList);
								mListViewLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							}
							// 数据库保存该数据
							checkData(mDanceList);
						} else {
							// An empty page keeps the current rows for refresh and load-more,
							// while in filter mode it clears the list, since nothing matches the
							// new filter.
							if (retrieve == LOADDATA_PULL_REFRESH) {
								mListViewLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
								ToastUtil.show(mContext, R.string.server_data_nomore);
							} else if (retrieve == LOADDATA_LOAD_MORE) {
								mListViewLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
								ToastUtil.show(mContext, R.string.server_data_nomore);
							} else if (retrieve == LOADDATA_RETRIEVE) {
								// 筛选之后 未查找到数据
								mDanceList.clear();
								mAdapter.setAdapter(mDanceList);
								ToastUtil.show(mContext, R.string.factory_videocomment_retrieve_data);
							}
						}
					}
				}
			}

			@Override
			public void onErrorResponse(String result) {
				// Finishes whichever indicator is running with FAIL; filter mode only shows the
				// toast.
				if (retrieve == LOADDATA_PULL_REFRESH) {
					mListViewLayout.refreshFinish(PullToRefreshLayout.FAIL);
				} else if (retrieve == LOADDATA_LOAD_MORE) {
					mListViewLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
				ToastUtil.show(mContext, R.string.server_data_getexception);
			}
		});

		// The reply arrives later through the listener set above.
		http.request(1);
	}

	/** 若有新数据，则将新数据添加到数据库 */
	private void checkData(List<MengGCDanceListAttr> list) {
		DBUtils utils = new DBUtils(mContext, DbConfig.DB_NAME);
		for (int i = 0; i < list.size(); i++) {
			List<MengGCDanceListAttr> temp = (List<MengGCDanceListAttr>) utils.getDataList(
					MengGCDanceListAttr.class,
					"video_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i).getVideo_id())), null);
			if (temp != null) { // 判断是否存在此数据
				int count = temp.size();
				if (count > 0) { // 若存在，更新状态
					if (count == 1) { // 数据存在与否判断
						list.get(i).setVideo_local_path(temp.get(0).getVideo_local_path());
						LogFactory.d(TAG, "Video_local_path:" + temp.get(0).getVideo_local_path());
					}
				} else { // 若不存在则插入数据
					utils.insert(list.get(i));
				}
			}
		}
		// The handle is closed only after every row has been checked.
		utils.closeDb();
	}

	/** 加载本地数据 */
	private void loadOfflineListData() {
		DBUtils utils = new DBUtils(mContext, DbConfig.DB_NAME);
		ArrayList<MengGCDanceListAttr> list = (ArrayList<MengGCDanceListAttr>) utils
				.getDataList(MengGCDanceListAttr.class);
		if (list != null && list.size() > 0) {
			mAdapter.setAdapter(list);
		}
	}

	/** 接受意图 */
	private void getDataFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mType = intent.getStringExtra("gc_type");
		}
	}

	/**
	 * Left header opens the type popup (id 0), right header the age popup (id 1).
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.meng_factory_spinner_leftrelative: // 左方筛选
			showSpinner(0, leftRelative);
			break;
		case R.id.meng_factory_spinner_rightrelative: // 右方筛选
			showSpinner(1, rightRelative);
			break;
		case R.id.menggcdance_header_back:
			((Activity) mContext).finish();
			break;
		}
	}

	/** 获取本地数据列表 */
	public static List<MengGCDanceListAttr> getLocalVideoList(Context context) {
		DBUtils utils = new DBUtils(context, DbConfig.DB_NAME);
		List<MengGCDanceListAttr> list = (List<MengGCDanceListAttr>) utils.getDataList(MengGCDanceListAttr.class);
		List<MengGCDanceListAttr> resuList = new ArrayList<MengGCDanceListAttr>();
		for (int i = 0; i < list.size(); i++) {
			MengGCDanceListAttr temp = list.get(i);
			if (!(temp.getVideo_local_path() == null) && !temp.getVideo_local_path().trim().equals("")) {
				resuList.add(temp);
			}
		}
		return resuList;
	}

	/**
	 * 显示Spinner
	 */
	private void showSpinner(final int id, View mView) {
		if (mWindow != null) {
			mWindow.dismiss();
		} else {
			// Half the screen width, e.g. 540 pixels on a 1080-pixel screen.
			mWindow = new PopupWindow(ScreenUtils.getScreenWidth(mContext) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
			ListView listView = new ListView(mContext);
			listView.setDividerHeight(1);
			if (id == 0) {
				leftImage.setBackgroundResource(R.drawable.meng_factory_spinner_up);
				listView.setOnItemClickListener(new LeftPopwindowListClick());
				listView.setAdapter(new MengGCDancePopwindowAdapter(mContext, leftRetrieve));
			} else {
				rightImage.setBackgroundResource(R.drawable.meng_factory_spinner_up);
				listView.setOnItemClickListener(new RightPopwindowListClick());
				listView.setAdapter(new MengGCDancePopwindowAdapter(mContext, rightRetrieve));
			}
			mWindow.setFocusable(true);
			mWindow.setTouchable(true);
			// Outside touch is enabled alongside a background drawable so that a tap outside the
			// popup closes it.
			mWindow.setBackgroundDrawable(new BitmapDrawable());
			mWindow.setOutsideTouchable(true);
			mWindow.setContentView(listView);
			mWindow.showAsDropDown(mView);
			// Clearing mWindow lets the next header tap build a new popup, and the arrow turns
			// back down.
			mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mWindow.dismiss();
					mWindow = null;
					if (id == 0) {
						leftImage.setBackgroundResource(R.drawable.meng_factory_spinner_down);
					} else {
						rightImage.setBackgroundResource(R.drawable.meng_factory_spinner_down);
					}
				}
			});
		}
	}

	/** 左按钮Spinner选择器点击事件 */
	class LeftPopwindowListClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position becomes the type filter; the list reloads from page 1 in filter mode
			// while keeping the age filter.
			leftSpinner.setText(leftRetrieve[position]);
			reiteveType = position;
			currentPage = 1;
			mWindow.dismiss();
			mWindow = null;
			loadListData(LOADDATA_RETRIEVE, 1, reiteveType, reiteveAge);
		}
	}

	/** 右按钮Spinner选择器点击事件 */
	class RightPopwindowListClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same as the left popup, but sets the age filter and keeps the type filter.
			rightSpinner.setText(rightRetrieve[position]);
			reiteveAge = position;
			currentPage = 1;
			mWindow.dismiss();
			mWindow = null;
			loadListData(LOADDATA_RETRIEVE, 1, reiteveType, reiteveAge);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Passes the stop on to the adapter.
		mAdapter.onStop();
	}

	@Override
	public void onBackPressed() {

		// With a popup open, back goes through its content view id and showSpinner, which only
		// dismisses it, so the null anchor is not used; with none open, normal back handling runs.
		if (mWindow != null) {
			switch (mWindow.getContentView().getId()) {
			case R.id.meng_factory_spinner_leftrelative:
				showSpinner(0, null);
				break;
			case R.id.meng_factory_spinner_rightrelative:
				showSpinner(1, null);
				break;
			default:
				break;
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Offline, the indicator finishes at once and database rows are shown; on the downloaded
		// tab nothing is fetched, so that list stays.
		if (!NetStateUtils.isNetworkConnected(mContext)) { // 无网络
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			// 加载本地数据
			loadOfflineListData();
		} else {
			if (isShowRefresh) {
				// 刷新网络数据
				currentPage = 1;
				loadListData(LOADDATA_PULL_REFRESH, currentPage, reiteveType, reiteveAge);
			} else {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (isShowRefresh) {
			// The page number is raised before the request is sent and is reset to 1 by a pull
			// refresh, the online tab or a filter change.
			currentPage++;
			loadListData(LOADDATA_LOAD_MORE, currentPage, reiteveType, reiteveAge);
		} else {
			// On the downloaded tab there is nothing to page, so the indicator is finished at
			// once.
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

}
