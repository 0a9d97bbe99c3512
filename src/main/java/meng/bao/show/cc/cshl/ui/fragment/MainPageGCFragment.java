/*
 * Shows a fixed four-row menu built from four parallel resource arrays; each row displays a
 * background image and a title image. Each background is sized to a quarter of the host activity's
 * container height, so four rows fill it. Tapping rows 1 to 3 opens the dance, sing or language
 * activity and passes a type string under GC_TYPE, while row 0 only shows a toast. Pull-to-refresh
 * and load-more finish at once with success because nothing is fetched.
 */
package meng.bao.show.cc.cshl.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.gc.GCItemBean;
import meng.bao.show.cc.cshl.ui.activity.MainPageActivity;
import meng.bao.show.cc.cshl.ui.activity.gc.MengGCDanceActivity;
import meng.bao.show.cc.cshl.ui.activity.gc.MengGCLanguageActivity;
import meng.bao.show.cc.cshl.ui.activity.gc.MengGCSingActivity;
import meng.bao.show.cc.cshl.ui.base.BaseFragment;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class MainPageGCFragment extends BaseFragment {

    public final static String TAG = MainPageGCFragment.class.getSimpleName();

    /**
     * Intent extra key under which the selected row's type string is passed to the opened
     * activity.
     */
    public final static String GC_TYPE = "gc_type";

    private PullableListView plvContent;

    private PullToRefreshLayout ptrlContainer;

    private GCListAdapter mAdapter;

    private List<GCItemBean> mItemList;

    /**
     * The four arrays are indexed by row and must stay the same length; initData loops over
     * mBgArray's length, so a shorter array would throw ArrayIndexOutOfBoundsException.
     */
    private int[] mBgArray = new int[]{R.drawable.gc_show_bg, R.drawable.gc_dance_bg, R.drawable.gc_music_bg, R.drawable.gc_language_bg};

    /**
     * Type strings sent on click. Because the click handler uses position - 1, row 1 sends "0",
     * row 2 sends "1" and row 3 sends "2".
     */
    private String[] mIndexArray = new String[]{"0", "1", "2", "3"};

    private int[] mMaskArray = new int[]{R.color.gc_mask_show, R.color.gc_mask_dance, R.color.gc_mask_music, R.color.gc_mask_language};

    private int[] mTitleArray = new int[]{R.drawable.gc_show_title, R.drawable.gc_dance_title, R.drawable.gc_music_title, R.drawable.gc_language_title};
    /**
     * Row background height in pixels, set in init; for example, a container height of 1600 gives
     * 400 per row.
     */
    private int mContainerHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_page_gc, container, false);
        init(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 初始化
     */
    private void init(View view) {
        plvContent = (PullableListView) view.findViewById(R.id.plv_content);
        ptrlContainer = (PullToRefreshLayout) view.findViewById(R.id.ptrl_container);
        // Requires the host activity to be MainPageActivity, or the cast throws. The height is
        // computed before the adapter is attached so that getView never sees the initial 0.
        mContainerHeight = ((MainPageActivity) getActivity()).getContainerHeight() / 4;
        mAdapter = new GCListAdapter(mContext);
        plvContent.setAdapter(mAdapter);
        ptrlContainer.setOnRefreshListener(mOnRefreshListener);
        plvContent.setOnItemClickListener(mListener);
        initData();
    }

    /**
     * 初始化列表数据
     */
    private void initData() {
        // Builds a new list each call, one bean per array index, and hands it to the adapter.
        mItemList = new ArrayList<GCItemBean>();
        int length = mBgArray.length;
        for (int i = 0; i < length; i++) {
            GCItemBean bean = new GCItemBean();
            bean.setDrawable(mBgArray[i]);
            bean.setIndex(mIndexArray[i]);
            bean.setColor(mMaskArray[i]);
            bean.setTitle(mTitleArray[i]);
            mItemList.add(bean);
        }
        mAdapter.setData(mItemList);
    }

    class GCListAdapter extends BaseAdapter {

        private Context mContext;

        private List<GCItemBean> mList;

        public GCListAdapter(Context context) {
            mContext = context;
            mList = new ArrayList<GCItemBean>();
        }

        public void setData(List<GCItemBean> list) {
            // Stores the caller's list by reference instead of copying it.
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public GCItemBean getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_page_gc_list, parent, false);
                holder = new ViewHolder();
                holder.ivBg = (ImageView) convertView.findViewById(R.id.iv_bg);
                holder.ivTitle = (ImageView) convertView.findViewById(R.id.iv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GCItemBean bean = mList.get(position);
            // Fresh layout params are applied on every bind, so recycled rows also get
            // mContainerHeight. FrameLayout params mean iv_bg is expected to sit inside a
            // FrameLayout.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mContainerHeight);
            LogFactory.i(TAG, "height:" + mContainerHeight);
            holder.ivBg.setLayoutParams(params);
            // Both images are loaded from the drawable resource ids stored on the bean.
            holder.ivBg.setImageDrawable(mContext.getResources().getDrawable(bean.getDrawable()));
            holder.ivTitle.setImageDrawable(mContext.getResources().getDrawable(bean.getTitle()));
            return convertView;
        }

        class ViewHolder {
            public ImageView ivBg;
            public ImageView ivTitle;
        }
    }

    private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position selects both the target activity and, shifted down by one, the entry of
            // mIndexArray; position 0 has no activity.
            switch (position) {
                case 0:
                    ToastUtil.show(mContext, "敬请期待");
                    break;

                case 1:
                    Intent intent1 = new Intent();
                    intent1.setClass(mContext, MengGCDanceActivity.class);
                    intent1.putExtra(GC_TYPE, mIndexArray[position - 1]);
                    startActivity(intent1);
                    break;

                case 2:
                    Intent intent2 = new Intent();
                    intent2.setClass(mContext, MengGCSingActivity.class);
                    intent2.putExtra(GC_TYPE, mIndexArray[position - 1]);
                    startActivity(intent2);
                    break;

                case 3:
                    Intent intent3 = new Intent();
                    intent3.setClass(mContext, MengGCLanguageActivity.class);
                    intent3.putExtra(GC_TYPE, mIndexArray[position - 1]);
                    startActivity(intent3);
                    break;
            }
        }
    };

    private PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // With no data to reload, the refresh gesture is immediately reported as successful.
            ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            ptrlContainer.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    };
}
