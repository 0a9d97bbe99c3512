/*
 * PagerAdapter that makes one ImageView per page and adds it to the container. It picks a network
 * picture or a local file depending on whether slides were given. The constructor settles the
 * mode: with slides the count is the array length; without them the scene id and page count are
 * read once from the activity's intent extras. Every page is dropped and rebuilt on
 * notifyDataSetChanged, because getItemPosition always answers POSITION_NONE.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;

import meng.bao.show.cc.cshl.R;

import org.json.JSONArray;

/**
 * Picture pages for a ViewPager, used two ways:
 * - with a JSONArray, the home slideshow: each element is the address of one picture, loaded with
 *   the given ImageLoader;
 * - with null, the pages of the scene being made into a flip: the context is then the Activity
 *   started with the extras "sceneid" (String) and "pagecount" (int), and page n shows the picture
 *   Scene/<sceneid>_<n>.jpg that SceneListActivity downloaded into the external cache.
 */
public class SceneAdapter extends PagerAdapter {
	private Context mContext;
	private JSONArray mSlides;
	private ImageLoader mImageLoader;
	private String mSceneId;
	private int mPageCount;

	public SceneAdapter(Context context, JSONArray slides, ImageLoader imageLoader) {
		mContext = context;
		mSlides = slides;
		mImageLoader = imageLoader;
		// The context is cast to Activity only in scene mode. A missing extras bundle there
		// throws, and a missing pagecount reads as 0, which gives no pages.
		if (slides == null) {
			Bundle extras = ((Activity) context).getIntent().getExtras();
			mSceneId = extras.getString("sceneid");
			mPageCount = extras.getInt("pagecount");
		}
	}

	@Override
	public int getCount() {
		return mSlides == null ? mPageCount : mSlides.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object that instantiateItem returns, so identity is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page;
		if (mSlides != null) {
			NetworkImageView image = new NetworkImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setDefaultImageResId(R.drawable.empty_photo);
			image.setErrorImageResId(R.drawable.empty_photo);
			image.setImageUrl(mSlides.optString(position), mImageLoader);
			page = image;
		} else {
			page = new ImageView(mContext);
			// FIT_XY stretches a scene page to fill the pager. Position 0 of scene id 12, for
			// example, reads <external cache>/Scene/12_1.jpg.
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			// Pages are numbered from 1 on disk.
			page.setImageURI(Uri.fromFile(new File(mContext.getExternalCacheDir()
					+ "/Scene/" + mSceneId + "_" + (position + 1) + ".jpg")));
		}
		container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added, keeping the container in step with the
		// pager.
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
