/*
 * ArrayAdapter that shows each CommentEntry's photo url and nickname. Photos are fetched through
 * the ImageLoader the caller passes in. Views are inflated from item_like when none is recycled,
 * and their ViewHolder is kept under the R.id.id_holder tag key.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.singachina.dat.CommentEntry;
import meng.bao.show.cc.cshl.singachina.widget.CircularImageView;

/**
 * Lists the users who liked one video: photo and name. Likes come as CommentEntry with an empty
 * time and content, so only the user part is shown. A row tap is handled by the list's own
 * item click listener.
 */
public class LikeAdapter extends ArrayAdapter<CommentEntry>{

	private ImageLoader mImageLoader;

	private class ViewHolder{

		//uphoto
		CircularImageView uphoto;

		//Uname
		TextView uname;

		public ViewHolder(View v){
			uphoto=(CircularImageView)v.findViewById(R.id.like_Item_Uphoto);
			uname=(TextView)v.findViewById(R.id.like_Item_Uname);

			// The holder also sets itself as the view's plain tag. getView looks it up under
			// R.id.id_holder and sets that key separately, so both tags end up pointing at it.
			v.setTag(this);
		}
	}

	public LikeAdapter(Context context,int textViewResourceId,
			List<CommentEntry> objects,ImageLoader imageLoader){
		super(context,textViewResourceId,objects);

		mImageLoader=imageLoader;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		View v=convertView;

		if (v==null){
            LayoutInflater vi;
            vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v=vi.inflate(R.layout.item_like,null);
        }
        // A view with no holder under this key, such as a freshly inflated one, gets one built
        // here.
        ViewHolder holder=(ViewHolder)v.getTag(R.id.id_holder);
		if (holder==null){
			holder=new ViewHolder(v);
			v.setTag(R.id.id_holder,holder);
		}

		CommentEntry fe=getItem(position);

		// The CircularImageView loads the photo with the shared ImageLoader, and photo_default is
		// its error picture.
		holder.uphoto.setImageUrl(fe.getPhotoUrl(),mImageLoader);
		holder.uphoto.setErrorImageResId(R.drawable.photo_default);
		holder.uname.setText(fe.getNickname());

		return v;
	}
}
