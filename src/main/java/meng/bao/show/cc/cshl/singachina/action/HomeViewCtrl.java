/*
 * Fills the signed-in user's header (photo, nickname, coin balance) and hides the login and
 * register buttons. updateview first shows values cached in SharedPrefsUtil. For a positive uid it
 * then calls get_info, whose response overwrites the fields, the views and the cache. The
 * constructor looks up every view from the Activity, so it has to run after that Activity's layout
 * is set. The loading dialog passed in is dismissed once data is shown or the request ends.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.RoundedCornerNetImageView;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeViewCtrl {
    private ImageLoader mImageLoader;
    private RoundedCornerNetImageView iv_uphoto;
    private TextView musername;
    private TextView coin_amount;
    private Context mContext;
    private Dialog mLoadingbox;
    private String myphoto_url, myname;
    private String mycoin;
    private Button btn_reg, btn_login;
    public HomeViewCtrl(Context ctx, Dialog loadingbox) {
        mContext = ctx;
        // MyVolley is initialised before its ImageLoader, and later its RequestQueue in get_info,
        // are fetched.
        MyVolley.init(mContext);
        mImageLoader = MyVolley.getImageLoader();
        iv_uphoto = (RoundedCornerNetImageView) ((Activity)mContext).findViewById(R.id.home_UserPhoto);
        musername = (TextView) ((Activity)mContext).findViewById(R.id.home_tv_Nickname);
        coin_amount = (TextView) ((Activity)mContext).findViewById(R.id.tv_coin_amount);
        btn_reg = (Button) ((Activity)mContext).findViewById(R.id.btn_reg);
        btn_login = (Button) ((Activity)mContext).findViewById(R.id.btn_login);
        mLoadingbox = loadingbox;
    }

    public void updateview() {
        // A uid of 0, the default, means no stored user: nothing on screen changes and no request
        // is made.
        int uid = SharedPrefsUtil.getValue(mContext, "uid", 0);
        myphoto_url = SharedPrefsUtil.getValue(mContext, "myphoto_url", "");
        myname = SharedPrefsUtil.getValue(mContext, "myname", "");
        mycoin = SharedPrefsUtil.getValue(mContext, "mycoin", "0");
        // mLoadingbox is used here without a null check, so a non-zero uid needs a non-null
        // dialog.
        if (uid != 0) {
            musername.setText(myname);
            coin_amount.setText(mycoin);
            iv_uphoto.setErrorImageResId(R.drawable.photo_default);
            iv_uphoto.setDefaultImageResId(R.drawable.photo_default);
            iv_uphoto.setImageUrl(myphoto_url, mImageLoader);
            musername.setVisibility(View.VISIBLE);
            iv_uphoto.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            btn_reg.setVisibility(View.GONE);
            if (mLoadingbox.isShowing()) {
                mLoadingbox.dismiss();
            }
        }
        // Only a positive uid is fetched. A negative one still gets the cached view but no
        // request.
        if (uid > 0) {
            get_info(uid);
        }
    }

    private void get_info(int uid) {
        NetworkComm nc = new NetworkComm(mContext);
        nc.setAction("getuseritem");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nc.setData(jsonObject);
        RequestQueue mQueue = MyVolley.getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, nc.generate(true),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (myphoto_url == "" && myname == ""){
                                musername.setText(myname);
                                iv_uphoto.setImageUrl(myphoto_url, mImageLoader);
                            }
                            // Stores the new values in both the fields and the cache, so the next
                            // updateview starts from them.
                            myphoto_url = response.getString("user_photo_url");
                            myname = response.getString("username");
                            mycoin = response.getString("balance");
                            SharedPrefsUtil.putValue(mContext, "myphoto_url", myphoto_url);
                            SharedPrefsUtil.putValue(mContext, "myname", myname);
                            SharedPrefsUtil.putValue(mContext, "mycoin", mycoin);

                            iv_uphoto.setImageUrl(response.getString("user_photo_url"), mImageLoader);
                            musername.setText(response.getString("username"));
                            coin_amount.setText(response.getString("balance"));
                            // These counts are only cached under the keys myvideos, myfollow and
                            // myfollower; this class does not display them.
                            SharedPrefsUtil.putValue(mContext, "myvideos", response.getString("uvideocount"));
                            SharedPrefsUtil.putValue(mContext, "myfollow", response.getString("ufcount"));
                            SharedPrefsUtil.putValue(mContext, "myfollower", response.getString("ufanscount"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mLoadingbox != null) {
                            if (mLoadingbox.isShowing()) {
                                mLoadingbox.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the cached values stay on screen; only a toast is shown and
                        // the dialog closed.
                        new ToastBox(mContext, R.string.msg_error_network, true);
                        if (error instanceof TimeoutError) {
                            Log.e("onErrorResponse", "Time out");
                        }
                        Log.e("AuthFailureError", error.toString());
                        if (mLoadingbox != null) {
                            if (mLoadingbox.isShowing()) {
                                mLoadingbox.dismiss();
                            }
                        }
                    }
                });
        mQueue.add(jsonObjectRequest);
    }
}
