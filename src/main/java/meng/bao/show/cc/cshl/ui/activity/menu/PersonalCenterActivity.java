/*
 * Shows a user's profile page: a header panel with the user's info sits above one pull-to-refresh
 * list, and that list switches among three adapters for the user's videos, followed users and
 * fans. The page takes the logged-in user from MengApp and the profile id from the Intent. init
 * then sends four separate requests (user info, fans, follows, videos), so every tab already has
 * data before it is chosen. Tab clicks in the header only swap the attached adapter, while refresh
 * and load-more act on the adapter that matches phpHeader.getSelected(). Each adapter keeps its
 * own page counter, which the fetch methods read. Rows can open video playback or another profile
 * page, and can send delete, like and follow requests that patch the adapter's list in place.
 */
package meng.bao.show.cc.cshl.ui.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.data.model.menu.PersonalCenterBean;
import meng.bao.show.cc.cshl.data.model.menu.PersonalFansBean;
import meng.bao.show.cc.cshl.data.model.menu.PersonalFollowBean;
import meng.bao.show.cc.cshl.data.model.menu.PersonalVideoBean;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.net.volley.toolbox.ImageLoader;
import meng.bao.show.cc.cshl.ui.activity.VideoPlayActivity;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.StatusButton;
import meng.bao.show.cc.cshl.ui.widget.image.AdaptiveImageView;
import meng.bao.show.cc.cshl.ui.widget.image.CircularImageView;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.menu.PersonalHeaderPanel;
import meng.bao.show.cc.cshl.ui.widget.menu.PersonalTab;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.BitmapUtil;
import meng.bao.show.cc.cshl.utils.DateUtil;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.menu.PersonalCenterParser;
import meng.bao.show.cc.cshl.utils.json.menu.PersonalFansParser;
import meng.bao.show.cc.cshl.utils.json.menu.PersonalFollowParser;
import meng.bao.show.cc.cshl.utils.json.menu.PersonalVideoParser;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 个人中心
 */
public class PersonalCenterActivity extends ActionBarActivity {
    /**
     * Serves as the log tag and as the tag of every RequestType built on this page, so all of this
     * page's requests share one tag.
     */
    private static final String TAG = PersonalCenterActivity.class.getSimpleName();

    //详细资料跳转标识
    public static final int USER_DETAILS_REQUEST = 1;
    //Intent中传递用户ID的键
    public static final String DATA_ID = "data_id";

    //当前登录用户
    private User mUser;

    //传入的个人中心ID
    private String mId;

    //图片加载器
    private ImageDownLoadManager mImageManager;

    //头像图片加载器
    private ImageLoader mImageLoader;

    //头部面板
    private PersonalHeaderPanel phpHeader;

    //下拉刷新布局
    private PullToRefreshLayout ptrlContainer;

    //下拉刷新列表
    private PullableListView plvContent;

    //视频适配器
    private VideoAdapter mVideoAdapter;

    //关注适配器
    private FollowAdapter mFollowAdapter;

    //粉丝适配器
    private FansAdapter mFansAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, whose findViewById calls look up ptrl_container and
        // plv_content in it.
        setContentView(R.layout.activity_personal_center);

