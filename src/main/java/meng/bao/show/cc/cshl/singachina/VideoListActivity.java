/*
 * Lists videos of one kind fetched page by page from the server, and opens a video's info screen
 * on tap or a report page from the row's context menu. onCreate takes the list type from the
 * "type" extra, or uses 724 with the query when launched by a search intent. It then sets the
 * title, and for searches it shows a button that reruns the query as a user search in
 * UserListActivity. init builds the adapter over mEntries and attaches the scroll listener.
 * onResume requests the first page and EndlessScrollListener requests the rest, each through
 * loadPage, whose success listener appends FlipEntry objects parsed from the JSON array.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.GActivity;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.adapter.FlipListArrayAdapter;
import meng.bao.show.cc.cshl.singachina.dat.FlipEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends GActivity {
  private Activity mActivity;
  private Context mContext;
  private boolean mHasData = false;
  private boolean mInError = false;
  /**
   * type selects the title. In loadPage and the success listener, it also selects which id pages
   * the list and which FlipEntry constructor is used.
   */
  private int type;
  private Dialog loadingbox;
  
  private ImageLoader mImageLoader;
  
  private ListView mLvPicasa;
  private FlipListArrayAdapter mAdapter;
  private ArrayList<FlipEntry> mEntries = new ArrayList<FlipEntry>();
  /**
   * query is set only by a search intent and uid only for type 721; both are sent on every request
   * and are empty otherwise.
   */
  private String query = "";
  private String uid = "";
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_videolist);
    loadingbox = Loadingbox.createLoadingImage(this);
    
    Bundle extras = getIntent().getExtras();
    // finish() does not end onCreate, so the rest of it still runs, with type left at 0 unless a
    // search intent sets it below.
    if(extras != null)
      type = extras.getInt("type");
    else
      finish();
    ActionBar ab = getActionBar();
    
    Intent intent = getIntent();
    // A search intent overrides any "type" extra: type becomes 724 and the query comes from
    // SearchManager.QUERY.
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      type = 724;
      query = intent.getStringExtra(SearchManager.QUERY);
    }
    
    switch(type){
    case 721:
      ab.setTitle(getResources().getString(R.string.title_activity_videolist_user_allvideo));
      // Only type 721 reads a uid extra; for the other types uid stays "" in the request.
      uid = extras.getString("uid");
      break;
    case 722:
      ab.setTitle(getResources().getString(R.string.title_activity_videolist_top500));
      break;
    case 723:
      ab.setTitle(getResources().getString(R.string.title_activity_videolist_new));
      break;
    case 725:
      ab.setTitle(getResources().getString(R.string.title_activity_videolist_my_like));
      break;
    case 726:
      ab.setTitle(getResources().getString(R.string.title_activity_videolist_my_favourite));
      break;
    case 724:
      ab.setTitle(getResources().getString(R.string.title_activity_videolist_search) + " " + query);
      
      Button search_user = (Button) findViewById(R.id.videolist_btn_search_user);
      search_user.setVisibility(View.VISIBLE);
      search_user.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) { 
          // The button passes the same query on as type 522 of UserListActivity, which sends it as
          // the "key" field of a user search.
          Intent intent = new Intent(VideoListActivity.this, UserListActivity.class);
          intent.putExtra("type", 522);
          intent.putExtra("key", query);
          ((Activity) mContext).startActivityForResult(intent, 1);          
        }
      });
      break;
    }
    
    // These are assigned after the search button's listener is registered but before init, which
    // needs mContext. The click listener reads mContext only when tapped, and by then it has been
    // set.
    mActivity = VideoListActivity.this;
    mContext = this;
    init();
  }
  
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean result = false;
    final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    // info.position indexes mEntries directly, so this relies on list rows lining up one to one
    // with mEntries.
    String vid = mEntries.get(info.position).getVideoId();
    
    switch (item.getItemId()) {
      case R.id.menu_btn_report:        
        Intent intent = new Intent(mActivity, WebActionActivity.class);
        // The report page receives webaction 902 and the long-pressed row's video id.
        intent.putExtra("webaction", 902);
        intent.putExtra("videoid", vid);
        startActivityForResult(intent, 902);
        ViewCtrl.transition(mActivity);
        result = true;
        break;
      default:
        result = super.onContextItemSelected(item);
        break;
    }
    
    return result;
  }
  
  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    
    // mHasData is set before the request goes out, so a resume that happens while the first page
    // is still loading does not request it a second time.
    if (!mHasData && !mInError) {
      mHasData = true;
      loadPage(false);
    }
  }
  
  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    
    return result;
  }
  
  
  private void init() {
    mLvPicasa = (ListView) findViewById(R.id.list_videolist_videos);
    
    MyVolley.init(this);
    mImageLoader = MyVolley.getImageLoader();
    
    mAdapter = new FlipListArrayAdapter(mContext, 0, mEntries, MyVolley.getImageLoader());
    mLvPicasa.setAdapter(mAdapter);
    mLvPicasa.setOnScrollListener(new EndlessScrollListener());
    mLvPicasa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        FlipEntry pe = (FlipEntry) parent.getItemAtPosition(position);
        
        Intent intent = new Intent(((Activity) mContext), VideoInfoActivity.class);
        intent.putExtra("vid", pe.getVideoId());
        intent.putExtra("vtitle", pe.getTitle());
        intent.putExtra("uid", pe.getUid());
        intent.putExtra("dtime", pe.getDtime());
        intent.putExtra("linkurl", pe.getLinkUrl());
        intent.putExtra("commentcount", pe.getCommentsCount());
        intent.putExtra("uname", pe.getNickname());
        intent.putExtra("uphoto", pe.getPhotoUrl());
        intent.putExtra("vthumbmailurl", pe.getThumbnailUrl());
        intent.putExtra("videourl", pe.getVideoUrl());
        intent.putExtra("videoviewcount", pe.getViewCount());
        intent.putExtra("description", pe.getDescription());
        intent.putExtra("like", pe.getLike());
        intent.putExtra("favorite", pe.getFavorite());
        ((Activity) mContext).startActivityForResult(intent, 1);
      }
     });
    registerForContextMenu(mLvPicasa);
    
    loadingbox.show();
  }
  
  private void loadPage(boolean refresh) {
    RequestQueue queue = MyVolley.getRequestQueue();
    String startId = "0";
    JSONObject jsonObject = new JSONObject();
    
    // top500, liked and favourite lists page by tv_id, the others by video id
    if(mEntries.size()>0){
      if(type == 722 || type == 725 || type == 726)
        startId = mEntries.get(mEntries.size()-1).getTvId();
      else
        startId = mEntries.get(mEntries.size()-1).getVideoId();
    }
    
    Random rand = new Random();
    NetworkComm nc = new NetworkComm(mContext);
    nc.setAction("getvideo");
    
    try {
      // type is sent as its number. search, video_uid, a results_page_size of 12 and start_id are
      // sent with every request regardless of type.
      jsonObject.put("type", type);
      jsonObject.put("search", query);
      jsonObject.put("video_uid", uid);
      jsonObject.put("results_page_size", 12);
      jsonObject.put("start_id", startId);
      // r is a random value from 0 to 99999998, drawn anew for each request.
      jsonObject.put("r", rand.nextInt(99999999));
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
          JSONObject entry;
          
          for(int i=0;i<response.length();i++){
            entry = response.getJSONObject(i);
            if (entry != null){
              // Rows for types 722, 725 and 726 also carry tv_id, passed as the first constructor
              // argument, and loadPage pages these types by getTvId. All other rows use the
              // constructor without it.
              if(type == 722 || type == 725 || type == 726)
                    mEntries.add(new FlipEntry(entry.getString("tv_id")
                        , entry.getString("uid")
                        , entry.getString("username")
                        , entry.getString("id")
                        , entry.getString("name")
                        , entry.getString("count")
                        , entry.getString("commentCount")
                        , entry.getString("videourl")
                        , entry.getString("snapshoturl")
                        , entry.getString("url")
                        , entry.getString("user_photo_url")
                        , entry.getString("createtime")
                        , entry.getString("content")
                        , entry.getString("like")
                        , entry.getString("favorite")
                        ));
              else
                    mEntries.add(new FlipEntry(entry.getString("uid")
                        , entry.getString("username")
                        , entry.getString("id")
                        , entry.getString("name")
                        , entry.getString("count")
                        , entry.getString("commentCount")
                        , entry.getString("videourl")
                        , entry.getString("snapshoturl")
                        , entry.getString("url")
                        , entry.getString("user_photo_url")
                        , entry.getString("createtime")
                        , entry.getString("content")
                        , entry.getString("like")
                        , entry.getString("favorite")
                        ));
            }
          }
          
          // A missing key throws JSONException, which ends the loop and skips this refresh; rows
          // added before it stay in mEntries.
          mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
        }
        
        // The dialog is dismissed after every response, whether or not parsing succeeded.
        loadingbox.dismiss();
      }
    };
  }
  
  private Response.ErrorListener createMyReqErrorListener() {
    return new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        // An error dismisses the dialog but leaves mHasData true, so a later resume does not
        // retry. Only failures other than ParseError show the network toast.
        loadingbox.dismiss();
        if(!(error instanceof ParseError))
          new ToastBox(mContext, R.string.msg_error_network, true);
      }
      
    };
  }

  /**
   * loading starts true and clears only when the list grows past previousTotal, so one page is
   * requested at a time and a page that adds no rows stops paging. The reset at the end lets
   * paging resume after the row count drops.
   */
  public class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    public boolean loading = true;

    public EndlessScrollListener() {
    }

    public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
      if(loading)
     {
            if(totalItemCount>previousTotal)
            {
                    loading=false;
                    previousTotal=totalItemCount;
                    currentPage++;//之前页数
            }
            
     }
     // For example, with 24 rows, 10 visible and the first visible row at 10: 24 - 10 = 14, which
     // is <= 10 + 5, so the next page is requested and loading stays set until the count rises.
     if(!loading&&(totalItemCount-visibleItemCount)<=(firstVisibleItem+visibleThreshold))
     {
     loadPage(false);
     loading=true;
     }
            // the list shrank back to a single page, so start counting again
            if(totalItemCount<=12&&previousTotal>totalItemCount){
              // For example, if previousTotal is 36 and the list is back at 12 rows, previousTotal
              // becomes 0. The next onScroll then sees 12 > 0 and clears loading.
              previousTotal = 0;
            }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    
    /**
     * currentPage counts how many times the list has grown; nothing in this class reads it.
     */
    public int getCurrentPage() {
            return currentPage;
    }

  }
}
