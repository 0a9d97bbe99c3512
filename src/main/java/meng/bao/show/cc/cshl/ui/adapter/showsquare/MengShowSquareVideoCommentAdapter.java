/*
 * Binds MengShowSquareVideoCommentAttr entries to comment rows: avatar, user name, formatted time
 * and text. getView reuses rows through a ViewHolder kept in the view's tag, and
 * ImageDownLoadManager loads the avatars with login_nophoto as the placeholder. setAdapter
 * replaces the list for a fresh load. addList appends to the current list in place for later
 * pages, so both the caller's list and this adapter see the added entries. Rows use the same
 * item_comment_child layout as the organisation comment list.
 */
package meng.bao.show.cc.cshl.ui.adapter.showsquare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareVideoCommentAttr;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.ui.widget.image.RoundImageView;
import meng.bao.show.cc.cshl.utils.tools.TextUtil;

/**
 * 视频评论列表：头像、用户名、评论时间、评论内容
 */
public class MengShowSquareVideoCommentAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The current list, set by the constructor or setAdapter; addList changes this same object.
	 */
	private ArrayList<MengShowSquareVideoCommentAttr> mList;
	private ImageDownLoadManager mImageDown;

	public MengShowSquareVideoCommentAdapter(Context mContext, ArrayList<MengShowSquareVideoCommentAttr> mList) {
		this.mContext = mContext;
		this.mList = mList;
		// login_nophoto is the placeholder until an avatar has loaded.
		mImageDown = new ImageDownLoadManager(mContext, R.drawable.login_nophoto);
	}

	/**
	 * 换成新的列表并刷新
	 */
	public void setAdapter(ArrayList<MengShowSquareVideoCommentAttr> mList) {
		this.mList = mList;
		// Use this for a first page or a refresh; later pages go through addList.
		notifyDataSetChanged();
	}

	/**
	 * 在列表末尾追加（加载更多）
	 */
	public void addList(ArrayList<MengShowSquareVideoCommentAttr> list) {
		// Appends in place, so entries already on screen keep their positions and new ones follow
		// them.
		mList.addAll(list);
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
		// IDs are positions; appending keeps the IDs of existing rows.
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
		MengShowSquareVideoCommentAttr attr = mList.get(position);
		// Every bind asks for the avatar again, so a recycled row switches to its new user's
		// picture.
		mImageDown.displayView(holder.rivAvatar, attr.getmUserPhotoRUL(), ImageView.ScaleType.CENTER_CROP);
		holder.tvName.setText(attr.getUserName());
		// createtime是秒数（与视频的发布时间相同的显示方式）
		holder.tvTime.setText(TextUtil.factoryTime(attr.getmCommentTime()));
		// The comment text is set as returned, with no trimming.
		holder.tvContent.setText(attr.getmCommentContent());
		return convertView;
	}

	class ViewHolder {
		RoundImageView rivAvatar;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
	}
}
