/*
 * Sends follow and unfollow requests for a user id and keeps a follow/unfollow button pair in
 * step. follow and cancel_follow both call exec with the cancel flag and swap the buttons at once,
 * without waiting for a reply. exec's response listener swaps them back when the server status is
 * not 1. All instances share one lazily created Volley queue.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.net.NetworkComm;

import org.json.JSONException;
import org.json.JSONObject;

public class Follow {
    private Context mContext;
    private Button btn_follow;
    private Button btn_cancel_follow;
    /**
     * Shared by every instance; only getQueue creates it.
     */
    private static RequestQueue sQueue;

    public Follow(Context context, Button btn1, Button btn2) {
        mContext = context;
        btn_follow = btn1;
        btn_cancel_follow = btn2;
    }

    /**
     * Leaves both buttons null, so follow and cancel_follow only send the request and skip every
     * visibility change.
     */
    public Follow(Context context) {
        mContext = context;
    }

    public void follow(String follow_uid) {
        exec(follow_uid, false);
        // Only btn_follow is checked. When it is set, btn_cancel_follow is expected to be set too,
        // as the three-argument constructor does.
        if (btn_follow != null) {
            btn_follow.setVisibility(View.GONE);
            btn_cancel_follow.setVisibility(View.VISIBLE);
        }
    }

    public void cancel_follow(String follow_uid) {
        exec(follow_uid, true);
        if (btn_follow != null) {
            btn_follow.setVisibility(View.VISIBLE);
            btn_cancel_follow.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a GET whose URL NetworkComm builds from the action "follow", follow_uid and the
     * cancel_follow flag (false for follow, true for cancel_follow). The request runs
     * asynchronously, so the callers change the buttons before any reply arrives.
     */
    private void exec(String follow_uid, boolean c_follow) {
        NetworkComm nc = new NetworkComm(mContext);
        nc.setAction("follow");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("follow_uid", follow_uid);
            jsonObject.put("cancel_follow", c_follow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nc.setData(jsonObject);
        RequestQueue mQueue = getQueue(mContext);
        System.out.println(nc.generate(true));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, nc.generate(true), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("status") != 1) {
                        new ToastBox(mContext, R.string.msg_failed, true);
                        // roll back the optimistic button switch
                        if (btn_follow != null) {
                            // The current visibility tells which action was taken. btn_follow GONE
                            // means a follow was just shown, so that state is undone, and the
                            // reverse for an unfollow.
                            if (btn_follow.getVisibility() == View.GONE) {
                                btn_follow.setVisibility(View.VISIBLE);
                                btn_cancel_follow.setVisibility(View.GONE);
                            }
                            else {
                                btn_follow.setVisibility(View.GONE);
                                btn_cancel_follow.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ToastBox(mContext, R.string.msg_error_network, true);
                // A network failure shows a toast and is logged; the buttons keep their switched
                // state.
                if (error instanceof TimeoutError) {
                    Log.e("onErrorResponse", "Time out");
                }
                Log.e("AuthFailureError", error.toString());
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    /**
     * synchronized so two first calls cannot build two queues. Using the application context keeps
     * the static queue from holding an Activity.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }
}
