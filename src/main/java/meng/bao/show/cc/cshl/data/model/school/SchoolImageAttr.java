/*
 * Holds one picture's id, image URL, name, type and use as plain strings, filled through setters;
 * no constructor sets them, so any field not set stays null.
 */
package meng.bao.show.cc.cshl.data.model.school;

/**
 * 萌学堂图片
 */
public class SchoolImageAttr {

	private String id;
	private String imageUrl;
	private String name;
	private String type;
	private String use;

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

}
