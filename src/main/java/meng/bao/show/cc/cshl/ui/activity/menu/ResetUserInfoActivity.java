/*
 * Lets the signed-in user edit one profile field (nickname, gender, age, email or phone) and save
 * it to the server and the local database. The field type and current value arrive in the
 * launching Intent; onCreate reads them first, then builds the navigation bar and chooses between
 * the gender picker and a length-limited text box. The right navigation button calls
 * updateUserInfo. On a successful response, only the field for that type is copied into the shared
 * user held by MengApp and written to the User table. The activity then returns RESULT_RESET_CODE
 * to its caller and closes.
 */
package meng.bao.show.cc.cshl.ui.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.user.ParseUserInfo;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * Description: 修改用户信息
 */
public class ResetUserInfoActivity extends ActionBarActivity implements
        View.OnClickListener {

    private static String TAG = ResetUserInfoActivity.class.getSimpleName();

    private EditText mEditText;
    /**
     * Shows the remaining character count as "left/max"; updateText keeps it current.
     */
    private TextView mTextView;
    private String content;// 等待修改的内容
    /**
     * Field code from the Intent, -1 if it is missing; it picks the widgets in init, the length
     * limit in updateText and the field copied back in the response handler.
     */
    private int upladeType;// 修改的类型
    private TextWahter textWatcher;

    /**
     * 从用户详情界面传递过来的性别数据
     */
    private int mSex;

    /**
     * 修改性别控件
     */
    private View vGenderMale, vGenderFemale;
    private ImageView ivMaleSelector, ivFemaleSelector;
    private View vSetGenderFrame;

    /**
     * 完成按钮点击
     */
    private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
        @Override
        public void titleClick() {
            // do nothing
        }

        @Override
        public void rightClick() {
            // Gender is sent as the stored number, e.g. choosing male gives "1", and skips the
            // empty check because the text box is hidden for this type.
            if (upladeType == 1) {
                updateUserInfo(upladeType, String.valueOf(mSex));
            } else if (StringUtil.isEmpty(mEditText.getText().toString().trim())) { // 除性别之外的选项避免输入空值
                ToastUtil.show(mContext, PreferUtil.getString(R.string.user_reset_userinfo_check));
            } else {
                updateUserInfo(upladeType, mEditText.getText().toString().trim());
            }
        }

        @Override
        public void leftClick() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_userinfo);
        // Must run before init, which reads upladeType and content to decide which widgets to
        // show.
        getDataFromIntent();
        initNavigationBar();
        init();
    }

    /**
     * 初始化标题栏
     */
    private void initNavigationBar() {
        // 构建右键确定按钮.
        TextView tv = (TextView) getLayoutInflater().inflate(
                R.layout.tv_navigation_bar_save, nbNavigation, false);

        // 设置标题
        setRightType(NavigationBar.Type.RIGHT_CUSTOM);
        setRightView(tv);
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setTitle("修改个人信息");
        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
    }

    /**
     * 获取数据
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            upladeType = intent.getIntExtra("type", -1);// 昵称0",
            // 性别1",
            // 年龄2
            //emali3
            //phone 4
            content = intent.getStringExtra("content");
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        vGenderFemale = findViewById(R.id.rl_gender_female);
        vGenderMale = findViewById(R.id.rl_gender_male);
        ivFemaleSelector = (ImageView) findViewById(R.id.iv_gender_female_selected);
        ivMaleSelector = (ImageView) findViewById(R.id.iv_gender_male_selected);
        vSetGenderFrame = findViewById(R.id.ll_set_user_gender);

        mEditText = (EditText) findViewById(R.id.reset_userinfo_edittext);
        mTextView = (TextView) findViewById(R.id.reset_userinfo_textview);

        textWatcher = new TextWahter();
        if (upladeType == 1) {
            // For gender, content must be a decimal integer string, or Integer.valueOf throws
            // here.
            mSex = Integer.valueOf(content);
            setSex(mSex);
            vSetGenderFrame.setVisibility(View.VISIBLE);
            mEditText.setVisibility(View.GONE);
            mTextView.setVisibility(View.GONE);
        } else if (upladeType == 2) {
            // Ages are capped at 3 characters; the same limits of 3, 12 and 24 appear in
            // updateText and must be kept in step with these filters.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    3)});
        } else if (upladeType == 0) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    12)});
        } else if (upladeType == 3) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    24)});
        }
        // The count is set by hand because the watcher is only attached after setText, so setting
        // the starting text does not trigger it; e.g. a nickname "abc" shows "9/12".
        updateText(content.length());
        mEditText.setText(content);
        // Added last, so only the user's own edits refresh the counter from here on.
        mEditText.addTextChangedListener(textWatcher);

        vGenderFemale.setOnClickListener(this);
        vGenderMale.setOnClickListener(this);
    }

    /**
     * 设置性别
     *
     * @param sex
     */
    private void setSex(int sex) {
        // Values other than 0 and 1 leave both selector icons as they are, but are still stored in
        // mSex.
        switch (sex) {
            case 0: // 女
                ivMaleSelector.setVisibility(View.INVISIBLE);
                ivFemaleSelector.setVisibility(View.VISIBLE);
                break;

            case 1: // 男
                ivMaleSelector.setVisibility(View.VISIBLE);
                ivFemaleSelector.setVisibility(View.INVISIBLE);
                break;
        }
        mSex = sex;
    }

    /**
     * 修改字数
     *
     * @param length
     */
    private void updateText(int length) {
        // Types 1 and 4 have no limit here, so the counter keeps whatever text it already had.
        if (upladeType == 0) {
            mTextView.setText((12 - length) + "/"
                    + 12);
        } else if (upladeType == 3) {
            mTextView.setText((24 - length) + "/"
                    + 24);
        } else if (upladeType == 2) {
            mTextView.setText((3 - length) + "/"
                    + 3);
        }
    }

    /**
     * Recomputes the remaining count on every change, using the whole current text length rather
     * than the changed part.
     */
    class TextWahter implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            updateText(s.length());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 更新用户信息
     *
     * @param updateType
     * @param content
     */
    private void updateUserInfo(int updateType, final String content) {
        RequestType type =
                new RequestType("orglist_tj", 0, "user_update.php");
        // Sends the user id, the field type and the new value as "account"; the response handler
        // later picks which returned field to copy, based on updateType.
        Http http = new Http(mContext, "http://api.example/mobileserver/", type);
        http.addParams(new Param("u_id", MengApp.getInstance().getmUser().getUid()));
        http.addParams(new Param("u_type", String.valueOf(updateType)));
        http.addParams(new Param("account", content));
        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String result) {
                // An empty reply counts as a server failure: a toast is shown and the screen stays
                // open.
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, R.string.server_data_getexception);
                } else {
                    String resultDataString = JsonParser.getData(result);
                    // Here a true value means the server reported an error, so the local user is
                    // left unchanged.
                    boolean isError = JsonParser.checkResult(resultDataString);
                    if (isError) {
                        ToastUtil.show(mContext, PreferUtil.getString(R.string.server_data_getexception));
                    } else {
                        User user = (User) new ParseUserInfo().parseData(resultDataString);
                        // Only the field matching updateType is copied from the parsed reply into
                        // the shared user, so every other local field keeps its value.
                        User mUser = MengApp.getInstance().getmUser();
                        List<Param> list = new ArrayList<Param>();
                        switch (updateType) {

                            case 0: {
                                mUser.setUserName(user.getUserName());
                                list.add(new Param("userName", mUser.getUserName()));
                            }
                            break;
                            case 2: {
                                // Age is only updated in memory; no column is added to the list,
                                // so the database row keeps its old age.
                                mUser.setAge(user.getAge());
                            }
                            break;
                            case 1: {
                                mUser.setSex(user.getSex());
                                list.add(new Param("sex", mUser.getSex()));
                            }
                            break;
                            case 3: {
                                mUser.setEmail(user.getEmail());
                                list.add(new Param("email", mUser.getEmail()));
                            }
                            break;
                            case 4: {
                                // Mobile is only updated in memory, with no column added to the
                                // list, so the update below writes nothing for it.
                                mUser.setMobile(user.getMobile());
                            }
                            break;
                        }
                        //保存到数据库
                        DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
                        // Updates the User row whose uid matches, using only the columns gathered
                        // in list.
                        dbUtils.updateById(User.class.getSimpleName(), "uid", mUser.getUid(), list);
                        dbUtils.closeDb();
                        // Stores the changed user back so that other screens reading MengApp see
                        // the new value.
                        MengApp.getInstance().setmUser(mUser);
                        ToastUtil.show(mContext, PreferUtil.getString(R.string.user_reset_userinfo_success));
                        // Tells UserDetailsActivity that something changed, so it can refresh its
                        // display.
                        setResult(UserDetailsActivity.RESULT_RESET_CODE);
                        finish();
                    }
                }
            }

            @Override
            public void onErrorResponse(String result) {
                // ignored
            }
        });
        http.request(1);
    }

    /**
     * Only the two gender rows are registered with this listener. A tap only changes the selection
     * on screen, and nothing is sent until the right button is pressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_gender_male://男
                setSex(1);
                break;
            case R.id.rl_gender_female://女
                setSex(0);
                break;
            default:
                break;
        }
    }
}
