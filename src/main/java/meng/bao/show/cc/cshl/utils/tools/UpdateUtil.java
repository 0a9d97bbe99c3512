/*
 * Checks the server for a newer app build and downloads its installer through the system
 * DownloadManager. examineUpdate sends the request, and its listener parses the returned JSON. It
 * then either calls downLoadApk directly or opens showUpdateAlert, whose confirm button does the
 * download. The file always lands in the app's external Download folder under APK_NAME.
 */
package meng.bao.show.cc.cshl.utils.tools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.utils.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil
{
	/** 下载的安装包在应用外部文件目录 Download 下的文件名 */
	public static final String APK_NAME = "mengbaoxiu_release.apk";

	private static String TAG = UpdateUtil.class.getSimpleName();

	public static void examineUpdate(final Context mContext)
	{
		RequestType type = new RequestType("orglist_tj", 0, "versioncontrol.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);
		http.addParams(new Param("systype", "androidphone"));
		http.setOnResponseListener(new Http.OnResponseListener()
		{
			@Override
			public void onResponse(String result)
			{
				// Empty replies, error-flagged data and transport errors all show the same
				// server-error toast.
				if (StringUtil.isEmpty(result))
				{
					ToastUtil.show(mContext, R.string.server_data_getexception);
				} else
				{
					String resultDataString = JsonParser.getData(result);
					boolean isError = JsonParser.checkResult(resultDataString);
					if (isError)
					{
						ToastUtil.show(mContext, R.string.server_data_getexception);
					} else
					{
						try
						{
							// Any missing key throws JSONException, which is only printed, so
							// neither the dialog nor a download happens.
							JSONObject jsonObject = new JSONObject(resultDataString);
							String updateVersion = jsonObject.getString("v_versionnumber");
							String updateContent = jsonObject.getString("v_content");
							String updateApkUrl = jsonObject.getString("v_url");
							String updataForce = jsonObject.getString("v_isforce");
							// A force flag of "1" on Wi-Fi downloads without asking. Forced
							// updates on other networks, and all optional ones, go through the
							// dialog. showUpdateAlert reads the array by index in the order
							// version, content, url, flag.
							if (updataForce.equals("1"))
							{
								if (NetStateUtils.isWifiConnected(mContext))
								{
									downLoadApk(mContext, updateApkUrl);
								} else
								{
									showUpdateAlert(mContext, new String[] { updateVersion, updateContent, updateApkUrl, updataForce });
								}
							} else
							{
								showUpdateAlert(mContext, new String[] { updateVersion, updateContent, updateApkUrl, updataForce });
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onErrorResponse(String result)
			{
				ToastUtil.show(mContext, R.string.server_data_getexception);
			}
		});
		http.request(1);
	}

	private static void showUpdateAlert(final Context mContext, final String[] info)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(PreferUtil.getString(R.string.apk_update_title));
		builder.setMessage(PreferUtil.getString(R.string.apk_update_message) + info[0] + "\n" + info[1]);
		// Back presses and outside taps cannot dismiss the dialog. The positive button carries the
		// cancel label and only closes it, while the negative button starts the download.
		builder.setCancelable(false);
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// An empty URL shows a toast instead of queuing a download.
				if (StringUtil.isEmpty(info[2]))
				{
					ToastUtil.show(mContext, "下载地址有误，请联系客服");
				} else
				{
					downLoadApk(mContext, info[2]);
				}
			}
		});
		builder.create().show();
	}

	@SuppressLint("NewApi")
	private static void downLoadApk(final Context mContext, final String url)
	{
		DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// 设置允许使用的网络类型，这里是移动网络和wifi都可以
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		// Roaming is excluded even when mobile data is allowed.
		request.setAllowedOverRoaming(false);
		// 设置下载文件的类型
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The MIME type is looked up from the URL's file extension and can be null when the
		// extension is unknown.
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
		request.setMimeType(mimeString);
		// 在通知栏中显示
		request.setTitle("萌宝秀下载");
		request.setDescription("版本升级更新");
		request.setVisibleInDownloadsUi(true);
		// 设置下载后文件存放的位置，这里存放在应用外部文件目录的Download目录下
		request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
		// Enqueueing returns at once. The download runs in the system service and shows in the
		// notification bar and the Downloads UI.
		manager.enqueue(request);
	}
}
