/*
 * Previews the recorded video at output.mp4 in the external cache directory and submits it, with a
 * title and description, through SubmitFlip. init_player sizes a VideoView to the screen width. A
 * touch on the video or a tap on the play image toggles playback, and the image shows again on
 * pause or completion. The upload menu item calls upload_submit, which turns SubmitFlip's status
 * code into a message box. init_switchs hides the Facebook and Twitter share rows.
 */
package meng.bao.show.cc.cshl.singachina;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.GActivity;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.singachina.action.ShareAuth;
import meng.bao.show.cc.cshl.singachina.action.SubmitFlip;

public class UploadFlipActivity extends GActivity {
	private Switch pt_moments, pt_weibo, pt_twitter, pt_facebook;
	private ShareAuth sa;

	private VideoView video_player_view;
	private ImageView btn_play;
	private String videourl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadflip);
		init_player();
		init_switchs();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home goes back to CreateFlipActivity through ViewCtrl.backto.
				ViewCtrl.backto(this, this, CreateFlipActivity.class);
				break;
			case R.id.btn_upload_submit:
				upload_submit();
				break;
			default:
				ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_upload, menu);
		return true;
	}
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void init_player() {
		video_player_view = (VideoView) findViewById(R.id.video_player_view);
		// The same path is passed to SubmitFlip in upload_submit, so the file uploaded is the one
		// previewed.
		videourl = getExternalCacheDir() + "/" + "output.mp4";

		// 设置播放加载路径
		video_player_view.setVideoPath(videourl);

		DisplayMetrics display = getResources().getDisplayMetrics();
		int width = display.widthPixels;
		width = width - 16;
		// Keeps a 4:3 frame 16 px narrower than the screen; a 1080 px screen gives a width of 1064
		// and a height of (1064/4)*3 = 798 with integer division.
		int height = ((width / 4) * 3);
		LinearLayout.LayoutParams videoviewlp = new LinearLayout.LayoutParams(width, height);
		video_player_view.setLayoutParams(videoviewlp);// 设置VideoView的大小
		video_player_view.invalidate();
		video_player_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press toggles playback; returning true below consumes every event of
				// the gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (video_player_view.isPlaying()) {
						video_player_view.pause();
						btn_play.setVisibility(View.VISIBLE);
					} else {
						btn_play.setVisibility(View.GONE);
						video_player_view.start();
					}
				}
				return true;
			}
		});
		video_player_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				btn_play.setVisibility(View.VISIBLE);
			}
		});
		video_player_view.seekTo(1);
		// Looked up after the listeners above are set; they read btn_play only when touched or
		// when playback finishes, by which time it is assigned.
		btn_play = (ImageView) findViewById(R.id.btn_upload_play);
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides the tapped overlay image itself, then starts playback.
				arg0.setVisibility(View.GONE);
				video_player_view.start();
			}
		});
	}

	private void upload_submit() {
		int sflip_status = -1;
		EditText title = (EditText) findViewById(R.id.upload_title);
		EditText description = (EditText) findViewById(R.id.upload_description);
		SubmitFlip sflip = new SubmitFlip(this, this);
		// Status 200 shows nothing, each listed error code shows its message, and any other code
		// falls through without a message.
		sflip_status = sflip.execSubmitflip(title.getText().toString(), description.getText().toString(), videourl);
		switch (sflip_status) {
			case 200:
				break;
			case 801:
				new Msgbox(this, R.string.msg_entertext);
				break;
			case 805:
				new Msgbox(this, R.string.msg_not_valid_title);
				break;
			case 806:
				new Msgbox(this, R.string.msg_not_valid_description);
				break;
			case 820:
				new Msgbox(this, R.string.msg_not_valid_usertoken);
				break;
		}

	}

	private void init_switchs() {
		pt_moments = (Switch) findViewById(R.id.upload_switch_postto_wechat_moments);
		pt_weibo = (Switch) findViewById(R.id.upload_switch_postto_weibo);
		pt_facebook = (Switch) findViewById(R.id.upload_switch_postto_facebook);
		pt_twitter = (Switch) findViewById(R.id.upload_switch_postto_twitter);

		TableRow row = (TableRow) findViewById(R.id.switchrow_wechat_moments);
		TableRow row1 = (TableRow) findViewById(R.id.switchrow_weibo);
		TableRow tr_twitter = (TableRow) findViewById(R.id.switchrow_twitter);
		TableRow tr_facebook = (TableRow) findViewById(R.id.switchrow_facebook);
		View tl_weibo = findViewById(R.id.switchline_weibo);
		View tl_twitter = findViewById(R.id.switchline_twitter);

		// Only the Facebook and Twitter rows and the Twitter divider are hidden; the WeChat
		// Moments and Weibo rows keep their layout visibility.
		tr_facebook.setVisibility(View.GONE);
		tr_twitter.setVisibility(View.GONE);
		tl_twitter.setVisibility(View.GONE);


	}
	@Override
	public void onResume(){
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics session covers only the time the
		// activity is in the foreground.
		MobclickAgent.onResume(this);

	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
