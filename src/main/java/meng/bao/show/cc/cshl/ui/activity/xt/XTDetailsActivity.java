/*
 * Shows one school video: it fetches the video's details by the ID passed in the intent, plays it,
 * lists its lessons and a paged comment list, and lets a logged-in user post comments or download
 * every lesson. Data flows from loadVideoData to refershVideoInfo. That method fills the header,
 * syncs the video and its lessons with the local database, and only then requests the first
 * comment page, because loadCommentData needs mVideoData. Pull-to-refresh callbacks drive comment
 * paging through the shared mCurrentPage counter. DownloadListener turns each QueueDownloadManager
 * callback into a numbered message for DownloadHandler, which updates the download panel.
 */
package meng.bao.show.cc.cshl.ui.activity.xt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.school.PeriodAttr;
import meng.bao.show.cc.cshl.data.model.school.SchoolVideoRecommendAttr;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareVideoCommentAttr;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.QueueDownloadManager;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.adapter.school.MengSchoolVideoRecommendListChild;
import meng.bao.show.cc.cshl.ui.adapter.showsquare.MengShowSquareVideoCommentAdapter;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.ShowSquareListView;
import meng.bao.show.cc.cshl.ui.widget.media.VideoPanelController;
import meng.bao.show.cc.cshl.ui.widget.media.VideoPlayer;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.school.ParseSchoolVideoRecommendList;
import meng.bao.show.cc.cshl.utils.json.showsquare.ParseShowSquareVideoPlayCommentList;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * @summary 校讯详情界面
 */
public class XTDetailsActivity extends ActionBarActivity implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {
	private static String TAG = XTDetailsActivity.class.getSimpleName();

	private Context mContext;

	private SchoolVideoRecommendAttr mVideoData;

	/**
	 * ID read from the launching intent; it is sent as s_id to load details and as vid when
	 * posting a comment, and it keys the database update when a download starts.
	 */
	private String videoID;

	private VideoPlayer mVideoPlayer;

	private PullableListView mCommentListView;

	private PullToRefreshLayout mPullToRefreshLayout;

	private MengShowSquareVideoCommentAdapter mCommentAdapter;

	private ArrayList<MengShowSquareVideoCommentAttr> mCommentList;

	private Button videoTextController;

	private TextView videoInfoText;

	private TextView videoTitle;

	private TextView videoCommentNum;

	private LinearLayout mPeriodLayout;

	private ShowSquareListView mVideoPeriodListView;

	private MengSchoolVideoRecommendListChild mVideoPeriodAdapter;

	private TextView mVideoPeriodNum;

	private Button mPeriodDownLoad;

	private List<PeriodAttr> mVideoPeriodList;

	/**
	 * True while the description text is expanded to unlimited lines; false means it is clipped to
	 * two lines.
	 */
	private boolean isLine = false;

	private EditText mEditText;

	private TextView textView;

	private View vFlowContainer; // 横屏时隐藏的内容容器

	private RelativeLayout mDownRelative;

	private ProgressBar mDownProgress;

	private TextView mDownNum;

	private TextView mDownCancel;

	private QueueDownloadManager mQueueDownloadManager;

	private QueueDownloadManager.IQueueDownloadListener mQueueDownloadListener;

	/**
	 * Page number of the last comment request; it is reset to 1 on refresh and moved forward
	 * before each load-more request.
	 */
	private int mCurrentPage = 1;

	private int mPageSize = 20;

	/**
	 * Landscape makes the player fill the whole layout and hides vFlowContainer; portrait restores
	 * the player height from the dimension resource and shows the container again. Other
	 * orientation values leave the layout unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mVideoPlayer.setLayoutParams(params);
			vFlowContainer.setVisibility(View.GONE);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.showsquare_videoplay_suface_height));
			mVideoPlayer.setLayoutParams(params);
			vFlowContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_videocomment);
		// The ID must be read before init, because init ends by calling loadVideoData, which sends
		// videoID.
		getDataFromIntent();
		initNavigationBar();
		init();

	}

	/**
	 * Getting data transmission through data
	 */
	private void getDataFromIntent() {
		// Without the extra, videoID stays null and the details request is still sent with it.
		Intent intent = this.getIntent();
		if (intent != null) {
			videoID = intent.getStringExtra("videoID");
		}
	}

