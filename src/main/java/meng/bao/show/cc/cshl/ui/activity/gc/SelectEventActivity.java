/*
 * Shows a pull-to-refresh list of activity types fetched from the server and returns the tapped
 * one to the caller. onCreate builds the navigation bar, attaches a SelectEventAdapter to the list
 * and starts the first fetch. A pull-down refresh repeats that fetch, and its callback replaces
 * the adapter's list and ends the refresh animation. Tapping a row finishes with RESULT_OK and the
 * row's type string under EVENT_TYPE, while the back button finishes with RESULT_CANCELED, so a
 * caller started with SELECT_EVENT_TYPE can tell the two apart in onActivityResult.
 */
package meng.bao.show.cc.cshl.ui.activity.gc;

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
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.sc.SCEventTypeBean;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullToRefreshLayout;
import meng.bao.show.cc.cshl.ui.widget.pullrefresh.PullableListView;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.sc.SCEventTypeParser;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * 描述:选择活动类型
 */
public class SelectEventActivity extends ActionBarActivity {
    private PullToRefreshLayout ptrlContainer;
    private PullableListView plvContent;
    private SelectEventAdapter mAdapter;
    /**
     * Request code that callers pass to startActivityForResult and match against in
     * onActivityResult.
     */
    public static final int SELECT_EVENT_TYPE = 1;
    /**
     * Extra key under which the chosen type string is returned to the caller.
     */
    public static final String EVENT_TYPE = "event_type";

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position is used directly as an index into the adapter's list, the same
            // mapping getView uses to fill each row.
            SCEventTypeBean bean = mAdapter.getList().get(position);
            Intent intent = new Intent();
            intent.putExtra(EVENT_TYPE, bean.getType());
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A pull-down refresh reloads the whole list. Passing false makes the callback replace
            // the adapter data and finish the refresh indicator.
            getEventTypeData(false);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // No request is made for load-more, so the gesture is ended at once.
            ptrlContainer.loadmoreFinish(6);
        }
    };

    /**
     * @desc 导航条点击监听
     */
    private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
        @Override
        public void titleClick() {

        }

        @Override
        public void rightClick() {

        }

        @Override
        public void leftClick() {
            // Backing out returns RESULT_CANCELED with no data, and UploadVideoActivity only reads
            // a type on RESULT_OK.
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_event);
        initNavigationBar();
        init();
    }

    private void initNavigationBar() {
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
        setRightType(NavigationBar.Type.RIGHT_NULL);
        setTitle("活动类型");
    }

    /**
     * The adapter must exist before the first fetch, because the response callback writes into it.
     */
    private void init() {
        ptrlContainer = (PullToRefreshLayout) findViewById(R.id.ptrl_container);
        plvContent = (PullableListView) findViewById(R.id.plv_content);

        ptrlContainer.setOnRefreshListener(mOnRefreshListener);
        mAdapter = new SelectEventAdapter(mContext);
        plvContent.setAdapter(mAdapter);
        plvContent.setOnItemClickListener(mOnItemClickListener);
        getEventTypeData(false);
    }

    /**
     * Sends the list request and handles the reply in the callback. With isLoadmore false, a
     * successful reply replaces the list and marks the refresh as succeeded, while an error code
     * or a network failure marks it as failed. With true, only the toasts are shown. An empty
     * reply shows a toast and does not touch the refresh indicator.
     */
    private void getEventTypeData(final boolean isLoadmore) {
        RequestType type = new RequestType(TAG, 0, "showchang_type_list.php");
        Http http = new Http(mContext, "http://m.showapp.example/mobileserver/", type);
        http.setOnResponseListener(new Http.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                } else {
                    Map<String, String> map = JsonParser.getDataResult(result);
                    boolean isError = JsonParser.checkResult(map.get("code"));
                    if (isError) {
                        ToastUtil.show(mContext, "数据异常");
                        if (isLoadmore == false) {
                            ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
                        }
                    } else {
                        if (isLoadmore == false) {
                            // The data field is parsed into beans and handed to setData, which
                            // copies them into the adapter's own list.
                            List<SCEventTypeBean> list = new SCEventTypeParser().parseDataArray(map.get("data"));
                            mAdapter.setData(list);
                            ptrlContainer.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                ToastUtil.show(mContext, R.string.msg_error_network);
                if (isLoadmore == false) {
                    ptrlContainer.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }
        });
        http.request(1);
    }

    /**
     * 描述:数据适配器
     */
    class SelectEventAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Created with the adapter and never reassigned, so the null checks in getCount and
         * getItem always fall through. setData copies into this instance, so getList returns the
         * same object that the item click indexes.
         */
        private List<SCEventTypeBean> mList = new ArrayList<SCEventTypeBean>();

        public List<SCEventTypeBean> getList() {
            return mList;
        }

        public SelectEventAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        public void setData(List<SCEventTypeBean> list) {
            mList.clear();
            // addAll throws if list is null, so the parser result must not be null.
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public SCEventTypeBean getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A row is inflated and its TextView cached in a ViewHolder tag
            // only when convertView is null; otherwise the cached holder is reused, so
            // findViewById does not run again for that row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_event_adapter, parent, false);
                holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SCEventTypeBean bean = mList.get(position);
            holder.tvTitle.setText(bean.getTitle());
            return convertView;
        }

        /**
         * @desc 控件类
         */
        class ViewHolder {
            public TextView tvTitle;
        }
    }
}
