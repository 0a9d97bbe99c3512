/*
 * A flat record for one discount offer: the organization's id, name, logo and phone, plus a title
 * and an old and a new price. All values stay Strings, so no arithmetic or formatting happens
 * here.
 */
package meng.bao.show.cc.cshl.data.model;

/**
 * 优惠列表，存入本地数据库(表 preferenlistattr)
 */
public class PreferenListAttr {

	private String phone;
	/**
	 * The price is kept as text. Parse it before comparing prices, because as Strings "100" orders
	 * before "99".
	 */
	private String newPrice;
	private String orgName;
	private String orgLogo;
	private String title;
	private String orgID;
	private String oldPrice;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(String newPrice) {
		this.newPrice = newPrice;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgLogo() {
		return orgLogo;
	}

	public void setOrgLogo(String orgLogo) {
		this.orgLogo = orgLogo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrgID() {
		return orgID;
	}

	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

}
