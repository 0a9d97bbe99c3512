/*
 * Shows a grid of scenes fetched from the server in pages of 12, appending each page to one list
 * that also backs the grid's adapter. onResume starts the first fetch only while mHasData and
 * mInError are both false; later pages are requested by EndlessScrollListener as the grid nears
 * its end. Tapping a scene checks whether every page image is already in the external cache's
 * Scene folder. If so it opens CreateFlipActivity with the scene id and page count; otherwise it
 * shows the loading dialog and starts a DownloadFile task for that scene.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.GActivity;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.DownloadFile;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.net.UrlMaker;
import meng.bao.show.cc.cshl.singachina.adapter.PicasaArrayAdapter;
import meng.bao.show.cc.cshl.singachina.dat.PicasaEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneListActivity extends GActivity {

	private GridView mGvPicasa;
	private PicasaArrayAdapter mAdapter;
	private Dialog loadingbox;
	private EndlessScrollListener mScrollListener;

	private boolean mHasData = false;
	private boolean mInError = false;

	/**
	 * Shared by the adapter and loadPage: its size is the next start_index, so entries must only
	 * ever be appended, never reordered or removed.
	 */
	private ArrayList<PicasaEntry> mEntries = new ArrayList<PicasaEntry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenelist);

		// init volley
		MyVolley.init(this);
		loadingbox = Loadingbox.createLoadingDialog(this);

		mGvPicasa = (GridView) findViewById(R.id.gridview_scenelist);
		mAdapter = new PicasaArrayAdapter(this, 0, mEntries, MyVolley
				.getImageLoader());
		mGvPicasa.setAdapter(mAdapter);
		mScrollListener = new EndlessScrollListener();
		mGvPicasa.setOnScrollListener(mScrollListener);

		mGvPicasa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				PicasaEntry pe = (PicasaEntry) parent
						.getItemAtPosition(position);

				// The page count arrives as a string from the server; a non-numeric value makes
				// parseInt throw here.
				int pcount = Integer.parseInt(pe.getPageCount());
				String sceneid = pe.getSceneId();
				String dir = getExternalCacheDir() + "/Scene";
				File f;
				boolean dled = true;

				// Expects files named <sceneid>_1.jpg up to <sceneid>_<pcount>.jpg; for scene "7"
				// with 3 pages that is 7_1.jpg, 7_2.jpg, 7_3.jpg, and the first missing one ends
				// the check. With pcount 0 the loop never runs and the scene opens directly.
				for (int i = 0; i < pcount; i++) {
					f = new File(dir + "/" + sceneid + "_" + (i + 1) + ".jpg");
					if (f.exists()) {
						continue;
					} else {
						dled = false;
						break;
					}
				}

				if (dled) {
					Intent intent = new Intent(SceneListActivity.this,
							CreateFlipActivity.class);
					intent.putExtra("sceneid", sceneid);
					intent.putExtra("pagecount", pcount);
					startActivityForResult(intent, 0);
				} else {

					loadingbox.show();
					// The download task gets the same scene id once per page, together with the
					// loading dialog just shown and the target folder passed to execute.
					ArrayList<String> scene = new ArrayList<String>();
					for (int i = 0; i < pcount; i++) {
						scene.add(sceneid);
					}
					DownloadFile dl = new DownloadFile(SceneListActivity.this,
							scene, loadingbox);
					dl.execute(dir);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (!mHasData && !mInError) {
			loadPage();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void loadPage() {
		RequestQueue queue = MyVolley.getRequestQueue();
		// The offset is how many entries are already loaded, e.g. after two pages of 12 the next
		// request asks for start_index 24.
		final int startIndex = mEntries.size();
		NetworkComm nc = new NetworkComm(SceneListActivity.this);
		nc.setAction("getscene");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("results_page_size", 12);
			jsonObject.put("start_index", startIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nc.setData(jsonObject);
		System.out.println(nc.generate());
		JsonArrayRequest myReq = new JsonArrayRequest(nc.generate(),
				createMyReqSuccessListener(), createMyReqErrorListener());
		queue.add(myReq);
	}

	private Response.Listener<JSONArray> createMyReqSuccessListener() {
		return new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				// Set before parsing, so even an empty array or a parse failure keeps onResume
				// from fetching the first page again.
				mHasData = true;
				try {

					int arycount = response.length();
					JSONObject entry;
					for (int i = 0; i < arycount; i++) {
						entry = response.getJSONObject(i);
						if (entry != null) {
							// Each grid tile uses page "1" of its scene as the thumbnail.
							String url = UrlMaker.getFlipSceneImg(entry.getString("id"), "1");
							mEntries.add(new PicasaEntry(entry.getString("id"),entry.getString("page_count"),entry.getString("title"),url));
						}
					}
					// The grid is refreshed once per page rather than per entry; a JSONException
					// skips this call, leaving entries added before the bad one unseen until a
					// later refresh.
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Clearing the flag lets the next scroll past the threshold retry the failed page
				// instead of waiting for a total that will never grow.
				if (mScrollListener != null) {
					mScrollListener.loading = false;
				}
				new ToastBox(SceneListActivity.this, R.string.msg_error_network, false);
			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rt = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation returns to HomeActivity through ViewCtrl.backto.
			ViewCtrl.backto(this, SceneListActivity.this, HomeActivity.class);
			break;
		default:
			rt = super.onOptionsItemSelected(item);
			break;
		}
		return rt;
	}

	/**
	 * AbsListView.OnScrollListener to detect when the list is scrolled to the
	 * bottom.
	 */
	public class EndlessScrollListener implements AbsListView.OnScrollListener {

		private int visibleThreshold = 5;
		private int currentPage = 0;
		private int previousTotal = 0;
		/**
		 * Starts true so scrolling does nothing until the first page, requested from onResume,
		 * raises the item count.
		 */
		private boolean loading = true;

		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (loading) {
				// A larger total means the requested page has arrived; an empty page never raises
				// it, so loading stays true and scrolling requests nothing more.
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
					currentPage++;
				}
			}
			// Fires when the items below the viewport are within the threshold, e.g. total 24,
			// visible 9, first 11: 24 - 9 = 15 <= 11 + 5 = 16, so the next page is requested.
			if (!loading
					&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				SceneListActivity.this.loadPage();
				loading = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public int getCurrentPage() {
			return currentPage;
		}
	}

}
