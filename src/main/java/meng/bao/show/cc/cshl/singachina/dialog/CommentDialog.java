/*
 * Lets a logged-in user post a text comment on one video whose id is fixed at construction. The
 * send button runs send_comment, which checks for a stored uid, then checks the minimum length,
 * then sends the comment through NetworkComm and the shared Volley queue as a JSON request.
 * Results are reported with an ErrorDialog or a toast. After sending, the comment dialog closes
 * itself only when the reply status is "1".
 */
package meng.bao.show.cc.cshl.singachina.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDialog extends Dialog {

	private Context mContext;
	private EditText et_comment;
	private String videoid=null;
	
	public CommentDialog(Context context, int theme,String vid) {
		super(context, theme);
		this.mContext = context;
		videoid=vid;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_comment);
		
		et_comment=(EditText)findViewById(R.id.et_comment);
		
		Button btn_close=(Button)findViewById(R.id.btn_setting_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				dismiss();
			}
		});
		
		Button btn_send=(Button)findViewById(R.id.btn_sendreport);
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				send_comment();
			}
		});
		
	}  
	
	
	private void send_comment()
	{
		// A stored uid of 0, which is also the default when none is stored, means not logged in,
		// so nothing is sent.
		int myuid=SharedPrefsUtil.getValue(mContext, "uid", 0);
		if(myuid==0)
		{
			Dialog dialog_error = new ErrorDialog(mContext, R.style.SettingDialog,R.string.text_rec_error_nologin);
			dialog_error.show();
		}
		else
		{

			String comment_text=et_comment.getText().toString().trim();
			
			// Length is counted after trimming: "  abc " counts as 3 and is rejected, while "good"
			// counts as 4 and is sent.
			if(comment_text.length()>=4)
			{
				
				NetworkComm nc = new NetworkComm(mContext);
				nc.setAction("comment");
				
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("vid", videoid);
					jsonObject.put("text", comment_text);

				} catch (JSONException e) {
					e.printStackTrace();
				}
	
				nc.setData(jsonObject);
								
				RequestQueue queue = MyVolley.getRequestQueue();
	
				// The request body is null, so Volley sends this as a GET to the URL built by
				// generate(true).
				queue.add(new JsonObjectRequest(nc.generate(true), null, new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject s) {
						
						String status = null;
						try {
							// If the reply has no status field, status stays null and the failure
							// branch runs, because "1".equals(null) is false.
							status = s.getString("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
	
						if ("1".equals(status)) {
							
							dismiss();
							Dialog dialog_error = new ErrorDialog(mContext, R.style.SettingDialog,R.string.text_sent);
							dialog_error.show();		
						}
						else
						{
							Dialog dialog_error = new ErrorDialog(mContext, R.style.SettingDialog,R.string.text_send_comment_error);
							dialog_error.show();		
						}
	
											
					}
				},																	
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
	
						// Parse errors show nothing; any other error shows a network-error toast.
						if (error instanceof ParseError) {
	
						} else {
							
							new ToastBox(mContext, R.string.msg_error_network, true);
							
						}
					}
				}));
	
			}
			else
			{
				
				Dialog dialog_error = new ErrorDialog(mContext, R.style.SettingDialog,R.string.text_textlengthtooshort);
				dialog_error.show();		
				
			}
		}
	}
}
