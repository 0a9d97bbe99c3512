/*
 * Shows a list of organizations under a swipeable banner header, using the device location from
 * the hosting activity. When the network is up, init asks the server for the first page of
 * organizations and for the banner slides; when it is down, it fills both from the local database
 * instead. Pull-to-refresh resets mCurrentPage to 1 and fetches again, and load-more increments it
 * and appends the next page. Every page that arrives is written to the database, so the offline
 * path always shows the rows cached by the last online session. Tapping a row opens the
 * organization detail screen with that row's id.
 */
package meng.bao.show.cc.cshl.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.BannerBean;
import meng.bao.show.cc.cshl.data.model.Location;
import meng.bao.show.cc.cshl.data.model.jg.JGOrganizationBean;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.activity.MainPageActivity;
import meng.bao.show.cc.cshl.ui.activity.jg.OrgDetailActivity;
import meng.bao.show.cc.cshl.ui.base.BaseFragment;
import meng.bao.show.cc.cshl.ui.widget.ViewPagerControl;
import meng.bao.show.cc.cshl.ui.widget.image.RoundImageView;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.json.BannerParser;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.jg.JGOrganizationParser;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.MapUtils;
import meng.bao.show.cc.cshl.utils.tools.NetStateUtils;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * 机构首页Fragment
 */
public class MainPageJGFragment extends BaseFragment {
	private static final String TAG = MainPageJGFragment.class.getSimpleName();

	/** 机构类型标记 **/
	public static final String V_TYPE = "jg";

	/** 当前页 **/
	private int mCurrentPage = 1;
	/** 页码显示数 **/
	private int mPageSize = 20;
	/** 屏幕宽度 **/
	private int mWidth;
	/** Banner高度 **/
	private int mHeight;

	/** 位置 **/
	private Location mLocation;
	/** Banner数据 **/
	private List<BannerBean> mBannerList;

	/** 上拉下拉容器 **/
	private PullToRefreshLayout ptrlContainer;
	/** 可上拉下拉ListView **/
	private PullableListView plvContent;

	/** Banner控制器 **/
	private ViewPagerControl vpcBanner;

	private JGListAdapter mAdapter;

