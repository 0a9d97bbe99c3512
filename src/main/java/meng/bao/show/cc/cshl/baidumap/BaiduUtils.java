/*
 * Wraps a Baidu LocationClient that requests GPS-enabled fixes in bd09ll coordinates every 30
 * seconds and sends them to one listener. The constructors store the context and listener, then
 * build and configure the client. start begins the periodic requests and asks for an immediate
 * fix. stop unregisters the listener, stops the client and discards it, so locating again needs a
 * new BaiduUtils. getLocation wraps a received BDLocation in the app's Location model.
 */
package meng.bao.show.cc.cshl.baidumap;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import meng.bao.show.cc.cshl.data.model.Location;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;

public class BaiduUtils {

	public static final String TAG = BaiduUtils.class.getSimpleName();
	private LocationClient locationClient;
	private Context context;
	/**
	 * Interval between location requests in milliseconds: 1000 * 30 = 30000, so 30 seconds.
	 */
	private int mScanSpan = 1000 * 30;
	/**
	 * Default listener that only logs; it applies when the one-argument constructor is used.
	 */
	private BDLocationListener listener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation arg0) {
			LogFactory.i(TAG, "为设置自定义位置定位监听");
		}
	};
	
	public BaiduUtils(Context context){
		this.context = context;
		initialClient();
	}
	
	/**
	 * A null listener skips registration in initialClient, and stop then has nothing to
	 * unregister.
	 */
	public BaiduUtils(Context context,BDLocationListener listener){
		this.context = context;
		this.listener = listener;
		initialClient();
	}
	
	
	public LocationClient getLocationClient() {
		return locationClient;
	}

	public void setLocationClient(LocationClient locationClient) {
		this.locationClient = locationClient;
	}

	public BDLocationListener getListener() {
		return listener;
	}

	/**
	 * Only replaces the field. initialClient registered the earlier listener, so a new one set
	 * here gets no updates and stop would unregister this one instead.
	 */
	public void setListener(BDLocationListener listener) {
		this.listener = listener;
	}

	private void initialClient(){
		locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		/**五种坐标系WGS84、GCJ-02、MC、BD09、BD09LL**/
		option.setCoorType("bd09ll");
		option.setScanSpan(mScanSpan);
		locationClient.setLocOption(option);
		if(listener!=null){
			locationClient.registerLocationListener(listener);
		}
	}
	
	/**
	 * Throws NullPointerException after stop, because stop nulls the client and nothing rebuilds
	 * it.
	 */
	public void start(){
		locationClient.start();
		locationClient.requestLocation();
	}
	
	public void stop(){
		if (locationClient != null) {
			LogFactory.d("baidu", "stop");
			if(listener!=null){
				locationClient.unRegisterLocationListener(listener);
			}
			locationClient.stop();
			locationClient = null;
		}
	}
	
	public static Location getLocation(BDLocation bdLocation){
		Location location = new Location(bdLocation);
		return location;
	}
	
}
