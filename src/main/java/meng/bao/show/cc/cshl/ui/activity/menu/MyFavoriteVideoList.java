/*
 * Shows the current app user's liked videos in a pull-to-refresh grid and fetches them page by
 * page from like.php. init builds an empty list and adapter, then starts a first refresh.
 * Pull-down and pull-up both go through loadData, which differ only in the page sent and in
 * whether the results replace mList or extend it. Each response ends the matching refresh or
 * load-more gesture with SUCCEED or FAIL. Tapping a cell opens the player for that video.
 */
package meng.bao.show.cc.cshl.ui.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareGridAttr;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.activity.VideoPlayActivity;
import meng.bao.show.cc.cshl.ui.adapter.slidingmenu.MyVideoGridAdapter;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableGridView;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.showsquare.ParseShowSquareVideoRecommend;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class MyFavoriteVideoList extends ActionBarActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	private static String TAG = MyFavoriteVideoList.class.getSimpleName() ;
	private PullToRefreshLayout mPullLayout;
	private PullableGridView mGridView;
	private MyVideoGridAdapter mAdapter;
	/**
	 * Placeholder that replaces the grid when a refresh returns no items.
	 */
	private RelativeLayout mNoDataRelative;
	/**
	 * This is the page sent on load-more. A refresh always sends page 1 and, once that page
	 * arrives, sets this value to 2.
	 */
	private int currentPage = 1;
	/**
	 * Backing items for the grid. A refresh replaces the list object and load-more appends to it,
	 * so refreshUI must pass it to the adapter again after either change.
	 */
	private ArrayList<MengShowSquareGridAttr> mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvideo_support_comment);
		initNavigationBar();
		init();
	}
	
	private void initNavigationBar(){
		setLeftType(NavigationBar.Type.LEFT_BACK);
		setTitle("我喜欢的");
		setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
	}
	
	private void init(){
		mList = new ArrayList<MengShowSquareGridAttr>();
		mPullLayout = (PullToRefreshLayout)findViewById(R.id.sliding_mysupportvideo_layout);
		mGridView = (PullableGridView)findViewById(R.id.sliding_sliding_mysupportvideo_gridview);
		mNoDataRelative = (RelativeLayout)findViewById(R.id.sliding_mysupportvideo_nodata_page);
		// The adapter starts on the same empty mList, so the grid stays blank until the first
		// response arrives.
		mAdapter = new MyVideoGridAdapter(mContext, mList, true);
		mGridView.setAdapter(mAdapter);
		mPullLayout.setOnRefreshListener(this);
		mGridView.setOnItemClickListener(this);
		// The first fetch runs as a refresh, so it ends through refreshFinish and sets paging up
		// at page 2.
		loadData(true);
	}
	
	private void refreshUI(){
		// mList is passed again because after a refresh it is a different list object from the one
		// the adapter was built with.
		mAdapter.setAdapter(mList);
	}
	
	private void loadData(final boolean isRefresh){
		RequestType type = new RequestType("showchangdetails", 0, "like.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);
		// Example: a refresh sends page 1 and, if items come back, sets currentPage to 2. The next
		// pull-up then sends page 2 and, if it also returns items, moves currentPage to 3.
		http.addParams(new Param("page", isRefresh?String.valueOf(1):String.valueOf(currentPage)));
		http.addParams(new Param("pagesize", String.valueOf(10)));
		// The uid limits the list to the user held by MengApp.
		http.addParams(new Param("uid",MengApp.getInstance().getmUser().getUid()));
		http.setOnResponseListener(new Http.OnResponseListener() {
			@Override
			public void onResponse(String result) {
				if(StringUtil.isEmpty(result)){
					ToastUtil.show(mContext, R.string.server_data_getexception);
					LogFactory.e(TAG,"no data from server");
					if(isRefresh){
						mPullLayout.refreshFinish(PullToRefreshLayout.FAIL);
					}else{
						mPullLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}else{
					String resultDataString = JsonParser.getData(result);
					// A true result from checkResult marks a server-side error. It is handled like
					// an empty body: a toast, then a FAIL finish for whichever gesture started the
					// request.
					boolean isError = JsonParser.checkResult(resultDataString);
					if(isError){
						ToastUtil.show(mContext, PreferUtil.getString(R.string.server_data_getexception));
						if(isRefresh){
							mPullLayout.refreshFinish(PullToRefreshLayout.FAIL);
						}else{
							mPullLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
						
					}else{
						@SuppressWarnings("unchecked")
						ArrayList<MengShowSquareGridAttr> list = (ArrayList<MengShowSquareGridAttr>)new ParseShowSquareVideoRecommend().parseDataArray(resultDataString);
						// An empty page means different things per gesture. On refresh there are
						// no liked videos, so the placeholder replaces the grid. On load-more the
						// end has been reached, so currentPage stays put and a no-more toast is
						// shown.
						if(list.size()>0){
							if(isRefresh){
								mList.clear();
								mList = list;
								refreshUI();
								mPullLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
								currentPage = 2;
							}else{
								mList.addAll(list);
								refreshUI();
								mPullLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
								currentPage++;
							}
						}else{
							if(isRefresh){
								mNoDataRelative.setVisibility(View.VISIBLE);
								mPullLayout.setVisibility(View.GONE);
								mPullLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							}else{
								mPullLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
								ToastUtil.show(mContext, PreferUtil.getString(R.string.server_data_nomore));
							}
						}
					}

				}
			}
			@Override
			public void onErrorResponse(String result) {
				// Transport failures end the gesture with FAIL, as empty and error bodies do, so
				// every response path finishes the pull layout's gesture.
				LogFactory.d("org_tj", "error:"+result);
				ToastUtil.show(mContext, PreferUtil.getString(R.string.server_data_getexception));
				if(isRefresh){
					mPullLayout.refreshFinish(PullToRefreshLayout.FAIL);
				}else{
					mPullLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
			}
		});
		http.request(1);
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
			// The back arrow closes the screen; the title and right items do nothing.
			MyFavoriteVideoList.this.finish();
		}
	};

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		loadData(true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read through parent from the adapter's current list. Only its video ID is
		// passed on, under the key videoID.
		MengShowSquareGridAttr mssg = (MengShowSquareGridAttr)parent.getItemAtPosition(position);
		Intent intent = new Intent(mContext, VideoPlayActivity.class);
		intent.putExtra("videoID", mssg.getVideoID());
		mContext.startActivity(intent);
	}
}
