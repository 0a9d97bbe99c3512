/*
 * Shows the organizations the logged-in user follows as a paged list that supports
 * pull-to-refresh. onCreate sets up the navigation bar and views, then requests page 1. A
 * pull-down resets mPage to 1 and replaces the adapter's rows, while a pull-up increments mPage
 * and appends the returned rows. The isLoadMore flag is shared between the refresh listener and
 * the response callback: it picks which finish method to call and whether to replace or append
 * rows. Tapping a row opens the organization detail screen with that row's id.
 */
package meng.bao.show.cc.cshl.ui.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.data.model.UserFollowOrganzationBean;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.activity.jg.OrgDetailActivity;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.image.RoundImageView;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.UserFollowOrganizationParser;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class UserFollowActivity extends ActionBarActivity {
	private static final String TAG = UserFollowActivity.class.getSimpleName();

	private PullableListView plvFollow;
	private PullToRefreshLayout ptrlContainer;

	private User mUser;
	private List<UserFollowOrganzationBean> mList;
	private UserFollowAdapter mAdapter;

	/**
	 * One-based page number sent with every request. Load-more increments it before the request,
	 * and any failed load-more decrements it again. For example, if a request for page 3 fails,
	 * mPage returns to 2, so the next pull-up asks for page 3 again.
	 */
	private int mPage = 1;
	private int mPageSize = 20;

	/**
	 * Holds the most recent gesture. It is false for the first load and for pull-down, and true
	 * for pull-up.
	 */
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_follow);
		initNavigationBar();
		init();
	}

	private void initNavigationBar() {
		setLeftType(NavigationBar.Type.LEFT_BACK);
		setTitle("我的机构");

		setOnNavigationBarItemClickListener(mNavigationBarItemClick);
	}

	private NavigationBar.IOnNavigationBarItemClick mNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {

		@Override
		public void titleClick() {

		}

		@Override
		public void rightClick() {

		}

		@Override
		public void leftClick() {
			UserFollowActivity.this.finish();
		}
	};

	private void init() {
		// Taken from the app singleton once. Every request reads its uid, so it must be non-null
		// before loadFollowList runs.
		mUser = MengApp.getInstance().getmUser();
		plvFollow = (PullableListView) findViewById(R.id.plv_user_follow);
		ptrlContainer = (PullToRefreshLayout) findViewById(R.id.ptrl_container);
		mAdapter = new UserFollowAdapter(mContext);
		plvFollow.setAdapter(mAdapter);
		plvFollow.setOnItemClickListener(mOnItemClickListener);
		ptrlContainer.setOnRefreshListener(mOnRefreshListener);
		// The first load runs with isLoadMore false and mPage 1, so its result replaces the
		// adapter's initial empty list.
		loadFollowList();
	}

	private void loadFollowList() {
		RequestType type = new RequestType(TAG, 0, "attention_list.php");
		Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
		http.addParams(new Param("uid", mUser.getUid()));
		http.addParams(new Param("page", String.valueOf(mPage)));
		http.addParams(new Param("pagesize", String.valueOf(mPageSize)));
		http.addParams(new Param("at_type", String.valueOf(4)));
		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {
				// An empty body is treated as a failure. The same rollback happens here as for an
				// error code or a network error.
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, "数据为空");
					if (isLoadMore) {
						ptrlContainer.loadmoreFinish(PullToRefreshLayout.FAIL);
						// Undoes the increment made in onLoadMore, so the failed page is not
						// skipped.
						mPage--;
					} else {
						ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
					}
				} else {
					HashMap<String, String> map = JsonParser.getDataResult(result);
					boolean isError = JsonParser.checkResult(map.get("code"));
					if (isError) {
						ToastUtil.show(mContext, "数据异常");
						if (isLoadMore) {
							ptrlContainer.loadmoreFinish(PullToRefreshLayout.FAIL);
							mPage--;
						} else {
							ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
						}
					} else {
						// The parsed page is stored in the activity's own mList, which is separate
						// from the adapter's field of the same name.
						mList = new UserFollowOrganizationParser().parseDataArray(map.get("data"));
						if (isLoadMore) {
							ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							// Appends to whatever list the adapter currently holds. After a
							// refresh, that is the parsed list object itself, because setData
							// stores the reference without copying.
							mAdapter.addData(mList);
						} else {
							ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
							mAdapter.setData(mList);
						}
					}
				}
			}

			@Override
			public void onErrorResponse(String result) {
				ToastUtil.show(mContext, "数据异常");
				if (isLoadMore) {
					ptrlContainer.loadmoreFinish(PullToRefreshLayout.FAIL);
					mPage--;
				} else {
					ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
				}

			}
		});
		http.request(1);
	}

	private PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			isLoadMore = false;
			mPage = 1;
			loadFollowList();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			isLoadMore = true;
			mPage++;
			loadFollowList();
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the adapter's current list directly, so it always matches the
			// rows that getView bound.
			String orgID = mAdapter.getList().get(position).getId();
			Intent intent = new Intent(mContext, OrgDetailActivity.class);
			intent.putExtra("orgId", orgID);
			startActivity(intent);
		}
	};

	class UserFollowAdapter extends BaseAdapter {
		/**
		 * Starts as an empty ArrayList so addData and getCount work before any data arrives.
		 * setData later replaces this reference with the caller's list.
		 */
		private List<UserFollowOrganzationBean> mList;
		private ImageDownLoadManager mManager;
		private Context mContext;

		public UserFollowAdapter(Context context) {
			this.mList = new ArrayList<UserFollowOrganzationBean>();
			this.mManager = new ImageDownLoadManager(context, R.drawable.bg_loading);
			this.mContext = context;
		}

		public void setData(List<UserFollowOrganzationBean> list) {
			mList = list;
			notifyDataSetChanged();
		}

		public List<UserFollowOrganzationBean> getList() {
			return mList;
		}

		public void addData(List<UserFollowOrganzationBean> list) {
			mList.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the list view shows nothing instead of failing.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public UserFollowOrganzationBean getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserFollowOrganzationBean bean = mList.get(position);
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view. A recycled row gets its
			// holder back from the tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_follow_organization, null);
				holder = new ViewHolder();
				holder.rivOrganization = (RoundImageView) convertView.findViewById(R.id.riv_organization);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_addr);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image is requested on every bind, including recycled rows, so a reused row does
			// not keep the previous organization's picture.
			mManager.getmImageLoader().displayImage(bean.getImage(), holder.rivOrganization, mManager.getOptions());
			holder.tvName.setText(bean.getName());
			holder.tvAddr.setText(bean.getAddr());
			return convertView;
		}

		class ViewHolder {
			public RoundImageView rivOrganization;
			public TextView tvName;
			public TextView tvAddr;
		}
	}
}
