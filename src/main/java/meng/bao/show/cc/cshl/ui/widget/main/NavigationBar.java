/*
 * A title bar with a left slot, a centred title and a right slot, built by inflating one layout
 * into this FrameLayout. The left and right container frames are the click targets, and their ids
 * are routed to a single registered IOnNavigationBarItemClick. Callers pick a preset icon for each
 * side with setLeftType and setRightType, or hide the stock icon and add their own views to a
 * container. An avatar view can also be placed in the left container, and addAvatar tracks it so
 * that a later call swaps it out.
 */
package meng.bao.show.cc.cshl.ui.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import meng.bao.show.cc.cshl.R;

/**
 * 导航条
 */
public class NavigationBar extends FrameLayout {

    /**
     * Kept only so init can inflate the layout from the same context the view was built with.
     */
    private Context mContext;
    private TextView tvTitle;
    private ImageButton ibLeft;
    private ImageButton ibRight;
    private FrameLayout flLeftContainer;
    private FrameLayout flRightContainer;
    private FrameLayout flCenterContainer;
    private String mTitle;
    private View vAvatar;

    /**
     * A single enum serves all three slots. A LEFT_ value passed to setRightType, or the reverse,
     * matches no case, so the only effect is that the stock icon is shown again.
     */
    public enum Type {
        LEFT_BACK, LEFT_ME, LEFT_NULL, LEFT_CUSTOM, LEFT_HIDE, LEFT_AVATAR,
        RIGHT_SEARCH, RIGHT_NULL, RIGHT_CUSTOM, RIGHT_DETAILS, RIGHT_HIDE, RIGHT_SHARE,
        CENTER_TITLE, CENTER_NULL, CENTER_CUSTOM
    }

    public NavigationBar(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * The layout is inflated without attaching it, then added with MATCH_PARENT params, so the
     * inflated bar fills the whole NavigationBar.
     */
    private void init() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_navigation_bar_view, this, false);
        view.setLayoutParams(params);
        addView(view);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ibLeft = (ImageButton) view.findViewById(R.id.ib_left);
        ibRight = (ImageButton) view.findViewById(R.id.ib_right);
        flLeftContainer = (FrameLayout) view.findViewById(R.id.fl_left_container);
        flRightContainer = (FrameLayout) view.findViewById(R.id.fl_right_container);
        flCenterContainer = (FrameLayout) view.findViewById(R.id.fl_center_container);

