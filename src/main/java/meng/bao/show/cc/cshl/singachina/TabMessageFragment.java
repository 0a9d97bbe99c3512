/*
 * Shows the user's chat conversations under a header row and polls the server for the whole list
 * every five seconds while the fragment is resumed. onActivityCreated shows a loading box and
 * sends the first request; onResume and onPause start and stop a self-reposting Runnable on a
 * Handler. Each successful reply rebuilds mEntries, which ChatAdapter shares, naming the other
 * party of each conversation relative to the stored uid. Tapping a row opens ChatActivity for that
 * party, and two buttons open LikeAndCommentsListActivity with different type codes.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.Random;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.adapter.ChatAdapter;
import meng.bao.show.cc.cshl.singachina.dat.ChatEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMessageFragment extends Fragment {

	private HomeActivity mActivity;
	private ListView lv;
	private ArrayList<ChatEntry> mEntries = new ArrayList<ChatEntry>();
	private ChatAdapter ChatAdapter; // 聊天列表适配器

	private Context mContext;
	private Dialog loadingbox;

	/**
	 * Stored user id, 0 when absent; read once here and used to tell sender from recipient in each
	 * chat row.
	 */
	private int myuid;
	private Random rand;

	/**
	 * These are fields, so a row whose msg_from and msg_to both differ from myuid reuses the
	 * previous row's values, which also carry over between polls.
	 */
	private String user_id = "", user_name = "";

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_message, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActivity = (HomeActivity) getActivity();
		mContext = mActivity;

		loadingbox = Loadingbox.createLoadingImage(mContext);

		rand = new Random();

		myuid = SharedPrefsUtil.getValue(mContext, "uid", 0);

		MyVolley.init(mContext);
		lv = (ListView) getView().findViewById(R.id.chatlist_listview);
		ChatAdapter = new ChatAdapter(mContext, 0, mEntries,
				MyVolley.getImageLoader());
		// The header takes list position 0, so item positions run one higher than mEntries
		// indexes.
		lv.addHeaderView(LayoutInflater.from(mContext)
				.inflate(R.layout.header_chatlist, null, false));

		lv.setAdapter(ChatAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent,
					View v,
					int position,
					long id) {

				// Header taps are ignored; for other rows getItemAtPosition accounts for the
				// header offset.
				if (position < lv.getHeaderViewsCount()) {
					return;
				}

				((TextView) v.findViewById(R.id.item_chatlist_newmsg))
						.setVisibility(View.INVISIBLE);

				ChatEntry pe = (ChatEntry) parent.getItemAtPosition(position);

				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("uid", pe.getUid());
				intent.putExtra("uname", pe.getUname());
				intent.putExtra("uphoto", pe.getUphoto());
				mActivity.startActivityForResult(intent, 1);
				ViewCtrl.transition(mActivity);

			}

		});

		// The loading box is shown before the first load. The first response or error dismisses
		// it (see below).
		loadingbox.show();

		loadPage();

		Button btn_comment = (Button) getView().findViewById(
				R.id.msg_btn_comments);
		Button btn_like = (Button) getView().findViewById(R.id.msg_btn_like);
		btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						LikeAndCommentsListActivity.class);
				// The two buttons open the same activity and differ only in this type value, 730
				// here and 731 below.
				intent.putExtra("type", 730);
				mActivity.startActivityForResult(intent, 1);
				ViewCtrl.transition(mActivity);
			}
		});
		btn_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						LikeAndCommentsListActivity.class);
				intent.putExtra("type", 731);
				mActivity.startActivityForResult(intent, 1);
				ViewCtrl.transition(mActivity);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// The first poll comes 5 seconds after resuming; the request in onActivityCreated covers
		// the initial display.
		handler.postDelayed(runnable, 5000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the callback breaks the chain of reposts, so no polls run while paused.
		handler.removeCallbacks(runnable);
	}

	private Handler handler = new Handler();

	// 每5秒刷新一次聊天列表
	private Runnable runnable = new Runnable() {

		public void run() {

			loadPage();

			// Reposts itself after each run, so polling continues until onPause removes it.
			handler.postDelayed(this, 5000);
		}
	};

	private void loadPage() {
		RequestQueue queue = MyVolley.getRequestQueue();
		NetworkComm nc = new NetworkComm(mContext);
		nc.setAction("message");
		JSONObject jsonObject = new JSONObject();
		try {
			// Only m=chat_list is sent, with no paging, so each poll returns the full conversation
			// list.
			jsonObject.put("m", "chat_list");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		nc.setData(jsonObject);
		System.out.println(nc.generate(true));

		JsonArrayRequest myReq = new JsonArrayRequest(nc.generate(true),
				createMyReqSuccessListener(),
				createMyReqErrorListener());
		queue.add(myReq);

	}

	private Response.Listener<JSONArray> createMyReqSuccessListener() {

		return new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {

				try {
					int arycount = response.length();
					int size = mEntries.size();
					// Each poll replaces the whole list.
					mEntries.clear();
					for (int i = 0; i < arycount; i++) {

						JSONObject entry = response.getJSONObject(i);

						if (entry != null) {
							// 取对方的用户信息
							if (Integer.parseInt(entry
									.getString("msg_from")) == myuid) {
								user_id = entry.getString("msg_to");
								user_name = entry.getString("to_uname");
							}
							if (Integer.parseInt(entry
									.getString("msg_to")) == myuid) {
								user_id = entry.getString("msg_from");
								user_name = entry.getString("from_uname");
							}
							// The photo URL is built from the other party's id.
							mEntries.add(new ChatEntry(entry.getString("id"),
									user_id,
									user_name,
									"https://media.example/files/" + user_id
											+ "/photo.jpg",
									entry.getString("total"),
									entry.getString("msg_text"),
									entry.getString("datetime"))
							);

						}

					}
					// Any response dismisses the box if it is still showing.
					if (loadingbox.isShowing()) {
						loadingbox.dismiss();
					}
					ChatAdapter.notifyDataSetChanged();
				}
				catch (JSONException e) {
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// An error only dismisses the loading box. The list keeps its last contents until
				// a later poll succeeds.
				if (loadingbox.isShowing()) {
					loadingbox.dismiss();
				}
				if (!(error instanceof ParseError)) {

				}
			}
		};
	}

}