	/**
	 * init Navigationbar
	 * */
	private void initNavigationBar() {
		hideNavigationBar();
	}

	/**
	 * Builds the empty lists, the download manager with its listener, and all views, then starts
	 * the details request. Both adapters receive their lists here, so later list replacements must
	 * be passed back to them through setAdapter.
	 */
	private void init() {
		mContext = this;
		mCommentList = new ArrayList<MengShowSquareVideoCommentAttr>();
		mVideoPeriodList = new ArrayList<PeriodAttr>();
		mQueueDownloadManager = new QueueDownloadManager(mContext);
		mQueueDownloadListener = new DownloadListener();
		mQueueDownloadManager.setDownloadListener(mQueueDownloadListener);

		// The player height comes from ScreenUtils using the two fixed values and the screen size,
		// so the portrait player keeps a fixed proportion.
		int imgHeight = ScreenUtils.getHeighByScale(720, 408, mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, imgHeight);
		mVideoPlayer = (VideoPlayer) findViewById(R.id.vp_play_video);
		mVideoPlayer.setLayoutParams(params);

		// Description, title, comment count and lesson list are inflated as one header, so they
		// scroll together with the comments.
		View mView = LayoutInflater.from(mContext).inflate(R.layout.activity_school_videorecomment_headeview, null);

		videoTextController = (Button) mView.findViewById(R.id.school_videocomment_video_visibility);
		videoInfoText = (TextView) mView.findViewById(R.id.school_videocomment_video_infotext);
		videoTitle = (TextView) mView.findViewById(R.id.school_videocomment_video_title);
		videoCommentNum = (TextView) mView.findViewById(R.id.videoplay_video_comment_number);

		videoTextController.setOnClickListener(this);

		mPeriodLayout = (LinearLayout) mView.findViewById(R.id.school_videocomment_video_period_relative);
		mVideoPeriodNum = (TextView) mView.findViewById(R.id.school_videocomment_period_num);
		mPeriodDownLoad = (Button) mView.findViewById(R.id.school_videocomment_period_downloadall);
		mVideoPeriodListView = (ShowSquareListView) mView.findViewById(R.id.school_videocomment_period_listview);
		// The lesson adapter gets the player as well as the list, so lesson rows can act on the
		// same VideoPlayer.
		mVideoPeriodAdapter = new MengSchoolVideoRecommendListChild(mContext, mVideoPeriodList, mVideoPlayer);
		mVideoPeriodListView.setAdapter(mVideoPeriodAdapter);
		mPeriodDownLoad.setOnClickListener(this);

		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.videoplay_video_comment_conent);
		mPullToRefreshLayout.setOnRefreshListener(this);// 设置下拉刷新的监听

		mCommentAdapter = new MengShowSquareVideoCommentAdapter(mContext, mCommentList);
		mCommentListView = (PullableListView) findViewById(R.id.videoplay_video_comment_conent_listview);

		// The header is added before setAdapter, which older Android releases require for ListView
		// headers.
		mCommentListView.addHeaderView(mView);
		mCommentListView.setAdapter(mCommentAdapter);

		mEditText = (EditText) findViewById(R.id.videoschool_videocomment_edittext);
		textView = (TextView) findViewById(R.id.videoschool_videocomment_edittext_text_send);
		textView.setOnClickListener(this);

		vFlowContainer = findViewById(R.id.ll_video);

		mDownRelative = (RelativeLayout) findViewById(R.id.videoschool_videodown_relative);
		mDownProgress = (ProgressBar) findViewById(R.id.videoschool_videodownload_progress);
		mDownNum = (TextView) findViewById(R.id.videoschool_videodownload_num);
		mDownCancel = (TextView) findViewById(R.id.videoschool_videodownload_cacel);
		mDownCancel.setOnClickListener(this);

		mVideoPlayer.setIVideoPlayerListener(mIVideoPlayerListener);

