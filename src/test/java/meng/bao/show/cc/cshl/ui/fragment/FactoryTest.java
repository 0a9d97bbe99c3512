/*
 * Drives the factory screens end to end under Robolectric against a test server that each test
 * starts before it runs and stops after it. Tests build activities directly with intents carrying
 * the gc_type extra, click views, and then wait on Screens helpers until lists fill, files land or
 * an intent is queued. The recording tests share startRecorder, which registers two cameras and
 * camcorder profiles before building GCRecorderActivity and then fires the preview surface
 * callbacks by hand. The upload tests share startUpload, which copies a video into the app's temp
 * cache and gives it a frame. A row's download must finish before a click on that row opens the
 * recorder.
 */
package meng.bao.show.cc.cshl.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.data.model.factory.MengGCDanceListAttr;
import meng.bao.show.cc.cshl.data.model.factory.MengGCSingListAttr;
import meng.bao.show.cc.cshl.ui.activity.MainPageActivity;
import meng.bao.show.cc.cshl.ui.activity.VideoPlayActivity;
import meng.bao.show.cc.cshl.ui.activity.gc.GCRecorderActivity;
import meng.bao.show.cc.cshl.ui.activity.gc.MengGCDanceActivity;
import meng.bao.show.cc.cshl.ui.activity.gc.MengGCLanguageActivity;
import meng.bao.show.cc.cshl.ui.activity.gc.MengGCSingActivity;
import meng.bao.show.cc.cshl.ui.activity.gc.SelectEventActivity;
import meng.bao.show.cc.cshl.ui.activity.gc.UploadVideoActivity;
import meng.bao.show.cc.cshl.ui.activity.gc.VideoUploadSuccessActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.media.CameraPreview;
import meng.bao.show.cc.cshl.ui.widget.media.VideoPreview;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The factory (GC) tab: its menu, the material lists from the stand-in server, downloading material
 * from the server's files, and recording along with it.
 */
@RunWith(RobolectricTestRunner.class)
public class FactoryTest {

