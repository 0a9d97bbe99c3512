/*
 * Hosts the app's main screen: a drawer layout holding a top navigation bar, a bottom tab bar, a
 * side menu and a swappable content area. Tab clicks hide every tagged fragment and then show or
 * lazily add the chosen one, while the camera tab instead lays a ZYLView overlay over the drawer.
 * Login state from the MengApp singleton gates the drawer, the avatar and the camera; onResume
 * re-checks it, asking the server about the token when online and logging out when offline. A
 * location listener feeds the app-wide location, and a download-complete receiver launches the APK
 * installer and closes the activity.
 */
package meng.bao.show.cc.cshl.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.io.File;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.baidumap.BaiduUtils;
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.model.Location;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.share.ShareManager;
import meng.bao.show.cc.cshl.ui.activity.camera.MengCameraActivity;
import meng.bao.show.cc.cshl.ui.activity.gc.UploadVideoActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.BrowseRecordActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.LeaderBoardActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.MyFavoriteVideoList;
import meng.bao.show.cc.cshl.ui.activity.menu.PersonalCenterActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.PreferenExerciseActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.UserFollowActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.UserNotificationActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.UserTaskActivity;
import meng.bao.show.cc.cshl.ui.activity.xt.XTListActivity;
import meng.bao.show.cc.cshl.ui.base.BaseFragmentActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.fragment.MainPageGCFragment;
import meng.bao.show.cc.cshl.ui.fragment.MainPageJGFragment;
import meng.bao.show.cc.cshl.ui.fragment.MainPageSCFragment;
import meng.bao.show.cc.cshl.ui.fragment.MainPageXTFragment;
import meng.bao.show.cc.cshl.ui.widget.image.CircularImageView;
import meng.bao.show.cc.cshl.ui.widget.main.DrawerMenu;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.main.TabNavigation;
import meng.bao.show.cc.cshl.ui.widget.main.ZYLView;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.tools.NetStateUtils;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;
import meng.bao.show.cc.cshl.utils.tools.UpdateUtil;

/**
 * Every click handler here only builds an Intent or toggles views; the shared state is the five
 * fragment tags, the ZYLView overlay and the login state read from MengApp.
 */
public class MainPageActivity extends BaseFragmentActivity {

    /**
     * Request code passed with the video picker intent; onActivityResult only handles results that
     * carry this code together with RESULT_OK.
     */
    public static final int PICK_VIDEO_REQUEST = 1;

    private NavigationBar nbNavigation;
    private TabNavigation tnNavigation;
    private DrawerMenu dmMenu;
    private DrawerLayout dlContainer;
    private ZYLView zylView;

    private BaiduUtils mBaiduUtils;
    private Location mLocation;

    /**
     * Tag position is fixed: index 0 "sc", 1 "gc", 2 "camera", 3 "xt", 4 "jg". The tab handlers
     * look fragments up by index, and no fragment in this class is added under "camera", so
     * hideAllPage finds nothing for that slot.
     */
    private String[] mFragmentTags = new String[]{"sc", "gc", "camera", "xt", "jg"};

    /**
     * Each of the three actions ends by removing the overlay from dlContainer, which undoes the
     * addView made by the camera tab.
     */
    private ZYLView.ZYLViewClickListener mZYLViewClickListener = new ZYLView.ZYLViewClickListener() {

        @Override
        public void clickLocal() {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PICK_VIDEO_REQUEST);
            dlContainer.removeView(zylView);

        }

        @Override
        public void clickExit() {
            dlContainer.removeView(zylView);
        }