		// Everything the response callbacks touch is assigned by this point, so the request starts
		// last.
		loadVideoData();

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released only when the activity is destroyed; onPause merely pauses it.
		mVideoPlayer.releaseVideo();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVideoPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen cancels any running lesson download. The listener's cancel callback
		// then hides the download panel.
		if (mQueueDownloadManager.isStarting()) {
			mQueueDownloadManager.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Requests the video details. An empty reply or a network error shows a toast and closes the
	 * activity. A server error code only shows the returned message and leaves the screen open
	 * with no data. Success parses the data field and fills the screen.
	 */
	private void loadVideoData() {
		RequestType type = new RequestType("orglist_tj", 0, "schooldetails.php");
		Http http = new Http(mContext, "http://mobile.example/mobileserver/", type);

		http.addParams(new Param("s_id", videoID));

		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, PreferUtil.getString(R.string.server_data_getexception));
					((Activity) mContext).finish();
				} else {
					HashMap<String, String> resultMap = JsonParser.getDataResult(result);
					// checkResult is read as returning true for an error code, so a true value
					// takes the error branch.
					boolean isError = JsonParser.checkResult(resultMap.get("code"));
					if (isError) {
						ToastUtil.show(mContext, resultMap.get("msg"));
					} else {
						// The parser result is cast to a single SchoolVideoRecommendAttr;
						// everything later reads from this object.
						mVideoData = (SchoolVideoRecommendAttr) new ParseSchoolVideoRecommendList()
								.parseData(resultMap.get("data"));
						refershVideoInfo();

					}
				}
			}

			@Override
			public void onErrorResponse(String result) {
				ToastUtil.show(mContext, PreferUtil.getString(R.string.server_data_getexception));
				((Activity) mContext).finish();
			}
		});
		http.request(1);
	}

	/**
	 * Fetches one page of comments for mVideoData's video id. isRefresh chooses between replacing
	 * the list with refreshFinish and appending with loadmoreFinish, so exactly one of the two
	 * finish calls runs on every path.
	 */
	private void loadCommentData(int page, int pageSize, final boolean isRefresh) {
		// Before the details have loaded there is no video id. The layout is told the attempt
		// failed at once, so its spinner does not stay up.
		if (mVideoData == null) {
			if (isRefresh) {
				mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
			} else {
				mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
			}
			return;
		}
		RequestType type = new RequestType("orglist_tj", 0, "comment_show.php");
		Http http = new Http(mContext, "http://mobile.example/mobileserver/", type);

		http.addParams(new Param("v_id", mVideoData.getVideo_id()));
		http.addParams(new Param("page", String.valueOf(page)));
		http.addParams(new Param("type", String.valueOf(2)));
		http.addParams(new Param("pagesize", String.valueOf(pageSize)));

		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, R.string.server_data_getexception);
					LogFactory.e(TAG, "no data from server");
					if (isRefresh) {
						mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						// A failed load-more steps the page back so the next attempt asks for the
						// same page. For example, page 1 is shown, load-more raises the page to 2,
						// the request fails, and the page returns to 1.
						mCurrentPage--;
						mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				} else {
					String resultDataString = JsonParser.getData(result);
					boolean isError = JsonParser.checkResult(resultDataString);
					if (isError) {
						if (isRefresh) {
							mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						} else {
							mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
					} else {
						ArrayList<MengShowSquareVideoCommentAttr> mList = (ArrayList<MengShowSquareVideoCommentAttr>) new ParseShowSquareVideoPlayCommentList()
								.parseDataArray(resultDataString);
						// A refresh swaps in the new list object, which is why mCommentList must
						// be handed to the adapter again rather than cleared.
						if (isRefresh) {
							mCommentList = mList;
							mCommentAdapter.setAdapter(mCommentList);
							mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else {
							// A page is appended through the adapter only, so mCommentList is not
							// updated on load-more.
							mCommentAdapter.addList(mList);
							mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}

					}
				}
			}

			@Override
			public void onErrorResponse(String result) {
				if (isRefresh) {
					mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				} else {
					mCurrentPage--;
					mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
			}
		});
		http.request(1);
	}

	/**
	 * Fills the header from mVideoData and gives the player its URL. It then merges local download
	 * paths from the database and starts the first comment page, so the comment list always
	 * follows a successful details load.
	 */
	private void refershVideoInfo() {
		videoInfoText.setText(mVideoData.getVideoContent());// 视频内容
		videoTitle.setText(mVideoData.getVideoName());// 视频名称
		videoCommentNum.setText("评论(" + mVideoData.getVideoCommentNum() + ")");
		mVideoPlayer.setVideoUrl(mVideoData.getVideoPlayUrl()); // 播放地址
		// When the flag is "1", the lesson list from the server replaces mVideoPeriodList, its
		// size is shown, and the lessons are passed through queryDataList so stored local paths
		// are filled in first. Otherwise the whole lesson section is hidden.
		if (mVideoData.getVideoIfication().equals("1")) { // =1 是多节课程
			mVideoPeriodList = mVideoData.getList();
			mVideoPeriodNum.setText("(共" + mVideoPeriodList.size() + "节)");
			mVideoPeriodAdapter.setAdapter(queryDataList(mVideoPeriodList), mVideoData.getVideo_id(), mVideoData);
		} else {
			mPeriodLayout.setVisibility(View.GONE);
		}

		// The returned object is not used; the call matters for its side effect of copying a
		// stored local path into mVideoData or inserting the row.
		queryDataObject(mVideoData);

		mCurrentPage = 1;
		loadCommentData(mCurrentPage, mPageSize, true);
	}

	/**
	 * Looks up the stored row with the same video_id. If one exists, its local path is copied onto
	 * attr; otherwise attr is inserted as a new row. The database is opened and closed on every
	 * call.
	 */
	private SchoolVideoRecommendAttr queryDataObject(SchoolVideoRecommendAttr attr) {
		DBUtils utils = new DBUtils(mContext, DbConfig.DB_NAME);
		List<SchoolVideoRecommendAttr> temp = (List<SchoolVideoRecommendAttr>) utils.getDataList(attr.getClass(),
				"video_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(attr.getVideo_id())), null);
		if (temp != null && temp.size() > 0) {
			attr.setVideo_local_path(temp.get(0).getVideo_local_path());
		} else {
			utils.insert(attr);
		}
		utils.closeDb();
		return attr;
	}

	/**
	 * Does the same lookup-or-insert for each lesson over a single database connection. The list
	 * is changed in place and the same list is returned.
	 */
	private List<PeriodAttr> queryDataList(List<PeriodAttr> list) {
		DBUtils utils = new DBUtils(mContext, DbConfig.DB_NAME);
		for (int x = 0; x < list.size(); x++) {
			List<PeriodAttr> temp = (List<PeriodAttr>) utils.getDataList(PeriodAttr.class, "video_id="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(list.get(x).getVideo_id())), null);
			if (temp != null && temp.size() > 0) {
				list.get(x).setLocalPath(temp.get(0).getLocalPath());
				LogFactory.i(TAG, "localpath:" + temp.get(0).getLocalPath());
			} else {
				utils.insert(list.get(x));
			}
		}
		utils.closeDb();
		return list;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.videoschool_videocomment_edittext_text_send: // 评论
			String edit = mEditText.getText().toString();
			// Posting requires the user's state to equal UserInfo.LOGIN; otherwise a toast is
			// shown and the login flow starts. Empty text is rejected before any request is made.
			if (UserInfo.LOGIN.equals(MengApp.getInstance().getmUser().getState())) {
				if (edit.equals("")) {
					ToastUtil.show(mContext, "评论内容不能为空");
				} else {
					releaseComment(edit, MengApp.getInstance().getmUser().getUid());
					closeSysKeyBroad();
				}
			} else {
				ToastUtil.show(mContext, "请登录");
				toLogin();
			}
			break;
		case R.id.videoschool_videodownload_cacel: // 取消下载
			if (mQueueDownloadManager.isStarting()) {
				mQueueDownloadManager.cancel();
			}
			break;
		case R.id.school_videocomment_video_visibility: // 展开、收齐文字显示
			// Each tap toggles between two lines and unlimited lines and swaps the button
			// background to match.
			if (isLine) {
				isLine = false;
				videoInfoText.setMaxLines(2);
				videoTextController.setBackgroundResource(R.drawable.school_videoinfo_content_cliced);
			} else {
				isLine = true;
				videoInfoText.setMaxLines(Integer.MAX_VALUE);
				videoTextController.setBackgroundResource(R.drawable.school_videoinfo_content_normal);
			}
			break;
		case R.id.school_videocomment_period_downloadall:
			if (UserInfo.LOGIN.equals(MengApp.getInstance().getmUser().getState())) {
				// Only one download batch may run at a time; a second tap while one is running
				// only shows a toast.
				if (mQueueDownloadManager.isStarting()) {
					ToastUtil.show(mContext, "下载正在进行中");
				} else {
					mDownRelative.setVisibility(View.VISIBLE);
					// Every lesson in mVideoPeriodList is queued under the video id, so the
					// panel's counter reads out of that same list size.
					mQueueDownloadManager.addTask(mVideoPeriodList, PeriodAttr.class, mVideoData.getVideo_id());
					mQueueDownloadManager.start();
				}

			} else {
				ToastUtil.show(mContext, "请登录");
				toLogin();
			}
			break;
		}
	}

	/**
	 * Pull-down always restarts at page 1 and replaces the list; pull-up moves to the next page of
	 * mPageSize items.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		mCurrentPage = 1;
		loadCommentData(mCurrentPage, mPageSize, true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		mCurrentPage++;
		loadCommentData(mCurrentPage, mPageSize, false);
	}

	/**
	 * 关闭系统键盘
	 * */
	private void closeSysKeyBroad() {
		// The keyboard is hidden using the token of the currently focused view's window.
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Posts a comment for videoID. On success the parsed comment is put at the top of the local
	 * list, the list is passed to the adapter again, and the input is cleared. On an empty reply a
	 * toast is shown and the typed text stays in the input.
	 */
	private void releaseComment(String content, String commenter) {
		RequestType type = new RequestType("orglist_tj", 0, "comment_add.php");
		Http http = new Http(mContext, "http://mobile.example/mobileserver/", type);

		http.addParams(new Param("vid", videoID));
		http.addParams(new Param("content", content));
		http.addParams(new Param("commenter", commenter));
		http.addParams(new Param("type", String.valueOf(2)));

		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, R.string.server_data_getexception);
					LogFactory.e(TAG, "no data from server");
				} else {
					String resultDataString = JsonParser.getData(result);
					boolean isError = JsonParser.checkResult(resultDataString);
					if (!isError) {
						MengShowSquareVideoCommentAttr arrt = (MengShowSquareVideoCommentAttr) new ParseShowSquareVideoPlayCommentList()
								.parseData(resultDataString);
						mCommentList.add(0, arrt);
						mCommentAdapter.setAdapter(mCommentList);
						mEditText.setText("");
					}
				}
			}

			@Override
			public void onErrorResponse(String result) {

			}
		});
		http.request(1);
	}

	/**
	 * In landscape, Back returns the screen to portrait and consumes the event instead of leaving
	 * the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int ori = ScreenUtils.getOrientation(mContext);
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				changeOrientation();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Player callbacks: only the full-screen switch does any work here; the play, pause and stop
	 * hooks return true without acting.
	 */
	private VideoPanelController.IVideoPlayerListener mIVideoPlayerListener = new VideoPanelController.IVideoPlayerListener() {

		@Override
		public void switchScreen(int orientation) {

			changeOrientation();
		}

		@Override
		public boolean stop() {
			return true;
		}

		@Override
		public boolean play() {
			return true;
		}

		@Override
		public boolean pause() {
			return true;
		}

		@Override
		public void seek(int position) {

		}
	};

	/**
	 * 切换横竖屏
	 */
	private void changeOrientation() {
		// Requests the opposite of the current orientation; any other orientation value leaves the
		// request unchanged.
		int orientation = ScreenUtils.getOrientation(mContext);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Created during field initialisation, so it binds to the thread that builds the activity, and
	 * download callbacks reach the views through it.
	 */
	private Handler mHandler = new DownloadHandler(this);

	/**
	 * Static and holding the activity only weakly, so queued messages do not keep a closed
	 * activity alive. Messages that arrive after the activity is collected are dropped. Codes: 0
	 * starts, 1 updates the count, 2 updates progress, 3 hides the panel, 4 refreshes the lesson
	 * rows.
	 */
	static class DownloadHandler extends Handler {
		WeakReference<XTDetailsActivity> mReference;

		public DownloadHandler(XTDetailsActivity activity) {
			mReference = new WeakReference<XTDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mReference.get() != null) {
				switch (msg.what) {
				// Message 0 has no break, so after showing the panel it also runs the count update
				// of message 1.
				case 0:
					mReference.get().mDownRelative.setVisibility(View.VISIBLE);
				case 1:
					// arg1 is already one-based. With three lessons, the first file reads 1/3.
					mReference.get().mDownNum.setText(msg.arg1 + "/" + mReference.get().mVideoPeriodList.size());
					break;
				case 2:
					mReference.get().mDownProgress.setProgress(msg.arg1);
					break;
				case 3:
					mReference.get().mDownRelative.setVisibility(View.GONE);
					break;
				// After each file completes, the lessons are re-read from the database so rows
				// pick up their new local paths.
				case 4:
					mReference.get().mVideoPeriodAdapter.setAdapter(mReference.get().queryDataList(
							mReference.get().mVideoPeriodList), mReference.get().mVideoData.getVideo_id(),
							mReference.get().mVideoData);
					break;
				}
			}
		}
	}

	/**
	 * Adapts QueueDownloadManager events into handler messages, so the view changes happen on the
	 * handler's thread.
	 */
	private class DownloadListener implements QueueDownloadManager.IQueueDownloadListener {
		/**
		 * Callback counter used to thin out progress messages; it is not a percentage.
		 */
		private int mProgress = 0;

		@Override
		public void start() {
			// When a batch starts, the video's row in the table named after
			// SchoolVideoRecommendAttr is marked with a fixed string in video_local_path, keyed by
			// videoID.
			DBUtils utils = new DBUtils(mContext, DbConfig.DB_NAME);
			List<Param> params = new ArrayList<Param>();
			params.add(new Param("video_local_path", "已下载"));
			utils.updateById(SchoolVideoRecommendAttr.class.getSimpleName().toLowerCase(), "video_id", videoID, params);
			utils.closeDb();
			Message message = mHandler.obtainMessage();
			message.what = 0;
			mHandler.sendMessage(message);
		}

		@Override
		public void cancel() {
			Message message = mHandler.obtainMessage();
			message.what = 3;
			mHandler.sendMessage(message);
		}

		@Override
		public void singleStart(int currentIndex) {
			Message message = mHandler.obtainMessage();
			message.what = 1;
			message.arg1 = currentIndex + 1;
			mHandler.sendMessage(message);
		}

		@Override
		public void singleComplete(int currentIndex) {
			Message message = mHandler.obtainMessage();
			message.what = 4;
			message.arg1 = currentIndex + 1;
			mHandler.sendMessage(message);
		}

		@Override
		public void progress(int currentIndex, int progress) {
			// Only every 101st progress callback is forwarded. Calls 1 to 100 raise the counter to
			// 100, and the next call makes it 101, sends that call's progress and resets the
			// counter to 0.
			mProgress++;
			if (mProgress > 100) {
				mProgress = 0;
				Message message = mHandler.obtainMessage();
				message.what = 2;
				message.arg1 = progress;
				mHandler.sendMessage(message);
			}
		}

		/**
		 * Finish and cancel both send message 3, so the panel is hidden either way.
		 */
		@Override
		public void finish() {
			Message message = mHandler.obtainMessage();
			message.what = 3;
			mHandler.sendMessage(message);
		}

		@Override
		public void error() {

		}
	}

}
