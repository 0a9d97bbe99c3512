/*
 * One row of the factory home page. The three int fields are Android resource ids rather than
 * loaded resources, and index is a String type key.
 */
package meng.bao.show.cc.cshl.data.model.gc;

/**
 * 萌工厂首页的一行：背景图、标题图(资源id)、遮罩颜色(资源id)、类型
 */
public class GCItemBean {

	/**
	 * An int field left unset holds 0, which is not a valid resource id.
	 */
	private int drawable;
	private int title;
	private int color;
	private String index;

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setIndex(String index) {
		this.index = index;
	}

}
