/*
 * Shows the chart home page as a two-column grid of board covers fetched from the server, and
 * opens the matching board screen when a cover is tapped. onCreate sets up the navigation bar,
 * then init builds the image loader, grid, adapter and touch listener and starts the request. The
 * parsed response is kept in mList for span lookups and tap handling, and is also copied into the
 * adapter's own list. Both lists stay in the same order, so a grid position indexes the same bean
 * in each. Each bean's layout type picks its column span and how its cover is drawn, and its board
 * type picks the screen to open.
 */
package meng.bao.show.cc.cshl.ui.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.menu.LeaderBoardBean;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.widget.image.AdaptiveImageView;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.menu.LeaderBoardParser;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class LeaderBoardActivity extends ActionBarActivity {
    /*
     * 常量
     */
    private static final String TAG = LeaderBoardActivity.class.getSimpleName();


    /*
     * 变量
     */
    private RecyclerView rvContent;
    private LeaderBoardAdapter mAdapter;
    private RecyclerItemClickListener mListener;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Created in init before the adapter is attached, because every bind of a non-header item
     * loads its cover through it.
     */
    private ImageDownLoadManager mManager;

    /**
     * Null until the first successful response, and replaced rather than appended on each later
     * one; holds the parsed beans in grid order for the click handler and the span lookup.
     */
    private List<LeaderBoardBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);

        initNavigationBar();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        mManager = new ImageDownLoadManager(mContext, R.drawable.bg_loading);

        rvContent = (RecyclerView) findViewById(R.id.rv_content);
        rvContent.setHasFixedSize(true);    // 使RecyclerView保持固定的大小,这样会提高RecyclerView的性能

        // Two columns: a span of 2 fills a row, and a span of 1 takes half of it.
        mGridLayoutManager = new GridLayoutManager(mContext, 2); // 网格布局
        mAdapter = new LeaderBoardAdapter(mContext);
        // Looks up the tapped bean by grid position in the activity's list. Board type "cy_type"
        // opens CYBoardActivity and "mb_type" opens MBBoardActivity, each given the bean's top
        // image and type; an empty board type or any other value does nothing.
        mListener = new RecyclerItemClickListener(mContext, new OnItemClickListener() {
            @Override
            public void click(View view, int position) {
                if (!StringUtil.isEmpty(mList.get(position).getBoard_type())) {
                    LeaderBoardBean bean = mList.get(position);
                    if(mList.get(position).getBoard_type().equals("cy_type")){
                        Intent intent = new Intent();
                        intent.setClass(LeaderBoardActivity.this, CYBoardActivity.class);
                        // CYBoardActivity gets literal extra keys, while the MB branch uses
                        // MBBoardActivity's public constants, which hold the same strings that
                        // activity reads back.
                        intent.putExtra("cy_board_cover_url", bean.getTop_image());
                        intent.putExtra("cy_board_type", bean.getType());
                        startActivity(intent);
                    }
                    else if(mList.get(position).getBoard_type().equals("mb_type")){
                        Intent intent = new Intent();
                        intent.setClass(LeaderBoardActivity.this, MBBoardActivity.class);
                        intent.putExtra(MBBoardActivity.MB_BOARD_COVER_URL, bean.getTop_image());
                        intent.putExtra(MBBoardActivity.MB_BOARD_TYPE, bean.getType());
                        startActivity(intent);
                    }
                }
            }
        });

        // Layout types "1", "2" and "3" take the full row, and any other type takes one column, so
        // two such beans sit side by side. For types ["1","5","5","2","6"] the rows are a header,
        // two covers, a header, then one cover in the left column.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mList == null) {
                    return 0;
                }
                LeaderBoardBean bean = mList.get(position);
                if (bean.getLayout_type().equals("1") || bean.getLayout_type().equals("2") || bean.getLayout_type().equals("3")) {
                    return 2;
                }
                return 1;
            }
        });
        rvContent.setLayoutManager(mGridLayoutManager);
        rvContent.setAdapter(mAdapter);
        // Taps are caught by intercepting touch events on the whole list rather than by click
        // listeners on each item view.
        rvContent.addOnItemTouchListener(mListener);

        getLeaderBoardData();
    }

    /**
     * 标题栏
     */
    private void initNavigationBar() {
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setTitle("排行榜");
        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
    }


    /**
     * 标题栏事件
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
            finish();
        }
    };

    /*
     * 点击事件
     */

    public interface OnItemClickListener {
        /**
         * Receives the tapped child view and its adapter position.
         */
        void click(View view, int position);
    }

    /**
     * Turns a completed single tap into an item click: every touch event passes through the
     * gesture detector, and only the event that finishes a single tap over a child reports a
     * click.
     */
    class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        GestureDetector mGestureDetector;
        OnItemClickListener mListener;

        public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
            mListener = listener;
            // Returning true here makes the detector's onTouchEvent return true for the up event
            // that ends a tap, which is the signal onInterceptTouchEvent waits for; down and move
            // events return false.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Null when the touch lands between or outside items, and such touches are never
            // clicks.
            View childView = rv.findChildViewUnder(e.getX(), e.getY());

            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
                mListener.click(childView, rv.getChildPosition(childView));
                // Intercepts the event, so it is not passed on to the tapped child.
                return true;
            }
            // Any other event continues to the list and its children as usual.
            return false;
        }

    }


    /*
     * 获取数据
     */
    private void getLeaderBoardData() {
        // The request tag is this class's simple name, and the endpoint is sent with no
        // parameters.
        RequestType type = new RequestType(TAG, 0, "charts_homepage.php");
        Http http = new Http(mContext, "http://m.board.example/mobileserver/", type);
        http.setOnResponseListener(new Http.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // An empty body leaves mList and the grid unchanged and only shows a toast.
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                    return;
                }
                Map<String, String> map = JsonParser.getDataResult(result);
                // checkResult returning true means the server code marks a failure, and the grid
                // then keeps its previous contents.
                boolean isError = JsonParser.checkResult(map.get("code"));
                if (isError) {
                    ToastUtil.show(mContext, "数据异常");
                    return;
                }
                // The activity's reference is replaced first, so taps and span lookups match the
                // rows the adapter is about to show.
                mList = new LeaderBoardParser().parseDataArray(map.get("data"));
                mAdapter.setData(mList);
            }

            @Override
            public void onErrorResponse(String result) {
            }
        });
        // 发送
        http.request(1);
    }


    /*
     * 适配器
     */
    class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.ViewHolder> {
        private Context mContext;
        /**
         * A separate list from the activity's mList; setData copies items into it, so later
         * changes to the source list are not seen here.
         */
        private List<LeaderBoardBean> mList;

        public LeaderBoardAdapter(Context context) {
            mContext = context;
            mList = new ArrayList<LeaderBoardBean>();
        }

        /**
         * Clears and then copies, so each call replaces the items rather than appending to them.
         */
        public void setData(List<LeaderBoardBean> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        public void addData(List<LeaderBoardBean> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every bean uses the same item layout, and headers and covers differ only in the
            // image and margins set at bind time.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_leader_board_adapter_header, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            LeaderBoardBean bean = mList.get(position);
            // Types "1" and "2" show bundled header drawables with only top and bottom header
            // margins, so they run edge to edge. Every other type, including the full-width "3",
            // loads the bean's image from the network with equal margins on all four sides.
            if (bean.getLayout_type().equals("1")) {
                holder.aivCover.setImageResource(R.drawable.mb_leader_board_header);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.bottomMargin = (int)getResources().getDimension(R.dimen.board_header_margin_bottom);
                params.topMargin = (int)getResources().getDimension(R.dimen.board_header_margin_top);
                // New layout params are set on every bind because holders are reused across header
                // and cover rows, and a reused holder must not keep the other kind's margins.
                holder.aivCover.setLayoutParams(params);
            } else if (bean.getLayout_type().equals("2")) {
                holder.aivCover.setImageResource(R.drawable.cy_leader_board_header);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.bottomMargin = (int)getResources().getDimension(R.dimen.board_header_margin_bottom);
                params.topMargin = (int)getResources().getDimension(R.dimen.board_header_margin_top);
                holder.aivCover.setLayoutParams(params);
            } else {

                mManager.displayView(holder.aivCover, mList.get(position).getImage(), ImageView.ScaleType.FIT_XY);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.bottomMargin = (int)getResources().getDimension(R.dimen.board_item_margin);
                params.topMargin = (int)getResources().getDimension(R.dimen.board_item_margin);
                params.leftMargin = (int)getResources().getDimension(R.dimen.board_item_margin);
                params.rightMargin = (int)getResources().getDimension(R.dimen.board_item_margin);
                holder.aivCover.setLayoutParams(params);
            }
        }

        @Override
        public int getItemCount() {
            // The list is created in the constructor, so this is its size, which is 0 before any
            // data arrives.
            return mList != null ? mList.size() : 0;
        }

        /*
         * ViewHolder
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View vContainer;
            AdaptiveImageView aivCover;

            public ViewHolder(View itemView) {
                super(itemView);
                vContainer = itemView;
                init();
            }

            /**
             * 初始化
             */
            private void init() {
                aivCover = (AdaptiveImageView) vContainer.findViewById(R.id.aiv_cover);
            }
        }
    }
}
