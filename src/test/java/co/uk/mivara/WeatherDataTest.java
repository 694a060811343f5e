/*
 * Covers how WeatherViewService fetches weather from the local weather server and how
 * Activity_Waiting, Activity_Splash and Activity_Main show it. Tests set preferences, start
 * screens or the service, then call await, which runs services and the main looper until the
 * service broadcasts a given msg once more. main chains this into Waiting and Main for a served
 * station. Readings are checked as shown text: in the saved units, under taps that switch units
 * for 5 s, across swipes between panels, and after refreshes and failed fetches. CurrentConditions
 * and CurrentForecast read back what the service stored.
 */
package co.uk.mivara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: WeatherViewService fetches, stores and announces the chosen place's weather. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {
	/**
	 * Base address of the served stations. A key such as brighton is appended to it.
	 */
	static final String STATIONS = "http://localhost:8089/stations/";
	static final String NO_DATA = "No Data Available. Please check your internet connection or try a different station.";
	AppDriver d;
	AppPreferences prefs;
	/**
	 * Read after await to see what the service stored, without going through a screen.
	 */
	CurrentConditions cc;

	@Before
	public void setUp() {
		stubs.WeatherServer.ensureRunning();
		d = new AppDriver();
		prefs = new AppPreferences(d.app);
		cc = new CurrentConditions(d.app);
	}

	static int count(AppDriver d, String msg) {
		int n = 0;
		// Counts every broadcast sent so far whose msg extra equals msg. Intents without the extra
		// never match.
		for (Intent i : shadowOf(d.app).getBroadcastIntents()) if (msg.equals(i.getStringExtra("msg"))) n++;
		return n;
	}

	/** Runs the started services until the service sends msg once more, then lets the receivers act. */
	static void await(AppDriver d, String msg) throws Exception {
		int before = count(d, msg);
		// Compares against the count taken before, so only a new broadcast ends the loop. The 500
		// rounds with 20 ms sleeps give work off the main thread about 10 s of real time to
		// finish.
		for (int n = 0; n < 500 && count(d, msg) == before; n++) {
			d.runServices();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle after the broadcast, so the receivers on the main looper act before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		// Fails with msg as its message if the broadcast never came.
		assertTrue(msg, count(d, msg) > before);
	}

	/** A station chosen as the site lists save it, then Activity_Waiting until it opens Activity_Main. */
	static Activity_Main main(AppDriver d, String key) throws Exception {
		new AppPreferences(d.app).saveStationURL(STATIONS + key);
		d.open(Activity_Waiting.class);
		await(d, "clearOK");
		// Waiting starts Main 1.5 s after clearOK, so advancing 1500 ms returns that intent.
		return d.open(d.advance(1500));
	}

	static String text(Activity a, String id) {
		// Looks the view id up by its name, so a test can name a view as a string.
		return text(a.getWindow().getDecorView(), a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int image(View v, int id) {
		// The resource id the drawable was created from, for comparison with R.drawable values.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void fling(Activity_Main m, float fromX, float toX) {
		// Sends three events at y 300 over 40 ms. When fromX is greater than toX the swipe goes
		// left; the reverse swipes right.
		m.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		m.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		m.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	void startService(String msg) {
		d.app.startService(new Intent(d.app, WeatherViewService.class).putExtra("msg", msg));
	}

	@Test
	public void followLocationShowsThePlaceAfterWaiting() throws Exception {
		LocationManager lm = (LocationManager) d.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		prefs.saveLatitude("51.5");
		prefs.saveLongitude("-0.1");
		// The app's own first update (ApplicationInit's) ends before the tap, so only Waiting's "clear" reports to Waiting
		await(d, "updateOK");
		d.open(Activity_SiteSelect.class).findViewById(R.id.button3).performClick();
		Activity_Waiting w = d.open(d.waitForActivity(1000));
		await(d, "clearOK");
		// The result shows first, and Activity_Main opens 1.5 s later
		assertEquals("London", text(w, "WaitingText"));
		assertEquals("15\u00b0C", text(w, "WaitingText2"));
		assertEquals(View.VISIBLE, w.findViewById(R.id.WaitingImage3).getVisibility());
		// Nothing has been started yet, because the 1.5 s has not passed.
		assertNull(shadowOf(d.app).peekNextStartedActivity());
		Activity_Main m = d.open(d.advance(1500));
		assertEquals("London", m.getTitle());
		assertEquals("15\u00b0C", text(m, "NowTempV1"));
		assertEquals("9mph", text(m, "windSpdV1"));
		assertEquals("14\u00b0C", text(m, "FeelsLikeV4"));
		assertEquals("30inHg", text(m, "barometerV1"));
		assertEquals("0\"", text(m, "cloudBaseV1"));
		assertEquals("05:02 AM", text(m, "SRTimeV6"));
		assertEquals("Partly Cloudy", text(m, "ForecastConditions1"));
		assertEquals(View.VISIBLE, m.findViewById(R.id.LayoutDay5).getVisibility());
		// This source's forecast strip shows day 5 and hides day 6.
		assertEquals(View.GONE, m.findViewById(R.id.LayoutDay6).getVisibility());
		// The API sources have one panel; the image tap shows humidity and rain in place of feels-like and cloud base
		fling(m, 400, 100);
		assertEquals(0, ((ViewFlipper) m.findViewById(R.id.details)).getDisplayedChild());
		m.findViewById(R.id.CondImage).performClick();
		assertEquals("59\u00b0F", text(m, "NowTempV1"));
		assertEquals("4m/s", text(m, "windSpdV1"));
		assertEquals("Rain", text(m, "cloudLabelV1"));
		assertEquals("Partly Cloudy", text(m, "condV4"));
		// After 5 s the tap's unit switch lapses and the normal units return.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("15\u00b0C", text(m, "NowTempV1"));
	}

	@Test
	public void customStationAddressFromSettings() throws Exception {
		Activity s = d.open(Activity_PrefsSettings.class);
		s.findViewById(R.id.custAddressCB).performClick();
		((EditText) s.findViewById(R.id.siteAddress)).setText(STATIONS + "brighton");
		// Opening Activity_Prefs next stops the settings screen. That stop saves the address and
		// starts the screen that waitForActivity returns.
		s.findViewById(R.id.ok_Settings).performClick();
		d.open(Activity_Prefs.class);
		d.open(d.waitForActivity(1000));
		await(d, "clearOK");
		Activity_Main m = d.open(d.advance(1500));
		assertEquals("Brighton Seafront", m.getTitle());
		assertEquals("17.4\u00b0C", text(m, "NowTempV4"));
		assertEquals("22.5mph", text(m, "MaxWindV2"));
		assertEquals("0.02\"", text(m, "DayRainV3"));
		assertEquals("30inHg", text(m, "PressureNowV5"));
		assertEquals("04:43", text(m, "SRTimeV6"));
		assertEquals("Waning Gibbous", text(m, "PhaseNameV6"));
		// The station's forecast reaches Thursday in day 6, and day 7 stays hidden.
		assertEquals("Thursday", text(m, "Day6"));
		assertEquals(View.GONE, m.findViewById(R.id.LayoutDay7).getVisibility());
	}

	@Test
	public void swipesChangePanelsAndTitles() throws Exception {
		Activity_Main m = main(d, "brighton");
		ViewFlipper flipper = (ViewFlipper) m.findViewById(R.id.details);
		fling(m, 400, 100);
		// A left swipe from the first panel shows panel 1. The title gains the panel's name and
		// the update time.
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("Temperature (14:05)", m.getSupportActionBar().getTitle().toString());
		fling(m, 100, 400);
		fling(m, 100, 400);
		// Two right swipes from panel 1 go to 0 and then wrap round to 5, the last panel.
		assertEquals(5, flipper.getDisplayedChild());
		assertEquals("Almanac (14:05)", m.getSupportActionBar().getTitle().toString());
		fling(m, 400, 100);
		// A left swipe from 5 wraps back to 0, whose title is the station name again.
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals("Brighton Seafront", m.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void tapsToggleUnitsForFiveSeconds() throws Exception {
		Activity_Main m = main(d, "brighton");
		for (int id : new int[] { R.id.CondImage, R.id.WindImage, R.id.RainImage, R.id.TempImage, R.id.PressureImage })
			m.findViewById(id).performClick();
		// Each tap switches its group's units: 17.4 C shows as 63.3 F, 9.6 mph as 4.3 m/s, 2950 ft
		// as 899 m, and 22.5 mph as 10.1 m/s.
		assertEquals("63.3\u00b0F", text(m, "NowTempV1"));
		assertEquals("4.3m/s", text(m, "windSpdV1"));
		assertEquals("1016.4mb", text(m, "barometerV1"));
		assertEquals("899m", text(m, "cloudBaseV1"));
		assertEquals("10.1m/s", text(m, "MaxWindV2"));
		assertEquals("0.4mm", text(m, "DayRainV3"));
		assertEquals("63.3\u00b0F", text(m, "NowTempV4"));
		assertEquals("1016.4mb", text(m, "PressureNowV5"));
		// At 4900 ms the switched units still show. After 100 ms more, 5000 ms in all, the normal
		// units are restored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertEquals("0.4mm", text(m, "DayRainV3"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("17.4\u00b0C", text(m, "NowTempV1"));
		assertEquals("9.6mph", text(m, "windSpdV1"));
		assertEquals("2950ft", text(m, "cloudBaseV1"));
		assertEquals("22.5mph", text(m, "MaxWindV2"));
		assertEquals("0.02\"", text(m, "DayRainV3"));
		assertEquals("17.4\u00b0C", text(m, "NowTempV4"));
		assertEquals("30inHg", text(m, "PressureNowV5"));
	}

	@Test
	public void menuRefreshToastsTheUpdateTime() throws Exception {
		Activity_Main m = main(d, "brighton");
		m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		// The refresh shows a progress dialog that stays up until refreshOK arrives.
		assertTrue(m.progressDialog.isShowing());
		await(d, "refreshOK");
		assertEquals("Weather updated 14:05", ShadowToast.getTextOfLatestToast());
		assertFalse(m.progressDialog.isShowing());
	}

	@Test
	public void waitingOnAnUnreachableStationReturnsToSiteSelect() throws Exception {
		// Nothing is expected to answer on port 1, so the fetch fails and the service broadcasts
		// failOK.
		prefs.saveStationURL("http://localhost:1/none");
		Activity w = d.open(Activity_Waiting.class);
		await(d, "failOK");
		assertEquals(NO_DATA, ShadowToast.getTextOfLatestToast());
		assertTrue(w.isFinishing());
		assertEquals(Activity_SiteSelect.class.getName(), d.waitForActivity(0).getComponent().getClassName());
	}

	@Test
	public void splashRoutes() throws Exception {
		// The app's first update fails with no station named: Main, told to send the user to site select
		prefs.saveStationURL("http://localhost:1/none");
		Activity s = d.open(Activity_Splash.class);
		Intent next = d.waitForActivity(5000);
		assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
		assertEquals(NO_DATA, ShadowToast.getTextOfLatestToast());
		// The failed start also sets the request-sites flag to true.
		assertEquals("true", prefs.getReqSites());
		assertTrue(s.isFinishing());
		// A position but no data yet: after 3 s the splash has the service clear and opens Main
		prefs.saveStationURL("Current Location");
		prefs.saveLatitude("51.5");
		prefs.saveLongitude("-0.1");
		s = d.open(Activity_Splash.class);
		// Nothing opens in the first 200 ms. advance(3000) then reaches the splash's 3 s timer.
		assertNull(d.waitForActivity(200));
		next = d.advance(3000);
		assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
		assertTrue(s.isFinishing());
		// Main is already open before the clear finishes. The title London is stored only by the
		// time clearOK arrives.
		await(d, "clearOK");
		assertEquals("London", cc.getTitle());
	}

	@Test
	public void customMenuShowsTheStationItems() throws Exception {
		// The custom flag is saved before Main opens, so its options menu shows the custom item.
		prefs.saveCustom("true");
		Activity_Main m = main(d, "brighton");
		RoboMenu menu = new RoboMenu(m);
		m.onCreateOptionsMenu(menu);
		m.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menu_custom).isVisible());
		m.onOptionsItemSelected(menu.findItem(R.id.menu_custom));
		Activity_CustomScreen c = d.open(d.waitForActivity(0));
		assertEquals("Brighton Seafront Extras", c.getSupportActionBar().getTitle().toString());
		// The extras screen's rows are found by the numeric view ids 1, 2 and 3.
		assertEquals("Sea temperature 15.2C", text(c.getWindow().getDecorView(), 1));
		assertEquals("High tide 09:14 and 21:38", text(c.getWindow().getDecorView(), 2));
		assertEquals("Pollen count: high", text(c.getWindow().getDecorView(), 3));
	}

	@Test
	public void unitConversionsOnScreen() throws Exception {
		prefs.saveDisplayedTempUOM("F");
		prefs.saveDisplayedWindUOM("kts");
		prefs.saveDisplayedBarUOM("hPa");
		prefs.saveDisplayedCloudUOM("m");
		prefs.saveDisplayedRainUOM("mm");
		Activity_Main m = main(d, "brighton");
		// 17.4 C shows as 63.3 F; 9.6 mph × 0.869 ≈ 8.3 knots; 1016.4 mb is the same 1016.4 in
		// hPa; 2950 ft × 0.3048 ≈ 899 m.
		assertEquals("63.3\u00b0F", text(m, "NowTempV1"));
		assertEquals("2.2\u00b0F", text(m, "TempChangeV4"));
		assertEquals("66.2\u00b0F", text(m, "ForecastTemperature1"));
		assertEquals("8.3kts", text(m, "windSpdV1"));
		assertEquals("1016.4hPa", text(m, "barometerV1"));
		assertEquals("899m", text(m, "cloudBaseV1"));
		assertEquals("0.4mm", text(m, "DayRainV3"));
		// A station in F, inHg and inches shown in C, mb and mm
		prefs.saveDisplayedTempUOM("C");
		prefs.saveDisplayedBarUOM("mb");
		m = main(d, "cardiff");
		assertEquals("12.4\u00b0C", text(m, "NowTempV1"));
		assertEquals("1011.8mb", text(m, "barometerV1"));
		// 0.51 mm is about 0.02 inch, since 0.02 × 25.4 = 0.508.
		assertEquals("0.51mm", text(m, "DayRainV3"));
	}

	@Test
	public void serviceRoutesByStationURL() throws Exception {
		prefs.saveLatitude("51.5");
		prefs.saveLongitude("-0.1");
		prefs.saveSearchLatitude("41.4");
		prefs.saveSearchLongitude("2.2");
		CurrentForecast fc = new CurrentForecast(d.app);
		String[][] cases = { { "Current Location", "wwo_cl", "London", "51.5" },
				{ "Search Location", "WWOS", "Barcelona", "41.4" }, { STATIONS + "lyon", "wv", "Lyon Fourviere", "" } };
		for (String[] c : cases) {
			prefs.saveStationURL(c[0]);
			startService("refresh");
			await(d, "refreshOK");
			assertEquals(c[1], cc.getWeatherSource());
			assertEquals(c[1], fc.getForecastSource());
			assertEquals(c[2], cc.getTitle());
			assertEquals(c[3], cc.getLatitude());
		}
		// These two are checked after the loop, so they hold what the Lyon station left.
		assertEquals("kmh", cc.getWindUOM());
		assertEquals("6", fc.getForecastDays());
	}

	@Test
	public void iconChoice() throws Exception {
		// API weather codes: 116 partly cloudy is the second day/night pair of WWOimageIDs; the strip gets names
		prefs.saveLatitude("51.5");
		prefs.saveLongitude("-0.1");
		startService("update");
		await(d, "updateOK");
		// The expected icon depends on whether the fetch happened in the day or at night.
		assertEquals(cc.getDayNight().equals("Night") ? "3" : "2", cc.getIcon());
		CurrentForecast fc = new CurrentForecast(d.app);
		assertEquals("sct", fc.getForecastIcon(1));
		assertEquals("bknra", fc.getForecastIcon(2));
		assertEquals("hra", fc.getForecastIcon(3));
		// A station's icon number indexes Activity_Main.imageIDs (19 is sct); its forecast icons lose their digits
		Activity_Main m = main(d, "brighton");
		assertEquals(R.drawable.sct, image(m.getWindow().getDecorView(), R.id.CondImage));
		assertEquals(R.drawable.ra, image(m.getWindow().getDecorView(), R.id.ForecastImage2));
	}

	@Test
	public void failedFetchKeepsTheShownData() throws Exception {
		Activity_Main m = main(d, "brighton");
		prefs.saveStationURL(STATIONS + "nowhere");
		m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		await(d, "failOK");
		List<Intent> sent = shadowOf(d.app).getBroadcastIntents();
		// The broadcast before the last one carries one.
		assertEquals("one", sent.get(sent.size() - 2).getStringExtra("msg"));
		assertFalse(m.progressDialog.isShowing());
		// The static flag stays false after the failure, and the stored title and shown
		// temperature are still Brighton's.
		assertFalse(Activity_Main.newData);
		assertEquals("Brighton Seafront", cc.getTitle());
		assertEquals("17.4\u00b0C", text(m, "NowTempV1"));
		// The next repeat of the update succeeds again
		prefs.saveStationURL(STATIONS + "brighton");
		startService("update");
		await(d, "updateOK");
		// A successful update sets the flag back to true.
		assertTrue(Activity_Main.newData);
	}
}
