/*
 * Static helpers that play short rotation animations on a view: a brief shake that pivots on the
 * view's centre, and a one-second quarter turn that stays in place.
 */
package meng.bao.show.cc.cshl.ui.animition;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

public class CommAnimSet 
{
	/**
	 * 抖动动画
	 */
	public static void viewShakeAnim(View v)
	{
		v.clearAnimation();
		AnimationSet animationSet = new AnimationSet(true);
		RotateAnimation rAnimation = new RotateAnimation(0,10,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		RotateAnimation rAnimations = new RotateAnimation(10,0,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rAnimation.setDuration(50);
		rAnimation.setRepeatCount(3);
		rAnimations.setDuration(50);
		animationSet.addAnimation(rAnimation);
		// Neither child has a start offset, so the set starts both rotations together; the first
		// plays one 50 ms pass plus three repeats.
		animationSet.addAnimation(rAnimations);
		v.startAnimation(animationSet);
	}
	
	/**
	 * 画面旋转动画
	 * @param mView
	 */
	public static void rotateView(View mView)
	{
		RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 90.0f,
	            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
	            0.5f);
	    rotateAnimation.setDuration(1000);
	    // fillAfter leaves the view drawn at 90 degrees once the second is over; a later call
	    // starts again from 0.
	    rotateAnimation.setFillAfter(true);
	    mView.startAnimation(rotateAnimation);
	}
}
