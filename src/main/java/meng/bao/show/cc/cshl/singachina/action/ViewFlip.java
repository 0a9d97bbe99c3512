package meng.bao.show.cc.cshl.singachina.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.net.NetworkComm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends like and favorite toggles for a video. Each button's tag holds its current state as an
 * Integer, 0 or 1.
 */
public class ViewFlip  {
	/*So we can call other application resources get*/
	Context mContext;
	/*one request queue shared by all clicks*/
	private static RequestQueue sQueue;

	private static synchronized RequestQueue getQueue(Context con){
		if(sQueue==null){
			sQueue=Volley.newRequestQueue(con.getApplicationContext());
		}
		return sQueue;
	}
	/*
	* This is constructor function, what this class should takes for initialization
	* 
	* */
	public ViewFlip(Context con){
		mContext=con;
		
		
	}
	/*
	* this function set like against any video, when a "like" button clicked
	* */
	public void like(final Button btn,final String vid){
		/*current like state is kept in the button tag*/
		int flag = (Integer) btn.getTag();
		
		
		NetworkComm nc=new NetworkComm(mContext);
		nc.setAction("setlike");
		JSONObject jsonObject=new JSONObject();
		// The tag must be an Integer set before the first click, or unboxing throws. The button
		// text must parse as an integer. Icon, tag and count flip before the request is sent, so
		// they stay flipped even if the request fails.
		try {
			jsonObject.put("vid", vid);
			//check if it is request to set like
			if(flag==0){
				jsonObject.put("setlike", true);
				/*replace like icon*/
                Drawable drawable =mContext.getResources().getDrawable(R.drawable.scnp_videoinfo_btn_like);
                btn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,null);
                /*set tag*/
                btn.setTag(1);
                /*modifier the count*/
                btn.setText(String.valueOf(Integer.parseInt(btn.getText().toString())+1));

            }else{
				jsonObject.put("setlike", false);
				Drawable drawable =mContext.getResources().getDrawable(R.drawable.scnp_videoinfo_btn_like_pressed);
                btn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,null);
                /*set tag*/
                btn.setTag(0);
				/*modifier the count*/
                btn.setText(String.valueOf(Integer.parseInt(btn.getText().toString())-1));
			}
			
			
		} catch (JSONException e) {
			// A JSON error is only printed, and the request below is still sent with whatever
			// fields were put so far.
			e.printStackTrace();
		}
		nc.setData(jsonObject);
		System.out.println(nc.generate(true));
		
		// One request queue is shared across clicks.
		RequestQueue mQueue = getQueue(mContext);
		 
		// The data travels in the GET URL from generate(true). The response is ignored, and with a
		// null error listener a failed request goes unnoticed.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,nc.generate(true),  
		        new Response.Listener<String>() {  
		            @Override  
		            public void onResponse(String arg0) {  
		            }  
		        }, null);  


		mQueue.add(stringRequest);  
		
		
		
	}
	/*
	* this function set favorite against any video, when a "favorite" button clicked
	* */
	public void favorite(final Button btn,final String vid){

		/*current favorite state is kept in the button tag*/
		int flag = (Integer) btn.getTag();
		

		// Same flow as like(): the state is read from the tag and the background and tag are
		// toggled before the request goes out. No count is changed here.
		NetworkComm nc=new NetworkComm(mContext);
		nc.setAction("setfavorite");
		/*Tag the post key and value*/
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("vid", vid);
			//check if it is request to set favorite
			if(flag==0){
				jsonObject.put("setfavorite", true);
				btn.setBackgroundResource(R.drawable.btn_favorited);
				btn.setTag(1);
			}else{
				jsonObject.put("setfavorite", false);
				btn.setBackgroundResource(R.drawable.btn_favorite);
				btn.setTag(0);
			}
		} catch (JSONException e) {
			// As in like(), the request is still sent after a JSON error.
			e.printStackTrace();
		}
		nc.setData(jsonObject);
		System.out.println(nc.generate(true));
		
		RequestQueue mQueue = getQueue(mContext);
		 
		StringRequest stringRequest = new StringRequest(Request.Method.GET,nc.generate(true),  
		        new Response.Listener<String>() {  
		            @Override  
		            public void onResponse(String arg0) {  
		            }  
		        }, null);  


		mQueue.add(stringRequest);  
		
		
	}
}
