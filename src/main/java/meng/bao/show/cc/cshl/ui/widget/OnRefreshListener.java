/*
 * Callback contract for a list that supports pull-down refresh and load-more.
 */
package meng.bao.show.cc.cshl.ui.widget;

public interface OnRefreshListener{

	/**
	 * 下拉刷新 
	 */
	public void onDownPullRefresh();
	
	/**
	 * 加载更多
	 */
	public void onLoadingMore();

}
