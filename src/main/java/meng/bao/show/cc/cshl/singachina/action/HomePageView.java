/*
 * Builds the home screen as a vertical LinearLayout from a JSON array of sections, each with a
 * title, a list type and a list of videos. getHomeView inflates one section box per entry and
 * colours its title and more button by position through getBg and getBtnMore. It then fills the
 * box's grid with video tiles sized from the screen. VideoOnClickListener carries a section's or
 * video's JSON into click handlers: a tile starts VideoInfoActivity, and a more button shows a
 * TabVideoListFragment in place of the hosting fragment. One fragment and one Bundle, made per
 * getHomeView call, are shared by every more button.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.singachina.TabVideoListFragment;
import meng.bao.show.cc.cshl.singachina.VideoInfoActivity;
import meng.bao.show.cc.cshl.singachina.widget.CircularImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageView {
    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * Reused by every more button: each click clears it and refills it before handing it to
     * videolist.
     */
    private Bundle bundl;
    private GridLayout container;
    /**
     * A single list fragment, created in getHomeView and shared across all sections.
     */
    private Fragment videolist;
    /**
     * Width in pixels of one video tile, set in getHomeView.
     */
    private int field_width;
    /**
     * Host fragment whose FragmentManager runs the transaction; it is hidden when a list opens.
     */
    private android.app.Fragment mFragment;

    public HomePageView(Context ctx, ImageLoader ImageLoader, android.app.Fragment mf) {
        mContext = ctx;
        mImageLoader = ImageLoader;
        mFragment = mf;
    }

    /**
     * mContext must be an Activity, since it is cast to one to read the display metrics and later
     * to start VideoInfoActivity.
     */
    public LinearLayout getHomeView(JSONArray dat) {
        LinearLayout mainview = new LinearLayout(mContext);
        mainview.setOrientation(LinearLayout.VERTICAL);
        mainview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout;
        bundl = new Bundle();
        videolist = new TabVideoListFragment();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int wwidth = displaymetrics.widthPixels;
        int hhidth = displaymetrics.heightPixels;
        float dpi_def = 90;
        int wd;
        if (wwidth > hhidth) {
            wd = wwidth;
        }
        else {
            wd = hhidth;
        }
        // Uses the longer screen side whatever the orientation, minus a fixed 90 pixels, split
        // into four columns. On 1080x1920 that is (1920 - 90) / 4 = 457.5, truncated to 457.
        field_width = (int) ((wd - dpi_def) / 4);
        // An empty array gives an empty layout. Each section box is added after its try block, so
        // a JSON error leaves that section partly filled but still shown, and later sections are
        // still built.
        for (int i = 0; i < dat.length(); i++) {
            layout = (RelativeLayout) inflater.inflate(R.layout.view_hometypebox, null);
            TextView title = (TextView) layout.findViewById(R.id.tv_patr_title);
            title.setBackgroundResource(getBg(i));
            Button btn_more = (Button) layout.findViewById(R.id.btn_more);
            btn_more.setBackgroundResource(getBtnMore(i));
            container = (GridLayout) layout.findViewById(R.id.gl_videos);
            JSONObject section_dat;
            try {
                section_dat = dat.getJSONObject(i);
                // The index is written into the section's JSON so the more handler can derive its
                // type; this changes the object held in the caller's array.
                section_dat.put("section_id", i);
                // The section object is passed through the listener's constructor, so each button
                // keeps its own section.
                btn_more.setOnClickListener(new VideoOnClickListener(section_dat) {
                    @Override
                    public void onClick(View v) {
                        try {
                            bundl.clear();
                            // section_id % 4 gives the same 0 to 3 group as the title colour. For
                            // example, index 5 gets type 1, which is green.
                            bundl.putInt("type", this.video.getInt("section_id") % 4);
                            bundl.putString("listtype", this.video.getString("listtype"));
                            bundl.putString("pagetitle", this.video.getString("title"));
                            videolist.setArguments(bundl);
                            FragmentTransaction ft = mFragment.getFragmentManager().beginTransaction();
                            ft.add(R.id.tab_content, videolist, "TabVideoList");
                            ft.addToBackStack(null);
                            // Adds the list to tab_content and hides this fragment. The back stack entry
                            // lets Back return to the home page, and executePendingTransactions
                            // applies the change at once.
                            ft.hide(mFragment);
                            ft.commitAllowingStateLoss();
                            mFragment.getFragmentManager().executePendingTransactions();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                title.setText(section_dat.getString("title"));
                JSONArray section_dat_videos = section_dat.getJSONArray("list");
                int videosize = section_dat_videos.length();
                JSONObject video;
                // Tiles are added to the grid in list order; an empty list leaves the grid empty.
                for (int j = 0; j < videosize; j++) {

                    video = section_dat_videos.getJSONObject(j);
                    RelativeLayout rl_tmp = (RelativeLayout) inflater.inflate(R.layout.item_flip, null);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    // Only the width is fixed; the height keeps the LayoutParams default.
                    params.width = field_width;
                    rl_tmp.setLayoutParams(params);
                    NetworkImageView video_image = (NetworkImageView) rl_tmp.findViewById(R.id.video_Item_Image);
                    CircularImageView video_uphoto = (CircularImageView) rl_tmp.findViewById(R.id.video_Item_Uphoto);
                    TextView video_title = (TextView) rl_tmp.findViewById(R.id.video_Item_Title);
                    TextView video_uname = (TextView) rl_tmp.findViewById(R.id.video_Item_Uname);

                    // Images load through the shared ImageLoader. The user photo falls back to
                    // photo_default while loading or on error.
                    video_image.setImageUrl(video.getString("snapshoturl"), mImageLoader);
                    video_uphoto.setImageUrl(video.getString("user_photo_url"), mImageLoader);
                    video_uphoto.setDefaultImageResId(R.drawable.photo_default);
                    video_uphoto.setErrorImageResId(R.drawable.photo_default);
                    video_title.setText(video.getString("name"));
                    video_uname.setText(video.getString("username"));

                    // video is reassigned on each pass, so it is handed to the listener's
                    // constructor to pin this tile's own object.
                    video_image.setOnClickListener(new VideoOnClickListener(video) {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Every key below must exist: one missing key throws
                                // JSONException, which is printed, and no activity starts. Request
                                // code 1 routes the result to the hosting Activity's
                                // onActivityResult.
                                Intent intent = new Intent((Activity) mContext, VideoInfoActivity.class);
                                intent.putExtra("vid", this.video.getString("id"));
                                intent.putExtra("vtitle", this.video.getString("name"));
                                intent.putExtra("uid", this.video.getString("uid"));
                                intent.putExtra("dtime", this.video.getString("createtime"));
                                intent.putExtra("linkurl", this.video.getString("url"));
                                intent.putExtra("commentcount", this.video.getString("commentCount"));
                                intent.putExtra("uname", this.video.getString("username"));
                                intent.putExtra("uphoto", this.video.getString("user_photo_url"));
                                intent.putExtra("vthumbmailurl", this.video.getString("snapshoturl"));
                                intent.putExtra("videourl", this.video.getString("videourl"));
                                intent.putExtra("videoviewcount", this.video.getString("count"));
                                intent.putExtra("description", this.video.getString("content"));
                                intent.putExtra("like", this.video.getString("like"));
                                intent.putExtra("favorite", this.video.getString("favorite"));
                                intent.putExtra("likecount", this.video.getString("likecount"));
                                intent.putExtra("songid", this.video.getString("songid"));
                                ((Activity) mContext).startActivityForResult(intent, 1); // 跳转到另一个窗体
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    container.addView(rl_tmp);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            mainview.addView(layout);

        }

        return mainview;
    }

    /**
     * Holds one JSON object for a click handler. Its own onClick does nothing, so each use
     * overrides it and reads video.
     */
    public class VideoOnClickListener implements View.OnClickListener {
        JSONObject video;
        public VideoOnClickListener(JSONObject v) {
            this.video = v;
        }
        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Picks the title background by i % 4, cycling blue, green, purple, pink; index 6 gives
     * purple. The initial blue also covers any group outside 0 to 3, such as one from a negative
     * i.
     */
    private int getBg(int i) {
        int resId = R.drawable.scnp_main_home_bg_title_blue;
        int group = i % 4;
        switch (group) {
            case 0:
                resId = R.drawable.scnp_main_home_bg_title_blue;
                break;
            case 1:
                resId = R.drawable.scnp_main_home_bg_title_green;
                break;
            case 2:
                resId = R.drawable.scnp_main_home_bg_title_purple;
                break;
            case 3:
                resId = R.drawable.scnp_main_home_bg_title_pink;
                break;
        }
        return resId;
    }

    /**
     * Uses the same four-step cycle as getBg for the more button, so a section's title and button
     * always share a colour.
     */
    private int getBtnMore(int i) {
        int resId = R.drawable.m_scnp_main_home_btn_more_blue;
        int group = i % 4;
        switch (group) {
            case 0:
                resId = R.drawable.m_scnp_main_home_btn_more_blue;
                break;
            case 1:
                resId = R.drawable.m_scnp_main_home_btn_more_green;
                break;
            case 2:
                resId = R.drawable.m_scnp_main_home_btn_more_purple;
                break;
            case 3:
                resId = R.drawable.m_scnp_main_home_btn_more_pink;
                break;
        }
        return resId;
    }
}
