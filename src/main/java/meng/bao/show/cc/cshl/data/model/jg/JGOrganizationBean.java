/*
 * The shared shape of an organization list item. Organization and UserFollowOrganzationBean extend
 * this class without adding fields, so any field added here appears in both.
 */
package meng.bao.show.cc.cshl.data.model.jg;

/**
 * 萌机构列表项，dis 为距离(米)，存入本地数据库(表 jgorganizationbean)
 */
public class JGOrganizationBean {

	private String id;
	private String image;
	private String name;
	private String addr;
	/**
	 * The distance arrives as text. Parse it before comparing or converting it; for example "1500"
	 * metres becomes 1.5 km.
	 */
	private String dis;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

}
