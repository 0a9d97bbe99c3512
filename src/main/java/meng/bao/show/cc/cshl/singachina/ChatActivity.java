/*
 * Shows the message list for one conversation and keeps it current by polling the server every two
 * seconds while the screen is in front. The partner's uid, name and photo arrive as intent extras,
 * and the user's own uid is read from shared preferences. Both are passed, together with both
 * photos, to the MessageAdapter that renders mEntries. Resuming starts the polling runnable and
 * reports the partner uid to the server, and pausing stops polling and reports 0. Each poll sends
 * a message list request, and its JSON array reply replaces mEntries; sending is delegated to the
 * Message helper.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.GActivity;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.action.Message;
import meng.bao.show.cc.cshl.singachina.adapter.MessageAdapter;
import meng.bao.show.cc.cshl.singachina.dat.MsgEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends GActivity {

    private ListView lv;
    private MessageAdapter MsgAdapter;
    /**
     * The same list instance is handed to the adapter, so the success listener edits the adapter's
     * data in place and only has to notify it.
     */
    private ArrayList<MsgEntry> mEntries = new ArrayList<MsgEntry>();

    private Message msg;
    private Dialog loadingbox;
    private Button btn_send;
    private Button btn_send_disable;
    private EditText msg_text;
    private String uid;
    private String uname;
    private String uphoto;
    private int myuid;

    private Handler handler = new Handler();
    /**
     * Reschedules itself after each load, so the list refreshes about every 2000 ms until onPause
     * removes the callback.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            loadPage();
            handler.postDelayed(this, 2000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);


        Bundle gotBasket = getIntent().getExtras();
        if (gotBasket != null) {
            uid = gotBasket.getString("uid");
            uname = gotBasket.getString("uname");
            uphoto = gotBasket.getString("uphoto");
        } else {
            finish();
        }

        ActionBar ab = getActionBar();
        ab.setTitle(uname);

        // Falls back to 0 when no uid is stored.
        myuid = SharedPrefsUtil.getValue(this, "uid", 0);
        this.init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onResume(){
        super.onResume();
        // Polling begins after a 2000 ms delay, since init has already loaded the first page.
        handler.postDelayed(runnable, 2000);
        MobclickAgent.onResume(this);
        // The partner uid has to be a numeric string, because it is parsed as an int here; onPause
        // sends 0 to clear it.
        this.setchatwith(Integer.parseInt(uid));
    }
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
        MobclickAgent.onPause(this);
        this.setchatwith(0);
    }

    private void init() {

        msg_text = (EditText) findViewById(R.id.chat_text);
        btn_send = (Button) findViewById(R.id.chat_btn_send);

        btn_send = (Button) findViewById(R.id.chat_btn_send);
        btn_send_disable = (Button) findViewById(R.id.chat_btn_send_disable);

        msg = new Message(this, btn_send, btn_send_disable, msg_text, uid);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msg.send();
            }
        });

        MyVolley.init(this);

        Random rand = new Random();

        // ListView
        lv = (ListView) findViewById(R.id.chat_listview);

        // The own photo URL is built from myuid plus a random tmp value from 0 to 99998, so it
        // changes each time this activity starts.
        MsgAdapter = new MessageAdapter(this,
                0,
                mEntries,
                MyVolley.getImageLoader(),
                myuid,
                uphoto,
                "https://s1.files.example/files/" + Integer.toString(myuid) + "/photo.jpg?tmp=" + Integer.toString(rand.nextInt(99999)),
                uname);
        lv.setAdapter(MsgAdapter);

        // The loading dialog is created right after the first request is queued. Volley delivers
        // the reply later on the main thread, so loadingbox is already set when either listener
        // reads it.
        loadPage();

        loadingbox = Loadingbox.createLoadingImage(this);
        loadingbox.show();
    }

    private void loadPage() {
        RequestQueue queue = MyVolley.getRequestQueue();

        NetworkComm nc = new NetworkComm(this);

        // Each poll builds a fresh NetworkComm with the message action and the data m=list plus
        // the partner uid; generate(true) yields the URL used for the GET.
        nc.setAction("message");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("m", "list");
            jsonObject.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        nc.setData(jsonObject);

        System.out.println(nc.generate(true));
        JsonArrayRequest myReq = new JsonArrayRequest(nc.generate(true), createMyReqSuccessListener(), createMyReqErrorListener());
        queue.add(myReq);
    }

    private Response.Listener<JSONArray> createMyReqSuccessListener() {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    int arycount = response.length();
                    // The old count is kept so that the adapter is notified only when the number
                    // of entries changes; a reply with the same count but different content does
                    // not redraw.
                    int size = mEntries.size();
                    mEntries.clear();

                    // Every reply rebuilds the whole list from scratch; a JSONException stops the
                    // loop and leaves the entries parsed so far.
                    for (int i = 0; i < arycount; i++) {
                        JSONObject entry = response.getJSONObject(i);
                        if (entry != null) {
                            mEntries.add(new MsgEntry(entry.getString("id"),
                                    entry.getString("msg_from"),
                                    entry.getString("msg_to"),
                                    entry.getString("msg_text"),
                                    entry.getString("datetime"),
                                    entry.getString("unread")
                            ));
                        }
                    }
                    if (loadingbox.isShowing())
                        loadingbox.dismiss();


                    if (size != mEntries.size())
                        MsgAdapter.notifyDataSetChanged();

                } catch (JSONException e) {

                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading dialog is closed on every failure, but ParseError skips the toast;
                // other errors, such as network failures, show the network error message.
                if (loadingbox.isShowing()) loadingbox.dismiss();
                if (!(error instanceof ParseError))
                    new ToastBox(ChatActivity.this, R.string.msg_error_network, false);
            }
        };
    }

    /**
     * Reports the current chat partner to the server with the setchatwith action: onResume passes
     * the partner uid and onPause passes 0.
     */
    private void setchatwith(int withuid) {
        NetworkComm nc = new NetworkComm(this);
        nc.setAction("setchatwith");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("withuid", withuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        nc.setData(jsonObject);


        // Each call uses the shared queue. The response body is ignored and no error
        // listener is set.
        RequestQueue mQueue = MyVolley.getRequestQueue();
        StringRequest stringRequest=new StringRequest(Request.Method.GET, nc.generate(true),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                    }
                }, null);

        mQueue.add(stringRequest);
    }
}
