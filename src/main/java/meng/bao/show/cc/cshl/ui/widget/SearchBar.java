/*
 * Wraps an inflated search layout that holds a text field and a button. Either a tap on the button
 * or the keyboard's search action becomes one call to the listener's search, with the text
 * trimmed. Both paths take the same steps: read and trim the text, show a toast if nothing is
 * left, otherwise hide the soft keyboard and then hand the text on. A listener must first be set
 * through setOnSearchBarListener; until then both paths do nothing, not even the toast.
 */
package meng.bao.show.cc.cshl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * <p/>
 * <p/>
 * 搜索条
 */

public class SearchBar extends FrameLayout {

    /**
     * Kept for inflating the layout and for showing the empty-input toast.
     */
    private Context mContext;
    private EditText etSearchKey;
    private Button btnSearch;
    private IOnSearchBarListener mListener;

    public SearchBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Inflated with attachToRoot false and then added by hand, so the child is added exactly
        // once; the two findViewById casts below need both ids to exist in that layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_search_bar_view, SearchBar.this, false);
        addView(view);
        etSearchKey = (EditText) view.findViewById(R.id.et_search_key);
        btnSearch = (Button) view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(mOnClickListener);
        etSearchKey.setOnEditorActionListener(mOnEditorActionListener);

    }

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is handled. The method always returns false, so the field's
            // default editor handling still runs for this and every other action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (mListener != null) {
                    // Trimming first means input made only of spaces counts as empty and gets the
                    // toast instead of a search.
                    String key = etSearchKey.getText().toString().trim();
                    if (StringUtil.isEmpty(key)) {
                        ToastUtil.show(mContext, "搜索内容不能为空");
                    } else {
                        // The keyboard is hidden with this view's window token before search is
                        // called, so the listener runs after the hide request.
                        InputMethodManager imm = (InputMethodManager) etSearchKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        mListener.search(key);
                    }
                }
            }
            return false;
        }
    };

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Same steps as the editor path: a listener receives only trimmed, non-empty text
                // from either source.
                String key = etSearchKey.getText().toString().trim();
                if (StringUtil.isEmpty(key)) {
                    ToastUtil.show(mContext, "搜索内容不能为空");
                } else {
                    InputMethodManager imm = (InputMethodManager) etSearchKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mListener.search(key);
                }
            }
        }
    };

    /**
     * Replaces any earlier listener; passing null turns both search paths back into no-ops.
     */
    public void setOnSearchBarListener(IOnSearchBarListener listener) {
        mListener = listener;
    }

    public interface IOnSearchBarListener {
        /**
         * 搜索
         */
        void search(String key);

        /**
         * 取消搜索
         */
        void cancel();
    }
}
