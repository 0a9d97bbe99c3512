/*
 * Shows the signed-in user's own profile tab. It displays the user's name and photo, three
 * counters (videos, following, followers) and buttons that open lists, settings, feedback, about
 * and sign-out. When the host activity is ready, onActivityCreated reads the uid and the last
 * known name, photo URL and counts from shared preferences, draws them at once, wires every click
 * listener and then calls get_info. get_info sends one GET request through the Volley queue held
 * in mQueue. Its response caches fresh counts in preferences and redraws the counter buttons, so
 * the next view starts from those values. The queue lives as long as the view and is stopped in
 * onDestroyView.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.RoundedCornerNetImageView;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.action.SignOut;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class TabMeFragment extends Fragment {
    private LinearLayout ll_userinfo;
    private ImageLoader mImageLoader;
    private RoundedCornerNetImageView iv_uphoto;
    private TextView musername;
    private Button btn_videos, btn_follow, btn_follower, btn_logout, btn_setting_notification, btn_feedback,btn_about,btn_setting_privacy;

    private Context mContext;
    /**
     * Empty string means nothing is cached. Together with myname it decides whether the cached
     * profile is drawn and whether the server's name and photo are taken. Its current value is
     * what the profile click passes on.
     */
    private String myphoto_url;
    private String myname;
    private HomeActivity mActivity;
    /**
     * Read from preferences with 0 as the fallback, so without a stored uid the request and every
     * launched list use "0".
     */
    private int uid;
    /**
     * Created lazily by get_info and stopped and cleared in onDestroyView, so a recreated view
     * gets a new queue.
     */
    private RequestQueue mQueue;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_me, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be HomeActivity. mContext is the same object, which is why
        // the listeners below can cast it back to Activity.
        mActivity = (HomeActivity) getActivity();
        mContext = mActivity;
        // MyVolley must be initialised before its image loader is read for the profile photo.
        MyVolley.init(mContext);
        mImageLoader = MyVolley.getImageLoader();

        iv_uphoto = (RoundedCornerNetImageView) getView().findViewById(R.id.me_Item_Uphoto);
        musername = (TextView) getView().findViewById(R.id.me_Item_Uname);
        ll_userinfo = (LinearLayout) getView().findViewById(R.id.me_Item_MyInfo);

        btn_videos = (Button) getView().findViewById(R.id.me_btn_videos);
        btn_follow = (Button) getView().findViewById(R.id.me_btn_follow);
        btn_follower = (Button) getView().findViewById(R.id.me_btn_follower);

        btn_logout = (Button) getView().findViewById(R.id.me_btn_signout);
        btn_setting_notification = (Button) getView().findViewById(R.id.me_btn_setting_notification);
        btn_setting_privacy = (Button) getView().findViewById(R.id.me_btn_setting_privacy);
        btn_feedback = (Button) getView().findViewById(R.id.me_btn_feedback);
        btn_about = (Button) getView().findViewById(R.id.me_btn_about);
        final Button btn_fav = (Button) getView().findViewById(R.id.me_btn_fav);
        final Button btn_like = (Button) getView().findViewById(R.id.me_btn_like);
        // The default photo appears when the cached or returned URL fails to load.
        iv_uphoto.setErrorImageResId(R.drawable.photo_default);

        // These preference keys are written back by get_info, so they hold whatever the last
        // successful response returned.
        uid = SharedPrefsUtil.getValue(mContext, "uid", 0);
        myphoto_url = SharedPrefsUtil.getValue(mContext, "myphoto_url", "");
        myname = SharedPrefsUtil.getValue(mContext, "myname", "");

        // Show the cached profile until the server answers
        if (!"".equals(myphoto_url) && !"".equals(myname)) {
            musername.setText(myname);
            iv_uphoto.setImageUrl(myphoto_url, mImageLoader);
            // Each counter is HTML: the count in bold, a line break, then the label in grey. With
            // "myvideos" cached as "12", the button reads a bold 12 above the grey video label.
            // Counts are drawn here only when name and photo are both cached, even if the counts
            // themselves are stored.
            btn_videos.setText(Html.fromHtml("<b>" +
                    SharedPrefsUtil.getValue(mContext, "myvideos", "") + "</b><br /><font color='#999999'>" +
                    mContext.getResources().getString(R.string.text_me_video) + "</font>"));
            btn_follow.setText(Html.fromHtml("<b>" +
                    SharedPrefsUtil.getValue(mContext, "myfollow", "") + "</b><br /><font color='#999999'>" +
                    mContext.getResources().getString(R.string.btn_follow) + "</font>"));
            btn_follower.setText(Html.fromHtml("<b>" +
                    SharedPrefsUtil.getValue(mContext, "myfollower", "") + "</b><br /><font color='#999999'>" +
                    mContext.getResources().getString(R.string.btn_follower) + "</font>"));
        }
        btn_videos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity starts the list, so the result goes to HomeActivity rather than
                // this fragment. Type 721 with the uid separates this entry from the favourites
                // (726) and likes (725) entries, which open the same activity without a uid.
                Intent intent = new Intent((Activity) mContext, VideoListActivity.class);
                intent.putExtra("type", 721);
                intent.putExtra("uid", Integer.toString(uid));
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });

        btn_follow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserListActivity.class);
                intent.putExtra("uid", Integer.toString(uid));
                // The type value, 520 here and 521 below, is the only difference between the
                // following and follower launches.
                intent.putExtra("type", 520);
                mActivity.startActivityForResult(intent, 1);
                ViewCtrl.transition(mActivity);
            }
        });
        btn_follower.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserListActivity.class);
                intent.putExtra("uid", Integer.toString(uid));
                intent.putExtra("type", 521);
                mActivity.startActivityForResult(intent, 1);
                ViewCtrl.transition(mActivity);
            }
        });
        // Runs after every view is found because the response handler writes to the name, photo
        // and counter views.
        get_info();
        ll_userinfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, UserInfoActivity.class);
                intent.putExtra("uid", Integer.toString(uid));
                // Name and photo are read at click time, so if get_info has filled them from the
                // server, the newer values are passed.
                intent.putExtra("uname", myname);
                intent.putExtra("uphoto", myphoto_url);
                mActivity.startActivityForResult(intent, 1);
                ViewCtrl.transition(mActivity);
            }
        });
        btn_logout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sign-out runs only from the dialog's confirm callback, never directly from the
                // tap.
                new Msgbox(mContext, R.string.msg_confirm_signout, new android.content.DialogInterface.OnClickListener() {
                                          public void onClick(DialogInterface dialog, int whichButton) {
                                              SignOut.signout(mContext);
                                          }
                                      }, true
                );
            }
        });
        btn_fav.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent((Activity) mContext, VideoListActivity.class);
                intent.putExtra("type", 726);
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });
        btn_like.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent((Activity) mContext, VideoListActivity.class);
                intent.putExtra("type", 725);
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });
        btn_setting_notification.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewCtrl.to((Activity) mContext, mContext, SettingNotificationActivity.class);
                ViewCtrl.transition((Activity) mContext);
            }
        });
        btn_setting_privacy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebActionActivity.class);
                intent.putExtra("webaction", 903);
                // Unlike the other launches, this one starts from the fragment, so the result with
                // request code 903 (904 for feedback) comes back through the fragment. The
                // webaction extra carries the same number.
                startActivityForResult(intent, 903);
                ViewCtrl.transition(mActivity);
            }
        });
        btn_feedback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebActionActivity.class);
                intent.putExtra("webaction", 904);
                startActivityForResult(intent, 904);
                ViewCtrl.transition(mActivity);
            }
        });
        btn_about.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewCtrl.to(mActivity,mContext, AboutActivity.class);
                ViewCtrl.transition(mActivity);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Stopping the queue ends its dispatchers, so queued requests are no longer processed once
        // the view is gone. Clearing the field lets get_info build a new queue for the next view.
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fetches the profile for the current uid, caches the three counts and redraws the counter
     * buttons. The request queue is created once per view and stopped when the view is destroyed.
     */
    private void get_info() {
        // The request carries action "getuseritem" and JSON data {"uid": uid}; nc.generate(true)
        // turns them into the GET URL.
        NetworkComm nc = new NetworkComm(mContext);
        nc.setAction("getuseritem");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nc.setData(jsonObject);
        // A second call on the same view reuses the existing queue.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mContext);
        }
        mQueue.add(new JsonObjectRequest(
                Request.Method.GET, nc.generate(true),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any missing key throws JSONException and skips every later step. For
                        // example, if "ufcount" is absent, "myvideos" is already cached but the
                        // other two counts are not, and none of the three buttons is redrawn.
                        try {
                            // Name and photo are only taken from the server when nothing is cached
                            if ("".equals(myphoto_url) && "".equals(myname)) {
                                musername.setText(myname);
                                iv_uphoto.setImageUrl(myphoto_url,
                                        mImageLoader);
                                // The fields are updated as well, so the profile click and the
                                // next view use the server values.
                                myphoto_url = response.getString("user_photo_url");
                                myname = response.getString("username");
                                SharedPrefsUtil.putValue(mContext, "myphoto_url", myphoto_url);
                                SharedPrefsUtil.putValue(mContext, "myname", myname);
                                iv_uphoto.setImageUrl(response.getString("user_photo_url"),
                                        mImageLoader);
                                musername.setText(response.getString("username"));
                            }
                            // Counts are cached on every response so the next onActivityCreated
                            // can show them before its request returns.
                            SharedPrefsUtil.putValue(mContext, "myvideos", response.getString("uvideocount"));
                            SharedPrefsUtil.putValue(mContext, "myfollow", response.getString("ufcount"));
                            SharedPrefsUtil.putValue(mContext, "myfollower", response.getString("ufanscount"));
                            btn_videos.setText(Html.fromHtml("<b>" +
                                    response.getString("uvideocount") + "</b><br /><font color='#999999'>" +
                                    mContext.getResources().getString(R.string.text_me_video) + "</font>"));
                            btn_follow.setText(Html.fromHtml("<b>" +
                                    response.getString("ufcount") + "</b><br /><font color='#999999'>" +
                                    mContext.getResources().getString(R.string.btn_follow) + "</font>"));
                            btn_follower.setText(Html.fromHtml("<b>" +
                                    response.getString("ufanscount") + "</b><br /><font color='#999999'>" +
                                    mContext.getResources().getString(R.string.btn_follower) + "</font>"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure shows the network error toast and leaves the cached values on
                // screen. Timeouts get an extra log line, and all errors are logged under the same
                // tag.
                new ToastBox(mContext, R.string.msg_error_network, true);
                if (error instanceof TimeoutError) {
                    Log.e("onErrorResponse", "Time out");
                }
                Log.e("AuthFailureError", error.toString());

            }
        }));
        mQueue.start();

    }
}
