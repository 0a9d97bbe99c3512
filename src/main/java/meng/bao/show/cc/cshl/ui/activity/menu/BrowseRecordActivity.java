/*
 * Shows two browsing histories read from the local database: school video records in a list and
 * show records in a grid, switched by two header buttons. init builds both adapters over empty
 * lists, wires the buttons and the list's item clicks, then loads the school records. Each button
 * press calls setHeaderBtn to swap which view is visible and recolour the buttons, then reloads
 * that tab from the database. Tapping a list row opens the details screen for that record's video
 * ID.
 */
package meng.bao.show.cc.cshl.ui.activity.menu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.school.MengSchoolRecordAttr;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowRecordAttr;
import meng.bao.show.cc.cshl.ui.activity.xt.XTDetailsActivity;
import meng.bao.show.cc.cshl.ui.adapter.school.BrowseRecordAdapter;
import meng.bao.show.cc.cshl.ui.adapter.showsquare.MengShowRecordAdapter;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;

/**
 * 我的浏览记录
 */
public class BrowseRecordActivity extends ActionBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static String TAG = BrowseRecordActivity.class.getSimpleName();

	private Button mRecordXT, mRecordSC;
	private ListView mListView;
	private GridView mGridView;
	private ArrayList<MengSchoolRecordAttr> mXTSchoolVideo;
	private BrowseRecordAdapter mSchoolAdatper;
	private ArrayList<MengShowRecordAttr> mSCShowSquare;
	private MengShowRecordAdapter mShowAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slidmenu_browse_record);

		initNavigationBar();
		init();
	}

	private void initNavigationBar() {
		setLeftType(NavigationBar.Type.LEFT_BACK);
		setTitle("浏览记录");

		setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
	}

	private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
		@Override
		public void leftClick() {
			finish();
		}

		@Override
		public void titleClick() {

		}

		@Override
		public void rightClick() {

		}
	};

	private void init() {
		mXTSchoolVideo = new ArrayList<MengSchoolRecordAttr>();
		mSchoolAdatper = new BrowseRecordAdapter(mContext, mXTSchoolVideo);

		mSCShowSquare = new ArrayList<MengShowRecordAttr>();
		mShowAdapter = new MengShowRecordAdapter(mContext, mSCShowSquare);

		mRecordXT = (Button) findViewById(R.id.bt_mengXT);
		mRecordSC = (Button) findViewById(R.id.bt_mengSC);
		mListView = (ListView) findViewById(R.id.listview);
		mGridView = (GridView) findViewById(R.id.gridview);

		mRecordSC.setOnClickListener(this);
		mRecordXT.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		// Only the second button is greyed here because the first tab's records are loaded at
		// startup; setHeaderBtn keeps the colouring in step after that.
		mRecordSC.setTextColor(Color.GRAY);

		loadXTData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_mengXT:
			setHeaderBtn(v.getId());
			loadXTData();
			break;
		case R.id.bt_mengSC:
			setHeaderBtn(v.getId());
			loadSCData();
			break;
		default:
			break;
		}
	}

	/**
	 * Any id other than the first button's selects the grid tab. The active tab's button turns
	 * black and the other turns grey.
	 */
	public void setHeaderBtn(int buttonId) {
		if (buttonId == R.id.bt_mengXT) {
			mGridView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);

			mRecordSC.setTextColor(Color.GRAY);
			mRecordXT.setTextColor(Color.BLACK);
		} else {
			mGridView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);

			mRecordXT.setTextColor(Color.GRAY);
			mRecordSC.setTextColor(Color.BLACK);

		}
	}

	/**
	 * Reads every stored school record on each call. A null or empty result skips both the adapter
	 * update and setAdapter, so whatever the list already showed stays on screen.
	 */
	private void loadXTData() {
		DBUtils db = new DBUtils(mContext, DbConfig.DB_NAME);
		ArrayList<MengSchoolRecordAttr> list = (ArrayList<MengSchoolRecordAttr>) db
				.getDataList(MengSchoolRecordAttr.class);
		if (list != null && list.size() > 0) {
			mSchoolAdatper.setAdapter(list);
			mListView.setAdapter(mSchoolAdatper);
		}
	}

	/**
	 * Works the same way as loadXTData but for the grid. The grid has no item click listener, so
	 * its cells don't open details.
	 */
	private void loadSCData() {
		DBUtils db = new DBUtils(mContext, DbConfig.DB_NAME);
		ArrayList<MengShowRecordAttr> list = (ArrayList<MengShowRecordAttr>) db
				.getDataList(MengShowRecordAttr.class);
		if (list != null && list.size() > 0) {
			mShowAdapter.setAdapter(list);
			mGridView.setAdapter(mShowAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast holds because this listener is registered only on the list, whose adapter holds
		// school records.
		MengSchoolRecordAttr video = (MengSchoolRecordAttr) parent
				.getItemAtPosition(position);

		Intent intent = new Intent(mContext, XTDetailsActivity.class);
		intent.putExtra("videoID", video.getVideo_id());
		startActivity(intent);
	}
}
