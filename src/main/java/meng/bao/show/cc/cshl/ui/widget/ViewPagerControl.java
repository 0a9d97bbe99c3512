/*
 * An auto-scrolling banner pager whose height is always its width times a ratio. setData builds
 * one ImageView per BannerBean and loads each image through the ImageDownLoadManager. It wires
 * clicks to open an org detail, a video or a web page, and it installs a fresh adapter. Page
 * changes and scroll states are forwarded as messages to a ViewPagerHandler that holds this pager.
 * Touch dispatch decides when a parent container may take over a drag. setImageDownloadManager
 * must be called before setData, which uses the manager for every item.
 */
package meng.bao.show.cc.cshl.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.controller.local.ViewPagerHandler;
import meng.bao.show.cc.cshl.data.model.BannerBean;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.ui.activity.VideoPlayActivity;
import meng.bao.show.cc.cshl.ui.activity.jg.OrgDetailActivity;
import meng.bao.show.cc.cshl.ui.activity.web.WebUrl;
import meng.bao.show.cc.cshl.ui.adapter.ViewPagerAdapter;

/**
 * <p/>
 * <p/>
 * 轮播图片
 */

public class ViewPagerControl extends ViewPager {

    private Context mContext;

    private ViewPagerAdapter mAdapter;

    /**
     * Height divided by width; the default 0.5625 gives a height of 607 pixels for a width of
     * 1080.
     */
    private float mRatio = 0.5625f;             //高宽比

    private ViewPagerHandler mImageHandler;

    /**
     * Pool of reused ImageViews, one per banner; setData grows or trims it to match the banner
     * list.
     */
    private List<ImageView> mList;

    private ImageDownLoadManager mManager;

    public ViewPagerControl(Context context) {
        super(context);
        mContext = context;
        init();
        initAdapter();
    }

    public ViewPagerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
        initAdapter();
    }

    /**
     * Runs before initAdapter, so the listener, the starting index and the first delayed
     * MSG_UPDATE_IMAGE are all set up while no adapter is attached.
     */
    private void init() {
        mImageHandler = new ViewPagerHandler(this);
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected position is carried in arg1 of MSG_PAGE_CHANGED.
                mImageHandler.sendMessage(Message.obtain(mImageHandler, ViewPagerHandler.MSG_PAGE_CHANGED, position, 0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // When scrolling goes idle, the next MSG_UPDATE_IMAGE is scheduled after
                    // MSG_DELAY. Dragging sends MSG_KEEP_SILENT at once, and settling sends
                    // nothing.
                    case ViewPager.SCROLL_STATE_IDLE:
                        mImageHandler.sendEmptyMessageDelayed(ViewPagerHandler.MSG_UPDATE_IMAGE, ViewPagerHandler.MSG_DELAY);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        mImageHandler.sendEmptyMessage(ViewPagerHandler.MSG_KEEP_SILENT);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
        // Requests a large starting index before any adapter exists.
        setCurrentItem(1073741823);
        mImageHandler.sendEmptyMessageDelayed(ViewPagerHandler.MSG_UPDATE_IMAGE, ViewPagerHandler.MSG_DELAY);
    }

    private void initAdapter() {
        mList = new ArrayList<>();
        mAdapter = new ViewPagerAdapter();
        setAdapter(mAdapter);
    }

    public void setAdapter(Context mContext, ArrayList<View> mListView) {

    }

    public void setImageDownloadManager(ImageDownLoadManager manager) {
        mManager = manager;
    }

    /**
     * An ImageView with the loading background is created only when the pool is shorter than the
     * list. Pooled views keep their current background and just get a new click listener and
     * image. An empty list clears the pool.
     */
    public void setData(List<BannerBean> list) {

        for (int i = 0; i < list.size(); i++) {
            final BannerBean bean = list.get(i);
            ImageView image;
            if (i >= mList.size()) {
                image = new ImageView(mContext);
                mList.add(image);

                image.setBackgroundResource(R.drawable.bg_loading);
            }

            image = mList.get(i);
            // The click target depends on v_type and type. For "jg", type "0" opens
            // OrgDetailActivity with orgId and "1" opens WebUrl with url. For "xt" nothing
            // happens. For any other v_type, "0" opens VideoPlayActivity with videoID and "1"
            // opens WebUrl. Any other type does nothing.
            image.setOnClickListener(new OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             if (bean.getV_type().equals("jg")) {
                                                 if (bean.getType().equals("0")) {//机构
                                                     Intent intent = new Intent(mContext, OrgDetailActivity.class);
                                                     intent.putExtra("orgId", bean.getM_id());
                                                     mContext.startActivity(intent);
                                                 } else if (bean.getType().equals("1")) {//活动url类型
                                                     Intent intent = new Intent(mContext, WebUrl.class);
                                                     intent.putExtra("url", bean.getWeburl());
                                                     mContext.startActivity(intent);
                                                 }
                                             } else if (bean.getV_type().equals("xt")) //不跳转

                                             {

                                             } else {
                                                 if (bean.getType().equals("0")) {//课程
                                                     Intent intent = new Intent(mContext, VideoPlayActivity.class);
                                                     intent.putExtra("videoID", bean.getM_id());
                                                     mContext.startActivity(intent);
                                                 } else if (bean.getType().equals("1")) {//活动url类型
                                                     Intent intent = new Intent(mContext, WebUrl.class);
                                                     intent.putExtra("url", bean.getWeburl());
                                                     mContext.startActivity(intent);
                                                 }
                                             }
                                         }
                                     }
            );
            mManager.displayView(image, list.get(i).getImgurl(), ImageView.ScaleType.FIT_XY);
        }
        // Drops views left over from a longer earlier list: with 5 pooled and 3 banners, indices 3
        // and 4 are removed.
        mList.subList(list.size(), mList.size()).clear();
        // A new adapter is built and set on every call, so the pager repopulates from the updated
        // pool.
        mAdapter = new ViewPagerAdapter();
        mAdapter.setData(mList);
        setAdapter(mAdapter);

    }


    /**
     * Touch-down coordinates, compared with each move to tell a horizontal drag from a vertical
     * one.
     */
    private int startX = 0;
    private int startY = 0;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // On down the parent is told not to intercept, so this pager gets the gesture first; a
            // later move may hand it back.
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                //不允许父级布局拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();
                int dx = endX - startX;
                int dy = endY - startY;

                // A mostly horizontal move keeps the gesture unless it pulls past an end: a
                // rightward move on page 0 or a leftward move on the last page lets the parent
                // intercept. Example: on page 0, moving from x 100 to 160 with dy 10 gives dx 60 >
                // 10, rightward, so the gesture is released. A mostly vertical move, or equal dx
                // and dy, always releases it.
                if (Math.abs(dx) > Math.abs(dy)) {

                    //水平滑动
                    if (dx > 0) {
                        //向右
                        if (getCurrentItem() == 0) {
                            //第一个页面向右滑动，让特定布局拦截
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        //向左
                        //最后一个页面向左滑动，让特定布局拦截
                        int count = getAdapter().getCount();
                        if (getCurrentItem() == count - 1) {
                            //需要让特定布局拦截
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // The event always goes on to ViewPager's own dispatch, whatever the parent flags were set
        // to.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width from the normal measure pass is kept, and the height is replaced by width
        // times mRatio, truncated to an int.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = getMeasuredWidth();
        int heightSize = (int) (widthSize * mRatio);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Takes effect on the next measure pass; this setter does not request one.
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
    }
}
