/*
 * Sends one app-wide page-close broadcast to every registered page. registerReceiver attaches a
 * static receiver for the PAGE_CLOSE action to the application context, and it must run before any
 * broadcast has an effect. Pages join and leave the static list, and every broadcast calls close
 * on each page still in it.
 */
package meng.bao.show.cc.cshl.controller.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import meng.bao.show.cc.cshl.ui.base.MengApp;

public  class BaseBroadcastReceiver {
	
	private static List<PageCloseInterface> mList = new ArrayList<PageCloseInterface>();
	
	private static BroadcastReceiver mReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // close must not add or remove listeners, because the ArrayList iterator fails fast on
            // any change made during the loop.
            Iterator<PageCloseInterface> it = mList.iterator();
            while (it.hasNext()) {
                PageCloseInterface pageCloseInterface = it.next();
                pageCloseInterface.close();
            }
        }
    };
	
	public static void registerReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadCastContant.PAGE_CLOSE);
		MengApp.getInstance().registerReceiver(mReceiver, filter);
	}
	
	/**
	 * Adding the same page twice makes it close twice per broadcast, and each remove call drops
	 * only one copy.
	 */
	public static void addColsePageLinstener(PageCloseInterface listener){
		mList.add(listener);
	}
	
	public static void removeClosePageListener(PageCloseInterface listener){
		mList.remove(listener);
	}
	
}
