/*
 * Navigation wrappers that start an activity, sometimes finish the current one, and set the enter
 * and exit animations with overridePendingTransition. That call must come right after
 * startActivity or finish to apply to that switch.
 */
package meng.bao.show.cc.cshl.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import meng.bao.show.cc.cshl.R;

/**
 * Moves between screens with the app's slide animations.
 */
public class ViewCtrl {

	/**
	 * Opens cls on top of the current screen.
	 */
	public static void to(Activity activity, Context context, Class<?> cls) {
		activity.startActivity(new Intent(context, cls));
		transition(activity);
	}

	/**
	 * Goes back to cls, closing the screens above it (and the current one).
	 */
	public static void backto(Activity activity, Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// CLEAR_TOP finishes the activities above an existing cls instance in the task and brings
		// that instance forward; if there is none, a new one starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
		// Going back uses the platform's left and right slides, the mirror of the app's forward
		// animation.
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * Opens cls as the only screen of a new task.
	 */
	public static void toandclear(Activity activity, Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// CLEAR_TASK works only together with NEW_TASK; the pair empties the task before cls
		// starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
		transition(activity);
	}

	/**
	 * The forward animation, called right after starting a screen.
	 */
	public static void transition(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
