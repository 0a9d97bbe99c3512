/*
 * Shows the user's task list, with task rows and section header rows mixed together, in a
 * pull-to-refresh list. The list is not paged: pull-down reloads everything and pull-up ends at
 * once. Each task row's status button follows the row's s_state. In state "0", only rows with
 * r_tag "5" get an invite action, which shares a web page and then reports the task through
 * completeTask. In state "1", the user can claim the reward through getGold, which writes the new
 * coin balance to the in-memory user and the local database. Both actions reload the whole list on
 * success so the buttons show the new states.
 */
package meng.bao.show.cc.cshl.ui.activity.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.TaskBean;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.net.volley.toolbox.ImageLoader;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.StatusButton;
import meng.bao.show.cc.cshl.ui.widget.image.CircularImageView;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.BitmapUtil;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.task.TaskParser;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTaskActivity extends ActionBarActivity {
	private static final String TAG = UserTaskActivity.class.getSimpleName();
	private PullableListView plvTask;
	private PullToRefreshLayout ptrlContainer;

	private List<TaskBean> mTaskList;
	private UserTaskAdapter mAdapter;
	private User mUser;
	/**
	 * Assigned in init before any data loads. The adapter's task rows read it to fetch each row's
	 * image.
	 */
	private ImageLoader mImageLoader;

	private boolean isLoadMore = false;

	/**
	 * This link, title and description are passed to the share call when an invite button is
	 * tapped.
	 */
	private String mWebUrl = "https://s1.download.example/template/download.html";
	private String mTitle = "萌宝秀";
	private String mDescription = "我在#萌宝秀#等你";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_task);
		initNavigationBar();
		init();
		// Runs after init because the request reads mUser and the response uses ptrlContainer and
		// mAdapter.
		loadTaskList();
	}

	private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
		@Override
		public void titleClick() {

		}

		@Override
		public void rightClick() {

		}

		@Override
		public void leftClick() {
			UserTaskActivity.this.finish();
		}
	};

	private void initNavigationBar() {
		setLeftType(NavigationBar.Type.LEFT_BACK);
		setTitle("我的任务");

		setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
	}

	private void init() {
		mUser = MengApp.getInstance().getmUser();
		plvTask = (PullableListView) findViewById(R.id.plv_task);
		ptrlContainer = (PullToRefreshLayout) findViewById(R.id.ptrl_container);
		mAdapter = new UserTaskAdapter();
		mImageLoader = MyVolley.getImageLoader();
		plvTask.setAdapter(mAdapter);
		ptrlContainer.setOnRefreshListener(mOnRefreshListener);
	}

	private PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// No page parameter exists, so a refresh always fetches and replaces the full list.
			isLoadMore = false;
			loadTaskList();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// No request is sent for load-more. The flag stays true until the next pull-down sets
			// it back to false, so later reloads started by getGold or completeTask finish through
			// loadmoreFinish in the meantime.
			isLoadMore = true;
			// 任务列表不分页，直接结束加载
			ptrlContainer.loadmoreFinish(6);
		}
	};

	private void loadTaskList() {
		RequestType type = new RequestType(TAG, 0, "task_list.php");
		Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
		http.addParams(new Param("uid", mUser.getUid()));
		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) { // 请求返回数据为空
					ToastUtil.show(mContext, "数据为空");
					if (isLoadMore)
						ptrlContainer.loadmoreFinish(PullToRefreshLayout.FAIL);
					else
						ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
				} else {
					HashMap<String, String> map = JsonParser.getDataResult(result);
					boolean isError = JsonParser.checkResult(map.get("code"));
					if (isError) { // 请求返回数据异常
						ToastUtil.show(mContext, "数据异常");
						if (isLoadMore)
							ptrlContainer.loadmoreFinish(PullToRefreshLayout.FAIL);
						else
							ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						// The pull indicator is closed before parsing, so it finishes even if the
						// data array yields no rows.
						if (isLoadMore)
							ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						else
							ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
						TaskParser parser = new TaskParser();
						// The whole list is replaced each time, because every response carries all
						// of the user's tasks.
						mTaskList = parser.parseDataArray(map.get("data"));
						mAdapter.setData(mTaskList);
					}
				}
			}

			@Override
			public void onErrorResponse(String result) {
				ToastUtil.show(mContext, "网络异常");
				if (isLoadMore)
					ptrlContainer.loadmoreFinish(PullToRefreshLayout.FAIL);
				else
					ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
			}
		});
		http.request(1);
	}

	/**
	 * Claims a task reward using the row's s_id and r_money. On success it reads the coin field
	 * from the response data, stores it on the app-wide user, and writes it to that user's
	 * database row found by uid. A network error runs the empty onErrorResponse, so nothing
	 * visible happens.
	 */
	private void getGold(String id, String money) {
		RequestType type = new RequestType(TAG, 0, "task_get.php");
		Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
		http.addParams(new Param("uid", mUser.getUid()));
		http.addParams(new Param("s_id", id));
		http.addParams(new Param("r_money", money));
		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) { // 请求返回数据为空
					ToastUtil.show(mContext, "数据为空");
				} else {
					HashMap<String, String> map = JsonParser.getDataResult(result);
					boolean isError = JsonParser.checkResult(map.get("code"));
					if (isError) { // 请求返回数据异常
						ToastUtil.show(mContext, "数据异常");
					} else {
						try {
							JSONObject data = new JSONObject(map.get("data"));
							String coin = data.getString("coin");
							ToastUtil.show(mContext, "萌币领取成功");
							User user = MengApp.getInstance().getmUser();
							user.setCoin(coin);
							// A database connection is opened for each claim and closed right
							// after the single update.
							DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
							List<Param> list = new ArrayList<Param>();
							list.add(new Param("coin", user.getCoin()));
							// The table name comes from the User class's simple name, and the row
							// is matched on its uid column. Only the coin column is written.
							dbUtils.updateById(User.class.getSimpleName(), "uid", user.getUid(), list);
							dbUtils.closeDb();
						} catch (JSONException e) {
							// If the coin field is missing, neither the user nor the database is
							// updated, but the list reload below still runs.
							e.printStackTrace();
						}
						// 刷新任务列表
						loadTaskList();
					}
				}
			}

			@Override
			public void onErrorResponse(String result) {

			}
		});
		http.request(1);
	}

	/**
	 * Reports the invite task to the server with r_tag 5, the same tag that getView uses to decide
	 * which rows get the invite button. On success the list reloads so that row can move on to its
	 * next state.
	 */
	public void completeTask() {
		RequestType type = new RequestType(TAG, 0, "task_operation.php");
		Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
		http.addParams(new Param("uid", mUser.getUid()));
		http.addParams(new Param("r_tag", String.valueOf(5)));
		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) { // 请求返回数据为空
					ToastUtil.show(mContext, "数据为空");
				} else {
					HashMap<String, String> map = JsonParser.getDataResult(result);
					boolean isError = JsonParser.checkResult(map.get("code"));
					if (isError) { // 请求返回数据异常
						ToastUtil.show(mContext, "数据异常");
					} else {
						// 刷新任务列表
						loadTaskList();
					}
				}
			}

			@Override
			public void onErrorResponse(String result) {

			}
		});
		http.request(1);
	}

	/**
	 * Binds two kinds of rows, task items and section headers, from one list. Each row's TaskBean
	 * type chooses the layout.
	 */
	class UserTaskAdapter extends BaseAdapter {
		private List<TaskBean> mList;

		public UserTaskAdapter() {
			mList = new ArrayList<TaskBean>();
		}

		public void setData(List<TaskBean> list) {
			this.mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public TaskBean getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Declared final so the button listeners below can capture this row's values.
			final TaskBean bean = mList.get(position);
			// 类型 0、1 为任务项，2、3 为任务分类标题
			switch (bean.getType()) {
			case TaskBean.TASK_TYPE_COMMON:
			case TaskBean.TASK_TYPE_SPECIAL:
				convertView = getTaskView(convertView);
				ViewHolder holder = (ViewHolder) convertView.getTag();
				holder.civAvatar.setImageUrl(bean.getR_image(), mImageLoader);
				holder.tvGold.setText("+" + bean.getR_money());
				holder.tvName.setText(bean.getR_title());
				holder.tvKpi.setText(bean.getComplete() + "/" + bean.getR_kpi());
				// Recycled rows keep the previous row's listener, so it is cleared first. Rows in
				// state "2", and state-"0" rows that are not invites, end up with no click action.
				holder.sbTask.setOnStatusButtonClickListener(null);
				switch (bean.getS_state()) {
				case "0":
					// Only tasks with r_tag "5" get the invite label and listener. Other state-"0"
					// tasks show STATUS_ONE with whatever text the button already has.
					if (bean.getR_tag().equals("5") && bean.getS_state().equals("0")) {
						holder.sbTask.setTextOne("邀请");
						holder.sbTask.setOnStatusButtonClickListener(new StatusButton.OnStatusButtonClickListener() {

							@Override
							public void click(int status) {
								MengApp.getInstance()
										.getShareManager()
										.WXShareWeb(true, mWebUrl, mTitle, mDescription,
												BitmapUtil.drawable2Bitmap(PreferUtil.getDrawable(R.drawable.logo)));
								// The share call is made first, then completeTask reports the
								// invite. A successful report reloads the list.
								completeTask();
							}
						});
					}
					holder.sbTask.setStatus(StatusButton.STATUS_ONE);
					break;
				case "1":
					holder.sbTask.setStatus(StatusButton.STATUS_TWO);
					holder.sbTask.setOnStatusButtonClickListener(new StatusButton.OnStatusButtonClickListener() {

						@Override
						public void click(int status) {
							// Uses this row's s_id and r_money, captured when the row was bound,
							// not when the button is clicked.
							getGold(bean.getS_id(), bean.getR_money());
						}
					});
					break;
				case "2":
					holder.sbTask.setStatus(StatusButton.STATUS_THREE);
					break;
				}
				break;
			case TaskBean.TASK_TYPE_COMMON_TITLE:
				convertView = getTaskTypeView(convertView);
				// This reuses the holder variable declared in the earlier case, since the whole
				// switch body is one scope. It must be assigned here before use.
				holder = (ViewHolder) convertView.getTag();
				holder.tvType.setText(PreferUtil.getString(R.string.task_type_common));
				break;
			case TaskBean.TASK_TYPE_SPECIAL_TITLE:
				convertView = getTaskTypeView(convertView);
				holder = (ViewHolder) convertView.getTag();
				holder.tvType.setText(PreferUtil.getString(R.string.task_type_special));
				break;
			}
			return convertView;
		}

	}

	/**
	 * Reuses the recycled view only if it contains rl_user_task, which means it was inflated from
	 * the task layout. A recycled header view fails this test and is replaced by a freshly
	 * inflated task row with a full holder.
	 */
	private View getTaskView(View view) {
		if (view != null) {
			View taskLayout = view.findViewById(R.id.rl_user_task);
			if (taskLayout != null) {
				return view;
			}
		}
		view = LayoutInflater.from(mContext).inflate(R.layout.item_user_task, null);
		ViewHolder holder = new ViewHolder();
		holder.civAvatar = (CircularImageView) view.findViewById(R.id.civ_task_image);
		holder.sbTask = (StatusButton) view.findViewById(R.id.sb_task);
		holder.tvGold = (TextView) view.findViewById(R.id.tv_gold);
		holder.tvName = (TextView) view.findViewById(R.id.tv_task_name);
		holder.tvKpi = (TextView) view.findViewById(R.id.tv_task_kpi);
		view.setTag(holder);
		return view;
	}

	/**
	 * Same check as getTaskView, but for the header layout. A recycled task row is not reused as a
	 * header, because its holder would have no tvType.
	 */
	private View getTaskTypeView(View view) {
		if (view != null) {
			View typeLayout = view.findViewById(R.id.fl_user_task_type);
			if (typeLayout != null) {
				return view;
			}
		}
		view = LayoutInflater.from(mContext).inflate(R.layout.item_user_task_type, null);
		ViewHolder holder = new ViewHolder();
		holder.tvType = (TextView) view.findViewById(R.id.tv_task_type);
		view.setTag(holder);
		return view;
	}

	/**
	 * One holder class serves both layouts. Task rows fill every field except tvType, and header
	 * rows fill only tvType, so the other fields stay null.
	 */
	class ViewHolder {
		private StatusButton sbTask;
		private TextView tvType, tvGold, tvName, tvKpi;
		private CircularImageView civAvatar;
	}
}
