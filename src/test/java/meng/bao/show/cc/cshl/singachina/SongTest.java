/*
 * Exercises the factory tab of HomeActivity: listing songs, downloading and unpacking one into the
 * external cache, previewing it, recording with MRecActivity, and uploading a free recording.
 * setUp gives the device one front-facing camera with a high-quality recording profile, because
 * Robolectric provides no camera by itself. Tests register a length for every media file before it
 * is played, and ShadowMediaPlayer reports that length as the track's duration. Activities started
 * by the home screen are taken from its recorded intents and built by hand with those same
 * intents. Results are checked on screen, in the song files on disk, and through Screens.askOld.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's factory tab: song lists, downloading a song, previewing it, recording and uploading.
 * The device parts the host provides are set up here: a front camera, and media that plays for a set time.
 */
@RunWith(RobolectricTestRunner.class)
public class SongTest {

	private StandInServer server;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Camera 0 is registered as front-facing, and its QUALITY_HIGH profile describes 640x480
		// H.264 video in an MPEG-4 file with mono AAC audio at 44100 Hz, so code that asks for a
		// front camera and its profile gets an answer.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
				30, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
				2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
	}

	@After
	public void tearDown() throws Exception {
		Screens.stop(server);
	}

	/**
	 * Runs the click listener, then drains the main looper so anything it posted has run before
	 * the next assertion.
	 */
	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The sing list of the factory tab, once it shows its songs. */
	private ListView singList() throws Exception {
		// Index 1 is the second tab button, the factory tab.
		click(((RadioGroup) home.findViewById(R.id.tabs_rg)).getChildAt(1));
		click(home.findViewById(R.id.menggc_btn_meg));
		final ListView list = (ListView) home.findViewById(R.id.listview_fliplist);
		// The wait counts laid-out child rows rather than adapter items, because callers then use
		// getChildAt(0) and need the first row to exist as a view.
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 2;
			}
		}, 10000));
		return list;
	}

	private File songDir(String id) {
		// A downloaded song unpacks into Song/<id> under the external cache directory, and its
		// files are looked up there.
		return new File(home.getExternalCacheDir(), "Song/" + id);
	}

	/** Downloads song 1 from the first row and closes the dialog; returns the row. */
	private View downloadFirstSong(ListView list) throws Exception {
		click(list.getChildAt(0).findViewById(R.id.song_Item_btn_download));
		final Dialog download = ShadowDialog.getLatestDialog();
		final View ok = download.findViewById(R.id.btn_progressbar_ok);
		// Both the visible OK button and the unpacked song directory are required, within 15000
		// ms, so the test does not continue while unpacking is still running.
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ok.getVisibility() == View.VISIBLE && songDir("1").isDirectory();
			}
		}, 15000));
		// The dialog title must read text_downloadsong_done rather than a progress or error text.
		assertEquals(home.getString(R.string.text_downloadsong_done),
				((TextView) download.findViewById(R.id.tv_progress_title)).getText().toString());
		click(ok);
		// The first row is read again after the dialog closes, so callers get the view as the list
		// shows it now.
		return list.getChildAt(0);
	}

	@Test
	public void downloadUnpacksSongThenItPlays() throws Exception {
		ListView list = singList();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.song_Item_btn_download).getVisibility());
		View row = downloadFirstSong(list);
		// The song unpacks into m.mp3, v.mp3 and 1_2.lrc; the lyrics test below deletes the .lrc
		// file to check recording without it.
		assertTrue(new File(songDir("1"), "m.mp3").isFile());
		assertTrue(new File(songDir("1"), "v.mp3").isFile());
		assertTrue(new File(songDir("1"), "1_2.lrc").isFile());
		// After the download, the row shows the sing-now button instead of the download button.
		assertEquals(View.VISIBLE, row.findViewById(R.id.song_Item_btn_singnow).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.song_Item_btn_download).getVisibility());

		// preview: accompaniment and vocal play together
		media(new File(songDir("1"), "m.mp3").getPath(), 20000);
		media(new File(songDir("1"), "v.mp3").getPath(), 20000);
		click(row.findViewById(R.id.song_Item_btn_play));
		// Play and pause take turns being visible, so each tap must show the other button.
		assertEquals(View.VISIBLE, row.findViewById(R.id.song_Item_btn_pause).getVisibility());
		click(row.findViewById(R.id.song_Item_btn_pause));
		assertEquals(View.VISIBLE, row.findViewById(R.id.song_Item_btn_play).getVisibility());
	}

	private static void media(String path, int millis) {
		// MediaInfo takes the track length and a preparation delay; a delay of 0 lets prepare
		// complete without the clock moving.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
	}

	@Test
	public void singNowRecordsAlongWithLyrics() throws Exception {
		View row = downloadFirstSong(singList());
		click(row.findViewById(R.id.song_Item_btn_singnow));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("1", intent.getStringExtra("songid"));
		// type is read with a default of -1, so an intent without it fails rather than passing as
		// 0.
		assertEquals(0, intent.getIntExtra("type", -1));
		media(new File(songDir("1"), "m.mp3").getPath(), 20000);
		media(new File(songDir("1"), "v.mp3").getPath(), 20000);
		// Robolectric only records the intent, so the recording activity is built from it by hand,
		// and the tracks are registered before its setup.
		MRecActivity rec = Robolectric.buildActivity(MRecActivity.class, intent).setup().get();
		click(rec.findViewById(R.id.rec_btn_rec));
		assertEquals(View.VISIBLE, rec.findViewById(R.id.rec_iv_recording).getVisibility());
		assertEquals(View.VISIBLE, rec.findViewById(R.id.rec_lv).getVisibility());
		// idleFor moves the main looper clock forward 2000 ms and runs the timed tasks that fall
		// due, such as the recording timer.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
		// The time label ends with the track length: the 20000 ms registered above shows as
		// "/0:20".
		assertTrue(((TextView) rec.findViewById(R.id.rec_tv_time)).getText().toString().endsWith("/0:20"));
	}

	@Test
	public void songWithoutLyricsStillRecords() throws Exception {
		View row = downloadFirstSong(singList());
		// delete returns false if the file was not there, so the assertion also proves the
		// download produced the lyrics file.
		assertTrue(new File(songDir("1"), "1_2.lrc").delete());
		click(row.findViewById(R.id.song_Item_btn_singnow));
		Intent intent = shadowOf(home).getNextStartedActivity();
		media(new File(songDir("1"), "m.mp3").getPath(), 20000);
		media(new File(songDir("1"), "v.mp3").getPath(), 20000);
		MRecActivity rec = Robolectric.buildActivity(MRecActivity.class, intent).setup().get();
		click(rec.findViewById(R.id.rec_btn_rec));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
		assertEquals(View.VISIBLE, rec.findViewById(R.id.rec_iv_recording).getVisibility());
		assertTrue(((TextView) rec.findViewById(R.id.rec_tv_time)).getText().toString().endsWith("/0:20"));
	}

	@Test
	public void songWithUnreadableTrackDoesNotCrashRecording() throws Exception {
		Screens.loginOld(home, "13800000001", "abc123");
		View row = downloadFirstSong(singList());
		click(row.findViewById(R.id.song_Item_btn_singnow));
		Intent intent = shadowOf(home).getNextStartedActivity();
		media(new File(songDir("1"), "m.mp3").getPath(), 20000);
		// setDataSource on v.mp3 now throws this IOException, while m.mp3 still plays.
		ShadowMediaPlayer.addException(DataSource.toDataSource(new File(songDir("1"), "v.mp3").getPath()),
				new java.io.IOException("unreadable"));
		MRecActivity rec = Robolectric.buildActivity(MRecActivity.class, intent).setup().get();
		click(rec.findViewById(R.id.rec_btn_rec));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
		click(rec.findViewById(R.id.rec_btn_stop));
		// After stop, the newest dialog must hold text_rec_error in tv_errormsg.
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.text_rec_error),
				((TextView) error.findViewById(R.id.tv_errormsg)).getText().toString());
	}

	/** Free recording from the factory tab, with the clip the camera records lasting that long. */
	private MRecActivity recordFreely(int millis) throws Exception {
		click(((RadioGroup) home.findViewById(R.id.tabs_rg)).getChildAt(1));
		// The free-record button starts MRecActivity with songid "0" and type 4, the values
		// checked below.
		click(home.findViewById(R.id.menggc_btn_zyl));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("0", intent.getStringExtra("songid"));
		assertEquals(4, intent.getIntExtra("type", -1));
		MRecActivity rec = Robolectric.buildActivity(MRecActivity.class, intent).setup().get();
		click(rec.findViewById(R.id.rec_btn_rec));
		// The clip file is created after recording starts, holding a few fixed bytes, so a file
		// exists at tmp_video when the stop step reads it.
		File clip = new File(rec.getExternalCacheDir(), "tmp_video");
		FileOutputStream out = new FileOutputStream(clip);
		out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
		out.close();
		// The clip gets its length registered both by file path and as a file Uri, so whichever
		// way the player opens it, it reports the given length.
		media(clip.getPath(), millis);
		// A 64x48 frame is registered at the 8000 ms mark, so a frame lookup at that time returns
		// a bitmap.
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), 8000,
				android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rec, android.net.Uri.fromFile(clip)),
				new ShadowMediaPlayer.MediaInfo(millis, 0));
		rec.findViewById(R.id.rec_btn_stop).setEnabled(true);
		click(rec.findViewById(R.id.rec_btn_stop));
		return rec;
	}

	@Test
	public void recordingUploadsThroughQiniuAndPublishes() throws Exception {
		Screens.loginOld(home, "13800000001", "abc123");
		// A 15000 ms clip is accepted here, while shortClipIsRefused shows an 8000 ms clip being
		// refused.
		MRecActivity rec = recordFreely(15000);
		// After stop, the newest dialog is the form asking for the video's title and description.
		Dialog form = ShadowDialog.getLatestDialog();
		((TextView) form.findViewById(R.id.et_videotitle)).setText("我的自由秀");
		((TextView) form.findViewById(R.id.et_videodec)).setText("第一次录");
		click(form.findViewById(R.id.btn_upload));
		final Dialog progress = ShadowDialog.getLatestDialog();
		// Uploading is done once the progress dialog shows its OK button, within 15000 ms; the
		// title must then start with text_rec_uploadcomplated.
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return progress.findViewById(R.id.btn_progressbar_ok).getVisibility() == View.VISIBLE;
			}
		}, 15000));
		assertTrue(((TextView) progress.findViewById(R.id.tv_progress_title)).getText().toString()
				.startsWith(home.getString(R.string.text_rec_uploadcomplated)));
		click(progress.findViewById(R.id.btn_progressbar_ok));
		// Pressing OK finishes the recording activity.
		assertTrue(rec.isFinishing());
		// The server's video list for uploader 1001 must now contain the new title; the response
		// is passed as the assertion message so a failure shows it.
		String mine = Screens.askOld(home, "getvideo", "{\"type\":721,\"video_uid\":\"1001\"}");
		assertTrue(mine, mine.contains("我的自由秀"));
	}

	@Test
	public void shortClipIsRefused() throws Exception {
		Screens.loginOld(home, "13800000001", "abc123");
		// With the clip only 8000 ms long, stopping shows the text_rec_error dialog instead of the
		// upload form.
		recordFreely(8000);
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.text_rec_error),
				((TextView) error.findViewById(R.id.tv_errormsg)).getText().toString());
	}
}
