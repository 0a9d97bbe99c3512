/*
 * Plays one Video passed in the intent under the key "video" and shows its title in the navigation
 * bar. onCreate reads the extra before the bar and the player are set up, because both read
 * mVideo. The player shows the thumbnail while it loads and then plays the video URL. It is
 * paused, stopped and released as the activity pauses, stops and is destroyed.
 */
package meng.bao.show.cc.cshl.ui.activity.jg;

import android.os.Bundle;
import android.widget.LinearLayout;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.Video;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.media.VideoPlayer;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;

/**
 * 机构视频播放：播放机构简介里点中的视频（v_content 为视频地址，v_suoluetu 为缩略图）
 */
public class OrgVideoPlayActivity extends ActionBarActivity {

	private VideoPlayer mVideoPlayer;

	private Video mVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_video_play);
		getDataFromIntent();
		initNavigationBar();
		init();
	}

	private void getDataFromIntent() {
		// The caller must put a Serializable Video under "video"; initNavigationBar and init both
		// read it.
		mVideo = (Video) getIntent().getSerializableExtra("video");
	}

	private void initNavigationBar() {
		setLeftType(NavigationBar.Type.LEFT_BACK);
		setRightType(NavigationBar.Type.RIGHT_HIDE);
		setTitle(mVideo.getV_title());
		setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
	}

	private void init() {
		// 与视频播放界面相同的 720:408 比例
		int height = ScreenUtils.getHeighByScale(720, 408, mContext);
		// The player spans the full width, with its height derived from that ratio.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		mVideoPlayer = (VideoPlayer) findViewById(R.id.vp_org_video);
		mVideoPlayer.setLayoutParams(params);
		// The thumbnail URL is set before the video URL, so there is something to show while the
		// video loads.
		mVideoPlayer.setLoadingImage(mVideo.getV_suoluetu());
		mVideoPlayer.setVideoUrl(mVideo.getV_content());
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
			// Back only finishes the activity; onPause, onStop and onDestroy then pause, stop and
			// release the player.
			finish();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing keeps the position while the screen is covered.
		mVideoPlayer.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mVideoPlayer.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, as the last step of the player's lifecycle here.
		mVideoPlayer.releaseVideo();
	}
}
