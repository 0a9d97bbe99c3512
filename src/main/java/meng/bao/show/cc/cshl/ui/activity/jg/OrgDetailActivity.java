/*
 * Shows one organization's profile page and lets the user follow it, post comments, call it, get
 * driving directions to it and open its videos. onCreate builds the navigation bar with a follow
 * checkbox, binds every view, and then, if the launching intent carries a non-empty "orgId", sends
 * four independent HTTP requests for details, videos, comments and photos. Each response callback
 * fills only its own section, so they may finish in any order. The details response stores
 * orgDetail and calls refrashUI, and the follow and directions actions need orgDetail before they
 * do anything. The isFollowEnable flag is shared by the checkbox listener, follow() and refrashUI,
 * so only a user tap sends a follow request, and only one is in flight at a time.
 */
package meng.bao.show.cc.cshl.ui.activity.jg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.model.OrgComment;
import meng.bao.show.cc.cshl.data.model.OrgDetail;
import meng.bao.show.cc.cshl.data.model.OrganizationFollowBean;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.data.model.Video;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.adapter.HorizontalListViewAdapter;
import meng.bao.show.cc.cshl.ui.adapter.OrgCommentListAdapter;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.list.HorizontalListView;
import meng.bao.show.cc.cshl.ui.widget.list.NoScrollListView;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.OrganizationFollowParser;
import meng.bao.show.cc.cshl.utils.json.ParseOrgVideoList;
import meng.bao.show.cc.cshl.utils.json.ParseOrganizationComment;
import meng.bao.show.cc.cshl.utils.json.ParseOrganizationDetails;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description: 机构简介界面
 */
