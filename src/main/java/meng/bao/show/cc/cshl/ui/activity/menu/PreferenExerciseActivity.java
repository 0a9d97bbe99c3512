/*
 * Shows two lists on one screen, offers (preferenList) and exercise items (exerciseList), which
 * share one ListView and are switched by a pair of header buttons. Online, each list is fetched
 * from its own endpoint, and each parsed result is copied into a local database, skipping rows
 * already stored. Offline, both lists are read back from that database instead. A countdown seeded
 * from TimeFactory runs in a panel that shows only with the offers list, and timeOver hides that
 * panel when the countdown ends.
 */
package meng.bao.show.cc.cshl.ui.activity.menu;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.ExerciseListAttr;
import meng.bao.show.cc.cshl.data.model.PreferenListAttr;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.adapter.ExerciseListAdapter;
import meng.bao.show.cc.cshl.ui.adapter.PreferenListAdapter;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.widget.TimerTextView;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.sliding.ParseExerciseList;
import meng.bao.show.cc.cshl.utils.json.sliding.ParsePreferenList;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.NetStateUtils;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.TimeFactory;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class PreferenExerciseActivity extends ActionBarActivity{
	private static String TAG = PreferenExerciseActivity.class.getSimpleName();
	/**
	 * init sets this to the activity itself. The adapters, the network check and the database
	 * helpers all read it, so init must run before any of them.
	 */
	private Context mContext;
	private ListView plvlistView;
	private Button leftBtn;
	private Button rightBtn;
	/**
	 * Items for the right-hand tab. They come from cached rows offline or from the parsed server
	 * response online, and appear only when setExercise runs or the offline load finds rows.
	 */
	private ArrayList<ExerciseListAttr> exerciseList;
	private ArrayList<PreferenListAttr> preferenList;
	private PreferenListAdapter preferenAdapter;
	private ExerciseListAdapter exerciseAdapter;
	private TimerTextView mChronometer;
	private RelativeLayout mChronometerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferenexercise);
		initNavigationBar();
		init();

		// init runs first because timeOver uses mChronometerLayout, which init looks up. The first
		// three values from TimeFactory seed the countdown.
		long[] time = TimeFactory.getCurrentTimeDifferent();
		mChronometer = (TimerTextView)findViewById(R.id.preferenexercise_countdown);
		mChronometer.setTimes(new long[]{time[0],time[1],time[2]}, new TimerTextView.TimeOverLinstener(){
			@Override
			public void timeOver() {
				// The timer is stopped only if it is still running, then its panel is hidden.
				if(mChronometer.isRun()){
					mChronometer.stopRun();
				}
				mChronometerLayout.setVisibility(View.GONE);
			}
		});
		mChronometer.beginRun();
	}
	
	/**
	 * 初始化头部
	 */
	private void initNavigationBar() {
		setLeftType(NavigationBar.Type.LEFT_BACK);
		setTitle("优惠");
		setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
	}

	
	private void init() {
		mContext = this;
		preferenList = new ArrayList<PreferenListAttr>();
		exerciseList = new ArrayList<ExerciseListAttr>();
		
		plvlistView = (ListView)findViewById(R.id.preferenexercise_listview);
		preferenAdapter = new PreferenListAdapter(mContext, preferenList);
		exerciseAdapter = new ExerciseListAdapter(mContext, exerciseList);	
		// The offers adapter is attached first, so offers show until a button is tapped or an
		// offline load swaps the list.
		plvlistView.setAdapter(preferenAdapter);
		mChronometerLayout = (RelativeLayout)findViewById(R.id.testrelative);
		leftBtn = (Button)findViewById(R.id.preferenexercise_leftbtn);
		rightBtn = (Button)findViewById(R.id.preferenexercise_rightbtn);
		leftBtn.setOnClickListener(mHeaderBtnClick);
		rightBtn.setOnClickListener(mHeaderBtnClick);
		/** 判断是否有网络 */
		if(!NetStateUtils.isNetworkConnected(mContext)){
			loadOfflineListData();
			preferenListData();
		}else{
			loadPreferenData();
			loadExerciseData();
		}
	}
	
	
	/**
	 * 离线时，加载用户优惠列表
	 */
	private void preferenListData() {
		DBUtils utils = new DBUtils(mContext, DbConfig.DB_NAME);
		@SuppressWarnings ( "unchecked")
		ArrayList<PreferenListAttr> temp = (ArrayList<PreferenListAttr>) utils.getDataList(PreferenListAttr.class); 
		// A missing or empty cache leaves the empty list and the default button look as they are.
		if(temp!=null && temp.size()>0){
			mChronometerLayout.setVisibility(View.VISIBLE);
			preferenList = temp;
			preferenAdapter.setAdapter(preferenList);
			plvlistView.setAdapter(preferenAdapter);
			leftBtn.setBackgroundResource(R.drawable.preferenexercise_leftbtnclicked_background);
			rightBtn.setBackgroundResource(R.drawable.preferenexercise_rightbtnclicknomorl_background);
			leftBtn.setTextColor(PreferUtil.getColor(R.color.white));
			rightBtn.setTextColor(PreferUtil.getColor(R.color.black));
		}
	}
	
	/**
	 * 离线时，加载用户福利列表
	 */
	private void loadOfflineListData() {
		DBUtils utils = new DBUtils(mContext, DbConfig.DB_NAME);
		@SuppressWarnings ( "unchecked")
		ArrayList<ExerciseListAttr> temp = (ArrayList<ExerciseListAttr>) utils.getDataList(ExerciseListAttr.class); 
		if(temp!=null && temp.size()>0){
			// The exercise tab hides the countdown panel.
			mChronometerLayout.setVisibility(View.GONE);
			exerciseList = temp;
			exerciseAdapter.setAdapter(exerciseList);
			plvlistView.setAdapter(exerciseAdapter);
			rightBtn.setBackgroundResource(R.drawable.preferenexercise_rightbtnclicked_background);
			leftBtn.setBackgroundResource(R.drawable.preferenexercise_leftbtnnomorl_background);
			rightBtn.setTextColor(PreferUtil.getColor(R.color.white));
			leftBtn.setTextColor(PreferUtil.getColor(R.color.black));
		}
	}
	
	
	/**
	 * 加载优惠信息
	 */
	private void loadPreferenData(){
		RequestType type = new RequestType("showchangdetails", 0, "c_youhui.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);
		http.setOnResponseListener(new Http.OnResponseListener() {
			@Override
			public void onResponse(String result) {
				if(StringUtil.isEmpty(result)){
					ToastUtil.show(mContext, R.string.server_data_getexception);
					LogFactory.e(TAG,"no data from server");
				}else{
					String resultDataString = JsonParser.getData(result);
					boolean isError = JsonParser.checkResult(resultDataString);
					if(isError){
						ToastUtil.show(mContext, PreferUtil.getString(R.string.server_data_getexception));
					}else{
						// The cast relies on ParsePreferenList returning an ArrayList. The new
						// list reaches the screen at once because preferenAdapter is the adapter
						// already attached.
						preferenList = (ArrayList<PreferenListAttr>) new ParsePreferenList().parseDataArray(resultDataString);
						preferenAdapter.setAdapter(preferenList);
						// Each fresh server list is mirrored into the database so the offline path
						// can read it later.
						checkPreferenData(preferenList);
					}
				}
			}

			@Override
			public void onErrorResponse(String result) {
				// Failures are only logged; no toast is shown and the list keeps its current
				// contents.
				LogFactory.d("org_tj", "error:"+result);
			}
		});
		http.request(1);
	}
	
	/**
	 * 加载活动信息
	 */
	private void loadExerciseData(){
		RequestType type = new RequestType("showchangdetails", 0, "c_huodong.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);
		http.setOnResponseListener(new Http.OnResponseListener() {
			@Override
			public void onResponse(String result) {
				if(StringUtil.isEmpty(result)){
					ToastUtil.show(mContext, R.string.server_data_getexception);
					LogFactory.e(TAG,"no data from server");
				}else{
					String resultDataString = JsonParser.getData(result);
					boolean isError = JsonParser.checkResult(resultDataString);
					if(isError){
						ToastUtil.show(mContext, PreferUtil.getString(R.string.server_data_getexception));
					}else{
						exerciseList = (ArrayList<ExerciseListAttr>) new ParseExerciseList().parseDataArray(resultDataString);
					}
					// This also runs after an error result. It then checks whatever exerciseList
					// already holds, which on first load is the empty list from init, so nothing
					// is inserted. Unlike the offers path, the new list is not handed to the
					// adapter here; it is shown when setExercise runs.
					checkData(exerciseList);
				}
			}

			@Override
			public void onErrorResponse(String result) {
				// Failures are only logged and exerciseList is left unchanged.
				LogFactory.d("org_tj", "error:"+result);
			}
		});
		http.request(1);
	}
	

	/** 将福利列表存入数据库 */
	private void checkData(List<ExerciseListAttr> list) {
		// One helper serves the whole loop and is closed after it.
		DBUtils utils = new DBUtils(mContext, DbConfig.DB_NAME);
		for (int i = 0; i < list.size(); i++) {
			// orgID and orgLogo are quoted with sqlEscapeString before they go into the where
			// clause. An item is inserted only when no row with its orgID and orgLogo exists yet.
			List<?> found = (List<?>) utils.getDataList(ExerciseListAttr.class, "orgID="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i).getOrgID())) + " AND orgLogo="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i).getOrgLogo())), null);
			if (found == null || found.isEmpty()) {
				utils.insert(list.get(i));
			}
		}
		utils.closeDb();
	}
	
	/** 将优惠列表存入数据库 */
	private void checkPreferenData(List<PreferenListAttr> list) {
		DBUtils utils = new DBUtils(mContext, DbConfig.DB_NAME);
		for (int i = 0; i < list.size(); i++) {
			// Offers are matched on orgID and title, each quoted by sqlEscapeString. For example,
			// orgID 7 and title Kid's give orgID='7' AND title='Kid''s'. String.valueOf turns a
			// null field into the text null, which is then matched literally.
			List<?> found = (List<?>) utils.getDataList(PreferenListAttr.class, "orgID="+ DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i).getOrgID()))
					+ " AND title=" + DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i).getTitle())), null);
			// A null or empty result means no stored row matches, so the offer is inserted.
			// Repeated loads therefore add only offers not yet stored.
			if (found == null || found.isEmpty()) {
				utils.insert(list.get(i));
			}
		}
		utils.closeDb();
	}
	
	private View.OnClickListener mHeaderBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both header buttons share this listener and are told apart by view id.
			setHeaderBtn(v.getId());
		}
	};
	/**
	 * 设置头部按钮状态
	 * @param btnId
	 */
	private void setHeaderBtn(int btnId){
		// Any id other than the left button selects the exercise tab; only the two header buttons
		// use this handler.
		if(btnId == R.id.preferenexercise_leftbtn){
			setPreferenial();
			leftBtn.setBackgroundResource(R.drawable.preferenexercise_leftbtnclicked_background);
			rightBtn.setBackgroundResource(R.drawable.preferenexercise_rightbtnclicknomorl_background);	
			leftBtn.setTextColor(PreferUtil.getColor(R.color.white));
			rightBtn.setTextColor(PreferUtil.getColor(R.color.black));
		}else{
			setExercise();
			rightBtn.setBackgroundResource(R.drawable.preferenexercise_rightbtnclicked_background);
			leftBtn.setBackgroundResource(R.drawable.preferenexercise_leftbtnnomorl_background);
			rightBtn.setTextColor(PreferUtil.getColor(R.color.white));
			leftBtn.setTextColor(PreferUtil.getColor(R.color.black));
		}
	}
	
	/**
	 * 用户优惠列表
	 */
	private void setPreferenial(){
		// The countdown panel is made visible whenever the offers tab is chosen, including after
		// timeOver has hidden it.
		mChronometerLayout.setVisibility(View.VISIBLE);
		preferenAdapter.setAdapter(preferenList);
		// Both tabs share plvlistView, so attaching the adapter again is what swaps the visible
		// list.
		plvlistView.setAdapter(preferenAdapter);
	}
	
	/**
	 * 福利列表
	 */
	private void setExercise(){
		mChronometerLayout.setVisibility(View.GONE);
		exerciseAdapter.setAdapter(exerciseList);
		plvlistView.setAdapter(exerciseAdapter);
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
			// The back arrow closes the screen; the title and right items do nothing.
			PreferenExerciseActivity.this.finish();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Records Umeng session and page start under the class's simple name. onPause ends both,
		// so the two methods must stay paired.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}
}