	// ////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_page_jg, container, false);
		init(view);
		return view;
	}

	/**
	 * 初始化数据
	 * 
	 * @param view
	 *            View
	 */
	private void init(View view) {
		// mContext is used here without being set in this class, so it has to be ready before
		// onCreateView runs.
		mWidth = ScreenUtils.getScreenWidth(mContext);
		// 广告比例16:9
		mHeight = ScreenUtils.getHeightByRatio(mWidth, 1.7777778f);
		// 获取AbsListView配置对象，并设置大小
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mHeight);
		// 广告容器
		vpcBanner = new ViewPagerControl(mContext);
		vpcBanner.setLayoutParams(params);

		ptrlContainer = (PullToRefreshLayout) view.findViewById(R.id.ptrl_container);
		plvContent = (PullableListView) view.findViewById(R.id.plv_content);
		// The banner becomes list position 0, so every organization row sits one position after
		// its index in the adapter list.
		plvContent.addHeaderView(vpcBanner);

		mAdapter = new JGListAdapter(mContext);

		plvContent.setAdapter(mAdapter);

		ptrlContainer.setOnRefreshListener(mOnRefreshListener);
		plvContent.setOnItemClickListener(mOnItemClickListener);

		vpcBanner.setImageDownloadManager(mImageDown);

		// Only the online branch sends requests; the offline branch shows whatever the cache holds
		// and changes nothing in it.
		if (NetStateUtils.isNetworkConnected(mContext)) {
			// 获取列表数据
			getDataList(false, getLocation());
			// 获取广告列表
			getDataBanner();
		} else {
			mBannerList = getBannerDataFromDB(V_TYPE);
			vpcBanner.setData(mBannerList);
			mAdapter.setData(getJGDataFromDB());
		}
	}

	/**
	 * Casts the host activity, so this fragment must be attached to a MainPageActivity; the result
	 * is also kept in mLocation.
	 */
	private Location getLocation() {
		mLocation = ((MainPageActivity) getActivity()).getLocation();
		return mLocation;
	}

	/**
	 * 获取列表
	 */
	private void getDataList(final boolean isLoadMore, Location location) {
		// Sends the current page, the longitude and latitude, and the page size, and reads the
		// reply through the listener below. isLoadMore decides whether the reply is appended or
		// replaces the list, and which indicator (load-more or refresh) gets closed.
		RequestType type = new RequestType(TAG, 0, "orglist.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);
		http.addParams(new Param("page", String.valueOf(mCurrentPage)));
		http.addParams(new Param("lng", String.valueOf(location.getLongitude())));
		http.addParams(new Param("lat", String.valueOf(location.getLatitude())));
		http.addParams(new Param("pagesize", String.valueOf(mPageSize)));
		http.setOnResponseListener(new Http.OnResponseListener() {
			@Override
			public void onResponse(String result) {
				LogFactory.i(TAG, result);
				// An empty reply closes the matching indicator with FAIL and leaves the list and
				// the cache unchanged.
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, "数据为空");
					if (isLoadMore) {
						ptrlContainer.loadmoreFinish(PullToRefreshLayout.FAIL);
					} else {
						ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
					}
				} else {
					Map<String, String> map = JsonParser.getDataResult(result);
					// checkResult returning true sends the response down the error branch. Either
					// way the refresh or load-more indicator is finished, with FAIL here and SUCCEED
					// on success.
					boolean isError = JsonParser.checkResult(map.get("code"));
					if (isError) {
						// 解析异常
						if (isLoadMore) {
							ptrlContainer.loadmoreFinish(PullToRefreshLayout.FAIL);
						} else {
							ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
						}
					} else {
						// 解析成功
						List<JGOrganizationBean> list = new JGOrganizationParser().parseDataArray(map.get("data"));
						// Load-more appends to the current rows, and refresh replaces them. Every
						// received page is also written to the cache, so the cache grows page by
						// page until the next first page replaces it.
						if (isLoadMore) {
							ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							mAdapter.addData(list);
						} else {
							ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
							mAdapter.setData(list);
							deleteJGDataFromDB();
						}
						// A received page is written to the cache in the same way for refresh and
						// load-more.
						putJGDataToDB(list);
					}
				}
			}

			@Override
			public void onErrorResponse(String result) {
				if (isLoadMore) {
					// Rolls back the increment made in onLoadMore, so the next pull asks for the
					// same page again. For example, page 2 moves to 3, the request fails, and the
					// page goes back to 2.
					mCurrentPage--;
					ptrlContainer.loadmoreFinish(PullToRefreshLayout.FAIL);
				} else {
					ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
				}
			}
		});
		http.request(1);
	}

	/**
	 * 获取Banner数据
	 */
	private void getDataBanner() {
		// Asks for the banner slides with sort set to 4; the parsed beans are tagged with V_TYPE
		// so this screen's rows can be told apart in the shared banner table.
		RequestType type = new RequestType(TAG, 0, "slidershow.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);
		http.addParams(new Param("sort", "4"));
		http.setOnResponseListener(new Http.OnResponseListener() {
			@Override
			public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, "数据为空");
				} else {
					Map<String, String> map = JsonParser.getDataResult(result);
					boolean isError = JsonParser.checkResult(map.get("code"));
					if (isError) {
						ToastUtil.show(mContext, "数据异常");
					} else {
						mBannerList = new BannerParser().parseDataArray(map.get("data"),
								V_TYPE);
						// Old banner rows are removed just before this insert.
						deleteBannerDataFromDB(V_TYPE);
						putBannerDataToDB(mBannerList);
						// The banner widget is updated only after a successful parse; empty or
						// error replies show a toast and keep the current slides.
						vpcBanner.setData(mBannerList);
					}
				}
			}

			@Override
			public void onErrorResponse(String result) {
			}
		});
		http.request(1);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////

	/** 下拉上拉刷新加载监听器 **/
	private PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
		// Refresh reloads both the first page and the banner, while load-more only fetches the
		// next list page.
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			if (NetStateUtils.isNetworkConnected(mContext)) {
				// The page is reset so the first page replaces the adapter data and the cached
				// rows.
				// 重置当前页
				mCurrentPage = 1;
				getDataList(false, getLocation());
				// 获取广告列表
				getDataBanner();
			} else {
				// With no network, the indicator is closed at once with the code passed here, and
				// no request is made.
				ptrlContainer.refreshFinish(6);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 上拉加载操作
			if (NetStateUtils.isNetworkConnected(mContext)) {
				// 当前页加1
				mCurrentPage++;
				getDataList(true, getLocation());
			} else {
				// With no network, mCurrentPage is not raised, so the page count stays in step
				// with the rows already shown.
				ptrlContainer.loadmoreFinish(6);
			}
		}
	};

	/** ListView条目点击监听器 **/
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the banner header and does nothing.
			if (position < 1) {
				return;
			}
			List<JGOrganizationBean> list = mAdapter.getList();
			// 因为增加了Header，所以position需要减1
			JGOrganizationBean bean = list.get(position - 1);
			Intent intent = new Intent();
			// 跳转
			intent.setClass(mContext, OrgDetailActivity.class);
			intent.putExtra("orgId", bean.getId());
			startActivity(intent);
		}
	};

	// //////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * ListView适配器
	 */
	class JGListAdapter extends BaseAdapter {
		/**
		 * Holds the rows shown; setData takes the caller's list itself, and addData appends to
		 * that same list.
		 */
		private List<JGOrganizationBean> mList;

		private Context mContext;

		public JGListAdapter(Context context) {
			mContext = context;
			mList = new ArrayList<JGOrganizationBean>();
		}

		/**
		 * Replaces the whole list and redraws; used for the first page and for cached rows.
		 */
		public void setData(List<JGOrganizationBean> list) {
			mList = list;
			notifyDataSetChanged();
		}

		/**
		 * Appends a page to the current list, so the list set earlier must be one that allows
		 * adding.
		 */
		public void addData(List<JGOrganizationBean> list) {
			mList.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Returns the live list the adapter draws from, so the click listener and the visible rows
		 * use the same indexes.
		 */
		public List<JGOrganizationBean> getList() {
			return mList;
		}

		@Override
		public int getCount() {
			// A null list, for example from the database read, counts as zero rows.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public JGOrganizationBean getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Uses the row index as the id; the click listener indexes into getList instead of
			// using this id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row layout is inflated only when there is no recycled view; the ViewHolder
			// stored in the tag saves the findViewById calls on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_page_jg_list, parent, false);
				holder = new ViewHolder();
				holder.rivCover = (RoundImageView) convertView.findViewById(R.id.riv_cover);
				holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_addr);
				holder.tvDis = (TextView) convertView.findViewById(R.id.tv_dis);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JGOrganizationBean bean = mList.get(position);
			holder.tvAddr.setText(bean.getAddr());
			// The distance is converted with MapUtils.toKm and followed by the kilometre unit.
			holder.tvDis.setText(MapUtils.toKm(bean.getDis()) + "公里");
			holder.tvName.setText(bean.getName());
			// Loads the cover through the fragment's shared image loader, cropped to fill the
			// round view.
			mImageDown.displayView(holder.rivCover, bean.getImage(), ImageView.ScaleType.CENTER_CROP);
			return convertView;
		}

		class ViewHolder {
			/** 名字 **/
			private TextView tvName;
			/** 地址 **/
			private TextView tvAddr;
			/** 距离 **/
			private TextView tvDis;

			/** 头像 **/
			private RoundImageView rivCover;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////数据库操作//////////////////////////
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * 添加数据
	 * 
	 * @param list
	 *            数据
	 */
	private void putBannerDataToDB(List<BannerBean> list) {
		// Each helper opens its own DBUtils on DbConfig.DB_NAME and closes it when done, so no
		// connection is kept between calls.
		DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
		for (int i = 0, len = list.size(); i < len; i++) {
			dbUtils.insert(list.get(i));
		}
		dbUtils.closeDb();
	}

	/**
	 * 获取数据
	 * 
	 * @param vType
	 *            V_TYPE类型
	 * @return 数据
	 */
	private List<BannerBean> getBannerDataFromDB(String vType) {
		DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
		// Only rows whose v_type column equals the given type are read, which keeps other screens'
		// banners out.
		List<BannerBean> list = (List<BannerBean>) dbUtils.getDataList(BannerBean.class, "v_type = '"
				+ vType + "'", null);
		dbUtils.closeDb();
		return list;
	}

	/**
	 * 删除数据
	 * 
	 * @param vType
	 *            V_TYPE类型
	 */
	private void deleteBannerDataFromDB(String vType) {
		DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
		// Deletes by table name, taken from the bean's simple class name, and only the rows of the
		// given type.
		dbUtils.delete(BannerBean.class.getSimpleName(), "v_type = '" + vType + "'",
				null);
		dbUtils.closeDb();
	}

	/**
	 * 添加数据
	 * 
	 * @param list
	 *            数据
	 */
	private void putJGDataToDB(List<JGOrganizationBean> list) {
		DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
		for (int i = 0, len = list.size(); i < len; i++) {
			dbUtils.insert(list.get(i));
		}
		dbUtils.closeDb();
	}

	/**
	 * 获取数据
	 * 
	 * @return 数据
	 */
	private List<JGOrganizationBean> getJGDataFromDB() {
		DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
		List<JGOrganizationBean> list = (List<JGOrganizationBean>) dbUtils.getDataList(JGOrganizationBean.class, null, null);
		dbUtils.closeDb();
		return list;
	}

	/**
	 * 删除数据
	 */
	private void deleteJGDataFromDB() {
		DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
		// A null condition removes every cached organization row before the new first page is
		// stored.
		dbUtils.delete(JGOrganizationBean.class.getSimpleName(), null, null);
		dbUtils.closeDb();
	}

}
