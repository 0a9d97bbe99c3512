/*
 * Provides a two-button toggle tab from an inflated layout. One StatusButton is kept selected
 * (STATUS_TWO) and the other unselected (STATUS_ONE), starting with the left one selected. Each
 * tap swaps the states and then notifies the registered listener of the side tapped.
 */
package meng.bao.show.cc.cshl.ui.widget.gc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.ui.widget.StatusButton;

public class DownloadTab extends FrameLayout 
{
	private StatusButton sbLeft, sbRight;
	
	private IOnDownloadTabClickListener mListener;
	private Context mContext;
	
	public DownloadTab(Context context)
	{
		super(context);
		mContext = context;
		init();
	}
	public DownloadTab(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
		init();
	}
	public DownloadTab(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init()
	{
		// Inflates without attaching so that the layout's own root gets its parameters from this
		// FrameLayout, then adds it as the only child.
		View view = LayoutInflater.from(mContext).inflate(R.layout.custom_download_tab_view, this, false);
		addView(view);
		
		sbLeft = (StatusButton)view.findViewById(R.id.sb_online);
		sbRight = (StatusButton)view.findViewById(R.id.sb_offline);
		
		// 状态 2 为选中，1 为未选中
		sbLeft.setStatus(StatusButton.STATUS_TWO);
		sbRight.setStatus(StatusButton.STATUS_ONE);
		
		sbLeft.setOnStatusButtonClickListener(new StatusButton.OnStatusButtonClickListener()
		{
			@Override
			public void click(int status) 
			{
				// The states are reapplied on every tap even when the side is already selected, so
				// repeated taps on the same side reach the listener each time.
				sbLeft.setStatus(StatusButton.STATUS_TWO);
				sbRight.setStatus(StatusButton.STATUS_ONE);
				if(mListener != null)
				{
					mListener.clickLeft();
				}
			}
		});
		sbRight.setOnStatusButtonClickListener(new StatusButton.OnStatusButtonClickListener()
		{
			@Override
			public void click(int status) 
			{
				sbLeft.setStatus(StatusButton.STATUS_ONE);
				sbRight.setStatus(StatusButton.STATUS_TWO);
				if(mListener != null)
				{
					mListener.clickRight();
				}
			}
		});
	}
	
	/**
	 * A null listener is allowed; taps still switch the button states but notify no one.
	 */
	public void setOnDownloadTabClickListener(IOnDownloadTabClickListener listener)
	{
		this.mListener = listener;
	}
	
	/**
	 * 下载页面(线上线下选择器点击事件监听)
	 */
	public interface IOnDownloadTabClickListener
	{
		/**
		 * 点击左侧按钮
		 */
		public void clickLeft();
		/**
		 * 点击右侧按钮
		 */
		public void clickRight();
	}
}
