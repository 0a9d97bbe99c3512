/*
 * Shows a slide pager of recommended organizations and a grid of organizations, both filled from
 * network requests made through Http. The slides are first drawn from JSON cached in shared
 * preferences under "orglist_tj". requestOrgListTj then replaces them and stores the fresh
 * response for the next start. A Timer advances the pager every 3000 ms, the left and right
 * buttons move it by hand, and all three share page and slidecount. Tapping a grid item requests
 * that organization's details and opens OrgDetailActivity with the JSON response.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Organization;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.SlideShowData;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.singachina.adapter.GridViewAdapter;
import meng.bao.show.cc.cshl.singachina.adapter.OrgListTjAdapter;
import meng.bao.show.cc.cshl.singachina.widget.MyGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabXiaoMZFragment extends Fragment {
	private Context mContext = null;
	private HomeActivity mActivity = null;

	private Button btn_reg = null;
	private Button btn_login = null;

	private ViewPager mViewPager;
	private OrgListTjAdapter mSAdapter = null;
	private Timer timer;
	private MyGridView gridView;
	private GridViewAdapter adapter;

	List<String> list;
	private View container_login = null;
	private Dialog loadingbox = null;
	private Dialog login_mobile_dialog = null;
	private Dialog reg_mobile_dialog = null;
	private int uid;

	/**
	 * Number of slides in the latest recommended list; it stays 0 until the first response
	 * arrives, and the timer and buttons wrap against it.
	 */
	private int slidecount = 0;
	/**
	 * Index of the next slide to show, shared by RemindTask and both arrow buttons.
	 */
	private int page = 0;
	private SoundPool sp = null;
	private int music = 0;
	private ImageButton btn_left = null;
	private ImageButton btn_right = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (HomeActivity) getActivity();
		mContext = mActivity;
		mViewPager = (ViewPager) getView().findViewById(R.id.pager1);

		// With the empty-array default, nothing cached means the pager has no adapter until the
		// network response sets one.
		JSONArray tjList = SharedPrefsUtil.getValue(mContext, "orglist_tj", new JSONArray());
		if (tjList.length() > 0) {
			// 从xml缓存中初始化图片数据
			list = SlideShowData.getOrgShowDat(tjList, "orglist_tj");
			if (list != null && list.size() > 0) {
				mSAdapter = new OrgListTjAdapter(mContext, list, MyVolley.getImageLoader());
				mViewPager.setAdapter(mSAdapter);
			}
		}

		requestOrgListTj();

		// This local list hides the field of the same name and is the very instance handed to
		// GridViewAdapter below, so organizations added in the response listener appear after
		// notifyDataSetChanged.
		final List<Organization> list = new ArrayList<Organization>();
		Response.Listener<JSONArray> response = new  Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				try {
					JSONArray arr = new JSONArray(response.toString());
					for(int i=0;i<arr.length();i++){
						JSONObject temp = (JSONObject) arr.get(i);
						Organization organization = new Organization();
						organization.setName(temp.getString("name"));
						organization.setAddress(temp.getString("addr"));
						organization.setId(temp.getString("id"));
						organization.setImgUrl(temp.getString("image"));

						organization.setLatitude(temp.getString("latitude"));
						organization.setLongitude(temp.getString("longitude"));

						double lat = Double.parseDouble(organization.getLatitude());
						double lng = Double.parseDouble(organization.getLongitude());
						Log.d("orglist", "lat:" + lat + " lng:" + lng);
						
						list.add(organization);
					}
					//刷新adapter
					if (adapter!=null){
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Map<String, String> params = new HashMap<String, String>();
		// Names of the parameters, passed to Http together with the map of their values.
		final List<String> pkeys = new ArrayList<String>();
		pkeys.add("lng1");
		pkeys.add("lat1");
		params.put("lng1", "1");
		params.put("lat1", "1");
		Http http = new Http(mContext,response,params,pkeys);
		http.doRequest(1);

		gridView = (MyGridView) mActivity.findViewById(R.id.gridview);
		adapter = new GridViewAdapter(mContext,list, gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter != null) {
					Organization temp = (Organization) adapter.getItem(position);
					Response.Listener<JSONArray> responseOrg = new  Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							Intent intent = new Intent(mContext, OrgDetailActivity.class);
							intent.putExtra("orgdetails", response.toString());
							startActivity(intent);
						}
					};
					Map<String, String> detailPrm = new HashMap<String, String>();
					List<String> detailkeys = new ArrayList<String>();
					detailkeys.add("o_id");
					detailPrm.put("o_id", temp.getId());
					// Request type 3 carries the tapped item's o_id; its JSON response becomes the
					// "orgdetails" extra for OrgDetailActivity.
					new Http(mContext,responseOrg, detailPrm, detailkeys).doRequest(3);
				}
			}
		});

		// Allows up to 10 simultaneous streams on the system stream; load returns the sound id
		// that play uses below.
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music = sp.load(mContext, R.raw.click, 1);

		btn_left = (ImageButton) getView().findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays the click at full volume on both channels, priority 0, no loop, normal
				// rate.
				sp.play(music, 1, 1, 0, 0, 1);
				page--;
				if (page < 0) {
					page = slidecount;
				}
				mViewPager.setCurrentItem(page);
			}
		});
		btn_right = (ImageButton) getView().findViewById(R.id.btn_right);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.play(music, 1, 1, 0, 0, 1);
				page++;
				// Wraps forward to the first slide; with slidecount 3, page 2 becomes 3 and is
				// reset to 0.
				if (page >= slidecount) {
					page = 0;
				}
				mViewPager.setCurrentItem(page);
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_jigou, container, false);
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("TabXiaoMZ");
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("TabXiaoMZ");
	}
	@Override
	public void onDestroyView() {
		// Cancelling stops RemindTask from posting to a destroyed view, and clearing it lets
		// requestOrgListTj start a new timer for the next view.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroyView();
	}
	/**
	 * 请求和刷新推荐列表
	 */
	private void requestOrgListTj() {

		Response.Listener<JSONArray> response_tj = new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				Log.d("orglist_tj", response.toString());
				list = SlideShowData.getOrgShowDat(response, "orglist_tj");
				// The raw response stored here is what onActivityCreated reads on the next start.
				SharedPrefsUtil.putValue(mContext, "orglist_tj", response);
				if (mSAdapter == null) {
					mSAdapter = new OrgListTjAdapter(mContext, list, MyVolley.getImageLoader());
					mViewPager.setAdapter(mSAdapter);
				} else {
					mSAdapter = new OrgListTjAdapter(mContext, list, MyVolley.getImageLoader());
					mViewPager.setAdapter(mSAdapter);
				}
				// Set after the new adapter so the timer and buttons wrap at the new list size.
				slidecount = list.size();
				// Created once per view, so later responses do not stack extra tasks; first tick is
				// immediate, then every 3000 ms.
				if (timer == null) {
					timer = new Timer();
					timer.scheduleAtFixedRate(new RemindTask(), 0, 3000);
				}
			}
		};
		Http http = new Http(mContext,response_tj,null,null);
		//用2 表示请求推荐列表
		http.doRequest(2);
	}
	/**
	 * Runs on the Timer's own thread and posts each step to the UI thread, where the ViewPager
	 * must be changed.
	 */
	class RemindTask extends TimerTask {
		public void run() {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// Shows page, then advances it; with slidecount 3 the ticks show 0, 1, 2, then
					// page 3 wraps back to 0.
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
