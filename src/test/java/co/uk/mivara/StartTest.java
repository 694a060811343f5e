/*
 * Starts the app from Activity_Splash with nothing stored and follows it. Main opens within 5 s
 * and toasts that no location is known. It then starts Activity_SiteSelect, whose first button
 * offers premium stations.
 */
package co.uk.mivara;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartWithNothingStoredEndsOnSiteSelect() throws Exception {
		stubs.WeatherServer.ensureRunning();
		AppDriver driver = new AppDriver();
		driver.open(Activity_Splash.class);
		Intent main = driver.waitForActivity(5000);
		assertEquals(Activity_Main.class.getName(), main.getComponent().getClassName());
		driver.open(main);
		assertEquals("No location Data Available. Please choose a station.", ShadowToast.getTextOfLatestToast());
		// Main starts the site select screen itself, within 1 s of opening.
		Intent select = driver.waitForActivity(1000);
		assertEquals(Activity_SiteSelect.class.getName(), select.getComponent().getClassName());
		Activity_SiteSelect screen = driver.open(select);
		assertEquals("Premium stations", ((android.widget.Button) screen.findViewById(R.id.button1)).getText().toString());
	}
}
