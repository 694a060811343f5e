package co.uk.mivara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: starts the app as a phone would (ApplicationInit, then the launcher
 * Activity_Splash), lets the splash timer run, follows each activity the app opens and prints each
 * screen's title and visible texts, saving a picture of it under target/screens/.
 * Run with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		stubs.WeatherServer.ensureRunning();
		AppDriver driver = new AppDriver();
		Activity screen = driver.open(Activity_Splash.class);
		for (int n = 1; screen != null && n <= 8; n++) {
			Intent next = driver.waitForActivity(2000);
			show(driver, screen, n);
			if (next == null) next = driver.advance(3000);
			if (next == null) next = driver.waitForActivity(3000);
			screen = next == null ? null : driver.open(next);
		}
	}

	private void show(AppDriver driver, Activity screen, int n) {
		System.out.println("Screen " + n + ": " + driver.describe(screen));
		if (ShadowToast.getLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		if (driver.savePng(screen, n + "-" + screen.getClass().getSimpleName()))
			System.out.println("  picture: target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
	}
}