        @Override
        public void clickCamera() {
            Intent intent = new Intent();
            intent.setClass(mContext, MengCameraActivity.class);
            startActivity(intent);
            dlContainer.removeView(zylView);

        }
    };

    /**
     * Each drawer entry opens a separate screen; none of them closes the drawer or changes state
     * in this activity.
     */
    private DrawerMenu.IOnDrawerMenuClickListener mOnDrawerMenuClickListener = new DrawerMenu.IOnDrawerMenuClickListener() {

        @Override
        public void clickTask() {
            Intent intent = new Intent();
            intent.setClass(mContext, UserTaskActivity.class);
            startActivity(intent);
        }

        @Override
        public void clickRecord() {
            Intent intent = new Intent();
            intent.setClass(mContext, BrowseRecordActivity.class);
            startActivity(intent);
        }

        @Override
        public void clickMessage() {
            Intent intent = new Intent();
            intent.setClass(MainPageActivity.this, UserNotificationActivity.class);
            startActivity(intent);
        }

        @Override
        public void clickLike() {
            Intent intent = new Intent();
            intent.setClass(MainPageActivity.this, MyFavoriteVideoList.class);
            startActivity(intent);
        }

        @Override
        public void clickFollow() {
            Intent intent = new Intent();
            intent.setClass(MainPageActivity.this, UserFollowActivity.class);
            startActivity(intent);
        }

        @Override
        public void clickEvent() {
            Intent intent = new Intent();
            intent.setClass(MainPageActivity.this, PreferenExerciseActivity.class);
            startActivity(intent);
        }

        @Override
        public void clickCourse() {
            Intent inent = new Intent();
            inent.setClass(mContext, XTListActivity.class);
            // The course entry opens the list activity with the tab id passed as the string "1",
            // not an int.
            inent.putExtra("xt_tab_id", "1");
            startActivity(inent);
        }

        @Override
        public void clickAvatar() {
            Intent intent = new Intent();
            intent.setClass(MainPageActivity.this, PersonalCenterActivity.class);
            // Opens the personal center for the logged-in user by passing that user's uid as
            // "data_id".
            intent.putExtra("data_id", MengApp.getInstance().getmUser().getUid());
            startActivity(intent);
        }

        @Override
        public void clickBoard() {
            Intent intent = new Intent();
            intent.setClass(mContext, LeaderBoardActivity.class);
            startActivity(intent);

        }
    };

    /**
     * The title click is left empty; the right button opens search and the left button opens the
     * drawer.
     */
    private NavigationBar.IOnNavigationBarItemClick mOnNaviagtionBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {

        @Override
        public void titleClick() {

        }

        @Override
        public void rightClick() {
            Intent intent = new Intent();
            intent.setClass(mContext, SearchVideoActivity.class);
            startActivity(intent);
        }

        @Override
        public void leftClick() {
            // Logged-out users are sent to login instead, which matches the drawer being locked
            // closed for them in initDrawerMenu.
            if (MengApp.getInstance().getmUser().getState().equals(UserInfo.LOGIN)) {
                dlContainer.openDrawer(dmMenu);
            } else {
                toLogin();
            }
        }
    };

    /**
     * Every page tab follows the same steps: hide all tagged fragments, find the target by its
     * tag, add it to content_container on first use or show it again later, then set the bar's
     * right button and title. Fragments are kept once added, so switching tabs keeps their state.
     */
    private TabNavigation.IOnTabNavigationItemClickListener mOnTabNavigationItemClickListener = new TabNavigation.IOnTabNavigationItemClickListener() {

        @Override
        public void clickXT() {
            hideAllPage();
            // A lookup that returns null means this tab has not been opened yet; the new fragment
            // is added under the same tag so the next click finds it.
            Fragment curFragment = getSupportFragmentManager().findFragmentByTag(mFragmentTags[3]);
            if (curFragment == null) {
                curFragment = new MainPageXTFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.content_container, curFragment, mFragmentTags[3])
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction().show(curFragment).commit();
            }
            nbNavigation.setRightType(NavigationBar.Type.RIGHT_NULL);
            nbNavigation.setTitle("萌学堂");
        }

        @Override
        public void clickSC() {
            hideAllPage();
            Fragment curFragment = getSupportFragmentManager().findFragmentByTag(mFragmentTags[0]);
            if (curFragment == null) {
                curFragment = new MainPageSCFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.content_container, curFragment, mFragmentTags[0])
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction().show(curFragment).commit();
            }
            // Only this tab gets the search button; the others set RIGHT_NULL, so switching away
            // hides search.
            nbNavigation.setRightType(NavigationBar.Type.RIGHT_SEARCH);
            nbNavigation.setTitle("萌秀场");
        }

        @Override
        public void clickJG() {
            hideAllPage();
            Fragment curFragment = getSupportFragmentManager().findFragmentByTag(mFragmentTags[4]);
            if (curFragment == null) {
                curFragment = new MainPageJGFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.content_container, curFragment, mFragmentTags[4])
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction().show(curFragment).commit();
            }
            nbNavigation.setRightType(NavigationBar.Type.RIGHT_NULL);
            nbNavigation.setTitle("萌机构");

        }

        @Override
        public void clickGC() {
            hideAllPage();
            Fragment curFragment = getSupportFragmentManager().findFragmentByTag(mFragmentTags[1]);
            if (curFragment == null) {
                curFragment = new MainPageGCFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.content_container, curFragment, mFragmentTags[1])
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction().show(curFragment).commit();
            }
            nbNavigation.setRightType(NavigationBar.Type.RIGHT_NULL);
            nbNavigation.setTitle("萌工厂");

        }

        // The camera tab swaps no fragment; it stacks the ZYLView overlay on top of dlContainer,
        // and that overlay's listener removes it again.
        @Override
        public void clickCamera() {
            if (MengApp.getInstance().getmUser().getState().equals(UserInfo.LOGIN)) {
                dlContainer.addView(zylView);
            } else {
                toLogin();
            }
        }
    };

    /**
     * The measured height is 0 until the container has gone through a layout pass, so callers get
     * a usable value only after the first layout.
     */
    public int getContainerHeight() {
        return findViewById(R.id.content_container).getMeasuredHeight();
    }

    /**
     * Each found fragment is hidden in its own committed transaction; tags with no fragment yet
     * are skipped.
     */
    private void hideAllPage() {
        int len = mFragmentTags.length;

        for (int i = 0; i < len; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(mFragmentTags[i]);

            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }
        }
    }

    private void initBDLocation() {
        // The listener is passed in before start(), so fixes begin arriving through
        // mBDLocationListener as soon as updates start.
        mBaiduUtils = new BaiduUtils(mContext, mBDLocationListener);
        mBaiduUtils.start();
    }

    BDLocationListener mBDLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix overwrites both the activity's copy and the app-wide location, so other
            // screens read the latest value from MengApp.
            mLocation = BaiduUtils.getLocation(location);
            MengApp.getInstance().setLocation(mLocation);
        }
    };

    /**
     * Until the first fix arrives this returns a (0.0, 0.0) Location and keeps it; a later fix
     * replaces it through the listener.
     */
    public Location getLocation() {
        if (mLocation == null) {
            mLocation = new Location(0.0, 0.0);
        }
        return mLocation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before init(), because init() looks up the navigation bar, tab
        // bar, drawer and menu by id.
        setContentView(R.layout.activity_main_page);
        initBDLocation();
        init();

    }

    private void init() {
        // The Volley setup must run before initDrawerMenu, which asks MyVolley for its image
        // loader when it loads the avatar.
        MyVolley.init(mContext);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(receiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));

        nbNavigation = (NavigationBar) findViewById(R.id.nb_navigation);
        tnNavigation = (TabNavigation) findViewById(R.id.tn_navigation);
        dlContainer = (DrawerLayout) findViewById(R.id.dl_container);
        // The overlay is built in code and not taken from the layout; it is attached only while
        // the camera tab's choice is open.
        zylView = new ZYLView(mContext);
        dmMenu = (DrawerMenu) findViewById(R.id.dm_menu);

        tnNavigation.setOnTabNavigationItemClickListener(mOnTabNavigationItemClickListener);
        nbNavigation.setOnNavigationBarListener(mOnNaviagtionBarItemClick);
        dmMenu.setOnDrawerMenuClickListener(mOnDrawerMenuClickListener);
        zylView.setZYLViewClickListener(mZYLViewClickListener);

        MengApp.getInstance().setShareManager(new ShareManager(mContext));

        // Calling the handler directly selects the first page at startup, adding its fragment and
        // setting the search button and title.
        mOnTabNavigationItemClickListener.clickSC();

        UpdateUtil.examineUpdate(mContext);
    }

    /**
     * Brings the drawer and the bar's left button into line with the current login state. Logged
     * in: drawer unlocked, menu filled with the user, avatar shown. Logged out: drawer forced
     * closed and locked, avatar removed, default left icon restored.
     */
    @SuppressLint("NewApi")
    private void initDrawerMenu() {

        // 判断登陆状态，修改菜单状态
        User user = MengApp.getInstance().getmUser();

        if (user.getState().equals(UserInfo.LOGIN)) {
            dlContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            if (dlContainer.isActivated()) {
                dlContainer.closeDrawer(dmMenu);
            }
            dlContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        if (user.getState().equals(UserInfo.LOGIN)) {
            dmMenu.login(user);

            // Inflated without attaching to the bar (attachToRoot false); addAvatar attaches it
            // later, after its image is set.
            CircularImageView civAvatar = (CircularImageView) this.getLayoutInflater().inflate(R.layout.avatar_image,
                    nbNavigation, false);
            nbNavigation.setLeftType(NavigationBar.Type.LEFT_AVATAR);

            // An image URL of "0" means the user has no photo, so the local placeholder drawable
            // is used instead of a network load.
            if (!user.getImgUrl().equals("0")) {
                civAvatar.setImageUrl(user.getImgUrl(), MyVolley.getImageLoader());
            } else {
                civAvatar.setImageDrawable(getResources().getDrawable(R.drawable.login_nophoto));
            }
            nbNavigation.addAvatar(civAvatar);

        } else {
            nbNavigation.removeAvatar();
            nbNavigation.setLeftType(NavigationBar.Type.LEFT_ME);
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        // Three cases: online and logged in, the token is checked and the menu is refreshed in the
        // response callback; online and logged out, the menu is refreshed now; offline, the user
        // is logged out first and the menu then shows the logged-out state.
        super.onResume();
        // 判断登陆状态，修改菜单状态
        User user = MengApp.getInstance().getmUser();
        if (NetStateUtils.isNetworkConnected(mContext)) {
            if (user.getState().equals(UserInfo.LOGIN)) {
                verifyToken(user.getToken());
            } else {
                initDrawerMenu();
            }
        } else {
            MengApp.getInstance().logout();
            initDrawerMenu();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == PICK_VIDEO_REQUEST) {
            // The picked Uri is resolved to a file path through the MediaStore DATA column. The
            // method returns without any action when there is no cursor, no row, no such column or
            // a null path.
            Uri uri = data.getData();
            // 查询我们需要的数据
            if (uri != null) {
                String[] proj = {MediaStore.Video.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor == null) {
                    return;
                }
                String path = null;
                if (cursor.moveToFirst() && cursor.getColumnIndex(proj[0]) >= 0) {
                    path = cursor.getString(cursor.getColumnIndex(proj[0]));
                }
                // The cursor is closed before any early return on the path, so it is released in
                // every case after a successful query.
                cursor.close();
                if (path == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(mContext, UploadVideoActivity.class);
                intent.putExtra("video_path", path);
                // The upload screen gets the file path plus a fixed type string "5".
                intent.putExtra("video_type", String.valueOf("5"));// 视频类型
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in init(); it runs before super.onDestroy().
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    // 验证登陆token是否超时

    private void verifyToken(String token) {

        // Sends the stored token to the server and refreshes the menu only when a non-empty reply
        // arrives. An empty reply shows a toast and leaves the menu as it is, and onErrorResponse
        // does nothing, so a network failure also leaves it unchanged.
        RequestType requestType = new RequestType(TAG, 0, "tokenverify.php");

        Http http = new Http(mContext, "http://api.example/mobileserver/", requestType);
        http.addParams(new Param("token", token));
        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String response) {
                if (StringUtil.isEmpty(response)) {
                    ToastUtil.show(mContext, "数据为空");
                } else {
                    // When checkResult reports the reply's "code" as an error, the token is taken
                    // as expired and the user is logged out before the menu is redrawn in the
                    // logged-out state.
                    boolean errorFlag = JsonParser.checkResult(JsonParser.getDataResult(response).get("code"));
                    if (errorFlag) {
                        ToastUtil.show(mContext, "登陆失效，请重新登陆");
                        MengApp.getInstance().logout();
                    }
                    initDrawerMenu();
                }
            }

            @Override
            public void onErrorResponse(String message) {
            }
        });
        http.request(1);

    }

    /**
     * On download complete, this opens the file at the app's update temp path with the
     * package-archive MIME type, which starts the system installer, and then finishes this
     * activity.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @SuppressLint("InlinedApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE")) {
                Uri uri = Uri.fromFile(new File(MengApp.getInstance().getUpdateApkTempLocalPath()));
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(installIntent);
                finish();
            }

        }

    };

}
