/*
 * Home tab that shows a slideshow ViewPager above a container filled with the homepage view. The
 * slides are first shown from a JSON array cached in preferences, then replaced by the
 * "slidershow2" response, which also caches them and starts a Timer that advances one slide every
 * 3000 ms. The left and right arrow buttons play a click sound and move the pager; they share the
 * page and slidecount fields with the timer, and every change runs on the UI thread. A separate
 * "homepage" request fills mainbox through HomePageView. A context menu over mEntries offers
 * reporting, and deleting only for entries owned by the stored uid.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.SlideShowData;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.action.DeleteFlip;
import meng.bao.show.cc.cshl.singachina.action.HomePageView;
import meng.bao.show.cc.cshl.singachina.adapter.FlipListArrayAdapter;
import meng.bao.show.cc.cshl.singachina.adapter.SceneAdapter;
import meng.bao.show.cc.cshl.singachina.dat.FlipEntry;
import meng.bao.show.cc.cshl.singachina.widget.GridViewWithHeaderAndFooter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabHomeFragment extends Fragment {
    private HomeActivity mActivity;
    private Context mContext;

    private boolean mHasData = false;
    private boolean mInError = false;

    private ArrayList<FlipEntry> mEntries = new ArrayList<FlipEntry>();

    private FlipListArrayAdapter mAdapter;

    private String last_home_url;
    private DeleteFlip df;
    private GridViewWithHeaderAndFooter mLvPicasa;
    private LinearLayout mainbox;

    private boolean first_load = true;
    private ViewPager mViewPager;
    private SceneAdapter mSAdapter = null;
    private SoundPool sp;//声明一个SoundPool
    /**
     * page is the index the timer shows next; the arrows move from the slide shown. slidecount
     * stays 0 until the first slideshow response arrives.
     */
    private int page = 0, music, slidecount = 0, uid;
    private JSONArray slideshow;
    private ImageButton btn_left, btn_right;
    private HomePageView hpv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast expects the host activity to be a HomeActivity, which also serves as the
        // context for all requests and views.
        mActivity = (HomeActivity) getActivity();
        mContext = mActivity;
        // Must run before getRequestQueue and getImageLoader are used below.
        MyVolley.init(mContext);

        mViewPager = (ViewPager) getView().findViewById(R.id.pager1);

        this.slideshow = SharedPrefsUtil.getValue(mContext, "slideshow", new JSONArray());
        // Cached slides are shown at once, while slidecount stays 0 until the network response
        // arrives.
        if (this.slideshow.length() > 0) {
            mSAdapter = new SceneAdapter(mContext, this.slideshow, MyVolley.getImageLoader());
            mViewPager.setAdapter(mSAdapter);
        }

        NetworkComm nc = new NetworkComm(mContext);
        nc.setAction("slidershow2");
        RequestQueue mQueue = MyVolley.getRequestQueue();
        mQueue.add(new JsonArrayRequest(nc.generate(true),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("slidershow2", response.toString());
                        // The response is reduced by SlideShowData under the "slidershow" key and
                        // cached, so the next launch shows these slides before any network call.
                        slideshow = SlideShowData.getSlideShowDat(response, "slidershow");
                        SharedPrefsUtil.putValue(mContext, "slideshow", slideshow);
                        // Both branches build a new adapter from the fresh array, replacing any
                        // adapter made from the cached slides.
                        if (mSAdapter == null) {
                            mSAdapter = new SceneAdapter(mContext, slideshow, MyVolley.getImageLoader());
                            mViewPager.setAdapter(mSAdapter);
                        } else {
                            mSAdapter = new SceneAdapter(mContext, slideshow, MyVolley.getImageLoader());
                            mViewPager.setAdapter(mSAdapter);
                        }

                        // Set before the timer starts, so the first tick already wraps against the
                        // real count.
                        slidecount = slideshow.length();

                        // The timer is created once per view; its first tick runs at once and
                        // shows page 0, then page becomes 1.
                        if (timer == null) {
                            timer = new Timer();
                            timer.scheduleAtFixedRate(new RemindTask(), 0, 3000);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("slidershow", error.toString());
            }
        }));

        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        music = sp.load(mContext, R.raw.click, 1); //把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级

        btn_left = (ImageButton) getView().findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.play(music, 1, 1, 0, 0, 1);
                // With 4 slides and slide 0 shown, page becomes -1 and wraps to 3; the increment
                // below makes it 4, so the next tick wraps to 0.
                page = mViewPager.getCurrentItem() - 1;
                if (page < 0) {
                    page = slidecount - 1;
                }
                mViewPager.setCurrentItem(page);
                page++;
            }
        });
        btn_right = (ImageButton) getView().findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.play(music, 1, 1, 0, 0, 1);
                // With 4 slides and slide 3 shown, page becomes 4 and wraps to 0; after the
                // increment the timer continues from slide 1.
                page = mViewPager.getCurrentItem() + 1;
                if (page >= slidecount) {
                    page = 0;
                }
                mViewPager.setCurrentItem(page);
                page++;
            }
        });

        // Read once and compared with each entry's owner when the context menu opens.
        uid = SharedPrefsUtil.getValue(mContext, "uid", 0);

        mainbox = (LinearLayout) getView().findViewById(R.id.homemainbox);
        hpv = new HomePageView(mContext, MyVolley.getImageLoader(), this);
        loadhome();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        mActivity.getMenuInflater().inflate(R.menu.menu_flip_more, menu);
        menu.setHeaderTitle(R.string.menu_title_more);

        // set visibility based on menuInfo
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // info.position indexes mEntries; an owner uid that is not numeric makes parseInt throw
        // NumberFormatException.
        int video_uid = Integer.parseInt(mEntries.get(info.position).getUid());
        // The delete item appears only for the signed-in user's own entries.
        if (video_uid == uid) {
            menu.findItem(R.id.menu_btn_deleteflip).setVisible(true);
        } else {
            menu.findItem(R.id.menu_btn_deleteflip).setVisible(false);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean return_val = true;
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Read before the switch and kept final so the dialog listener can use it.
        final String vid = mEntries.get(info.position).getVideoId();
        switch (item.getItemId()) {
            case R.id.menu_btn_report:
                Intent intent = new Intent(mActivity, WebActionActivity.class);
                // The same value 902 is sent as the "webaction" extra and used as the request
                // code.
                intent.putExtra("webaction", 902);
                intent.putExtra("videoid", vid);
                startActivityForResult(intent, 902);
                ViewCtrl.transition(mActivity);
                break;
            case R.id.menu_btn_deleteflip:
                // After confirmation, the delete request is sent and the row at the captured
                // position is removed locally, then the adapter is told to redraw.
                new Msgbox(
                        mContext, R.string.msg_confirm_delete_flip,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                df.delete(vid);
                                mEntries.remove(info.position);
                                mAdapter.notifyDataSetChanged();
                            }
                        }, true);
                break;
            default:
                return_val = super.onContextItemSelected(item);
                break;
        }
        return return_val;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_home, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TabHome");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TabHome");
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops RemindTask from moving a pager that is being destroyed; nulling it lets
        // the next slideshow response start a new timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    private void loadhome() {
        NetworkComm nc = new NetworkComm(mContext);
        nc.setAction("homepage");
        JSONObject dat = new JSONObject();
        try {
            // Asks the homepage action for typeid 0; a JSONException here is only printed.
            dat.put("typeid", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nc.setData(dat);

        RequestQueue mQueue = MyVolley.getRequestQueue();
        mQueue.add(new JsonArrayRequest(nc.generate(true),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing first keeps repeated loads from stacking home views.
                        mainbox.removeAllViews();
                        mainbox.addView(hpv.getHomeView(response));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Stays null until the first slideshow response and is reset to null in onDestroyView.
     */
    private Timer timer;

    /**
     * Runs on the Timer's own thread, so the pager change is posted to the UI thread.
     */
    class RemindTask extends TimerTask {
        @Override
        public void run() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With 4 slides page cycles 0, 1, 2, 3, 0; page always holds the index the
                    // next tick will show.
                    if (page >= slidecount) {
                        page = 0;
                    }
                    mViewPager.setCurrentItem(page);
                    page++;
                }
            });
        }
    }
}
