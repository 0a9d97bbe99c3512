/*
 * A mutable bean with six String fields, all null until set, each exposed through a matching
 * getter and setter.
 */
package meng.bao.show.cc.cshl.data.model;

/**
 * 轮播广告，v_type 为所属栏目（"jg"、"xt" 或秀场栏目的 type），按 v_type 存入本地数据库
 * (表 bannerbean，每个字段一列)
 */
public class BannerBean {

	private String id;
	private String imgurl;
	private String type;
	private String weburl;
	private String m_id;
	private String v_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getM_id() {
		return m_id;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public String getV_type() {
		return v_type;
	}

	public void setV_type(String v_type) {
		this.v_type = v_type;
	}

}
