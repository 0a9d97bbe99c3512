/*
 * A plain bean for one organization entry, filled through setters. Every field, the coordinates
 * included, is a String and starts out null.
 */
package meng.bao.show.cc.cshl.common;

/**
 * An organization in the organization grid.
 */
public class Organization {
	private String id;
	private String name;
	private String address;
	private String imgUrl;
	/**
	 * Coordinates are stored exactly as given, with no parsing or range check.
	 */
	private String latitude;
	private String longitude;

	public Organization() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
