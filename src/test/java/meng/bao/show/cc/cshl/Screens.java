package meng.bao.show.cc.cshl;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper that does the host's part of a run: starts the stand-in server and routes the app's
 * http to it by the JVM proxy setting, lets the main looper run until answers arrive, and shows
 * what a screen holds (its texts on stdout, a PNG under target/screens/).
 */
public final class Screens {

	private Screens() {
	}

	/** Starts the stand-in server on the sample data and points the JVM's http proxy at it. */
	public static StandInServer startServer() throws Exception {
		StandInServer server = StandInServer.start(0, new File("stubs/data/catalogue.json"),
				new File("stubs/data/files"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Runs the main looper until the condition holds or the deadline passes; returns the condition. */
	public static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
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
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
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
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			List<String> dialogTexts = texts(dialog.getWindow().getDecorView());
			System.out.println("   [dialog] " + dialogTexts);
			texts.addAll(dialogTexts);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return texts;
	}
}
