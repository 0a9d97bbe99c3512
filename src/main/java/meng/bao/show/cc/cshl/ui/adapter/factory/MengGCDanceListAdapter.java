/*
 * Binds a list of dance video items to rows that show a cover image, title, online count,
 * organisation name and an AR badge, plus download, play and delete controls. getView picks one of
 * three control states for each item from its local video path and its downloading flag. The
 * download listeners, button handlers and the database all read or change those same two fields.
 * Downloads run through one shared MultiDownloadManager, and their progress and finish callbacks
 * post to a Handler, so bar updates and list refreshes run on the thread that ran getView. The
 * owning screen should call onStop to halt downloads.
 */
package meng.bao.show.cc.cshl.ui.adapter.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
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
import meng.bao.show.cc.cshl.data.model.factory.MengGCDanceListAttr;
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

public class MengGCDanceListAdapter extends BaseAdapter {
	/**
	 * One download manager per adapter, shared by every row, with tasks keyed by row position.
	 */
	private MultiDownloadManager mMultiDownloadManager;
	private Context mContext;
	/**
	 * The caller's list is kept by reference, so click handlers and download callbacks change the
	 * same item objects the caller holds.
	 */
	private ArrayList<MengGCDanceListAttr> mList;
	private ImageDownLoadManager mImageDown;
	public static final String TAG = MengGCDanceListAdapter.class
			.getSimpleName();

	public MengGCDanceListAdapter(ArrayList<MengGCDanceListAttr> list,
			Context context) {
		super();
		this.mContext = context;
		this.mList = list;

		mImageDown = new ImageDownLoadManager(context, R.drawable.bg_loading);
		mMultiDownloadManager = new MultiDownloadManager(3, context);
	}

	/**
	 * stop download thread in activity
	 * 
	 */
	public void onStop() {
		mMultiDownloadManager.stop();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MengGCDanceListAttr getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever the list is replaced.
		return position;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are skipped, since DataSetObservable throws IllegalArgumentException when
		// asked to unregister null.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public void setAdapter(ArrayList<MengGCDanceListAttr> list) {
		mList = null;
		// Replaces the list reference and rebinds visible rows; listeners bound earlier still hold
		// their old positions and item objects.
		mList = list;
		this.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up and the row height set only when a row is first inflated; recycled
		// rows reuse the holder stored in their tag.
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
			// The height comes from ScreenUtils given the fixed 720 and 226 figures, so every row
			// gets the same height whatever its content.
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
		// The badge shows only when the flag is exactly "1"; a null flag would throw here.
		if (mList.get(position).getIs_ar_video().equals("1")) {
			viewHolder.mIsARImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mIsARImage.setVisibility(View.GONE);
		}

		// 将视频播放控件置于最上层
		viewHolder.mPlayManager.bringToFront();
		// attr is the item bound now, and the recycled progress bar is tagged with it so later
		// progress messages can tell whether the bar still shows this item.
		final MengGCDanceListAttr attr = mList.get(position);
		final Button btnDownLoad = viewHolder.mPlayManager.getDown();
		final RoundProgressBar pb = viewHolder.mPlayManager.getProgressBar();
		pb.setTag(attr);
		// A non-empty local path with no download running shows play and delete. No path and no
		// download shows the download button. A running download ("1") shows only the progress
		// bar. getDownloading must not return null.
		if (attr.getVideo_local_path() != null
				&& !attr.getVideo_local_path().equals("")
				&& !attr.getDownloading().equals("1")) {
			viewHolder.mPlayManager.getDelete().setVisibility(View.VISIBLE);
			viewHolder.mPlayManager.getBtnPlay().setVisibility(View.VISIBLE);
			viewHolder.mPlayManager.getDown().setVisibility(View.GONE);
			viewHolder.mPlayManager.getProgressBar().setVisibility(View.GONE);
			viewHolder.mPlayManager.getDelete().setOnClickListener(
					new View.OnClickListener() {
						@SuppressLint("DefaultLocale")
						@Override
						public void onClick(View v) {
							// The saved row is read by video_id first, so the file to delete is
							// taken from the database row, not from the in-memory item.
							DBUtils utils = new DBUtils(mContext,
									DbConfig.DB_NAME);
							utils.openDataBase();
							@SuppressWarnings("unchecked")
							ArrayList<MengGCDanceListAttr> list = (ArrayList) utils
									.getDataList(
											MengGCDanceListAttr.class,
											"video_id="
													+ mList.get(position)
															.getVideo_id(),
											null);
							// With no saved row, nothing is cleared and no file is touched.
							if (list != null && list.size() > 0) {

								List<Param> params = new ArrayList<Param>();
								params.add(new Param("video_local_path", null));
								// The path is cleared in the database and in memory before the
								// file is removed, and the rebind then moves the row to the
								// download state.
								utils.updateById(MengGCDanceListAttr.class
										.getSimpleName().toLowerCase(),
										"video_id", mList.get(position)
												.getVideo_id(), params);
								mList.get(position).setVideo_local_path(null);
								File file = new File(list.get(0)
										.getVideo_local_path());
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
							final MengGCDanceListAttr attr = mList
									.get(position);
							// Recording needs a logged-in user. The whole item goes along as an
							// extra, so its type must be Serializable or Parcelable for putExtra
							// to accept it.
							if (UserInfo.LOGIN.equals(MengApp.getInstance()
									.getmUser().getState())) {
								Intent intent = new Intent(mContext,
										GCRecorderActivity.class);
								intent.putExtra("gc_type", "0");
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
				// Built inside getView, so it handles messages on the UI thread; what 0 carries a
				// progress value in arg1, and what 1 asks for a full rebind.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0:
							// This is an identity check against the tag: once the bar has been
							// recycled to another item, the progress value is dropped.
							if (pb.getTag() == attr) {
								pb.setProgress(msg.arg1);
							}
							break;
						case 1:
							notifyDataSetChanged();
							break;
						}
					};
				};
				// The listener is tied to the position bound now. start reads mList by that index,
				// while complete and cancel change the item bound now.
				final MultiDownloadManager.MultiDownloadListener listener = mMultiDownloadManager.new MultiDownloadListener(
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
						// Saves the downloaded path under this item's video_id, then clears the
						// flag and sets the path in memory, so the rebind shows play and delete.
						DBUtils utils = new DBUtils(mContext, DbConfig.DB_NAME);
						List<Param> params = new ArrayList<Param>();
						params.add(new Param("video_local_path", localPath));
						utils.updateById(
								MengGCDanceListAttr.class.getSimpleName()
										.toLowerCase(), "video_id",
										attr.getVideo_id(), params);
						utils.closeDb();
						attr.setDownloading("0");
						attr.setVideo_local_path(localPath);
						Message mssage = handler.obtainMessage();
						mssage.what = 1;
						handler.sendMessage(mssage);
					}

					@Override
					public void cancel() {
						LogFactory.i(TAG, "cancel");
						super.cancel();
						// Cancel only resets the flag, so the rebind shows the download button
						// again.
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
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// Only when start returns true is the item marked downloading and the
						// button swapped for the progress bar at once, before any progress
						// arrives.
						boolean isStart = mMultiDownloadManager.start(listener,
								mMultiDownloadManager
										.checkGCDancePath(mList.get(position)),
								position);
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
	 * Caches one row's views; it is stored as the row's tag.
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
	}

	/**
	 * Opens the login screen from the given context.
	 */
	public void callLoginPage(Context mContext) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}

}
