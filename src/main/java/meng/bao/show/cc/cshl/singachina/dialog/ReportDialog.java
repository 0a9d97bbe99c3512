/*
 * Dialog with a close button and a submit button. Submit starts WebActionActivity for result with
 * request code 902, passing videoid and commentid, then runs the shared transition and closes. The
 * two constructors differ only in the comment id; with the shorter one mCommentId stays null.
 */
package meng.bao.show.cc.cshl.singachina.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.singachina.WebActionActivity;

/**
 * Asks whether to report a video or a comment. Going on opens the report page (webaction 902)
 * with the video id and/or the comment id; an id left null is not sent.
 */
public class ReportDialog extends Dialog {

	private Context mContext;
	private String mVideoId;
	private String mCommentId;

	public ReportDialog(Context context, int theme, String videoId) {
		super(context, theme);
		this.mContext = context;
		this.mVideoId = videoId;
	}

	public ReportDialog(Context context, int theme, String videoId, String commentId) {
		super(context, theme);
		this.mContext = context;
		this.mVideoId = videoId;
		this.mCommentId = commentId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_report);

		TextView tv_title = (TextView) findViewById(R.id.tv_report_title);
		// The same title is used whether a video or a comment is being reported.
		tv_title.setText(R.string.title_activity_report);

		Button btn_close = (Button) findViewById(R.id.btn_setting_close);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		Button btn_submit = (Button) findViewById(R.id.btn_report_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext must be an Activity, or the cast throws.
				Intent intent = new Intent(mContext, WebActionActivity.class);
				intent.putExtra("webaction", 902);
				intent.putExtra("videoid", mVideoId);
				intent.putExtra("commentid", mCommentId);
				((Activity) mContext).startActivityForResult(intent, 902);
				ViewCtrl.transition((Activity) mContext);
				// The result of request 902 goes to the activity's onActivityResult, since the
				// dialog has no result handler of its own.
				dismiss();
			}
		});
	}
}
