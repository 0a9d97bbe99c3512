/*
 * Wires six buttons of dialog_setting: close, notification settings, privacy, feedback, about and
 * sign out. Every entry dismisses first and then starts its screen through ViewCtrl or an intent
 * on the owning activity, so the dialog is gone when the user comes back. The two web pages also
 * use their webaction number as the request code. Sign-out runs only from the listener of a
 * confirmation Msgbox.
 */
package meng.bao.show.cc.cshl.singachina.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.singachina.AboutActivity;
import meng.bao.show.cc.cshl.singachina.SettingNotificationActivity;
import meng.bao.show.cc.cshl.singachina.WebActionActivity;
import meng.bao.show.cc.cshl.singachina.action.SignOut;

/**
 * The settings: push notifications, privacy (webaction 903), feedback (webaction 904), about, and
 * sign out after a confirmation. Each entry closes the dialog and does what the same button of the
 * Me tab does. mContext must be an Activity.
 */
public class SettingDialog extends Dialog {

	/**
	 * Must be an Activity, because every entry except close casts it to start a screen.
	 */
	private Context mContext;

	public SettingDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_setting);

		Button btn_close=(Button)findViewById(R.id.btn_setting_close);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		Button btn_notification=(Button)findViewById(R.id.btn_setting_notification);
		btn_notification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				ViewCtrl.to((Activity) mContext, mContext, SettingNotificationActivity.class);
			}
		});

		Button btn_privacy=(Button)findViewById(R.id.btn_setting_privacy);
		btn_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(mContext, WebActionActivity.class);
				// The request code matches the webaction value, so the activity's result handler
				// can tell privacy (903) from feedback (904).
				intent.putExtra("webaction", 903);
				((Activity) mContext).startActivityForResult(intent, 903);
				ViewCtrl.transition((Activity) mContext);
			}
		});

		Button btn_feedback=(Button)findViewById(R.id.btn_setting_feedback);
		btn_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(mContext, WebActionActivity.class);
				intent.putExtra("webaction", 904);
				((Activity) mContext).startActivityForResult(intent, 904);
				ViewCtrl.transition((Activity) mContext);
			}
		});

		Button btn_about=(Button)findViewById(R.id.btn_setting_about);
		btn_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				ViewCtrl.to((Activity) mContext, mContext, AboutActivity.class);
			}
		});

		Button btn_signout=(Button)findViewById(R.id.btn_setting_signout);
		btn_signout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing before the Msgbox opens keeps the confirmation from being stacked
				// over this dialog.
				dismiss();
				new Msgbox(mContext, R.string.msg_confirm_signout, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// SignOut.signout receives the same context; this dialog is already
						// dismissed by then.
						SignOut.signout(mContext);
					}
				}, true);
			}
		});
	}

}
