/*
 * Shows a purchase dialog for one paid video described by a FlipEntry, filling the title,
 * nickname, description, price, thumbnail and a row of star images from it. The purchased flag
 * given to the constructor decides whether the play button or the buy button is visible. A
 * successful purchase request swaps the two buttons in place and lowers the coin count shown in
 * the host activity. Play and recharge both start activities through the host, so the context must
 * be an Activity. The purchase goes through NetworkComm, which builds the URL, and the shared
 * Volley queue, with a loading dialog shown while the request is in flight.
 */
package meng.bao.show.cc.cshl.singachina.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.RRoundedCornerNetImageView;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.VideoInfoActivity;
import meng.bao.show.cc.cshl.singachina.WebActionActivity;
import meng.bao.show.cc.cshl.singachina.dat.FlipEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyTeachVDialog extends Dialog {

	private Context mContext;
	/**
	 * Created in onCreate and shared by the buy click handler and both response listeners; it is
	 * shown after the request is queued and dismissed when a response or a non-parse error
	 * arrives.
	 */
	private Dialog loadingbox;
	/**
	 * Only the value 1 counts as purchased; any other value shows the buy button instead of play.
	 */
	private int mPurchased = 0;
	private FlipEntry mFe;
	/**
	 * Looked up in the host activity's layout, not in this dialog's, and only after a successful
	 * purchase.
	 */
	private TextView tv_amount;
	private Button btn_buy,btn_play;
	
	public BuyTeachVDialog(Context context, int theme,FlipEntry fe,int purchased) {
		super(context,theme);
		this.mContext = context;
		mFe=fe;
		this.mPurchased=purchased;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_buyteachv);
		
		loadingbox=Loadingbox.createLoadingDialog(mContext);
		
		btn_buy=(Button)findViewById(R.id.btn_buy);
		btn_play=(Button)findViewById(R.id.btn_play);
			
		// INVISIBLE rather than GONE keeps the hidden button's space reserved, so swapping the two
		// later keeps the layout the same size.
		if(mPurchased==1)
		{
			btn_play.setVisibility(View.VISIBLE);
			btn_buy.setVisibility(View.INVISIBLE);	
		}
		else
		{
			btn_play.setVisibility(View.INVISIBLE);
			btn_buy.setVisibility(View.VISIBLE);	
		}
			
		Button btn_close=(Button)findViewById(R.id.btn_setting_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				dismiss();
			}
		});
		
	    TextView tv_vtitle = (TextView) findViewById(R.id.tv_videotitle);
	    TextView tv_lable_tname = (TextView) findViewById(R.id.tv_lable_tname);
	    TextView tv_text_tname = (TextView) findViewById(R.id.tv_text_tname);
	    TextView tv_lable_intro = (TextView) findViewById(R.id.tv_lable_intro);
	    TextView tv_text_intro = (TextView) findViewById(R.id.tv_text_intro);
	    TextView tv_lable_rate = (TextView) findViewById(R.id.tv_lable_rate);
	    TextView tv_price = (TextView) findViewById(R.id.tv_price);
	    TextView tv_recharge = (TextView) findViewById(R.id.tv_recharge);
	    
	
	    
	    RRoundedCornerNetImageView  pic = (RRoundedCornerNetImageView) findViewById(R.id.pic);
	    pic.setImageUrl(mFe.getThumbnailUrl(), MyVolley.getImageLoader());
 
	    
		tv_vtitle.setText(mFe.getTitle());
		tv_text_tname.setText(mFe.getNickname());
		tv_text_intro.setText(mFe.getDescription());
		// The price is placed between two copies of the coin label text.
		tv_price.setText("萌币："+mFe.getPrice()+"萌币");
		
	    LinearLayout llstar = (LinearLayout) findViewById(R.id.ll_rate);
	    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    // Margins are in pixels, so each star gets 15 pixels on its right; this one LayoutParams
	    // object is reused for every star.
	    llp.setMargins(0, 0, 15, 0);
	    
	    // The rate string must parse as an integer; for example "3" adds three star images, while
	    // "0" or a negative value adds none.
	    int rate=Integer.parseInt(mFe.getRate());
	    for(int i=0;i<rate;i++)
	    {
		    ImageView tmp = new ImageView(mContext);tmp.setImageResource(R.drawable.scnp_main_buy_star);tmp.setLayoutParams(llp); 
		    llstar.addView(tmp);
	    }
	    
	    // ---------------------------------------------
	    // To Play Activity
	    //
	    // ---------------------------------------------
	    btn_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
			    // The cast requires an Activity context; the entry's fields are copied under fixed
			    // keys, and the result comes back to the host activity with request code 1.
			    Intent intent = new Intent((Activity) mContext, VideoInfoActivity.class);

			    intent.putExtra("vid", mFe.getVideoId());
			    intent.putExtra("vtitle", mFe.getTitle());
			    intent.putExtra("uid", mFe.getUid());
			    intent.putExtra("dtime", mFe.getDtime());
			    intent.putExtra("linkurl", mFe.getLinkUrl());
			    intent.putExtra("commentcount", mFe.getCommentsCount());
			    intent.putExtra("uname", mFe.getNickname());
			    intent.putExtra("uphoto", mFe.getPhotoUrl());
			    intent.putExtra("vthumbmailurl", mFe.getThumbnailUrl());
			    intent.putExtra("videourl", mFe.getVideoUrl());
			    intent.putExtra("videoviewcount", mFe.getViewCount());
			    intent.putExtra("description", mFe.getDescription());
			    intent.putExtra("like", mFe.getLike());
			    intent.putExtra("favorite", mFe.getFavorite());
			    intent.putExtra("likecount", mFe.getLikeCount());
			    intent.putExtra("songid", mFe.getSongId());
			    
			    ((Activity) mContext).startActivityForResult(intent, 1);
			    
			}
		});
		
	    
	    
	    // ---------------------------------------------
	    // Buy
	    //
	    // ---------------------------------------------
	    btn_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The purchase action sends only the video id, and generate(true) turns the action
				// and data into the URL the StringRequest fetches.
				NetworkComm nc = new NetworkComm(mContext);
				nc.setAction("purchase");
				
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("vid", mFe.getVideoId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
	
				nc.setData(jsonObject);
								

				RequestQueue queue = MyVolley.getRequestQueue();

				queue.add(new StringRequest(nc.generate(true), new Response.Listener<String>() {
					
					@Override
					public void onResponse(String s) {
						
						// Dismissed first, so the loading box closes whatever the reply says.
						loadingbox.dismiss();
						// The body is read as a plain integer: 1 is success, -1 and 0 each show
						// their own error dialog, and any other number only closes the loading
						// box.
						int tmp = Integer.parseInt(s);
						if (tmp==1) {
							
							btn_buy.setVisibility(View.INVISIBLE);	
							btn_play.setVisibility(View.VISIBLE);
							
							// Deduct the price from the coin amount shown in the host activity
							
							tv_amount=(TextView)(((Activity) mContext).findViewById(R.id.tv_coin_amount));
							// Worked example: a shown balance of 100 and a price of 30 leave 70;
							// both the label text and the price must parse as integers.
							tv_amount.setText(String.valueOf( Integer.parseInt(tv_amount.getText().toString()) - Integer.parseInt(mFe.getPrice()) ));
							
						}
						if (tmp==-1) {
							
							// Both error dialogs are centered and use the same animation style;
							// only the message resource differs.
							Dialog dialog_error = new ErrorDialog(mContext, R.style.SettingDialog,R.string.text_buy_error_1);
							Window window = dialog_error.getWindow();   
							window.setGravity(Gravity.CENTER);  
							window.setWindowAnimations(R.style.AnimationDialog);  
							dialog_error.show();
							
						}
						if (tmp==0) {
							
							Dialog dialog_error = new ErrorDialog(mContext, R.style.SettingDialog,R.string.text_buy_error0);
							Window window = dialog_error.getWindow();   
							window.setGravity(Gravity.CENTER);  
							window.setWindowAnimations(R.style.AnimationDialog);  
							dialog_error.show();
							
						}

					}
				}, createMyReqErrorListener()));

				// Shown after queuing; Volley posts its responses to the main thread, so they run
				// after this click handler returns and the dismiss in the listeners follows this
				// show.
				loadingbox.show();			
			}
		});
	
	    // Opens the web action screen with action value 905 for request code 902, then applies the
	    // app's screen transition.
	    Button btn_recharge=(Button)findViewById(R.id.btn_recharge);
	    btn_recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				Intent intent=new Intent(mContext,WebActionActivity.class);
				intent.putExtra("webaction", 905);
				((Activity) mContext).startActivityForResult(intent, 902);
				ViewCtrl.transition((Activity)mContext);
				
			}
		});
	    
	    
		
	}  
	

	
	
	/**
	 * Used by the purchase request: parse errors are ignored, and any other Volley error closes
	 * the loading box and shows a network-error toast.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				if (error instanceof ParseError) {

				} else {
					
		
					loadingbox.dismiss();
					new ToastBox(mContext, R.string.msg_error_network, true);
					
				}
			}
		};
	}

}
