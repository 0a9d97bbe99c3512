package meng.bao.show.cc.cshl.controller.broadcast;

/**
 * Holds the intent action that BaseBroadcastReceiver filters on before it closes pages.
 */
public class BroadCastContant {
	
	public static String PAGE_CLOSE = "page_close";
}
