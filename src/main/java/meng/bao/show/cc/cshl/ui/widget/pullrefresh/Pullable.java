package meng.bao.show.cc.cshl.ui.widget.pullrefresh;

/**
 * 实现下拉或上拉
 */
public interface Pullable{

	/**
	 * 判断是否可以上拉
	 * */
	boolean canPullUp();
	
	/**
	 * 判断是否可以下拉
	 * */
	boolean canPullDown();
}
