/*
 * Finds and opens a camera by the facing constant passed in, returning null when no camera has
 * that facing.
 */
package meng.bao.show.cc.cshl.ui.widget.media;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CameraUtil {
	public static final int CAMERA_HORIZONTAL = 0;
	public static final int CAMERA_VERTICAL = 90;

	public static Camera getCamera(int cameraFacing) {
		Camera camera = null;

		Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
		int numAvailibleCamera = Camera.getNumberOfCameras();
		// Scans every camera index; if several cameras match, the one opened last is the one
		// returned.
		for (int i = 0; i < numAvailibleCamera; i++) {
			Camera.getCameraInfo(i, mCameraInfo);
			if (mCameraInfo.facing == cameraFacing) {
				camera = Camera.open(i);
			}
		}
		return camera;
	}

	/**
	 * 获取前置摄像头
	 */
	public static Camera getFrontCamera() {
		return getCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	/**
	 * 获取后置摄像头
	 */
	public static Camera getBackCamera() {
		return getCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

}
