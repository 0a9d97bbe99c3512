/*
 * One row of a user's follow list. PersonalFansBean extends it without changes for the fans list,
 * so any field added here shows up in both.
 */
package meng.bao.show.cc.cshl.data.model.menu;

/**
 * 个人中心：关注列表项
 */
public class PersonalFollowBean {

	private String uid;
	private String username;
	private String uimage;
	private String sex;
	/**
	 * Same name and type as PersonalCenterBean.user_relation, so list rows and the page header
	 * carry the relation the same way.
	 */
	private String user_relation;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUimage() {
		return uimage;
	}

	public void setUimage(String uimage) {
		this.uimage = uimage;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUser_relation() {
		return user_relation;
	}

	public void setUser_relation(String user_relation) {
		this.user_relation = user_relation;
	}

}