public class OrgDetailActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
    /**
     * Used as the log tag and as the request tag of the follow request.
     */
    private static String TAG = OrgDetailActivity.class.getSimpleName();
    private Context context = this;

    private Button btn_consultation;  //免费咨询
    private Button btn_freelisten;    //免费试听

    private NoScrollListView orgComment;  //机构评论
    private OrgCommentListAdapter adapter;

    private EditText mEditText; //获得评论内容
    private TextView mTextView; //发送

    private HorizontalListView hListView;       //机构视频
    private HorizontalListViewAdapter hListViewAdapter;

    private TextView tvPhone;                                        //机构电话
    private ImageButton ibBack;
    private TextView tvTitle;
    private CheckBox cbFollow;                                      //添加关注
    private View vFollowContainer;                              //添加关注容器
    private TextView tvFollowSum;
    private ImageDownLoadManager downLoadManager;     //图片加载

    private TextView orgName;                        //机构名称
    private TextView eduSkill;                           //教学技能
    /**
     * Starts empty and is replaced by the parsed list when the video response succeeds; the
     * horizontal list's adapter is built over it.
     */
    private List<Video> videoList;
    private TextView lookForAll;                 //全部评论
    /**
     * Starts empty; getCommentList replaces it with the whole parsed first page, and
     * releaseComment inserts a new comment at index 0. The all-comments screen receives whatever
     * this field holds at click time.
     */
    private ArrayList<OrgComment> commentList;
    private TextView tvDescription;               //描述
    private TextView tvLocation;                  //地点
    private User mUser;

    /**
     * Receives the cover image from refrashUI and the URLs from getPhotos. The two responses can
     * arrive in either order, so the cover image is not always at index 0.
     */
    private ArrayList<String> orgPhotoList;      //机构图片

    private RelativeLayout layout_location;
    private RelativeLayout layout_phone;
    /**
     * Stays null until the details response parses. follow() and the location click handler check
     * it before using it.
     */
    private OrgDetail orgDetail;
    private ImageView img_starRed, img_starPurple, img_starCyan;

    private String orgId;
    /**
     * Holds the most recently posted comment as parsed from the server's reply.
     */
    private OrgComment arrt;
    private Intent intent;
    private ImageView img_orgPhoto;            //机构独照
    private TextView tv_photoCount;        //全部图片计数
    private TextView tv_stuNum;              //学生人数
    private TextView tv_teacherNum;      //老师人数
    private TextView tv_goodComment;     //好评率
    private TextView tv_teacherLeavel;   //老师平均级别
    /**
     * Gate for follow requests. It is closed before a request is sent and reopened when the
     * response or error callback runs. While it is closed, programmatic setChecked calls that fire
     * the checkbox listener do not send another request.
     */
    private boolean isFollowEnable = true;
    private TextView tv_videoList_noData; //暂无视频
    private TextView tv_comment_noData;   //暂无评论

    /**
     * 导航栏处理类
     */
    private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
        @Override
        public void titleClick() {
        }

        @Override
        public void rightClick() {

        }

        @Override
        public void leftClick() {
            // The back item closes this screen; the title and right items do nothing here.
            OrgDetailActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the navigation bar creates cbFollow, initialUI binds the views and lists,
        // and only then does initialData start requests whose callbacks write into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orgdetail);
        initNavigationBar();
        initialUI();
        initialData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化导航栏
     */
    private void initNavigationBar() {
        setTitle("萌机构");
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setRightType(NavigationBar.Type.RIGHT_CUSTOM);
        // Inflated with the navigation bar as parent only so its layout params resolve.
        // attachToRoot is false because setRightView inserts the view.
        View view = getLayoutInflater().inflate(R.layout.follow_btn, nbNavigation, false);
        setRightView(view);
        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
        tvFollowSum = (TextView) view.findViewById(R.id.tv_follow_sum);
        cbFollow = (CheckBox) view.findViewById(R.id.cb_follow);
        vFollowContainer = view.findViewById(R.id.fl_follow_container);


        // Every check change, user or programmatic, reaches this listener; only the isFollowEnable
        // gate decides whether a request goes out.
        cbFollow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isFollowEnable) {
                    isFollowEnable = false;
                    follow();
                }
            }
        });

        // Reads the login state once, when the screen is built. INVISIBLE hides the follow control
        // but keeps its space in the bar.
        if (MengApp.getInstance().getmUser().getState().equals(UserInfo.LOGIN)) {
            vFollowContainer.setVisibility(View.VISIBLE);
        } else {
            vFollowContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void initialData() {
        mUser = MengApp.getInstance().getmUser();
        intent = getIntent();
        // When the extra is null or empty, no request is sent and every section keeps its layout
        // defaults, such as the no-data labels.
        orgId = intent.getExtras().getString("orgId");
        if (orgId != null && !orgId.equals("")) {
            requestOrganizationDetails(orgId);
            getVideoList(orgId);
            getCommentList(orgId);
            getPhotos(orgId);
        }

        // Hands the full commentList to the all-comments screen, not the two-item preview shown
        // here.
        lookForAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrgCommentListActivity.class);
                intent.putExtra("commentlist", commentList);
                startActivity(intent);
            }
        });
    }


    private void refrashUI() {
        // Each attestation flag equal to "0" grays out its star; any other value keeps the
        // drawable from the layout.
        if (orgDetail.getAttestation1().equals("0")) {
            img_starRed.setBackgroundResource(R.drawable.star_gray);
        }
        if (orgDetail.getAttestation2().equals("0")) {
            img_starPurple.setBackgroundResource(R.drawable.star_gray);
        }

        if (orgDetail.getAttestation3().equals("0")) {
            img_starCyan.setBackgroundResource(R.drawable.star_gray);
        }
        tvPhone.setText(orgDetail.getPhone());
        orgName.setText(orgDetail.getName());
        eduSkill.setText(orgDetail.getSpeciality());
        tvDescription.setText(orgDetail.getDescription());
        tvLocation.setText(orgDetail.getAddr());
        tv_stuNum.setText(orgDetail.getStu_number());
        tv_teacherNum.setText(orgDetail.getTea_number());
        tv_goodComment.setText(orgDetail.getHaoping());
        tv_teacherLeavel.setText(orgDetail.getTea_level());
        downLoadManager.displayView(img_orgPhoto, orgDetail.getImage(), null);
        // The photo count is shown only when it parses to a positive number. For example "5"
        // displays 5, while "0" or an empty value leaves the layout's default text.
        String picNum = orgDetail.getPicNumber();
        if (!StringUtil.isEmpty(picNum)) {
            int num = Integer.parseInt(picNum);
            if (num > 0) {
                tv_photoCount.setText(picNum);
            }

        }
        orgPhotoList.add(orgDetail.getImage());

        // An at_state of "0" shows unfollowed and "1" shows followed; any other value leaves the
        // checkbox and the follower count unchanged.
        if (orgDetail.getAt_state().equals("0")) {
            cbFollow.setChecked(false);
            tvFollowSum.setText(orgDetail.getAt_number());
        } else if (orgDetail.getAt_state().equals("1")) {
            // 仅同步显示状态，不触发关注请求
            boolean followEnable = isFollowEnable;
            // Restores the previous gate value instead of setting true, so a follow request
            // already in flight still keeps the gate closed after this update.
            isFollowEnable = false;
            cbFollow.setChecked(true);
            isFollowEnable = followEnable;
            tvFollowSum.setText(orgDetail.getAt_number());
        }
    }

    private void follow() {
        if (orgDetail == null) {
            // Reached when the user taps before details have loaded, so the tap is undone. This
            // setChecked fires the listener again, but the gate is still false, so nothing
            // recurses. The gate is then reopened.
            cbFollow.setChecked(!cbFollow.isChecked());
            isFollowEnable = true;
            return;
        }
        // Sends the organization id, a fixed type value and the current user's uid. The server's
        // reply decides the resulting follow state.
        RequestType type = new RequestType(TAG, 0, "attention_add.php");
        Http http = new Http(mContext, "http://m.sample-site.example/mobileserver/", type);
        http.addParams(new Param("at_vid", orgDetail.getId()));
        http.addParams(new Param("at_type", String.valueOf(4)));
        http.addParams(new Param("uid", mUser.getUid()));
        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String result) {
                LogFactory.i(TAG, result);
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, R.string.server_data_getexception);
                } else {
                    // The reply is split into "code" and "data"; checkResult returning true means
                    // the server reported an error.
                    HashMap<String, String> map = JsonParser.getDataResult(result);
                    boolean isError = JsonParser.checkResult(map.get("code"));
                    if (isError) {
                        ToastUtil.show(mContext, "数据异常");
                    } else {

                        OrganizationFollowBean bean = new OrganizationFollowParser().parseData(map.get("data"));

                        // Sets the checkbox from the server's attention value. The listener fires,
                        // but the gate stays closed until the end of this callback, so no second
                        // request is sent.
                        if (bean.getAttention().equals("0")) {
                            cbFollow.setChecked(false);
                        } else if (bean.getAttention().equals("1")) {
                            cbFollow.setChecked(true);
                        }
                        tvFollowSum.setText(bean.getAt_number());
                    }

                }
                // Reopened on every outcome, including empty or error replies. In those cases the
                // checkbox keeps the user's toggled state.
                isFollowEnable = true;
            }

            @Override
            public void onErrorResponse(String result) {
                // A transport failure only reopens the gate; the checkbox is not reverted.
                isFollowEnable = true;
            }

        });
        http.request(1);
    }

    /**
     * 机构简介的控件的初始化
     */
    private void initialUI() {
        // Created before any request so photo and detail callbacks can append to it.
        orgPhotoList = new ArrayList<String>();
        tv_videoList_noData = (TextView) this.findViewById(R.id.tv_videoList_noData);
        tv_comment_noData = (TextView) this.findViewById(R.id.tv_comment_nodata);
        hListView = (HorizontalListView) this.findViewById(R.id.videos_listView);
        hListView.setOnItemClickListener(this);
        orgComment = (NoScrollListView) this.findViewById(R.id.orgComment_listView);

        // Images show the loading drawable until the download completes.
        downLoadManager = new ImageDownLoadManager(context, R.drawable.bg_loading);
        tv_photoCount = (TextView) this.findViewById(R.id.tv_photoCount);
        img_orgPhoto = (ImageView) this.findViewById(R.id.org_photo);
        tv_stuNum = (TextView) this.findViewById(R.id.tv_stuNum);

        tv_teacherNum = (TextView) this.findViewById(R.id.tv_teacherNum);
        tv_goodComment = (TextView) this.findViewById(R.id.tv_good_comment);
        tv_teacherLeavel = (TextView) this.findViewById(R.id.tv_teacher_leavel);
        videoList = new ArrayList<>();
        lookForAll = (TextView) this.findViewById(R.id.tv_lookForAll);
        commentList = new ArrayList<>();
        img_starRed = (ImageView) this.findViewById(R.id.img_star_red);
        img_starPurple = (ImageView) this.findViewById(R.id.img_star_purple);
        img_starCyan = (ImageView) this.findViewById(R.id.img_star_cyan);
        orgName = (TextView) this.findViewById(R.id.org_name);
        eduSkill = (TextView) this.findViewById(R.id.edu_skill);
        tvDescription = (TextView) this.findViewById(R.id.tv_description);
        tvLocation = (TextView) this.findViewById(R.id.tv_location);
        tvPhone = (TextView) this.findViewById(R.id.tv_phone);
        // Built over the still-empty commentList. It is not attached to the list view until
        // comments load or a comment is posted.
        adapter = new OrgCommentListAdapter(mContext, commentList);

        mEditText = (EditText) findViewById(R.id.videoschool_videocomment_edittext);
        mTextView = (TextView) findViewById(R.id.videoschool_videocomment_edittext_text_send);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditText.getText().toString();
                // Checks the live login state at tap time, so logging in after this screen opened
                // still allows posting.
                if (UserInfo.LOGIN.equals(MengApp.getInstance().getmUser().getState())) {
                    // Only an exactly empty string is rejected; text of spaces is sent as is.
                    if (content.equals("")) {
                        ToastUtil.show(mContext, "评论内容不能为空");
                    } else {
                        releaseComment(content, MengApp.getInstance().getmUser().getUid());
                        // The keyboard is hidden right after the request is sent, without waiting
                        // for the reply.
                        closeSysKeyBroad();
                    }
                } else {
                    ToastUtil.show(mContext, "请登录");
                    toLogin();
                }
            }
        });

        /**机构地点*/
        layout_location = (RelativeLayout) this.findViewById(R.id.location);
        layout_location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing until the details response has set orgDetail.
                if (orgDetail != null) {
                    if (isInstallBDMap()) {
                        Intent intent = null;
                        try {
                            // Builds an intent URI for the map app's driving-directions screen.
                            // The origin is the app's last known latitude and longitude, and the
                            // destination is the organization's address string.
                            intent = Intent.getIntent("intent://map/direction?origin=latlng:" + MengApp.getInstance().getLocation().getLatitude()
                                    + "," + MengApp.getInstance().getLocation().getLongitude() + "|name:我家&destination=latlng:"
                                    + orgDetail.getAddr() + "&mode=driving&region=上海&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    } else {
                        ToastUtil.show(mContext, "系统未安装百度地图");
                    }
                }
            }
        });

        /*机构电话*/
        layout_phone = (RelativeLayout) this.findViewById(R.id.phone);
        layout_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvPhone is filled only by refrashUI, so taps before details arrive find empty
                // text and are ignored.
                String num = tvPhone.getText().toString();
                if (num != null && !num.trim().equals("")) {
                    makePhoneCall(num);
                }

            }
        });


        // 免费咨询
        btn_consultation = (Button) this.findViewById(R.id.btn_consultation);
        btn_consultation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialing rule as the phone row: no action while the phone text is blank.
                String num = tvPhone.getText().toString();
                if (num != null && !num.trim().equals("")) {
                    makePhoneCall(num);
                }

            }
        });

        // 免费试听
        btn_freelisten = (Button) this.findViewById(R.id.btn_freelisten);
        btn_freelisten.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.show(context, PreferUtil.getString(R.string.not_finish));
            }
        });
    }

    /**
     * 判断是否安装有百度地图
     */
    private boolean isInstallBDMap() {
        // Detects the map app by whether its package data directory exists on the device.
        File file = new File("/data/data/com.baidu.BaiduMap");
        return file.exists();
    }

    /**
     * 收起软键盘
     */
    private void closeSysKeyBroad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // Hides the keyboard of whichever view currently has focus, normally the comment field
        // that was just used.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 获取机构图片
     */
    private void getPhotos(String id) {
        RequestType type = new RequestType("orgphoto", 0, "orgphoto.php");
        Http http = new Http(context, "http://m.sample-site.example/mobileserver/", type);
        // The organization id is sent as "oid"; the response data is a JSON array of photo
        // objects.
        http.addParams(new Param("oid", String.valueOf(id)));
        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String result) {
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, R.string.server_data_getexception);
                    LogFactory.e(TAG, "no data from server");
                } else {
                    String resultDataString = JsonParser.getData(result);
                    // The error check runs on the extracted data string rather than on a "code"
                    // field, as in the other list requests here.
                    boolean isError = JsonParser.checkResult(resultDataString);
                    if (isError) {
                        ToastUtil.show(mContext, R.string.server_data_getexception);
                    } else {
                        try {
                            JSONArray jsonArray = new JSONArray(resultDataString);
                            String url = null;
                            // Appends each element's "i_content" URL. If one element is malformed,
                            // the JSONException stops the loop there, and the URLs already added
                            // are kept.
                            if (jsonArray.length() > 0) {
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    url = jsonArray.getJSONObject(x).getString("i_content");
                                    orgPhotoList.add(url);
                                }
                            }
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
     * 发表评论
     */
    private void releaseComment(String content, String commenter) {
        RequestType type = new RequestType("orglist_tj", 0, "comment_add.php");
        Http http = new Http(mContext, "http://m.sample-site.example/mobileserver/", type);
        // The comment is tied to orgId with a fixed type value; the commenter is the uid passed in
        // by the send handler.
        http.addParams(new Param("vid", orgId));
        http.addParams(new Param("content", content));
        http.addParams(new Param("commenter", commenter));
        http.addParams(new Param("type", String.valueOf(4)));
        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String result) {
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, R.string.server_data_getexception);
                } else {
                    String resultDataString = JsonParser.getData(result);
                    LogFactory.i(TAG, "resultDataString" + resultDataString);
                    boolean isError = JsonParser.checkResult(resultDataString);
                    if (!isError) {
                        // Inserts the parsed comment at the front and rebinds the current adapter
                        // to the full list so it shows at once. The reload below then replaces
                        // this view with the server's two-item preview.
                        arrt = (OrgComment) new ParseOrganizationComment().parseData(resultDataString);
                        LogFactory.i(TAG, "time" + arrt.getIntime());
                        commentList.add(0, arrt);
                        adapter.setAdapter(commentList);
                        orgComment.setAdapter(adapter);
                        mEditText.setText("");

                        // Reloads page 1, which replaces commentList and the adapter with the
                        // server's current data.
                        getCommentList(orgId);
                        ToastUtil.show(mContext, "评论成功");
                    }
                }
            }

            // Failures are ignored: the input text stays and no message is shown.
            @Override
            public void onErrorResponse(String result) {

            }

        });
        http.request(1);
    }

    /**
     * 获取机构评论列表
     */
    private void getCommentList(String id) {
        RequestType type = new RequestType("orgcomment", 0, "orgcomment.php");
        Http http = new Http(context, "http://m.sample-site.example/mobileserver/", type);
        http.addParams(new Param("oid", String.valueOf(id)));
        // Only the first page of up to 10 comments is requested; that page becomes the list passed
        // to the all-comments screen.
        http.addParams(new Param("page", "1"));
        http.addParams(new Param("pagesize", "10"));
        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String result) {
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, R.string.server_data_getexception);
                    LogFactory.e(TAG, "no data from server");
                } else {
                    String resultDataString = JsonParser.getData(result);
                    boolean isError = JsonParser.checkResult(resultDataString);
                    if (isError) {
                        ToastUtil.show(mContext, R.string.server_data_getexception);
                    } else {
                        // Only the first two comments are previewed. With 5 comments, "look for
                        // all" becomes visible and items 0 and 1 are shown; with 2 or 1 comments,
                        // all are shown without the link. A null or empty result leaves the
                        // no-data label showing.
                        commentList = (ArrayList<OrgComment>) new ParseOrganizationComment().parseDataArray(resultDataString);
                        if (commentList != null && commentList.size() > 0) {
                            int sizeLeng = commentList.size();
                            List<OrgComment> list = new ArrayList<>();
                            if (sizeLeng > 2) {
                                lookForAll.setVisibility(View.VISIBLE);
                                list.add(commentList.get(0));
                                list.add(commentList.get(1));
                            } else if (sizeLeng == 2) {
                                list.add(commentList.get(0));
                                list.add(commentList.get(1));
                            } else if (sizeLeng == 1) {
                                list.add(commentList.get(0));
                            }
                            orgComment.setVisibility(View.VISIBLE);
                            tv_comment_noData.setVisibility(View.GONE);
                            // The adapter field now points at this preview adapter; a later
                            // releaseComment reuses it with the full list.
                            adapter = new OrgCommentListAdapter(mContext, list);
                            orgComment.setAdapter(adapter);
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
     * 请求机构简介数据
     */
    private void requestOrganizationDetails(String id) {
        RequestType type = new RequestType("orglist", 0, "orgdetails.php");
        Http http = new Http(context, "http://m.sample-site.example/mobileserver/", type);
        // This endpoint takes the id as "o_id", unlike the "oid" used by the photo, comment and
        // video requests.
        http.addParams(new Param("o_id", String.valueOf(id)));
        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String result) {
                LogFactory.i(TAG, result);
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, R.string.server_data_getexception);
                    LogFactory.e(TAG, "no data from server");
                } else {
                    String resultDataString = JsonParser.getData(result);
                    boolean isError = JsonParser.checkResult(resultDataString);
                    if (isError) {
                        ToastUtil.show(mContext, R.string.server_data_getexception);
                    } else {
                        // refrashUI runs only when parsing yields an object, so all detail views
                        // stay at their defaults otherwise.
                        orgDetail = new ParseOrganizationDetails().parseData(resultDataString);
                        if (orgDetail != null) {
                            refrashUI();
                        }
                        LogFactory.d("detail", resultDataString);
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
     * 获取机构视频
     */
    private void getVideoList(String id) {
        RequestType type = new RequestType("orgvideo", 0, "orgvideo.php");
        Http http = new Http(context, "http://m.sample-site.example/mobileserver/", type);
        http.addParams(new Param("oid", id));
        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String result) {
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, R.string.server_data_getexception);
                    LogFactory.e(TAG, "no data from server");
                } else {
                    String resultDataString = JsonParser.getData(result);
                    boolean isError = JsonParser.checkResult(resultDataString);
                    if (isError) {
                        ToastUtil.show(mContext, R.string.server_data_getexception);
                    } else {
                        // An empty or null list keeps the no-videos label and the list view's
                        // layout visibility.
                        videoList = (List<Video>) new ParseOrgVideoList().parseDataArray(resultDataString);
                        if (videoList != null && videoList.size() > 0) {
                            hListView.setVisibility(View.VISIBLE);
                            tv_videoList_noData.setVisibility(View.GONE);
                            hListViewAdapter = new HorizontalListViewAdapter(context, videoList);
                            hListView.setAdapter(hListViewAdapter);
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
     * 拨打电话
     */
    private void makePhoneCall(String num) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call,
        // so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + num);
        intent.setData(data);
        startActivity(intent);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 获取实例
        Video video = (Video) parent.getItemAtPosition(position);
        Intent intent = new Intent(mContext, OrgVideoPlayActivity.class);
        intent.putExtra("video", video);
        startActivity(intent);
    }
}
