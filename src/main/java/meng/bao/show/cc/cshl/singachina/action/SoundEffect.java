/*
 * Plays a sound effect stored as "<id>.m4a" in a SoundEffect folder under the external cache
 * directory, or starts downloading it when that file is absent. When the file exists, one reused
 * MediaPlayer is reset, loaded and started. An insert button is then placed just above the tapped
 * button; its click copies the clip into the current flip's temporary audio file and passes the
 * clip's duration to the CreateFlip returned by MyCreateFlip. When the file is missing, the insert
 * button is hidden and a DownloadFile task gets the tapped view and the shared loading dialog.
 * play_effect must run before the insert click, because the click reads the player, folder and id
 * that play_effect set.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.io.IOException;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.WidgetController;
import meng.bao.show.cc.cshl.net.DownloadFile;

import org.apache.commons.io.FileUtils;

public class SoundEffect {
	private String seDIR;
	private Activity mActivity;
	private Context mContext;
	private Button mBtn;
	private NetworkImageView mNbtn;
	/**
	 * Created on the first play_effect call only, then reused by every later download.
	 */
	private Dialog mLbox=null;
	private Button btn_insert_se;
	private int mSeId;
	/**
	 * A single player is shared by all calls, so each play replaces the previous clip.
	 */
	private MediaPlayer mp=new MediaPlayer();
	public void play_effect(Activity activity,Context context,Button btn,int seid,NetworkImageView nbtn){
		if(mLbox==null){
			mLbox = Loadingbox.createLoadingDialog(context);
		}
		mContext=context;
		// Recomputed on every call, and check_sefile reads it, so it must be set before the file
		// check below.
		seDIR=mContext.getExternalCacheDir()+"/SoundEffect";
		mBtn=btn;
		mNbtn=nbtn;
		mActivity=activity;
		btn_insert_se=(Button) mActivity.findViewById(R.id.btn_insert_soundeffect);
		mSeId=seid;
		// reset returns the player to its idle state, which setDataSource needs when the player
		// has already played a clip.
		mp.reset();
		if(check_sefile(seid)){
			try {
				mp.setDataSource(seDIR+"/"+mSeId+".m4a");
				mp.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mp.start();
			int[] location=new int[2];
			// The insert button is positioned from whichever view was tapped: the NetworkImageView
			// when one was passed, otherwise the plain button.
			if(mNbtn==null)
				mBtn.getLocationOnScreen(location);
			else
				mNbtn.getLocationOnScreen(location);
			int x=location[0];
			// Clamps a negative x, for a view partly off the left edge, to 0.
			if(x<0)
				x=0;
			btn_insert_se.setVisibility(View.VISIBLE);
			// Stays 0 when the theme does not resolve actionBarSize.
			int actionBarHeight=0;
			TypedValue tv = new TypedValue();
	          if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
	          {
	                  actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, mContext.getResources().getDisplayMetrics());
	          }
			// The y value is the tapped view's top minus the action bar height minus 106. For
			// example, a view at screen y 500 with a 96-pixel action bar gives 500 - 96 - 106 =
			// 298.
			WidgetController.setLayout(btn_insert_se,x,location[1]-actionBarHeight-106);
			btn_insert_se.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Read at click time from the shared player, so it is the length of the clip
					// loaded last.
					int dur=mp.getDuration();
					CreateFlip mCreateFlip=MyCreateFlip.getCreateFlip();
					// Refuses the insert when the flip's progress plus this clip reaches 40000.
					// For example, 38000 + 2500 = 40500 shows the limit toast and copies nothing.
					if(mCreateFlip.getprogress()+dur>=40000){
						new ToastBox(mContext,R.string.msg_recordtime_max,false);
					}
					else{
					System.out.println("part_id = "+mCreateFlip.get_part_id());
					try {
						// The target name is built from the picture item id and the part id,
						// giving "tmp_<item>_<part>_audio". Each part therefore holds one audio
						// file, and inserting again for the same part overwrites it.
						FileUtils.copyFile(new File(seDIR+"/"+mSeId+".m4a"),new File(mContext.getExternalCacheDir()+"/tmp_"+mCreateFlip.get_pic_item_id()+"_"+mCreateFlip.get_part_id()+"_audio"));
					} catch (IOException e) {
						e.printStackTrace();
					}	
					btn_insert_se.setVisibility(View.GONE);
					mCreateFlip.add_sound_effect(dur);
					}
				}	
			});	
		}
		else{
			btn_insert_se.setVisibility(View.GONE);
			if(mNbtn==null){
				// Both download branches differ only in which view is handed to DownloadFile.
				DownloadFile df=new DownloadFile(mBtn,mLbox);
				df.execute("https://s1.soundeffects.example/files/effect/"+mSeId+".m4a",seDIR,mSeId+".m4a");
			}
			else{
				DownloadFile df=new DownloadFile(mNbtn,mLbox);
				df.execute("https://s1.soundeffects.example/files/effect/"+mSeId+".m4a",seDIR,mSeId+".m4a");
			}
		}			
	}
	public boolean is_playing(){
		return mp.isPlaying();
	}
	/**
	 * Sets mp to null, so this must be the last call made on this object's player.
	 */
	public void mp_release(){
		mp.release();
		mp=null;
	}
	public MediaPlayer get_media_player(){
		return mp;
	}
	/**
	 * Tests only whether the file exists. seDIR must already have been set by play_effect.
	 */
	private boolean check_sefile(int seid){
		File file=new File(seDIR+"/"+seid+".m4a");
		return file.exists();
	}
}