	/**
	 * Server for the current test; setUp creates it and tearDown hands it back to Screens.stop.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, passing or failing, so the next test always starts its own
		// server.
		Screens.stop(server);
	}

	/** Row 0 is not open yet; rows 1–3 open the dance, sing and language lists with gc_type 0–2. */
	@Test
	public void menuOpensEachMaterialList() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the GC container is clicked.
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.fl_gc_container).performClick();
		// Lets the fragment transaction and any list loading settle before the fragment is looked
		// up by its tag.
		Screens.idleUntilQuiet(10000);
		ListView rows = (ListView) main.getSupportFragmentManager().findFragmentByTag("gc").getView()
				.findViewById(R.id.plv_content);
		// Row 0 only shows a toast and starts nothing, so the next started activity stays null.
		rows.performItemClick(null, 0, 0);
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		Class<?>[] lists = {MengGCDanceActivity.class, MengGCSingActivity.class, MengGCLanguageActivity.class};
		// Row i maps to lists[i - 1] and to gc_type i - 1; for example row 2 opens
		// MengGCSingActivity with gc_type "1".
		for (int i = 1; i <= 3; i++) {
			rows.performItemClick(null, i, i);
			// getNextStartedActivity removes the intent from the queue, so each pass sees only the
			// intent its own click produced.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(lists[i - 1].getName(), next.getComponent().getClassName());
			assertEquals(String.valueOf(i - 1), next.getStringExtra(MainPageGCFragment.GC_TYPE));
		}
	}

	/** The dance list comes from the server, is kept in the DB, and the type filter narrows it. */
	@Test
	public void danceListFiltersByType() throws Exception {
		// gc_type "0" selects the dance list; waiting for a known title makes sure the server's
		// reply is shown before the stored rows are counted.
		final MengGCDanceActivity dance = open(MengGCDanceActivity.class, "0");
		assertTrue(Screens.waitForText(dance, "亲子舞", 10000));
		// With no selection every stored dance row is counted, and three matches the list the
		// server returned.
		assertEquals(3, Screens.rows(MengGCDanceListAttr.class, null).size());

		dance.findViewById(R.id.meng_factory_spinner_leftrelative).performClick();
		// The spinner shows its choices in a PopupWindow; the latest one is taken from the
		// application shadow, and its content view is the type list.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) popup.getContentView();
		types.performItemClick(null, 2, 2); // 街舞
		final ListView list = (ListView) dance.findViewById(R.id.menggc_dance_listview);
		// The filter may reload asynchronously, so the test polls the adapter until exactly one
		// dance remains instead of checking at once.
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		}, 10000));
		assertEquals("街舞律动", ((MengGCDanceListAttr) list.getAdapter().getItem(0)).getTitle());
		// The spinner's label also shows the chosen type once the filter has applied.
		assertTrue(Screens.waitForText(dance, "街舞", 5000));
	}

	/** After a pull-up, "在线" loads the list again from its first page, not the page the pull-up reached. */
	@Test
	public void danceOnlineTabAfterPullUpLoadsFirstPage() throws Exception {
		MengGCDanceActivity dance = open(MengGCDanceActivity.class, "0");
		assertTrue(Screens.waitForText(dance, "亲子舞", 10000));
		View layout = dance.findViewById(R.id.menggc_listview_layout);
		long now = SystemClock.uptimeMillis();
		// A down at y=300 and a move to y=100 make a 200-pixel upward drag, which the list layout
		// takes as a pull-up for the next page.
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(Screens.idleUntilQuiet(10000));
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast()); // the three fit on page 1
		// Clears the toast record so the count below reflects only what the online tab causes.
		ShadowToast.reset();
		dance.findViewById(R.id.sb_online).performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		assertEquals(0, ShadowToast.shownToastCount()); // page 1 again, which has them
		// Three rows, the whole first page, show that the list was reloaded from page 1.
		assertEquals(3, ((ListView) dance.findViewById(R.id.menggc_dance_listview)).getAdapter().getCount());
	}

	/** The sing and language lists come from their own server and are kept in their tables. */
	@Test
	public void singAndLanguageListsLoad() throws Exception {
		// gc_type "1" opens the sing list; gc_type "2" below opens the language list.
		Activity sing = open(MengGCSingActivity.class, "1");
		assertTrue(Screens.waitForText(sing, "小星星", 10000));
		// One stored sing row matches the single song shown.
		assertEquals(1, Screens.rows(MengGCSingListAttr.class, null).size());
		Activity language = open(MengGCLanguageActivity.class, "2");
		assertTrue(Screens.waitForText(language, "古诗朗读", 10000));
	}

	/** Download puts the server's file in the cache and marks the row; delete undoes both. */
	@Test
	public void downloadThenDeleteDanceMaterial() throws Exception {
		MengGCDanceActivity dance = open(MengGCDanceActivity.class, "0");
		assertTrue(Screens.waitForText(dance, "拉丁入门", 10000));
		// getChildAt(0) is the first row's laid-out view, so it is only valid after the titles
		// waited for above have been drawn.
		final View row = ((ListView) dance.findViewById(R.id.menggc_dance_listview)).getChildAt(0);
		// The play/download button starts the download; the delete button becoming visible shows
		// it finished and the row was updated.
		row.findViewById(R.id.dance_videolist_playdown).performClick();
		assertTrue("downloaded", Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return row.findViewById(R.id.dance_videolist_delete).getVisibility() == View.VISIBLE;
			}
		}, 10000));
		// The stored row with video_id 101 now holds the cached path; equal byte lengths with the
		// server's source file show the whole file arrived.
		String path = danceRow("101").getVideo_local_path();
		assertEquals(new File("stubs/data/files/dance/d1.mp4").length(), new File(path).length());

		// the offline tab lists what was downloaded
		dance.findViewById(R.id.sb_offline).performClick();
		ListView list = (ListView) dance.findViewById(R.id.menggc_dance_listview);
		assertEquals(1, list.getAdapter().getCount());

		// Deleting from the offline row must remove both the cached file and the stored path.
		list.getChildAt(0).findViewById(R.id.dance_videolist_delete).performClick();
		assertFalse(new File(path).exists());
		assertNull(danceRow("101").getVideo_local_path());
	}

	/** A downloaded dance is recorded along with; stopping and confirming goes to the upload with type 1. */
	@Test
	public void recordsAlongWithDownloadedDance() throws Exception {
		// Logs in first so the recorder and upload steps have a signed-in user.
		Screens.login("13800000001", "abc123");
		MengGCDanceActivity dance = open(MengGCDanceActivity.class, "0");
		assertTrue(Screens.waitForText(dance, "拉丁入门", 10000));
		final ListView list = (ListView) dance.findViewById(R.id.menggc_dance_listview);
		list.getChildAt(0).findViewById(R.id.dance_videolist_playdown).performClick();
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Here a visible play button marks the first row as downloaded and playable.
				return list.getChildAt(0).findViewById(R.id.btn_play).getVisibility() == View.VISIBLE;
			}
		}, 10000));
		// Clicking a downloaded row starts GCRecorderActivity rather than playing the video.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent record = shadowOf(dance).getNextStartedActivity();
		assertEquals(GCRecorderActivity.class.getName(), record.getComponent().getClassName());

		// startRecorder prepares the cameras and surfaces, so the two record clicks below act on a
		// ready preview.
		GCRecorderActivity recorder = startRecorder(record);
		recorder.findViewById(R.id.rb_record).performClick(); // start
		recorder.findViewById(R.id.rb_record).performClick(); // stop
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the work posted by the positive button, such as starting the
		// upload screen, happens before the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent upload = shadowOf(recorder).getNextStartedActivity();
		assertEquals(UploadVideoActivity.class.getName(), upload.getComponent().getClassName());
		// video_type "1" marks a dance recording; the song test expects "2".
		assertEquals("1", upload.getStringExtra("video_type"));
		// The recorded file must exist at the path handed to the upload screen.
		assertTrue(new File(upload.getStringExtra("video_path")).exists());
	}

	/** A downloaded song is unpacked, its lyrics shown, and the recording goes to the upload with type 2. */
	@Test
	public void recordsAlongWithDownloadedSong() throws Exception {
		Screens.login("13800000001", "abc123");
		MengGCSingActivity sing = open(MengGCSingActivity.class, "1");
		assertTrue(Screens.waitForText(sing, "小星星", 10000));
		final ListView list = (ListView) sing.findViewById(R.id.menggc_sing_listview);
		list.getChildAt(0).findViewById(R.id.dance_videolist_playdown).performClick();
		assertTrue("downloaded", Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A song's download counts as finished once its adapter item carries a local zip
				// path.
				return ((MengGCSingListAttr) list.getAdapter().getItem(0)).getZip_local_path() != null;
			}
		}, 10000));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent record = shadowOf(sing).getNextStartedActivity();
		// The sing list passes its own gc_type "1" on to the recorder.
		assertEquals("1", record.getStringExtra("gc_type"));

		GCRecorderActivity recorder = startRecorder(record);
		// The attr extra is the list item itself, so its zip path is the one the recorder unpacks.
		String zip = ((MengGCSingListAttr) record.getSerializableExtra("attr")).getZip_local_path();
		// The unpack folder is the zip path with ".zip" cut off: a path ending in /song.zip gives
		// the folder /song.
		File folder = new File(zip.substring(0, zip.length() - ".zip".length()));
		assertTrue(new File(folder, "m.mp3").exists());
		assertTrue(new File(folder, "v.mp3").exists());
		// Visible lyrics show that the recorder read the unpacked files.
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.lv_lyric).getVisibility());
		recorder.findViewById(R.id.rb_record).performClick();
		recorder.findViewById(R.id.rb_record).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A song recording reaches the upload screen with video_type "2".
		assertEquals("2", shadowOf(recorder).getNextStartedActivity().getStringExtra("video_type"));
	}

	/** A song whose downloaded file has gone since: a recording along with it can be discarded. */
	@Test
	public void discardsRecordingOfSongWhoseFileIsGone() throws Exception {
		Screens.login("13800000001", "abc123");
		MengGCSingListAttr song = new MengGCSingListAttr();
		// The zip path points into the temp cache at a file that was never created, so the
		// recorder finds neither lyrics nor mp3.
		song.setZip_local_path(new File(MengApp.getInstance().getTempCachePath(), "gone.zip").getPath());
		Intent record = new Intent(RuntimeEnvironment.getApplication(), GCRecorderActivity.class)
				.putExtra("gc_type", "1").putExtra("attr", song);
		// startRecorder still succeeds; the missing files only cause the toast checked next.
		GCRecorderActivity recorder = startRecorder(record);
		assertEquals("无歌词路径及mp3播放文件", ShadowToast.getTextOfLatestToast());
		recorder.findViewById(R.id.rb_record).performClick();
		recorder.findViewById(R.id.rb_record).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the negative button's handling run; the recorder then finishes instead of
		// opening the upload screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(recorder.isFinishing());
	}

	/**
	 * A recording needs a title and a description before it goes up (the upload itself is
	 * UploadVideoTest's); the success page shares it with its cover (decoded under NATIVE graphics, as
	 * the start commands run) and opens the published video.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadNeedsTitleAndTextThenSuccessOpensVideo() throws Exception {
		Screens.login("13800000001", "abc123");
		Robolectric.buildActivity(MainPageActivity.class).setup(); // makes the app's share manager
		// Type "1" uploads the recording as a dance.
		final UploadVideoActivity upload = startUpload("1");
		upload.findViewById(R.id.fl_upload_container).performClick();
		// An upload click may first show a network dialog; confirmIfAsked accepts it so that
		// validation runs.
		confirmIfAsked();
		// An empty title is rejected first; the description is checked only once a title is set.
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) upload.findViewById(R.id.et_title)).setText("我的拉丁");
		upload.findViewById(R.id.fl_upload_container).performClick();
		confirmIfAsked();
		assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
		// Neither rejected attempt starts another screen.
		assertEquals(null, shadowOf(upload).peekNextStartedActivity());

		((TextView) upload.findViewById(R.id.et_description)).setText("第一次跳");
		upload.findViewById(R.id.fl_upload_container).performClick();
		confirmIfAsked();
		// Publishing goes through the server, so the test waits up to 20000 ms for the success
		// screen's intent; it peeks so the intent stays queued for the build below.
		assertTrue("published", Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(upload).peekNextStartedActivity() != null;
			}
		}, 20000));
		VideoUploadSuccessActivity done = Robolectric.buildActivity(VideoUploadSuccessActivity.class,
				shadowOf(upload).getNextStartedActivity()).setup().get();
		done.findViewById(R.id.video_upload_success_share_wx).performClick();
		// The share is checked through the log written under the WXAPIFactory tag, which must
		// carry the title as description and a thumbnail.
		assertTrue(ShadowLog.getLogsForTag("WXAPIFactory").toString().contains("description=我的拉丁 thumb=true"));
		done.findViewById(R.id.menggc_video_upload_success_upload_layout).performClick();
		Intent play = shadowOf(done).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
		// The play screen shows the published title once the video's details have loaded.
		assertTrue(Screens.waitForText(video, "我的拉丁", 10000));
	}

	/** The event screen lists the server's event types; the chosen one goes back to the upload screen. */
	@Test
	public void joinEventReturnsChosenType() throws Exception {
		Screens.login("13800000001", "abc123");
		UploadVideoActivity upload = startUpload("1");
		// The join-event button starts SelectEventActivity for a result, so its intent is read
		// from the for-result queue.
		upload.findViewById(R.id.btn_join_event).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		SelectEventActivity select = Robolectric.buildActivity(SelectEventActivity.class, pick).setup().get();
		assertTrue(Screens.waitForText(select, "亲子秀", 10000));
		((ListView) select.findViewById(R.id.plv_content)).performItemClick(null, 1, 1);
		// Picking row 1 finishes the screen with RESULT_OK and event type "12" in the result
		// intent.
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals("12", shadowOf(select).getResultIntent().getStringExtra(SelectEventActivity.EVENT_TYPE));
	}

	/**
	 * Copies the sample video into the temp cache as video1.mp4 and registers a 64x36 frame at
	 * 1000 ms for it, so the upload screen has a cover to show; Files.copy without options fails
	 * if the target already exists, so this is called at most once per test.
	 */
	private UploadVideoActivity startUpload(String type) throws Exception {
		File video = new File(MengApp.getInstance().getTempCachePath(), "video1.mp4");
		Files.copy(new File("stubs/data/files/video/v1.mp4").toPath(), video.toPath());
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 1000,
				Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
		Screens.playableMedia();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadVideoActivity.class);
		intent.putExtra(UploadVideoActivity.VIDEO_PATH, video.getPath());
		intent.putExtra(UploadVideoActivity.VIDEO_TYPE, type);
		// VIDEO_PATH and VIDEO_TYPE are the extras the upload screen reads; setup() brings it to
		// resumed.
		return Robolectric.buildActivity(UploadVideoActivity.class, intent).setup().get();
	}

	/** Off Wi-Fi the upload asks first; a person says yes. */
	private static void confirmIfAsked() {
		// Only a dialog that is still showing is answered, so an earlier dismissed dialog is not
		// clicked again.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The recorder's world: a front and a back camera, a camcorder profile, and the material playable. */
	private GCRecorderActivity startRecorder(Intent record) {
		// Camera id 0 faces back and id 1 faces front, so the recorder has both to choose from.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		// Each camera id gets a 480P profile of 640x480 video at 2000000 bit/s and 30 frames per
		// second with 44100 Hz two-channel audio, so a profile lookup by either id succeeds.
		for (int id = 0; id < 2; id++) {
			ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile
					.createProfile(30, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 640, 480, 3, 128000, 44100, 2));
		}
		Screens.playableMedia();
		GCRecorderActivity recorder = Robolectric.buildActivity(GCRecorderActivity.class, record).setup().get();
		// the host creates the preview surfaces
		surfaceReady(((CameraPreview) recorder.findViewById(R.id.cp_preview)).getSurfaceView());
		// The video preview needs the same surface callbacks as the camera preview before
		// recording can use it.
		surfaceReady(((VideoPreview) recorder.findViewById(R.id.vp_preview)).getSurfaceView());
		return recorder;
	}

	/**
	 * Calls surfaceCreated and then surfaceChanged at 640x480 on each registered callback; the
	 * list is copied first so a callback that adds or removes callbacks cannot disturb the loop.
	 */
	private static void surfaceReady(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBX_8888, 640, 480);
		}
	}

	/**
	 * Builds a list screen with the gc_type extra it reads, as the main menu does; "0", "1" and
	 * "2" are dance, sing and language.
	 */
	private static <T extends Activity> T open(Class<T> screen, String gcType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra(MainPageGCFragment.GC_TYPE, gcType);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Reads the stored dance row with the given video_id; get(0) throws if there is none.
	 */
	private static MengGCDanceListAttr danceRow(String id) {
		return (MengGCDanceListAttr) Screens.rows(MengGCDanceListAttr.class, "video_id = ?", id).get(0);
	}
}
