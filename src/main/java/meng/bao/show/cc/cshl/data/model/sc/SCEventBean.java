/*
 * An event entry holding an image address and a web address. It can also hold a reference to the
 * View currently showing it.
 */
package meng.bao.show.cc.cshl.data.model.sc;

import android.view.View;

/**
 * 秀场活动列表项，存入本地数据库(表 sceventbean)。view 是显示它的列表项，只在内存中有效
 */
public class SCEventBean {

	private String imgurl;
	private String weburl;
	/**
	 * Holding a View also keeps that View's Context reachable for as long as this bean lives.
	 */
	private View view;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

}
