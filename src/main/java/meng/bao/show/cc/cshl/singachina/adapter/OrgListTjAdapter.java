package meng.bao.show.cc.cshl.singachina.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import meng.bao.show.cc.cshl.R;

/**
 * Pages of the recommended-organization slideshow, one picture per image url.
 */
public class OrgListTjAdapter extends PagerAdapter {
	private Context mContext;
	private List<String> mUrls;
	private ImageLoader mImageLoader;

	public OrgListTjAdapter(Context context, List<String> urls, ImageLoader imageLoader) {
		mContext = context;
		mUrls = urls;
		mImageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return mUrls == null ? 0 : mUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NetworkImageView image = new NetworkImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setDefaultImageResId(R.drawable.empty_photo);
		image.setErrorImageResId(R.drawable.empty_photo);
		image.setImageUrl(mUrls.get(position), mImageLoader);
		container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Pages are rebuilt on notifyDataSetChanged, so a changed list shows its new pictures.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
