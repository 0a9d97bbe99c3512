/*
 * Binds OrgComment entries to comment rows: avatar, user name, time and text. getView reuses rows
 * through a ViewHolder kept in the view's tag. ImageDownLoadManager loads the avatars into
 * RoundImageView and shows login_nophoto until each one arrives. setAdapter replaces the whole
 * list and refreshes the view.
 */
package meng.bao.show.cc.cshl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.OrgComment;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.ui.widget.image.RoundImageView;

/**
 * 机构评论列表：头像、用户名、评论时间、评论内容
 */
public class OrgCommentListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference; the constructor accepts any List, but setAdapter only takes an ArrayList.
	 */
	private List<OrgComment> mList;
	private ImageDownLoadManager mImageDown;

	public OrgCommentListAdapter(Context mContext, List<OrgComment> mList) {
		this.mContext = mContext;
		this.mList = mList;
		// login_nophoto is the placeholder until an avatar has loaded.
		mImageDown = new ImageDownLoadManager(mContext, R.drawable.login_nophoto);
	}

	/**
	 * 换成新的列表并刷新
	 */
	public void setAdapter(ArrayList<OrgComment> mList) {
		this.mList = mList;
		// The list is replaced rather than appended to, so earlier comments are dropped.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, so they are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against the parent without attaching, so the row layout's own size
			// attributes are kept.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_child, parent, false);
			holder.rivAvatar = (RoundImageView) convertView.findViewById(R.id.riv_comment_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_comment_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrgComment comment = mList.get(position);
		// Every bind asks for the avatar again, so a recycled row switches to its new user's
		// picture.
		mImageDown.displayView(holder.rivAvatar, comment.getUser_image(), ImageView.ScaleType.CENTER_CROP);
		holder.tvName.setText(comment.getUsername());
		// getIntime is shown exactly as returned, with no formatting.
		holder.tvTime.setText(comment.getIntime());
		holder.tvContent.setText(comment.getContent());
		return convertView;
	}

	class ViewHolder {
		RoundImageView rivAvatar;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
	}
}
