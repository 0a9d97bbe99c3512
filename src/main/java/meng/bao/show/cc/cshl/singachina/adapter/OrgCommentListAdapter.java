/*
 * Binds OrgComment items to rows of item_orgcomment_list, filling name, time and text straight
 * from the comment's strings. The writer's photo goes through one lazily made ImageDownloader. Its
 * callback finds the target row by url tag in the ListView given to the constructor, so that
 * ListView must be the one showing this adapter. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.net.ImageDownloader;
import meng.bao.show.cc.cshl.net.OnImageDownload;
import meng.bao.show.cc.cshl.singachina.dat.OrgComment;

/**
 * The comments of one organization: the writer's photo and name, the time and the text. Photos
 * are loaded through ImageDownloader, like GridViewAdapter does.
 */
public class OrgCommentListAdapter extends BaseAdapter {
	private List<OrgComment> list;
	private Context context;
	private LayoutInflater listContainer;

	private ListView listView;

	private ImageDownloader mDownloader;

	public OrgCommentListAdapter(Context context, List<OrgComment> list,
			ListView listView) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.list = list;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, and getItem then returns null instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		OrgComment comment = null;
		if (list != null) {
			comment = list.get(position);
		}
		return comment;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated row runs findViewById; recycled rows bring their holder in the
		// tag.
		if (view == null) {
			view = listContainer.inflate(R.layout.item_orgcomment_list, parent, false);
			holder = new ViewHolder();
			holder.touxiang = (ImageView) view.findViewById(R.id.orgcomment_Item_Uphoto);
			holder.userName = (TextView) view.findViewById(R.id.orgcomment_Item_Uname);
			holder.time = (TextView) view.findViewById(R.id.orgcomment_Item_date);
			holder.comment = (TextView) view.findViewById(R.id.orgcomment_Item_comment);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		OrgComment comment = list.get(position);
		holder.userName.setText(comment.getUsername());
		holder.time.setText(comment.getIntime());
		holder.comment.setText(comment.getContent());

		String url = comment.getUser_image();
		// The photo view is tagged with its url, so the download callback finds the row still
		// showing that comment; a recycled row has the new url and is left alone.
		holder.touxiang.setTag(url);
		// The default photo is shown first, so a recycled row drops the previous writer's picture
		// at once.
		holder.touxiang.setImageResource(R.drawable.photo_default);
		// One downloader serves every row of this adapter; it is made on the first bind.
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		// context must be an Activity, or the cast throws.
		mDownloader.imageDownload(url, holder.touxiang, "/mengbaoshow",
				(Activity) context, new OnImageDownload() {

					@Override
					public void onDownloadSucc(Bitmap bitmap, String c_url,
							ImageView mimageView) {
						// A picture already in memory comes back at once, before the cell is
						// in the list, so the cell handed back is used while it still shows
						// this url; otherwise the list is searched for a cell showing it.
						ImageView mImageView = c_url.equals(mimageView.getTag()) ? mimageView
								: (ImageView) listView.findViewWithTag(c_url);
						// When no row carries the url any more, the bitmap is not shown; a later
						// bind of that comment asks for it again.
						if (mImageView != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});

		return view;
	}

	/**
	 * The four views of one row, looked up once when the row is inflated.
	 */
	static class ViewHolder {
		ImageView touxiang;
		TextView userName;
		TextView time;
		TextView comment;
	}
}
