/*
 * The header data for a user page: uid, username, uimage and sex, a coin value, three counters for
 * follows, fans and videos, and user_relation. Every value, counters included, is a String.
 */
package meng.bao.show.cc.cshl.data.model.menu;

/**
 * 个人中心的用户信息，user_relation 决定关注按钮的状态
 */
public class PersonalCenterBean {

	private String coin;
	private String sex;
	private String uid;
	private String uimage;
	/**
	 * The three counters are text. To show one more fan, for example, parse "41" to 41, add 1 and
	 * format it back as "42".
	 */
	private String user_attention_number;
	private String user_fans_number;
	/**
	 * This class defines no constants for the relation values and maps none of them, so the value
	 * is passed on exactly as received.
	 */
	private String user_relation;
	private String user_video_number;
	private String username;

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUimage() {
		return uimage;
	}

	public void setUimage(String uimage) {
		this.uimage = uimage;
	}

	public String getUser_attention_number() {
		return user_attention_number;
	}

	public void setUser_attention_number(String user_attention_number) {
		this.user_attention_number = user_attention_number;
	}

	public String getUser_fans_number() {
		return user_fans_number;
	}

	public void setUser_fans_number(String user_fans_number) {
		this.user_fans_number = user_fans_number;
	}

	public String getUser_relation() {
		return user_relation;
	}

	public void setUser_relation(String user_relation) {
		this.user_relation = user_relation;
	}

	public String getUser_video_number() {
		return user_video_number;
	}

	public void setUser_video_number(String user_video_number) {
		this.user_video_number = user_video_number;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
