/*
 * Runs once when the process starts: it records itself as the shared instance, creates the file
 * directories, makes sure every model in TABLES has a table in the local database, and restores
 * the last saved user. Other code reaches the current user, share manager, location and file paths
 * through getInstance(). That instance is null until onCreate has run. Each database step opens
 * its own DBUtils and closes it straight away. The path getters build on mRootPath, which only
 * initPath sets, so they give usable paths only after onCreate.
 */
package meng.bao.show.cc.cshl.ui.base;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.util.List;

import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.BannerBean;
import meng.bao.show.cc.cshl.data.model.ExerciseListAttr;
import meng.bao.show.cc.cshl.data.model.Location;
import meng.bao.show.cc.cshl.data.model.PreferenListAttr;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.data.model.factory.MengGCDanceListAttr;
import meng.bao.show.cc.cshl.data.model.factory.MengGCLanguageListAttr;
import meng.bao.show.cc.cshl.data.model.factory.MengGCSingListAttr;
import meng.bao.show.cc.cshl.data.model.jg.JGOrganizationBean;
import meng.bao.show.cc.cshl.data.model.sc.SCEventBean;
import meng.bao.show.cc.cshl.data.model.sc.SCTitleBean;
import meng.bao.show.cc.cshl.data.model.sc.SCVideoBean;
import meng.bao.show.cc.cshl.data.model.school.MengSchoolRecordAttr;
import meng.bao.show.cc.cshl.data.model.school.PeriodAttr;
import meng.bao.show.cc.cshl.data.model.school.SchoolVideoRecommendAttr;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowRecordAttr;
import meng.bao.show.cc.cshl.share.ShareManager;
import meng.bao.show.cc.cshl.ui.activity.web.WebBannerShare;
import meng.bao.show.cc.cshl.ui.widget.PopwindowShare;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.UpdateUtil;

/**
 * 应用：当前用户、本地数据库的表、缓存路径、定位结果和分享
 */
public class MengApp extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static MengApp mInstance;

	/** 本地数据库中保存的类，每个类一张表 */
	private static final Class<?>[] TABLES = new Class<?>[] { User.class, SCTitleBean.class,
			SCVideoBean.class, SCEventBean.class, BannerBean.class, JGOrganizationBean.class,
			MengShowRecordAttr.class, MengSchoolRecordAttr.class, SchoolVideoRecommendAttr.class,
			PeriodAttr.class, MengGCDanceListAttr.class, MengGCSingListAttr.class,
			MengGCLanguageListAttr.class, PreferenListAttr.class, ExerciseListAttr.class };

	/**
	 * initUser and logout both leave a non-null User here, falling back to one in the LOGOUT
	 * state; setmUser stores whatever it is given.
	 */
	private User mUser;
	/**
	 * Nothing in this class assigns it except setShareManager, so it stays null until someone
	 * calls that.
	 */
	private ShareManager mShareManager;
	/** 定位结果，由首页的百度定位更新；没有定位时为 (0.0, 0.0) */
	private Location mLocation = new Location(0.0, 0.0);

	private String mRootPath;

	public static MengApp getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// The order matters: the directories come first, the tables must exist before initUser
		// reads the user table, and initUser must finish before anyone asks for the current user.
		initPath();
		initDataBase();
		initUser();
	}

	/**
	 * 文件都放在应用的外部文件目录下(不可用时为内部文件目录)
	 */
	private void initPath() {
		File root = getExternalFilesDir(null);
		if (root == null) {
			root = getFilesDir();
		}
		mRootPath = root.getAbsolutePath();
		// The mkdirs results are ignored; a directory that already exists is fine.
		new File(getCachePath()).mkdirs();
		new File(getTempCachePath()).mkdirs();
	}

	private void initDataBase() {
		DBUtils utils = new DBUtils(this, DbConfig.DB_NAME);
		utils.createTables(TABLES);
		utils.closeDb();
	}

	/**
	 * 恢复上次登录的用户(表 user 的最后一行)；没有时为未登录的用户
	 */
	@SuppressWarnings("unchecked")
	private void initUser() {
		DBUtils utils = new DBUtils(this, DbConfig.DB_NAME);
		// The cast relies on getDataList returning rows of the class it is given.
		List<User> list = (List<User>) utils.getDataList(User.class);
		utils.closeDb();
		if (list != null && list.size() > 0) {
			// The last row is taken as the most recent login; for example, with three saved rows,
			// index 2 is used.
			mUser = list.get(list.size() - 1);
		} else {
			mUser = new User();
			mUser.setState(UserInfo.LOGOUT);
		}
	}

	public User getmUser() {
		return mUser;
	}

	public void setmUser(User user) {
		mUser = user;
	}

	/**
	 * 退出登录：删除保存的用户，当前用户变为未登录
	 */
	public void logout() {
		DBUtils utils = new DBUtils(this, DbConfig.DB_NAME);
		// The table name is built from the class name in lower case ("user"), the same table
		// initUser reads through User.class.
		utils.delete(User.class.getSimpleName().toLowerCase(), null, null);
		utils.closeDb();
		// The in-memory user is reset as well, so getmUser stops returning the deleted user
		// without waiting for a restart.
		mUser = new User();
		mUser.setState(UserInfo.LOGOUT);
	}

	public ShareManager getShareManager() {
		return mShareManager;
	}

	public void setShareManager(ShareManager shareManager) {
		mShareManager = shareManager;
	}

	public Location getLocation() {
		return mLocation;
	}

	public void setLocation(Location location) {
		// There is no null check, so getLocation returns exactly what was last set here.
		mLocation = location;
	}

	/**
	 * 视频分享窗口
	 */
	public PopwindowShare getShareWindow() {
		return PopwindowShare.getInstance(this);
	}

	/**
	 * 网页分享窗口
	 */
	public WebBannerShare getWebBanner() {
		return WebBannerShare.getInstance(this);
	}

	/**
	 * 下载的素材和课程的目录(不以分隔符结尾)
	 */
	public String getCachePath() {
		// Callers must add File.separator themselves before a file name, because this path has no
		// trailing separator, unlike getTempCachePath.
		return mRootPath + File.separator + "cache";
	}

	/**
	 * 录制视频的临时目录，以分隔符结尾
	 */
	public String getTempCachePath() {
		// The trailing separator lets getTempBreviaryPath and getTempPicPath append a bare file
		// name.
		return mRootPath + File.separator + "temp" + File.separator;
	}

	/**
	 * 上传视频的封面图
	 */
	public String getTempBreviaryPath() {
		return getTempCachePath() + "breviary.png";
	}

	/**
	 * 拍照修改头像时的照片
	 */
	public String getTempPicPath() {
		return getTempCachePath() + "photo.jpg";
	}

	/**
	 * 更新下载的安装包，与 UpdateUtil 的下载位置相同
	 */
	public String getUpdateApkTempLocalPath() {
		// Unlike the other paths, this one does not sit under mRootPath, and no directory is
		// created for it here.
		return new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				UpdateUtil.APK_NAME).getAbsolutePath();
	}

}
