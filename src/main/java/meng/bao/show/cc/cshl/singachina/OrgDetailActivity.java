/*
 * Shows one organization from the JSON array string in the "orgdetails" intent extra, then loads
 * its videos, comments and photos over the network using the organization id. onCreate runs
 * initialData before initialUI. initialData parses the extra into orgDetail and starts the three
 * requests. initialUI fills the name, description, address, phone and rating views only when that
 * parse produced an object. Each request's listener fills its own shared field (videoList,
 * commentList or phtots) and the views that show it, whenever its reply arrives. Taps open video
 * playback, the full comment list, the photo gallery or the phone dialer, each passing data on as
 * intent extras.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.LruImageCache;
import meng.bao.show.cc.cshl.singachina.adapter.HorizontalListViewAdapter;
import meng.bao.show.cc.cshl.singachina.dat.OrgComment;
import meng.bao.show.cc.cshl.singachina.dat.OrgDetail;
import meng.bao.show.cc.cshl.singachina.dat.Video;
import meng.bao.show.cc.cshl.singachina.dialog.SettingDialog;
import meng.bao.show.cc.cshl.ui.widget.list.HorizontalListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgDetailActivity extends Activity {
    private Context context = this;
    private Intent intent;
    private ImageButton btnBack, btnSetting;
    private ImageButton btn_mute, btn_unmute;
    /**
     * Set by the mute and unmute buttons in initialUI, which also swap which of the two buttons is
     * visible.
     */
    private boolean ismute = false;
    private Dialog dialog;
    private HorizontalListView hListView;
    private HorizontalListViewAdapter hListViewAdapter;
    /**
     * The adapter holds this same list instance, so adding to it and calling notifyDataSetChanged
     * updates the strip; assigning a new list here would leave the adapter showing the old one.
     */
    private List<Video> videoList;
    /**
     * Raw organization JSON from the launching intent, forwarded unchanged to OrgCommentActivity.
     */
    private String details;
    private NetworkImageView touxiang1, touxiang2;
    private TextView userName1, userName2, comment1, comment2;
    private TextView time1, time2, lookForAll;
    private TextView orgName, eduSkill;
    private TextView tvStarRed, tvStarPurple, tvStarCyan;
    private ImageView img_starRed, img_starPurple, img_starCyan;
    private TextView tvDescription, tvLocation, tvPhone, tv_photoCount;
    private RelativeLayout layout_location, layout_phone;
    private Button btn_consultation, btn_freelisten;
    /**
     * Raw JSON text of the photo reply; null until getPhotos' reply arrives, then handed to
     * ShowPhotosActivity.
     */
    private String phtots;
    /**
     * Null when the extra is empty or parseJson returns nothing; initialUI checks it before
     * touching the detail views.
     */
    private OrgDetail orgDetail;
    private LinearLayout layoutCommentList;
    /**
     * Fills from the comment reply; only its first two entries are shown on this screen.
     */
    private List<OrgComment> commentList;
    /**
     * Assigned in initialData before getPhotos runs, because the photo listener attaches its click
     * handler to this view.
     */
    private NetworkImageView networkImageView;
    /**
     * Created lazily by the first loadNetImage call and shared by every later image load until
     * onDestroy stops it.
     */
    private RequestQueue imgRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orgdetail);
        // Must run before initialUI, which reads the orgDetail that initialData sets.
        initialData();
        initialUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!ismute) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if loadNetImage ran at least once; stopping it halts image
        // requests still pending when the screen goes away.
        if (imgRequest != null) {
            imgRequest.stop();
        }
        super.onDestroy();
    }

    public void music_pause() {
        if (!ismute) {
        }
    }

    public void music_play() {
        if (!ismute) {
        }
    }

    private void initialData() {
        intent = this.getIntent();
        details = intent.getExtras().getString("orgdetails");
        videoList = new ArrayList<Video>();
        commentList = new ArrayList<OrgComment>();

        touxiang1 = (NetworkImageView) findViewById(R.id.touxiang1);
        touxiang2 = (NetworkImageView) findViewById(R.id.touxiang2);
        userName1 = (TextView) findViewById(R.id.tv_info_user_name1);
        userName2 = (TextView) findViewById(R.id.tv_info_user_name2);
        comment1 = (TextView) findViewById(R.id.tv_comment1);
        comment2 = (TextView) findViewById(R.id.tv_comment2);
        time1 = (TextView) findViewById(R.id.tv_time1);
        time2 = (TextView) findViewById(R.id.tv_time2);
        lookForAll = (TextView) findViewById(R.id.tv_lookForAll);
        lookForAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same raw organization string, so the comment screen receives the full
                // record, not just the id.
                Intent intent = new Intent(context, OrgCommentActivity.class);
                intent.putExtra("orgdetails", details);
                startActivity(intent);
            }
        });
        layoutCommentList = (LinearLayout) findViewById(R.id.layout_commentList);

        hListView = (HorizontalListView) findViewById(R.id.horizontalListView);
        hListViewAdapter = new HorizontalListViewAdapter(context, videoList, hListView);
        hListView.setAdapter(hListViewAdapter);
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (hListViewAdapter != null) {
                    // The tapped Video supplies v_content as the playback address and its id as
                    // "vid", which PlayVideoActivity sends with its play report.
                    Video temp = (Video) hListViewAdapter.getItem(position);
                    if (temp != null) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("videourl", temp.getV_content());
                        bundle.putString("vid", temp.getId());
                        intent.setClass(context, PlayVideoActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        // Requests start only for a non-empty string, and a failed parse returns before any of
        // them, so getVideoList, getCommentList and getPhotos can rely on orgDetail being non-null
        // when they call getId.
        if (details != null && !details.equals("")) {
            orgDetail = parseJson(details);
            if (orgDetail == null) {
                return;
            }
            // This view must be found before getPhotos, whose listener sets the click handler on
            // it.
            networkImageView = (NetworkImageView) findViewById(R.id.org_photo);
            loadNetImage(networkImageView, orgDetail.getImage());
            Log.d("orgDetail", details);
            // The three requests go out in this order, but their replies may arrive in any order;
            // each listener updates only its own views.
            getVideoList();
            getCommentList();
            getPhotos();
        }
    }

    //加载网络图片到imageview上
    private void loadNetImage(NetworkImageView imageView, String url) {
        // One request queue is created on the first call and reused, while the image cache is the shared
        // LruImageCache instance, so an address loaded once can be served from memory. empty_photo
        // shows both while loading and when loading fails.
        if (imgRequest == null) {
            imgRequest = Volley.newRequestQueue(this);
        }
        LruImageCache lruImageCache = LruImageCache.instance();
        ImageLoader imageLoader = new ImageLoader(imgRequest, lruImageCache);
        imageView.setDefaultImageResId(R.drawable.empty_photo);
        imageView.setErrorImageResId(R.drawable.empty_photo);
        imageView.setImageUrl(url, imageLoader);
    }

    private void getPhotos() {
        Response.Listener<JSONArray> response_comment = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("orgphoto", response.toString());
                // The reply is kept as text so it can travel as an intent extra, and is parsed
                // again just to count entries: a reply with 3 photo objects shows "3".
                phtots = response.toString();
                JSONArray arr;
                try {
                    arr = new JSONArray(phtots);
                    tv_photoCount = (TextView) findViewById(R.id.tv_photoCount);
                    tv_photoCount.setText("" + arr.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The photo opens the gallery only after this reply has arrived; before that the
                // view has no click handler.
                networkImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShowPhotosActivity.class);
                        intent.putExtra("orgphotos", phtots);
                        startActivity(intent);
                    }
                });
            }
        };
        Map<String, String> detailParams = new HashMap<>();
        List<String> detailKeys = new ArrayList<>();
        detailKeys.add("o_id");
        // Http gets the parameter names in detailKeys and their values in detailParams; here the
        // single parameter o_id carries the organization id.
        detailParams.put("o_id", orgDetail.getId());
        Http detailHttp = new Http(this.context, response_comment, detailParams, detailKeys);
        // getCommentList and getVideoList send the same o_id parameter but pass 5 and 4 to
        // doRequest.
        detailHttp.doRequest(6);
    }

    private void getCommentList() {
        Response.Listener<JSONArray> response_comment = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("orgcomment", response.toString());
                try {
                    JSONArray arr = new JSONArray(response.toString());
                    // Each comment object must hold all 14 keys; a missing one makes getString
                    // throw, which stops the loop and skips the visibility and preview steps
                    // below, while comments already added stay in commentList.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject temp = (JSONObject) arr.get(i);
                        OrgComment comment = new OrgComment();
                        comment.setAuditor(temp.getString("auditor"));
                        comment.setState(temp.getString("state"));
                        comment.setUserid(temp.getString("userid"));
                        comment.setPic(temp.getString("pic"));
                        comment.setType(temp.getString("type"));
                        comment.setZtid(temp.getString("ztid"));
                        comment.setIp(temp.getString("ip"));
                        comment.setContent(temp.getString("content"));
                        comment.setId(temp.getString("id"));
                        comment.setUsername(temp.getString("username"));
                        comment.setTitle(temp.getString("title"));
                        comment.setIntime(temp.getString("intime"));
                        comment.setVideo(temp.getString("video"));
                        comment.setUser_image(temp.getString("user_image"));
                        commentList.add(comment);
                    }
                    // The whole comment section is hidden when the reply contains no comments.
                    if (commentList.size() > 0) {
                        layoutCommentList.setVisibility(View.VISIBLE);
                    } else {
                        layoutCommentList.setVisibility(View.GONE);
                    }
                    // commentList starts empty and only this listener adds to it, so index 0 and 1
                    // match the reply's first two entries; with one comment only the first slot is
                    // filled and the second keeps its layout defaults.
                    if (arr.length() > 0) {
                        userName1.setText(commentList.get(0).getUsername());
                        time1.setText(commentList.get(0).getIntime());
                        comment1.setText(commentList.get(0).getContent());
                        // Avatars go through the same loadNetImage, so this may be the call that
                        // creates the shared image queue.
                        loadNetImage(touxiang1, commentList.get(0).getUser_image());
                    }
                    if (arr.length() > 1) {
                        userName2.setText(commentList.get(1).getUsername());
                        time2.setText(commentList.get(1).getIntime());
                        comment2.setText(commentList.get(1).getContent());
                        loadNetImage(touxiang2, commentList.get(1).getUser_image());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Map<String, String> detailParams = new HashMap<>();
        List<String> detailKeys = new ArrayList<>();
        detailKeys.add("o_id");
        detailParams.put("o_id", orgDetail.getId());
        Http detailHttp = new Http(this.context, response_comment, detailParams, detailKeys);
        detailHttp.doRequest(5);
    }

    private void getVideoList() {
        Response.Listener<JSONArray> response_video = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("orgvideo", response.toString());
                try {
                    JSONArray arr = new JSONArray(response.toString());
                    // Each video object must hold all 10 keys; a missing one throws, ending the
                    // loop and skipping the visibility step, while videos already added stay in
                    // the strip.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject temp = (JSONObject) arr.get(i);
                        Video video = new Video();
                        video.setId(temp.getString("id"));
                        video.setV_beizhu(temp.getString("v_beizhu"));
                        video.setV_content(temp.getString("v_content"));
                        video.setV_dianjishu(temp.getString("v_dianjishu"));
                        video.setV_intime(temp.getString("v_intime"));
                        video.setV_ot_id(temp.getString("v_ot_id"));
                        video.setV_suoluetu(temp.getString("v_suoluetu"));
                        video.setV_suoshu(temp.getString("v_suoshu"));
                        video.setV_type(temp.getString("v_type"));
                        video.setV_title(temp.getString("v_title"));
                        videoList.add(video);
                        // Called once per added video, so the strip refreshes as each item is
                        // appended.
                        hListViewAdapter.notifyDataSetChanged();
                    }
                    // The strip is hidden when the reply has no videos.
                    if (videoList.size() > 0) {
                        hListView.setVisibility(View.VISIBLE);
                    } else {
                        hListView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Map<String, String> detailParams = new HashMap<>();
        List<String> detailKeys = new ArrayList<>();
        detailKeys.add("o_id");
        detailParams.put("o_id", orgDetail.getId());
        Http detailHttp = new Http(this.context, response_video, detailParams, detailKeys);
        detailHttp.doRequest(4);
    }

    private void initialUI() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnSetting = (ImageButton) findViewById(R.id.btn_setting);
        // Built once here and shown again on every settings tap, placed at the window center with
        // the AnimationDialog animations.
        dialog = new SettingDialog(context, R.style.SettingDialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.AnimationDialog);

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_mute = (ImageButton) findViewById(R.id.btn_mute);
        btn_unmute = (ImageButton) findViewById(R.id.btn_unmute);
        btn_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ismute = true;
                btn_mute.setVisibility(View.GONE);
                btn_unmute.setVisibility(View.VISIBLE);
            }
        });
        btn_unmute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ismute = false;
                btn_mute.setVisibility(View.VISIBLE);
                btn_unmute.setVisibility(View.GONE);
            }
        });

        // With no parsed organization every view below keeps its layout defaults and none of these
        // click handlers is attached.
        if (orgDetail != null) {
            orgName = (TextView) findViewById(R.id.org_name);
            orgName.setText(orgDetail.getName());

            eduSkill = (TextView) findViewById(R.id.edu_skill);
            eduSkill.setText(orgDetail.getSpeciality());

            // These star labels get their visibility at the end of this block, from the same
            // attestation flags as the icons.
            tvStarRed = (TextView) findViewById(R.id.tv_star_red);
            tvStarPurple = (TextView) findViewById(R.id.tv_star_purple);
            tvStarCyan = (TextView) findViewById(R.id.tv_star_cyan);

            tvDescription = (TextView) findViewById(R.id.tv_description);
            tvDescription.setText(orgDetail.getDescription());

            tvLocation = (TextView) findViewById(R.id.tv_location);
            tvLocation.setText(orgDetail.getAddr());

            tvPhone = (TextView) findViewById(R.id.tv_phone);
            tvPhone.setText(orgDetail.getPhone());
            layout_location = (RelativeLayout) findViewById(R.id.location);
            layout_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            layout_phone = (RelativeLayout) findViewById(R.id.phone);
            layout_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到拨号界面
                    String num = tvPhone.getText().toString();
                    // Uses the phone text shown on screen, which came from orgDetail.getPhone(); a
                    // blank number opens no dialer.
                    if (num != null && !num.trim().equals("")) {
                        makePhoneCall(num);
                    }
                }
            });

            btn_consultation = (Button) findViewById(R.id.btn_consultation);
            btn_consultation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到拨号界面
                    String num = context.getResources().getString(R.string.phone_num);
                    // The consultation button dials a fixed number from string resources, not the
                    // organization's own phone.
                    if (num != null && !num.trim().equals("")) {
                        makePhoneCall(num);
                    }
                }
            });

            btn_freelisten = (Button) findViewById(R.id.btn_freelisten);
            btn_freelisten.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //免费试听
                    Toast.makeText(context, context.getResources().getString(R.string.not_finish), Toast.LENGTH_SHORT)
                            .show();
                }
            });

            //评级图标
            img_starRed = (ImageView) findViewById(R.id.img_star_red);
            img_starPurple = (ImageView) findViewById(R.id.img_star_purple);
            img_starCyan = (ImageView) findViewById(R.id.img_star_cyan);
            //根据评级的不同情况设置图标的显示
            setViewVisible(img_starRed, orgDetail.getAttestation1());
            setViewVisible(img_starPurple, orgDetail.getAttestation2());
            setViewVisible(img_starCyan, orgDetail.getAttestation3());

            //根据评级的不同情况设置星级显示
            setViewVisible(tvStarRed, orgDetail.getAttestation1());
            // Each icon and its label read the same attestation flag, so they appear or disappear
            // together.
            setViewVisible(tvStarPurple, orgDetail.getAttestation2());
            setViewVisible(tvStarCyan, orgDetail.getAttestation3());
        }
    }

    /**
     * 设置评级图标的显示
     * judgeValue:String型数值，其值只能为0或1
     */
    private void setViewVisible(View v, String judgeValue) {
        // Only the exact string "1" shows the view; "0", an empty string or any other value hides
        // it with GONE, so it takes no space.
        if (judgeValue.equals("1")) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    //跳转到拨号界面
    private void makePhoneCall(String num) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, leaving the user
        // to place the call.
        Uri data = Uri.parse("tel:" + num);
        intent.setData(data);
        startActivity(intent);
    }

    private OrgDetail parseJson(String json) {
        JSONArray arr;
        OrgDetail detail = null;
        try {
            // The input must be a JSON array; a string that is not one throws here and the method
            // returns null, and an empty array such as "[]" also gives null, so initialData
            // returns early.
            arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject temp = (JSONObject) arr.get(i);
                // A new object is made per entry and replaces the previous one, so with several
                // entries only the last is returned.
                detail = new OrgDetail();
                // All 27 keys are read with getString; a missing key throws and the catch returns
                // this entry's partly filled object, with the fields after the missing key left
                // unset.
                detail.setId(temp.getString("id"));
                detail.setActive_info(temp.getString("active_info"));
                detail.setAddr(temp.getString("addr"));
                detail.setAttestation1(temp.getString("attestation1"));
                detail.setAttestation2(temp.getString("attestation2"));
                detail.setAttestation3(temp.getString("attestation3"));
                detail.setCity(temp.getString("city"));
                detail.setCounty(temp.getString("county"));
                detail.setEdu_video(temp.getString("edu_video"));
                detail.setDescription(temp.getString("description"));
                detail.setHaoping(temp.getString("haoping"));
                detail.setImage(temp.getString("image"));
                detail.setIntime(temp.getString("intime"));
                detail.setJf(temp.getString("jf"));
                detail.setKeyword(temp.getString("keyword"));
                detail.setLatitude(temp.getString("latitude"));
                detail.setLongitude(temp.getString("longitude"));
                detail.setName(temp.getString("name"));
                detail.setOrg_showpic(temp.getString("org_showpic"));
                detail.setPhone(temp.getString("phone"));
                detail.setProvince(temp.getString("province"));
                detail.setSpeciality(temp.getString("speciality"));
                detail.setXy_show(temp.getString("xy_show"));
                detail.setTj_state(temp.getString("tj_state"));
                detail.setTea_number(temp.getString("tea_number"));
                detail.setTea_level(temp.getString("tea_level"));
                detail.setStu_number(temp.getString("stu_number"));
            }
            return detail;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detail;
    }
}
