/*
 * Profile header showing a user's avatar, name, coin count, gender icon, a follow button and a
 * PersonalTab with video, follow and fans totals. setData stores the bean and fills the widgets
 * from it, choosing the button's visibility and state from the user_relation code. Tapping the
 * follow button runs follow, which sends a request built from the stored bean and the logged-in
 * user. It writes the returned user_relation back into the same bean and calls setData again to
 * redraw. Tab clicks pass straight through to the listener set on this panel.
 */
package meng.bao.show.cc.cshl.ui.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.data.model.menu.PersonalCenterBean;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.StatusButton;
import meng.bao.show.cc.cshl.ui.widget.image.CircularImageView;
import meng.bao.show.cc.cshl.utils.BitmapUtil;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalHeaderPanel extends FrameLayout 
{
	private static final String TAG = PersonalHeaderPanel.class.getSimpleName();
	private Context                          mContext;
	private ImageDownLoadManager             mImageManager;

	private CircularImageView                          civAvatar;
	private TextView                                   tvName;
	private TextView                                   tvGold;
	private StatusButton                         sbFollow;
	private PersonalTab                                ptTab;

	private IOnPersonalHeaderPanelClickListener        mListener;
	/**
	 * Set by setData; follow reads its uid and updates its relation, so follow must not run before
	 * setData.
	 */
	private PersonalCenterBean           mBean;

	private View.OnClickListener                       mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			follow();
		}
	};

	/**
	 * Forwards each tab callback to mListener and drops it when no listener is set.
	 */
	private PersonalTab.IOnPersonalTabClickListener     mOnPersonalTabClickListener = new PersonalTab.IOnPersonalTabClickListener() {
		@Override
		public void clickVideo() {
			if (mListener != null) {
				mListener.clickVideo();
			}
		}

		@Override
		public void clickFollow() {
			if (mListener != null) {
				mListener.clickFollow();
			}
		}

		@Override
		public void clickFans() {
			if (mListener != null) {
				mListener.clickFans();
			}
		}
	};

	public PersonalHeaderPanel(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	public PersonalHeaderPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	public PersonalHeaderPanel(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	/**
	 * bean must be non-null, and its sex and user_relation must be non-null, because equals and
	 * the string switch are called on them.
	 */
	public void setData(PersonalCenterBean bean)
	{
		mBean = bean;
		// The avatar is loaded twice: here through the manager with the no-photo placeholder, and
		// again at the end through the Volley image loader.
		mImageManager.displayView(civAvatar, bean.getUimage(), ImageView.ScaleType.CENTER_CROP);
		tvName.setText(mBean.getUsername());
		tvGold.setText(mBean.getCoin());
		ptTab.setVideoSum(mBean.getUser_video_number());
		ptTab.setFollowSum(mBean.getUser_attention_number());
		ptTab.setFansSum(mBean.getUser_fans_number());

		// 设置性别图标
		if (bean.getSex().equals("0")) {
			tvName.setCompoundDrawables(null, null, BitmapUtil.getCompoundDrawable(R.drawable.personal_female_icon, mContext), null);
		} else if (bean.getSex().equals("1")) {
			// Values other than "0" and "1" match neither branch, so an icon set by an earlier
			// call stays in place.
			tvName.setCompoundDrawables(null, null, BitmapUtil.getCompoundDrawable(R.drawable.personal_male_icon, mContext), null);
		}

		// 依据用户关系修改控件状态
		switch (bean.getUser_relation()) {
			// Relation "0" hides the follow button and shows the coins. "1" to "4" show the button
			// instead of the coins, with "1" and "2" both using STATUS_ONE, "3" STATUS_THREE and
			// "4" STATUS_TWO. Any other value leaves visibility and button state unchanged.
			case "0":
				sbFollow.setVisibility(GONE);
				tvGold.setVisibility(VISIBLE);
				break;
			case "1":
				sbFollow.setVisibility(VISIBLE);
				tvGold.setVisibility(GONE);
				sbFollow.setStatus(StatusButton.STATUS_ONE);
				break;
			case "2":
				sbFollow.setVisibility(VISIBLE);
				tvGold.setVisibility(GONE);
				sbFollow.setStatus(StatusButton.STATUS_ONE);
				break;
			case "3":
				sbFollow.setVisibility(VISIBLE);
				tvGold.setVisibility(GONE);
				sbFollow.setStatus(StatusButton.STATUS_THREE);
				break;
			case "4":
				sbFollow.setVisibility(VISIBLE);
				tvGold.setVisibility(GONE);
				sbFollow.setStatus(StatusButton.STATUS_TWO);
				break;
			default:
				break;
		}

		civAvatar.setImageUrl(bean.getUimage(), MyVolley.getImageLoader());
	}

	public void setOnPersonalHeaderPanelClickListener(IOnPersonalHeaderPanelClickListener listener)
	{
		mListener = listener;
	}

	public void setSelected(PersonalTab.SelectType type)
	{
		ptTab.setSelected(type);
	}

	public PersonalTab.SelectType getSelected()
	{
		return ptTab.getSelected();
	}

	private void init()
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.custom_personal_center_header, this, false);
		addView(view);

		mImageManager = new ImageDownLoadManager(mContext, R.drawable.login_nophoto);
		civAvatar = (CircularImageView) view.findViewById(R.id.civ_avatar);
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvGold = (TextView) view.findViewById(R.id.tv_gold);
		ptTab = (PersonalTab) view.findViewById(R.id.pt_tab);
		sbFollow	= (StatusButton) view.findViewById(R.id.sb_follow);

		sbFollow.setOnClickListener(mClickListener);
		ptTab.setOnPersonalTabClickListener(mOnPersonalTabClickListener);
	}

	public interface IOnPersonalHeaderPanelClickListener
	{
		void clickVideo();

		void clickFollow();

		void clickFans();
	}

	/**
	 * 个人中心点击关注事件
	 */
	private void follow()
	{
		// Sends a follow request for the displayed user. at_vid is that user's uid from mBean and
		// uid is the logged-in user's, so setData must run first and a user must be logged in.
		User user = MengApp.getInstance().getmUser();

		RequestType type = new RequestType(TAG, 0, "attention_people_add.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);
		http.addParams(new Param("at_vid", mBean.getUid()));
		http.addParams(new Param("uid", user.getUid()));
		http.addParams(new Param("at_type", "0"));

		// On success the panel refreshes itself from the returned relation code, so the button
		// state follows the server's answer and not the tap.
		http.setOnResponseListener(new Http.OnResponseListener() {
			@Override
			public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, "数据为空");
				} else {
					Map<String, String> map = JsonParser.getDataResult(result);
					// checkResult returning true means the response code marks an error, which is
					// only reported with a toast.
					boolean isError = JsonParser.checkResult(map.get("code"));
					if (isError) {
						ToastUtil.show(mContext, "数据异常");
					} else {
						try {
							// The data field is parsed as a JSON object string; if parsing fails
							// or user_relation is missing, the stack trace is printed and the
							// panel stays unchanged.
							JSONObject json = new JSONObject(map.get("data"));
							mBean.setUser_relation(json.getString("user_relation"));
							setData(mBean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Network errors are ignored: no message is shown and the panel keeps its current
			// state.
			@Override
			public void onErrorResponse(String result) {

			}
		});

		http.request(1);
	}
}
