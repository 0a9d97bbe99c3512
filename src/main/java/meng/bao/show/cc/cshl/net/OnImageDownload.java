/*
 * Callback receiving a downloaded bitmap with its url and target ImageView.
 */
package meng.bao.show.cc.cshl.net;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
	public void onDownloadSucc(Bitmap b, String url, ImageView img);
}
