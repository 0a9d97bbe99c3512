/*
 * Binds a list of FlipEntry items into rows built from the item_flip layout. getView reuses a
 * recycled row or inflates a new one. It caches the row's child views in a ViewHolder stored under
 * the R.id.id_holder tag, then fills the row. The thumbnail and the poster's photo are loaded
 * through the ImageLoader given to the constructor, and the title and nickname are set as text.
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

public class MengXTListArrayAdapter extends ArrayAdapter<FlipEntry> {

	private ImageLoader mImageLoader;
	private Context mContext;
	private Share share;

	private int iv_height = 0;
	private int iv_width = 0;

	/**
	 * The ImageLoader given here is shared by every row, so each row's image requests go through
	 * the same loader.
	 */
	public MengXTListArrayAdapter(Context context, int textViewResourceId,
			List<FlipEntry> objects, ImageLoader imageLoader) {
		super(context, textViewResourceId, objects);
		mImageLoader = imageLoader;
		mContext = context;
		share = new Share(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// A new row is inflated only when the list has no recycled view to hand back; a recycled
		// row keeps its previous children and is simply refilled below.
		if (v == null) {
			LayoutInflater li = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.item_flip, null);
		}

		// The holder is read back from the keyed tag, so findViewById runs once per inflated row
		// rather than on every bind.
		ViewHolder holder = (ViewHolder) v.getTag(R.id.id_holder);

		if (holder == null) {
			holder = new ViewHolder(v);
			v.setTag(R.id.id_holder, holder);
		}

		FlipEntry entry = getItem(position);
		holder.image.setImageUrl(entry.getThumbnailUrl(), mImageLoader);
		holder.uphoto.setImageUrl(entry.getPhotoUrl(), mImageLoader);
		System.out.println(entry.getPhotoUrl());
		// The placeholder resource is used while the photo loads and when the request fails, so a
		// row never keeps a previous entry's avatar.
		holder.uphoto.setDefaultImageResId(R.drawable.photo_default);
		holder.uphoto.setErrorImageResId(R.drawable.photo_default);
		holder.title.setText(entry.getTitle());
		holder.uname.setText(entry.getNickname());

		return v;
	}

	public class FlipOnClickListener implements View.OnClickListener {
		FlipEntry mfe;

		public FlipOnClickListener(FlipEntry fe) {
			mfe = fe;
		}

		@Override
		public void onClick(View v) {
		}
	}

	public class SetLikeOnClickListener implements View.OnClickListener {
		Button mbtn;
		String mvid;
		FlipEntry mfe;

		public SetLikeOnClickListener(FlipEntry fe, String vid, Button btn) {
			mbtn = btn;
			mvid = vid;
			mfe = fe;
		}

		@Override
		public void onClick(View v) {
		}
	}

	public class PlayVideoOnClickListener implements View.OnClickListener {
		String videourl;
		String vid;

		public PlayVideoOnClickListener(String videourl, String videoid) {
			this.videourl = videourl;
			vid = videoid;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Looks up the thumbnail, avatar, title and name views once per row. Its own setTag(this)
	 * fills the row's plain tag, but getView reads only the keyed tag.
	 */
	private class ViewHolder {
		NetworkImageView image;
		CircularImageView uphoto;
		TextView title;
		TextView uname;

		public ViewHolder(View v) {
			image = (NetworkImageView) v.findViewById(R.id.video_Item_Image);
			uphoto = (CircularImageView) v.findViewById(R.id.video_Item_Uphoto);
			title = (TextView) v.findViewById(R.id.video_Item_Title);
			uname = (TextView) v.findViewById(R.id.video_Item_Uname);
			v.setTag(this);
		}
	}
}
