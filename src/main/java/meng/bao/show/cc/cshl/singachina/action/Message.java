/*
 * Sends a text message to one user and locks the input while the request is in flight. send posts
 * the trimmed text through a fresh Volley queue, disables the field and swaps the send button for
 * its disabled twin. Both response callbacks stop that queue, re-enable the input and restore the
 * buttons, so the UI is unlocked whether the request succeeds or fails.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.net.NetworkComm;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {
    private Context mContext;
    private Button btn_send, btn_send_disable;
    private EditText msg_text;
    private String to_uid;

    public Message(Context context, Button btn1, Button btn2, EditText editText, String touid) {
        mContext = context;
        btn_send = btn1;
        msg_text = editText;
        to_uid = touid;
        btn_send_disable = btn2;
    }

    public void send() {
        // Blank or whitespace-only input returns without a request or any UI change.
        String msg_content = msg_text.getText().toString().trim();
        if (!msg_content.equals("")) {
            NetworkComm nc = new NetworkComm(mContext);
            nc.setAction("message");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("m","send");
                jsonObject.put("to_uid", to_uid);
                jsonObject.put("text", msg_text.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            nc.setData(jsonObject);
            // Each send makes its own queue, which the callbacks stop once the reply arrives. It
            // is final so the inner listeners can reach it.
            final RequestQueue mQueue = Volley.newRequestQueue(mContext);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, nc.generate(true),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            mQueue.stop();
                            msg_text.setEnabled(true);
                            btn_send.setVisibility(View.VISIBLE);
                            btn_send_disable.setVisibility(View.GONE);
                            // The body must be exactly "1" to count as sent. Only then is the
                            // field cleared, so failed text stays in place for a retry.
                            if (result.equals("1")) {
                                msg_text.setText("");
                            }
                            else {
                                new ToastBox(mContext, R.string.msg_error_network, false);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mQueue.stop();
                            msg_text.setEnabled(true);
                            btn_send.setVisibility(View.VISIBLE);
                            btn_send_disable.setVisibility(View.GONE);
                            new ToastBox(mContext, R.string.msg_error_network, false);
                            if (error instanceof TimeoutError) {
                                Log.e("onErrorResponse", "Time out");
                            }
                            Log.e("AuthFailureError", error.toString());
                        }
                    });
            mQueue.add(stringRequest);
            mQueue.start();
            // Locking the UI after queuing still comes before any callback. Volley posts callbacks
            // to the main thread, which stays busy in send until it returns.
            msg_text.setEnabled(false);
            btn_send.setVisibility(View.GONE);
            btn_send_disable.setVisibility(View.VISIBLE);
        }
    }
}
