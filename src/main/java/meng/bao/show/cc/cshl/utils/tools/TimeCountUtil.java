/*
 * Drives a button through a countdown. Construction captures the button's current label, each tick
 * disables the button and shows the remaining seconds, and the end restores label and clickability
 * unless the activity is finishing. Nothing runs until start() is called.
 */
package meng.bao.show.cc.cshl.utils.tools;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复
 */
public class TimeCountUtil extends CountDownTimer {

	private Activity mActivity;
	private Button mButton;
	private CharSequence mText;

	public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		mActivity = activity;
		mButton = button;
		mText = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setClickable(false);
		mButton.setEnabled(false);
		// Shows whole seconds, truncated: 59 999 ms left shows 59.
		mButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		if (mActivity.isFinishing()) {
			return;
		}
		mButton.setText(mText);
		mButton.setClickable(true);
		mButton.setEnabled(true);
	}
}
