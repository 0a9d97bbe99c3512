/*
 * A banner entry made of an id and a url, both Strings set one at a time.
 */
package meng.bao.show.cc.cshl.data.model.showsquare;

/**
 * 萌秀场轮播图
 */
public class MengShowSquareBannar {

	private String id;
	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
