/*
 * Shows one user's profile: a header with avatar, name, follow counts, gender, age and video
 * count, above a grid of that user's videos that grows as the user scrolls. The uid, uname and
 * uphoto intent extras drive everything: init builds the header and grid, then get_info fetches
 * the header data with a getuseritem request. EndlessScrollListener calls loadPage, which appends
 * FlipEntry items to mEntries, the list the adapter also reads. The context menu's delete action
 * removes items from that same list. Comparing uid with the stored myuid decides whether the
 * screen is in own-profile mode (edit button) or visitor mode (follow and profile buttons).
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Random;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.DateUtils;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.action.DeleteFlip;
import meng.bao.show.cc.cshl.singachina.action.Follow;
import meng.bao.show.cc.cshl.singachina.adapter.FlipListArrayAdapter;
import meng.bao.show.cc.cshl.singachina.dat.FlipEntry;
import meng.bao.show.cc.cshl.singachina.dialog.ReportDialog;
import meng.bao.show.cc.cshl.singachina.widget.CircularImageView;
import meng.bao.show.cc.cshl.singachina.widget.GridViewWithHeaderAndFooter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends Activity {
    /**
     * Filled from the intent extras in onCreate. uid stays a String and is parsed with
     * Integer.parseInt wherever it is compared with myuid.
     */
    private String uid, uname, uphoto;
    private Activity mActivity;

    // user info controls
    private Context mContext;
    private Button btn_follow, btn_follower, btn_addfollow, btn_cancelfollow , btn_userprofile, btn_editprofile;
    private CircularImageView iv_uphoto;
    private TextView tv_uname;
    private TextView tv_flipcount;
    /**
     * Id of the signed-in user read from shared preferences. It defaults to 0 when nothing is
     * stored, so in that case it only matches a uid of "0".
     */
    private int myuid;

    private Dialog loadingbox;

    /**
     * Last successful getuseritem response. The profile and edit click listeners read it later, at
     * click time, so each click uses the newest fetched values.
     */
    private JSONObject user_response;
    private ImageLoader mImageLoader;

    private FlipListArrayAdapter mAdapter;
    private GridViewWithHeaderAndFooter mLvPicasa;
    /**
     * Shared by reference with mAdapter. loadPage's listener appends to it and the delete action
     * removes from it, and each change is followed by notifyDataSetChanged so the grid redraws.
     */
    private ArrayList<FlipEntry> mEntries = new ArrayList<FlipEntry>();
    private DeleteFlip deleteFlip;
    private Dialog dialog_report;

    //人员信息

    //性别
    private ImageView userinfo_gender_male , userinfo_gender_female;

    //人员归属信息
    private TextView userinfo_tv_uinfo,tv_text_uname , tv_text_age ,tv_text_gender ,tv_age ;

    //添加机构
    private ImageButton btn_addOrg;

    //添加老师
    private ImageButton btn_addTeacher;

    /**
     * Init OnCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userinfo);

        loadingbox = Loadingbox.createLoadingImage(this);

        // Init Bundle
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            uid = extras.getString("uid");
            uname = extras.getString("uname");
            uphoto = extras.getString("uphoto");
        } else { // Jump out the Activity if extras equals to null
            finish();
        }

        // Read before init runs, because init and get_info compare it with uid to choose between
        // own-profile and visitor layouts.
        myuid = SharedPrefsUtil.getValue(this, "uid", 0);

        mActivity = this;
        mContext = this;

        init();
    }

    /**
     * Create Menu
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        mActivity.getMenuInflater().inflate(R.menu.menu_flip_more, menu);
        menu.setHeaderTitle(R.string.menu_title_more);
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // The delete item is shown only when the long-pressed video's uid equals myuid. For
        // example, a video with uid "42" viewed by user 42 shows it, and any other viewer does
        // not. The report item keeps whatever visibility the menu resource gives it.
        int video_uid = Integer.parseInt(mEntries.get(info.position).getUid());
        if (video_uid == myuid)
            menu.findItem(R.id.menu_btn_deleteflip).setVisible(true);
        else
            menu.findItem(R.id.menu_btn_deleteflip).setVisible(false);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The video id is looked up once, before the switch, so both the delete and the report
        // branches use the entry at the long-pressed position.
        final String vid = mEntries.get(info.position).getVideoId();
        switch (item.getItemId()) {
            case R.id.menu_btn_deleteflip:

                // Deletion waits for the user to confirm in a Msgbox. Nothing is removed until
                // onClick runs.
                new Msgbox(mContext, R.string.msg_confirm_delete_flip,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 在外部直接删除了，同步删除列表
                                deleteFlip.delete(vid);
                                // The local list is trimmed by position right after the delete
                                // request is made, so the tile disappears without reloading the
                                // page. The final true argument is passed to Msgbox as shown.
                                mEntries.remove(info.position);
                                mAdapter.notifyDataSetChanged();
                            }
                        }, true);
                return true;
            case R.id.menu_btn_report:
                // The dialog is kept in a field and built with this activity as its context. The
                // video id tells ReportDialog which item is being reported.
                dialog_report = new ReportDialog(this ,R.style.SettingDialog ,vid  );
                dialog_report.show();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Resume the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        // The MobclickAgent onResume/onPause pair brackets each visible session so the analytics
        // library can measure time on screen.
        MobclickAgent.onResume(this);        //统计时长

        // Header data is re-fetched on every resume, but only for one's own profile, so changes
        // made in screens started from here show up on return. Because init also calls get_info,
        // opening one's own profile sends two getuseritem requests.
        if ( Integer.parseInt(uid) == myuid) {
            get_info();
            System.out.println("哈哈哈哈哈");
        }
    }

    /**
     * Statistics Hook
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Set the Transition animation
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the exit animation of the finishing activity is replaced by
        // none.
        this.overridePendingTransition(0, 0);
    }

    /**
     * Builds the header and grid, wires every click handler and creates the Follow and DeleteFlip
     * helpers. It must run after uid, uname, uphoto and myuid are set, because it parses uid and
     * fills the header with the extras.
     */
    private void init() {
        // get cshl's video infos
        mLvPicasa = (GridViewWithHeaderAndFooter) this.findViewById(R.id.list_userinfo_videos);

        // 添加Header
        View adView = LayoutInflater.from(this).inflate(R.layout.header_userinfo, null);
        mLvPicasa.addHeaderView(adView);

        // 使用 ImageLoader 控制图片的加载，并显示缓存
        MyVolley.init(this);
        mImageLoader = MyVolley.getImageLoader();

        iv_uphoto = (CircularImageView) adView.findViewById(R.id.userinfo_uphoto);
        // The avatar first loads from the uphoto extra. If loading fails, photo_default is shown
        // instead.
        iv_uphoto.setImageUrl(uphoto, mImageLoader);
        iv_uphoto.setErrorImageResId(R.drawable.photo_default);

        btn_follow = (Button) adView.findViewById(R.id.userinfo_btn_follow);
        btn_follower = (Button) adView.findViewById(R.id.userinfo_btn_follower);
        btn_addfollow = (Button) adView.findViewById(R.id.userinfo_btn_addfollow);
        btn_cancelfollow = (Button) adView.findViewById(R.id.userinfo_btn_cancelfollow);
        btn_userprofile = (Button) adView.findViewById(R.id.userinfo_btn_uprofile);
        btn_editprofile = (Button) adView.findViewById(R.id.userinfo_btn_editprofile);

        tv_flipcount = (TextView) adView.findViewById(R.id.userinfo_tv_videocount);

        tv_uname = (TextView) adView.findViewById(R.id.userinfo_uname);
        tv_uname.getPaint().setFakeBoldText(true);
        tv_uname.setText(uname);

        // The request runs asynchronously, and Volley delivers its response on the main thread
        // after init returns. So follow, the other buttons and the gender and age views found
        // later in this method are already assigned when onResponse touches them.
        get_info();

        // Own profile: the follow, unfollow and view-profile buttons are hidden and edit is shown.
        // For other users the follow and unfollow choice is left to get_info's response, which
        // reads ufstatus.
        if(myuid == Integer.parseInt(uid)) {
            btn_addfollow.setVisibility(View.GONE);
            btn_cancelfollow.setVisibility(View.GONE);
            btn_userprofile.setVisibility(View.GONE);
            btn_editprofile.setVisibility(View.VISIBLE);

        }else {
            btn_userprofile.setVisibility(View.VISIBLE);
            btn_editprofile.setVisibility(View.GONE);
        }

        // 统计我关注的人员
        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserListActivity.class);
                intent.putExtra("uid", uid);
                // Both count buttons open UserListActivity with the same uid. Only the type value
                // differs, 520 here and 521 on the follower button, and it tells that screen which
                // list to show.
                intent.putExtra("type", 520);
                startActivityForResult(intent, 1);
                ViewCtrl.transition(UserInfoActivity.this);
            }
        });
        // 统计关注我的人员
        btn_follower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserListActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("type", 521);
                startActivityForResult(intent, 1);
                ViewCtrl.transition(UserInfoActivity.this);
            }
        });

        mAdapter = new FlipListArrayAdapter(mContext, 0, mEntries, MyVolley.getImageLoader());
        mLvPicasa.setAdapter(mAdapter);
        // No page is requested directly in init. The first loadPage call comes from this
        // listener's first onScroll once the grid reports items; see onScroll below.
        mLvPicasa.setOnScrollListener( new EndlessScrollListener());
        mLvPicasa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The clicked entry is read through the parent view, and all of its fields are
                // copied into extras for VideoInfoActivity.
                FlipEntry flipEntry = (FlipEntry) parent.getItemAtPosition(position);
                Intent intent = new Intent((Activity) mContext, VideoInfoActivity.class);
                intent.putExtra("vid", flipEntry.getVideoId());
                intent.putExtra("vtitle", flipEntry.getTitle());
                intent.putExtra("uid", flipEntry.getUid());
                intent.putExtra("dtime", flipEntry.getDtime());
                intent.putExtra("linkurl", flipEntry.getLinkUrl());
                intent.putExtra("commentcount", flipEntry.getCommentsCount());
                intent.putExtra("uname", flipEntry.getNickname());
                intent.putExtra("uphoto", flipEntry.getPhotoUrl());
                intent.putExtra("vthumbmailurl", flipEntry.getThumbnailUrl());
                intent.putExtra("videourl", flipEntry.getVideoUrl());
                intent.putExtra("videoviewcount", flipEntry.getViewCount());
                intent.putExtra("description", flipEntry.getDescription());
                intent.putExtra("like", flipEntry.getLike());
                intent.putExtra("favorite", flipEntry.getFavorite());
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });
        deleteFlip = new DeleteFlip(mContext);
        // Long-pressing a grid item opens the menu built in onCreateContextMenu.
        registerForContextMenu(mLvPicasa);

        // 初始化关注
        follow = new Follow(mContext, btn_addfollow, btn_cancelfollow);

        // 添加关注
        btn_addfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follow was given both buttons when it was created, and it acts on the uid of the
                // profile being viewed.
                follow.follow(uid);
            }
        });

        // 取消关注
        btn_cancelfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                follow.cancel_follow(uid);
            }
        });


        //初始化控件的显示
        //1.用户信息
        //2.性别
        //3.加入
        //4.添加机构
        //5.添加老师

        userinfo_tv_uinfo = (TextView) adView.findViewById(R.id.userinfo_tv_uinfo);
        tv_text_uname = (TextView) adView.findViewById(R.id.userinfo_tv_title_uname);
        tv_text_age = (TextView) adView.findViewById(R.id.userinfo_tv_title_age);
        tv_text_gender = (TextView) adView.findViewById(R.id.userinfo_tv_title_gender);
        tv_age = (TextView) adView.findViewById(R.id.userinfo_age);

        btn_addOrg = (ImageButton) adView.findViewById(R.id.btn_addOrg);

        btn_addOrg.setOnClickListener(new View.OnClickListener() {
            // The add-organization and add-teacher buttons open their screens with no extras and
            // no result code.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, AddOrgAcitvity.class);
                startActivity(intent);
            }
        });

        btn_addTeacher = (ImageButton) adView.findViewById(R.id.btn_addTeacher);

        btn_addTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, AddTeacherActivity.class);
                startActivity(intent);
            }
        });

        userinfo_gender_female = (ImageView) adView.findViewById(R.id.userinfo_gender_female);
        userinfo_gender_male = (ImageView) adView.findViewById(R.id.userinfo_gender_male);


    }

    /**
     * Assigned in init. The follow and unfollow click listeners read it.
     */
    private Follow follow ; //关注
    /**
     * Sends a GET with action getuseritem and {uid} through the shared Volley queue. On success it
     * fills the header. loadingbox is dismissed on error, and on success only if every JSON read
     * succeeds.
     */
    private void get_info() {
        NetworkComm networkComm = new NetworkComm(this);

        networkComm.setAction("getuseritem");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace(); 
        }
        networkComm.setData(jsonObject);
        RequestQueue mQueue = MyVolley.getRequestQueue();
        mQueue.add(new JsonObjectRequest(Request.Method.GET, networkComm.generate(true), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    //don't change the JSONOBject's property
                    user_response = response;
                    // Each count is shown as the button label, a space, then the server's value,
                    // for example "Follow 12".
                    btn_follow.setText(getResources().getString(R.string.btn_follow) + " " + response.getString("ufcount"));
                    btn_follower.setText(getResources().getString(R.string.btn_follower) + " " + response.getString("ufanscount"));
                    btn_addfollow.setEnabled(true);
                    // For visitors, an ufstatus above 0 means the viewer already follows this
                    // user. For example, "1" shows the cancel button and hides add, while "0" does
                    // the reverse. For one's own profile the name is replaced with the server's
                    // username.
                    if (myuid != Integer.parseInt(uid))
                        if (Integer.parseInt(response.getString("ufstatus")) > 0) {
                            btn_addfollow.setVisibility(View.GONE);
                            btn_cancelfollow.setVisibility(View.VISIBLE);
                        } else {
                            btn_addfollow.setVisibility(View.VISIBLE);
                            btn_cancelfollow.setVisibility(View.GONE);
                        }
                    else
                        tv_uname.setText(user_response.getString("username"));
                    //执行查看详细操作

                    btn_userprofile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent((Activity) mContext,
                                    UserProfileActivity.class);

                            try {
                                intent.putExtra("uid", uid);
                                // the server sends 0 male / 1 female, UserProfileActivity reads 1 male / 2 female
                                intent.putExtra("gender", String.valueOf(Integer.parseInt(user_response.getString("sex")) + 1));
                                intent.putExtra("location", user_response.getString("comefrom"));
                                intent.putExtra("email", user_response.getString("email"));
                                intent.putExtra("uname", uname);

                                ((Activity)mContext).startActivityForResult(intent, 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    // The edit listener is attached only for one's own profile, matching the
                    // visibility rule in init.
                    if (myuid == Integer.parseInt(uid)){
                        btn_editprofile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent((Activity) mContext,
                                        EditMyProfileActivity.class);

                                try {
                                    intent.putExtra("uid", uid);
                                    // Here sex is passed unshifted, unlike the +1 mapping used for
                                    // UserProfileActivity. So this screen receives the server's
                                    // raw 0 or 1 value.
                                    intent.putExtra("gender", user_response.getString("sex"));
                                    intent.putExtra("location", user_response.getString("comefrom"));
                                    intent.putExtra("email", user_response.getString("email"));
                                    intent.putExtra("birthday", user_response.getString("birthday"));
                                    intent.putExtra("uname", uname);
                                    intent.putExtra("uphoto", uphoto);
                                    
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                                    // 当前头像控件中显示的图片
                                    Bitmap bitmap = ((BitmapDrawable)iv_uphoto.getDrawable()).getBitmap();

                                    // The avatar currently shown is PNG-encoded at quality 100 and
                                    // sent as a byte-array extra. This requires the avatar's
                                    // drawable to be a BitmapDrawable at click time.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                                    byte[] bitmapByte = baos.toByteArray();

                                    intent.putExtra("uphoto_bitmap", bitmapByte);

                                    ((Activity) mContext).startActivityForResult(intent, 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    }

                    //显示信息的具体值
                    //1.姓名
                    //2.性别 ( 男 0 / 女 1 )
                    //3.年龄

                    if ( user_response.getString("sex").equals("0") ){
                        // Exactly one gender icon is visible: male for "0", female for any other
                        // value.
                        userinfo_gender_male.setVisibility(View.VISIBLE);
                        userinfo_gender_female.setVisibility(View.GONE);
                    }else {
                        userinfo_gender_male.setVisibility(View.GONE);
                        userinfo_gender_female.setVisibility(View.VISIBLE);
                    }
                    //显示年龄
                    long longstap = Long.parseLong( user_response.getString("birthday") )*1000;
                    // birthday arrives in seconds and is multiplied by 1000 into milliseconds. A
                    // value of 0 means it was never set, so a placeholder is shown instead of an
                    // age.
                    if ( longstap == 0 ){
                        tv_age.setText("未填写");
                    }else {
                        String startdate = DateUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", longstap);

                        int start_year = DateUtils.getYear(startdate);

                        int now_year = DateUtils.getYearNow();
                        // The age is the difference in calendar years only; month and day are
                        // ignored. A birth year Y with current year Y+15 shows 15. A birth year
                        // equal to or later than the current year leaves tv_age unchanged and
                        // shows a toast instead.
                        if ( now_year > start_year )
                            tv_age.setText( ( ( now_year - start_year ) + "" ) );
                        else Toast.makeText(UserInfoActivity.this,"出生年月设置错误",Toast.LENGTH_SHORT).show();
                    }
                    btn_userprofile.setEnabled(true);
                    tv_flipcount.setText(response.getString("uvideocount"));
                    // This line is reached only if every field parsed. A missing key or a bad
                    // number throws, skips the rest, and leaves the loading dialog open.
                    loadingbox.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure shows a network-error toast and closes the loading dialog.
                // Timeouts also get their own log line.
                new ToastBox(UserInfoActivity.this, R.string.msg_error_network, true);
                // hide the progress dialog
                loadingbox.dismiss();
                if (error instanceof TimeoutError) {
                    Log.e("onErrorResponse", "Time out");
                }
                Log.e("AuthFailureError", error.toString());
            }
        }));
    }

    /**
     * Requests the next 12 videos of this user with action getvideo and type 721. start_id is the
     * id of the last loaded entry, or "0" when the list is empty, so each call continues after
     * what is already shown. The refresh argument is not read.
     */
    private void loadPage(boolean refresh) {
        RequestQueue queue = MyVolley.getRequestQueue();

        String startId = "0";
        if(mEntries.size() > 0) {
            startId = mEntries.get(mEntries.size() - 1).getVideoId();
        }
        Random rand = new Random();

        NetworkComm networkComm = new NetworkComm(mContext);
        networkComm.setAction("getvideo");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 721);
            jsonObject.put("video_uid", uid);
            jsonObject.put("results_page_size", 12);
            jsonObject.put("start_id", startId);
            // A random r in 0..99999998 is added so that repeated requests for the same start_id
            // still produce different URLs.
            jsonObject.put("r", rand.nextInt(99999999));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        networkComm.setData(jsonObject);
        System.out.println(networkComm.generate(true));
        JsonArrayRequest myReq = new JsonArrayRequest(
                networkComm.generate(true),
                createMyReqSuccessListener(),
                createMyReqErrorListener());

        queue.add(myReq);
    }

    /**
     * Each element of the array becomes one FlipEntry built from the listed keys in constructor
     * order, and it is appended to the end of mEntries.
     */
    private Response.Listener<JSONArray> createMyReqSuccessListener() {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // An empty array adds nothing, and the grid is still notified.
                    int arycount = response.length();
                    for (int i = 0; i < arycount; i++) {
                        JSONObject entry;

                        entry = response.getJSONObject(i);
                        if(entry != null) {
                            mEntries.add(new FlipEntry(
                                    entry.getString("uid"),
                                    entry.getString("username"),
                                    entry.getString("id"),
                                    entry.getString("name"),
                                    entry.getString("count"),
                                    entry.getString("commentCount"),
                                    entry.getString("videourl"),
                                    entry.getString("snapshoturl"),
                                    entry.getString("url"),
                                    entry.getString("user_photo_url"),
                                    entry.getString("createtime"),
                                    entry.getString("content"),
                                    entry.getString("like"),
                                            entry.getString("favorite")
                            ));
                        }
                    }
                    // If any entry lacks a key, the JSONException jumps past this line. Entries
                    // added before the failure stay in mEntries but are not announced to the
                    // adapter until the next notify.
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Parse errors are ignored without a message. Every other Volley error shows the
                // network-error toast.
                if (error instanceof ParseError) {
                } else {
                    new ToastBox(mContext, R.string.msg_error_network, true);
                }
            }
        };
    }


    /**
     * Endless ListView Scroller
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        // 定义緩存加载的threshold值设置
        private int visibleThreshold = 5;

        /**
         * Counts how many times the list grew since the last load. It is only read through
         * getCurrentPage.
         */
        private int currentPage = 0;

        /**
         * Item count recorded after the last detected growth. A larger total means a requested
         * page has arrived.
         */
        private int previousTotal = 0;
        /**
         * Starts true so the first onScroll with items present is treated as a finished load. That
         * path then triggers the first real page.
         */
        public boolean loading = true;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // When the total has grown beyond previousTotal, the pending load is treated as
            // finished: the new total is recorded and further loads are allowed again.
            if (loading && (totalItemCount > previousTotal )
                    ) {
                loading = false;
                previousTotal = totalItemCount;
                currentPage++;
            }
            // Loads when at most visibleThreshold items remain below the visible window. For
            // example, total 17, visible 8 and first 5 gives 9 <= 10, so a page is requested and
            // loading is set to true until the total grows again.
            if (!loading && (totalItemCount - visibleItemCount) <= (visibleThreshold + firstVisibleItem)) {
                loadPage(false);
                loading = true;
            }
            // If the list has shrunk to 12 or fewer items, for example from 13 to 12 after a
            // delete, previousTotal resets to 0. The next non-empty total then counts as growth
            // and clears loading again. Otherwise loading would stay true until the list grew past
            // 13.
            if( totalItemCount <= 12 && previousTotal > totalItemCount ) {
                previousTotal = 0;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public int getCurrentPage() {
            return currentPage;
        }
    }
}
