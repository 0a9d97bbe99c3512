/*
 * Shows a four-page swipeable image guide on first launch and then opens SplashActivity; on later
 * launches it opens SplashActivity at once. An "isFirst" flag read through SharedPrefsUtil, true
 * by default, decides which path runs, and gotoMain sets it to false. MypageChangeListener,
 * attached through the CirclePageIndicator, keeps currentIndex in step with the ViewPager. onTouch
 * reads that index during drags to toggle the button and to leave the guide once the last page is
 * reached.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.ui.widget.welcomeutil.ADPagerAdapter;
import meng.bao.show.cc.cshl.ui.widget.welcomeutil.CirclePageIndicator;

public class WelcomeActivity extends Activity implements View.OnTouchListener {
	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private ADPagerAdapter mPagerAdapter;
	/**
	 * Index of the selected page, updated by MypageChangeListener.
	 */
	private int currentIndex=0;
	private int lastX=0;
	/**
	 * Guards gotoMain so repeated move events on the last page start SplashActivity only once.
	 */
	private boolean locker=true;
	private int size=0;
	private Button btn;
	private int[] bgRes=new int[]{R.drawable.wecome_bg1,R.drawable.wecome_bg2,
	R.drawable.wecome_bg3, R.drawable.wecome_bg4};
	private int flaggingWidth;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcomeactivity);
		btn=(Button) findViewById(R.id.button_gotomain);
		boolean isFirst=SharedPrefsUtil.getValue(this, "isFirst", true);
		if(isFirst){
			DisplayMetrics dm=new DisplayMetrics();		
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        flaggingWidth=dm.widthPixels/3;//屏幕三分之一
			mViewPager=(ViewPager) findViewById(R.id.welcome_viewpager);
			ArrayList<View> views=new ArrayList<View>();
			// The bound 4 matches the length of bgRes; a larger bound would index past it.
			for(int x=0;x<4;x++){
				View view=new ImageView(this);
				view.setBackgroundResource(bgRes[x]);
				views.add(view);
			}
			size=views.size();
			mPagerAdapter=new ADPagerAdapter(this, views);
			mViewPager.setAdapter(mPagerAdapter);
			
			mIndicator=(CirclePageIndicator) findViewById(R.id.welcome_circlepage);
			mIndicator.setListener(new MypageChangeListener());
			mIndicator.setViewPager(mViewPager);
			// With a single page there is nothing to swipe, so the guide leaves after one second;
			// with the four pages built here, the touch listener is used.
			if(views.size()==1){
				Handler handler=new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gotoMain();
					}
				}, 1000);
			}else{
				mViewPager.setOnTouchListener(this);
			}
		}else{
			gotoMain();
		}		
	}
	/**
	 * The next activity is started before finish, and the flag is then cleared so the guide is not
	 * shown again.
	 */
	private void gotoMain(){
		Intent intent=new Intent(WelcomeActivity.this,SplashActivity.class);
		startActivity(intent);
		finish();
		SharedPrefsUtil.putValue(WelcomeActivity.this, "isFirst", false);
	}
	private class MypageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int position) {}		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int arg0) {
			currentIndex=arg0;
		}		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX=(int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// The button is visible only while the page at index 2, the third one, is selected.
			if(currentIndex!=2){
				btn.setVisibility(View.GONE);
			}else{
				btn.setVisibility(View.VISIBLE);
			}
			// With size 4, any move event while index 3 is selected leaves the guide.
			if(currentIndex==size-1&&locker){
				locker=false;
				gotoMain();
			}	
			break;	
		default:
			break;
		}
		// Returning false lets the ViewPager still handle the touch, so swiping keeps working.
		return false;

	}
}
