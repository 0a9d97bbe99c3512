/*
 * Binds Video entries to the items of a horizontal list, each showing a centre-cropped thumbnail
 * and the title. getView reuses item views through a ViewHolder kept in the view's tag, and
 * ImageDownLoadManager loads the thumbnails with bg_loading as the placeholder. The list passed to
 * the constructor is used directly, and this adapter has no method to replace it.
 */
package meng.bao.show.cc.cshl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.Video;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;

/**
 * 机构视频横向列表的适配器：每项是视频缩略图和标题
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<Video> mList;
	private ImageDownLoadManager mImageDown;

	public HorizontalListViewAdapter(Context mContext, List<Video> mList) {
		this.mContext = mContext;
		this.mList = mList;
		mImageDown = new ImageDownLoadManager(mContext, R.drawable.bg_loading);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Video getItem(int position) {
		// Returns Video rather than Object, so callers need no cast.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against the parent without attaching, so the item layout's own size
			// attributes are kept.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jg_org_video, parent, false);
			holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_org_video_cover);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_org_video_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Video video = mList.get(position);
		// Thumbnail and title are set on every bind, so a recycled view never keeps the previous
		// video's data.
		mImageDown.displayView(holder.ivCover, video.getV_suoluetu(), ImageView.ScaleType.CENTER_CROP);
		holder.tvTitle.setText(video.getV_title());
		return convertView;
	}

	class ViewHolder {
		ImageView ivCover;
		TextView tvTitle;
	}
}
