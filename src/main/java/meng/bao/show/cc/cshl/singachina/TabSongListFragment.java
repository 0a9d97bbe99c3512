/*
 * Shows the songs of one list type, chosen by the "type" argument, in a list with a header themed
 * for that type. onCreate reads the type, and onActivityCreated wires the list to an adapter over
 * mEntries, sets the theme and starts one load unless data is already there. loadPage sends a
 * Volley request for the "songlist" action. The success listener keeps only the songs whose type
 * field includes this fragment's type, numbers them, appends them to mEntries and refreshes the
 * adapter. When the fragment pauses, the adapter's music is paused.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.action.DeleteFlip;
import meng.bao.show.cc.cshl.singachina.adapter.SongListArrayAdapter;
import meng.bao.show.cc.cshl.singachina.dat.SongEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabSongListFragment extends Fragment {

	private Context mContext;
	private Dialog dialog_download;
	private ListView mLvPicasa;
	private int uid, type;
	private DeleteFlip df;
	
	private SongListArrayAdapter mAdapter;
	private HomeActivity mActivity;
	
	private boolean mHasData = false;
	private boolean mInError = false;
	private ArrayList<SongEntry> mEntries = new ArrayList<SongEntry>();
	private boolean first_load = true;
	
	private String last_home_url;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		// A missing "type" key reads as 0, which selects the first theme and filters for type 0.
		type = b.getInt("type");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mActivity = (HomeActivity) getActivity();
		mContext = mActivity;
		MyVolley.init(mContext);

		mLvPicasa = (ListView) getView().findViewById(R.id.listview_fliplist);
		// The adapter is given mEntries; the success listener adds to this same list and then
		// calls notifyDataSetChanged so the rows appear.
		mAdapter = new SongListArrayAdapter(mActivity, mContext, 0, mEntries, MyVolley.getImageLoader());
		mLvPicasa.setAdapter(mAdapter);
		
		mLvPicasa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					android.view.View v, int position, long id) {
				SongEntry selected = (SongEntry) parent.getItemAtPosition(position);
			}
		});

		RelativeLayout sl_mainbox = (RelativeLayout)getView().findViewById(R.id.sl_mainbox);
		ImageView sl_title = (ImageView)getView().findViewById(R.id.sl_title);
		Button sl_btn_back = (Button)getView().findViewById(R.id.sl_btn_back);
		
		// Types 0 to 2 each pick a background, title image and back button; any other value keeps
		// the layout's defaults.
		switch(type){
		case 0:
			sl_mainbox.setBackgroundResource(R.drawable.scnp_megl_bg_main);
			sl_title.setImageResource(R.drawable.scnp_megl_bg_title);
			sl_btn_back.setBackgroundResource(R.drawable.m_scnp_megl_btn_back);
			break;
		case 1:
			sl_mainbox.setBackgroundResource(R.drawable.scnp_mwdl_bg_main);
			sl_title.setImageResource(R.drawable.scnp_mwdl_bg_title);
			sl_btn_back.setBackgroundResource(R.drawable.m_scnp_mwdl_btn_back);
			break;
		case 2:
			sl_mainbox.setBackgroundResource(R.drawable.scnp_myyl_bg_main);
			sl_title.setImageResource(R.drawable.scnp_myyl_bg_title);
			sl_btn_back.setBackgroundResource(R.drawable.m_scnp_myyl_btn_back);
			break;
		}
		
		sl_btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mActivity.back(false);
				mActivity.onBackPressed();
			}
		});
		
		// The request is sent only when neither flag is set, so rebuilding the view after a
		// successful load neither repeats the request nor adds the same songs twice.
		if(mHasData || mInError) {
			
		} else {
			loadPage(false);
		}    
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    	
		return inflater.inflate(R.layout.tab_songlist,container,false);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		MobclickAgent.onPageStart("TabMengGCSongList");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Stops playback started from the list when the fragment leaves the foreground.
		mAdapter.music_pause();
		
		MobclickAgent.onPageEnd("TabMengGCSongList");
	}
	
	private void loadPage(boolean refresh) {
		RequestQueue queue = MyVolley.getRequestQueue();
		
		NetworkComm nc = new NetworkComm(mContext);
		nc.setAction("songlist");
					
		JsonArrayRequest myReq = new JsonArrayRequest(
	    		nc.generate(),
	    		createMyReqSuccessListener(),
	    		createMyReqErrorListener());
	
	  queue.add(myReq);
	}
	
	private Response.Listener<JSONArray> createMyReqSuccessListener() {
		return new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
        	try {
        		// i walks the whole response, while j counts only the kept songs, so the numbers
        		// shown run from 1 without gaps.
        		int arycount = response.length();
        		
        		int j = 0;
        		
        		for(int i = 0; i < arycount; i++) {
        			JSONObject entry = response.getJSONObject(i);
        		
					if (entry != null) {
						// "type" holds the list types a song belongs to, separated by '|'
						String typeField = entry.getString("type");
						
						// The bar is escaped because split takes a regex; "0|2" gives ["0","2"].
						// Matching whole values means "12" does not match type 1.
						String types[] = typeField.split("\\|");
						
						if(Arrays.asList(types).contains(String.valueOf(type))){
							mEntries.add(
			        				new SongEntry(
			        						String.valueOf(j + 1),
			        						type,
			        						entry.getString("id"),
			        						entry.getString("name"),
			        						entry.getString("author"),
			        						entry.getString("sort"),
			        						entry.getString("isfree"),
			        						entry.getString("version")));
							j++;
						}
					}
        		}
        		
        		// The adapter is notified once, after the loop. If a field is missing, getString
        		// throws and the catch ends parsing: songs added before that stay in mEntries, but
        		// no notify is sent and mHasData stays false.
        		mAdapter.notifyDataSetChanged();
        		mHasData = true;
        		
			} catch (JSONException e) {
			}
			
        }
    };
  }

	private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A ParseError shows no toast; any other error shows the network error message.
                if (!(error instanceof ParseError)) {
                	new ToastBox(mContext, R.string.msg_error_network, true);
                }
            }
        };
    }
    
}
