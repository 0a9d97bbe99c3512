/*
 * One entry of the baby board: user id, name, avatar, sex and a count, all kept as Strings exactly
 * as received.
 */
package meng.bao.show.cc.cshl.data.model.menu;

/**
 * 萌宝榜列表项，u_image 为 "0" 时没有头像
 */
public class MBBoardBean {

	private String u_id;
	private String u_image;
	private String u_name;
	private String sex;
	/**
	 * The count is text, like CYBoardBean.number. Parse it before ranking, because as Strings
	 * "100" orders before "20".
	 */
	private String number;

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getU_image() {
		return u_image;
	}

	public void setU_image(String u_image) {
		this.u_image = u_image;
	}

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
