/*
 * Plays the video whose address arrives in the "videourl" extra in a VideoView with standard media
 * controls, showing a loading dialog until the player is prepared. In parallel it reports the play
 * by sending the "vid" extra under the "addplay" action as a single GET request, on a queue it
 * creates and stops once the reply or an error arrives. onResume and onPause forward the screen's
 * lifecycle to MobclickAgent.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.net.NetworkComm;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoActivity extends Activity {
    private Dialog loadingbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playvideo);
        loadingbox = Loadingbox.createLoadingDialog(this);
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is played or reported and the loading dialog is never shown.
        if (extras != null) {
            String videourl = extras.getString("videourl");
            String vid = extras.getString("vid");
            VideoView video_player_view = (VideoView) findViewById(R.id.playview_video_player);
            // The dialog stays up until onPrepared dismisses it.
            loadingbox.show();

            MediaController media_Controller = new MediaController(this);
            video_player_view.setMediaController(media_Controller);
            // Anchoring to the video view places the controls over the player, and setMediaPlayer
            // lets them pause and seek it.
            media_Controller.setAnchorView(video_player_view);
            media_Controller.setMediaPlayer(video_player_view);
            video_player_view.setVideoPath(videourl);
            video_player_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loadingbox.dismiss();
                    // Playback starts on its own as soon as the player is ready.
                    mp.start();
                }
            });
            video_player_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Any playback error closes the screen.
                    finish();
                    return false;
                }
            });

            // report the play to the server
            NetworkComm nc = new NetworkComm(this);
            nc.setAction("addplay");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("vid", vid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            nc.setData(jsonObject);
            // A queue just for this report; it is final so both listeners can stop it once the
            // request completes.
            final RequestQueue mQueue = Volley.newRequestQueue(this);
            // Reports the play for this vid with a GET to the generated address. The reply is
            // ignored, and a failed report has no effect on playback. The queue is stopped once
            // the request has finished either way.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, nc.generate(true),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            mQueue.stop();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mQueue.stop();
                        }
                    });
            mQueue.add(stringRequest);
            mQueue.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }
}
