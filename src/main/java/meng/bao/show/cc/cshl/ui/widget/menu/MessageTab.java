/*
 * Three-button tab bar in which one of the message, comment and like buttons is in its selected
 * state at a time. A button click moves the selection to that button through resetSBStatus and
 * then notifies the registered listener, if any, with the matching callback. setStatus selects a
 * button from code and records the status without calling the listener. getStatus returns only the
 * value last passed to setStatus, because clicks do not update it.
 */
package meng.bao.show.cc.cshl.ui.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.ui.widget.StatusButton;

/**
 * @ClassName: MessageTab
 * @Description: 消息、评论、点赞标签控件
 */
public class MessageTab extends FrameLayout
{
	private Context           mContext;
	/**
	 * Stays null until setStatus is first called.
	 */
	private Status            mStatus;						// 状态
	private IOnMessageTabClickListener    mListener;		// 监听器

	private StatusButton         sbMessage;					// 消息
	private StatusButton         sbComment;						// 评论
	private StatusButton         sbLike;					// 点赞

	public MessageTab(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	public MessageTab(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	public MessageTab(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	private void init()
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.custom_message_tab_view, this, false);
		addView(view);

		sbMessage = (StatusButton) view.findViewById(R.id.sb_message);
		sbComment = (StatusButton) view.findViewById(R.id.sb_comment);
		sbLike = (StatusButton) view.findViewById(R.id.sb_like);

		sbMessage.setOnStatusButtonClickListener(new StatusButton.OnStatusButtonClickListener() {
			@Override
			public void click(int status) {
				// The selection changes before the listener runs, so the callback can already see
				// the new button state.
				resetSBStatus(sbMessage);
				if (mListener != null) {
					mListener.clickMesage();
				}
			}
		});

		sbComment.setOnStatusButtonClickListener(new StatusButton.OnStatusButtonClickListener() {
			@Override
			public void click(int status) {
				resetSBStatus(sbComment);
				if (mListener != null) {
					mListener.clickCommnet();
				}
			}
		});

		sbLike.setOnStatusButtonClickListener(new StatusButton.OnStatusButtonClickListener() {
			@Override
			public void click(int status) {
				resetSBStatus(sbLike);
				if (mListener != null) {
					mListener.clickLike();
				}
			}
		});
	}

	public void setIOnMessageTabClickListener(IOnMessageTabClickListener listener)
	{
		mListener = listener;
	}

	public void setStatus(Status status)
	{
		mStatus = status;
		// Precondition: status must not be null, because switching on a null enum throws a
		// NullPointerException.
		switch (mStatus) {
			case MESSAGE:
				resetSBStatus(sbMessage);
				break;
			case COMMENT:
				resetSBStatus(sbComment);
				break;
			case LIKE:
				resetSBStatus(sbLike);
				break;
		}
	}

	/**
	 * Sets all three buttons to STATUS_ONE before setting the chosen one to STATUS_TWO, so the
	 * previously selected button is turned off and only sb ends up selected.
	 */
	private void resetSBStatus(StatusButton sb)
	{
		sbMessage.setStatus(StatusButton.STATUS_ONE);
		sbComment.setStatus(StatusButton.STATUS_ONE);
		sbLike.setStatus(StatusButton.STATUS_ONE);
		sb.setStatus(StatusButton.STATUS_TWO);
	}

	public Status getStatus()
	{
		return mStatus;
	}

	public interface IOnMessageTabClickListener
	{
		void clickMesage();

		void clickCommnet();

		void clickLike();
	}

	public enum Status
	{
		MESSAGE, COMMENT, LIKE
	}
}
