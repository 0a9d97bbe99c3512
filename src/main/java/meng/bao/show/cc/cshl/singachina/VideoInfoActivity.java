/*
 * Shows one video passed in through intent extras: its header info, counters and action buttons
 * sit above a single ListView that switches between a paged comment list and a paged list of users
 * who liked it. onCreate reads the extras, runs init to bind views and listeners, then opens the
 * player straight away; without extras it finishes before any of that. Comment and like pages are
 * requested through the shared Volley queue twelve at a time, keyed by the id of the last loaded
 * entry, and the success listeners append into mEntries or mLikeEntries, which back the two
 * adapters. EndlessScrollListener and onResume pick which list to load from the checked radio tab,
 * and the refresh button's enabled state tells the comment listener whether to replace or append.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.action.DeleteComment;
import meng.bao.show.cc.cshl.singachina.action.ViewFlip;
import meng.bao.show.cc.cshl.singachina.adapter.CommentAdapter;
import meng.bao.show.cc.cshl.singachina.adapter.LikeAdapter;
import meng.bao.show.cc.cshl.singachina.auth.Share;
import meng.bao.show.cc.cshl.singachina.dat.CommentEntry;
import meng.bao.show.cc.cshl.singachina.dialog.CommentDialog;
import meng.bao.show.cc.cshl.singachina.dialog.ReportDialog;
import meng.bao.show.cc.cshl.singachina.widget.CircularImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfoActivity extends Activity {

	/**
	 * Video id; this and the other String fields below are copied from the launching intent's
	 * extras in onCreate, and init calls equals on like, favorite and songid, so those extras must
	 * be present.
	 */
	private String vid;
	private String vtitle;
	private String uid;
	private String dtime;
	private String linkurl;
	private NetworkImageView v_image;
	private CircularImageView v_uphoto;
	private TextView v_title;
	private TextView v_uname;
	private TextView v_description;
	private TextView v_comment_total;
	private String commentcount;
	private ImageLoader mImageLoader;
	private ListView mComment;
	/**
	 * Backing list for mAdapter; entry i sits at list position i + 1 because of the one header
	 * view.
	 */
	private ArrayList<CommentEntry> mEntries = new ArrayList<CommentEntry>();
	private CommentAdapter mAdapter;
	/**
	 * Backing list for mLikeAdapter; like rows reuse CommentEntry with empty time and content.
	 */
	private ArrayList<CommentEntry> mLikeEntries = new ArrayList<CommentEntry>();
	private LikeAdapter mLikeAdapter;
	private CommentOnItemClickListener cicl;
	private LikeOnItemClickListener licl;
	private RadioGroup rgs;
	/**
	 * Set by the comment success listener; onResume loads a first comment page only while this and
	 * mInError are both false.
	 */
	private boolean mHasData = false;
	private boolean mInError = false;
	private boolean mLikeHasData = false;
	private boolean mLikeInError = false;
	private String uname;
	private String uphoto;
	private String vthumbmailurl;
	private String videourl;
	private String videoviewcount;
	private String description;
	private String like;
	private String favorite;
	private Button btn_comment;
	private Button btn_comment1;
	private Button btn_refresh;
	private Button btn_favorite;
	private Button btn_share;
	private Button btn_report;
	private Button btn_play;
	private Share share;
	private Dialog dialog_report;
	private ViewFlip vFlip;
	private Button btn_like;
	private String likecount;
	private Dialog dialog_comment;
	private String songid;
	private Button btn_sing;
	/**
	 * Logged-in user id from shared preferences, 0 when none is stored; compared with the video
	 * and comment owners to decide whether delete is offered.
	 */
	private int myuid;
	/**
	 * Kept in fields so the delete confirmation callback, which runs after onContextItemSelected
	 * returns, still has the chosen row and comment id.
	 */
	private AdapterView.AdapterContextMenuInfo info;
	private String cid;
	/**
	 * When true, the next context-menu request gets no items and the flag is reset.
	 */
	private boolean b_menu = false;
	private DeleteComment dc = new DeleteComment(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoinfo);
		// MyVolley must be initialised before getImageLoader is used for the two adapters below.
		MyVolley.init(this);
		// 实例化列表，给列表定义整式接口
		mComment = (ListView) findViewById(R.id.tab_list_comment);
		mAdapter = new CommentAdapter(this, 0, mEntries,
				MyVolley.getImageLoader());
		mLikeAdapter = new LikeAdapter(this, 0, mLikeEntries,
				MyVolley.getImageLoader());
		// 获取参数
		Bundle extras = getIntent().getExtras();
		// 初始化视频详情页面
		if (extras != null) {
			vid = extras.getString("vid");
			vtitle = extras.getString("vtitle");
			uid = extras.getString("uid");
			dtime = extras.getString("dtime");
			linkurl = extras.getString("linkurl");
			commentcount = extras.getString("commentcount");
			uname = extras.getString("uname");
			uphoto = extras.getString("uphoto");
			vthumbmailurl = extras.getString("vthumbmailurl");
			videourl = extras.getString("videourl");
			videoviewcount = extras.getString("videoviewcount");
			description = extras.getString("description");
			like = extras.getString("like");
			favorite = extras.getString("favorite");
			likecount = extras.getString("likecount");
			songid = extras.getString("songid");
			// init binds every view, including btn_play, so it has to run before startPlay at the
			// end of onCreate.
			init();
		} else {
			// Without extras there is no video to show, so the activity closes before init, the
			// context menu or playback are set up.
			finish();
			return;
		}
		myuid = SharedPrefsUtil.getValue(this, "uid", 0);
		MyVolley.init(this);
		// Long-pressing a list row opens the menu built in onCreateContextMenu.
		registerForContextMenu(mComment);
		// Playback starts as soon as the page opens, and the shown play count is raised at the
		// same time.
		startPlay();
	}

	/**
	 * 上下文菜单，用来实现删除等功能
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// MenuInflater需要Activity传递过去
		MenuInflater inflater = getMenuInflater();
		// A pending b_menu suppresses exactly one menu and is then cleared.
		if (b_menu) {
			b_menu = false;
		} else {
			// 只有视频上传者或评论者本人才显示删除
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// No items are added for the like tab or the header row, so Android shows no menu for
			// them.
			if (rgs.getCheckedRadioButtonId() == R.id.rb_tab_like
					|| info.position < mComment.getHeaderViewsCount()) {
				return;
			}
			inflater.inflate(R.menu.menu_comment_more, menu);
			// position - 1 turns the list position into an mEntries index by skipping the single
			// header; the first comment is at position 1 and index 0.
			int commenter_uid = Integer.parseInt(mEntries.get(info.position - 1)
					.getUid());
			System.out.println("video_uid=" + uid + " commenter_uid="
					+ commenter_uid+" myuid="+myuid);
			// Delete shows when the viewer uploaded the video or wrote the comment; uid and the
			// commenter id are parsed as ints, so non-numeric values throw.
			if (Integer.parseInt(uid) == myuid || myuid == commenter_uid) {
				menu.findItem(R.id.menu_btn_deletecomment).setVisible(true);
			} else {
				menu.findItem(R.id.menu_btn_deletecomment).setVisible(false);
			}
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
		case R.id.menu_btn_reportcomment:
			// Report targets only the comment under the long-pressed row.
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			cid = mEntries.get(info.position - 1).getCid();
			dialog_report = new ReportDialog(this, R.style.SettingDialog, null,
					cid);
			dialog_report.show();
			ret = true;
			break;
		case R.id.menu_btn_deletecomment:
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			cid = mEntries.get(info.position - 1).getCid();
			// Deletion waits for confirmation; the callback sends the delete request, then drops
			// the row locally and refreshes the adapter without waiting for the server.
			new Msgbox(this, R.string.msg_confirm_delete_comment,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							dc.delete(cid);
							mEntries.remove(info.position - 1);
							mAdapter.notifyDataSetChanged();
						}
					}, true);
			ret = true;
			break;
		case R.id.menu_btn_report:
			// Reporting the whole video goes through WebActionActivity, with 902 passed both as
			// the webaction extra and as the request code.
			Intent intent = new Intent(this, WebActionActivity.class);
			intent.putExtra("webaction", 902);
			intent.putExtra("videoid", vid);
			startActivityForResult(intent, 902);
			ViewCtrl.transition(this);
			ret = true;
			break;
		default:
			ret = super.onContextItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 切换回到评论页显示评论列表
		if (rgs.getCheckedRadioButtonId() == R.id.rb_tab_comment) {
			if (!mHasData && !mInError) {
				loadPage();
			}
		} else if (rgs.getCheckedRadioButtonId() == R.id.rb_tab_like) {
			if (!mLikeHasData && !mLikeInError) {
				loadLike();
			}
		}
	}

	/**
	 * 开始播放视频，并且对播放次数+1
	 */
	private void startPlay() {
		Intent intent = new Intent(this, PlayVideoActivity.class);
		intent.putExtra("videourl", videourl);
		intent.putExtra("vid", vid);
		// After launching the player the count on btn_play is parsed and raised by one locally,
		// e.g. "37" becomes "38"; the text must be a plain integer or parseInt throws.
		startActivityForResult(intent, 1);
		// 对播放次数+1
		btn_play.setText(String.valueOf(Integer.parseInt(btn_play.getText()
				.toString()) + 1));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 初始化页面，定义所有的按钮和列表的弹出框
	 */
	private void init() {
		cicl = new CommentOnItemClickListener();
		licl = new LikeOnItemClickListener();
		// The header is the first list row, which is why the menu and scroll code offset positions
		// and counts by one.
		mComment.addHeaderView(LayoutInflater.from(this).inflate(
				R.layout.header_videoinfo, null, false));
		// 视频信息的缩略图
		v_image = (NetworkImageView) findViewById(R.id.videoinfo_Item_Image);
		// 视频导演的头像
		v_uphoto = (CircularImageView) findViewById(R.id.videoinfo_Item_Uphoto);
		v_title = (TextView) findViewById(R.id.videoinfo_Item_Title);
		v_uname = (TextView) findViewById(R.id.videoinfo_Item_Uname);
		v_description = (TextView) findViewById(R.id.videoinfo_Item_Description);
		MyVolley.init(this);
		mImageLoader = MyVolley.getImageLoader();
		v_image.setImageUrl(vthumbmailurl, mImageLoader);
		v_uphoto.setImageUrl(uphoto, mImageLoader);
		v_uphoto.setErrorImageResId(R.drawable.photo_default);
		// 头像点击后转跳到该导演信息页面
		v_uphoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoInfoActivity.this,
						UserInfoActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("uname", uname);
				intent.putExtra("uphoto", uphoto);
				startActivityForResult(intent, 1);
				ViewCtrl.transition(VideoInfoActivity.this);
			}
		});
		// Tapping the thumbnail plays the video again and raises the shown count the same way
		// startPlay does.
		v_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoInfoActivity.this,
						PlayVideoActivity.class);
				intent.putExtra("videourl", videourl);
				intent.putExtra("vid", vid);
				startActivityForResult(intent, 1);
				// 对播放次数+1
				btn_play.setText(String.valueOf(Integer.parseInt(btn_play
						.getText().toString()) + 1));
			}
		});
		v_title.setText("《" + vtitle + "》");
		v_uname.setText("导演：" + uname);
		v_description.setText(description);
		// 头部tab选择事件(头部中间)
		rgs = (RadioGroup) findViewById(R.id.rb_tab_videoinfo_group);
		// Switching tabs clears the target list, swaps the adapter on the same ListView, installs
		// a fresh EndlessScrollListener so its page counters start over, and loads from start id 0
		// because the list is now empty.
		rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_tab_comment) {
					mEntries.clear();
					mComment.setAdapter(mAdapter);
					mComment.setOnScrollListener(new EndlessScrollListener());
					mComment.setOnItemClickListener(cicl);
					loadPage();
				} else if (checkedId == R.id.rb_tab_like) {
					mLikeEntries.clear();
					mComment.setAdapter(mLikeAdapter);
					mComment.setOnScrollListener(new EndlessScrollListener());
					mComment.setOnItemClickListener(licl);
					loadLike();
				}
			}
		});
		// No load is made here; onResume requests the first page for whichever tab is checked.
		mComment.setAdapter(mAdapter);
		mComment.setOnScrollListener(new EndlessScrollListener());
		mComment.setOnItemClickListener(cicl);
		vFlip = new ViewFlip(this);
		// 喜欢按钮
		btn_like = (Button) findViewById(R.id.btn_vi_like);
		btn_like.setText(likecount);
		btn_like.setOnClickListener(new View.OnClickListener() {
			// 喜欢按钮，调用喜欢类
			@Override
			public void onClick(View v) {
				vFlip.like(btn_like, vid);
			}
		});
		// 判断视频是否喜欢
		if (like.equals("1")) {
			Drawable top = getResources().getDrawable(
					R.drawable.scnp_videoinfo_btn_like);
			btn_like.setCompoundDrawablesWithIntrinsicBounds(null, top, null,
					null);
			btn_like.setTag(1);
		} else {
			Drawable top = getResources().getDrawable(
					R.drawable.scnp_videoinfo_btn_like_pressed);
			btn_like.setCompoundDrawablesWithIntrinsicBounds(null, top, null,
					null);
			btn_like.setTag(0);
		}
		// 评论总数
		v_comment_total = (TextView) findViewById(R.id.tv_vi_commentTotal);
		v_comment_total.setText("全部评论（" + commentcount + "）");
		btn_report = (Button) findViewById(R.id.btn_vi_report);
		btn_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 投诉对话框
				dialog_report = new ReportDialog(VideoInfoActivity.this,
						R.style.SettingDialog, vid);
				dialog_report.show();
			}
		});

		btn_refresh = (Button) findViewById(R.id.btn_vi_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabling the button marks a refresh: loadPage then starts from id 0, and the
				// success listener clears the old comments before refilling; both listeners
				// re-enable it.
				view.setEnabled(false);
				loadPage();
			}
		});

		// 翻唱按钮
		btn_sing = (Button) findViewById(R.id.btn_vi_sing);
		// The sing button is hidden here, so its listener below runs only if it is made visible.
		btn_sing.setVisibility(Button.GONE);
		btn_sing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 判断歌曲是否下载好了，没有就提示
				if (!songid.equals("0")) {
					String sDir = getExternalCacheDir() + "/Song/" + songid;
					File songdir = new File(sDir);
					if (songdir.exists()) {
						// 翻唱录制
						Intent intent = new Intent(VideoInfoActivity.this,
								MRecActivity.class);
						intent.putExtra("songid", songid);
						VideoInfoActivity.this.startActivityForResult(intent, 1);
						overridePendingTransition(0, 0);
					} else {
						// 因为歌没下载好，所以提示
						new ToastBox(VideoInfoActivity.this, "本首歌曲没有下载，请先下载。", true);
					}
				} else {
					// 无伴奏录制
					Intent intent = new Intent(VideoInfoActivity.this,
							MRecActivity.class);
					intent.putExtra("songid", "0");
					VideoInfoActivity.this.startActivityForResult(intent, 1);
					overridePendingTransition(0, 0);
				}
			}
		});

		btn_play = (Button) findViewById(R.id.btn_vi_play);
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(VideoInfoActivity.this,
						PlayVideoActivity.class);
				intent.putExtra("videourl", videourl);
				intent.putExtra("vid", vid);
				startActivityForResult(intent, 1);
				// 播放按钮后，对播放次数+1
				btn_play.setText(String.valueOf(Integer.parseInt(btn_play
						.getText().toString()) + 1));
			}
		});
		// startPlay and the play listeners parse this text as the current play count.
		btn_play.setText(videoviewcount);

		btn_comment = (Button) findViewById(R.id.btn_vi_comment);
		btn_comment1 = (Button) findViewById(R.id.btn_vi_comment1);
		btn_comment.setText(commentcount);
		// Both comment buttons open the same comment dialog for this video.
		btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 评论对话框
				dialog_comment = new CommentDialog(VideoInfoActivity.this,
						R.style.SettingDialog, vid);
				dialog_comment.show();
			}
		});
		btn_comment1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 评论对话框
				dialog_comment = new CommentDialog(VideoInfoActivity.this,
						R.style.SettingDialog, vid);
				dialog_comment.show();
			}
		});

		btn_favorite = (Button) findViewById(R.id.btn_vi_favorite);
		btn_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vFlip.favorite(btn_favorite, vid);
			}
		});
		// 是否收藏
		if (favorite.equals("1")) {
			btn_favorite.setBackgroundResource(R.drawable.btn_favorited);
			btn_favorite.setTag(1);
		} else {
			btn_favorite.setBackgroundResource(R.drawable.btn_favorite);
			btn_favorite.setTag(0);
		}

		share = new Share(this);
		btn_share = (Button) findViewById(R.id.btn_vi_share);
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the video's link, thumbnail and title.
				share.showOnekeyshare(null, false, linkurl, vthumbmailurl,
						vtitle);
			}
		});
	}

	private void loadPage() {
		RequestQueue queue = MyVolley.getRequestQueue();
		String startId = "0";
		// The last loaded comment id is the paging cursor, except during a refresh (button
		// disabled) or with an empty list, when "0" asks for the first page.
		if (btn_refresh.isEnabled() && mEntries.size() > 0) {
			startId = mEntries.get(mEntries.size() - 1).getCid();
		}
		NetworkComm nc = new NetworkComm(this);
		nc.setAction("getcomment");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("vid", vid);
			// Each request asks for at most 12 items; the like request uses the same size.
			jsonObject.put("results_page_size", 12);
			jsonObject.put("start_id", startId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nc.setData(jsonObject);

		// The request is queued on the shared Volley queue, and the response arrives in the
		// listeners below on the main thread.
		JsonArrayRequest myReq = new JsonArrayRequest(nc.generate(true),
				createMyReqSuccessListener(), createMyReqErrorListener());
		queue.add(myReq);
	}

	private void loadLike() {
		RequestQueue queue = MyVolley.getRequestQueue();
		String startId = "0";
		// Likes use the same cursor rule but have no refresh case.
		if (mLikeEntries.size() > 0) {
			startId = mLikeEntries.get(mLikeEntries.size() - 1).getCid();
		}
		NetworkComm nc = new NetworkComm(this);
		nc.setAction("getlike");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("vid", vid);
			jsonObject.put("results_page_size", 12);
			jsonObject.put("start_id", startId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nc.setData(jsonObject);

		JsonArrayRequest myReq = new JsonArrayRequest(nc.generate(true),
				createLikeMyReqSuccessListener(), createMyReqErrorListener());
		queue.add(myReq);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	private Response.Listener<JSONArray> createMyReqSuccessListener() {
		return new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				int arycount;
				JSONObject entry;
				// Set on any response, even an empty array, so onResume will not load this tab
				// again afterwards.
				mHasData = true;
				// A JSONException ends processing silently: rows added before it stay, but the
				// adapter is not notified and the refresh button is not re-enabled.
				try {
					arycount = response.length();
					// 刷新按钮不可用，说明刷新事件触发，clear所有数据
					if (!btn_refresh.isEnabled()) {
						mEntries.clear();
					}
					// 填充数据
					for (int i = 0; i < arycount; i++) {
						entry = response.getJSONObject(i);
						if (null != entry) {
							// Field mapping: commenter becomes the uid, and id becomes the cid
							// that loadPage uses as its next cursor.
							mEntries.add(new CommentEntry(entry
									.getString("commenter"), entry
									.getString("commentername"), entry
									.getString("user_photo_url"), entry
									.getString("createtime"), entry
									.getString("content"), entry.getString("id")));
						}
					}
					mAdapter.notifyDataSetChanged();
					// Re-enabling refresh makes later loadPage calls append from the last cid
					// instead of restarting.
					btn_refresh.setEnabled(true);
				} catch (JSONException e) {
				}
			}
		};
	}

	private Response.Listener<JSONArray> createLikeMyReqSuccessListener() {
		return new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				int arycount;
				JSONObject entry;
				// Like results are only appended; the list is cleared only by the tab switch.
				mLikeHasData = true;
				try {
					arycount = response.length();
					// 填充数据
					for (int i = 0; i < arycount; i++) {
						entry = response.getJSONObject(i);
						if (null != entry) {
							// liker becomes the uid and id the cid used as the next like cursor;
							// time and content are left empty.
							mLikeEntries.add(new CommentEntry(entry
									.getString("liker"), entry
									.getString("likername"), entry
									.getString("user_photo_url"), "", "", entry
									.getString("id")));
						}
					}
					mLikeAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Re-enabled on every failure so a refresh can be retried; a ParseError shows no
				// toast, so an unreadable body is silently ignored.
				btn_refresh.setEnabled(true);
				if (!(error instanceof ParseError)) {
					new ToastBox(VideoInfoActivity.this,
							R.string.msg_error_network, true);
				}
			}
		};
	}

	class LikeOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The header row yields null here because it was added without data.
			CommentEntry pe = (CommentEntry) parent.getItemAtPosition(position);
			if (pe == null) {
				return;
			}
			Intent intent = new Intent(VideoInfoActivity.this,
					UserInfoActivity.class);
			intent.putExtra("uid", pe.getUid());
			intent.putExtra("uname", pe.getNickname());
			intent.putExtra("uphoto", pe.getPhotoUrl());
			startActivityForResult(intent, 1);
			ViewCtrl.transition(VideoInfoActivity.this);
		}
	}

	class CommentOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Tapping a comment only logs its commenter id.
			CommentEntry pe = (CommentEntry) parent.getItemAtPosition(position);
			if (pe == null) {
				return;
			}
			System.out.println(pe.getUid());
		}
	}

	public class EndlessScrollListener implements AbsListView.OnScrollListener {

		/**
		 * How many rows from the end of the list trigger the next page.
		 */
		private int visibleThreshold = 5;
		private int currentPage = 0;
		private int previousTotal = 0;
		/**
		 * Starts true so the first page counts as in flight; it turns false once the item count
		 * grows past previousTotal.
		 */
		private boolean loading = true;

		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 不计列表头部
			if (totalItemCount > 0) {
				// Counts exclude the header row so they match the entry list size.
				totalItemCount--;
			}

			if (visibleItemCount > 0) {
				visibleItemCount--;
			}

			// An emptied list, as after a tab switch clears entries, resets the baseline so the
			// next page is detected.
			if (totalItemCount == 0) {
				this.previousTotal = 0;
			}

			// A grown count means the pending page arrived, e.g. 13 rows with header give 12 > 0,
			// so previousTotal becomes 12 and currentPage 1.
			if (loading && (totalItemCount > previousTotal)) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage++;
			}

			// With 12 entries, 7 visible after the header adjustment and firstVisibleItem 0, 12 -
			// 7 = 5 <= 0 + 5, so the next page loads and loading stays true until the count
			// exceeds 12.
			if (!loading
					&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				// 接近列表底部时加载下一页
				if (rgs.getCheckedRadioButtonId() == R.id.rb_tab_comment) {
					loadPage();
				} else if (rgs.getCheckedRadioButtonId() == R.id.rb_tab_like) {
					loadLike();
				}
				loading = true;
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		/**
		 * Number of pages this listener has seen arrive since it was installed.
		 */
		public int getCurrentPage() {
			return this.currentPage;
		}
	}
}
