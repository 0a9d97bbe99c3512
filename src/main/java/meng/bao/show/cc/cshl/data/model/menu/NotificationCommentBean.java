/*
 * One comment notification. It holds who commented (username, uimage), what they wrote (content)
 * and when (createtime). It also holds the name, text and image of the item that was commented on
 * (v_name, v_content, v_image), and articleId. All values are Strings.
 */
package meng.bao.show.cc.cshl.data.model.menu;

/**
 * 评论通知，createtime 为毫秒数
 */
public class NotificationCommentBean {

	private String articleId;
	private String commenter;
	private String content;
	/**
	 * Milliseconds kept as text. Parse with Long.parseLong, because a value such as
	 * "1500000000000" is larger than int's maximum of 2147483647.
	 */
	private String createtime;
	private String id;
	private String uimage;
	private String username;
	private String v_content;
	private String v_image;
	private String v_name;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public void setCommenter(String commenter) {
		this.commenter = commenter;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUimage() {
		return uimage;
	}

	public void setUimage(String uimage) {
		this.uimage = uimage;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getV_content() {
		return v_content;
	}

	public void setV_content(String v_content) {
		this.v_content = v_content;
	}

	public String getV_image() {
		return v_image;
	}

	public void setV_image(String v_image) {
		this.v_image = v_image;
	}

	public String getV_name() {
		return v_name;
	}

	public void setV_name(String v_name) {
		this.v_name = v_name;
	}

}
