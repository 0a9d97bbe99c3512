/*
 * Fills one comment row per CommentEntry with the commenter's circular photo, nickname, comment
 * text and time string, and makes the photo open that user's profile. Rows are recycled, and their
 * child views are cached in a ViewHolder stored under R.id.id_holder.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.singachina.UserInfoActivity;
import meng.bao.show.cc.cshl.singachina.dat.CommentEntry;
import meng.bao.show.cc.cshl.singachina.listener.UserOnItemClickListener;
import meng.bao.show.cc.cshl.singachina.widget.CircularImageView;

public class CommentAdapter extends ArrayAdapter<CommentEntry>{

	private ImageLoader mImageLoader;
	private Context mContext;
	
	private class ViewHolder{
		

		
		//uphoto
		CircularImageView uphoto;
		
		//comment
		TextView comment;
		
		//Uname
		TextView uname;
		
		//dtime
		TextView dtime;

		
		public ViewHolder(View v){
			uphoto=(CircularImageView)v.findViewById(R.id.comment_Item_Uphoto);

			comment=(TextView)v.findViewById(R.id.comment_Item_comment);
			uname=(TextView)v.findViewById(R.id.comment_Item_Uname);
			dtime=(TextView)v.findViewById(R.id.comment_Item_date);

			
			v.setTag(this);
		}
	}
	
	public CommentAdapter(Context context,int textViewResourceId,
			List<CommentEntry> objects,ImageLoader imageLoader){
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
            v=vi.inflate(R.layout.item_comment,null);
        }
        // Only a freshly inflated row lacks a holder; recycled rows reuse theirs.
        ViewHolder holder=(ViewHolder)v.getTag(R.id.id_holder);
		if (holder==null){
			holder=new ViewHolder(v);
			v.setTag(R.id.id_holder,holder);
		}
		

		CommentEntry fe=getItem(position);

		// Volley's ImageLoader fetches the photo; photo_default is shown if the load fails.
		holder.uphoto.setImageUrl(fe.getPhotoUrl(),mImageLoader);


		holder.uphoto.setErrorImageResId(R.drawable.photo_default);
		
		holder.comment.setText(fe.getComment());
		
		// dtime is displayed exactly as the entry holds it, with no date formatting.
		holder.dtime.setText(fe.getDtime());
		holder.uname.setText(fe.getNickname());

        /*Set on click*/
        holder.uphoto.setOnClickListener(new UserOnItemClickListener(fe.getUid(),fe.getNickname(),fe.getPhotoUrl()){
            // A new listener is made on every bind, so a recycled row's photo points at the entry
            // now shown there; uid, uname and purl are captured from that entry.
            @Override
            public void onClick(View arg0) {
                // mContext must be an Activity: the profile screen is started for result with
                // request code 1, and then ViewCtrl.transition runs on the same Activity.
                Intent intent=new Intent(mContext,UserInfoActivity.class);
                intent.putExtra("uid",this.uid);
                intent.putExtra("uname",this.uname);
                intent.putExtra("uphoto",this.purl);
                ((Activity) mContext).startActivityForResult(intent, 1);
                // Activity transition
                ViewCtrl.transition((Activity) mContext);
            }
        });


		return v;
	}
	

	
}
