/*
 * One like notification: the liker's name and image, the liked video's name, text and image, its
 * vid, and a timestamp. All values are Strings.
 */
package meng.bao.show.cc.cshl.data.model.menu;

/**
 * 点赞通知，datetime 为毫秒数
 */
public class NotificationLikeBean {

	private String uimage;
	private String v_image;
	private String v_content;
	private String username;
	/**
	 * Milliseconds as text, like NotificationCommentBean.createtime but under a different field
	 * name. Parse it as a long, because "1500000000000" is larger than Integer.MAX_VALUE.
	 */
	private String datetime;
	private String v_name;
	private String vid;

	public String getUimage() {
		return uimage;
	}

	public void setUimage(String uimage) {
		this.uimage = uimage;
	}

	public String getV_image() {
		return v_image;
	}

	public void setV_image(String v_image) {
		this.v_image = v_image;
	}

	public String getV_content() {
		return v_content;
	}

	public void setV_content(String v_content) {
		this.v_content = v_content;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getV_name() {
		return v_name;
	}

	public void setV_name(String v_name) {
		this.v_name = v_name;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

}
