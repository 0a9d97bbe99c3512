/*
 * Gives Robolectric tests the host's part of a run. startServer launches a StandInServer and
 * points the JVM's proxy and trust-store properties at it, and stop drains outstanding requests
 * and resets the app's static Volley state. idleUntil, and the helpers built on it, step the main
 * looper until a condition holds, while texts and show report what a window displays. The login,
 * pull, WeChat and media helpers act as a user or device would. A test calls startServer before
 * starting activities and stop at the end, so one test's requests cannot reach the next.
 */
package meng.bao.show.cc.cshl;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.ui.activity.login.LoginActivity;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.net.LruImageCache;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.wxapi.WXEntryActivity;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test helper that does the host's part of a run: starts the stand-in server and routes the app's
 * http to it by the JVM proxy setting, lets the main looper run until answers arrive, and shows
 * what a screen holds (its texts on stdout, a PNG under target/screens/).
 */
public final class Screens {

	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private Screens() {
	}

	/** Starts the stand-in server on the sample data and points the JVM's http and https proxies at it. */
	public static StandInServer startServer() throws Exception {
		// Port 0 lets the server take a free port; both data paths are relative to the working
		// directory of the test run.
		StandInServer server = StandInServer.start(0, new File("stubs/data/catalogue.json"),
				new File("stubs/data/files"));
		// each test runs its own server, maybe on a port an earlier one had: no pooled connection may outlive it
		System.setProperty("http.keepAlive", "false");
		// The app's requests go through java.net connections in this JVM, which read these
		// properties, so they reach the server without any change to app code.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// https goes through the server's CONNECT port; its certificates come from the CA in this trust store
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.httpsProxyPort()));
		System.setProperty("javax.net.ssl.trustStore", server.trustStore().getAbsolutePath());
		// Must match the password the server's trust store was written with.
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		return server;
	}

	/** Lets the app's outstanding requests be answered, so none reaches the next test, then stops the server. */
	public static void stop(StandInServer server) throws Exception {
		// The result is ignored: after 10 s the server is stopped even with requests still
		// outstanding.
		idleUntilQuiet(10000);
		server.stop();
		// the next test is a new start of the app: its Volley queue and image cache begin empty
		ReflectionHelpers.setStaticField(MyVolley.class, "mRequestQueue", null);
		ReflectionHelpers.setStaticField(LruImageCache.class, "mInstance", null);
	}

	/** Runs the main looper until the condition holds or the deadline passes; returns the condition. */
	public static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
		// Uses a wall-clock deadline. The condition is checked after every idle pass and before
		// the deadline test, so a condition already true returns true even with millis 0, and the
		// 50 ms sleep gives background threads time to deliver.
		long deadline = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			Thread.sleep(50);
		}
	}

	/** The texts of every visible TextView under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A hidden view drops its whole subtree, since children of a GONE or INVISIBLE parent are
		// not shown either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Whitespace-only texts are skipped and kept texts are trimmed; a parent's text comes
			// before its children's, depth first.
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Prints the screen's texts (and those of a dialog it shows) and saves its picture as target/screens/NAME.png. */
	public static List<String> show(String name, Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		List<String> texts = texts(decor);
		System.out.println("== " + name + " (" + activity.getClass().getName() + ")");
		for (String text : texts) {
			System.out.println("   " + text);
		}
		// Only the latest dialog is checked; its texts are appended after the screen's, so the
		// returned list holds the screen's texts first.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			List<String> dialogTexts = texts(dialog.getWindow().getDecorView());
			System.out.println("   [dialog] " + dialogTexts);
			texts.addAll(dialogTexts);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		// createBitmap rejects a zero size, so a window not yet laid out still yields a 1x1
		// picture instead of an exception.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		try {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return texts;
	}

	/**
	 * Logs the account in the way a person does: the app's own login screen, phone and password typed,
	 * the login button clicked, until the screen closes with the user saved (LoginController's path).
	 */
	public static void login(String phone, String password) throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist before
		// anything is typed.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.et_phone)).setText(phone);
		((TextView) login.findViewById(R.id.et_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishing is taken as success; after 10 s without it the test fails
		// with AssertionError.
		if (!idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		}, 10000)) {
			throw new AssertionError("login of " + phone + " did not finish");
		}
	}

	/**
	 * A finger's pull on a pull-to-refresh list, scrolled to its first row, down (refresh) or, scrolled to its last
	 * row, up (load more), far enough to be let go.
	 */
	public static void pull(AbsListView list, boolean up) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the last pull's bar goes back
		list.setSelection(up ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		View layout = (View) list.getParent();
		// Touches go to the list's parent at its centre; ten moves of 40 px make a 400 px drag,
		// negative when pulling up.
		float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f, dy = up ? -40 : 40;
		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Events are 10 ms apart, and ACTION_UP comes at 110 ms at the same point as the last
			// move.
			layout.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, x, y + 10 * dy, 0));
	}

	/**
	 * Does the host's part after a WeChat button: starts the WXEntryActivity that the WeChat client (the SDK stand-in)
	 * answered with, and runs the looper until it has finished.
	 */
	public static void wechatAnswer(Activity from) throws Exception {
		// Uses the intent that `from` started last; calling this before the WeChat button has
		// started it gives a null intent.
		final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		if (!idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return entry.isFinishing();
			}
		}, 10000)) {
			throw new AssertionError("WeChat's answer was not handled");
		}
	}

	/** Runs the main looper until the activity shows a text containing the given one; returns whether it did. */
	public static boolean waitForText(final Activity activity, final String text, long millis) throws Exception {
		return idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Texts are gathered afresh each round and matched as substrings, so "Log" also
				// matches "Login".
				for (String shown : texts(activity.getWindow().getDecorView())) {
					if (shown.contains(text)) {
						return true;
					}
				}
				return false;
			}
		}, millis);
	}

	/**
	 * Runs the main looper until the app's requests (AsyncTasks such as net/Http) are all answered and
	 * handled, or the deadline passes; returns whether they were.
	 */
	public static boolean idleUntilQuiet(long millis) throws Exception {
		// The cast holds because AsyncTask's THREAD_POOL_EXECUTOR is a ThreadPoolExecutor.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// AsyncTask.execute() queues on the serial executor, which holds a task as mActive from
		// hand-over until it has run (a new pool worker may not count as active yet)
		final Object serial = AsyncTask.SERIAL_EXECUTOR;
		return idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// SerialExecutor's methods synchronize on the executor itself, so holding its lock
				// reads mActive and mTasks at one consistent moment.
				synchronized (serial) {
					if (ReflectionHelpers.getField(serial, "mActive") != null
							|| !((Collection<?>) ReflectionHelpers.getField(serial, "mTasks")).isEmpty()) {
						return false;
					}
				}
				// Quiet means no task is queued or running in the pool and nothing is due on the
				// main looper, all at the same check.
				return pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
						&& shadowOf(Looper.getMainLooper()).isIdle();
			}
		}, millis);
	}

	/**
	 * Signs in on the older version's home screen the way a person does: its login dialog, mobile number and
	 * password typed, the login button clicked, until the header shows the user (login, then getuseritem).
	 */
	public static void loginOld(final meng.bao.show.cc.cshl.singachina.HomeActivity home, String mobile,
			String password) throws Exception {
		// The login dialog this click opens is the latest one, so ShadowDialog.getLatestDialog
		// returns it.
		home.findViewById(R.id.btn_login).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_login_email)).setText(mobile);
		((TextView) dialog.findViewById(R.id.et_login_password)).setText(password);
		dialog.findViewById(R.id.btn_login_btn_mail).performClick();
		if (!idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty "myname" preference marks that both login and the getuseritem call
				// have been handled.
				return meng.bao.show.cc.cshl.common.SharedPrefsUtil.getValue(home, "myname", "").length() > 0;
			}
		}, 10000)) {
			throw new AssertionError("older-version login of " + mobile + " did not finish");
		}
	}

	/**
	 * Lets every media source play (20 s) as on a device: the shadow MediaPlayer needs media info per
	 * source, and reports a picture size of 0 unless given one.
	 */
	public static void playableMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every data source gets a 20000 ms duration and no preparation delay.
				return new ShadowMediaPlayer.MediaInfo(20000, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				// Set on each newly created player's shadow, so size queries return 640x360
				// instead of 0.
				ReflectionHelpers.setField(shadow, "videoWidth", 640);
				ReflectionHelpers.setField(shadow, "videoHeight", 360);
			}
		});
	}

	/** The rows the app keeps in the DB table of that class: those the selection (with ? for args) picks, or all. */
	public static List<?> rows(Class<?> table, String where, String... args) {
		DBUtils db = new DBUtils(RuntimeEnvironment.getApplication(), DbConfig.DB_NAME);
		try {
			// With no selection the args are not passed; the database is closed even when the
			// query throws.
			return db.getDataList(table, where, where == null ? null : args);
		} finally {
			db.closeDb();
		}
	}

	/**
	 * What the stand-in server now holds, asked the way the older version asks it: NetworkComm's URL for the
	 * action and JSON data with the signed-in user's uid and token from the app's preferences; returns the reply.
	 */
	public static String askOld(android.content.Context context, String action, String data) throws Exception {
		meng.bao.show.cc.cshl.net.NetworkComm nc = new meng.bao.show.cc.cshl.net.NetworkComm(context);
		nc.setAction(action);
		nc.setData(new org.json.JSONObject(data));
		// NetworkComm builds the URL for the action and data, and fetch sends it through the proxy
		// properties set in startServer.
		return fetch(nc.generate(true));
	}

	/** The body of a GET of url (an https URL goes through the stand-in server's CONNECT port), as UTF-8 text. */
	public static String fetch(String url) throws Exception {
		// openStream honours the proxy properties, so this reaches the server only after
		// startServer; the stream is closed even if reading fails.
		java.io.InputStream in = new java.net.URL(url).openStream();
		try {
			return new String(org.apache.commons.io.IOUtils.toByteArray(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Back as the platform does it (Activity.onBackPressed pops the fragment back stack, else finishes), in
	 * place of Robolectric's bare finish(): a test class takes it with @Config(shadows = Screens.PlatformBack.class).
	 */
	@Implements(Activity.class)
	public static class PlatformBack extends ShadowActivity {
		@Implementation
		protected void onBackPressed() {
			// direct = true calls Activity's own onBackPressed rather than this shadow's, which
			// would otherwise call itself again.
			reflector(ActivityBack.class, realActivity).onBackPressed();
		}

		@ForType(value = Activity.class, direct = true)
		interface ActivityBack {
			void onBackPressed();
		}
	}
}
