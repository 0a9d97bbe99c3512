/*
 * Header view showing a cover image and up to three entry slots, each with an avatar, a count and
 * a name. Every constructor runs init, which inflates the layout, looks up all widgets and
 * attaches one shared click listener to the three slot containers. setHeaderList keeps the first
 * three entries in mList and fills or hides the slots. The click listener later reads the same
 * mList by slot position to open PersonalCenterActivity with that entry's user id. setHeaderImage
 * loads the cover independently of the list.
 */
package meng.bao.show.cc.cshl.ui.widget.menu;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.menu.MBBoardBean;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.volley.toolbox.ImageLoader;
import meng.bao.show.cc.cshl.ui.activity.menu.PersonalCenterActivity;
import meng.bao.show.cc.cshl.ui.widget.image.AdaptiveImageView;
import meng.bao.show.cc.cshl.ui.widget.image.CircularImageView;

public class MBBoardHeaderPanel extends FrameLayout
{
	private Context                  mContext;

	private ImageDownLoadManager     mManager;
	private ImageLoader               mImageLoader;

	/**
	 * Holds the entries currently shown, with index 0 to 2 matching the first to third slot; the
	 * click listener depends on this order.
	 */
	private List<MBBoardBean>        mList;

	private AdaptiveImageView          aivCover;
	private CircularImageView         civFirstAvatar;
	private CircularImageView         civSecondAvatar;
	private CircularImageView         civThirdAvatar;

	private LinearLayout        llFirstContainer;
	private LinearLayout        llSecondContainer;
	private LinearLayout        llThirdContainer;

	private TextView        tvFirstLike;
	private TextView        tvSecondLike;
	private TextView        tvThirdLike;

	private TextView        tvFirstName;
	private TextView        tvSecondName;
	private TextView        tvThirdName;

	public MBBoardHeaderPanel(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	public MBBoardHeaderPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	public MBBoardHeaderPanel(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	private void init()
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_mb_board_adapter_header, this, false);
		addView(view);

		mList = new ArrayList<>();

		aivCover = (AdaptiveImageView) view.findViewById(R.id.aiv_cover);
		civFirstAvatar = (CircularImageView) view.findViewById(R.id.civ_first_avatar);
		civSecondAvatar = (CircularImageView) view.findViewById(R.id.civ_second_avatar);
		civThirdAvatar = (CircularImageView) view.findViewById(R.id.civ_third_avatar);

		llFirstContainer = (LinearLayout) view.findViewById(R.id.ll_first_container);
		llSecondContainer = (LinearLayout) view.findViewById(R.id.ll_second_container);
		llThirdContainer = (LinearLayout) view.findViewById(R.id.ll_third_container);

		tvFirstLike= (TextView) view.findViewById(R.id.tv_first_like);
		tvSecondLike= (TextView) view.findViewById(R.id.tv_second_like);
		tvThirdLike= (TextView) view.findViewById(R.id.tv_third_like);

		tvFirstName= (TextView) view.findViewById(R.id.tv_first_name);
		tvSecondName= (TextView) view.findViewById(R.id.tv_second_name);
		tvThirdName= (TextView) view.findViewById(R.id.tv_third_name);

		// Avatars load through the shared Volley image loader, while the cover goes through the
		// download manager built next with a loading placeholder.
		mImageLoader = MyVolley.getImageLoader();
		mManager = new ImageDownLoadManager(mContext, R.drawable.bg_loading);

		llFirstContainer.setOnClickListener(mOnClickListener);
		llSecondContainer.setOnClickListener(mOnClickListener);
		llThirdContainer.setOnClickListener(mOnClickListener);
	}

	/**
	 * 设置头布局的数据
	 * 
	 * @param list
	 */
	public void setHeaderList(List<MBBoardBean> list)
	{
		// At most the first three entries are copied. Entries past the third are ignored, and
		// places without an entry are hidden.
		mList.clear();
		for(int i=0;i<3 && i<list.size();i++){
			mList.add(list.get(i));
		}
		// INVISIBLE rather than GONE keeps each slot's space, so the layout does not shift; for
		// example, with two entries the first two slots show and the third keeps its place but is
		// not drawn.
		llFirstContainer.setVisibility(mList.size() > 0 ? VISIBLE : INVISIBLE);
		llSecondContainer.setVisibility(mList.size() > 1 ? VISIBLE : INVISIBLE);
		llThirdContainer.setVisibility(mList.size() > 2 ? VISIBLE : INVISIBLE);
		// Each early return stops filling once the entries run out, so slots past the list size
		// keep their old content but are hidden by the visibility calls above.
		if (mList.size() < 1) {
			return;
		}

		// A u_image value of "0" marks an entry without a picture: the URL is cleared and the
		// no-photo drawable is set as background instead.
		if (!mList.get(0).getU_image().equals("0")) {
			civFirstAvatar.setImageUrl(mList.get(0).getU_image(), mImageLoader);
		} else {
			civFirstAvatar.setImageUrl(null, null);
			civFirstAvatar.setBackgroundResource(R.drawable.login_nophoto);
		}
		tvFirstLike.setText(mList.get(0).getNumber());
		tvFirstName.setText(mList.get(0).getU_name());
		if (mList.size() < 2) {
			return;
		}

		if (!mList.get(1).getU_image().equals("0")) {
			civSecondAvatar.setImageUrl(mList.get(1).getU_image(), mImageLoader);
		} else {
			civSecondAvatar.setImageUrl(null, null);
			civSecondAvatar.setBackgroundResource(R.drawable.login_nophoto);
		}
		tvSecondLike.setText(mList.get(1).getNumber());
		tvSecondName.setText(mList.get(1).getU_name());
		if (mList.size() < 3) {
			return;
		}

		if (!mList.get(2).getU_image().equals("0")) {
			civThirdAvatar.setImageUrl(mList.get(2).getU_image(), mImageLoader);
		} else {
			civThirdAvatar.setImageUrl(null, null);
			civThirdAvatar.setBackgroundResource(R.drawable.login_nophoto);
		}
		tvThirdLike.setText(mList.get(2).getNumber());
		tvThirdName.setText(mList.get(2).getU_name());
	}

	/**
	 * 设置头布局的链接
	 * 
	 * @param url
	 */
	public void setHeaderImage(String url)
	{
		mManager.displayView(aivCover, url, ImageView.ScaleType.FIT_XY);
	}

	/**
	 * One listener serves all three containers and picks the entry from the clicked view's id. It
	 * reads mList at that slot's index, so it relies on a slot being shown only when its entry
	 * exists.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
				case R.id.ll_first_container:{
					MBBoardBean bean=mList.get(0);
					Intent intent=new Intent();
					intent.setClass(mContext, PersonalCenterActivity.class);
					// The target activity receives the entry's user id under the extra key
					// "data_id".
					intent.putExtra("data_id",bean.getU_id());
					mContext.startActivity(intent);
				}break;
				case R.id.ll_second_container:{
					MBBoardBean bean=mList.get(1);
					Intent intent=new Intent();
					intent.setClass(mContext, PersonalCenterActivity.class);
					intent.putExtra("data_id",bean.getU_id());
					mContext.startActivity(intent);
				}break;
				case R.id.ll_third_container:{
					MBBoardBean bean=mList.get(2);
					Intent intent=new Intent();
					intent.setClass(mContext, PersonalCenterActivity.class);
					intent.putExtra("data_id",bean.getU_id());
					mContext.startActivity(intent);
				}break;
			}
		}
	};

}
