/*
 * Tests LocationUpdateService and the follow-my-position path with Robolectric's shadow
 * LocationManager. Each test sets which providers are enabled and which fixes exist. It then runs
 * the service or screens and checks the saved coordinates, the activities started and the
 * preferences. Fields give every test a fresh driver, preferences and location shadow. next() and
 * the driver's wait methods let the main looper, its clock and any started services work until the
 * app opens the next activity.
 */
package co.uk.mivara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** Issue 7: LocationUpdateService and the follow path. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	private final AppDriver driver = new AppDriver();
	private final AppPreferences prefs = new AppPreferences(driver.app);
	private final ShadowLocationManager lm = shadowOf((LocationManager) driver.app.getSystemService(Context.LOCATION_SERVICE));

	private static Location fix(String provider, double lat, double lon) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Each fix is stamped with the current wall-clock time.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** Lets the app work (its clock running on) until it starts an activity. */
	private Intent next() throws Exception {
		// The 20 s cap is in real time. Each advance moves the looper's clock 100 ms, so delayed
		// posts fire without real waiting.
		long end = System.currentTimeMillis() + 20000;
		Intent i = null;
		while (i == null && System.currentTimeMillis() < end) i = driver.advance(100);
		return i;
	}

	private static void assertOpens(Class<?> c, Intent i) {
		// Only the class name of the intent's component is compared.
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	@Test
	public void serviceSavesASingleUpdateOrTheLastKnownFixAndStops() throws Exception {
		// The test starts no service itself, so this is the service the app started on its own
		// when Robolectric created the application.
		Intent start = shadowOf(driver.app).getNextStartedService();
		assertOpens(LocationUpdateService.class, start);
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// GPS is enabled but has no fix yet, so after startCommand the service must still be
		// running.
		LocationUpdateService s = Robolectric.buildService(LocationUpdateService.class, start).create().startCommand(0, 1).get();
		assertFalse(shadowOf(s).isStoppedBySelf());
		// simulateLocation hands the fix to registered listeners. Idling runs that delivery so the
		// service can save it and stop itself.
		lm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 53.8, -1.58));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("53.8", prefs.getLatitude());
		assertEquals("-1.58", prefs.getLongitude());
		assertTrue(shadowOf(s).isStoppedBySelf());

		// With a last known GPS fix, the second run saves it during startCommand and stops, with
		// no simulated update or idle.
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 51.5, -0.12));
		s = Robolectric.buildService(LocationUpdateService.class, start).create().startCommand(0, 1).get();
		assertEquals("51.5", prefs.getLatitude());
		assertEquals("-0.12", prefs.getLongitude());
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void followButtonShowsTheWeatherNearestThePosition() throws Exception {
		stubs.WeatherServer.ensureRunning();
		// Dropping the start-up services means the driver's runServices only runs services the
		// follow path starts.
		shadowOf(driver.app).clearStartedServices();
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// This saved position near 53.7, -1.5 must lead to the Leeds station.
		prefs.saveLatitude("53.7");
		prefs.saveLongitude("-1.5");
		driver.open(Activity_SiteSelect.class).findViewById(R.id.button3).performClick();
		Intent waiting = driver.waitForActivity(1000);
		assertOpens(Activity_Waiting.class, waiting);
		driver.open(waiting);
		// next() advances the clock on Activity_Waiting until it starts Activity_Main.
		Intent main = next();
		assertOpens(Activity_Main.class, main);
		assertEquals("Leeds", driver.open(main).getTitle().toString());
		assertEquals("wwo_cl", new CurrentConditions(driver.app).getWeatherSource());
	}

	@Test
	public void withNoProviderTheDialogOpensSettingsAndCarriesOnOnReturn() throws Exception {
		// With both providers off, the follow button shows the "GPS Not Enabled" dialog instead of
		// going on.
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// The Lyon URL is saved first, so the later "Current Location" shows that the follow path
		// overwrote it.
		prefs.saveStationURL("http://localhost:8089/stations/lyon");
		ActivityController<Activity_SiteSelect> c = Robolectric.buildActivity(Activity_SiteSelect.class).setup();
		c.get().findViewById(R.id.button3).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS Not Enabled", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(driver.app).getNextStartedActivity().getAction());

		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The pause, stop, restart and resume stand for returning from Settings. With the network
		// provider now on, the screen goes on to Activity_Waiting.
		c.pause().stop().restart().resume();
		assertOpens(Activity_Waiting.class, shadowOf(driver.app).getNextStartedActivity());
		assertEquals("Current Location", prefs.getStationURL());
		assertEquals("WWO", prefs.getLocationSource());
	}

	@Test
	public void firstStartWithAPositionEndsOnMainWithThatPlace() throws Exception {
		stubs.WeatherServer.ensureRunning();
		// Only a network last-known fix exists, at Paris's coordinates.
		lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 48.85, 2.35));
		driver.open(Activity_Splash.class);
		// Up to 20 s of real time, running services and idling the looper. When the app has
		// started several activities, the last one is returned.
		Intent main = driver.waitForActivity(20000);
		assertOpens(Activity_Main.class, main);
		Activity m = driver.open(main);
		// Main must stay open, not finish straight away.
		assertFalse(m.isFinishing());
		assertEquals("Paris", m.getTitle().toString());
	}
}