        // getDataFromIntent must run first, because initNavigationBar compares mUser's uid with
        // mId to decide whether this is the viewer's own profile.
        getDataFromIntent();
        initNavigationBar();
        init();
    }

    /**
     * 从Intent拿取数据
     */
    private void getDataFromIntent() {
        // mUser comes from the app-wide MengApp instance, so it is the signed-in viewer. mId is
        // the profile being shown and may belong to someone else.
        mUser = MengApp.getInstance().getmUser();
        // When the extra is absent, mId is null. String.equals(null) is false, so every uid
        // comparison here fails and the page behaves as another user's profile.
        mId = getIntent().getStringExtra(DATA_ID);
    }

    /**
     * 头部布局//列表//适配器//图片加载器//添加头部
     */
    private void init() {
        // Video covers show bg_loading until their images arrive. Avatars in the follow and fans
        // rows use the Volley ImageLoader assigned below instead.
        mImageManager = new ImageDownLoadManager(mContext, R.drawable.bg_loading);
        phpHeader = new PersonalHeaderPanel(mContext);
        ptrlContainer = (PullToRefreshLayout) findViewById(R.id.ptrl_container);
        plvContent = (PullableListView) findViewById(R.id.plv_content);
        mVideoAdapter = new VideoAdapter(mContext);
        mFollowAdapter = new FollowAdapter(mContext);
        mFansAdapter = new FansAdapter(mContext);
        // VIDEO is marked selected in the same step that the video adapter is attached, so the
        // header tab and the list contents start out matching. onRefresh and onLoadMore rely on
        // getSelected() naming the adapter that is shown.
        phpHeader.setSelected(PersonalTab.SelectType.VIDEO);
        plvContent.setAdapter(mVideoAdapter);
        ptrlContainer.setOnRefreshListener(mOnRefreshListener);
        // The header stays on top whichever adapter is set later, because ListView wraps each
        // adapter it receives together with its registered header views.
        plvContent.addHeaderView(phpHeader);
        plvContent.setOnItemClickListener(mOnItemClickListener);
        phpHeader.setOnPersonalHeaderPanelClickListener(mOnPersonalHeaderPanelClickListener);
        // Assigned before any list request is issued, because follow and fans rows pass it to
        // CircularImageView.setImageUrl when they are drawn.
        mImageLoader = MyVolley.getImageLoader();
        // All three lists are requested now, each adapter starting on page 1. Switching tabs later
        // can then show rows without a new request, even though only the video adapter is attached
        // at this point.
        getUserData(false);
        getFansDataList(false);
        getFollowDataList(false);
        getVideoDataList(false);
    }

    /**
     * 头部导航栏
     */
    private void initNavigationBar() {
        setTitle("个人中心");
        // Only when the logged-in uid equals mId does the right button appear. rightClick then
        // opens UserDetailsActivity for a result.
        if (mUser.getUid().equals(mId)) {
            setRightType(NavigationBar.Type.RIGHT_DETAILS);
        } else {
            setRightType(NavigationBar.Type.RIGHT_NULL);
        }
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
    }

    /**
     * 获取用户信息数据
     *
     * @param isLoadMore 是否为加载更多
     */
    private void getUserData(final boolean isLoadMore) {
        // Sends the viewer's uid and the profile owner's id as client_id to userinfo.php. If the
        // reply's code passes checkResult, its data field is parsed with PersonalCenterParser and
        // pushed into the header panel.
        RequestType type = new RequestType(TAG, 0, "userinfo.php");
        Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
        http.addParams(new Param("uid", mUser.getUid()));
        http.addParams(new Param("client_id", mId));
        http.setOnResponseListener(new Http.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                LogFactory.i(TAG, result);
                // An empty body only shows a toast, and the header keeps whatever it showed
                // before.
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                } else {
                    Map<String, String> map = JsonParser.getDataResult(result);
                    boolean isError = JsonParser.checkResult(map.get("code"));
                    if (isError) {
                        ToastUtil.show(mContext, "数据异常");
                    } else {
                        // The header is updated only when the call is not a load-more; every
                        // caller shown here passes false.
                        if (!isLoadMore) {
                            PersonalCenterBean bean = new PersonalCenterParser().parseData(map.get("data"));
                            phpHeader.setData(bean);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(String result) {
            }
        });
        http.request(1);
    }

    /**
     * 获取关注列表数据
     *
     * @param isLoadMore 是否为加载更多
     */
    private void getFollowDataList(final boolean isLoadMore) {
        // page and pagesize are read from the follow adapter's own counters, so callers must set
        // the page before calling: onRefresh sets it to 1 and onLoadMore adds 1 first. For
        // example, two load-mores after the first load make this request page 3 with pagesize 20.
        RequestType type = new RequestType(TAG, 0, "user_attention_list.php");
        Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
        http.addParams(new Param("uid", mUser.getUid()));
        http.addParams(new Param("client_id", mId));
        http.addParams(new Param("page", String.valueOf(mFollowAdapter.getmCurrentPage())));
        http.addParams(new Param("pagesize", String.valueOf(mFollowAdapter.getmPageSize())));
        http.setOnResponseListener(new Http.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                LogFactory.i(TAG, result);
                // An empty body during a load-more undoes the page bump made by onLoadMore, so
                // that page is asked for again next time. For example, if a request for page 3
                // comes back empty, the counter returns to 2.
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                    if (isLoadMore) {
                        mFollowAdapter.setmCurrentPage(mFollowAdapter.getmCurrentPage() - 1);
                        // Every path ends exactly the gesture that started it: loadmoreFinish
                        // after a load-more, and refreshFinish after a pull or the initial load
                        // from init.
                        ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                } else {
                    Map<String, String> map = JsonParser.getDataResult(result);
                    boolean isError = JsonParser.checkResult(map.get("code"));
                    if (isError) {
                        ToastUtil.show(mContext, "数据异常");
                        if (isLoadMore) {
                            ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                    } else {
                        // On success, the parsed rows replace the list on a refresh and are
                        // appended on a load-more. setData and addData both notify the adapter, so
                        // the list redraws if this adapter is the one attached.
                        List<PersonalFollowBean> list = new PersonalFollowParser().parseDataArray(map.get("data"));
                        if (isLoadMore) {
                            mFollowAdapter.addData(list);
                            ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mFollowAdapter.setData(list);
                            ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }

                }
            }

            @Override
            public void onErrorResponse(String result) {
                // A network failure rolls the page back in the same way as an empty body, so the
                // next load-more retries the same page number.
                ToastUtil.show(mContext, "网络异常");
                if (isLoadMore) {
                    mFollowAdapter.setmCurrentPage(mFollowAdapter.getmCurrentPage() - 1);
                    ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
        http.request(1);
    }

    /**
     * 获取视频列表数据
     *
     * @param isLoadMore 是否为加载更多
     */
    private void getVideoDataList(final boolean isLoadMore) {
        // Same request-and-reply flow as getFollowDataList, but against user_video_list.php with
        // the video adapter's page counters, filling the tab that is shown first.
        RequestType type = new RequestType(TAG, 0, "user_video_list.php");
        Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
        http.addParams(new Param("uid", mUser.getUid()));
        http.addParams(new Param("client_id", mId));
        http.addParams(new Param("page", String.valueOf(mVideoAdapter.getmCurrentPage())));
        http.addParams(new Param("pagesize", String.valueOf(mVideoAdapter.getmPageSize())));
        http.setOnResponseListener(new Http.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                LogFactory.i(TAG, result);
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                    if (isLoadMore) {
                        // Undoes onLoadMore's increment so the next load-more asks for the same
                        // page again.
                        mVideoAdapter.setmCurrentPage(mVideoAdapter.getmCurrentPage() - 1);
                        ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                } else {
                    Map<String, String> map = JsonParser.getDataResult(result);
                    boolean isError = JsonParser.checkResult(map.get("code"));
                    if (isError) {
                        ToastUtil.show(mContext, "数据异常");
                        if (isLoadMore) {
                            ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                    } else {
                        // Parsed video rows replace the list on refresh or are appended on
                        // load-more. Each row later draws its cover through mImageManager.
                        List<PersonalVideoBean> list = new PersonalVideoParser().parseDataArray(map.get("data"));
                        if (isLoadMore) {
                            mVideoAdapter.addData(list);
                            ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mVideoAdapter.setData(list);
                            ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }

                }
            }

            @Override
            public void onErrorResponse(String result) {
                ToastUtil.show(mContext, "网络异常");
                if (isLoadMore) {
                    // A failed load-more returns the video page counter to its previous value, for
                    // example from 2 back to 1.
                    mVideoAdapter.setmCurrentPage(mVideoAdapter.getmCurrentPage() - 1);
                    ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
        http.request(1);
    }

    /**
     * 获取粉丝列表数据
     *
     * @param isLoadMore 是否为加载更多
     */
    private void getFansDataList(final boolean isLoadMore) {
        // Same flow as getFollowDataList, but against user_fans_list.php with the fans adapter's
        // counters.
        RequestType type = new RequestType(TAG, 0, "user_fans_list.php");
        Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
        http.addParams(new Param("uid", mUser.getUid()));
        http.addParams(new Param("client_id", mId));
        http.addParams(new Param("page", String.valueOf(mFansAdapter.getmCurrentPage())));
        http.addParams(new Param("pagesize", String.valueOf(mFansAdapter.getmPageSize())));
        http.setOnResponseListener(new Http.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                LogFactory.i(TAG, result);
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                    if (isLoadMore) {
                        mFansAdapter.setmCurrentPage(mFansAdapter.getmCurrentPage() - 1);
                        ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                } else {
                    Map<String, String> map = JsonParser.getDataResult(result);
                    boolean isError = JsonParser.checkResult(map.get("code"));
                    if (isError) {
                        ToastUtil.show(mContext, "数据异常");
                        if (isLoadMore) {
                            ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                    } else {
                        // Fans rows replace or extend the list just as follow rows do.
                        List<PersonalFansBean> list = new PersonalFansParser().parseDataArray(map.get("data"));
                        if (isLoadMore) {
                            mFansAdapter.addData(list);
                            ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mFansAdapter.setData(list);
                            ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }


                }
            }

            @Override
            public void onErrorResponse(String result) {
                ToastUtil.show(mContext, "网络异常");
                if (isLoadMore) {
                    // Rolls back the fans page so a failed load-more can be retried.
                    mFansAdapter.setmCurrentPage(mFansAdapter.getmCurrentPage() - 1);
                    ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
        http.request(1);
    }

    /**
     * 返回页面时刷新用户信息
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches the header each time the page comes to the front, for example after
        // UserDetailsActivity closes. Because onResume follows onCreate, it also runs once on
        // first start.
        getUserData(false);
    }


    /**
     * 详细资料页成功返回后关闭当前页
     *
     * @param requestCode 跳转标识
     * @param resultCode  返回标识
     * @param data        Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for USER_DETAILS_REQUEST, the code used by rightClick, closes this page.
        // A cancel or any other request code leaves it open.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case USER_DETAILS_REQUEST:
                    finish();
                    break;
            }
        }
    }

    //头部导航栏各种事件
    private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
        @Override
        public void titleClick() {

        }

        @Override
        public void rightClick() {
            // Started for a result so that onActivityResult can close this page when the details
            // page reports RESULT_OK.
            Intent intent = new Intent();
            intent.setClass(mContext, UserDetailsActivity.class);
            PersonalCenterActivity.this.startActivityForResult(intent, USER_DETAILS_REQUEST);
        }

        @Override
        public void leftClick() {
            finish();
        }
    };

    //头部控件点击事件
    private PersonalHeaderPanel.IOnPersonalHeaderPanelClickListener mOnPersonalHeaderPanelClickListener = new PersonalHeaderPanel.IOnPersonalHeaderPanelClickListener() {
        @Override
        public void clickVideo() {
            // Tab clicks only swap the attached adapter. Each adapter keeps its loaded rows and
            // page counter, so switching back shows the earlier list without a request.
            plvContent.setAdapter(mVideoAdapter);
        }

        @Override
        public void clickFollow() {
            plvContent.setAdapter(mFollowAdapter);
        }

        @Override
        public void clickFans() {
            plvContent.setAdapter(mFansAdapter);
        }
    };

    //列表点击事件
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    //下拉刷新事件
    private PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A pull refreshes the header and the selected tab only. That tab's page is reset to 1
            // before the request so the reply replaces the rows instead of being appended, and the
            // other two tabs keep their current rows.
            getUserData(false);
            switch (phpHeader.getSelected()) {
                case VIDEO:
                    mVideoAdapter.setmCurrentPage(1);
                    getVideoDataList(false);
                    break;
                case FOLLOW:
                    mFollowAdapter.setmCurrentPage(1);
                    getFollowDataList(false);
                    break;
                case FANS:
                    mFansAdapter.setmCurrentPage(1);
                    getFansDataList(false);
                    break;
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // The page counter is advanced before the request because the fetch methods read it to
            // build the page parameter. For example, a video list on page 1 asks for page 2; if
            // that reply is empty or the network fails, the handler sets the counter back to 1.
            switch (phpHeader.getSelected()) {
                case VIDEO:
                    mVideoAdapter.setmCurrentPage(mVideoAdapter.getmCurrentPage() + 1);
                    getVideoDataList(true);
                    break;
                case FOLLOW:
                    mFollowAdapter.setmCurrentPage(mFollowAdapter.getmCurrentPage() + 1);
                    getFollowDataList(true);
                    break;
                case FANS:
                    mFansAdapter.setmCurrentPage(mFansAdapter.getmCurrentPage() + 1);
                    getFansDataList(true);
                    break;
            }
        }
    };

    //视频适配器
    class VideoAdapter extends BaseAdapter {
        private Context mContext;
        private List<PersonalVideoBean> mList;
        /**
         * mCurrentPage is the last page requested for this list and starts at 1. mPageSize is sent
         * as pagesize with every video list request.
         */
        private int mCurrentPage = 1;
        private int mPageSize = 20;

        public int getmPageSize() {
            return mPageSize;
        }

        public void setmPageSize(int mPageSize) {
            this.mPageSize = mPageSize;
        }

        public int getmCurrentPage() {
            return mCurrentPage;
        }

        public void setmCurrentPage(int mCurrentPage) {
            this.mCurrentPage = mCurrentPage;
        }

        /**
         * mList is created here and never reassigned, so setData and addData copy rows into it
         * rather than keeping the caller's list.
         */
        public VideoAdapter(Context context) {
            this.mContext = context;
            mList = new ArrayList<>();
        }

        public void setData(List<PersonalVideoBean> list) {
            // Clearing before addAll makes a refresh replace the rows; addData skips the clear, so
            // a load-more appends.
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        public void addData(List<PersonalVideoBean> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public PersonalVideoBean getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows carry no stable id of their own here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates item_video_adapter and caches its views in a ViewHolder stored as
            // the view's tag. A recycled row reuses that holder, so each value set below
            // overwrites what the row showed for an earlier position.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_adapter, parent, false);
                holder = new ViewHolder();
                holder.aivCover = (AdaptiveImageView) convertView.findViewById(R.id.aiv_cover);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_video_name);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_video_time);
                holder.btnLike = (Button) convertView.findViewById(R.id.btn_like);
                holder.btnComment = (Button) convertView.findViewById(R.id.btn_comment);
                holder.btnShare = (Button) convertView.findViewById(R.id.btn_share);
                holder.flComment = (FrameLayout) convertView.findViewById(R.id.fl_comment_container);
                holder.flLike = (FrameLayout) convertView.findViewById(R.id.fl_like_container);
                holder.flShare = (FrameLayout) convertView.findViewById(R.id.fl_share_container);
                holder.llItemContainer = (LinearLayout) convertView.findViewById(R.id.ll_item_container);
                holder.ibDelete = (ImageButton) convertView.findViewById(R.id.ib_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PersonalVideoBean bean = mList.get(position);
            mImageManager.displayView(holder.aivCover, bean.getV_image(), ImageView.ScaleType.FIT_XY);
            holder.tvName.setText(bean.getV_name());
            // v_intime must hold a decimal number string, because Long.valueOf throws
            // NumberFormatException on anything else, including an empty string.
            holder.tvTime.setText(DateUtil.getDateAndTime(Long.valueOf(bean.getV_intime())));
            // islike "1" shows the liked icon and "0" the unliked icon. like() rewrites islike
            // from the server reply, so the icon flips after the row is redrawn.
            if (bean.getIslike().equals("1")) {
                Drawable drawable = BitmapUtil.getCompoundDrawable(R.drawable.personal_like, mContext);
                holder.btnLike.setCompoundDrawables(drawable, null, null, null);
            } else if (bean.getIslike().equals("0")) {
                Drawable drawable = BitmapUtil.getCompoundDrawable(R.drawable.personal_unlike, mContext);
                holder.btnLike.setCompoundDrawables(drawable, null, null, null);
            }
            // Both counts are shown as the raw strings from the bean; like() replaces v_dianzan
            // with the server's new count.
            holder.btnLike.setText(bean.getV_dianzan());
            holder.btnComment.setText(bean.getV_comment());
            // Tapping the row body opens VideoPlayActivity with the video's id under the videoID
            // extra.
            holder.llItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                    intent.putExtra("videoID", bean.getId());
                    mContext.startActivity(
                intent);
                }
            });
            // The delete button is shown only on one's own profile. The else branch hides it again
            // because a recycled row may have shown it for an earlier item.
            if (mUser.getUid().equals(mId)) {
                holder.ibDelete.setVisibility(View.VISIBLE);
                holder.ibDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(bean);
                    }
                });
            } else {
                holder.ibDelete.setVisibility(View.GONE);
            }

            // position is captured at bind time; like() reads mList at that index both when
            // building the request and when the reply arrives.
            holder.flLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    like(position);
                }
            });

            // holder is assigned in two branches, so it is not effectively final. This final copy
            // lets the share listener reach the cover view.
            final ViewHolder coverHolder = holder;
            holder.flShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cover is turned into a Bitmap at tap time, so the share uses whatever
                    // image the cover shows at that moment, along with the bean's share url.
                    Bitmap bm = BitmapUtil.iv2Bitmap(coverHolder.aivCover, mContext);
                    MengApp.getInstance().getWebBanner().show(v, bean.getShareurl(), bm);
                }
            });
            return convertView;
        }

        /**
         * Asks deletevideo.php to remove video vid for the logged-in uid. Only after a reply whose
         * code passes checkResult is the bean removed from mList, through List.remove(Object),
         * which matches by equals, and the list redrawn.
         */
        public void delete(final PersonalVideoBean bean) {
            RequestType type = new RequestType(TAG, 0, "deletevideo.php");
            Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
            http.addParams(new Param("uid", mUser.getUid()));
            http.addParams(new Param("vid", bean.getId()));
            http.setOnResponseListener(new Http.OnResponseListener() {
                @Override
                public void onResponse(String result) {
                    if (StringUtil.isEmpty(result)) {
                        ToastUtil.show(mContext, "数据为空");
                    } else {
                        boolean isError = JsonParser.checkResult(JsonParser.getDataResult(result).get("code"));
                        if (isError) {
                            ToastUtil.show(mContext, "数据异常");
                        } else {
                            ToastUtil.show(mContext, "删除成功");
                            mList.remove(bean);
                            notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onErrorResponse(String result) {
                }
            });
            http.request(1);
        }

        /**
         * Sends opera_type dianzan for the video at position, together with the logged-in uid, to
         * showchangupdate.php. The reply's data supplies the new like flag and count, which are
         * written back into that bean before redrawing.
         */
        private void like(final int position) {
            RequestType type = new RequestType(TAG, 0, "showchangupdate.php");
            Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
            http.addParams(new Param("v_id", mList.get(position).getId()));
            http.addParams(new Param("u_id", MengApp.getInstance().getmUser().getUid()));
            http.addParams(new Param("opera_type", "dianzan"));
            http.setOnResponseListener(new Http.OnResponseListener() {
                @Override
                public void onResponse(String result) {
                    if (StringUtil.isEmpty(result)) {
                        ToastUtil.show(mContext, "数据为空");
                    } else {
                        String resultDataString = JsonParser.getData(result);
                        boolean isError = JsonParser.checkResult(resultDataString);
                        if (!isError) {
                            try {
                                // getString throws JSONException if like or v_dianzan is missing.
                                // Both are read before either setter runs, so a partial reply
                                // leaves the bean unchanged.
                                JSONObject json = new JSONObject(resultDataString);
                                String like = json.getString("like");
                                String dianzan = json.getString("v_dianzan");
                                mList.get(position).setIslike(like);
                                mList.get(position).setV_dianzan(dianzan);
                                notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onErrorResponse(String result) {

                }
            });
            http.request(1);
        }

        /**
         * Caches the row's views once per inflated row, so getView can skip findViewById when a
         * row is recycled.
         */
        class ViewHolder {
            private AdaptiveImageView aivCover;
            private TextView tvName;
            private TextView tvTime;
            private Button btnLike;
            private Button btnComment;
            private Button btnShare;
            private FrameLayout flLike;
            private FrameLayout flComment;
            private FrameLayout flShare;
            private LinearLayout llItemContainer;
            private ImageButton ibDelete;
        }
    }

    //关注适配器
    class FollowAdapter extends BaseAdapter {
        private Context mContext;
        private List<PersonalFollowBean> mList;
        /**
         * Same paging contract as VideoAdapter: getFollowDataList reads these counters, and
         * onRefresh and onLoadMore move the page.
         */
        private int mCurrentPage = 1;
        private int mPageSize = 20;

        public int getmPageSize() {
            return mPageSize;
        }

        public void setmPageSize(int mPageSize) {
            this.mPageSize = mPageSize;
        }

        public int getmCurrentPage() {
            return mCurrentPage;
        }

        public void setmCurrentPage(int mCurrentPage) {
            this.mCurrentPage = mCurrentPage;
        }

        public FollowAdapter(Context context) {
            this.mContext = context;
            mList = new ArrayList<>();
        }

        public void setData(List<PersonalFollowBean> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        public void addData(List<PersonalFollowBean> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public PersonalFollowBean getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflates item_follow_adapter once per new row and keeps the found views in a
                // holder tag for recycling.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_follow_adapter, parent, false);
                holder = new ViewHolder();
                holder.sbFollow = (StatusButton) convertView.findViewById(R.id.sb_follow);
                holder.civAvatar = (CircularImageView) convertView.findViewById(R.id.civ_avatar);
                holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.llItemContainer = (LinearLayout) convertView.findViewById(R.id.rl_item_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PersonalFollowBean bean = mList.get(position);
            holder.tvName.setText(bean.getUsername());
            // Avatars load through the shared Volley ImageLoader set in init, not through
            // mImageManager, which the video covers use.
            holder.civAvatar.setImageUrl(bean.getUimage(), mImageLoader);
            // sex "0" shows the female icon and "1" the male icon.
            if (bean.getSex().equals("0")) {
                holder.ivSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.personal_female_icon));
            } else if (bean.getSex().equals("1")) {
                holder.ivSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.personal_male_icon));
            }

            // user_relation picks the button state: "1" and "2" both give STATUS_ONE, "3" gives
            // STATUS_THREE and "4" gives STATUS_TWO. follow() rewrites this field from the server
            // reply, so the button changes on the next redraw.
            if (bean.getUser_relation().equals("1")) {
                holder.sbFollow.setStatus(StatusButton.STATUS_ONE);
            } else if (bean.getUser_relation().equals("2")) {
                holder.sbFollow.setStatus(StatusButton.STATUS_ONE);
            } else if (bean.getUser_relation().equals("3")) {
                holder.sbFollow.setStatus(StatusButton.STATUS_THREE);
            } else if (bean.getUser_relation().equals("4")) {
                holder.sbFollow.setStatus(StatusButton.STATUS_TWO);
            }
            holder.sbFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow(bean);
                }
            });
            // Tapping a row opens a new PersonalCenterActivity for that user's uid under DATA_ID,
            // and this page stays beneath it in the back stack.
            holder.llItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PersonalCenterActivity.class);
                    intent.putExtra(DATA_ID, bean.getUid());
                    PersonalCenterActivity.this.startActivity(intent);
                }
            });
            return convertView;
        }


        /**
         * Posts the tapped user's uid as at_vid, the logged-in uid, and at_type "0" to
         * attention_people_add.php. On success, the user_relation returned in data replaces the
         * bean's value, and the redraw maps it to a new button state.
         */
        private void follow(final PersonalFollowBean bean) {
            User user = MengApp.getInstance().getmUser();
            RequestType type = new RequestType(TAG, 0, "attention_people_add.php");
            Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
            http.addParams(new Param("at_vid", bean.getUid()));
            http.addParams(new Param("uid", user.getUid()));
            http.addParams(new Param("at_type", "0"));
            http.setOnResponseListener(new Http.OnResponseListener() {
                @Override
                public void onResponse(String result) {
                    if (StringUtil.isEmpty(result)) {
                        ToastUtil.show(mContext, "数据为空");
                    } else {
                        Map<String, String> map = JsonParser.getDataResult(result);
                        boolean isError = JsonParser.checkResult(map.get("code"));
                        if (isError) {
                            ToastUtil.show(mContext, "数据异常");
                        } else {
                            try {
                                JSONObject json = new JSONObject(map.get("data"));
                                bean.setUser_relation(json.getString("user_relation"));
                                // mFollowAdapter is the only FollowAdapter created, in init, so
                                // this redraws the same list that holds the bean.
                                mFollowAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onErrorResponse(String result) {
                }
            });
            http.request(1);
        }

        class ViewHolder {
            public StatusButton sbFollow;
            public CircularImageView civAvatar;
            public ImageView ivSex;
            public TextView tvName;
            public LinearLayout llItemContainer;
        }
    }

    //粉丝适配器
    class FansAdapter extends BaseAdapter {
        private Context mContext;
        private List<PersonalFansBean> mList;
        /**
         * Same paging contract as the other adapters; getFansDataList reads these counters.
         */
        private int mCurrentPage = 1;
        private int mPageSize = 20;

        public int getmPageSize() {
            return mPageSize;
        }

        public void setmPageSize(int mPageSize) {
            this.mPageSize = mPageSize;
        }

        public int getmCurrentPage() {
            return mCurrentPage;
        }

        public void setmCurrentPage(int mCurrentPage) {
            this.mCurrentPage = mCurrentPage;
        }

        public FansAdapter(Context context) {
            this.mContext = context;
            mList = new ArrayList<>();
        }

        public void setData(List<PersonalFansBean> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        public void addData(List<PersonalFansBean> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public PersonalFansBean getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fans_adapter, parent, false);
                holder = new ViewHolder();
                holder.sbFollow = (StatusButton) convertView.findViewById(R.id.sb_follow);
                holder.civAvatar = (CircularImageView) convertView.findViewById(R.id.civ_avatar);
                holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.rlItemContainer = (LinearLayout) convertView.findViewById(R.id.rl_item_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PersonalFansBean bean = mList.get(position);
            holder.tvName.setText(bean.getUsername());
            // Avatars use the shared Volley ImageLoader, as in the follow rows.
            holder.civAvatar.setImageUrl(bean.getUimage(), mImageLoader);
            if (bean.getSex().equals("0")) {
                holder.ivSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.personal_female_icon));
            } else if (bean.getSex().equals("1")) {
                holder.ivSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.personal_male_icon));
            }

            // Fans rows use the same relation mapping as follow rows, plus "0", which hides the
            // follow button entirely.
            if (bean.getUser_relation().equals("0")) {
                holder.sbFollow.setVisibility(View.GONE);
            } else if (bean.getUser_relation().equals("1")) {
                holder.sbFollow.setStatus(StatusButton.STATUS_ONE);
            } else if (bean.getUser_relation().equals("2")) {
                holder.sbFollow.setStatus(StatusButton.STATUS_ONE);
            } else if (bean.getUser_relation().equals("3")) {
                holder.sbFollow.setStatus(StatusButton.STATUS_THREE);
            } else if (bean.getUser_relation().equals("4")) {
                holder.sbFollow.setStatus(StatusButton.STATUS_TWO);
            }
            holder.sbFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow(bean);
                }
            });
            holder.rlItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PersonalCenterActivity.class);
                    intent.putExtra(DATA_ID, bean.getUid());
                    PersonalCenterActivity.this.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Same request as FollowAdapter.follow. The returned user_relation replaces the fan's
         * value and redraws the button.
         */
        private void follow(final PersonalFansBean bean) {
            User user = MengApp.getInstance().getmUser();
            RequestType type = new RequestType(TAG, 0, "attention_people_add.php");
            Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
            http.addParams(new Param("at_vid", bean.getUid()));
            http.addParams(new Param("uid", user.getUid()));
            http.addParams(new Param("at_type", "0"));
            http.setOnResponseListener(new Http.OnResponseListener() {
                @Override
                public void onResponse(String result) {
                    if (StringUtil.isEmpty(result)) {
                        ToastUtil.show(mContext, "数据为空");
                    } else {
                        Map<String, String> map = JsonParser.getDataResult(result);
                        boolean isError = JsonParser.checkResult(map.get("code"));
                        if (isError) {
                            ToastUtil.show(mContext, "数据异常");
                        } else {
                            try {
                                JSONObject json = new JSONObject(map.get("data"));
                                bean.setUser_relation(json.getString("user_relation"));
                                // mFansAdapter is the only FansAdapter created, in init, so this
                                // redraws the list that holds the bean.
                                mFansAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onErrorResponse(String result) {
                }
            });
            http.request(1);
        }

        /**
         * Caches the fan row's views found at inflation time so recycled rows skip the lookups.
         */
        class ViewHolder {
            public StatusButton sbFollow;
            public CircularImageView civAvatar;
            public ImageView ivSex;
            public TextView tvName;
            public LinearLayout rlItemContainer;
        }
    }

}
