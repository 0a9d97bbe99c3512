/*
 * One entry of the talent board: a video id, its name, a cover and a count, all kept as Strings.
 */
package meng.bao.show.cc.cshl.data.model.menu;

/**
 * 才艺榜列表项，v_image 为 "0" 时没有封面
 */
public class CYBoardBean {

	private String id;
	private String v_name;
	private String v_image;
	/**
	 * The count stays text. Parse it before ranking, because as Strings "10" sorts before "9".
	 */
	private String number;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
