/*
 * A lazily created singleton that picks a camera size by width alone. It sorts a copy of the list
 * by ascending width and returns the first size at least minWidth wide, or else the widest.
 * Heights are ignored, so the aspect ratio is not matched.
 */
package meng.bao.show.cc.cshl.common;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks camera picture and preview sizes.
 */
public class MyCamPara {
	private static MyCamPara myCamPara = null;

	private MyCamPara() {
	}

	public static MyCamPara getInstance() {
		if (myCamPara == null) {
			myCamPara = new MyCamPara();
		}
		return myCamPara;
	}

	/**
	 * The smallest size at least minWidth wide; the widest one if none is.
	 */
	public Camera.Size getPictureSize(List<Camera.Size> list, int minWidth) {
		return pick(list, minWidth);
	}

	/**
	 * The smallest size at least minWidth wide; the widest one if none is.
	 */
	public Camera.Size getPreviewSize(List<Camera.Size> list, int minWidth) {
		return pick(list, minWidth);
	}

	private Camera.Size pick(List<Camera.Size> list, int minWidth) {
		// Sorting a copy leaves the caller's list in its original order.
		List<Camera.Size> sizes = new ArrayList<Camera.Size>(list);
		Collections.sort(sizes, new Comparator<Camera.Size>() {
			@Override
			public int compare(Camera.Size lhs, Camera.Size rhs) {
				// Subtracting widths gives ascending order, and because Collections.sort is
				// stable, equal widths keep their list order.
				return lhs.width - rhs.width;
			}
		});
		for (Camera.Size s : sizes) {
			if (s.width >= minWidth) {
				return s;
			}
		}
		// With widths 320, 640 and 1280, minWidth 800 returns 1280; minWidth 2000 also returns the
		// last size, 1280. An empty list makes get(-1) throw.
		return sizes.get(sizes.size() - 1);
	}
}
