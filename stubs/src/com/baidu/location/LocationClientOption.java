/*
 * Stand-in for the Baidu location SDK: the request options the app sets. The stand-in client keeps
 * them but reports the run's location whatever they say.
 */
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	@Override
	public String toString() {
		return "gps=" + openGps + " coor=" + coorType + " span=" + scanSpan;
	}
}
