/*
 * Wraps a SurfaceView around an android.hardware.Camera preview. The constructor registers the
 * view as its holder's callback, and surfaceCreated and surfaceChanged then attach the current
 * camera to the surface through startPreview. switchCamera replaces mCamera and mCameraId
 * together. mCameraId is found by searching for a facing direction, not taken from the camera
 * passed in, so it refers to the first front-facing camera. The activity opens the first camera
 * and releases the last one, but during a switch this class releases the old camera and opens the
 * new one itself.
 */
package meng.bao.show.cc.cshl.common;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the live picture of a camera that the caller has opened (the front camera). switchCamera()
 * changes between the front and the back camera; getCamera() is always the one in use.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraPreview";

	private Context mContext;
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private int mCameraId;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mContext = context;
		mCamera = camera;
		// The id comes from the facing search, not from the camera object, and getCamProfile and
		// displayOrientation both read it.
		mCameraId = findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	public Camera getCamera() {
		return mCamera;
	}

	/**
	 * The recording profile of the camera in use.
	 */
	public CamcorderProfile getCamProfile() {
		return CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH);
	}

	/**
	 * Releases the camera in use and shows the camera facing the other way, if there is one.
	 */
	public void switchCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		// Searches for the opposite direction: a front camera leads to a back one, and any other
		// facing leads to a front one.
		int other = findCamera(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
				? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
		if (other < 0) {
			return;
		}
		// The old camera is stopped and released before mCamera is replaced, because nothing
		// references it afterwards.
		mCamera.stopPreview();
		mCamera.release();
		mCameraId = other;
		mCamera = Camera.open(mCameraId);
		// The orientation is set before startPreview so the first frame already appears upright.
		mCamera.setDisplayOrientation(displayOrientation());
		startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// surfaceChanged can arrive without a surface, and then there is nothing to attach to.
		if (mHolder.getSurface() == null) {
			return;
		}
		// The preview is stopped before it restarts on the resized surface; when no preview is
		// running the exception is ignored on purpose.
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
			// the preview was not running
		}
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// the activity releases the camera
	}

	/**
	 * Surface creation, surface change and camera switch all use this method; an IOException from
	 * setPreviewDisplay is only logged and leaves the preview off.
	 */
	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}

	/**
	 * The id of the first camera facing the given way, -1 if none.
	 */
	private int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Returns the lowest matching id, so when two cameras face the same way the first one
		// wins.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The rotation that shows the picture of the camera in use upright on the current screen.
	 */
	private int displayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		int degrees = 0;
		// Maps the rotation constant to degrees, and ROTATION_0 keeps 0. The cast requires that
		// the view was built with an Activity as its context.
		switch (((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		// Front cameras are mirrored, so the sum is taken and then inverted: orientation 270 with
		// the screen at 90 gives (360 - 0) % 360 = 0.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		// Back cameras subtract the screen turn: orientation 90 gives 90 with the screen at 0, and
		// (90 - 270 + 360) % 360 = 180 with the screen at 270.
		return (info.orientation - degrees + 360) % 360;
	}
}
