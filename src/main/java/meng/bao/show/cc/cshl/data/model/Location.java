/*
 * An immutable latitude/longitude pair. It is built either from a BDLocation fix or from two raw
 * coordinates.
 */
package meng.bao.show.cc.cshl.data.model;

import com.baidu.location.BDLocation;

/**
 * 定位结果：纬度、经度(bd09ll)
 */
public class Location {

	private double latitude;
	private double longitude;

	public Location(BDLocation location) {
		// Copies only the two coordinates, so the BDLocation object itself is not kept.
		this(location.getLatitude(), location.getLongitude());
	}

	public Location(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

}
