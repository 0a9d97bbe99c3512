/*
 * Feeds a list view with one row per MengGCSingListAttr. Each row shows a cover, title,
 * organisation, online count and an AR marker. Its MengGCDanceVideoPlay control switches between
 * download, progress and play/delete states, chosen from the item's zip_local_path and downloading
 * flag. Downloads run through a MultiDownloadManager whose listener reports progress and
 * completion to the views through a Handler. Completion and deletion write zip_local_path through
 * DBUtils and call notifyDataSetChanged, so getView redraws the row in its new state.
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
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.factory.MengGCSingListAttr;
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

@SuppressLint("HandlerLeak")
public class MengGCSingListAdapter extends BaseAdapter{
	private static final String TAG=MengGCSingListAdapter.class.getSimpleName();
	private ArrayList<MengGCSingListAttr> mList;
	private MultiDownloadManager mMultiDownloadManager;
	private Context mContext;
	/**
	 * Row views keyed by list position. Once a position has a view, that same view is returned
	 * every time, and the convertView the list offers is ignored. Entries are only ever added, so
	 * the map grows with every position shown.
	 */
	private HashMap<Integer, View> lmap = new HashMap<>();
	private ImageDownLoadManager mImageDown;
	
	
	public MengGCSingListAdapter(ArrayList<MengGCSingListAttr> mList,Context mContext ){	
		this.mContext=mContext;
		this.mList=mList;
		this.mMultiDownloadManager=new MultiDownloadManager(3,mContext);
		mImageDown = new ImageDownLoadManager(mContext,
				R.drawable.bg_loading);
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
		return position;
	}
	
	public void setAdapter(ArrayList<MengGCSingListAttr> mList){
		this.mList=null;
		this.mList=mList;
		notifyDataSetChanged();
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Calls super only for a non-null observer.
		if(observer!=null){
			super.unregisterDataSetObserver(observer);
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		
		// The first request for a position inflates and caches a new row; later requests reuse the
		// cached row with its bound listeners.
		if(lmap.get(position)==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_dance_list_child, null);
			viewHolder.mPlayManager=(MengGCDanceVideoPlay)convertView.findViewById(R.id.dance_list_child_playmanager);
			viewHolder.mIsARImage=(ImageView)convertView.findViewById(R.id.dance_list_child_ariamge);
			viewHolder.mRelative=(RelativeLayout) convertView.findViewById(R.id.dance_list_child_relative);
			viewHolder.mImageView=(ImageView) convertView.findViewById(R.id.dance_list_child_image);
			
			viewHolder.onlineNumBtn=(Button) convertView.findViewById(R.id.dance_list_child_onlinenum);
			viewHolder.mOrgName=(TextView) convertView.findViewById(R.id.dance_list_child_orgname);
			viewHolder.mTitle=(TextView)convertView.findViewById(R.id.dance_list_child_title);
			int height = ScreenUtils.getHeighByScale(720, 226, mContext);
			
			AbsListView.LayoutParams mlayout=new AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
			viewHolder.mRelative.setLayoutParams(mlayout);
			
			lmap.put(position, convertView);
			convertView.setTag(viewHolder);
		}else{
			convertView=lmap.get(position);
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		
		mImageDown.displayView(viewHolder.mImageView, mList.get(position).getImage_url(), null);
		
		viewHolder.mTitle.setText(mList.get(position).getTitle());
		viewHolder.onlineNumBtn.setText(mList.get(position).getOnline_num());
		viewHolder.mOrgName.setText(mList.get(position).getOrg_title());
		// Any value other than "0" shows the AR marker: "1" makes it visible, "0" hides it.
		if(!mList.get(position).getIs_ar_video().equals("0")){
			viewHolder.mIsARImage.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mIsARImage.setVisibility(View.GONE);
		}
		
		// Raises the play control above its sibling views so its buttons draw on top.
		viewHolder.mPlayManager.bringToFront();
		
		final MengGCSingListAttr attr=mList.get(position);
		final Button btnDownLoad = viewHolder.mPlayManager.getDown();
		final RoundProgressBar pb = viewHolder.mPlayManager.getProgressBar();

		// There are three row states. A non-empty local path while not downloading gives play and
		// delete. Not downloading without a path gives the download button. A downloading flag of
		// "1" shows only the progress bar.
		if( mList.get(position).getZip_local_path()!=null && !mList.get(position).getZip_local_path().equals("") && !attr.getDownloading().equals("1")){
			viewHolder.mPlayManager.getDelete().setVisibility(View.VISIBLE);
			viewHolder.mPlayManager.getBtnPlay().setVisibility(View.VISIBLE);
			viewHolder.mPlayManager.getDown().setVisibility(View.GONE);
			viewHolder.mPlayManager.getProgressBar().setVisibility(View.GONE);
			
			viewHolder.mPlayManager.getDelete().setOnClickListener(new View.OnClickListener() {
				@Override
				@SuppressLint("DefaultLocale")
				public void onClick(View v) {
					// Deletion acts only if the database holds a row for this video_id. It clears
					// zip_local_path in both the database and the item, deletes the file, then
					// redraws so the row falls into the download state.
					DBUtils utils=new DBUtils(mContext, DbConfig.DB_NAME);
					ArrayList<MengGCSingListAttr> list=(ArrayList<MengGCSingListAttr>) utils.getDataList(MengGCSingListAttr.class,"video_id="+mList.get(position).getVideo_id(), null);
					if(list!=null && list.size()>0){
						List<Param> params=new ArrayList<Param>();
						params.add(new Param("zip_local_path", null));
						// The table name is the lowercased simple class name,
						// "menggcsinglistattr". The row is matched on its current zip_local_path
						// value, and the column is set to null.
						utils.updateById(MengGCSingListAttr.class.getSimpleName().toLowerCase(), "zip_local_path", mList.get(position).getZip_local_path(), params);
						mList.get(position).setZip_local_path(null);
						// The path comes from the database row read before the update, so it still
						// holds the old location.
						File file=new File(list.get(0).getZip_local_path());
						if(file.isFile() && file.exists()){
							file.delete();
						}
						notifyDataSetChanged();
					}
					utils.closeDb();
				}
			});
			
			viewHolder.mPlayManager.getBtnPlay().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MengGCSingListAttr attr = mList.get(position);
					// Playing needs a logged-in user. Otherwise the login page opens with a toast.
					if(UserInfo.LOGIN.equals(MengApp.getInstance().getmUser().getState())){
						Intent intent=new Intent(mContext,GCRecorderActivity.class);
						intent.putExtra("gc_type", "1");
						intent.putExtra("attr", attr);
						mContext.startActivity(intent);
					}else{
						callLoginPage(mContext);
						ToastUtil.show(mContext, "请登录");
					}
					
				}
			});


		}else if(!attr.getDownloading().equals("1")){

			viewHolder.mPlayManager.getDelete().setVisibility(View.GONE);
			viewHolder.mPlayManager.getBtnPlay().setVisibility(View.GONE);
			viewHolder.mPlayManager.getDown().setVisibility(View.VISIBLE);
			viewHolder.mPlayManager.getProgressBar().setVisibility(View.GONE);

			// Created while getView runs, this handler applies the listener's messages to the
			// views: what 0 sets the progress to arg1, and what 1 redraws the whole list.
			final Handler handler=new Handler(){
				public void handleMessage(android.os.Message msg) {
					switch(msg.what){
					case 0:
						pb.setProgress(msg.arg1);
						break;
					case 1:
						notifyDataSetChanged();
						break;
					}
				}
			};

			// The listener is bound to this position. start marks the item as downloading.
			// complete stores the path under this video_id, clears the flag and redraws, so the
			// row switches to play/delete. cancel only clears the flag and redraws, so the
			// download button returns.
			MultiDownloadManager.MultiDownloadListener listener= Objects.requireNonNull(mMultiDownloadManager).new MultiDownloadListener(position){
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
					Message mssage = handler.obtainMessage();
					mssage.what = 0;
					mssage.arg1 = progress;
					handler.sendMessage(mssage);
				}
				@Override
				public void complete(String localPath) {
					LogFactory.i(TAG, "Complete");
					super.complete(localPath);

					DBUtils utils=new DBUtils(mContext, DbConfig.DB_NAME);
					List<Param> params=new ArrayList<Param>();
					params.add(new Param("zip_local_path", localPath));
					// Unlike deletion, this update is matched on video_id.
					utils.updateById(MengGCSingListAttr.class.getSimpleName().toLowerCase(), "video_id", attr.getVideo_id(), params);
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
					attr.setDownloading("0");
					Message mssage = handler.obtainMessage();
					mssage.what = 1;
					handler.sendMessage(mssage);

				};
			};

			pb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops the download by the same position key the listener and start call use.
					mMultiDownloadManager.stop(position);
				}
			});

			btnDownLoad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The views switch to progress only if start reports that the download began.
					boolean isStart = mMultiDownloadManager.start(listener, mMultiDownloadManager.checkGCSingPath(mList.get(position)),position);
					if (isStart) {
						// The flag is set here as well as in start(). A redraw that happens before
						// start() fires then still lands in the downloading branch instead of
						// showing the download button again.
						mList.get(position).setDownloading("1");
						btnDownLoad.setVisibility(View.GONE);
						pb.setVisibility(View.VISIBLE);
					}
				}
			});
		}else if(attr.getDownloading().equals("1")){
			// Only visibility changes here. The listeners bound when the download began stay on
			// this cached view.
			btnDownLoad.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public void callLoginPage(Context mContext) {
	 	Intent intent=new Intent(mContext, LoginActivity.class);
		// Opens the login screen from the given context.
		mContext.startActivity(intent);
	}
	
	
	class ViewHolder{
		Button onlineNumBtn;
		Button mDeleteBtn;
		Button mDownLoadBtn;
		ImageView mImageView;
		ImageView mIsARImage;
		MengGCDanceVideoPlay mPlayManager;
		RelativeLayout mRelative;
		TextView mOrgName;
		TextView mTitle;
	}
}
