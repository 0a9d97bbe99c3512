/*
 * Uploads a user photo or a video to the server in the background and then acts on the server's
 * JSON reply. onPreExecute builds the request address from a type code, uid and token.
 * doInBackground posts the bitmap or file as a multipart body to that address. onPostExecute reads
 * the reply's status and then either returns to the home screen or, for videos, shares the
 * returned link. The url, mType and jobj fields carry state between these three phases.
 */
package meng.bao.show.cc.cshl.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Switch;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.GActivity;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.TypeConv;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.singachina.HomeActivity;
import meng.bao.show.cc.cshl.singachina.dialog.UploadProgressDialog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUploadMBS extends AsyncTask<String, Void, String> {
	
	private Bitmap mBitmap;
	private String mFileurl;
	private String mTitle;
	private String mDescription;
	private Activity mActivity;
	private Context mContext;
	private String url;
	private Dialog loadingbox;
	/**
	 * Type code that picks both the request data and the upload body. 501 and 503 send the bitmap
	 * as a user photo, and 502 sends the file at mFileurl as a video. Any other code sends empty
	 * data and no file part.
	 */
	private int mType;
	private int mUid;
	private String mToken;
	/**
	 * Keeps the parsed reply after status is read, so the 502 branch can still read its url and
	 * snapshot fields.
	 */
	private JSONObject jobj = new JSONObject();
	private UploadProgressDialog mUpd;

	/**
	 * Constructor for video uploads: the file path, title and description feed the 502 request
	 * data and the share text.
	 */
	public NetworkUploadMBS(int uid, String token, Activity activity, Context context, int type, String file_url, String title, String description, UploadProgressDialog upd) {
		this.mContext = context;
		this.mFileurl = file_url;
		this.mType = type;
		this.mUid = uid;
		this.mToken = token;
		this.mActivity = activity;
		this.mTitle = title;
		this.mDescription = description;
		this.mUpd = upd;
	}
	
	/**
	 * Constructor for photo uploads from an in-memory bitmap. Title, description and file path
	 * stay null, so it suits type codes 501 and 503.
	 */
	public NetworkUploadMBS(int uid, String token, GActivity activity, Context context, int type, Bitmap bitmap) {
		this.mContext = context;
		this.mBitmap = bitmap;
		this.mType = type;
		this.mUid = uid;
		this.mToken = token;
		this.mActivity = activity;
	}
	
	
	
	@Override
	protected void onPreExecute() {
		// AsyncTask runs this on the UI thread before doInBackground, so url is set before the
		// post is built from it.
		NetworkComm nc = new NetworkComm(this.mContext);
		JSONObject jsonObject = new JSONObject();
		nc.setAction("upload");
		switch(mType){
		case 501:
			try {
				jsonObject.put("type", "userphoto");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 502:
			try {
				jsonObject.put("type", "video");
				jsonObject.put("video_title", mTitle);
				jsonObject.put("video_description", mDescription);
				// Video requests also carry the title, the description and a fixed devicetype of
				// 3.
				jsonObject.put("devicetype", 3);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 503:
			try {
				jsonObject.put("type", "userphoto");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;	
		}
		nc.setData(jsonObject);
		// The uid goes in as text (uid 42 is passed as "42") together with the token. The address
		// returned here is the one doInBackground posts to.
		url = nc.generate(Integer.toString(mUid), mToken);
		System.out.println("URL: " + url);
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
		
		try {
			multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			switch(mType){
			
			case 501:
				// The bitmap is encoded at quality 100 and sent as a binary stream named photo.jpg
				// under the part name file.
				multipartEntity.addPart("file", new InputStreamBody(TypeConv.Bitmap2InputStream(this.mBitmap, 100), ContentType.DEFAULT_BINARY, "photo.jpg"));
				break;
			case 502:
				// The video is read from the path given to the constructor and sent under the same
				// part name, file.
				multipartEntity.addBinaryBody("file", new File(mFileurl));
				break;
			case 503:
				multipartEntity.addPart("file", new InputStreamBody(TypeConv.Bitmap2InputStream(this.mBitmap, 100), ContentType.DEFAULT_BINARY, "photo.jpg"));
				break;
			}
			
			HttpEntity httpEntity = multipartEntity.build();
			post.setEntity(httpEntity);
			HttpResponse resp = client.execute(post);
			// Only a 200 response yields the body text. Any other status, or any exception while
			// building or sending, returns null, and onPostExecute then skips all handling.
			if(resp.getStatusLine().getStatusCode() == 200){
				HttpEntity entity = resp.getEntity();
				return EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(String result){
		if(loadingbox != null){
			loadingbox.dismiss();
		}
		if(result != null){
			// status stays false if the reply is not JSON or has no boolean status field.
			boolean status = false;
			try {
				jobj = new JSONObject(result);
				status = jobj.getBoolean("status");			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			switch (mType){
			case 501:
				// A 501 photo upload returns to the home screen whatever the status is, while a
				// 503 upload only reaches the log line below.
				ViewCtrl.toandclear(this.mActivity, mActivity, HomeActivity.class);
				break;
			case 502:
				// A false status keeps the current screen.
				if(!status)
					break;
				ShareSDK.initSDK(mContext);				
				Switch pt_weibo = (Switch)mActivity.findViewById(R.id.upload_switch_postto_weibo);
				Switch pt_moments = (Switch)mActivity.findViewById(R.id.upload_switch_postto_wechat_moments);
				Switch pt_facebook = (Switch)mActivity.findViewById(R.id.upload_switch_postto_facebook);
				Switch pt_twitter = (Switch)mActivity.findViewById(R.id.upload_switch_postto_twitter);
				// If the reply has no url field, uurl stays empty and the weibo text ends without
				// a link.
				if(pt_weibo.isChecked()){
					String uurl = "";
					try {
						uurl = jobj.getString("url");
						jobj.getString("snapshot");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    sp.setText("【" + mTitle + "】  来自：萌宝SHOW  " + uurl);
                    Platform weibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
                    weibo.setPlatformActionListener(null);                    
                    weibo.share(sp);
				}
				if(pt_moments.isChecked()){
					// The moments share needs both the page url and the snapshot image url; either
					// one missing leaves it as an empty string.
					String uurl = "";
					String snapshot_url = "";
					try {
						uurl = jobj.getString("url");
						snapshot_url = jobj.getString("snapshot");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SinaWeibo.ShareParams sp_wechat = new SinaWeibo.ShareParams();
					sp_wechat.setText(mTitle + " 来自：萌宝SHOW");
					sp_wechat.setTitle(mTitle + " 来自：萌宝SHOW");
					sp_wechat.setUrl(uurl);
					sp_wechat.setShareType(6);
					sp_wechat.setImageUrl(snapshot_url);					
					Platform weixin = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
					weixin.setPlatformActionListener(null);
					weixin.share(sp_wechat);
				}
				
				// After a successful video upload, the finished message shows and the user returns
				// home, whether or not either share ran.
				new ToastBox(mContext, R.string.msg_upload_finished, true);
				ViewCtrl.toandclear(this.mActivity, mActivity, HomeActivity.class);
				break;
			}
			System.out.println("Upload status: " + String.valueOf(status) + "\nType code: " + String.valueOf(mType));
		}
	}
}
