/*
 * A three-tab header for the personal page. It inflates a layout holding video, follow and fan
 * containers, and each container has a count label and an underline view. A tap on a container
 * moves the single visible underline to it through setSelected, then tells the registered listener
 * which tab was hit. Callers set the counts as strings and can read or force the current tab.
 */
package meng.bao.show.cc.cshl.ui.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import meng.bao.show.cc.cshl.R;

/***
 * 我的页面的tab标签组件
 * */
public class PersonalTab extends FrameLayout{
	
	/**
	 * Kept only so that init, which every constructor calls, can inflate the layout.
	 */
	private Context mContext;
	
	public PersonalTab(Context context){
		super(context);
		this.mContext=context;
		init();
	}
	
	public PersonalTab(Context context,AttributeSet attrs){
		super(context,attrs);
		this.mContext=context;
		init();
	}

	public PersonalTab(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		this.mContext=context;
		init();
	}
	
	
	private TextView tvVideo;
	private TextView tvFollow;
	private TextView tvFans;
	
	private LinearLayout llVideo;
	private LinearLayout llFollow;
	private LinearLayout llFans;
	
	private View vSelectVideo;
	private View vSelectFollow;
	private View vSelectFans;
	
	/**
	 * Stays null until setSelected first runs, because init picks no tab and shows no underline.
	 */
	private SelectType mType;
	
	private IOnPersonalTabClickListener mOnPersonalTabClickListener;
	
	/**
	 * tab选项卡枚举
	 * */
	public enum SelectType{
		VIDEO,FOLLOW,FANS
	}
	
	/**
	 * All three containers share this listener, and it routes by view id. The tab is selected
	 * before the callback runs, so a listener that calls getSelected already sees the new tab.
	 */
	private OnClickListener mClickListener =new OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_video_container:
				setSelected(SelectType.VIDEO);
				if (mOnPersonalTabClickListener != null) {
					mOnPersonalTabClickListener.clickVideo();
				}
				break;
			case R.id.ll_follow_container:
				setSelected(SelectType.FOLLOW);
				if (mOnPersonalTabClickListener != null) {
					mOnPersonalTabClickListener.clickFollow();
				}
				break;
			case R.id.ll_fans_container:
				setSelected(SelectType.FANS);
				if (mOnPersonalTabClickListener != null) {
					mOnPersonalTabClickListener.clickFans();
				}
				break;
			}
		}
	};
	
	/**
	 * Hides all three underlines and then shows the one passed in, so at most one is visible.
	 */
	private void showSelector(View view){
		vSelectFans.setVisibility(View.INVISIBLE);
		vSelectFollow.setVisibility(View.INVISIBLE);
		vSelectVideo.setVisibility(View.INVISIBLE);
		
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fires no callback when called from code. A null type throws a NullPointerException in the
	 * enum switch.
	 */
	public void setSelected(SelectType type){
		this.mType=type;
		
		switch (type) {
		case VIDEO:
			showSelector(vSelectVideo);
			break;
		case FOLLOW:
			showSelector(vSelectFollow);
			break;
		case FANS:
			showSelector(vSelectFans);
			break;
		}
		
	}
	
	
	public SelectType getSelected(){
		return this.mType;
	}
	
	/**
	 * 设置视频总数
	 * */
	public void setVideoSum(String sum){
		tvVideo.setText(sum);
	}
	
	/**
	 * 设置粉丝总数
	 * */
	public void setFansSum(String sum){
		tvFans.setText(sum);
	}
	
	/**
	 * 设置我关注的总数
	 * */
	public void setFollowSum(String sum){
		tvFollow.setText(sum);
	}
	
	/**
	 * tab选项啊卡item被点击时触发的回调
	 * */
	public interface IOnPersonalTabClickListener{
		void clickVideo();
		void clickFollow();
		void clickFans();
	}
	
	public void setOnPersonalTabClickListener(IOnPersonalTabClickListener listener){
		this.mOnPersonalTabClickListener=listener;
	}
	
	
	/**
	 * The inflater gets this view as the parent for layout params, but attachToRoot is false, so
	 * addView attaches the view exactly once. The setters and showSelector depend on these
	 * lookups.
	 */
	private void init(){
		View view=LayoutInflater.from(mContext).inflate(R.layout.custom_personal_tab_view,this,false);
	
		addView(view);
		
		tvVideo=(TextView) view.findViewById(R.id.tv_video_sum);
		tvFollow=(TextView) view.findViewById(R.id.tv_follow_sum);
		tvFans=(TextView) view.findViewById(R.id.tv_fans_sum);
		
		llVideo=(LinearLayout) view.findViewById(R.id.ll_video_container);
		llFollow=(LinearLayout) view.findViewById(R.id.ll_follow_container);
		llFans=(LinearLayout) view.findViewById(R.id.ll_fans_container);
		
		vSelectFans=view.findViewById(R.id.v_select_fans);
		vSelectFollow=view.findViewById(R.id.v_select_follow);
		vSelectVideo=view.findViewById(R.id.v_select_video);
		
		llFans.setOnClickListener(mClickListener);
		llVideo.setOnClickListener(mClickListener);
		llFollow.setOnClickListener(mClickListener);
	}
}
