/*
 * A serializable value object for one organization comment. Every field is a String, including
 * intime, so serializing the whole list needs no custom handling. Nothing here parses or validates
 * the values.
 */
package meng.bao.show.cc.cshl.data.model;

import java.io.Serializable;

/**
 * 机构评论，整个列表通过 Intent 传递，所以要可序列化
 */
public class OrgComment implements Serializable {

	private String id;
	private String content;
	private String username;
	private String intime;
	private String user_image;

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIntime() {
		return intime;
	}

	public void setIntime(String intime) {
		this.intime = intime;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

}
