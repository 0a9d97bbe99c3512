/*
 * Shows the signed-in user's notifications in one pull-to-refresh list. A tab control in the
 * navigation bar switches the list between messages, comments and likes. Each tab has its own
 * adapter, which keeps its own rows and page counter, and tapping a tab only swaps which adapter
 * the shared list view shows. A pull reads the tab's current status, sets that adapter's page and
 * calls the matching fetch method. That method's callback replaces or appends rows and then closes
 * the pull indicator. A message row can be long-pressed to delete it after a confirmation dialog.
 */
package meng.bao.show.cc.cshl.ui.activity.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.data.model.menu.NotificationCommentBean;
import meng.bao.show.cc.cshl.data.model.menu.NotificationLikeBean;
import meng.bao.show.cc.cshl.data.model.menu.NotificationMessageBean;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.net.volley.toolbox.ImageLoader;
import meng.bao.show.cc.cshl.ui.activity.VideoPlayActivity;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.image.AdaptiveImageView;
import meng.bao.show.cc.cshl.ui.widget.image.CircularImageView;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.menu.MessageTab;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.DateUtil;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.menu.NotificationCommentParser;
import meng.bao.show.cc.cshl.utils.json.menu.NotificationLikeParser;
import meng.bao.show.cc.cshl.utils.json.menu.NotificationMessageParser;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class UserNotificationActivity extends ActionBarActivity {
	/**
	 * Passed as the tag of every RequestType built here, so all of this screen's requests carry
	 * the same tag.
	 */
	private static final String	TAG	= UserNotificationActivity.class.getSimpleName();

	private PullToRefreshLayout	ptrlContainer;
	private PullableListView	plvContent;

	/**
	 * Swapping adapters keeps each tab's rows and page counter intact, so going back to a tab
	 * shows what it had already loaded without a new request.
	 */
	private MessageTab.IOnMessageTabClickListener	mOnMessageTabClickListener	= new MessageTab.IOnMessageTabClickListener() {
																					@Override public void clickMesage() {
																						plvContent.setAdapter(mMessageAdapter);
																					}

																					@Override public void clickLike() {
																						plvContent.setAdapter(mLikeAdapter);
																					}

																					@Override public void clickCommnet() {
																						plvContent.setAdapter(mCommentAdapter);
																					}
																				};
	/**
	 * Created in initNavigationBar. Its status decides which adapter and endpoint a pull acts on,
	 * so it must stay in step with the adapter set on plvContent.
	 */
	private MessageTab								mtMessage;
	private MessageAdapter							mMessageAdapter;
	private CommentAdapter							mCommentAdapter;
	private LikeAdapter								mLikeAdapter;
	private ImageLoader								mImageLoader;

	/**
	 * Read once in init. Every request sends its uid, so the app must already hold a user when
	 * this activity starts.
	 */
	private User									mUser;
	/**
	 * Loads the comment and like cover images, showing the drawable given in init as a
	 * placeholder. Avatars go through mImageLoader instead.
	 */
	private ImageDownLoadManager					mManager;

	/**
	 * Both callbacks branch on the tab status, so a pull always acts on the list the user is
	 * looking at.
	 */
	private PullToRefreshLayout.OnRefreshListener	mOnRefreshListener			= new PullToRefreshLayout.OnRefreshListener() {
																					@Override public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
																						switch (mtMessage.getStatus()) {
																							case MESSAGE:
																								// Resetting to page 1 before fetching with
																								// isLoadmore false makes the callback replace the
																								// rows with the first page instead of appending to
																								// them.
																								mMessageAdapter.setCurrentPage(1);
																								getMessageData(false);
																								break;
																							case COMMENT:
																								mCommentAdapter.setCurrentPage(1);
																								getCommentData(false);
																								break;
																							case LIKE:
																								mLikeAdapter.setCurrentPage(1);
																								getLikeData(false);
																								break;
																							default:
																								break;
																						}
																					}

																					@Override public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
																						switch (mtMessage.getStatus()) {
																							case MESSAGE:
																								// The page is raised before the fetch because the
																								// fetch reads it from the adapter when it builds the
																								// request. If the fetch fails it lowers the page
																								// again, so page 3 becomes 4 and drops back to 3,
																								// and the next pull-up asks for page 4 again.
																								mMessageAdapter.setCurrentPage(mMessageAdapter.getCurrentPage() + 1);
																								getMessageData(true);
																								break;
																							case COMMENT:
																								mCommentAdapter.setCurrentPage(mCommentAdapter.getCurrentPage() + 1);
																								getCommentData(true);
																								break;
																							case LIKE:
																								mLikeAdapter.setCurrentPage(mLikeAdapter.getCurrentPage() + 1);
																								getLikeData(true);
																								break;
																							default:
																								break;
																						}
																					}
																				};

	private NavigationBar.IOnNavigationBarItemClick	mOnNavigationBarItemClick	= new NavigationBar.IOnNavigationBarItemClick() {
																					@Override public void titleClick() {

																					}

																					@Override public void rightClick() {

																					}

																					// The back item simply closes the screen; title and
																					// right clicks do nothing because the right slot is
																					// set to RIGHT_NULL.
																					@Override public void leftClick() {
																						finish();
																					}
																				};

	/**
	 * initNavigationBar must run before init, because the refresh listener that init installs
	 * reads mtMessage, and the tab's initial status has to match the adapter that init puts on the
	 * list.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);
		initNavigationBar();
		init();
	}

	private void init() {
		mManager = new ImageDownLoadManager(mContext, R.drawable.unlogin_nophoto);
		mUser = MengApp.getInstance().getmUser();
		mImageLoader = MyVolley.getImageLoader();
		plvContent = ((PullableListView) findViewById(R.id.plv_content));
		ptrlContainer = ((PullToRefreshLayout) findViewById(R.id.ptrl_container));
		ptrlContainer.setOnRefreshListener(mOnRefreshListener);
		setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
		mMessageAdapter = new MessageAdapter(mContext);
		mCommentAdapter = new CommentAdapter(mContext);
		mLikeAdapter = new LikeAdapter(mContext);
		mImageLoader = MyVolley.getImageLoader();
		// All three first pages are requested at once so that switching tabs shows data straight
		// away. The three callbacks run independently, and each success calls refreshFinish on the
		// shared layout.
		plvContent.setAdapter(mMessageAdapter);
		getMessageData(false);
		getCommentData(false);
		getLikeData(false);
	}

	private void initNavigationBar() {
		setCenterType(NavigationBar.Type.CENTER_CUSTOM);
		setRightType(NavigationBar.Type.RIGHT_NULL);
		setLeftType(NavigationBar.Type.LEFT_BACK);

		mtMessage = new MessageTab(mContext);
		setCenterView(mtMessage);
		mtMessage.setIOnMessageTabClickListener(mOnMessageTabClickListener);
		// MESSAGE is chosen to match the message adapter that init sets on the list view.
		mtMessage.setStatus(MessageTab.Status.MESSAGE);
	}

	/**
	 * Closes whichever indicator matches the kind of request. Every failure path calls it, so the
	 * spinner never stays open after an empty body, an error code or a network failure.
	 */
	private void finishFailedPull(boolean isLoadmore) {
		if (isLoadmore) {
			ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		} else {
			ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	/**
	 * Sends uid, page and pagesize, taking page and pagesize from the message adapter, so the
	 * caller must set the page first. The response has three outcomes: empty, error code, or rows.
	 * The first two undo a load-more page bump, and the last replaces or appends rows depending on
	 * isLoadmore.
	 */
	private void getMessageData(final boolean isLoadmore) {
		RequestType type = new RequestType(TAG, 0, "information_message.php");
		Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
		http.addParams(new Param("uid", mUser.getUid()));
		http.addParams(new Param("page", String.valueOf(mMessageAdapter.getCurrentPage())));
		http.addParams(new Param("pagesize", String.valueOf(mMessageAdapter.getPageSize())));
		http.setOnResponseListener(new Http.OnResponseListener() {
			@Override public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, "数据为空");
					// Only load-more changed the page, so only load-more is rolled back; a refresh
					// stays at page 1.
					if (isLoadmore) mMessageAdapter.setCurrentPage(mMessageAdapter.getCurrentPage() - 1);
					finishFailedPull(isLoadmore);
				} else {
					Map<String, String> map = JsonParser.getDataResult(result);
					// A true result from checkResult is treated as a failed response, and the data
					// field is then never parsed.
					boolean isError = JsonParser.checkResult(map.get("code"));
					if (isError) {
						ToastUtil.show(mContext, "数据异常");
						if (isLoadmore) mMessageAdapter.setCurrentPage(mMessageAdapter.getCurrentPage() - 1);
						finishFailedPull(isLoadmore);
					} else {
						// A new parser is created for each response; the parsed list goes into the
						// adapter, which copies the elements into its own list.
						List<NotificationMessageBean> list = new NotificationMessageParser().parseDataArray(map.get("data"));
						if (isLoadmore) {
							mMessageAdapter.addData(list);
							ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							mMessageAdapter.setData(list);
							ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				}
			}

			@Override public void onErrorResponse(String result) {
				ToastUtil.show(mContext, "网络请求失败");
				if (isLoadmore) mMessageAdapter.setCurrentPage(mMessageAdapter.getCurrentPage() - 1);
				finishFailedPull(isLoadmore);

			}
		});
		http.request(1);
	}

	/**
	 * Same flow as getMessageData, for comment notifications and the comment adapter. A change to
	 * the paging or failure handling of one fetch usually has to be repeated in the other two.
	 */
	private void getCommentData(final boolean isLoadmore) {
		RequestType type = new RequestType(TAG, 0, "information_comment.php");
		Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
		http.addParams(new Param("uid", mUser.getUid()));
		http.addParams(new Param("page", String.valueOf(mCommentAdapter.getCurrentPage())));
		http.addParams(new Param("pagesize", String.valueOf(mCommentAdapter.getPageSize())));
		http.setOnResponseListener(new Http.OnResponseListener() {
			@Override public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, "数据为空");
					if (isLoadmore) mCommentAdapter.setCurrentPage(mCommentAdapter.getCurrentPage() - 1);
					finishFailedPull(isLoadmore);
				} else {
					Map<String, String> map = JsonParser.getDataResult(result);
					boolean isError = JsonParser.checkResult(map.get("code"));
					if (isError) {
						ToastUtil.show(mContext, "数据异常");
						if (isLoadmore) mCommentAdapter.setCurrentPage(mCommentAdapter.getCurrentPage() - 1);
						finishFailedPull(isLoadmore);
					} else {
						List<NotificationCommentBean> list = new NotificationCommentParser().parseDataArray(map.get("data"));
						if (isLoadmore) {
							mCommentAdapter.addData(list);
							ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							mCommentAdapter.setData(list);
							ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				}
			}

			@Override public void onErrorResponse(String result) {
				ToastUtil.show(mContext, "网络请求失败");
				if (isLoadmore) mCommentAdapter.setCurrentPage(mCommentAdapter.getCurrentPage() - 1);
				finishFailedPull(isLoadmore);

			}
		});
		http.request(1);
	}

	/**
	 * Same flow again, for like notifications, with the like adapter's page counter.
	 */
	private void getLikeData(final boolean isLoadmore) {
		RequestType type = new RequestType(TAG, 0, "information_like.php");
		Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
		http.addParams(new Param("uid", mUser.getUid()));
		http.addParams(new Param("page", String.valueOf(mLikeAdapter.getCurrentPage())));
		http.addParams(new Param("pagesize", String.valueOf(mLikeAdapter.getPageSize())));
		http.setOnResponseListener(new Http.OnResponseListener() {
			@Override public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, "数据为空");
					if (isLoadmore) mLikeAdapter.setCurrentPage(mLikeAdapter.getCurrentPage() - 1);
					finishFailedPull(isLoadmore);
				} else {
					Map<String, String> map = JsonParser.getDataResult(result);
					boolean isError = JsonParser.checkResult(map.get("code"));
					if (isError) {
						ToastUtil.show(mContext, "数据异常");
						if (isLoadmore) mLikeAdapter.setCurrentPage(mLikeAdapter.getCurrentPage() - 1);
						finishFailedPull(isLoadmore);
					} else {
						List<NotificationLikeBean> list = new NotificationLikeParser().parseDataArray(map.get("data"));
						if (isLoadmore) {
							mLikeAdapter.addData(list);
							ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							mLikeAdapter.setData(list);
							ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				}
			}

			@Override public void onErrorResponse(String result) {
				ToastUtil.show(mContext, "网络请求失败");
				if (isLoadmore) mLikeAdapter.setCurrentPage(mLikeAdapter.getCurrentPage() - 1);
				finishFailedPull(isLoadmore);
			}
		});
		http.request(1);
	}

	/**
	 * Holds the message rows and their paging state. The page starts at 1 with 20 rows per page,
	 * so after two load-mores the adapter is on page 3 and holds up to 60 rows.
	 */
	class MessageAdapter extends BaseAdapter {
		private int							mCurrentPage	= 1;
		private int							mPageSize		= 20;
		private Context						mContext;
		private List<NotificationMessageBean>	mList;


		public MessageAdapter(Context context) {
			mContext = context;
			mList = new ArrayList<NotificationMessageBean>();
		}

		public int getCurrentPage() {
			return mCurrentPage;
		}

		public void setCurrentPage(int mCurrentPage) {
			this.mCurrentPage = mCurrentPage;
		}

		public int getPageSize() {
			return mPageSize;
		}

		public void setPageSize(int mPageSize) {
			this.mPageSize = mPageSize;
		}

		public List<NotificationMessageBean> getList() {
			return mList;
		}

		/**
		 * Clears and refills the same list instance rather than replacing it, so the reference
		 * returned by getList stays current. deleteMessage relies on this.
		 */
		public void setData(List<NotificationMessageBean> list) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Appends without checking for duplicates, so fetching the same page twice would show its
		 * rows twice.
		 */
		public void addData(List<NotificationMessageBean> list) {
			mList.addAll(list);
			notifyDataSetChanged();
		}

		@Override public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override public NotificationMessageBean getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles row views through the ViewHolder stored in the tag. The click listeners are set
		 * again on every bind, because a recycled row would otherwise act on the bean it showed
		 * before.
		 */
		@Override public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_adapter, parent, false);
				holder = new ViewHolder();
				holder.civAvatar = (CircularImageView) convertView.findViewById(R.id.civ_avatar);
				holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
				holder.vContainer = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final NotificationMessageBean bean = mList.get(position);
			holder.civAvatar.setImageUrl(bean.getP_image(), mImageLoader);
			holder.tvMessage.setText(bean.getP_msg());
			holder.tvName.setText(bean.getP_type_alias());
			// p_intime must be a numeric string; anything else makes Long.valueOf throw
			// NumberFormatException while the row is being drawn.
			holder.tvTime.setText(DateUtil.getDateAndTime(Long.valueOf(bean.getP_intime()).longValue()));
			holder.vContainer.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Type "1" opens UserTaskActivity and type "2" opens the video player with
					// p_goal as the videoID extra. Any other type does nothing on tap.
					if (bean.getP_type().equals("1")) {
						Intent intent = new Intent();
						intent.setClass(mContext, UserTaskActivity.class);
						mContext.startActivity(intent);
					} else if (bean.getP_type().equals("2")) {
						Intent intent = new Intent();
						intent.setClass(mContext, VideoPlayActivity.class);
						intent.putExtra("videoID", bean.getP_goal());
						mContext.startActivity(intent);
					}
				}
			});

			// Returning true consumes the long press, so the normal click handler does not also
			// open a screen after the dialog appears.
			holder.vContainer.setOnLongClickListener(new View.OnLongClickListener() {
				@Override public boolean onLongClick(View v) {
					new AlertDialog.Builder(mContext)
					.setMessage("确定要删除这条消息吗？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The dialog is dismissed first; the row leaves the list only when the
							// server confirms the delete.
							deleteMessage(bean);
						}
					})
					.create()
					.show();
					return true;
				}
			});
			return convertView;
		}

		class ViewHolder {
			public CircularImageView civAvatar;
			public TextView tvName;
			public TextView tvMessage;
			public TextView tvTime;
			public ImageView ivArrow;
			public View vContainer;
		}
	}

	/**
	 * Uses the same paging contract as MessageAdapter. It has no getList, so its rows change only
	 * through setData and addData.
	 */
	class CommentAdapter extends BaseAdapter {
		private int							mCurrentPage	= 1;
		private int							mPageSize		= 20;
		private Context						mContext;
		private List<NotificationCommentBean>	mList;
		public CommentAdapter(Context context) {
			mContext = context;
			mList = new ArrayList<NotificationCommentBean>();
		}

		public int getCurrentPage() {
			return mCurrentPage;
		}

		public void setCurrentPage(int mCurrentPage) {
			this.mCurrentPage = mCurrentPage;
		}

		public int getPageSize() {
			return mPageSize;
		}

		public void setPageSize(int mPageSize) {
			this.mPageSize = mPageSize;
		}

		public void setData(List<NotificationCommentBean> list) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}

		public void addData(List<NotificationCommentBean> list) {
			mList.addAll(list);
			notifyDataSetChanged();
		}

		@Override public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override public NotificationCommentBean getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_adapter, parent, false);
				holder = new ViewHolder();
				holder.civAvatar = (CircularImageView) convertView.findViewById(R.id.civ_avatar);
				holder.ivCover = (AdaptiveImageView) convertView.findViewById(R.id.iv_cover);
				holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
				holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.vContainer = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final NotificationCommentBean bean = mList.get(position);
			// When the server sends "0" the avatar is not loaded, and the view keeps whatever
			// image it already had.
			if (!bean.getUimage().equals("0")) {
				holder.civAvatar.setImageUrl(bean.getUimage(), mImageLoader);
			}
			// The cover is center-cropped and drawn through mManager, which shows its placeholder
			// while the image loads.
			mManager.displayView(holder.ivCover, bean.getV_image(), ImageView.ScaleType.CENTER_CROP);
			holder.tvDescription.setText(bean.getV_content());
			holder.tvComment.setText(bean.getContent());
			holder.tvName.setText(bean.getUsername());
			// createtime must be a numeric string, for the same Long.valueOf reason as the message
			// time.
			holder.tvTime.setText(DateUtil.getDateAndTime(Long.valueOf(bean.getCreatetime()).longValue()));
			holder.tvTitle.setText(bean.getV_name());
			holder.vContainer.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, VideoPlayActivity.class);
					// Comment rows open the video player with the bean's article id as the videoID
					// extra.
					intent.putExtra("videoID", bean.getArticleId());
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public CircularImageView civAvatar;
			public AdaptiveImageView ivCover;
			public TextView tvComment;
			public TextView tvDescription;
			public TextView tvName;
			public TextView tvTime;
			public TextView tvTitle;
			public View vContainer;
		}
	}

	/**
	 * Mirrors CommentAdapter for like notifications, with the same paging and recycling rules.
	 */
	class LikeAdapter extends BaseAdapter {
		private int							mCurrentPage	= 1;
		private int							mPageSize		= 20;
		private Context						mContext;
		private List<NotificationLikeBean>		mList;

		public LikeAdapter(Context context) {
			mContext = context;
			mList = new ArrayList<NotificationLikeBean>();
		}

		public int getCurrentPage() {
			return mCurrentPage;
		}

		public void setCurrentPage(int mCurrentPage) {
			this.mCurrentPage = mCurrentPage;
		}

		public int getPageSize() {
			return mPageSize;
		}

		public void setPageSize(int mPageSize) {
			this.mPageSize = mPageSize;
		}

		public void setData(List<NotificationLikeBean> list) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}

		public void addData(List<NotificationLikeBean> list) {
			mList.addAll(list);
			notifyDataSetChanged();
		}

		@Override public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override public NotificationLikeBean getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_like_adapter, parent, false);
				holder = new ViewHolder();
				holder.civAvatar = (CircularImageView) convertView.findViewById(R.id.civ_avatar);
				holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
				holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
				holder.tvLike = (TextView) convertView.findViewById(R.id.tv_like);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.vContainer = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final NotificationLikeBean bean = mList.get(position);
			// The "0" check behaves as in the comment adapter: the avatar request is skipped and
			// the view keeps its current image.
			if (!bean.getUimage().equals("0")) {
				holder.civAvatar.setImageUrl(bean.getUimage(), mImageLoader);
			}
			mManager.displayView(holder.ivCover, bean.getV_image(), ImageView.ScaleType.CENTER_CROP);
			holder.tvDescription.setText(bean.getV_content());
			holder.tvName.setText(bean.getUsername());
			// datetime is parsed with Long.valueOf, so it must hold a numeric string.
			holder.tvTime.setText(DateUtil.getDateAndTime(Long.valueOf(bean.getDatetime()).longValue()));
			holder.tvTitle.setText(bean.getV_name());
			holder.vContainer.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, VideoPlayActivity.class);
					// Like rows open the video player with vid as the videoID extra; comment rows
					// use their article id there instead.
					intent.putExtra("videoID", bean.getVid());
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public CircularImageView civAvatar;
			public ImageView ivCover;
			public TextView tvDescription;
			public TextView tvLike;
			public TextView tvName;
			public TextView tvTime;
			public TextView tvTitle;
			public View vContainer;
		}
	}

	/**
	 * Sends uid and the message's id as d_pid. It does not change any page counter, so later
	 * load-mores still ask for the page numbers already reached.
	 */
	public void deleteMessage(final NotificationMessageBean bean) {
		RequestType type = new RequestType(TAG, 0, "information_message_delete.php");
		Http http = new Http(mContext, "http://m.server.example/mobileserver/", type);
		http.addParams(new Param("uid", mUser.getUid()));
		http.addParams(new Param("d_pid", bean.getId()));
		http.setOnResponseListener(new Http.OnResponseListener() {
			@Override public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, "数据为空");
				} else {
					Map<String, String> map = JsonParser.getDataResult(result);
					boolean isError = JsonParser.checkResult(map.get("code"));

					if (isError) {
						ToastUtil.show(mContext, "删除失败");
					} else {
						ToastUtil.show(mContext, "删除成功");
						// Removes the row through List.remove, which matches by equals, from the
						// same list the adapter draws from. notifyDataSetChanged then redraws
						// without a new fetch.
						mMessageAdapter.getList().remove(bean);
						mMessageAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override public void onErrorResponse(String result) {

			}
		});
		http.request(1);
	}

}
