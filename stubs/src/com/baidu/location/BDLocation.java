/*
 * Stand-in for the Baidu location SDK: one position fix as the stand-in LocationClient reports it.
 * Coordinates are in degrees, in the coordinate system the client option named (the stand-in does
 * no conversion; it reports the values the run set).
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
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
