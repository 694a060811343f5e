/*
 * Tests the new-site screen against the stub server at localhost:8089. Pressing Test on a typed
 * address saves it as the station URL only when the test succeeds. Submit adds the site to the
 * server's sites.xml only after a good test. Copy mails three setup files. The helpers type an
 * address, click, and poll for a toast while idling the main looper, because the results come from
 * AsyncTasks. @Before opens a fresh screen for every test once the server runs.
 */
package co.uk.mivara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewSiteTest {
	AppDriver driver = new AppDriver();
	Activity_NewSite screen;

	@Before
	public void open() throws Exception {
		stubs.WeatherServer.ensureRunning();
		// The driver creates, starts and resumes the screen, so its buttons are live.
		screen = driver.open(Activity_NewSite.class);
	}

	/** Types an address as the user would (without http://), presses Test and returns its toast. */
	private String test(String address) throws Exception {
		((EditText) screen.findViewById(R.id.editTextURL)).setText(address);
		screen.findViewById(R.id.testBtn).performClick();
		return toast(5000);
	}

	/** Lets the AsyncTasks work, idling the main looper, until a toast shows or ms pass; null if none. */
	private String toast(long ms) throws Exception {
		// Each pass sleeps 20 ms and then idles the main looper, so results that background work
		// posts to it get run. The loop ends at the first toast or at the deadline.
		for (long end = System.currentTimeMillis() + ms; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String text = ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
		// Resetting makes the next call wait for a new toast instead of seeing this one again.
		ShadowToast.reset();
		return text;
	}

	private static String servedSites() throws Exception {
		try (Scanner s = new Scanner(new URL("http://localhost:8089/sites.xml").openStream(), "UTF-8")) {
			// The "\A" delimiter makes the whole response a single token. Scanner.next throws if
			// the stream is empty.
			return s.useDelimiter("\\A").next();
		}
	}

	@Test
	public void goodTestSavesStationAndSubmitAddsTheSite() throws Exception {
		assertEquals("Site URL Tested Successfully", test("localhost:8089/stations/brighton"));
		assertEquals("http://localhost:8089/stations/brighton", new AppPreferences(driver.app).getStationURL());

		((EditText) screen.findViewById(R.id.editTextName)).setText("Nine Test Site");
		((EditText) screen.findViewById(R.id.editTextLocation)).setText("Hove");
		((Spinner) screen.findViewById(R.id.CountrySpinner)).setSelection(4);
		// Idling lets the spinner's selection take effect before Submit reads it. Position 4 must
		// be France, as the expected XML shows.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.submitBtn).performClick();
		assertEquals("Site Submitted", toast(5000));
		// Latitude and longitude are sent empty because none were entered.
		assertTrue(servedSites().contains("<name>Nine Test Site</name><country>France</country><location>Hove</location>"
				+ "<latitude></latitude><longitude></longitude><address>http://localhost:8089/stations/brighton</address>"));
	}

	@Test
	public void failedTestToastsAndSubmitSendsNothing() throws Exception {
		assertEquals("Site URL Failed: http://localhost:8089/stations/nowhere", test("localhost:8089/stations/nowhere"));
		// The station URL stays "Current Location", so a failed test saves nothing.
		assertEquals("Current Location", new AppPreferences(driver.app).getStationURL());

		((EditText) screen.findViewById(R.id.editTextName)).setText("Never Sent Site");
		screen.findViewById(R.id.submitBtn).performClick();
		// A second of waiting with no toast, and the site missing from sites.xml, show that Submit
		// sent nothing after a failed test.
		assertNull(toast(1000));
		assertFalse(servedSites().contains("Never Sent Site"));
	}

	@Test
	public void copyMailsTheThreeSetupFilesFromExternalStorage() throws Exception {
		screen.findViewById(R.id.copyBtn).performClick();
		Intent chooser = shadowOf(driver.app).getNextStartedActivity();
		// Copy starts a chooser that wraps a single ACTION_SEND_MULTIPLE intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		String dir = new File(Environment.getExternalStorageDirectory(), "WeatherView/user").getPath();
		String names = "";
		for (Uri u : files) {
			File f = new File(u.getPath());
			// Every attachment must sit in WeatherView/user under external storage and must not be
			// empty.
			assertEquals(dir, f.getParent());
			assertTrue(f.getName(), f.length() > 0);
			names += f.getName() + " ";
		}
		// The order of the files matters. The trailing space comes from the concatenation above.
		assertEquals("Instructions.txt WeatherView.php WeatherViewTags.txt ", names);
	}
}
