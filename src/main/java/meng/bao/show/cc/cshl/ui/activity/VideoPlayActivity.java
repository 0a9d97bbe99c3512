/*
 * Shows one video with its play and support counts, author details and a paged comment list, and
 * lets a logged-in user support, share, report and comment. onCreate reads the video id from the
 * Intent, then init binds the views and sends two requests: one for the video details and one for
 * the first comment page. The details response fills mAttr and calls refreshUI, which then posts
 * the play-count update. Every server call builds an Http request from a RequestType and Params,
 * and its listener updates views only when JsonParser.checkResult reports no error. Rotation is
 * driven by the player's screen switch and the back key through changeOrientation, and
 * onConfigurationChanged resizes the player.
 */
package meng.bao.show.cc.cshl.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareGridAttr;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareVideoCommentAttr;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.activity.login.LoginActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.PersonalCenterActivity;
import meng.bao.show.cc.cshl.ui.adapter.showsquare.MengShowSquareVideoCommentAdapter;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.image.RoundImageView;
import meng.bao.show.cc.cshl.ui.widget.media.VideoPanelController;
import meng.bao.show.cc.cshl.ui.widget.media.VideoPlayer;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.showsquare.ParseShowSquareVideoPlayCommentList;
import meng.bao.show.cc.cshl.utils.json.showsquare.ParseShowSquareVideoPlayInfo;
import meng.bao.show.cc.cshl.utils.tools.DialogUtil;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.TextUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for its own views and as the pull-to-refresh listener, so
 * refresh and load-more gestures come back to loadCommentData.
 */
public class VideoPlayActivity extends ActionBarActivity implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {

	private static String TAG = VideoPlayActivity.class.getSimpleName();

	private PullToRefreshLayout mPullToRefreshLayout;
	private PullableListView mCommentListView;

	private TextView mPlayNum;
	private TextView mSupportNum;
	private ImageView mSupprotImage;
	private Button mShareBtn;

	private TextView mUserName;
	private TextView mUserContent;
	private TextView mUserCreateTime;
	private TextView mCommentNum;
	/**
	 * Built once in init with a loading placeholder drawable and used by refreshUI to load the
	 * author photo.
	 */
	private ImageDownLoadManager mImageDown;

	private Button mReportBtn;
	private RelativeLayout mNodataRelative;

	/**
	 * Row holding the comment input and send button; it is hidden whenever the screen is in
	 * landscape.
	 */
	private RelativeLayout mCommentEdittext;
	private EditText mEditText;
	private TextView mTextView;

	private VideoPlayer mVideoPlayer;

	// 屏幕宽度
	private int screenWidth;
	// 屏幕高度
	private int screenHeight;

	private RoundImageView mUserImage;

	private MengShowSquareVideoCommentAdapter mCommentAdapter;
	private ArrayList<MengShowSquareVideoCommentAttr> mCommentList;
	/**
	 * Starts as an empty object so that click handlers reading it before loadVideoData answers
	 * have something to read, and is replaced whole by the parsed details.
	 */
	private MengShowSquareGridAttr mAttr;

	/**
	 * Last comment page merged into mCommentList. A refresh resets it to 1, and each successful
	 * load-more asks for currentPage + 1 and then increments it, so after two load-mores it is 3.
	 */
	private int currentPage = 1;

