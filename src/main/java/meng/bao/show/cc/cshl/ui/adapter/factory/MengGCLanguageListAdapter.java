/*
 * Binds a list of language items with downloadable zip packages to rows that show a cover image,
 * title, online count, organisation name and an AR badge, plus download, play and delete controls.
 * getView chooses each row's control state from the item's zip local path and its downloading
 * flag. Download listeners and button handlers change those same fields and the database, then
 * refresh the list. Progress and finish callbacks post to a Handler built in getView, and each
 * holder records the position it last bound so that progress for a recycled row is dropped.
 * Recording starts GCRecorderActivity with gc_type "2" for logged-in users.
 */
package meng.bao.show.cc.cshl.ui.adapter.factory;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.factory.MengGCLanguageListAttr;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.net.MultiDownloadManager;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.ui.activity.gc.GCRecorderActivity;
import meng.bao.show.cc.cshl.ui.activity.login.LoginActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.MengGCDanceVideoPlay;
import meng.bao.show.cc.cshl.ui.widget.RoundProgressBar;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class MengGCLanguageListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list is kept by reference, so handlers and callbacks change the caller's own
	 * item objects.
	 */
	private ArrayList<MengGCLanguageListAttr> mList;
	private ImageDownLoadManager mImageDown;
	/**
	 * One manager per adapter, shared by all rows, with tasks keyed by row position.
	 */
	private MultiDownloadManager mMultiDownloadManager;
	private static final String TAG = MengGCLanguageListAdapter.class
			.getSimpleName();

	public MengGCLanguageListAdapter(ArrayList<MengGCLanguageListAttr> list,
			Context context) {
		super();
		this.mContext = context;
		this.mList = list;
		mMultiDownloadManager = new MultiDownloadManager(3, context);
		mImageDown = new ImageDownLoadManager(context, R.drawable.bg_loading);

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever the list is replaced.
		return position;
	}

	public void setAdapter(ArrayList<MengGCLanguageListAttr> list) {
		mList = null;
		// Replaces the list reference and rebinds visible rows; listeners bound earlier keep their
		// old positions and items.
		mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up and the row height set only on first inflate; recycled rows reuse
		// the holder from their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_dance_list_child, null);
			viewHolder.mPlayManager = (MengGCDanceVideoPlay) convertView
					.findViewById(R.id.dance_list_child_playmanager);
			viewHolder.mIsARImage = (ImageView) convertView
					.findViewById(R.id.dance_list_child_ariamge);
			viewHolder.mRelative = (RelativeLayout) convertView
					.findViewById(R.id.dance_list_child_relative);
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.dance_list_child_image);
			viewHolder.onlineNumBtn = (Button) convertView
					.findViewById(R.id.dance_list_child_onlinenum);
			viewHolder.mOrgName = (TextView) convertView
					.findViewById(R.id.dance_list_child_orgname);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.dance_list_child_title);
			// Every row gets the same height, computed by ScreenUtils from the fixed 720 and 226
			// figures.
			int height = ScreenUtils
					.getHeighByScale(720.0F, 226.0F, mContext);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height);
			viewHolder.mRelative.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mImageDown.displayView(viewHolder.mImageView,
				mList.get(position).getImage_url(), null);
		viewHolder.mTitle.setText(mList.get(position).getTitle());
		viewHolder.onlineNumBtn.setText(mList.get(position).getOnline_num());
		viewHolder.mOrgName.setText(mList.get(position).getOrg_title());
		// The badge is hidden only for exactly "0" and shown for any other value; a null flag
		// would throw here.
		if (!mList.get(position).getIs_ar_video().equals("0")) {
			viewHolder.mIsARImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mIsARImage.setVisibility(View.GONE);
		}

		// 将视频播放控件置于最上层
		viewHolder.mPlayManager.bringToFront();
		// Records which position this possibly recycled holder shows now; the progress handler
		// compares it against the position it was built for.
		viewHolder.mPosition = position;
		final ViewHolder holder = viewHolder;
		final MengGCLanguageListAttr attr = mList.get(position);
		final Button btnDownLoad = viewHolder.mPlayManager.getDown();
		final RoundProgressBar pb = viewHolder.mPlayManager.getProgressBar();
		// A non-empty zip path with no download running shows play and delete. No path and no
		// download shows the download button. A running download ("1") shows only the progress
		// bar. getDownloading must not return null.
		if (mList.get(position).getZip_local_path() != null
				&& !mList.get(position).getZip_local_path().equals("")
				&& !attr.getDownloading().equals("1")) {
			viewHolder.mPlayManager.getBtnPlay().setVisibility(View.VISIBLE);
			viewHolder.mPlayManager.getDelete().setVisibility(View.VISIBLE);
			viewHolder.mPlayManager.getDown().setVisibility(View.GONE);
			viewHolder.mPlayManager.getProgressBar().setVisibility(View.GONE);
			viewHolder.mPlayManager.getDelete().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The saved row is read by video_id, and the file to delete is taken
							// from that row's stored zip path.
							DBUtils utils = new DBUtils(mContext,
									DbConfig.DB_NAME);
							utils.openDataBase();
							@SuppressWarnings("unchecked")
							ArrayList<MengGCLanguageListAttr> list = (ArrayList) utils
									.getDataList(
											MengGCLanguageListAttr.class,
											"video_id="
													+ mList.get(position)
															.getVideo_id(),
											null);
							// With no saved row, nothing is cleared and no file is touched.
							if (list != null && list.size() > 0) {
								List<Param> params = new ArrayList<Param>();
								params.add(new Param("zip_local_path", null));
								// This clears zip_local_path on the row whose current
								// zip_local_path equals the item's in-memory path, while complete
								// saves by video_id. The in-memory path is then nulled and the
								// rebind shows the download button.
								utils.updateById(MengGCLanguageListAttr.class
										.getSimpleName().toLowerCase(),
										"zip_local_path", mList.get(position)
												.getZip_local_path(), params);
								mList.get(position).setZip_local_path(null);
								File file = new File(list.get(0)
										.getZip_local_path());
								if (file.isFile() && file.exists()) {
									file.delete();
								}
								notifyDataSetChanged();
							}
							utils.closeDb();
						}
					});
			viewHolder.mPlayManager.getBtnPlay().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final MengGCLanguageListAttr attr = mList
									.get(position);
							// Recording needs a logged-in user. The item goes along as an extra,
							// so its type must be Serializable or Parcelable for putExtra to
							// accept it.
							if (UserInfo.LOGIN.equals(MengApp.getInstance()
									.getmUser().getState())) {
								Intent intent = new Intent(mContext,
										GCRecorderActivity.class);
								intent.putExtra("gc_type", "2");
								intent.putExtra("attr", attr);
								mContext.startActivity(intent);
							} else {
								// Otherwise opens the login screen and shows a toast.
								callLoginPage(mContext);
								ToastUtil.show(mContext, "请登录");
							}
						}
					});
		} else {
			if (!attr.getDownloading().equals("1")) {
				viewHolder.mPlayManager.getDelete().setVisibility(View.GONE);
				viewHolder.mPlayManager.getBtnPlay().setVisibility(View.GONE);
				viewHolder.mPlayManager.getDown().setVisibility(View.VISIBLE);
				viewHolder.mPlayManager.getProgressBar()
						.setVisibility(View.GONE);
				// Built during getView, so it runs on the UI thread; what 0 carries progress in
				// arg1, and what 1 asks for a full rebind.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0:
							// If the holder has since been rebound to another position, the
							// progress value is dropped so it does not land on another item's bar.
							if (holder.mPosition == position) {
								pb.setProgress(msg.arg1);
							}
							break;
						case 1:
							notifyDataSetChanged();
							break;
						}
					}
				};

				// The listener is tied to the position bound now. start reads mList by that index,
				// while complete and cancel change the item bound now.
				MultiDownloadManager.MultiDownloadListener listener = mMultiDownloadManager.new MultiDownloadListener(
						position) {
					@Override
					public void start() {
						super.start();
						mList.get(position).setDownloading("1");
					}

					@Override
					public void error() {
						super.error();
					}

					@Override
					public void progress(int progress) {
						super.progress(progress);
						// Progress goes through the handler instead of straight to the bar, so the
						// bar is only touched on the handler's thread.
						Message mssage = handler.obtainMessage();
						mssage.what = 0;
						mssage.arg1 = progress;
						handler.sendMessage(mssage);

					}

					@Override
					public void complete(String localPath) {
						LogFactory.i(TAG, "Complete");
						super.complete(localPath);
						// Saves the zip path under this item's video_id, then clears the flag and
						// sets the path in memory, so the rebind shows play and delete.
						DBUtils utils = new DBUtils(mContext, DbConfig.DB_NAME);
						List<Param> params = new ArrayList<Param>();
						params.add(new Param("zip_local_path", localPath));
						utils.updateById(
								MengGCLanguageListAttr.class.getSimpleName()
										.toLowerCase(), "video_id",
										attr.getVideo_id(), params);
						utils.closeDb();
						attr.setDownloading("0");
						attr.setZip_local_path(localPath);
						Message mssage = handler.obtainMessage();
						mssage.what = 1;
						handler.sendMessage(mssage);
					}

					@Override
					public void cancel() {
						LogFactory.i(TAG, "cancel");
						super.cancel();
						// Cancel only resets the flag, so the rebind brings back the download
						// button.
						attr.setDownloading("0");
						Message mssage = handler.obtainMessage();
						mssage.what = 1;
						handler.sendMessage(mssage);
					}
				};
				pb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the progress bar stops the task registered under this position.
						mMultiDownloadManager.stop(position);
					}
				});
				btnDownLoad.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The target path comes from checkGCLanguagePath for the current item at
						// this position. Only when start returns true is the item marked
						// downloading and the button swapped for the bar.
						boolean isStart = mMultiDownloadManager.start(
								listener,
								mMultiDownloadManager
										.checkGCLanguagePath(mList
												.get(position)), position);
						if (isStart) {
							mList.get(position).setDownloading("1");
							btnDownLoad.setVisibility(View.GONE);
							pb.setVisibility(View.VISIBLE);
						}
					}
				});
			} else if (attr.getDownloading().equals("1")) {
				viewHolder.mPlayManager.getDelete().setVisibility(View.GONE);
				viewHolder.mPlayManager.getBtnPlay().setVisibility(View.GONE);
				btnDownLoad.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

	/**
	 * Caches one row's views plus the position it last bound; it is stored as the row's tag.
	 */
	class ViewHolder {
		MengGCDanceVideoPlay mPlayManager;
		TextView mOrgName;
		TextView mTitle;
		ImageView mImageView;
		Button mDownLoadBtn;
		Button mDeleteBtn;
		Button onlineNumBtn;
		ImageView mIsARImage;
		RelativeLayout mRelative;
		int mPosition;
	}

	/**
	 * Opens the login screen from the given context.
	 */
	public void callLoginPage(Context mContext) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}
}
