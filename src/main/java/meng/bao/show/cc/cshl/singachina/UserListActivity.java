/*
 * Shows a paged list of users fetched from the server and opens a user's info screen when a row is
 * tapped. onCreate reads the list type and either a uid or a search key from the intent extras,
 * sets the title, and wires an adapter over mEntries plus a scroll listener. onResume triggers the
 * first loadPage and EndlessScrollListener triggers the later ones. Each loadPage asks for 12
 * users starting from the id of the last entry held, and the Volley success listener appends the
 * results to mEntries and refreshes the adapter.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.GActivity;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.adapter.UserListAdapter;
import meng.bao.show.cc.cshl.singachina.dat.UserEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListActivity extends GActivity {
  private ListView lv_user;
  private Dialog loadingbox;
  private UserListAdapter UAdapter;
  /**
   * uid defaults to "0" and key to "" so both fields are still sent in the request body for the
   * type whose branch in onCreate leaves them unset.
   */
  private String uid = "0";
  private String key = "";
  
  /**
   * The adapter is built on this list, and loadPage reads its last element's id to choose the next
   * start_id, so entries must stay in the order the server returned them.
   */
  private ArrayList<UserEntry> mEntries = new ArrayList<UserEntry>();
  /**
   * mHasData turns true once any response arrives, and mInError turns true once any request fails;
   * onResume starts the first load only while both are false.
   */
  private boolean mHasData = false;
  private boolean mInError = false;
  /**
   * type comes from the "type" extra, which is 0 if absent. Only 520, 521 and 522 set a title, an
   * id or key, and a request type; any other value sends no "type" field.
   */
  private int type;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_userlist);
    loadingbox = Loadingbox.createLoadingImage(this);
    
    Bundle extras = getIntent().getExtras();
    // With no extras nothing below runs: the list, adapter and listeners stay unset and the
    // loading dialog is not shown.
    if(extras != null){
      type = extras.getInt("type");
      ActionBar ab = getActionBar();
      switch(type){
      case 520:
        ab.setTitle(R.string.title_activity_userlist_follow);
        uid = extras.getString("uid");
        break;
      case 521:
        ab.setTitle(R.string.title_activity_userlist_follower);
        uid = extras.getString("uid");
        break;
      case 522:
        key = extras.getString("key");
        ab.setTitle(getResources().getString(R.string.title_activity_videolist_search) + " " + key);
        break;
      }
      
      //init user listview
      MyVolley.init(this);
      lv_user = (ListView) findViewById(R.id.list_userlist_users);
      UAdapter = new UserListAdapter(this, 0, mEntries, MyVolley.getImageLoader());
      lv_user.setAdapter(UAdapter);
      lv_user.setOnScrollListener(new EndlessScrollListener());
      
      lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
          // The tapped row's entry supplies the uid, nickname and photo URL that the info screen
          // receives as extras.
          UserEntry pe = (UserEntry) parent.getItemAtPosition(position);
          Intent intent = new Intent(UserListActivity.this, UserInfoActivity.class);
          intent.putExtra("uid", pe.getUid());
          intent.putExtra("uname", pe.getNickname());
          intent.putExtra("uphoto", pe.getPhotoUrl());
          startActivityForResult(intent, 1);
          ViewCtrl.transition(UserListActivity.this);
        }
      });
      // The dialog stays up until a request's success or error listener dismisses it.
      loadingbox.show();
    }    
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
  
  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    
    // The first page is requested here rather than in onCreate. It is not requested again on later
    // resumes once data has arrived or a request has failed.
    if (!mHasData && !mInError) loadPage();
  }
  
  private void loadPage() {
    RequestQueue queue = MyVolley.getRequestQueue();
    String startId = "0";
    
    // start_id is "0" for the first page; after that it is the id of the last user held, so
    // entries ending with id "57" send start_id "57".
    if(mEntries.size()>0)
      startId = mEntries.get(mEntries.size()-1).getId();
    
    NetworkComm nc = new NetworkComm(this);
    nc.setAction("getuser");
    
    JSONObject jsonObject = new JSONObject();
    try {
      switch(type){
      case 520:
        jsonObject.put("type", "follow");
        break;
      case 521:
        jsonObject.put("type", "follower");
        break;
      case 522:
        jsonObject.put("type", "search");
        break;
      }
      
      jsonObject.put("uid", uid);
      jsonObject.put("key", key);
      jsonObject.put("results_page_size", 12);
      jsonObject.put("start_id", startId);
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
        // This is set before parsing, so even an empty or malformed response stops onResume from
        // loading again.
        mHasData = true;
        try {
          JSONObject entry;
          
          // Each array element becomes one UserEntry built from id, uid, username, user_photo_url
          // and following. A missing key throws JSONException, which ends the loop and skips the
          // refresh and dismissal below, while rows already added stay in mEntries.
          for(int i=0;i<response.length();i++){
            entry = response.getJSONObject(i);
            if (entry != null){
                mEntries.add(new UserEntry(entry.getString("id")
                    , entry.getString("uid")
                    , entry.getString("username")
                    , entry.getString("user_photo_url")
                    , entry.getString("following")
                    ));
            }
          }
          
          UAdapter.notifyDataSetChanged();
          
          if(loadingbox.isShowing())
            loadingbox.dismiss();
        } catch (JSONException e) {
        }        
      }
    };
  }
  
  private Response.ErrorListener createMyReqErrorListener() {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        mInError = true;
        if(loadingbox.isShowing())
          loadingbox.dismiss();
        
        // A ParseError, such as a body that is not a JSON array, is dropped silently; only other
        // failures show the network toast.
        if(!(error instanceof ParseError))
          new ToastBox(UserListActivity.this, R.string.msg_error_network, true);
      }
    };
  }
  
  /**
   * loading starts true and clears only when totalItemCount grows past previousTotal. Because of
   * this, only one page is requested at a time, and a page that adds no rows stops further paging.
   */
  public class EndlessScrollListener implements AbsListView.OnScrollListener {
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    
    public EndlessScrollListener() {}
    public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      if (loading) {
        if (totalItemCount > previousTotal) {
          loading = false;
          previousTotal = totalItemCount;
          currentPage++;
        }
      }
      // A request fires when the rows below the visible window are at most visibleThreshold. For
      // example, with 12 rows, 8 visible and the first visible row at 0: 12 - 8 = 4, which is <= 0
      // + 5, so the second page is requested at once.
      if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
        loadPage();
        loading = true;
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
