/*
 * Fills one row per CommentListEntry, showing a comment together with the video it was left on:
 * the video thumbnail and title, the commenter's photo and nickname, the comment text and a
 * formatted time. Tapping the photo opens UserInfoActivity for the commenter. Tapping the video
 * box opens VideoInfoActivity with the video's fields passed as extras. Each listener is a
 * CommentOnClickListener subclass that captures the row's entry, so recycled rows act on the entry
 * currently bound.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.Date;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.RoundedCornerNetImageView;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.singachina.UserInfoActivity;
import meng.bao.show.cc.cshl.singachina.VideoInfoActivity;
import meng.bao.show.cc.cshl.singachina.dat.CommentListEntry;

public class CommentListAdapter extends ArrayAdapter<CommentListEntry>{

	private ImageLoader mImageLoader;
	private Context mContext;
	
	/**
	 * Caches the child views of item_commentandlike; the holder is found again through the
	 * R.id.id_holder tag.
	 */
	private class ViewHolder{
		//image
		NetworkImageView image;
		
		//uphoto
		RoundedCornerNetImageView uphoto;
		
		TextView text;
		//Uname
		TextView uname;
		//dtime
		TextView dtime;
		//title
		TextView videotitle;
		
		//box
		RelativeLayout video_box;
		
		public ViewHolder(View v){
			image=(NetworkImageView)v.findViewById(R.id.Comment_Item_Image);
			uphoto=(RoundedCornerNetImageView)v.findViewById(R.id.Comment_Item_Uphoto);

			text=(TextView)v.findViewById(R.id.Comment_Item_Text);
			uname=(TextView)v.findViewById(R.id.Comment_Item_Uname);
			dtime=(TextView)v.findViewById(R.id.Comment_Item_Dtime);
			videotitle=(TextView)v.findViewById(R.id.Comment_Item_VideoTitle);

			video_box=(RelativeLayout)v.findViewById(R.id.Comment_Item_VideoBox);
			v.setTag(this);
		}
	}
	
	public CommentListAdapter(Context context,int textViewResourceId,
			List<CommentListEntry> objects,ImageLoader imageLoader){
		super(context,textViewResourceId,objects);

		mImageLoader=imageLoader;
		mContext=context;
				
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		View v=convertView;

		if (v==null){
            LayoutInflater vi;
            vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v=vi.inflate(R.layout.item_commentandlike,null);
        }
        // Reuse the holder of a recycled row; build one only for a new view.
        ViewHolder holder=(ViewHolder)v.getTag(R.id.id_holder);
		if (holder==null){
			holder=new ViewHolder(v);
			v.setTag(R.id.id_holder,holder);
		}
		

		CommentListEntry fe=getItem(position);

		// The thumbnail and the commenter photo share the adapter's ImageLoader.
		holder.image.setImageUrl(fe.getThumbnailUrl(),mImageLoader);
		
		holder.uphoto.setImageUrl(fe.getPhotoUrl(),mImageLoader);

		holder.uphoto.setErrorImageResId(R.drawable.photo_default);
		// A new listener per bind keeps the click tied to this position's entry.
		holder.uphoto.setOnClickListener(new CommentOnClickListener(fe){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,UserInfoActivity.class);
				intent.putExtra("uid",mce.getUid());
				intent.putExtra("uname",mce.getNickname());
				intent.putExtra("uphoto",mce.getPhotoUrl());
			    // The cast means mContext must be an Activity; request code 1 lets it receive a
			    // result.
			    Activity t=(Activity) mContext;
			    t.startActivityForResult(intent, 1);
			    // Activity transition
				ViewCtrl.transition(t);
				
			}
			
		});
		
		
		// dtime is a string of seconds parsed with Long.valueOf, so a non-numeric value throws;
		// "1700000000" becomes 1700000000000 ms.
		Date tmptime=new Date((Long.valueOf(fe.getDtime()))*1000L);
        /** Gets the default date format for the current locale. */
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(mContext);
        /** Gets the default time format for the current locale. */
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(mContext);
		// Shows the time first, then the date, both in the device locale's formats.
		holder.dtime.setText(timeFormat.format(tmptime)+" "+dateFormat.format(tmptime));
		holder.uname.setText(fe.getNickname());
		holder.text.setText(fe.getCommentText());

		holder.videotitle.setText(fe.getTitle());
		
		//set view on click
		holder.video_box.setOnClickListener(new CommentOnClickListener(fe){
			@Override
			public void onClick(View arg0) {
		        // Passes the video record as extras so VideoInfoActivity gets the like and
		        // favorite state along with the counts and URLs from this entry.
		        Intent intent=new Intent((Activity)mContext,VideoInfoActivity.class);
		        intent.putExtra("vid",mce.getVideoId());
		        intent.putExtra("vtitle",mce.getTitle());
		        intent.putExtra("uid",mce.getVideoUid());
		        intent.putExtra("dtime",mce.getVideoDatetime());
		        intent.putExtra("linkurl",mce.getVideoLinkurl());

		        intent.putExtra("commentcount",mce.getVideoCommentscount());
		        intent.putExtra("uname",mce.getVideoNickname());
		        intent.putExtra("uphoto",mce.getVideoUphoto());
		        intent.putExtra("vthumbmailurl",mce.getThumbnailUrl());
		        intent.putExtra("videourl",mce.getVideoUrl());
		        intent.putExtra("videoviewcount",mce.getVideoViewcount());
		        intent.putExtra("description",mce.getVideoDescription());
		        intent.putExtra("like",mce.getVideoLike());
		        intent.putExtra("favorite",mce.getVideoFavorite());
		        ((Activity)mContext).startActivityForResult(intent,1);
		}
		});
		
		return v;
	}
	
	/**
	 * Base listener holding one entry in mce. Its own onClick does nothing, so the anonymous
	 * subclasses in getView supply the behaviour.
	 */
	public class CommentOnClickListener implements View.OnClickListener {
		/**
		 * Fixed at construction to the entry bound when the listener was made.
		 */
		CommentListEntry mce;
		
		public CommentOnClickListener(CommentListEntry ce) {
			//assign to local
			mce=ce;
	
		}
		@Override
		public void onClick(View v){
			
		}
	}
	
}
