/*
 * Shows a paged grid of videos, either for a list type or for a search key taken from the
 * arguments. onResume starts the first load, and after that EndlessScrollListener calls loadPage
 * when the grid nears its end. Each request continues after the last video in mEntries, and the
 * success listener appends FlipEntry objects to that list, which the adapter displays. Tapping a
 * video opens VideoInfoActivity with the entry's fields. A long press opens a menu to report the
 * video or, for the signed-in owner, to delete it after confirmation. While the fragment is set
 * up, the activity's tab bar is hidden.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.action.DeleteFlip;
import meng.bao.show.cc.cshl.singachina.adapter.MengXTListArrayAdapter;
import meng.bao.show.cc.cshl.singachina.dat.FlipEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabVideoListFragment extends Fragment {

	private Context mContext;
	private GridView mLvPicasa;
	private int uid;
	private DeleteFlip df;
	private String listtype;
	private int type;
	private MengXTListArrayAdapter mAdapter;
	private ViewPager mViewPager;
	private HomeActivity mActivity;
	private RadioGroup rg;
	private Bundle bundle;
	private String pagetitle;
	
	private boolean mHasData = false;
	private boolean mInError = false;
	private ArrayList<FlipEntry> mEntries = new ArrayList<FlipEntry>();
	private boolean first_load = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is kept because loadPage reads the search "key" from it later. listtype must
		// not be null, since loadPage calls equals on it.
		bundle = getArguments();
		type = bundle.getInt("type");
		listtype = bundle.getString("listtype");
		pagetitle = bundle.getString("pagetitle");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mActivity = (HomeActivity) getActivity();
		mContext = mActivity;
		MyVolley.init(mContext);

		Button btn_back = (Button)getView().findViewById(R.id.btn_back);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mActivity.back(false);
				mActivity.onBackPressed();
			}
		});
		
		// The radio group belongs to the activity's layout, not to this fragment's view.
		rg = (RadioGroup)mActivity.findViewById(R.id.tabs_rg);
        
        rg.setVisibility(View.INVISIBLE);
		
		mLvPicasa = (GridView) getView().findViewById(R.id.listview_fliplist);
		mAdapter = new MengXTListArrayAdapter(mContext, 0, mEntries, MyVolley.getImageLoader());
		mLvPicasa.setAdapter(mAdapter);
	
		// This listener is the only thing that requests pages after the first one.
		mLvPicasa.setOnScrollListener(new EndlessScrollListener());
		
		mLvPicasa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					android.view.View v, int position, long id) {
				FlipEntry pe = (FlipEntry) parent.getItemAtPosition(position);
				
				loadteach(pe);
			}
		});

		// The stored uid defaults to 0 and is compared with each video's owner in
		// onCreateContextMenu.
		uid = SharedPrefsUtil.getValue(mContext, "uid", 0);
		df = new DeleteFlip(mContext);
	    
		registerForContextMenu(mLvPicasa);
	    
		TextView sl_title = (TextView)getView().findViewById(R.id.sl_title);
		
		sl_title.setText(pagetitle);
		
		// Types 0 to 3 each pick a title background colour; other values keep the layout's
		// default.
		switch(type){
			case 0:
				sl_title.setBackgroundResource(R.drawable.scnp_main_home_bg_title_blue);
				break;
			case 1:
				sl_title.setBackgroundResource(R.drawable.scnp_main_home_bg_title_green);
				break;
			case 2:
				sl_title.setBackgroundResource(R.drawable.scnp_main_home_bg_title_purple);
				break;
			case 3:
				sl_title.setBackgroundResource(R.drawable.scnp_main_home_bg_title_pink);
				break;
		}
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        mActivity.getMenuInflater().inflate(R.menu.menu_flip_more, menu);
        
        menu.setHeaderTitle(R.string.menu_title_more);
        
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// info.position indexes mEntries directly, because the adapter shows that list. An owner
		// id that is not numeric throws NumberFormatException here.
		int video_uid = Integer.parseInt(mEntries.get(info.position).getUid());
		
		// Only the owner of a video may delete it
		if(video_uid == uid){
			menu.findItem(R.id.menu_btn_deleteflip).setVisible(true);
		}else{
			menu.findItem(R.id.menu_btn_deleteflip).setVisible(false);
		}
		
    }
	
	@Override
    public boolean onContextItemSelected(final MenuItem item)
    {
		boolean res = false;
		
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();		
		final String vid = mEntries.get(info.position).getVideoId();

		switch (item.getItemId())
		{
		case R.id.menu_btn_deleteflip:
			// Nothing is deleted until the dialog is confirmed. The entry removed is the one at
			// the position captured when the menu opened.
			new Msgbox(mContext, R.string.msg_confirm_delete_flip, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					df.delete(vid);
					mEntries.remove(info.position);
           		 	mAdapter.notifyDataSetChanged();
				}
				
			}, true);
			
			res = true;
			break;
		case R.id.menu_btn_report:
			Intent intent = new Intent(mActivity, WebActionActivity.class);
			intent.putExtra("webaction", 902);
			intent.putExtra("videoid", vid);
			// The same number, 902, is passed both as the "webaction" extra and as the request
			// code.
			startActivityForResult(intent, 902);
			
			ViewCtrl.transition(mActivity);
			res = true;
			break;
		default:
			res = super.onContextItemSelected(item);
			break;
		}

		return res;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    	
		return inflater.inflate(R.layout.tab_videolist,container,false);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		MobclickAgent.onPageStart("TabVideoList");
		
		// Only the first page loads from here. Once mHasData is set, later pages come only from
		// the scroll listener.
		if(mHasData || mInError) {
			
		} else {
		    loadPage(false);
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("TabVideoList");
	}
	
	private void loadPage(boolean refresh) {
		RequestQueue queue = MyVolley.getRequestQueue();
		
		String startId = "0";
		
		// Continue after the last loaded video unless refreshing
		if (!refresh && mEntries.size() > 0) {
			// With entries whose last video id is "57", the next request asks for start_id "57". A
			// refresh sends "0" but does not clear mEntries here.
			startId = mEntries.get(mEntries.size() - 1).getVideoId();
		}
		
		// The random "r" value, from 0 to 99999998, makes the URL differ between requests for the
		// same page.
		Random rand = new Random();
		
		NetworkComm nc = new NetworkComm(mContext);
		JSONObject jsonObject = new JSONObject();
		
		// Both branches ask for pages of 12. A search also sends type 724 and the key from the
		// arguments, while a list request sends the list type with typeid 0.
		if(listtype.equals("search")){
			nc.setAction("getvideo");
			
			try {
				jsonObject.put("type", 724);
				jsonObject.put("search", bundle.getString("key"));
				jsonObject.put("results_page_size", 12);
				jsonObject.put("start_id", startId);
				jsonObject.put("r", rand.nextInt(99999999));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			nc.setAction("videolist");
			
			try {
				jsonObject.put("listtype", listtype);
				jsonObject.put("typeid", 0);
				
				jsonObject.put("results_page_size", 12);
				jsonObject.put("start_id", startId);
				jsonObject.put("r", rand.nextInt(99999999));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		nc.setData(jsonObject);	

		System.out.println(nc.generate(true));
		
		JsonArrayRequest myReq = new JsonArrayRequest(
	    		nc.generate(true),
	    		createMyReqSuccessListener(),
	    		createMyReqErrorListener());
	
	  queue.add(myReq);
	}
	
	private Response.Listener<JSONArray> createMyReqSuccessListener() {
		return new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
        	// mHasData is set before parsing, so even a response that fails to parse stops
        	// onResume from requesting the first page again.
        	mHasData = true;
        	try {
        		int arycount = response.length();
        		for(int i = 0; i < arycount; i++) {
        			JSONObject entry = response.getJSONObject(i);
        			if (entry != null) {
        				mEntries.add(
	        				new FlipEntry(
	    							entry.getString("songid"),
	    							entry.getString("uid"),
	    							entry.getString("username"),
	    							entry.getString("id"),
	    							entry.getString("name"),
	    							entry.getString("count"),
	    							entry.getString("commentCount"),
	    							entry.getString("videourl"),
	    							entry.getString("snapshoturl"),
	    							entry.getString("url"),
	    							entry.getString("user_photo_url"),
	    							entry.getString("createtime"),
						       	    entry.getString("content"),
						       	    entry.getString("like"),
						       	    entry.getString("favorite"),
						       	    entry.getString("likecount"),
	         						null,
	         						null)
        				);
        			}
        		}
            	
            	// The adapter is notified only after the whole array has been parsed. A
            	// JSONException skips the notify, though entries added before it stay in mEntries.
            	mAdapter.notifyDataSetChanged();
        	} catch (JSONException e) {
        		System.out.println(e.toString());
        	}
        	
        }
    };
  }

	private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!(error instanceof ParseError)) {
                	new ToastBox(mContext, R.string.msg_error_network, true);
                }
            }
        };
    }
    
	public class TeachListener implements Response.Listener<String> {
		
		FlipEntry mfe;
		
		public TeachListener(FlipEntry fe) {
			mfe = fe;
		}

		@Override
		public void onResponse(String s) {
		}
    }

	private void loadteach(FlipEntry pe){
		// The activity starts VideoInfoActivity with request code 1, so the result goes to the
		// activity's onActivityResult and not to this fragment's.
		Intent intent = new Intent((Activity) mContext, VideoInfoActivity.class);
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
	    intent.putExtra("likecount", pe.getLikeCount());
	    intent.putExtra("songid", pe.getSongId());
			
		((Activity) mContext).startActivityForResult(intent,1);
	}
    
    // Loads the next page when the grid is scrolled near its end
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
	    /**
	     * The number of items left below the visible ones at which the next page is requested.
	     */
	    private int visibleThreshold = 5;
	    private int currentPage = 0;
	    private int previousTotal = 0;
	    /**
	     * Starts true so that the first page, which onResume requests, is treated as an already
	     * pending load.
	     */
	    public boolean loading = true;

	    public EndlessScrollListener() {
	    }
	    public EndlessScrollListener(int visibleThreshold) {
	        this.visibleThreshold = visibleThreshold;
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	            int totalItemCount) {
	        // A larger item count than last recorded means the pending page has arrived. For
	        // example, going from 12 to 24 items clears loading and records 24.
	        if (loading && (totalItemCount > previousTotal)) {
	            loading = false;
	            previousTotal = totalItemCount;
	            currentPage++;
	        }
	        // Example: with 12 items, 6 visible and the first visible at 2, 12 - 6 = 6 ≤ 2 + 5 =
	        // 7, so the next page is requested and loading is set until the count grows.
	        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
	            System.out.println("loading scroll");
	            loadPage(false);
	            loading = true;
	        }
	        
	        // If the grid shrinks to 12 items or fewer below the recorded total, for example from
	        // 24 to 10 after deletions, the total is reset to 0 so that the next growth counts as
	        // a finished load.
	        if(totalItemCount <= 12 && previousTotal > totalItemCount){
	        	previousTotal = 0;
	        }
	    }

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    }

	    /**
	     * Counts finished loads only. The request itself takes its position from mEntries, not
	     * from this number.
	     */
	    public int getCurrentPage() {
	        return currentPage;
	    }
	}

}
