/*
 * Displays one message in the error layout, taken either from a string resource id or from a plain
 * string, with a close button that dismisses it.
 */
package meng.bao.show.cc.cshl.singachina.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import meng.bao.show.cc.cshl.R;

public class ErrorDialog extends Dialog {

	private Context mContext;
    private TextView tv_error;
    private int mMsg=0;
    private String mSmsg;
	
	public ErrorDialog(Context context, int theme,int msg) {
		super(context, theme);
		this.mContext = context;
		this.mMsg=msg;
	}
	
	public ErrorDialog(Context context, int theme,String msg) {
		super(context, theme);
		this.mContext = context;
		this.mSmsg=msg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_error);
		
		
		tv_error=(TextView)findViewById(R.id.tv_errormsg);
		// A non-zero resource id takes precedence; the String constructor leaves mMsg at 0, so its
		// text is used. Passing id 0 to the int constructor falls back to mSmsg, which that
		// constructor never sets.
		if(mMsg!=0)
		{
			tv_error.setText(mMsg);
		}
		else
		{
			tv_error.setText(mSmsg);
		}
		
		Button btn_close=(Button)findViewById(R.id.btn_setting_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				dismiss();
			}
		});
		
	}  
	
}
