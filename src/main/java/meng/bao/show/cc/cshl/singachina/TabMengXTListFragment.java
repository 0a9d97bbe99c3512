/*
 * Shows a paged grid of video entries for one category, chosen by the "type" argument, and lets a
 * logged-in user open a buy dialog for an entry or delete or report it through a context menu.
 * onActivityCreated wires up the grid, dialogs and listeners. onResume requests the first page,
 * and EndlessScrollListener requests more pages as the grid nears its end. Every page goes through
 * loadPage, whose success listener appends parsed FlipEntry objects to mEntries, the list the
 * adapter shares. The stored "uid" preference decides both whether tapping an entry does anything
 * beyond a login prompt and whether the delete item appears in the context menu.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.action.DeleteFlip;
import meng.bao.show.cc.cshl.singachina.adapter.MengXTListArrayAdapter;
import meng.bao.show.cc.cshl.singachina.dat.FlipEntry;
import meng.bao.show.cc.cshl.singachina.dialog.BuyTeachVDialog;
import meng.bao.show.cc.cshl.singachina.dialog.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMengXTListFragment extends Fragment {

	private HomeActivity mActivity;

	private GridView mLvPicasa; // 图片墙
	private MengXTListArrayAdapter mAdapter; // 图片墙适配器
	private boolean mHasData = false; // 是否加载过数据
	private boolean mInError = false; // 刷新数据发生错误？

	private Context mContext;

	/**
	 * Category index read from the fragment arguments; it picks the title and back-button images
	 * and is sent as typeid with each page request.
	 */
	private int type;

	/**
	 * Logged-in user id from shared preferences, 0 when not logged in; reread on each item tap and
	 * compared with an entry's owner in the context menu.
	 */
	private int uid;
	private DeleteFlip df;

	private ViewPager mViewPager; // 分页控件
	/**
	 * Backing list shared with the adapter; page loads append to it and deletes shrink it, so each
	 * change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<FlipEntry> mEntries = new ArrayList<FlipEntry>();

	private RadioGroup rg;

	private Dialog loadingbox;
	private Dialog dialog_error, dialog_buy;
	/**
	 * Scratch reference used only to set gravity and animation on whichever dialog was built last.
	 */
	private Window window;

	private boolean first_load = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments bundle; a bundle without a "type" key
		// yields 0.
		type = getArguments().getInt("type");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActivity = (HomeActivity) getActivity();
		mContext = mActivity;

		MyVolley.init(mContext);

		loadingbox = Loadingbox.createLoadingDialog(mContext);

		// 未登录提示
		dialog_error = new ErrorDialog(mContext, R.style.SettingDialog,
				R.string.text_needtologin);
		window = dialog_error.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.AnimationDialog);
		Button btn_back = (Button) getView().findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				mActivity.back(false);
				mActivity.onBackPressed();

			}

		});

		rg = (RadioGroup) mActivity.findViewById(R.id.tabs_rg);
		// Hides the activity-level tab bar while this list is shown.
		rg.setVisibility(View.INVISIBLE);

		mLvPicasa = (GridView) getView().findViewById(R.id.listview_fliplist);
		mAdapter = new MengXTListArrayAdapter(mContext, 0, mEntries,
				MyVolley.getImageLoader());
		mLvPicasa.setAdapter(mAdapter);

		mLvPicasa.setOnScrollListener(new EndlessScrollListener());
		mLvPicasa
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View v,
							int position,
							long id) {

						final FlipEntry pe = (FlipEntry) parent
								.getItemAtPosition(position);

						// Reread on every tap so a login or logout since creation is seen; 0 only
						// shows the login prompt.
						uid = SharedPrefsUtil.getValue(mContext, "uid", 0);
						if (uid == 0) {
							dialog_error.show();
						} else {

							// The price must be an integer string; above zero the server is asked
							// first via a purchase request, while 0 or less opens the buy dialog
							// directly with status 1.
							if (Integer.parseInt(pe.getPrice()) > 0) {
								NetworkComm nc = new NetworkComm(mContext);
								nc.setAction("purchase");
								JSONObject jsonObject = new JSONObject();
								try {
									// The server receives the video id negated, e.g. id 42 is sent
									// as vid -42.
									jsonObject.put("vid",
											Integer.parseInt(pe.getVideoId())
													* -1);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								nc.setData(jsonObject);

								RequestQueue queue = MyVolley.getRequestQueue();
								StringRequest request = new StringRequest(nc
										.generate(true),
										new TeachListener(pe) {
											@Override
											public void onResponse(
													String s) {
												loadingbox.dismiss();
												// The reply body must be a plain integer; it becomes
												// the dialog's status argument, where the free
												// branch below passes 1.
												int tmp = Integer
														.parseInt(s);
												dialog_buy = new BuyTeachVDialog(
														mContext,
														R.style.SettingDialog,
														mfe, tmp);
												window = dialog_buy
														.getWindow();
												window.setGravity(Gravity.CENTER);
												window.setWindowAnimations(R.style.AnimationDialog);
												dialog_buy.show();
												System.out.println("未购买");

											}
										},
										createMyReqErrorListener());
								queue.add(request);
								// Shown after queueing; the reply arrives later on the main
								// thread, where onResponse or the error listener dismisses it.
								loadingbox.show();
							} else {
								dialog_buy = new BuyTeachVDialog(
										mContext,
										R.style.SettingDialog, pe, 1);
								window = dialog_buy.getWindow();
								window.setGravity(Gravity.CENTER);
								window.setWindowAnimations(R.style.AnimationDialog);
								dialog_buy.show();
							}

						}

					}

				});

		uid = SharedPrefsUtil.getValue(mContext, "uid", 0);
		df = new DeleteFlip(mContext);
		// A long press on a cell builds the menu in onCreateContextMenu and sends the chosen item
		// to onContextItemSelected.
		registerForContextMenu(mLvPicasa);

		ImageView sl_title = (ImageView) getView().findViewById(R.id.sl_title);

		// Only types 0, 1 and 2 set category artwork; other values keep the layout's defaults.
		switch (type) {
			case 0:
				sl_title.setImageResource(R.drawable.scnp_mxwdl_title);
				btn_back.setBackgroundResource(R.drawable.m_scnp_mxwdl_btn_back);
				break;
			case 1:
				sl_title.setImageResource(R.drawable.scnp_mxerl_title);
				btn_back.setBackgroundResource(R.drawable.m_scnp_mxerl_btn_back);
				break;
			case 2:
				sl_title.setImageResource(R.drawable.scnp_mxyyl_title);
				btn_back.setBackgroundResource(R.drawable.m_scnp_mxyyl_btn_back);
				break;
			default:
				break;
		}

	};

	@Override
	public void onCreateContextMenu(
			ContextMenu menu,
			View v,
			ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		mActivity.getMenuInflater().inflate(R.menu.menu_flip_more, menu);
		menu.setHeaderTitle(R.string.menu_title_more);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;

		// The grid has no header views, so info.position indexes mEntries directly; the owner id
		// must parse as an integer.
		int video_uid = Integer.parseInt(mEntries.get(info.position).getUid());

		// 检查：是不是自已的视频，决定是否需要显示删除菜单
		if (video_uid == uid) {
			menu.findItem(R.id.menu_btn_deleteflip).setVisible(true);
		} else {
			menu.findItem(R.id.menu_btn_deleteflip).setVisible(false);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		// vid and info are captured before the confirmation dialog so its click handler acts on
		// the entry that was long-pressed.
		final String vid = mEntries.get(info.position).getVideoId();

		switch (item.getItemId()) {
			case R.id.menu_btn_deleteflip:
				new Msgbox(mContext, R.string.msg_confirm_delete_flip,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// The entry is removed from memory right after the DeleteFlip
								// call, without waiting for any result from it.
								df.delete(vid);
								// 从内存中删除
								mEntries.remove(info.position);
								// 刷新
								mAdapter.notifyDataSetChanged();
							}
						}, true);
				return true;
			case R.id.menu_btn_report:

				Intent intent = new Intent(mActivity, WebActionActivity.class);
				// 902 serves as both the webaction extra and the request code.
				intent.putExtra("webaction", 902);
				intent.putExtra("videoid", vid);
				startActivityForResult(intent, 902);
				ViewCtrl.transition(mActivity);
				return true;

			default:
				return super.onContextItemSelected(item);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_mengxtlist, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TabMengXTList");
		// The first page is requested only once: after any successful response mHasData stays
		// true, so returning to the fragment keeps the existing list.
		if (!mHasData && !mInError) {
			loadPage(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TabMengXTList");
	}

	/* 加载图片墙的一页数据 */
	private void loadPage(boolean refresh) {
		RequestQueue queue = MyVolley.getRequestQueue();
		// start_id is "0" for a refresh or an empty list; otherwise it is the last loaded entry's
		// video id, so the next page follows it.
		String startId = "0";
		if (!refresh && mEntries.size() > 0) {
			startId = mEntries.get(mEntries.size() - 1).getVideoId();
		}
		Random rand = new Random();

		NetworkComm nc = new NetworkComm(mContext);
		nc.setAction("getvideo");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", 727);
			jsonObject.put("typeid", type);
			// Pages hold 12 entries, the same count EndlessScrollListener uses to detect a list
			// that has shrunk back.
			jsonObject.put("results_page_size", 12);
			jsonObject.put("start_id", startId);
			// A random value from 0 to 99999998 makes each request URL differ even when the same
			// page is asked for.
			jsonObject.put("r", rand.nextInt(99999999));
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		nc.setData(jsonObject);

		JsonArrayRequest myReq = new JsonArrayRequest(nc.generate(true),
				createMyReqSuccessListener(),
				createMyReqErrorListener());

		queue.add(myReq);

	}

	private Response.Listener<JSONArray> createMyReqSuccessListener() {
		return new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				// Set even for an empty array, which stops onResume from requesting the first page
				// again.
				mHasData = true;
				try {
					int arycount = response.length();

					for (int i = 0; i < arycount; i++) {

						JSONObject entry = response.getJSONObject(i);

						if (entry != null) {
							// Every listed key must be present, otherwise getString throws and the
							// rest of the page is skipped; one constructor field is always passed
							// as "0".
							mEntries.add(new FlipEntry(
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
									"0",
									entry.getString("price"),
									entry.getString("rate"))

							);
						}
					}
					mAdapter.notifyDataSetChanged();

				}
				catch (JSONException e) {
					System.out.println(e.toString());
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Both page loads and the purchase check use this listener; a ParseError shows no
				// toast and leaves the loading box as it is, while other errors dismiss it and
				// show the network error toast.
				if (!(error instanceof ParseError)) {
					loadingbox.dismiss();
					new ToastBox(mContext, R.string.msg_error_network, true);

				}
			}
		};
	}

	private void loadteach(FlipEntry pe) {

		// Starts VideoInfoActivity from the hosting activity with request code 1, copying the
		// entry's fields into extras.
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
		intent.putExtra(
				"videourl",
				pe.getVideoUrl());
		intent.putExtra("videoviewcount", pe.getViewCount());
		intent.putExtra("description", pe.getDescription());
		intent.putExtra("like", pe.getLike());
		intent.putExtra("favorite", pe.getFavorite());
		intent.putExtra("likecount", pe.getLikeCount());
		intent.putExtra("songid", pe.getSongId());
		((Activity) mContext).startActivityForResult(intent, 1);
	}

	/* 监听器 字符串参数 */
	public class TeachListener implements Response.Listener<String> {
		/**
		 * Entry the request was made for, read by subclasses that override onResponse.
		 */
		FlipEntry mfe;

		public TeachListener(FlipEntry fe) {
			mfe = fe;
		}

		/**
		 * Does nothing here; callers override it with an anonymous subclass.
		 */
		@Override
		public void onResponse(String s) {

		}
	}

	/**
	 * Determines when more picasa entries should be loaded as the user
	 * scrolls.
	 */
	public class EndlessScrollListener implements OnScrollListener {

		// 自定义的一个阈值
		private int visibleThreshold = 5;

		// 存储当前的页码
		private int currentPage = 0;

		// 上一个总数
		private int previousTotal = 0;

		// 是否正在加载中
		public boolean loading = true;

		/**
		 * The grid in this fragment uses this constructor, so the threshold is 5.
		 */
		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		/**
		 * Example: loading starts true, so nothing is requested until the first 12 entries arrive;
		 * then previousTotal becomes 12, currentPage 1 and loading false. With 6 cells visible
		 * from firstVisibleItem 1, 12 - 6 <= 1 + 5, so the next page is requested.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (loading) {

				if (totalItemCount > previousTotal) {

					loading = false;
					previousTotal = totalItemCount;
					currentPage++;
				}
			}

			// 判断是否滑动到底部--决定是否还要加载新的数据
			if (!loading
					&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				System.out.println("loading scroll");

				// loadPage returns at once; loading stays true until a later onScroll sees a
				// larger total, so repeated scroll events do not queue duplicate requests.
				loadPage(false);
				loading = true;
			}
			// 列表变短时重置计数
			if (totalItemCount <= 12
					&& previousTotal > totalItemCount) {
				// Example: deleting one of 12 entries gives 11 with previousTotal 12; resetting to
				// 0 lets the next onScroll see 11 > 0 and clear loading.
				previousTotal = 0;
			}
		}

		// 滑动状态变化，这里不作处理
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		/**
		 * Counts how often the total grew, so after the first page arrives it returns 1.
		 */
		public int getCurrentPage() {
			return currentPage;
		}
	}

}
