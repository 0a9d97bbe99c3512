package meng.bao.show.cc.cshl.controller.broadcast;

/**
 * Callback that BaseBroadcastReceiver calls on each registered page when a page-close broadcast
 * arrives.
 */
public interface PageCloseInterface {
	
	public void close();

}
