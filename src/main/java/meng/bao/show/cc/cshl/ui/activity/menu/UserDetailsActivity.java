/*
 * Shows the logged-in user's profile (avatar, name, gender, age, email, phone) and lets the user
 * change each part. Tapping a row does one of three things: it opens ResetUserInfoActivity with a
 * type code and the current value, it opens a date picker whose confirm button posts the birthday
 * to the server, or it shows a bottom popup offering the camera or the gallery for a new avatar.
 * Captured or picked images come back through onActivityResult, are compressed and handed to
 * UploadUtil, and the upload reply reaches onResponse, which saves the new image URL to the local
 * database and to the app-wide user. refreshUI re-reads the user from MengApp after every returned
 * result, so changes made on other screens show up here.
 */
package meng.bao.show.cc.cshl.ui.activity.menu;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qiniu.android.storage.UpProgressHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.net.volley.toolbox.ImageLoader;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.image.CircularImageView;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.utils.DateUtil;
import meng.bao.show.cc.cshl.utils.FileUtils;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.user.ParseUserInfo;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.NetStateUtils;
import meng.bao.show.cc.cshl.utils.tools.PicFactoryUtils;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.TextUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;
import meng.bao.show.cc.cshl.utils.tools.qiniu.UploadUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置页面
 */
public class UserDetailsActivity extends ActionBarActivity implements
        View.OnClickListener,UpProgressHandler, Http.OnResponseListener {
    private static String TAG = UserDetailsActivity.class.getSimpleName();
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; gallery picks on
     * every API level use RESULT_LOAD_IMAGE and camera captures use RESULT_OPENCAMERA_LOAD_IMAGE.
     */
    public static int RESULT_LOAD_IMAGE = 1;
    public static int RESULT_OPENCAMERA_LOAD_IMAGE = 2;
    public static int RESULT_RESET_CODE = 3;
    public static int RESULT_KITKAT_IMAGE = 4;
    private LinearLayout llAvatarContainer;
    private LinearLayout llNameContainer;
    private LinearLayout llGenderContainer;
    private LinearLayout llAgeContainer;
    private LinearLayout llEmailContainer;
    private LinearLayout llPhoneContainer;
    private Button btnExit;
    private TextView tvName;
    private ImageView ivGender;
    private TextView tvAge;
    private TextView tvEmail;
    private TextView tvPhone;
    private CircularImageView civAvatar;
    private DatePickerDialog mDatePickerDialog;
    /**
     * Static so the static showChoosePic can assign it, and both the popup's cancel handler and
     * this activity's onClick can dismiss it; each call to showChoosePic replaces the previous
     * instance.
     */
    private static PopupWindow mWindow;
    /**
     * Today's date, read once in createDatePickerDialog and used only as the picker's starting
     * selection.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Value returned by DateUtil.getTimestamp for the confirmed date; it is sent to the server as
     * the account parameter.
     */
    private long mBirthday;
    private UploadUtil mUploadUtil;
    /**
     * Copy of MengApp's user, reloaded by refreshUI; onClick and uploadPhoto read the current
     * values from it.
     */
    private User mUser;
    private ImageLoader mImageLoader;
    // 日期选择事件监听
    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // The chosen date is not stored here; updateUserInfo reads it straight from the
            // dialog's DatePicker when the confirm button is pressed.
            LogFactory.i(TAG, "y:" + year + "m:" + monthOfYear + "d:" + dayOfMonth);
        }
    };

    /**
     * 导航栏的点击事件
     */
    private NavigationBar.IOnNavigationBarItemClick mOnNavigationBar = new NavigationBar.IOnNavigationBarItemClick() {
        // 点击导航栏的左按钮，即返回按钮
        @Override
        public void leftClick() {
            finish();
        }

        // 点击导航栏的标题
        @Override
        public void titleClick() {

        }

        // 点击导航栏的右按钮
        @Override
        public void rightClick() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);

        // init must run before refreshUI because refreshUI writes into the views that init looks
        // up; refreshUI also loads mUser, which onClick and uploadPhoto depend on.
        initNavigationBar();
        init();
        refreshUI();

    }

    /**
     * 初始化导航栏<br/> 设置导航栏左按钮类型，其中包括返回和菜单<br/> 设置标题<br/>
     * 设置标题点击监听器，并实现
     */
    private void initNavigationBar() {
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setTitle("账号设置");
        setOnNavigationBarItemClickListener(mOnNavigationBar);
    }

    private void init() {
        llAvatarContainer = (LinearLayout) findViewById(R.id.ll_avatar_container);
        llNameContainer = (LinearLayout) findViewById(R.id.ll_name_container);
        llGenderContainer = (LinearLayout) findViewById(R.id.ll_gender_container);
        llAgeContainer = (LinearLayout) findViewById(R.id.ll_age_container);
        llEmailContainer = (LinearLayout) findViewById(R.id.ll_email_container);
        llPhoneContainer = (LinearLayout) findViewById(R.id.ll_phone_container);
        btnExit = (Button) findViewById(R.id.btn_exit);
        civAvatar = (CircularImageView) findViewById(R.id.civ_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivGender = (ImageView) findViewById(R.id.iv_gender);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvPhone = (TextView) findViewById(R.id.tv_phone);

        // The dialog is built once per activity and then reused by showDatePickerDialog, so later
        // showings keep the picker's last position.
        createDatePickerDialog();

        llAvatarContainer.setOnClickListener(this);
        llNameContainer.setOnClickListener(this);
        llGenderContainer.setOnClickListener(this);
        llAgeContainer.setOnClickListener(this);
        llEmailContainer.setOnClickListener(this);
        llPhoneContainer.setOnClickListener(this);
        btnExit.setOnClickListener(this);

        mUploadUtil = new UploadUtil(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String picPath;
        // Only successful results start an upload; a cancelled picker or camera skips straight to
        // refreshUI.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_LOAD_IMAGE && null != data) {
                // FileUtils.getPath turns the returned Uri into a file path; when that gives null,
                // nothing is compressed or uploaded.
                String path = FileUtils.getPath(mContext, data.getData());
                if (path != null) {
                    path = PicFactoryUtils.compressImage(path);
                    //上传头像
                    uploadPhoto(path);
                }
            } else if(requestCode == RESULT_OPENCAMERA_LOAD_IMAGE) {
                // The camera wrote its image to the temp path that openCamera passed as
                // EXTRA_OUTPUT, so the path comes from MengApp rather than from data, which is not
                // read here.
                picPath = MengApp.getInstance().getTempPicPath();

                picPath = PicFactoryUtils.compressImage(picPath);

                // 上传图片
                uploadPhoto(picPath);
            }
        }

        // Runs for every returned result, including RESULT_RESET_CODE from ResetUserInfoActivity,
        // so any change made to MengApp's user while that screen was open shows here.
        refreshUI();
    }

    private void uploadPhoto(String userImage) {
        // Passes this activity for both callback parameters; it implements UpProgressHandler
        // (progress) and Http.OnResponseListener (onResponse).
        mUploadUtil.uploadUserPhoto(userImage,mUser.getUid(),this,this);
    }


    /**
     * 刷新界面
     */
    private void refreshUI() {
        mUser = MengApp.getInstance().getmUser();
        mImageLoader = MyVolley.getImageLoader();

        String imgUrl = MengApp.getInstance().getmUser().getImgUrl();

        // A null URL or the string "0" shows the login_nophoto placeholder; any other value is
        // loaded through the Volley image loader.
        if (imgUrl != null && !imgUrl.equals("0")) {
            civAvatar.setImageUrl(imgUrl, MyVolley.getImageLoader());
        } else {
            civAvatar.setImageDrawable(getResources().getDrawable(R.drawable.login_nophoto));
        }

        // A sex of "0" shows the woman icon; every other value shows the man icon.
        ivGender.setImageResource(mUser.getSex().equals("0")?
                R.drawable.user_info_woman:R.drawable.user_info_man);
        TextUtil.factoryText(tvName,mUser.getUserName());
        TextUtil.factoryText(tvAge,mUser.getAge());
        TextUtil.factoryText(tvEmail,mUser.getEmail());
        TextUtil.factoryText(tvPhone,mUser.getMobile());
    }

    /**
     * 进入修改相关资料的界面
     *
     * @param updateType
     *            修改的类型
     * @param content
     *            已填写的内容
     */
    private void moveToNextActivity(int updateType, String content) {
        // onClick sends 0 for name, 1 for gender and 3 for email, along with the current value as
        // content; age never goes through this screen and uses the date picker instead.
        Intent intent = new Intent(mContext, ResetUserInfoActivity.class);
        intent.putExtra("type", updateType);
        intent.putExtra("content", content);
        startActivityForResult(intent, RESULT_RESET_CODE);
    }

    @TargetApi(19)
    private void loadPic() {
        // 针对大于4.4的手机进行路径适配
        if (Build.VERSION.SDK_INT < 19) {
            Intent i = new Intent();
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            this.startActivityForResult(i, RESULT_LOAD_IMAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, RESULT_LOAD_IMAGE);
        }
    }

    private void openCamera() {
        String path = MengApp.getInstance().getTempPicPath();

        File mFile = new File(path);
        // Leaves an empty file at the temp path by deleting any earlier capture and creating it
        // again. An IOException is only printed, and the camera is still launched.
        try {
            if(!mFile.exists()) {
                mFile.createNewFile();
            } else {
                mFile.delete();
                mFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write its image to this file, which is why
        // onActivityResult reads the temp path instead of the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
        startActivityForResult(intent, RESULT_OPENCAMERA_LOAD_IMAGE);
    }


    /**
     * 注销登录
     */
    private void logOut() {
        // The caller's RESULT_OK was already set by the exit dialog before this runs, so finish
        // delivers it.
        MengApp.getInstance().logout();
        finish();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_avatar_container://头像
                // The network is checked before the popup opens because both the camera and the
                // gallery paths end in an upload.
                if(!NetStateUtils.isNetworkConnected(mContext)) {
                    ToastUtil.show(mContext,"你没有联网哦,不能修改图片");
                    return;
                }
                // This activity is passed as both the camera and the gallery listener, so popup
                // button clicks come back to this onClick and are handled by the last two cases.
                showChoosePic(v,mContext,this,this);
                break;
            case R.id.ll_name_container:
                moveToNextActivity(0, mUser.getUserName());
                break;
            case R.id.ll_gender_container:
                moveToNextActivity(1, mUser.getSex());
                break;
            case R.id.ll_age_container:
                showDatePickerDialog();
                break;
            case R.id.ll_email_container:
                moveToNextActivity(3, mUser.getEmail());
                break;
            case R.id.ll_phone_container:
                ToastUtil.show(mContext,"暂不支持手机号码修改");
                break;
            case R.id.btn_exit: //退出账号
                new AlertDialog.Builder(mContext)
                        .setMessage("确定退出吗？")
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        // This is the only place the shown code sets a result, so
                                        // the caller sees RESULT_OK only after a confirmed logout.
                                        setResult(RESULT_OK);
                                        logOut();
                                    }
                                })
                        .create()
                        .show();
                break;
            case R.id.user_details_choose_pic_camera:
                openCamera();
                // mWindow is set here because these buttons are wired to this listener only by
                // showChoosePic, which assigns mWindow before showing them. The popup closes after
                // the intent has been started.
                mWindow.dismiss();
                break;
            case R.id.user_details_choose_pic_image:
                loadPic();
                mWindow.dismiss();

                break;
            default:
                break;
        }
    }

    /**
     * 创建时间选择对话框
     */
    @SuppressLint("InlinedApi")
    private void createDatePickerDialog() {
        // Calendar.MONTH is zero-based like DatePickerDialog's month, so it is passed unchanged;
        // for example, March gives 2.
        Calendar ca = Calendar.getInstance();

        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
		mDatePickerDialog = new DatePickerDialog(mContext,
				DatePickerDialog.THEME_HOLO_LIGHT, mOnDateSetListener, mYear,
				mMonth, mDay);
		mDatePickerDialog.setTitle("请选择出生日期");
		mDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
				"取消", new DialogInterface.OnClickListener() {
					// 取消
					@Override
					public void onClick(DialogInterface dialog,
                                        int which) {
						LogFactory.i(TAG, "取消");
					}
				});
		// The custom positive button sends confirmation to updateUserInfo, which then reads the
		// selected date from the dialog.
		mDatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
				"确认", new DialogInterface.OnClickListener() {
					// 确认
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog,
                                        int which) {
						LogFactory.i(TAG, "确认");
						updateUserInfo();
					}
				});
    }

    private void showDatePickerDialog() {
        mDatePickerDialog.show();
    }

    /**
     * 将选择的出生日期提交到服务器
     */
    @SuppressLint("NewApi")
    private void updateUserInfo() {
        DatePicker dp = mDatePickerDialog.getDatePicker();
        // The picker reports a zero-based month, for example 2 for March, and it is passed to
        // DateUtil.getTimestamp unchanged.
        mBirthday = DateUtil.getTimestamp(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
        RequestType type = new RequestType("orglist_tj",0, "user_update.php");
        Http http = new Http(mContext,"http://m.appserver.example/mobileserver/",type);
        // The request carries the user id, u_type "2" and the birthday timestamp as a decimal
        // string in account.
        http.addParams(new Param("u_id",MengApp.getInstance().getmUser().getUid()));
        http.addParams(new Param("u_type","2"));
        http.addParams(new Param("account",String.valueOf(mBirthday)));
        http.setOnResponseListener(new Http.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // An empty reply shows the generic server error. Otherwise JsonParser.getData
                // extracts the payload, and checkResult decides whether it is an error.
                if(StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext,R.string.server_data_getexception);
                } else {
                    String resultDataString = JsonParser.getData(result);

                    boolean isError = JsonParser.checkResult(resultDataString);
                    if (isError) {
                        ToastUtil.show(mContext, PreferUtil.getString(R.string.server_data_getexception));
                    } else {
                        ParseUserInfo parseUserInfo = new ParseUserInfo();
                        User user = (User) parseUserInfo.parseData(resultDataString);
                        // The local variable is the app-wide user. Only its age is replaced with
                        // the server's parsed value, so every other field is kept, and refreshUI
                        // then reloads the field from MengApp.
                        User mUser = MengApp.getInstance().getmUser();
                        mUser.setAge(user.getAge());
                        MengApp.getInstance().setmUser(mUser);
                        refreshUI();

                        ToastUtil.show(mContext, PreferUtil.getString(R.string.user_reset_userinfo_success));
                    }
                }
            }
            @Override
            public void onErrorResponse(String result) {

            }
        });
        http.request(1);
    }

    @SuppressLint("NewApi")
    private String getPicPath(Intent data) {
        // Resolves the file path of a picked image by reading the MediaStore DATA column.
        Uri selectedImage = data.getData();
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        // 查询我们需要的数据
        String picturePath = null;
        // Up to API 19 the returned Uri is queried directly. Above that, the document id is split
        // at ':' and the part after it is used as the _ID in the query; for example, "image:42"
        // gives "42".
        if (Build.VERSION.SDK_INT <= 19) {
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();
        } else {
            Uri uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

            String wholeID = DocumentsContract.getDocumentId(uri);
            // 使用':'分割
            String[] ids = wholeID.split(":");
            String id = ids[1];
            String[] column = { MediaStore.Images.Media.DATA };
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = getContentResolver().query(uri, column, sel,
                    new String[] { id }, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(column[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();
        }

        return picturePath;
    }


    @Override
    public void onResponse(String result) {
        // Handles the avatar upload reply with the same checks as the birthday update: an empty
        // reply or an error payload shows the generic server error toast.
        if(StringUtil.isEmpty(result)) {
            ToastUtil.show(mContext,R.string.server_data_getexception);
        } else {
            String resultDataString = JsonParser.getData(result);

            boolean isError = JsonParser.checkResult(resultDataString);
            if (isError) {
                ToastUtil.show(mContext, PreferUtil.getString(R.string.server_data_getexception));
            } else {
                ToastUtil.show(mContext,"上传成功");
                try {
                    // The new image URL is read from the uimage key. If that key is missing, a
                    // JSONException is printed and the user, the database and the avatar are left
                    // unchanged.
                    JSONObject object = new JSONObject(resultDataString);
                    final String image = object.getString("uimage");
                    mUser.setImgUrl(image);
                    //保存导数据库
                    DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
                    List<Param> list = new ArrayList<Param>();
                    list.add(new Param("imgUrl",mUser.getImgUrl()));
                    // Updates only the imgUrl column of the row whose uid matches, in the table
                    // named after the User class. The database is closed straight away.
                    dbUtils.updateById(User.class.getSimpleName(),"uid",mUser.getUid(),list);
                    dbUtils.closeDb();
                    MengApp.getInstance().setmUser(mUser);
                    // Uses the loader stored by refreshUI, which has always run in onCreate before
                    // any upload can finish.
                    civAvatar.setImageUrl(image, mImageLoader);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onErrorResponse(String result) {

    }

    @Override
    public void progress(String key, double percent) {

    }

    /**
     * 显示弹窗
     * 修改头像
     * @param view
     */
    public static void showChoosePic(View view,Context mContext,View.OnClickListener cameraListener,
                                     View.OnClickListener imageListener) {
        // Static, so it can be called with any Activity context and listeners. It builds a new
        // popup and content view on every call.
        mWindow = new PopupWindow();
        // mContext is cast to Activity to reach its layout inflater, so callers must pass an
        // Activity.
        final View mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.user_details_choose_pic,null);
        Button	mCamera = (Button) mView.findViewById(R.id.user_details_choose_pic_camera);
        Button	mImage = (Button) mView.findViewById(R.id.user_details_choose_pic_image);
        Button	mCancel = (Button) mView.findViewById(R.id.user_details_choose_pic_cancel);
        mCamera.setOnClickListener(cameraListener);
        mImage.setOnClickListener(imageListener);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWindow.dismiss();
            }
        });
        mWindow.setContentView(mView);
        mWindow.setOutsideTouchable(true);
        mWindow.setWidth(-1);
        mWindow.setHeight(-2);
        //获取Focus
        mWindow.setFocusable(true);
        //不设置无法关闭popWindow
        ColorDrawable dw = new ColorDrawable(-1342177280);
        mWindow.setBackgroundDrawable(dw);
        mView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Treats the area above the inner button layout as outside the popup. For example,
                // with the layout's top at 800px, lifting a finger at y=300 dismisses the popup,
                // while y=900 does not. The touch is always consumed.
                int height = mView.findViewById(R.id.user_details_choose_pic_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    //判断触摸点是否在弹出框之外，如果是则关闭弹窗
                    if(y<height){
                        mWindow.dismiss();
                    }
                }
                return true;
            }
        });
        mWindow.setAnimationStyle(R.style.PopWindowShareStyle);
        // The popup sits at the bottom, centred horizontally with no offset; the view argument
        // only supplies the window to attach to.
        mWindow.showAtLocation(view,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
