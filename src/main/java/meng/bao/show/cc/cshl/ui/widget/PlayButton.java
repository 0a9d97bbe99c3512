/*
 * Image button that switches between play and pause on each click, showing the icon for the
 * opposite action. Every change goes through refresh, which first asks the status listener and
 * switches state and icon only when it returns true. The default listener approves everything. The
 * button starts IDLE, and init moves it to PAUSE, so a new button shows the play icon. STOP is
 * reachable only through setStatus and changes no icon.
 */
package meng.bao.show.cc.cshl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import meng.bao.show.cc.cshl.R;

public class PlayButton extends ImageButton {

	public static final String TAG = PlayButton.class.getSimpleName();
	
	/**
	 * Each method is a veto hook: returning false keeps the current status and icon.
	 */
	public interface IOnStatusChangedListener {
		boolean stop();
		boolean play();
		boolean pause();
	}
	
    /** 
     * 继承父类构造方法<br>
     * **/
    public PlayButton(Context context) {
        super(context);
        init();
    }
 
    /** 
     * 继承父类构造方法<br>
     * **/
    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
 
    /** 
     * 继承父类构造方法<br>
     * **/
    public PlayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
 
    /**
     * The status codes are only compared for equality. Any other value passed to setStatus is
     * ignored.
     */
    public static final int STATUS_PLAY = 0x10001;
    public static final int STATUS_STOP = 0x10002;
    public static final int STATUS_PAUSE = 0x10003;
    //初始状态
    public static final int STATUS_IDLE = 0x10004;
 
    private int mCurrentStatus = STATUS_IDLE;
    
    private  IOnStatusChangedListener mListener = new IOnStatusChangedListener() {

		@Override
		public boolean stop() {
			return true;
		}

		@Override
		public boolean play() {
			return true;
		}

		@Override
		public boolean pause() {
			return true;
		}
	};
    
    /**
     * 判断状态是否合法允许修改<br>
     *
     * @param statu
     * @return
     * **/
    private boolean checkStatu(int statu) {
        // Allowed moves: PLAY from PAUSE or STOP, STOP from PLAY, PAUSE or IDLE, and PAUSE from
        // PLAY or IDLE. Any other target returns false; for example, from IDLE, PLAY is refused
        // and PAUSE is allowed.
        boolean isLegal = false;
 
        switch (statu) {
        case STATUS_PLAY:
            if (mCurrentStatus == STATUS_PAUSE
                    || mCurrentStatus == STATUS_STOP) {
                isLegal = true;
            }
            break;
        case STATUS_STOP:
            if (mCurrentStatus == STATUS_PLAY
                    || mCurrentStatus == STATUS_PAUSE || mCurrentStatus == STATUS_IDLE) {
                isLegal = true;
            }
            break;
        case STATUS_PAUSE:
            if (mCurrentStatus == STATUS_PLAY || mCurrentStatus == STATUS_IDLE) {
                isLegal = true;
            }
            break;
        default:
            break;
        }
        return isLegal;
    }
 
    /**
     * 播放按钮初始化<br>
     * **/
    public void init() {
    	// Field initializers run before the constructor body, so mListener and mClickListener are
    	// already set here even though mClickListener is declared further down. The default
    	// listener approves, so a new button ends in PAUSE with the play icon.
    	setStatus(STATUS_PAUSE);
    	setOnClickListener(mClickListener);
    }
 
    /**
     * 设置当前状态<br>
     *
     * @param status
     * **/
    public void setStatus(int status) {
    	refresh(status);
    }
 
    /**
     * 获取当前状态<br>
     *
     * @return
     * **/
    public int getStatus() {
        return mCurrentStatus;
    }
 
    /**
     * 设置状态监听事件<br>
     *
     * @param listener
     * **/
    public void setOnStatusChangedListener(IOnStatusChangedListener listener) {
        // Passing null makes refresh reject every change, which keeps the button in its current
        // status.
        this.mListener = listener;
    }
 
    /**
     * 根据状态更新当前显示状态<br>
     *
     * @param status
     * **/
    private void refresh(int status) {
    	
    	switch (status) {
    	case PlayButton.STATUS_PLAY:
    		// The listener is asked first. The icon and status change only if it returns true, so
    		// a refused start leaves the button showing play.
    		if (mListener != null && mListener.play()) {
                setBackgroundDrawable(this.getResources().getDrawable(R.drawable.video_pause_icon));
                mCurrentStatus = status;
            }
    		break;
    	case PlayButton.STATUS_STOP:
    		// Stopping records the status but leaves the icon unchanged, so the button keeps
    		// whatever icon it had.
    		if (mListener != null && mListener.stop()) {
                mCurrentStatus = status;
            }
    		break;
    	case PlayButton.STATUS_PAUSE:
    		if (mListener != null && mListener.pause()) {
                setBackgroundDrawable(this.getResources().getDrawable(R.drawable.video_play_icon));
                mCurrentStatus = status;
            }
    		break;
    	default:
    		break;
        }
    }
 
    /** 
     * 点击监听事件<br>
     * **/
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	// A click moves PLAY to PAUSE, and STOP or PAUSE to PLAY. In IDLE a click does
        	// nothing.
        	switch (mCurrentStatus) {
			case PlayButton.STATUS_PLAY:
				setStatus(STATUS_PAUSE);
				break;
			case PlayButton.STATUS_STOP:
			case PlayButton.STATUS_PAUSE:
				setStatus(STATUS_PLAY);
				break;
			default:
				break;
			}
        }
    };
}
