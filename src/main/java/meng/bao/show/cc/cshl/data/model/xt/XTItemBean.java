/*
 * A school home category: drawable is a resource id int and index a String type key. It follows
 * the same pattern as GCItemBean, without the title and color fields.
 */
package meng.bao.show.cc.cshl.data.model.xt;

/**
 * 萌学堂首页的分类：图片(资源id)和类型
 */
public class XTItemBean {

	private int drawable;
	private String index;

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public void setIndex(String index) {
		this.index = index;
	}

}
