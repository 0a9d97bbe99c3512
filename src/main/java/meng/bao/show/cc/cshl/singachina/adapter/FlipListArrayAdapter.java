/*
 * Fills one flip-list row per FlipEntry with the video thumbnail, title, the uploader's circular
 * photo and nickname. Both images load through the shared ImageLoader, and row views are reused
 * through a cached ViewHolder. The adapter also defines three listener classes that only capture
 * their constructor arguments; getView attaches none of them.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.singachina.auth.Share;
import meng.bao.show.cc.cshl.singachina.dat.FlipEntry;
import meng.bao.show.cc.cshl.singachina.widget.CircularImageView;

public class FlipListArrayAdapter extends ArrayAdapter<FlipEntry>{

	/*Image Loader*/
	private ImageLoader mImageLoader;



	/*Share*/
	private Share share;

	private Context mContext;

	private int iv_height=0;
	private int iv_width=0;


	private class ViewHolder{
		/*ImageView*/
		NetworkImageView image;
		/*uphoto*/
		CircularImageView uphoto;
		/*Title*/
		TextView title;
		/*Uname*/
		TextView uname;

		/**
		 * Looks up the four child views of item_flip once per inflated row.
		 */
		public ViewHolder(View v){
			image=(NetworkImageView)v.findViewById(R.id.video_Item_Image);
			uphoto=(CircularImageView)v.findViewById(R.id.video_Item_Uphoto);

			title=(TextView)v.findViewById(R.id.video_Item_Title);
			uname=(TextView)v.findViewById(R.id.video_Item_Uname);

			v.setTag(this);
		}
	}

	/*
	 * Constructor,so the contorl can do its work.
	 */
	public FlipListArrayAdapter(Context context,int textViewResourceId,
			List<FlipEntry> objects,ImageLoader imageLoader){
		super(context,textViewResourceId,objects);

		mImageLoader=imageLoader;
		mContext=context;
		// One Share object is built per adapter from its Context.
		share=new Share(mContext);

	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		View v=convertView;

		if (v==null){
            LayoutInflater vi;
            vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v=vi.inflate(R.layout.item_flip,null);
        }
        // A recycled view keeps its holder under R.id.id_holder; a new view gets one.
        ViewHolder holder=(ViewHolder)v.getTag(R.id.id_holder);
		if (holder==null){
			holder=new ViewHolder(v);
			v.setTag(R.id.id_holder,holder);
		}
		

		FlipEntry fe=getItem(position);

		// Setting a URL on a recycled NetworkImageView replaces the image requested for the row's
		// previous entry.
		holder.image.setImageUrl(fe.getThumbnailUrl(),mImageLoader);
		
		holder.uphoto.setImageUrl(fe.getPhotoUrl(),mImageLoader);
        System.out.println(fe.getPhotoUrl());
        // photo_default covers both the loading period and a failed photo load.
        holder.uphoto.setDefaultImageResId(R.drawable.photo_default);
		holder.uphoto.setErrorImageResId(R.drawable.photo_default);
		holder.title.setText(fe.getTitle());

		holder.uname.setText(fe.getNickname());
		
		
		return v;
	}
	
	/*
	* Play video onclick listener
	* */
	public class PlayVideoOnClickListener implements View.OnClickListener {
		/**
		 * Captured at construction; onClick leaves them unused.
		 */
		String videourl;
		String vid;
		
		public PlayVideoOnClickListener(String videourl,String videoid) {
			//assign to local
			this.videourl=videourl;
			vid=videoid;
			
		}
		@Override
		public void onClick(View v){
		}
	}
	/*
	* Set like on click listener
	* */
	public class SetLikeOnClickListener implements View.OnClickListener {
		/**
		 * Button, video id and entry captured at construction for the click handler.
		 */
		Button mbtn;
		String mvid;
		FlipEntry mfe;
		
		public SetLikeOnClickListener(FlipEntry fe,String vid,Button btn) {
			//assign to local
			mbtn=btn;
			mvid=vid;
			mfe=fe;
		}
		@Override
		public void onClick(View v){
		}
	}

	/*
	* Set flip on click listener
	* */
	public class FlipOnClickListener implements View.OnClickListener {
		/**
		 * The entry this listener was made for.
		 */
		FlipEntry mfe;
		
		public FlipOnClickListener(FlipEntry fe) {

			//assign to local
			mfe=fe;

		}
		@Override
		public void onClick(View v) {
		}
		
	}
	
}
