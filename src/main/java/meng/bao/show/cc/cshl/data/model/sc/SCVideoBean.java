/*
 * One video in a show section: its id, the uploader's name and image, the video's name and cover,
 * a like count, and v_type naming the section.
 */
package meng.bao.show.cc.cshl.data.model.sc;

/**
 * 秀场栏目下的视频，v_type 为所属栏目，存入本地数据库(表 scvideobean)
 */
public class SCVideoBean {

	private String id;
	private String u_name;
	private String u_image;
	private String v_name;
	private String v_image;
	/**
	 * The like count is text. Parse it before incrementing; adding to the String would turn "9"
	 * into "91" rather than 10.
	 */
	private String v_dianzan;
	private String v_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	public String getU_image() {
		return u_image;
	}

	public void setU_image(String u_image) {
		this.u_image = u_image;
	}

	public String getV_name() {
		return v_name;
	}

	public void setV_name(String v_name) {
		this.v_name = v_name;
	}

	public String getV_image() {
		return v_image;
	}

	public void setV_image(String v_image) {
		this.v_image = v_image;
	}

	public String getV_dianzan() {
		return v_dianzan;
	}

	public void setV_dianzan(String v_dianzan) {
		this.v_dianzan = v_dianzan;
	}

	public String getV_type() {
		return v_type;
	}

	public void setV_type(String v_type) {
		this.v_type = v_type;
	}

}
