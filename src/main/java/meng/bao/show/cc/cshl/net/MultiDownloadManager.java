/*
 * Tracks download threads by list position and caps how many exist at once. The check*Path methods
 * turn an item's video URL into a Bundle holding that URL and a target path in the app cache
 * directory, creating the directory if needed. start hands such a bundle to a new
 * CycleDownloadThread while under the cap and records its position in mMap. MultiDownloadListener
 * removes its thread again on completion or cancel, and both stop methods cancel and quit threads
 * directly.
 */
package meng.bao.show.cc.cshl.net;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.controller.thread.CycleDownloadThread;
import meng.bao.show.cc.cshl.data.model.factory.MengGCDanceListAttr;
import meng.bao.show.cc.cshl.data.model.factory.MengGCLanguageListAttr;
import meng.bao.show.cc.cshl.data.model.factory.MengGCSingListAttr;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * 多线程下载管理类，维护下载线程列表，线程数量不超过指定的最大值
 *
 */
public class MultiDownloadManager {
	private static final String TAG = MultiDownloadManager.class.getSimpleName();

	/**
	 * The file name is the URL text after its last "/", so two URLs ending in the same name map to
	 * one cache file. For example, ".../a/v.mp4" becomes cachePath/v.mp4.
	 */
	public Bundle checkGCSingPath(MengGCSingListAttr info){
        String url = info.getVideo_play_url();
        String name = getFileNameFromUrl(url);
        String localPath = MengApp.getInstance().getCachePath();
        String desFile = localPath + File.separator + name;
        File file = new File(localPath);
        if (!file.exists()) {
            LogFactory.i(TAG,"目录不存在");
            file.mkdirs();
        } else {
            LogFactory.i(TAG,"目录已存在");
        }
        Bundle bundle = new Bundle();
        bundle.putString("order_download_url", url);
        bundle.putString("order_download_path", desFile);
        return bundle;
    }
	public Bundle checkGCLanguagePath(MengGCLanguageListAttr info){
		String url = info.getVideo_play_url();
		String name = getFileNameFromUrl(url);
		String localPath = MengApp.getInstance().getCachePath();
		String desFile = localPath + File.separator + name;
		File file = new File(localPath);
		if (!file.exists()) {
            LogFactory.i(TAG,"目录不存在");
			file.mkdirs();
		} else {
            LogFactory.i(TAG,"目录已存在");
		}
		Bundle bundle = new Bundle();
		bundle.putString("order_download_url", url);
		bundle.putString("order_download_path", desFile);
		return bundle;
	}
	public Bundle checkGCDancePath(MengGCDanceListAttr info){
		String url = info.getVideo_play_url();
		String name = getFileNameFromUrl(url);
		String localPath = MengApp.getInstance().getCachePath();
		String desFile = localPath + File.separator + name;
		File file = new File(localPath);
		if (!file.exists()) {
            LogFactory.i(TAG,"目录不存在");
			file.mkdirs();
		} else {
            LogFactory.i(TAG,"目录已存在");
		}
		Bundle bundle = new Bundle();
		bundle.putString("order_download_url", url);
		bundle.putString("order_download_path", desFile);
		return bundle;
	}
	/**
	 * A URL with no "/" gives lastIndexOf -1, so the whole URL is returned; a URL ending in "/"
	 * gives an empty name.
	 */
	private String getFileNameFromUrl(String url) {
		String tempString = url
				.substring(url.lastIndexOf("/") + 1);

		return tempString;
	}

    private int mMaxThread;
    private Context mContext;
    private List<CycleDownloadThread> mThreadList;
    /**
     * Every thread in mThreadList has an entry here, which isStart and stop(int) rely on when they
     * unbox its position.
     */
    private Map<CycleDownloadThread,Integer> mMap;
    
    /**
     * 构造器
     * @param maxThread 最多的线程数量
     * @param context 上下文对象
     */
    public MultiDownloadManager(int maxThread,Context context){
        mMaxThread = maxThread;
        mContext = context;
        mThreadList = new ArrayList<CycleDownloadThread>();
        mMap = new HashMap<CycleDownloadThread,Integer>();
    }
    
    /**
     * 开始下载
     * @param listener 下载回调
     * @param bundle 消息数据包
     * @param position 当前位置
     * @return 是否成功提交下载请求。如果下载任务列表大小超过最大值，会发送toast提醒。
     */
    public boolean start(MultiDownloadListener listener,Bundle bundle,int position) {
    	 boolean result = false;
        // The cap counts threads still in the list. They leave only through stop, so a finished
        // download frees its slot only once its listener calls stop.
        if (mThreadList.size()<mMaxThread) {
        	 result = true;
        	 CycleDownloadThread thread = new CycleDownloadThread();
             mMap.put(thread,position);
        	 mThreadList.add(thread);
             thread.setDownloadListener(listener);
             thread.addTask(0,bundle);
        }else{//下载任务数已达上限
        	// Returns false and only shows a toast, so the caller must not assume a download
        	// began.
        	ToastUtil.show(mContext, "同时下载数量不能超过"+mMaxThread);
        }
        return result;
    }
    
    /**
     * @return 指定位置的下载任务是否已经开始
     */
    public boolean isStart(int position){
    	
        // start does not reject a position that is already downloading, so callers should check
        // isStart first.
        for (int i = 0; i < mThreadList.size(); i++) {
        	CycleDownloadThread thread = mThreadList.get(i);

            if (mMap.get(thread).intValue() == position) {
            	
                return true;
            }
            
        } 
        return false;   
    }
    
    /**
     * 停止指定位置的下载任务
     * @param position
     */
    public synchronized void stop(int position){
    	
        for (int i = 0; i < mThreadList.size(); i++) {
        	CycleDownloadThread thread = mThreadList.get(i);

            if (mMap.get(thread).intValue() == position) {
            	thread.cancel();
            	thread.quit();
            	mThreadList.remove(thread);
                mMap.remove(thread);
            }
            
        } 
    }
    
    /**
     * 停止所有的下载任务
     */
    public synchronized void  stop(){
        // iterator.remove removes each thread during traversal without a
        // ConcurrentModificationException.
        Iterator<CycleDownloadThread> iterator = mThreadList.iterator();
        while(iterator.hasNext()){
        	CycleDownloadThread threadDownTask = iterator.next();
        	threadDownTask.cancel();
        	threadDownTask.quit();
            iterator.remove();
            mMap.remove(threadDownTask);
        }
    }
    

    /**
     * DownloadListener 实现类
     */
    public class MultiDownloadListener implements CycleDownloadThread.IDownloadListener{
        /**
         * Names the position whose thread is removed when this listener's download ends.
         */
        protected int mPosition = 0;
        protected int mInterval = 100;
        protected int mIndex = 0;
        
        public MultiDownloadListener(int position){
        	 mPosition = position;
        }

        @Override
        public void start() {
        }

        @Override
        public void error() {
        }

        @Override
        public void progress(int precent) {
        	//计数达到mInterval后归零
        	 mIndex ++;
        	 // Counts progress callbacks modulo mInterval. With 100 it runs 1 to 99 and wraps to 0
        	 // on the hundredth call; the percent argument is not used.
        	 if(mIndex >= mInterval){
        		 mIndex = 0;
        	 }
         }


        /**
         * stop(mPosition) also cancels and quits the thread that just reported completion, then
         * drops it from both collections.
         */
        @Override
        public void complete(String path) {
            //下载完成，将CycleDownloadThread从列表和Map中清除
            stop(mPosition);
        }

		@Override
		public void cancel() {
			stop(mPosition);
		}
 
    }

}
