/*
 * Advances a ViewPagerControl one page every 2000 ms by having MSG_UPDATE_IMAGE repost itself. Any
 * message first removes the pending update, so at most one update is ever queued. KEEP_SILENT and
 * PAGE_CHANGED therefore pause auto-advance, and BREAK_SILENT or any unknown message resumes it.
 */
package meng.bao.show.cc.cshl.controller.local;

import android.os.Handler;
import android.os.Message;

import meng.bao.show.cc.cshl.ui.widget.ViewPagerControl;

public class ViewPagerHandler extends Handler {

	public static final long MSG_DELAY = 2000;

	public static final int MSG_UPDATE_IMAGE = 1;
	public static final int MSG_KEEP_SILENT = 2;
	public static final int MSG_BREAK_SILENT = 3;
	public static final int MSG_PAGE_CHANGED = 4;
	/**
	 * Only grows during auto-advance, so the pager receives ever larger indices unless
	 * PAGE_CHANGED resets the value from arg1.
	 */
	private int currentItem = 0;
	private ViewPagerControl mViewPagerControl;

	public ViewPagerHandler(ViewPagerControl viewPagerControl) {
		this.mViewPagerControl = viewPagerControl;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (mViewPagerControl != null) {
			if (hasMessages(MSG_UPDATE_IMAGE)) {
				removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				currentItem++;
				mViewPagerControl.setCurrentItem(currentItem);
				sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				break;
			case MSG_BREAK_SILENT:
				sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// Syncs the counter to the page shown. The pending update was removed above, so
				// auto-advance stays paused until the next resume message.
				currentItem = msg.arg1;
				break;
			default:
				sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			}
		}
	}
}
