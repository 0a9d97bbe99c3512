/*
 * Walks a list of periods one at a time on a CycleDownloadThread. next() queues item mIndex, and
 * the thread's complete callback records the path, advances mIndex and calls next() again, so only
 * one download is pending at a time. mIndex and mList are used by both the caller's thread and the
 * download thread. addTask must run before start, and start before cancel, since each uses fields
 * the earlier call sets.
 */
package meng.bao.show.cc.cshl.net;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.controller.thread.CycleDownloadThread;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.school.PeriodAttr;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;

/**
 * 队列下载：依次下载课程的全部课时，保存到 缓存目录/课程id/ 下，
 * 每个课时下载完成后把保存路径写入该课时在数据库中的 localPath 列。
 * 回调在下载线程中执行(start 和第一个 singleStart 在调用 start() 的线程中)
 */
public class QueueDownloadManager {

	private static final String TAG = QueueDownloadManager.class.getSimpleName();

	private Context mContext;
	private IQueueDownloadListener mListener;
	private List<PeriodAttr> mList = new ArrayList<PeriodAttr>();
	private String mTable;
	private String mVideoId;
	private CycleDownloadThread mThread;
	/**
	 * Position of the item being downloaded; the progress, error and complete callbacks all report
	 * against it.
	 */
	private int mIndex;
	/**
	 * volatile so isStarting() reads a current value from any thread. It goes false on finish,
	 * error and cancel.
	 */
	private volatile boolean isStarting = false;

	public QueueDownloadManager(Context context) {
		mContext = context;
	}

	public void setDownloadListener(IQueueDownloadListener listener) {
		mListener = listener;
	}

	/**
	 * 设置下载任务
	 *
	 * @param list 课时列表
	 * @param cls 课时的类，其表名用于保存下载路径
	 * @param videoId 课程id
	 */
	public void addTask(List<PeriodAttr> list, Class<?> cls, String videoId) {
		// Copies the list so later changes by the caller do not shift the indexes in flight.
		mList = new ArrayList<PeriodAttr>(list);
		// e.g. a class named Period gives the table "period".
		mTable = cls.getSimpleName().toLowerCase();
		mVideoId = videoId;
	}

	/**
	 * 开始下载
	 */
	public void start() {
		isStarting = true;
		mIndex = 0;
		// A fresh thread on each start, since finish() quits the old one.
		mThread = new CycleDownloadThread();
		mThread.setDownloadListener(new SingleListener());
		mListener.start();
		next();
	}

	/**
	 * 取消下载
	 */
	public void cancel() {
		mThread.cancel();
	}

	public boolean isStarting() {
		return isStarting;
	}

	private void next() {
		// With an empty list this runs at once, so the listener gets start and then finish on the
		// caller's thread.
		if (mIndex >= mList.size()) {
			finish();
			mListener.finish();
			return;
		}
		PeriodAttr attr = mList.get(mIndex);
		String url = attr.getPeriodUrl();
		String dir = MengApp.getInstance().getCachePath() + File.separator + mVideoId;
		new File(dir).mkdirs();
		Bundle bundle = new Bundle();
		bundle.putString(CycleDownloadThread.KEY_URL, url);
		bundle.putString(CycleDownloadThread.KEY_PATH,
				dir + File.separator + url.substring(url.lastIndexOf("/") + 1));
		mListener.singleStart(mIndex);
		mThread.addTask(mIndex, bundle);
	}

	private void finish() {
		isStarting = false;
		mThread.quit();
	}

	private class SingleListener implements CycleDownloadThread.IDownloadListener {

		@Override
		public void start() {
		}

		@Override
		public void error() {
			LogFactory.e(TAG, "download error: " + mIndex);
			finish();
			mListener.error();
		}

		@Override
		public void progress(int progress) {
			mListener.progress(mIndex, progress);
		}

		@Override
		public void complete(String localPath) {
			PeriodAttr attr = mList.get(mIndex);
			attr.setLocalPath(localPath);
			DBUtils utils = new DBUtils(mContext, DbConfig.DB_NAME);
			List<Param> params = new ArrayList<Param>();
			params.add(new Param("localPath", localPath));
			// Writes localPath to the row whose video_id matches this period, then closes the
			// database before moving on.
			utils.updateById(mTable, "video_id", attr.getVideo_id(), params);
			utils.closeDb();
			mListener.singleComplete(mIndex);
			// Advancing before next() is what moves the queue. complete runs on the download
			// thread, so the next task is queued from there.
			mIndex++;
			next();
		}

		@Override
		public void cancel() {
			finish();
			mListener.cancel();
		}
	}

	/**
	 * 队列下载回调，在下载线程中执行(start 和第一个 singleStart 除外)
	 */
	public interface IQueueDownloadListener {
		void start();

		void cancel();

		/**
		 * @param index 开始下载的课时序号(从 0 开始)
		 */
		void singleStart(int index);

		void singleComplete(int index);

		void progress(int index, int progress);

		void finish();

		void error();
	}
}
