/*
 * Drives UploadVideoActivity from start to publish under Robolectric. setUp starts the server,
 * logs in and writes a 200000-byte local.mp4 into the cache directory. It then tells the media
 * shadows that this path lasts 5000 ms and has two 16x9 frames, so the page can read the length
 * and take a cover without real decoding. Each test opens the page through open(), which passes
 * the path and the local-video type and fills in title and description, then clicks to upload.
 * assertPublished waits for the page to finish and checks the success page's extras and the bytes
 * served back.
 */
package meng.bao.show.cc.cshl.ui.activity.gc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.data.model.factory.MengGCUploadVideoAttr;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A logged-in user uploads a local video; cover and video reach the upload host, callback_qiniu.php publishes it. */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoTest {

	private StandInServer server;
	private File file;
	/**
	 * The exact bytes written to local.mp4; assertPublished compares the download against this
	 * same array, so it must not change after setUp.
	 */
	private final byte[] video = new byte[200000];

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
		Screens.login("13800000001", "abc123");
		for (int i = 0; i < video.length; i++) {
			// The byte cast keeps the low eight bits, giving a repeating non-zero pattern. For
			// example, i = 9 gives 279, stored as 23. A download that dropped or shifted bytes
			// therefore fails assertArrayEquals instead of matching by chance.
			video[i] = (byte) (i * 31);
		}
		file = new File(MengApp.getInstance().getCacheDir(), "local.mp4");
		FileOutputStream out = new FileOutputStream(file);
		out.write(video);
		// The file must be complete and closed before open() hands its path to the activity.
		out.close();
		// what decoding the file would give: its length and its frames at 0 and 1 ms
		DataSource source = DataSource.toDataSource(file.getPath());
		// MediaInfo takes a duration of 5000 ms and a preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
		ShadowMediaMetadataRetriever.addFrame(source, 1000, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
	}

	@After
	public void tearDown() throws Exception {
		Screens.stop(server);
	}

	private UploadVideoActivity open() {
		Intent intent = new Intent().putExtra(UploadVideoActivity.VIDEO_PATH, file.getPath())
				.putExtra(UploadVideoActivity.VIDEO_TYPE, UploadVideoActivity.VIDEO_LOCAL);
		// setup() runs the lifecycle through resume, so the title and description views exist
		// before they are filled in.
		UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class, intent).setup().get();
		((EditText) upload.findViewById(R.id.et_title)).setText("我的舞蹈");
		((EditText) upload.findViewById(R.id.et_description)).setText("第一次跳");
		return upload;
	}

	/** Waits for the success page; checks what it is given and that the server serves the uploaded bytes. */
	private void assertPublished(final UploadVideoActivity upload) throws Exception {
		// The page finishing is the sign that both uploads and the publish call are done. The
		// 15000 ms limit covers all three.
		assertTrue("upload finished", Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return upload.isFinishing();
			}
		}, 15000));
		// getNextStartedActivity takes the oldest recorded start, so the success page must be the
		// first screen this page started.
		Intent next = shadowOf(upload).getNextStartedActivity();
		assertEquals(VideoUploadSuccessActivity.class.getName(), next.getComponent().getClassName());
		MengGCUploadVideoAttr attr = (MengGCUploadVideoAttr) next.getSerializableExtra("attr");
		assertEquals("我的舞蹈", attr.getVideoTitle());
		// 1001 is the uid of the account that setUp logged in.
		assertEquals("1001", attr.getUserID());
		// Only checks that the cover became a URL after uploading rather than staying a local
		// path.
		assertTrue("cover uploaded: " + attr.getVideoImage(), attr.getVideoImage().startsWith("http"));
		InputStream in = new URL(attr.getVideoPlayUrl()).openStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Reads the played URL in 8192-byte chunks until read returns -1, collecting everything
		// for the byte comparison.
		for (int n; (n = in.read(buffer)) != -1;) {
			got.write(buffer, 0, n);
		}
		in.close();
		assertArrayEquals(video, got.toByteArray());
	}

	@Test
	public void uploadsChosenCoverAndVideoAfterConfirmingMobileData() throws Exception {
		UploadVideoActivity upload = open();
		// Choosing a cover before uploading is what separates this test from the Wi-Fi one, where
		// no cover is chosen.
		upload.findViewById(R.id.btn_cover).performClick();
		upload.findViewById(R.id.fl_upload_container).performClick();
		// not on Wi-Fi: the page asks first
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertPublished(upload);
	}

	@Test
	public void onWifiWithoutChosenCoverTakesFirstFrame() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) MengApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes Wi-Fi the active network, so the click starts the upload with no mobile-data
		// dialog to confirm.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		UploadVideoActivity upload = open();
		upload.findViewById(R.id.fl_upload_container).performClick();
		assertPublished(upload);
	}

	@Test
	public void refusedUploadClosesTheProgressPanel() throws Exception {
		// the upload token that login gave has run out: the upload host refuses the cover
		MengApp.getInstance().getmUser().setUploadToken("expired");
		ConnectivityManager cm = (ConnectivityManager) MengApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		final UploadVideoActivity upload = open();
		upload.findViewById(R.id.fl_upload_container).performClick();
		final View progress = upload.findViewById(R.id.ll_progress_container);
		// The panel is already showing as soon as the click is handled, before any reply from the
		// upload host.
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue("progress panel closes", Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.GONE;
			}
		}, 10000));
		// Unlike a published upload, a refused one must leave the page open.
		assertFalse(upload.isFinishing());
	}
}
