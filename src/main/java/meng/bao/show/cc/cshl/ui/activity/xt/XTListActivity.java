/*
 * Shows a pull-to-refresh list of school video recommendations and picks its source from two
 * intent extras. Tab "0" pages through the server when online, or reads rows cached under the
 * current type when offline; any other tab shows stored rows that have a local video path. Each
 * server page replaces or extends the adapter's data, then checkData inserts unseen videos tagged
 * with the type and copies the stored local path onto known ones. A tap opens the details screen
 * for a logged-in user and records the video in a history table, otherwise it sends the user to
 * log in. mCurrentPage is shared between the refresh listener and the response callbacks.
 */
package meng.bao.show.cc.cshl.ui.activity.xt;

import android.content.Context;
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
import meng.bao.show.cc.cshl.data.model.school.MengSchoolRecordAttr;
import meng.bao.show.cc.cshl.data.model.school.SchoolVideoRecommendAttr;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.adapter.school.MengSchoolVideoRecommendListAdatper;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.school.ParseSchoolVideoRecommendList;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.NetStateUtils;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * Description 校通列表
 */
public class XTListActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

	/**
	 * Intent extra keys read in getDataFromIntent; the type is sent as s_type, stored as type_id
	 * and, for tab "0", used as a title index.
	 */
	public static final String XT_TYPE = "xt_type";
	public static final String XT_TAB_ID = "xt_tab_id";
	
	
	private Context mContext;
	private MengSchoolVideoRecommendListAdatper mApdapter;
	private PullableListView plvSchool;
	
	private ArrayList<SchoolVideoRecommendAttr> mVideoList;
	private PullToRefreshLayout ptrlContainer;
	
	private String mType;
	private String mTabID;
	/**
	 * Page size sent with every request; mCurrentPage starts at 1, is reset to 1 on refresh and is
	 * incremented before a load-more request.
	 */
	private int mPageSize = 20;
	private int mCurrentPage = 1;
	private String[] mTitleArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_school_videorecommend);
		// Must run first, because initNavigationBar and init both read mType and mTabID.
		getDataFromIntent();
		initNavigationBar();
		init();
	}
	
	private void initNavigationBar(){
		mTitleArray = getResources().getStringArray(R.array.xt_list_title_array);
		// Requires the tab extra, since equals is called on mTabID. Tab "1" always uses title
		// index 4; tab "0" parses mType as the index, so mType must be a numeric string within the
		// array, e.g. "2" gives the third title.
		if (mTabID.equals("1")) {
			setTitle(mTitleArray[4]);
			setLeftType(NavigationBar.Type.LEFT_BACK);
		} else if (mTabID.equals("0")) {
			setTitle(mTitleArray[Integer.valueOf(mType)]);
			setLeftType(NavigationBar.Type.LEFT_BACK);
		}
		setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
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
	
	private void getDataFromIntent(){
		Intent intent = getIntent();
		if(intent != null){
			mType = intent.getStringExtra(XT_TYPE);
			mTabID = intent.getStringExtra(XT_TAB_ID);
		}
	}

	private void init() {
		mVideoList = new ArrayList<SchoolVideoRecommendAttr>();
		plvSchool = (PullableListView) findViewById(R.id.plv_school);
		ptrlContainer = (PullToRefreshLayout) findViewById(R.id.ptrl_container);
		mApdapter = new MengSchoolVideoRecommendListAdatper(mContext, mVideoList);
		plvSchool.setAdapter(mApdapter);
		plvSchool.setOnItemClickListener(this);
		ptrlContainer.setOnRefreshListener(mOnRefreshListener);
		
		// Only tab "0" checks the network; every other tab reads the database whether online or
		// not.
		if (mTabID.equals("0")) { // 最新视频列表界面
			//判断网络状态
			if(!NetStateUtils.isNetworkConnected(mContext)){ //离线
				loadOfflineListData();
			}else{ //在线
				loadListData(false);
			}
		} else { // 校通首页书架栏目标题界面
			loadLocalData();
		}
		
		
	}
	
	/**
	 * Loads rows whose type_id matches mType, with the value escaped through sqlEscapeString. The
	 * adapter is only replaced when at least one row comes back, so an empty result leaves the
	 * current list in place.
	 */
	private void loadOfflineListData(){
		DBUtils db = new DBUtils(mContext, DbConfig.DB_NAME);
		ArrayList<SchoolVideoRecommendAttr> list = (ArrayList<SchoolVideoRecommendAttr>) db
				.getDataList(SchoolVideoRecommendAttr.class, "type_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(mType)), null);
		if (list != null) {
			if (list.size() > 0) {
				mApdapter.setAdapter(list);
			}

		}
	}
	
	/**
	 * Rebuilds mVideoList, the list object handed to the adapter in init, keeping only rows whose
	 * local video path is non-empty.
	 */
	private void loadLocalData() {

		DBUtils db = new DBUtils(mContext, DbConfig.DB_NAME);
		List<SchoolVideoRecommendAttr> list = (List<SchoolVideoRecommendAttr>) db
				.getDataList(SchoolVideoRecommendAttr.class);
		if (list != null) {
			if (list.size() > 0) {
				mVideoList.clear();
				for (int i = 0; i < list.size(); i++) {
					if (!StringUtil.isEmpty(list.get(i).getVideo_local_path())) {
						mVideoList.add(list.get(i));
					}
				}
			}
		}
		db.closeDb();
	}
	

	/**
	 * isLoadmore decides whether the page is appended or replaces the list, and which finish call
	 * ends the pull gesture. The finish code is FAIL on a server error and SUCCEED on success.
	 */
	private void loadListData(final boolean isLoadmore) {
		// Sends the type, the page and the page size. For example, a second load-more after the
		// first page sends page=3 and pagesize=20.
		RequestType type = new RequestType("orglist_tj", 0, "schoollist.php");
		Http http = new Http(mContext, "http://app.example/mobileserver/", type);
		http.addParams(new Param("s_type", mType));
		http.addParams(new Param("page", String.valueOf(mCurrentPage)));
		http.addParams(new Param("pagesize",String.valueOf(mPageSize)));
		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String response) {
				// An empty body only shows the server-exception toast.
				if (StringUtil.isEmpty(response)) {
					ToastUtil.show(mContext, PreferUtil.getString(R.string.server_data_getexception));
				} else {
					HashMap<String, String> map = JsonParser.getDataResult(response);
					// A true result from checkResult is treated as a failure: the server's msg is
					// shown and the gesture ends with FAIL.
					boolean isError = JsonParser.checkResult(map.get("code"));
					if (isError) {
						ToastUtil.show(mContext, map.get("msg"));
						if (isLoadmore) {
							ptrlContainer.loadmoreFinish(PullToRefreshLayout.FAIL);
						} else {
							ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
						}
					} else {
						// mVideoList now holds just this page; load-more appends it to the
						// adapter, and refresh replaces the adapter's data with it.
						mVideoList = (ArrayList<SchoolVideoRecommendAttr>) new ParseSchoolVideoRecommendList()
								.parseDataArray(map.get("data"));
						if (isLoadmore) {
							ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							mApdapter.addData(mVideoList);
						} else {
							ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
							mApdapter.setAdapter(mVideoList);
						}
						// Runs after the adapter update and modifies the same item objects,
						// filling in type or local path.
						checkData(mVideoList);
					}
				}
			}

			@Override
			public void onErrorResponse(String response) {
				ToastUtil.show(mContext, PreferUtil.getString(R.string.server_data_getexception));
				if (isLoadmore) {
					// Undoes the increment from onLoadMore so the next attempt asks for the same
					// page, e.g. page 2 goes to 3, fails, and returns to 2.
					mCurrentPage--;
					ptrlContainer.loadmoreFinish(PullToRefreshLayout.FAIL);
				} else {
					ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
				}

			}
		});
		http.request(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SchoolVideoRecommendAttr attr = (SchoolVideoRecommendAttr) parent.getItemAtPosition(position);
		Intent intent = new Intent(mContext, XTDetailsActivity.class);
		intent.putExtra("videoID", attr.getVideo_id());
		// Only a logged-in user reaches the details screen, and only then is the video recorded
		// through convert.
		if(UserInfo.LOGIN.equals(MengApp.getInstance().getmUser().getState())){
			startActivity(intent);
			convert(attr);
		}else{
			ToastUtil.show(mContext, "请登录");
			toLogin();
		}
	}

	/**
	 * Copies the tapped item into a MengSchoolRecordAttr and inserts it only when no row with the
	 * same video_id exists, so repeated taps do not duplicate the record.
	 */
	private void convert(SchoolVideoRecommendAttr attr) {
		DBUtils db = new DBUtils(mContext, DbConfig.DB_NAME);
		MengSchoolRecordAttr v = new MengSchoolRecordAttr();
		v.setVideo_id(attr.getVideo_id());
		v.setVideoImage(attr.getVideoImage());
		v.setVideoPlayUrl(attr.getVideoPlayUrl());
		v.setVideoName(attr.getVideoName());
		v.setVideoContent(attr.getVideoContent());
		v.setVideoPeriod(attr.getVideoPeriod());
		v.setVideoIfication(attr.getVideoIfication());
		v.setVideoCommentNum(attr.getVideoCommentNum());
		v.setOrganizationID(attr.getOrganizationID());
		v.setOrganizationName(attr.getOrganizationName());
		v.setList(attr.getList());
		v.setVideo_local_path(attr.getVideo_local_path());
		v.setType_id(attr.getType_id());
		ArrayList<MengSchoolRecordAttr> temp = (ArrayList<MengSchoolRecordAttr>) db.getDataList(
				MengSchoolRecordAttr.class, "video_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(v.getVideo_id())), null);
		if (temp != null) {
			int count = temp.size();
			if (count == 0) {
				db.insert(v);
			}
			db.closeDb();
		}
	}

	/**
	 * 判定是否需要将服务器下载的数据保存到本地数据库 （最新推荐视频）
	 * 
	 * @param list
	 */
	private void checkData(List<SchoolVideoRecommendAttr> list) {
		DBUtils db = new DBUtils(mContext, DbConfig.DB_NAME);
		for (int i = 0; i < list.size(); i++) {
			List<SchoolVideoRecommendAttr> dbList = (List<SchoolVideoRecommendAttr>) db.getDataList(
					SchoolVideoRecommendAttr.class, "video_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i).getVideo_id())), null);
			if (dbList != null) {
				int count = dbList.size();
				// No stored row means the item is inserted with mType as its type_id. One stored
				// row means its local path is copied onto the fresh item. Two or more rows leave
				// the item unchanged.
				switch (count) {
				case 0:
					list.get(i).setType_id(mType);
					db.insert(list.get(i));
					break;
				case 1:
					list.get(i).setVideo_local_path(dbList.get(0).getVideo_local_path());
					break;
				}
			}
		}
		db.closeDb();
	}

	private PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Offline, the refresh gesture simply ends as succeeded and the list is left
			// unchanged.
			if(!NetStateUtils.isNetworkConnected(mContext)){
				ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
			}else{
				mCurrentPage = 1;
				loadListData(false);
			}	
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {	
			if(!NetStateUtils.isNetworkConnected(mContext)){
				// Offline, load-more ends without touching mCurrentPage, so no page is skipped.
				ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}else{
				mCurrentPage++;
				loadListData(true);
			}	
		}
	};

}