        // Only the two side containers get the shared listener, which tells them apart by view id.
        // Clicks on the title are never dispatched here.
        flLeftContainer.setOnClickListener(mOnClickListener);
        flRightContainer.setOnClickListener(mOnClickListener);
    }

    /**
     * Every call first makes the stock icon visible, so a side left in LEFT_CUSTOM can get an icon
     * back by switching type. Clickability of the container is set per case and decides whether a
     * tap reaches leftClick.
     */
    public void setLeftType(Type type) {
        ibLeft.setVisibility(View.VISIBLE);
        switch (type) {
            case LEFT_BACK:
                ibLeft.setBackgroundResource(R.drawable.navigation_back_icon);
                flLeftContainer.setClickable(true);
                break;
            case LEFT_ME:
                ibLeft.setBackgroundResource(R.drawable.navigation_me_icon);
                flLeftContainer.setClickable(true);
                break;
            // The blank drawable keeps the slot's size, and turning off clickability stops taps
            // from firing leftClick.
            case LEFT_NULL:
                ibLeft.setBackgroundResource(R.drawable.navigation_space);
                flLeftContainer.setClickable(false);
                break;
            case LEFT_CUSTOM:
                ibLeft.setVisibility(View.GONE);
                flLeftContainer.setClickable(true);
                break;
            // Only this case hides the whole container, custom views included, and it leaves
            // clickability as it was. No case in this method sets the container visible again.
            case LEFT_HIDE:
                flLeftContainer.setVisibility(View.GONE);
                break;
            // Shows a blank icon but keeps the container clickable, so a view added through
            // addAvatar sits in a slot that still reports leftClick.
            case LEFT_AVATAR:
                ibLeft.setBackgroundResource(R.drawable.navigation_space);
                flLeftContainer.setClickable(true);
                break;
        }
    }

    /**
     * Only CENTER_CUSTOM has an effect: it hides the title text so views added with setCenterView
     * show alone. Any other value leaves the title as it is.
     */
    public void setCenterType(Type type) {
        switch (type) {
            case CENTER_CUSTOM:
                tvTitle.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Works like setRightType's left-hand twin: the stock icon is made visible again first, then
     * each case picks a drawable and clickability, with RIGHT_HIDE removing the whole container.
     */
    public void setRightType(Type type) {

        ibRight.setVisibility(View.VISIBLE);
        switch (type) {
            case RIGHT_SEARCH:
                ibRight.setBackgroundResource(R.drawable.navigation_search_icon);
                flRightContainer.setClickable(true);
                break;
            case RIGHT_NULL:
                ibRight.setBackgroundResource(R.drawable.navigation_space);
                flRightContainer.setClickable(false);
                break;
            case RIGHT_CUSTOM:
                ibRight.setVisibility(View.GONE);
                flRightContainer.setClickable(true);
                break;
            case RIGHT_DETAILS:
                ibRight.setBackgroundResource(R.drawable.navigation_details_icon);
                flRightContainer.setClickable(true);
                break;
            case RIGHT_HIDE:
                flRightContainer.setVisibility(View.GONE);
                break;
            case RIGHT_SHARE:
                ibRight.setBackgroundResource(R.drawable.navigation_share_icon);
                flRightContainer.setClickable(true);
                break;
        }
    }

    /**
     * Each call adds one more child and never removes the earlier ones, so repeated calls stack
     * views vertically centred at the left edge.
     */
    public void setLeftView(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        view.setLayoutParams(params);
        flLeftContainer.addView(view);
    }

    /**
     * The avatar gets a fixed square size taken from the avatar_diameter dimension and is centred
     * vertically at the left.
     */
    public void addAvatar(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.avatar_diameter), (int) getResources().getDimension(R.dimen.avatar_diameter));
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        view.setLayoutParams(params);
        // Any earlier avatar is taken out of the container before the new one is stored, so at
        // most one tracked avatar sits in the left slot.
        if (vAvatar != null)
            removeAvatar();
        vAvatar = view;
        flLeftContainer.addView(view);
    }

    /**
     * Removes whatever view vAvatar points to. The reference itself is kept.
     */
    public void removeAvatar() {
        flLeftContainer.removeView(vAvatar);
    }

    /**
     * Adds a centred child to the middle slot without removing earlier ones. Call
     * setCenterType(CENTER_CUSTOM) to hide the stock title.
     */
    public void setCenterView(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        flCenterContainer.addView(view);
    }

    /**
     * Adds a child pinned vertically centred at the right. Like the other setters, repeated calls
     * stack views.
     */
    public void setRightView(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        view.setLayoutParams(params);
        flRightContainer.addView(view);
    }


    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(int id) {
        tvTitle.setText(id);
    }

    /**
     * Holds a single listener: a new call replaces the old one, and passing null silences clicks.
     */
    public void setOnNavigationBarListener(IOnNavigationBarItemClick listener) {
        mListener = listener;
    }


    private IOnNavigationBarItemClick mListener;

    /**
     * Dispatches by container id. The null check lets the bar be clicked before any listener is
     * registered.
     */
    private View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_left_container:
                    //左按钮点击
                    if (mListener != null)
                        mListener.leftClick();
                    break;
                case R.id.fl_right_container:
                    //右按钮点击
                    if (mListener != null)
                        mListener.rightClick();
                    break;
            }
        }
    };

    /**
     * titleClick is part of the contract, but no code in this class calls it.
     */
    public interface IOnNavigationBarItemClick {
        public void leftClick();

        public void rightClick();

        public void titleClick();
    }
}
