/*
 * Lists either likes (type 731) or comments (type 730), loaded page by page from the server
 * through Volley. onCreate reads the type from the extras and sets the action bar title. It then
 * wires the list and adapter in init and fetches the first page with loadPage.
 * EndlessScrollListener calls loadPage again when the list nears its end, and the success listener
 * appends parsed entries to mEntries, which the adapter shares. For comments only, a row opens a
 * context menu that can report the comment in WebActionActivity or delete it.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.action.DeleteComment;
import meng.bao.show.cc.cshl.singachina.adapter.CommentListAdapter;
import meng.bao.show.cc.cshl.singachina.dat.CommentListEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeAndCommentsListActivity extends GActivity {

	private Context mContext;
	private Activity mActivity;
	private Dialog loadingbox;
	private ListView mLvPicasa;
	private ImageLoader mImageLoader;
	private CommentListAdapter mAdapter;
	private boolean mHasData = false;
	private boolean mInError = false;
	/**
	 * Selects likes (731) or comments (730). It drives the title, the server action, the entry
	 * field mapping and whether the context menu exists.
	 */
	private int type;

	/**
	 * Backing list shared with mAdapter. The id of its last entry becomes start_id for the next
	 * page.
	 */
	private ArrayList<CommentListEntry> mEntries = new ArrayList<CommentListEntry>();
	private String query = "";
	private String uid = "";
	
	private DeleteComment dc = new DeleteComment(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentslist);
		loadingbox = Loadingbox.createLoadingImage(this);
		Bundle extras = getIntent().getExtras();
		// Without extras, finish() is requested, but the rest of onCreate still runs with type 0,
		// so no title or server action is chosen.
		if (extras != null) {
			type = extras.getInt("type");
		} else {
			finish();
		}
		final ActionBar ab = getActionBar();
		switch (type) {
		case 731:
			ab.setTitle(getResources().getString(
					R.string.title_activity_commentlist_like));
			break;
		case 730:
			ab.setTitle(getResources().getString(
					R.string.title_activity_commentlist_comment));
			break;
		default:
			break;
		}
		mActivity = this;
		mContext = this;
		init();
		loadPage();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handed = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handed = true;
			break;
		default:
			handed = super.onOptionsItemSelected(item);
		}
		return handed;
	}

	private void init() {
		mLvPicasa = (ListView) findViewById(R.id.list_commentslist_videos);
		MyVolley.init(this);
		mImageLoader = MyVolley.getImageLoader();
		mAdapter = new CommentListAdapter(mContext, 0, mEntries,
				MyVolley.getImageLoader());
		mLvPicasa.setAdapter(mAdapter);
		mLvPicasa.setOnScrollListener(new EndlessScrollListener());
		// Only the comment list gets item clicks and a context menu, so a plain tap opens the same
		// menu as a long press.
		if(type==730){
			mLvPicasa.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					openContextMenu(v);
				}			
			});
			registerForContextMenu(mLvPicasa);
		}
		// The loading box shown here is dismissed by either Volley listener once the first page
		// answers.
		loadingbox.show();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    mActivity.getMenuInflater().inflate(R.menu.menu_comment_more, menu);
	}  
	   
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	  boolean result=false;
	  final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
      // The position and comment id are captured as finals so the dialog listener can still use
      // them after this method returns.
      final String cid = mEntries.get(info.position).getTvId();
      Intent intent;
	  switch (item.getItemId()) {
	      case R.id.menu_btn_reportcomment:
	    	  intent = new Intent(mActivity, WebActionActivity.class);
			  intent.putExtra("webaction", 902);
			  intent.putExtra("commentid", cid);
			  startActivityForResult(intent, 902);
			  ViewCtrl.transition(mActivity);
			  result=true;
		      break;
	      case R.id.menu_btn_deletecomment:
	    		new Msgbox(mContext, R.string.msg_confirm_delete_comment,
	    				new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface arg0, int arg1) {
	    				dc.delete(cid);
	    				// Removal uses the captured position; pages appended in the meantime go to
	    				// the end, so they do not shift it.
	    				mEntries.remove(info.position);
	    				mAdapter.notifyDataSetChanged();
	    			}
	    		}, true);
	    		  result=true;
	    		  break;
	      default:
	      result=super.onContextItemSelected(item);
	  }
	  return result;
	}

	private void loadPage() {
		RequestQueue queue = MyVolley.getRequestQueue();
		// With an empty list the request starts from id "0". Otherwise it continues after the last
		// loaded entry's id, asking for 12 results per page.
		String startId = "0";
		JSONObject jsonObject = new JSONObject();
		if (mEntries.size() > 0) {
			startId = mEntries.get(mEntries.size() - 1).getTvId();
		}
		Random r = new Random();
		NetworkComm nc = new NetworkComm(mContext);
		switch (type) {
		case 731:
			nc.setAction("getlikelist");
			break;
		case 730:
			nc.setAction("getcommentlist");
			break;
		default:
			break;
		}
		try {
			jsonObject.put("results_page_size", 12);
			jsonObject.put("start_id", startId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nc.setData(jsonObject);
		// Prints the generated request URL to standard output before the same URL is used for the
		// JsonArrayRequest.
		System.out.println(nc.generate(true));
		JsonArrayRequest myReq = new JsonArrayRequest(nc.generate(true),
				createMyReqSuccessListener(), createMyReqErrorListener());
		queue.add(myReq);
	}

	private Response.Listener<JSONArray> createMyReqSuccessListener() {
		return new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray video) {
				// Entries are appended in response order. The two types read different keys into
				// the same constructor slots, for example "liker" versus "commenter" and
				// "datetime" versus "createtime". Likes also use a fixed string resource where
				// comments use "ocontent".
				try {
					int arycount = video.length();
					for (int i = 0; i < arycount; i++) {
						JSONObject entry = video.getJSONObject(i);
						if (entry != null) {
							switch (type) {
							case 731:
								mEntries.add(new CommentListEntry(entry
										.getString("liker"), entry
										.getString("likername"), entry
										.getString("vid"), entry
										.getString("name"), mContext
										.getResources().getString(
												R.string.text_likedthispost),
										entry.getString("snapshoturl"), entry
												.getString("user_photo_url"),
										entry.getString("datetime"), entry
												.getString("id"), entry
												.getString("uid"), entry
												.getString("video_datetime"),
										entry.getString("url"), entry
												.getString("video_username"),
										entry.getString("videourl"), entry
												.getString("count"), entry
												.getString("content"), entry
												.getString("like"), entry
												.getString("favorite"), entry
												.getString("commentCount"),
										entry.getString("uphoto")));
								break;
							case 730:
								mEntries.add(new CommentListEntry(entry
										.getString("commenter"), entry
										.getString("commentername"), entry
										.getString("articleId"), entry
										.getString("name"), entry
										.getString("ocontent"), entry
										.getString("snapshoturl"), entry
										.getString("user_photo_url"), entry
										.getString("createtime"), entry
										.getString("id"), entry
										.getString("uid"), entry
										.getString("video_datetime"), entry
										.getString("url"), entry
										.getString("video_username"), entry
										.getString("videourl"), entry
										.getString("count"), entry
										.getString("content"), entry
										.getString("like"), entry
										.getString("favorite"), entry
										.getString("commentCount"), entry
										.getString("uphoto")));
								break;
							default:
								break;
							}
						}
					}
					// A missing key throws JSONException, which stops parsing; entries added
					// before it stay in mEntries, but this notify is skipped. The loading box is
					// dismissed either way.
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
				}
				loadingbox.dismiss();
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingbox.dismiss();
				// A ParseError is passed over silently; any other Volley error also shows a
				// network error toast.
				if (!(error instanceof ParseError)) {
					new ToastBox(mContext, R.string.msg_error_network, true);
				}
			}
		};
	}

	/**
	 * Requests the next page when the user scrolls within visibleThreshold rows of the bottom. The
	 * loading flag allows only one request until the item count grows.
	 */
	public class EndlessScrollListener implements AbsListView.OnScrollListener {

		// The minimum amount of items to have below your current scroll
		// position before loading more.
		private int visibleThreshold = 5;
		// The current offset index of data you have loaded
		private int currentPage = 0;
		// The total number of items in the dataset after the last load
		private int previousTotal = 0;
		// True if we are still waiting for the last set of data to load.
		public boolean loading = true;

		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Here we detect whether the data has been successfully loaded (via
			// comparing total item count), if so we update our starting point
			// and set appropriate flags
			if (loading) {
				// Growth in totalItemCount means the last page arrived. For example, going from 0
				// to 12 items clears loading and sets previousTotal to 12.
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
					currentPage++;
				}
			}

			// With 12 items, 8 visible and first visible 0, 12 - 8 = 4 is at most 0 + 5, so the
			// next page is requested.
			if (!loading
					&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				// Near the end of the list, load more data.
				LikeAndCommentsListActivity.this.loadPage();
				loading = true;
			}
			// The list shrank back to a single page, so start counting anew
			if (totalItemCount <= 12 && previousTotal > totalItemCount) {
				// For example, a delete taking 12 rows to 11 meets both tests, so the next growth
				// check starts from zero.
				this.previousTotal = 0;
			}
		}

		// Returns the current offset the endless scroll is tracking
		public int getCurrentPage() {
			return currentPage;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume and pause to Umeng's MobclickAgent analytics, paired across onResume
		// and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
