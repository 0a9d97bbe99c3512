/*
 * Stand-in for the Baidu location SDK's LocationClient. No location service is asked: the position
 * it reports is the one the run sets, either with LocationClient.setRunLocation(lat, lng) or with the
 * JVM property -Dstub.location=<lat>,<lng> (read when the class loads). Each requestLocation() on a
 * started client hands one fix to every registered listener, on the main thread, as the SDK does.
 * While the run has set no location, requests report nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String TAG = "LocationClient";

	private static BDLocation runLocation = fromProperty(System.getProperty("stub.location"));

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Sets the position every client reports from now on. */
	public static void setRunLocation(double latitude, double longitude) {
		runLocation = new BDLocation(latitude, longitude);
	}

	private static BDLocation fromProperty(String value) {
		if (value == null || value.indexOf(',') < 0) {
			return null;
		}
		String[] parts = value.split(",");
		return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * No fix comes on a timer: the option's scan span is ignored and only requestLocation()
	 * reports, whereas the SDK repeats fixes at that span when it is 1000 ms or more.
	 */
	public void start() {
		started = true;
		Log.v(TAG, "start " + option);
	}

	public void stop() {
		started = false;
	}

	/**
	 * Asks for one fix. Returns 0 when the request was taken, 1 when the client is not started.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		final BDLocation location = runLocation;
		if (location == null) {
			Log.v(TAG, "no location set for this run");
			return 0;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}
}