	private int position = 0;
	/**
	 * Read from the Intent extra "videoID" and sent by every request here; it stays null if the
	 * extra is absent.
	 */
	private String videoID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplay);
		// Must run before init, because init sends requests that carry videoID.
		getDataFromIntent();

		initNavigationBar();
		init();
	}

	private void initNavigationBar() {
		hideNavigationBar();
	}

	private void init() {

		// Measured once; onConfigurationChanged reuses these stored values instead of measuring
		// again.
		screenWidth = ScreenUtils.getScreenWidth(mContext);
		screenHeight = ScreenUtils.getScreenHeight(mContext);

		mAttr = new MengShowSquareGridAttr();
		mImageDown = new ImageDownLoadManager(mContext, R.drawable.bg_loading);
		mCommentList = new ArrayList<MengShowSquareVideoCommentAttr>();

		// Player height comes from ScreenUtils using the 720 and 408 pair; the same pair is used
		// again when returning to portrait.
		int imgHeight = ScreenUtils.getHeighByScale(720, 408, mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgHeight);

		mVideoPlayer = (VideoPlayer) findViewById(R.id.vp_play_video);
		mVideoPlayer.setLayoutParams(params);

		mPlayNum = (TextView) findViewById(R.id.videoplay_relative_playnum);
		mSupportNum = (TextView) findViewById(R.id.videoplay_relative_supportnum);
		mSupprotImage = (ImageView) findViewById(R.id.videoplay_relative_supportimage);

		mShareBtn = (Button) findViewById(R.id.videoplay_relative_sharebtn);

		mSupprotImage.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);

		mUserImage = (RoundImageView) findViewById(R.id.tab_mengshowsquare_fragment_gridchild_userphoto);
		mUserName = (TextView) findViewById(R.id.videoplay_user_relative_username);
		mUserContent = (TextView) findViewById(R.id.videoplay_user_relative_usercontent);
		mUserCreateTime = (TextView) findViewById(R.id.videoplay_user_relative_usercreatetime);
		mCommentNum = (TextView) findViewById(R.id.videoplay_video_comment_number);

		mReportBtn = (Button) findViewById(R.id.videoplay_video_comment_reportbtn);
		mReportBtn.setOnClickListener(this);

		mNodataRelative = (RelativeLayout) findViewById(R.id.videoplay_video_comment_nodata_relative);

		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.videoplay_video_comment_conent);
		mPullToRefreshLayout.setOnRefreshListener(this);

		mCommentAdapter = new MengShowSquareVideoCommentAdapter(mContext, mCommentList);
		mCommentListView = (PullableListView) findViewById(R.id.videoplay_video_comment_conent_listview);
		mCommentListView.setAdapter(mCommentAdapter);

		mCommentEdittext = (RelativeLayout) findViewById(R.id.videoplay_video_comment_editrelative);
		mEditText = (EditText) findViewById(R.id.videoplay_video_comment_edittext);
		mTextView = (TextView) findViewById(R.id.videoschool_text_send);
		mTextView.setOnClickListener(this);
		mUserImage.setOnClickListener(this);

		// Both requests are sent together; they update separate views, so their responses may
		// arrive in either order.
		loadVideoData();
		loadCommentData(true);

		// 判断是否是横屏
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		// Covers starting in landscape, because onConfigurationChanged only runs for a rotation
		// after the activity exists.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			mCommentEdittext.setVisibility(View.GONE);
		}
	}

	private void getDataFromIntent() {
		Intent mIntent = getIntent();
		if (mIntent != null) {
			videoID = mIntent.getStringExtra("videoID");
		}
	}

	private void refreshUI() {
		// The play count comes before its label text, while the support label comes before its
		// count and is closed with ")".
		mPlayNum.setText(mAttr.getPlayNum() + PreferUtil.getString(R.string.showsquare_videoplay_playnumtext));
		mSupportNum.setText(PreferUtil.getString(R.string.showsquare_videoplay_supporttext) + mAttr.getSupportNum()
				+ ")");
		mImageDown.displayView(mUserImage, mAttr.getUserPhotoUrl(), null);
		mUserName.setText(mAttr.getUserName());
		mUserContent.setText(mAttr.getTitle());
		mUserCreateTime.setText(TextUtil.factoryTime(mAttr.getCreateTime()));
		mCommentNum.setText("(" + mAttr.getCommentNum() + ")");
		// The loading image uses getVideoURL, while the playable stream uses getVideoPlayURL.
		mVideoPlayer.setLoadingImage(mAttr.getVideoURL());
		mVideoPlayer.setVideoUrl(mAttr.getVideoPlayURL());
		mVideoPlayer.setIVideoPlayerListener(mIVideoPlayerListener);
		// Reports a play once the details are on screen; its response overwrites the play count
		// just set from mAttr.
		initRepare();
	}

	private void initRepare() {
		supportPlayVideo(false);
	}

	private void loadVideoData() {
		// The details body is unwrapped with JsonParser.getData and parsed only when checkResult
		// finds no error; otherwise nothing on screen changes.
		RequestType type = new RequestType("showchangdetails", 0, "showchangdetails.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);

		http.addParams(new Param("v_id", videoID));

		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, R.string.server_data_getexception);
				} else {
					String resultDataString = JsonParser.getData(result);
					boolean isError = JsonParser.checkResult(resultDataString);
					if (!isError) {
						mAttr = (MengShowSquareGridAttr) new ParseShowSquareVideoPlayInfo().parseData(resultDataString);
						refreshUI();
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
	 * Fetches ten comments of type 3. A refresh asks for page 1 and replaces the list, while a
	 * load-more asks for the next page and appends. Each failing path reports FAIL to the finish
	 * call that matches isRefresh.
	 */
	private void loadCommentData(final boolean isRefresh) {
		RequestType type = new RequestType("orglist_tj", 0, "comment_show.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);

		http.addParams(new Param("v_id", videoID));
		// With currentPage at 2, a load-more sends page 3, while a refresh always sends 1.
		http.addParams(new Param("page",
				isRefresh ? String.valueOf(1) : String.valueOf(currentPage + 1)));
		http.addParams(new Param("type", String.valueOf(3)));
		http.addParams(new Param("pagesize", String.valueOf(10)));

		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, R.string.server_data_getexception);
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
						if (isRefresh) {
							// Reset before the size check, so it also happens when the first page
							// is empty.
							currentPage = 1;
							if (mList.size() > 0) {
								// The list field now points at the parsed list, so later appends
								// and posted comments go into this new list.
								mCommentList = mList;
								mCommentAdapter.setAdapter(mCommentList);
								mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							} else {
								// An empty first page replaces the list with the no-data view.
								mPullToRefreshLayout.setVisibility(View.GONE);
								mNodataRelative.setVisibility(View.VISIBLE);
							}
						} else {
							mCommentList.addAll(mList);
							mCommentAdapter.setAdapter(mCommentList);
							mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							// Advances after every successful load-more, including one that
							// returns no rows.
							currentPage++;
						}
					}
				}
			}

			@Override
			public void onErrorResponse(String result) {
				if (isRefresh) {
					mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				} else {
					mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
			}
		});
		http.request(1);
	}

	/**
	 * Sends one counter update for this video and the current user. A true argument sends
	 * opera_type "dianzan" and comes from the support image click; false sends "bofang" and comes
	 * from initRepare. The counts in the response are written straight into the views.
	 */
	private void supportPlayVideo(final boolean isPlay) {
		RequestType type = new RequestType("orglist_tj", 0, "showchangupdate.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);

		http.addParams(new Param("v_id", videoID));
		// Unlike the click path, the initRepare call reaches here without a login-state check.
		http.addParams(new Param("u_id", MengApp.getInstance().getmUser().getUid()));
		http.addParams(new Param("opera_type", isPlay ? "dianzan" : "bofang"));

		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, R.string.server_data_getexception);
				} else {
					String resultDataString = JsonParser.getData(result);
					boolean isError = JsonParser.checkResult(resultDataString);

					if (!isError) {
						try {
							boolean isSupport = false;
							JSONObject jsonObject = new JSONObject(resultDataString);
							if (!isPlay) {
								// If a key is missing, getString throws JSONException before any
								// view in this branch changes, and the catch below leaves the
								// screen as it was.
								String play = jsonObject.getString("v_bofang");
								mPlayNum.setText(play + PreferUtil.getString(R.string.showsquare_videoplay_playnumtext));
							} else {
								String support = jsonObject.getString("v_dianzan");
								// A "like" value of exactly "0" shows the normal icon; any other
								// value shows the clicked icon.
								if (jsonObject.getString("like").equals("0")) {
									isSupport = false;
								} else {
									isSupport = true;
								}
								
								mSupportNum.setText(PreferUtil.getString(R.string.showsquare_videoplay_supporttext)
										+ support + ")");
								
								if(isSupport){
									mSupprotImage.setBackgroundResource(R.drawable.showsquare_videoplay_support_clicked);
								}else{
									mSupprotImage.setBackgroundResource(R.drawable.showsquare_videoplay_support_normal);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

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
	 * Posts a type-3 comment using the key vid rather than v_id. On success it inserts the comment
	 * parsed from the server at the top of mCommentList, shows the list in place of the no-data
	 * view and clears the input.
	 */
	private void releaseComment(final String content, final String commenter) {
		RequestType type = new RequestType("orglist_tj", 0, "comment_add.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);

		http.addParams(new Param("vid", videoID));
		http.addParams(new Param("content", content));
		http.addParams(new Param("commenter", commenter));
		http.addParams(new Param("type", String.valueOf(3)));

		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, R.string.server_data_getexception);
				} else {
					String resultDataString = JsonParser.getData(result);
					boolean isError = JsonParser.checkResult(resultDataString);

					if (!isError) {
						MengShowSquareVideoCommentAttr arrt = (MengShowSquareVideoCommentAttr) new ParseShowSquareVideoPlayCommentList()
								.parseData(resultDataString);
						mCommentList.add(0, arrt);
						mCommentAdapter.setAdapter(mCommentList);
						mPullToRefreshLayout.setVisibility(View.VISIBLE);
						mNodataRelative.setVisibility(View.GONE);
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
	 * Reports the video with a reason code. Unlike the other calls, it reads the response through
	 * getDataResult: the "data" entry decides the outcome, and on success the "msg" entry is shown
	 * as a toast and the report button switches to its clicked image.
	 */
	private void reportComment(final String uid, final String content) {
		RequestType type = new RequestType("orglist_tj", 0, "report.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);

		http.addParams(new Param("v_id", videoID));
		http.addParams(new Param("u_id", uid));
		http.addParams(new Param("content", content));

		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, R.string.server_data_getexception);
				} else {
					HashMap<String, String> resultMap = JsonParser.getDataResult(result);
					boolean isError = JsonParser.checkResult(resultMap.get("data"));

					if (isError) {
						ToastUtil.show(mContext,
								PreferUtil.getString(R.string.video_play_mediaplay_reportfat));
					} else {
						mReportBtn.setBackgroundResource(R.drawable.showsquare_videoplay_report_clicked);
						ToastUtil.show(mContext, resultMap.get("msg"));
					}
				}
			}

			@Override
			public void onErrorResponse(String result) {
				ToastUtil.show(mContext,
						PreferUtil.getString(R.string.server_data_getexception));
			}
		});
		http.request(1);
	}
	
    /**
     * Sends a task-completion request for the given uid and tag. Success is judged on the
     * response's "code" entry, and only an empty or error response produces a toast.
     */
    public void completeTask(final String tag, final String id) {
        RequestType type = new RequestType(TAG, 0,
                "task_operation.php");
        Http http = new Http(mContext, "http://api.example/mobileserver/", type);

        http.addParams(new Param("uid", id));
        http.addParams(new Param("r_tag", tag));

        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String result) {
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext,
                            "数据为空");
                } else {
                    boolean isError = JsonParser.checkResult(JsonParser
                            .getDataResult(result).get("code"));

                    if (isError) {

                    	ToastUtil.show(mContext,
                                "数据异常");
                    }
                }
            }

            @Override
            public void onErrorResponse(String result) {
            }
        });
        http.request(1);
    }


	@Override
	public void onClick(View arg0) {
		// Every action except opening the author's page first checks that the user's state equals
		// UserInfo.LOGIN, and sends the user to the login page otherwise.
		switch (arg0.getId()) {
		case R.id.tab_mengshowsquare_fragment_gridchild_userphoto:
			Intent intent = new Intent();
			intent.setClass(mContext, PersonalCenterActivity.class);
			// Opens the author's page using the user id from the latest mAttr.
			intent.putExtra("data_id", mAttr.getUserID());
			startActivity(intent);
			break;
		case R.id.videoplay_relative_supportimage:

			if (UserInfo.LOGIN.equals((MengApp.getInstance().getmUser().getState()))) {
				supportPlayVideo(true);
			} else {
				callLoginPage(mContext);
			}
			break;
		case R.id.videoplay_relative_sharebtn:
			
			if (UserInfo.LOGIN.equals(MengApp.getInstance().getmUser().getState())) {

				// The share window gets the current details and the player's loading image; the
				// task request below is sent right after the window is shown.
				MengApp.getInstance()
	            .getShareWindow()
	            .show(arg0, mAttr,mVideoPlayer.getLoadingImage());
			
	            if (MengApp.getInstance().getmUser() != null && MengApp.getInstance().getmUser().getState().equals(UserInfo.LOGIN)) {
					completeTask("4", MengApp.getInstance().getmUser().getUid());
				}
			} else {
				callLoginPage(mContext);
			}
			break;
		case R.id.videoplay_video_comment_reportbtn:

			if (UserInfo.LOGIN.equals((MengApp.getInstance().getmUser().getState()))) {
				DialogUtil.chooseReportContent(mContext, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index of the chosen dialog item is sent as the report content.
						reportComment(MengApp.getInstance().getmUser().getUid(), String.valueOf(which));
					}
				});
			} else {
				callLoginPage(mContext);
			}

			break;
		case R.id.videoschool_text_send:
			String edit = mEditText.getText().toString();
			if (UserInfo.LOGIN.equals(MengApp.getInstance().getmUser().getState())) {
				// Only an exactly empty string is rejected; input made only of spaces is posted.
				if (edit.equals("")) {
					ToastUtil.show(mContext, "评论内容不能为空");
				} else {
					releaseComment(edit, MengApp.getInstance().getmUser().getUid());
					// The keyboard closes and the success toast appears as soon as the request is
					// sent; the list changes only when releaseComment's response arrives.
					closeSysKeyBroad();
					ToastUtil.show(mContext, "评论成功");
				}
			} else {
				ToastUtil.show(mContext, "请登录");
				callLoginPage(mContext);
			}
			break;
		}
	}

	/**
	 * The Intent is built with the given context, but the login page is started from this
	 * activity.
	 */
	public void callLoginPage(Context mContext) {
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * Hides the soft keyboard using the window token of the view that currently has focus.
	 */
	private void closeSysKeyBroad() {
        ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this
                .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is paused here, stopped in onStop and released in onDestroy, following the
		// lifecycle order.
		mVideoPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoPlayer.releaseVideo();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mVideoPlayer.stop();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pulling down reloads page 1; pulling up calls onLoadMore and appends the next page.
		loadCommentData(true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadCommentData(false);
	}

	private boolean isLoand = false;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// In landscape the window goes full screen and the player is sized with the stored width
		// and height swapped. These match the rotated screen when init ran in portrait.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 设置全屏
			getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
					android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			isLoand = true;
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(screenHeight, screenWidth);
			mVideoPlayer.setLayoutParams(p);
			mCommentEdittext.setVisibility(View.GONE);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 取消全屏
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			isLoand = false;
			// Portrait recomputes the height from the current screen width with the 720 and 408
			// pair, while the width uses the stored screenWidth.
			int height = ScreenUtils.getScaleHeight(ScreenUtils.getScreenWidth(mContext), 720, 408);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(screenWidth, height);
			mVideoPlayer.setLayoutParams(p);
			mCommentEdittext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Of the player callbacks, only switchScreen acts: it flips the orientation. stop, play and
	 * pause just return true, and seek does nothing.
	 */
	private VideoPanelController.IVideoPlayerListener mIVideoPlayerListener = new VideoPanelController.IVideoPlayerListener() {
		@Override
		public boolean stop() {
			return true;
		}

		@Override
		public boolean play() {
			return true;
		}

		@Override
		public void seek(int dest) {

		}

		@Override
		public boolean pause() {
			return true;
		}

		@Override
		public void switchScreen(int screenStatus) {
			changeOrientation();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Configuration mConfiguration = this.getResources().getConfiguration();
		// In landscape the back key rotates back to portrait and is consumed instead of closing
		// the activity.
		if(ScreenUtils.getOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE
				&& keyCode == KeyEvent.KEYCODE_BACK){
			changeOrientation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 切换屏幕方向
	 */
	private void changeOrientation(){
		// Requests the opposite of the current orientation; any other orientation value leaves it
		// unchanged.
		int orientation = ScreenUtils.getOrientation(mContext);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
