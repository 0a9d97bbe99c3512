/*
 * Sends one multipart POST whose query string is built on the UI thread in onPreExecute and whose
 * body is built and written on the worker thread, then acts on the JSON reply back on the UI
 * thread. The url field hands the address from the first step to the second, and AsyncTask runs
 * onPreExecute before doInBackground. The type code chooses both the JSON data in the query and
 * the part in the body. The constructor must match it: the photo one leaves mFileurl null, and the
 * video one leaves mBitmap null.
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

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.GActivity;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.TypeConv;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.singachina.HomeActivity;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a photo or a video as one multipart POST to the "upload" action (see NetworkComm),
 * the file in the part "file". mType picks the flow:
 * 501 sign-up photo (then on to HomeActivity), 503 profile photo (stays), both sending mBitmap as
 * photo.jpg; 502 the video at mFileurl with title and description (then shares it where the
 * upload screen's switches ask, and goes on to HomeActivity). The execute arguments are not read.
 * The reply is {"status": bool, "url": ..., "snapshot": ...}.
 */
public class NetworkUpload extends AsyncTask<String, Void, String> {

	private Bitmap mBitmap;
	private String mFileurl;
	private String mTitle;
	private String mDescription;
	private Activity mActivity;
	private Context mContext;
	private String url;
	private Dialog loadingbox;
	/**
	 * 501, 502 or 503. Any other code sends empty data and no file part, and ends with only the
	 * log line.
	 */
	private int mType;
	private int mUid;
	private String mToken;

	/**
	 * Photo upload (501, 503).
	 */
	public NetworkUpload(int uid, String token, Activity activity, Context context, int type, Bitmap bitmap) {
		this.mContext = context;
		this.mBitmap = bitmap;
		this.mType = type;
		this.mUid = uid;
		this.mToken = token;
		this.mActivity = activity;
	}

	/**
	 * Video upload (502).
	 */
	public NetworkUpload(int uid, String token, GActivity activity, Context context, int type, String file_url, String title, String description) {
		this.mContext = context;
		this.mFileurl = file_url;
		this.mType = type;
		this.mUid = uid;
		this.mToken = token;
		this.mActivity = activity;
		this.mTitle = title;
		this.mDescription = description;
	}

	@Override
	protected void onPreExecute() {
		NetworkComm nc = new NetworkComm(this.mContext);
		JSONObject jsonObject = new JSONObject();
		nc.setAction("upload");
		try {
			// The JSON goes into the query string, not the body, so the title and description
			// travel URL-encoded in the address.
			switch (mType) {
			case 501:
			case 503:
				jsonObject.put("type", "userphoto");
				break;
			case 502:
				jsonObject.put("type", "video");
				jsonObject.put("video_title", mTitle);
				jsonObject.put("video_description", mDescription);
				jsonObject.put("devicetype", 3);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nc.setData(jsonObject);
		// The credentials come from the constructor, not the preferences, because generate(uid,
		// token) appends the values it is given.
		url = nc.generate(Integer.toString(mUid), mToken);
		System.out.println("URL: " + url);

		// The profile screen (503) shows its own box while it saves.
		if (mType != 503) {
			loadingbox = Loadingbox.createLoadingDialog(mContext);
			loadingbox.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
			// Browser-compatible mode writes the part headers the way a web form upload does.
			multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			switch (mType) {
			case 501:
			case 503:
				// Every photo reaches the server under the file name photo.jpg.
				multipartEntity.addPart("file", new InputStreamBody(TypeConv.Bitmap2InputStream(this.mBitmap, 100), ContentType.DEFAULT_BINARY, "photo.jpg"));
				break;
			case 502:
				// The file is read from disk when the entity is written, so it must still exist at
				// that point.
				multipartEntity.addBinaryBody("file", new File(mFileurl));
				break;
			}
			HttpEntity httpEntity = multipartEntity.build();

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", httpEntity.getContentType().getValue());
			long contentLength = httpEntity.getContentLength();
			// A known length that fits in an int lets the body stream in fixed-length mode instead
			// of being held in memory first. A body over 2 GB, or an unknown length (-1), keeps
			// the default mode.
			if (contentLength >= 0 && contentLength <= Integer.MAX_VALUE) {
				conn.setFixedLengthStreamingMode((int) contentLength);
			}
			OutputStream out = conn.getOutputStream();
			httpEntity.writeTo(out);
			out.close();

			// Any status other than 200, or any exception, gives null.
			if (conn.getResponseCode() == 200) {
				// Lines are joined without separators, which JSON parsing does not need.
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				in.close();
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (loadingbox != null) {
			loadingbox.dismiss();
		}
		if (result == null) {
			new ToastBox(mContext, R.string.msg_error_network, true);
			return;
		}
		// A reply that is not JSON or lacks status leaves status false and jobj empty, so the
		// optString calls below give empty strings.
		JSONObject jobj = new JSONObject();
		boolean status = false;
		try {
			jobj = new JSONObject(result);
			status = jobj.getBoolean("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 503 has no case, so after the box is dismissed only the log line runs.
		switch (mType) {
		case 501:
			// The account exists already, so the app goes on even if the photo was refused.
			ViewCtrl.toandclear(mActivity, mActivity, HomeActivity.class);
			break;
		case 502:
			if (!status) {
				new ToastBox(mContext, R.string.msg_failed, true);
				break;
			}
			ShareSDK.initSDK(mContext);
			// The switches are looked up in the activity that started the upload, so the video
			// flow needs the upload screen's layout there.
			Switch pt_weibo = (Switch) mActivity.findViewById(R.id.upload_switch_postto_weibo);
			Switch pt_moments = (Switch) mActivity.findViewById(R.id.upload_switch_postto_wechat_moments);
			// optString gives an empty string when a key is missing, so a share can go out without
			// a link or an image.
			String uurl = jobj.optString("url");
			String snapshot_url = jobj.optString("snapshot");
			if (pt_weibo.isChecked()) {
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				// The text is the title in 【】 brackets, then "from 萌宝SHOW", then the video link.
				sp.setText("【" + mTitle + "】  来自：萌宝SHOW  " + uurl);
				Platform weibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
				// A null listener means share results are not reported back here.
				weibo.setPlatformActionListener(null);
				weibo.share(sp);
			}
			if (pt_moments.isChecked()) {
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
			// Shown whether or not either share went through, since the shares are only started
			// here.
			new ToastBox(mContext, R.string.msg_upload_finished, true);
			ViewCtrl.toandclear(mActivity, mActivity, HomeActivity.class);
			break;
		}
		System.out.println("Upload status: " + String.valueOf(status) + "\nType code: " + String.valueOf(mType));
	}
}
