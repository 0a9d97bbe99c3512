/*
 * Shows a four-page image pager the first time the app runs, then opens MainPageActivity. On later
 * launches it goes there straight away; on the first run it goes when the user swipes left on the
 * last page. onCreate reads and then clears the ISFIRST flag and builds the pages. The page-change
 * listener handed to the indicator keeps currentIndex up to date, and onTouch compares it with
 * size - 1.
 */
package meng.bao.show.cc.cshl.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.ui.base.BaseFragmentActivity;
import meng.bao.show.cc.cshl.ui.widget.welcomeutil.ADPagerAdapter;
import meng.bao.show.cc.cshl.ui.widget.welcomeutil.CirclePageIndicator;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseFragmentActivity implements
		View.OnTouchListener {
	private ViewPager mViewPager;
	private ADPagerAdapter mPagerAdapter;
	private CirclePageIndicator mIndicator;
	private int currentIndex = 0;
	private int size;
	private int lastX = 0;
	private int flaggingWidth;
	private boolean locker = true;// 页面切换锁

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// 判断是否第一次加载应用使用
		SharedPreferences settings = getSharedPreferences("version", Context.MODE_PRIVATE);
		// Defaults to true when the key has never been written, so only the very first launch
		// skips the jump to the main page.
		boolean isFirst = settings.getBoolean("ISFIRST", true);
		if (!isFirst) {
			gotoMain();
		}
		// The flag is written as false on each pass through onCreate, so every later launch takes
		// the gotoMain branch above.
		SharedPreferences.Editor editor = getSharedPreferences("version", Context.MODE_PRIVATE)
				.edit();
		editor.putBoolean("ISFIRST", false);
		editor.commit();

		// 页面加载
		mViewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
		ArrayList<View> views = new ArrayList<View>();
		for (int x = 0; x < 4; x++) {
			ImageView view = new ImageView(this);
			switch (x) {
			case 0:
				view.setBackgroundResource(R.drawable.welcome1);
				break;
			case 1:
				view.setBackgroundResource(R.drawable.welcome2);
				break;
			case 2:
				view.setBackgroundResource(R.drawable.welcome3);
				break;
			case 3:
				view.setBackgroundResource(R.drawable.welcome4);
				break;
			}
			views.add(view);
		}

		size = views.size();
		mPagerAdapter = new ADPagerAdapter(this, views);
		mViewPager.setAdapter(mPagerAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.welcome_circlepage);
		mIndicator.setListener(new MypageChangeListener());
		mIndicator.setViewPager(mViewPager);
		// With a single page the screen leaves by itself after 1000 ms; otherwise leaving depends
		// on the swipe test in onTouch.
		if (views.size() == 1) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					gotoMain();
				}
			}, 1000);
		} else {
			mViewPager.setOnTouchListener(this);
		}
	}

	// 跳转至主页面
	private void gotoMain() {
		Intent intent = new Intent(this, MainPageActivity.class);
		startActivity(intent);
		this.finish();
	}

	// 在最后一页向左滑动时跳转至主页面
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records where the finger went down so each move can measure how far it travelled
			// left; e.g. down at x=300 and a move at x=220 gives 80, which must exceed
			// flaggingWidth.
			lastX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastX - event.getX() > flaggingWidth
					&& currentIndex == size - 1) {
				// Move events keep arriving while the finger slides, so locker lets gotoMain run
				// only once.
				if (locker) {
					locker = false;
					gotoMain();
				}
			}
			break;
		}
		// Returning false leaves the event to the ViewPager, so normal paging still works.
		return false;
	}

	private class MypageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			currentIndex = arg0;
		}
	}
}
