/*
 * Builds the side drawer: a five-row menu filled from resources, the logged-in user's avatar, name
 * and coins, and three tappable container areas. Every tap on a row, the avatar or a container is
 * forwarded to one IOnDrawerMenuClickListener. login also fetches the user's unfinished task count
 * and shows it as a badge on the fourth row. The adapter holds the same mListBean list, so changes
 * to a bean appear once the adapter is notified.
 */
package meng.bao.show.cc.cshl.ui.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.DrawerMenuBean;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.widget.image.CircularImageView;
import meng.bao.show.cc.cshl.utils.BitmapUtil;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawerMenu extends FrameLayout
{
	public static final String TAG = DrawerMenu.class.getSimpleName();
	
	private Context mContext;
	private ListView lvMenu;
	private List<DrawerMenuBean> mListBean;
	private DrawerMenuAdapter mAdapter;
	private Button btnFollow, btnEvent, btnBoard;
	private CircularImageView civAvatar;
	private TextView tvUserGold, tvUserName;
	private FrameLayout flContainerEvent, flContainerFollow, flContainerBoard;
	
	private IOnDrawerMenuClickListener mListener;
	
	public DrawerMenu(Context context) 
	{
		super(context);
		mContext = context;
		init();
	}

	public DrawerMenu(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
		init();
	}
	
	/**
	 * initData must run first, because the adapter is built from mListBean below.
	 */
	private void init()
	{
		initData();
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(mContext).inflate(R.layout.custom_drawer_menu_view, this, false);
		view.setLayoutParams(params);
		addView(view);
		
		lvMenu = (ListView)view.findViewById(R.id.lv_menu);
		civAvatar = (CircularImageView)view.findViewById(R.id.civ_avatar);
		btnFollow = (Button)view.findViewById(R.id.btn_follow);
		btnEvent = (Button)view.findViewById(R.id.btn_event);
		btnBoard = (Button)view.findViewById(R.id.btn_board);
		tvUserGold = (TextView)view.findViewById(R.id.tv_user_gold);
		tvUserName = (TextView)view.findViewById(R.id.tv_user_name);
		flContainerEvent = (FrameLayout)view.findViewById(R.id.fl_event_container);
		flContainerFollow = (FrameLayout)view.findViewById(R.id.fl_follow_container);
		flContainerBoard = (FrameLayout)view.findViewById(R.id.fl_board_container);
		
		mAdapter = new DrawerMenuAdapter(mContext, mListBean);
		lvMenu.setAdapter(mAdapter);
		
		// Only the avatar and the three container areas get click handlers; a row tap goes through
		// mItemClickListener by position.
		lvMenu.setOnItemClickListener(mItemClickListener);
		civAvatar.setOnClickListener(mClickListener);
		flContainerEvent.setOnClickListener(mClickListener);
		flContainerFollow.setOnClickListener(mClickListener);
		flContainerBoard.setOnClickListener(mClickListener);
	}
	
	private void initData()
	{
		mListBean = new ArrayList<DrawerMenuBean>();
		
		// Both resource arrays need at least five entries. The row order they define (message,
		// like, course, task, record) must match the positions handled in mItemClickListener.
		String[] titleArray = getResources().getStringArray(R.array.drawer_menu_label_array);
		int[] messageArray = getResources().getIntArray(R.array.drawer_menu_message_array);
		int[] drawableArray = new int[]{
				R.drawable.drawer_message_icon,
				R.drawable.drawer_like_icon,
				R.drawable.drawer_course_icon,
				R.drawable.drawer_task_icon,
				R.drawable.drawer_record_icon
		};
		
		for(int i = 0; i < 5; i++)
		{
			DrawerMenuBean bean = new DrawerMenuBean();
			bean.setMenuDrawable(BitmapUtil.getCompoundDrawable(drawableArray[i], mContext));
			bean.setMenuMark(messageArray[i]);
			bean.setMenuTitle(titleArray[i]);
			mListBean.add(bean);
		}
	}
	
	public void login(User user)
	{
		// An image URL of "0" means the user has no photo, so the bundled placeholder is shown;
		// any other value is loaded through the Volley image loader.
		if(user.getImgUrl().equals("0"))
		{
			civAvatar.setImageDrawable(getResources().getDrawable(R.drawable.login_nophoto));
		} else
		{
			civAvatar.setImageUrl(user.getImgUrl(), MyVolley.getImageLoader());
		}
		tvUserName.setText(user.getUserName());
		tvUserGold.setText(user.getCoin());
		hasUnCompleteTask(user);
	}
	
	public void logout()
	{
		
	}
	
	private OnClickListener mClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Each view id maps to one callback, and ids not listed are ignored; with no listener
			// set, clicks do nothing.
			switch(v.getId())
			{
				case R.id.civ_avatar:
					if(mListener != null) 
					{
						mListener.clickAvatar();
					}
					break;
				case R.id.fl_event_container:
					if(mListener != null) 
					{
						mListener.clickEvent();
					}
					break;
				case R.id.fl_board_container:
					if(mListener != null) 
					{
						mListener.clickBoard();
					}
					break;
				case R.id.fl_follow_container:
					if(mListener != null) 
					{
						mListener.clickFollow();
					}
					break;
			}
		}
	};
	
	/**
	 * 菜单项点击事件
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Positions follow the row order built in initData, so reordering the resource arrays
			// changes which callback a row triggers.
			switch(position)
			{
				case 0:
					if(mListener != null) 
					{
						mListener.clickMessage();
					}
					break;
				case 1:
					if(mListener != null) 
					{
						mListener.clickLike();
					}
					break;
				case 2:
					if(mListener != null) 
					{
						mListener.clickCourse();
					}
					break;
				case 3:
					if(mListener != null) 
					{
						mListener.clickTask();
					}
					break;
				case 4:
					if(mListener != null) 
					{
						mListener.clickRecord();
					}
					break;
			}
		}
	};
	
	public void setOnDrawerMenuClickListener(IOnDrawerMenuClickListener listener)
	{
		this.mListener = listener;
	}
	
	/**
	 * 判断当前用户是否有未完成的任务
	 * @param user
	 */
	private void hasUnCompleteTask(User user)
	{
		// Requests task_count.php for the user's uid. On a valid reply it reads data.number and
		// puts it on the task row's badge.
		RequestType type = new RequestType(TAG, 0, "task_count.php");
		Http http = new Http(mContext, "http://app.example/mobileserver/", type);
		http.addParams(new Param("uid", user.getUid()));
		http.setOnResponseListener(new Http.OnResponseListener() 
		{
			@Override
			public void onResponse(String result) 
			{
				LogFactory.i(TAG, result);
				if(StringUtil.isEmpty(result))
				{
					ToastUtil.show(mContext, "数据为空");
				} else
				{
					HashMap<String, String> map = JsonParser.getDataResult(result);
					// checkResult returning true marks the reply's code as an error, which shows a
					// toast and leaves the badge unchanged.
					boolean isError = JsonParser.checkResult(map.get("code"));
					if(isError)
					{
						ToastUtil.show(mContext, "数据异常");
					} else
					{
						try
						{
							String number = new JSONObject(map.get("data")).getString("number");
							int count = Integer.valueOf(number);
							// Counts below 6 are shown as the badge, while 6 or more set the mark
							// to 0, which hides it. For example, 3 shows "3" and 7 shows nothing.
							if(count < 6)
							{
								// Index 3 is the task row as built in initData.
								mListBean.get(3).setMenuMark(count);
							} else
							{
								mListBean.get(3).setMenuMark(0);
							}
							// setData receives the same list object the adapter already holds, so
							// its real effect is to trigger a redraw.
							mAdapter.setData(mListBean);
						} catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
			
			@Override
			public void onErrorResponse(String result)
			{
				
			}
		});
		http.request(1);
	}
	
	/**
	 * Backs the menu ListView with DrawerMenuBean rows and reuses row views through a ViewHolder
	 * stored in each view's tag.
	 */
	class DrawerMenuAdapter extends BaseAdapter
	{
		private Context mContext;
		private List<DrawerMenuBean> mList;
		
		public DrawerMenuAdapter(Context context, List<DrawerMenuBean> list)
		{
			this.mContext = context;
			this.mList = list;
		}
		
		public void setData(List<DrawerMenuBean> list)
		{
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() 
		{
			// A null list gives zero rows, so getView is never asked for a position in that case.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public DrawerMenuBean getItem(int position) 
		{
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_drawer_menu_list_item, null);
				holder = new ViewHolder();
				holder.tvLabel = (TextView)convertView.findViewById(R.id.tv_label);
				holder.tvMark = (TextView)convertView.findViewById(R.id.tv_mark);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			DrawerMenuBean bean = mList.get(position);
			holder.tvLabel.setText(bean.getMenuTitle());
			holder.tvLabel.setCompoundDrawables(bean.getMenuDrawable(), null, null, null);
			// A mark of 0 hides the badge, and any other value, including a negative one, is shown
			// as its number.
			if(bean.getMenuMark() != 0)
			{
				holder.tvMark.setVisibility(VISIBLE);
				holder.tvMark.setText(String.valueOf(bean.getMenuMark()));
			} else
			{
				holder.tvMark.setVisibility(GONE);
			}
			return convertView;
		}
		
		class ViewHolder
		{
			private TextView tvLabel, tvMark;
		}
	}
	
	/**
	 * Has one callback for each clickable area of the drawer: five for the menu rows in order,
	 * then the three containers and the avatar.
	 */
	public interface IOnDrawerMenuClickListener
	{
		public void clickMessage();
		public void clickLike();
		public void clickCourse();
		public void clickTask();
		public void clickRecord();
		public void clickEvent();
		public void clickBoard();
		public void clickFollow();
		public void clickAvatar();
	}
}
