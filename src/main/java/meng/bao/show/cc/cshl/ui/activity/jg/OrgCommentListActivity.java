/*
 * Displays a list of OrgComment items handed over whole in the intent under "commentlist"; nothing
 * is loaded over the network here. onCreate reads the list, sets up the navigation bar, and then
 * calls init, which sets mContext and finds the ListView. Only after that does refreshUI build the
 * adapter, because it needs both of those values.
 */
package meng.bao.show.cc.cshl.ui.activity.jg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.OrgComment;
import meng.bao.show.cc.cshl.ui.adapter.OrgCommentListAdapter;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;

/**
 * 用户评论
 */
public class OrgCommentListActivity extends ActionBarActivity {
    private ListView mListView;
    private List<OrgComment> commentList;
    /**
     * Declared again here, so it hides the context field other activities inherit from
     * ActionBarActivity; it is assigned only in init().
     */
    private Context mContext;
    private OrgCommentListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_comment);
        getDataFromIntent();
        initNavigationBar();
        init();
        refreshUI();
    }

    /**
     * 初始化导航条
     */
    private void initNavigationBar() {
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setTitle("用户评论");
        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast of the serialized extra; if the key is missing the list is null and
            // is passed to the adapter as-is.
            commentList = (List<OrgComment>) intent.getSerializableExtra("commentlist");
        }
    }

    private void init() {
        mContext = this;
        mListView = (ListView) findViewById(R.id.org_comment_listview);

    }

    private void refreshUI() {
        // A new adapter is built on every call, so calling refreshUI again replaces the list
        // view's contents rather than updating them in place.
        adapter = new OrgCommentListAdapter(mContext, commentList);
        mListView.setAdapter(adapter);
    }

    private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
        @Override
        public void rightClick() {}

        @Override
        public void leftClick() {
            // The back arrow simply closes the screen.
            finish();
        }

        @Override
        public void titleClick() {}
    };
}
