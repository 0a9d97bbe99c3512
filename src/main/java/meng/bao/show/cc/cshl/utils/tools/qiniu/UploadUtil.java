/*
 * Uploads a video's cover image and then the video itself, or a single user photo, to Qiniu
 * storage with the current user's upload token, then reports the stored keys to the app server.
 * Each upload call overwrites the instance fields for context, listener and cancel callback, so
 * one instance serves one upload at a time. Cancelling flips a shared flag that every cancellation
 * signal reads. Failures in the video path end in the caller's UploadCancel, and success ends in
 * the caller's Http.OnResponseListener once the server request returns.
 */
package meng.bao.show.cc.cshl.utils.tools.qiniu;

import android.content.Context;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.activity.gc.UploadVideoActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtil {

	private static String TAG = UploadUtil.class.getSimpleName();

	/**
	 * Polled by every UpCancel the SDK holds; each upload method resets it to false so a cancel
	 * left from an earlier upload does not stop the new one.
	 */
	private boolean isCanceled = false;
	private UploadManager uploadManager;
	private Context mContext;
	/**
	 * Storage keys read back from the two upload responses; notifyServer needs both to be
	 * non-empty.
	 */
	private String fileBitmap;
	private String fileVideo;
	private String mVType;
	private String mFType;
	private String fileName;
	private String fileDesc;
	private UploadVideoActivity.UploadCancel mUploadCancel;

	private Http.OnResponseListener onResponseListener;

	public UploadUtil(Context context) {

		mContext = context;

	}

	/*** 上传视频 **/
	public void uploadVideo(String fType, String vType, String videoImagUrl, final String videoPath, String fileName, String fileDesc, UpProgressHandler progress, Http.OnResponseListener onResponseListener, final UploadVideoActivity.UploadCancel uploadCancel) {
		isCanceled = false;
		mVType = vType;
		mFType = fType;
		this.fileName = fileName;
		this.fileDesc = fileDesc;
		mUploadCancel = uploadCancel;

		this.onResponseListener = onResponseListener;
		uploadManager = new UploadManager();
		// Stage one sends the cover image with no key of its own and no progress handler, so the
		// caller's progress only tracks the video; the stored name comes back in the response's
		// "key" field.
		uploadManager.put(videoImagUrl, null, MengApp.getInstance().getmUser().getUploadToken(), new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (info.isOK()) {
					// 上传视频
					try {
						fileBitmap = response.getString("key");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Stage two starts only after the cover succeeded, using a fresh token lookup
					// and the same cancel flag, so upLoadCancel can stop either stage.
					uploadManager.put(videoPath, null, MengApp.getInstance().getmUser().getUploadToken(), new UpCompletion(), new UploadOptions(null, null, false, progress, new UpCancel()));
				} else {
					// A failed or cancelled cover upload never starts the video and goes straight
					// to the caller's cancel callback.
					mUploadCancel.cancel();
				}
			}
		}, new UploadOptions(null, null, false, null, new UpCancel()));

	}

	/*** 取消视频上传 **/
	public void upLoadCancel() {
		isCanceled = true;
	}

	/**
	 * Gives the SDK a live view of isCanceled rather than a snapshot, so a cancel set after put()
	 * still takes effect.
	 */
	class UpCancel implements UpCancellationSignal {

		@Override
		public boolean isCancelled() {

			return isCanceled;
		}
	}

	class UpCompletion implements UpCompletionHandler {

		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			if (info.isOK()) {

				try {
					fileVideo = response.getString("key");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The server is told only after both files are stored; if either key could not be
				// read, notifyServer returns and no response reaches the listener.
				notifyServer(fileBitmap, fileVideo);
			} else {
				LogFactory.e(TAG, "upload fiald:" + info.error);
				mUploadCancel.cancel();
			}
		}

	};

	/**
	 * Unlike uploadVideo this sets no cancel callback, so a failed upload that was not cancelled
	 * ends silently with no listener call.
	 */
	public void uploadUserPhoto(String userImage, String uid, UpProgressHandler progress, Http.OnResponseListener onResponseListener) {
		isCanceled = false;
		this.onResponseListener = onResponseListener;
		uploadManager = new UploadManager();
		uploadManager.put(userImage, null, MengApp.getInstance().getmUser().getUploadToken(), new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (info.isOK()) {

					try {
						String iamgeName = response.getString("key");
						notifyServerWithPhoto(iamgeName);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (info.isCancelled()) {
					// no cancel callback is set when only a photo upload ran
					if (mUploadCancel != null) {
						mUploadCancel.cancel();
					}
				}
			}
		}, new UploadOptions(null, null, false, progress, new UpCancel()));
	}

	private void notifyServer(String imageName, String videoName) {
		// Either key empty means a stage did not yield a usable name, so nothing is reported.
		if (StringUtil.isEmpty(imageName) || StringUtil.isEmpty(videoName)) {
			return;
		}
		User mUser = MengApp.getInstance().getmUser();
		// Video and photo reports share this endpoint; up_type tells the server which parameter
		// set follows.
		RequestType type = new RequestType("orglist_tj", 0, "callback_qiniu.php");
		Http http = new Http(mContext, "http://m.app.example/mobileserver/", type);
		http.addParams(new Param("up_type", "video"));
		http.addParams(new Param("v_name", fileName));
		http.addParams(new Param("v_content", fileDesc));
		http.addParams(new Param("v_image", imageName));
		http.addParams(new Param("v_url", videoName));
		http.addParams(new Param("u_id", mUser.getUid()));
		http.addParams(new Param("u_name", mUser.getUserName()));
		http.addParams(new Param("u_image", mUser.getImgUrl()));
		http.addParams(new Param("v_from", mFType));
		http.addParams(new Param("v_type", mVType));
		http.setOnResponseListener(onResponseListener);
		http.request(1);
	}

	private void notifyServerWithPhoto(String imageName) {
		if (StringUtil.isEmpty(imageName)) {
			return;
		}
		User mUser = MengApp.getInstance().getmUser();
		RequestType type = new RequestType("orglist_tj", 0, "callback_qiniu.php");
		Http http = new Http(mContext, "http://m.app.example/mobileserver/", type);
		http.addParams(new Param("up_type", "image"));
		http.addParams(new Param("u_id", mUser.getUid()));
		http.addParams(new Param("imagekey", imageName));
		http.setOnResponseListener(onResponseListener);
		http.request(1);
	}

}
