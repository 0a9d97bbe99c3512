/*
 * ArrayAdapter that shows each PicasaEntry's thumbnail url and title, loading pictures through the
 * ImageLoader the caller gives. Rows come from item_picasa when none is recycled, and their
 * ViewHolder is kept under R.id.id_holder.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.singachina.dat.PicasaEntry;

/**
 * Grid cells of the scene list: the scene's first page as thumbnail and its title.
 */
public class PicasaArrayAdapter extends ArrayAdapter<PicasaEntry>{

	private ImageLoader mImageLoader;

	private class ViewHolder{
		/*Thumbnail*/
		NetworkImageView image;
		/*Title*/
		TextView title;

		public ViewHolder(View v){
			image=(NetworkImageView)v.findViewById(R.id.picasa_Item_Image);
			title=(TextView)v.findViewById(R.id.picasa_Item_Title);

			// The holder also becomes the view's plain tag; getView reads only the R.id.id_holder
			// key, which it sets right after construction.
			v.setTag(this);
		}
	}

	public PicasaArrayAdapter(Context context,int textViewResourceId,
			List<PicasaEntry> objects,ImageLoader imageLoader){
		super(context,textViewResourceId,objects);

		mImageLoader=imageLoader;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		View v=convertView;

		if (v==null){
            LayoutInflater vi;
            vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v=vi.inflate(R.layout.item_picasa,null);
        }
        ViewHolder holder=(ViewHolder)v.getTag(R.id.id_holder);
		if (holder==null){
			holder=new ViewHolder(v);
			v.setTag(R.id.id_holder,holder);
		}

		PicasaEntry pe=getItem(position);

		// Default and error images are set before the url, so empty_photo shows both while the
		// picture loads and when the load fails.
		holder.image.setDefaultImageResId(R.drawable.empty_photo);
		holder.image.setErrorImageResId(R.drawable.empty_photo);
		holder.image.setImageUrl(pe.getThumbnailUrl(),mImageLoader);
		holder.title.setText(pe.getTitle());

		return v;
	}
}
