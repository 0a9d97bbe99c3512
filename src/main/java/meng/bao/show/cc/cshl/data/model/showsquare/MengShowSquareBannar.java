package meng.bao.show.cc.cshl.data.model.showsquare;

/**
 * 萌秀场轮播图
 */
public class MengShowSquareBannar {

	private String id;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
