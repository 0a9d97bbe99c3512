/*
 * Header view that inflates one layout holding a cover image and shows a remote picture in it on
 * request. Each constructor stores the context and runs init. init builds the view tree, creates
 * an image download manager with a loading placeholder and keeps the cover reference. setHeaderURL
 * then hands a URL to that manager, which stretches the image to fill the view.
 */
package meng.bao.show.cc.cshl.ui.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.ui.widget.image.AdaptiveImageView;

public class CYBoardHeaderPanel extends FrameLayout
{
	private Context                mContext;
	private ImageDownLoadManager   mManager;
	private AdaptiveImageView       aivCover;

	public CYBoardHeaderPanel(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	public CYBoardHeaderPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	public CYBoardHeaderPanel(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	private void init()
	{
		// The layout is inflated with attachToRoot false and added by hand, so its root becomes
		// this frame's child.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_cy_board_adapter_header, this, false);
		addView(view);

		mManager = new ImageDownLoadManager(mContext, R.drawable.bg_loading);

		aivCover = (AdaptiveImageView) view.findViewById(R.id.aiv_cover);
	}

	/**
	 * 设置头布局的链接
	 * 
	 * @param url
	 */
	public void setHeaderURL(String url)
	{
		mManager.displayView(aivCover, url, ImageView.ScaleType.FIT_XY);
	}

}
