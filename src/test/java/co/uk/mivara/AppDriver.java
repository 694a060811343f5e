package co.uk.mivara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the part of the phone for the app under Robolectric: runs the services the app starts,
 * lets the main looper and the services' threads work, and opens each activity the app starts.
 */
public class AppDriver {
	public final Application app = RuntimeEnvironment.getApplication();
	public Activity current;
	private ActivityController<? extends Activity> controller;

	/** Runs every service started so far, as the system would (create, then onStartCommand). */
	@SuppressWarnings("unchecked")
	public void runServices() throws Exception {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
			Robolectric.buildService(c, i).create().startCommand(0, 1);
		}
	}

	/** Lets the app work for up to ms milliseconds of real time; returns the last activity it starts, or null. */
	public Intent waitForActivity(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				for (Intent later; (later = shadowOf(app).getNextStartedActivity()) != null; ) next = later;
				return next;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Lets the app's clock run on by ms (timers such as the splash's), then works as waitForActivity. */
	public Intent advance(long ms) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		return waitForActivity(0);
	}

	/** Stops the shown activity (destroying it if it finished), then creates, starts and resumes the one the intent names. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T open(Intent intent) throws Exception {
		if (controller != null) {
			controller.pause().stop();
			if (current.isFinishing()) controller.destroy();
		}
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> next = Robolectric.buildActivity(c, intent).setup();
		controller = next;
		current = next.get();
		return (T) current;
	}

	public <T extends Activity> T open(Class<T> c) throws Exception {
		return open(new Intent(app, c));
	}

	/** The screen's title and the texts a person can see on it, one line. */
	public String describe(Activity a) {
		StringBuilder sb = new StringBuilder(a.getClass().getSimpleName() + " [" + a.getTitle() + "]");
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private void texts(View v, StringBuilder sb) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" | ").append(((TextView) v).getText());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** Draws the screen at 480x800 into target/screens/name.png; false where the machine can't draw. */
	public boolean savePng(Activity a, String name) {
		try {
			View root = a.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(bitmap));
			File f = new File("target/screens/" + name + ".png");
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			return true;
		} catch (Throwable t) {
			return false;
		}
	}
}
