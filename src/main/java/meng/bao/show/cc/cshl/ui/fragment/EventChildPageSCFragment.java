/*
 * Shows a pull-to-refresh list of event cover images and opens a tapped event's web page in
 * WebUrl. When the network is connected, rows come from the server; otherwise they come from a
 * local database cache. Each successful response replaces the adapter rows and rewrites the cache
 * by deleting it and then inserting the new list. When scrolling stops, a listener smooth-scrolls
 * so that the row crossing the list's vertical middle ends up centred. This works only because
 * getView stores each row's view in its bean, which the scroll listener then measures.
 */
package meng.bao.show.cc.cshl.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.sc.SCEventBean;
import meng.bao.show.cc.cshl.data.model.sc.SCTitleBean;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.activity.web.WebUrl;
import meng.bao.show.cc.cshl.ui.base.BaseFragment;
import meng.bao.show.cc.cshl.ui.widget.image.AdaptiveImageView;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.sc.SCEventParser;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.NetStateUtils;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class EventChildPageSCFragment extends BaseFragment {

    /**
     * Serves as the log tag and is also passed to RequestType for the network request.
     */
    private final static String TAG = EventChildPageSCFragment.class.getSimpleName();

    private PullableListView plvContent;

    private PullToRefreshLayout ptrlContainer;

    private EventAdapter mEventAdapter;

    /**
     * Holds the last list loaded from the network or the database; the adapter copies it in
     * setData, so later changes to this list do not reach the adapter's rows.
     */
    private List<SCEventBean> mList;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the adapter's live list by the clicked position, so the URL always matches
            // what is currently displayed.
            String url = mEventAdapter.getList().get(position).getWeburl();
            Intent intent = new Intent();
            intent.setClass(mContext, WebUrl.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    };

    private PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // The response handler replaces the cached rows instead of adding to them.
            if (NetStateUtils.isNetworkConnected(mContext)) {
                getEventData();
            } else {
                // Without a connection no request is made and the refresh gesture is ended right
                // away with status 6.
                ptrlContainer.refreshFinish(6);
            }
        }

        @Override public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Load-more is never fulfilled; every pull-up is ended immediately.
            ptrlContainer.loadmoreFinish(6);

        }
    };

    private SCTitleBean mBean;

    public EventChildPageSCFragment() {
    }

    public EventChildPageSCFragment(SCTitleBean bean) {
        mBean = bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_event_child_page_sc, container, false);
        init(view);
        return view;
    }

    /**
     * 初始化
     */
    private void init(View view) {
        plvContent = (PullableListView) view.findViewById(R.id.plv_content);
        ptrlContainer = (PullToRefreshLayout) view.findViewById(R.id.ptrl_container);
        mEventAdapter = new EventAdapter(mContext);
        plvContent.setAdapter(mEventAdapter);
        ptrlContainer.setOnRefreshListener(mOnRefreshListener);
        plvContent.setOnItemClickListener(mOnItemClickListener);
        plvContent.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Kept across idle events, so if no visible row spans the centre line this time, the
            // previously chosen position is reused.
            private int mVisibleItem = 0;
            private int mOffset = 0;

            @SuppressLint("NewApi") @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 停止滚动后把最靠近中线的条目滚动到列表中央
                        int lastVisibleItemPosition = plvContent.getLastVisiblePosition();
                        int firstVisibleItemPosition = plvContent.getFirstVisiblePosition();
                        int lvHeight = plvContent.getMeasuredHeight();
                        int center = lvHeight / 2;
                        // Walks every visible position and looks up the view its bean recorded in
                        // getView; if any bean has no recorded view yet, the method returns
                        // without scrolling.
                        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                            View childView = ((SCEventBean) plvContent.getItemAtPosition(i)).getView();
                            LogFactory.i(TAG, "childAt:" + i);
                            if (childView == null) {
                                return;
                            }
                            int top = childView.getTop();
                            int bottom = childView.getBottom();
                            LogFactory.i(TAG, "center:" + center + "top:" + top + "bottom:" + bottom);
                            // Strict comparison: with a list height of 1000, center is 500, so a
                            // row with top 400 and bottom 700 is chosen, but a row whose edge sits
                            // exactly at 500 is not; when several rows match, the last one wins.
                            if (center < bottom && center > top) {
                                mVisibleItem = i;
                            }
                        }
                        SCEventBean visibleBean = (SCEventBean) plvContent.getItemAtPosition(mVisibleItem);
                        if (visibleBean == null || visibleBean.getView() == null) {
                            break;
                        }
                        // Centres the chosen row. For example, a list height of 1000 and a row
                        // height of 400 give (1000 - 400) / 2 = 300, so the row's top is placed
                        // 300 px from the list's top. A row taller than the list gives a negative
                        // offset.
                        mOffset = (lvHeight - visibleBean.getView()
                                .getMeasuredHeight()) / 2;
                        LogFactory.i(TAG, "mVisibleItem:" + mVisibleItem + "mOffset:" + mOffset);
                        // Animates over 3000 ms to the chosen position at the computed offset from
                        // the top.
                        plvContent.smoothScrollToPositionFromTop(mVisibleItem, mOffset, 3000);
                        mOffset = 0;
                        break;
                    default:
                        break;
                }
            }

            @SuppressLint("NewApi") @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Initial load: the network when connected, otherwise the cached rows from the database.
        if (NetStateUtils.isNetworkConnected(mContext)) {
            getEventData();
        } else {

            mList = getEventDataFromDB();
            mEventAdapter.setData(mList);
        }
    }

    /**
     * 获取网络请求数据
     */
    private void getEventData() {
        // Builds the request for the events endpoint against the server base URL, tagged with this
        // class's TAG.
        RequestType type = new RequestType(TAG, 0, "showchang_activity.php");
        Http http = new Http(mContext, "http://api.showapp.example/mobileserver/", type);
        http.setOnResponseListener(new Http.OnResponseListener() {
            @Override
            public void onResponse(String json) {
                // An empty body keeps the current rows, shows a toast and ends the refresh with
                // status 6.
                if (StringUtil.isEmpty(json)) {
                    ToastUtil.show(mContext, "数据为空");
                    ptrlContainer.refreshFinish(6);
                } else {
                    Map<String, String> dataResult = JsonParser.getDataResult(json);
                    // A true result from checkResult for the "code" field is treated as a server
                    // error, and the existing rows are kept.
                    boolean isError = JsonParser.checkResult(dataResult.get("code"));
                    if (isError) {
                        ToastUtil.show(mContext, "数据异常");
                        ptrlContainer.refreshFinish(6);
                    } else {
                        SCEventParser parser = new SCEventParser();
                        // The parsed "data" array replaces the adapter rows first; the cache is
                        // then cleared before inserting, so it holds exactly the latest successful
                        // list rather than an accumulation of old ones.
                        mList = parser.parseDataArray(dataResult.get("data"));
                        mEventAdapter.setData(mList);
                        deleteEventDataFromDB();
                        putEventDataToDB(mList);
                        ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }
            }

            @Override
            public void onErrorResponse(String result) {
                ToastUtil.show(mContext, "网络请求失败");
                ptrlContainer.refreshFinish(6);
            }
        });
        http.request(1);
    }

    /**
     * 保存数据到数据库
     */
    private void putEventDataToDB(List<SCEventBean> list) {
        // Each database helper opens its own DBUtils and closes it before returning, so none of
        // them keeps a connection open.
        DBUtils instance = new DBUtils(mContext, DbConfig.DB_NAME);
        // An empty list inserts nothing, which leaves the cache empty after the preceding delete.
        int length = list.size();
        for (int i = 0; i < length; i++) {
            instance.insert(list.get(i));
        }
        instance.closeDb();
    }

    /**
     * 获取数据库数据
     */
    private List<SCEventBean> getEventDataFromDB() {
        DBUtils instance = new DBUtils(mContext, DbConfig.DB_NAME);
        // The result is cast unchecked to a list of SCEventBean and handed straight to the
        // adapter.
        List<SCEventBean> dataList = (List<SCEventBean>) instance.getDataList(SCEventBean.class, null, null);
        instance.closeDb();
        return dataList;
    }

    /**
     * 清空数据库数据
     */
    private void deleteEventDataFromDB() {
        DBUtils instance = new DBUtils(mContext, DbConfig.DB_NAME);
        // Removes the rows of the table named after SCEventBean's simple name.
        instance.delete(SCEventBean.class.getSimpleName(), null, null);
        instance.closeDb();
    }

    /**
     * Keeps its own list instance for the whole adapter lifetime, and the click and scroll
     * listeners read rows through it.
     */
    class EventAdapter extends BaseAdapter {

        private Context mContext;
        private List<SCEventBean> mList;

        public EventAdapter(Context context) {
            this.mContext = context;
            mList = new ArrayList<SCEventBean>();
        }

        /**
         * Clears and refills its own list rather than keeping the caller's reference, then tells
         * the list view to redraw.
         */
        public void setData(List<SCEventBean> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        public void addData(List<SCEventBean> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Returns the live internal list, not a copy.
         */
        public List<SCEventBean> getList() {
            return mList;
        }

        @Override public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override public SCEventBean getItem(int position) {
            // A position at or beyond the list size yields null instead of throwing.
            return (mList != null && position < mList.size()) ? mList.get(position) : null;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches the holder only when there is no recycled view; a recycled view
            // reuses its holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event_adapter, parent, false);
                holder = new ViewHolder();
                holder.aivCover = (AdaptiveImageView) convertView.findViewById(R.id.aiv_cover);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SCEventBean bean = mList.get(position);
            mImageDown.displayView(holder.aivCover, bean.getImgurl(), ImageView.ScaleType.FIT_XY);
            // Records the row view on the bean so that the idle-scroll handler can read its top,
            // bottom and height.
            bean.setView(convertView);
            return convertView;
        }

        class ViewHolder {
            public AdaptiveImageView aivCover;
        }
    }

}
