/*
 * Handles broadcasts from the JPush SDK. A custom message only gets its extra JSON and text
 * logged. A tapped notification gets its extra parsed as JSON, and for type "1" or "2" it opens
 * MainPageActivity in a new task, clearing anything above an existing instance. Type "2" also
 * forwards the type and the "txt" field to that activity as extras.
 */
package meng.bao.show.cc.cshl.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import meng.bao.show.cc.cshl.ui.activity.MainPageActivity;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * The tag takes JPushInterface's simple name, so log lines show that SDK class name rather
     * than this receiver's.
     */
    private static final String TAG = JPushInterface.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            String extra = bundle
                    .getString(JPushInterface.EXTRA_EXTRA);
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            LogFactory.i(TAG, "extra:" + extra + "message:" +
                    message);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogFactory.i(TAG, "[MyReceiver] 用户点击打开了通知");
            Bundle bundle = intent.getExtras();
            Intent i = new Intent(context, MainPageActivity.class);
            // The extra must be a JSON object with a string "type". A missing field or non-JSON
            // text throws JSONException, which is only printed, so no activity is opened. Any type
            // other than "1" or "2" also opens nothing.
            String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Bundle bundle2 = new Bundle();
            try {
                JSONObject json = new JSONObject(content);
                String type = json.getString("type");
                if (type.equals("1")) {// 普通通知
                    // NEW_TASK is required because a receiver's Context is not an Activity.
                    // CLEAR_TOP reuses a running MainPageActivity by finishing the activities
                    // above it.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (type.equals("2")) {// 网页通知
                    String txt = json.getString("txt");
                    bundle2.putString("type", type);
                    bundle2.putString("txt", txt);
                    i.putExtras(bundle2);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
