/*
 * Builds a tabbed pager whose tab titles come from the server, or from the local database when
 * offline. Each title becomes one child page; type "0" uses an event page, and other types use a
 * regular child page. The indicator and the pager follow each other: tapping a tab moves the
 * pager, and swiping the pager moves the tab selection. A successful title fetch replaces the
 * cached titles and builds a new adapter.
 */
package meng.bao.show.cc.cshl.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.sc.SCTitleBean;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.base.BaseFragment;
import meng.bao.show.cc.cshl.ui.widget.main.ViewPagerIndicator;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.sc.SCTitleParser;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.NetStateUtils;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * 秀场首页
 * 
 */
public class MainPageSCFragment extends BaseFragment {
	private static final String TAG = MainPageSCFragment.class.getSimpleName();

	/** 父容器上下文 **/
	private Context mContext;

	private ViewPagerAdapter vpaAdapter;

	private ViewPager vpContainer;
	private ViewPagerIndicator vpiIndicator;

	/**
	 * Title list shared by the indicator, the cache and the page adapter's getItem.
	 */
	private List<SCTitleBean> mTitleList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_page_sc, container, false);
		init(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	private void init(View view) {
		vpiIndicator = (ViewPagerIndicator) view.findViewById(R.id.vpi_indicator);
		vpContainer = (ViewPager) view.findViewById(R.id.vp_container);
		vpContainer.setOnPageChangeListener(mOnPageChangeListener);
		vpiIndicator.setOnViewPagerIndicator(mOnViewPagerIndicatorClick);

		// Offline with an empty or missing cache, no adapter is set and the pager stays blank.
		if (NetStateUtils.isNetworkConnected(mContext)) {
			getTitleData();
		} else {
			mTitleList = getTitleDataFromDB();
			if (mTitleList != null && mTitleList.size() != 0) {
				vpiIndicator.setData(mTitleList);
				vpaAdapter = new ViewPagerAdapter(getChildFragmentManager(), mTitleList);
				vpContainer.setAdapter(vpaAdapter);
			}
		}
	}

	private void getTitleData() {
		RequestType type = new RequestType(TAG, 0, "showchang_title.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);
		http.setOnResponseListener(new Http.OnResponseListener() {
			@Override
			public void onResponse(String result) {
				LogFactory.i(TAG, result);
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, "数据为空");
				} else {
					Map<String, String> map = JsonParser.getDataResult(result);
					boolean isError = JsonParser.checkResult(map.get("code"));
					if (isError) {
						// 解析异常
						ToastUtil.show(mContext, "数据异常");
					} else {
						mTitleList = new SCTitleParser().parseDataArray(map.get("data"));
						// Old titles are cleared just before the new ones are saved, so the cache
						// holds only the latest set.
						deleteTitleDataToDB();
						putTitleDataToDB(mTitleList);
						vpiIndicator.setData(mTitleList);

						// The adapter is built again on each success, using the child fragment
						// manager because the pages are nested in this fragment.
						vpaAdapter = new ViewPagerAdapter(getChildFragmentManager(), mTitleList);
						vpContainer.setAdapter(vpaAdapter);
					}
				}
			}

			@Override
			public void onErrorResponse(String result) {
				// A failed request is only logged, and the screen keeps whatever it already shows.
				LogFactory.e(TAG, result);
			}
		});
		http.request(1);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////

	class ViewPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Caches created pages by position, keyed by the position as a string.
		 */
		private Map<String, BaseFragment> mMap = new HashMap<String, BaseFragment>();

		private List<SCTitleBean> mList;

		public ViewPagerAdapter(FragmentManager fm, List<SCTitleBean> list) {
			super(fm);
			mList = list;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Fragments are cached by position, so each title gets its own fragment
			// instance. Type "0" gets EventChildPageSCFragment and any other type gets
			// ChildPageSCFragment. The type must be non-null.
			SCTitleBean bean = mTitleList.get(position);
			String key = String.valueOf(position);
			if (mMap.containsKey(key)) {
				fragment = mMap.get(key);
			} else {
				BaseFragment f = null;
				if (bean.getType().equals("0")) {
					f = new EventChildPageSCFragment(bean);
				} else {
					f = new ChildPageSCFragment(bean);
				}
				mMap.put(key, f);
				fragment = f;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// A null title list counts as zero pages.
			return mList != null ? mList.size() : 0;
		}

	}

	private ViewPagerIndicator.IOnViewPagerIndicatorClick mOnViewPagerIndicatorClick = new ViewPagerIndicator.IOnViewPagerIndicatorClick() {
		@Override
		public void click(int id) {
			// The indicator's id is used directly as the page index.
			vpContainer.setCurrentItem(id);
		}
	};

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Keeps the highlighted tab in step when the user swipes between pages.
			vpiIndicator.setSelectID(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	// //////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 添加数据
	 * 
	 * @param list
	 *            数据
	 */
	private void putTitleDataToDB(List<SCTitleBean> list) {
		// Opens a DBUtils on DbConfig.DB_NAME, inserts each title, and closes it.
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
	private List<SCTitleBean> getTitleDataFromDB() {
		DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
		// Reads every cached title with no filter, so all rows in the table are returned.
		List<SCTitleBean> list = (List<SCTitleBean>) dbUtils.getDataList(SCTitleBean.class, null, null);
		dbUtils.closeDb();
		return list;
	}

	/**
	 * 删除数据
	 */
	private void deleteTitleDataToDB() {
		DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
		// A null condition removes all rows from the table named after SCTitleBean.
		dbUtils.delete(SCTitleBean.class.getSimpleName(), null, null);
		dbUtils.closeDb();
	}
	// //////////////////////////////////////////////////////////////////////////////////////////////

}
