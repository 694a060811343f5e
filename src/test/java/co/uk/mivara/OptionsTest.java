/*
 * Drives the preference screens through AppDriver and checks their effects in AppPreferences, in
 * started activities and in starts of WeatherViewService. Each test opens a screen, clicks its
 * views or sets its spinners, runs the main looper where a listener is posted, and then reads the
 * saved values back. The helpers take Robolectric's queues of started activities and services in
 * order, so each assertion sees the start that follows the one before it. The units test also runs
 * a full fetch from the local weather server through Activity_Waiting to Activity_Main.
 */
package co.uk.mivara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	AppDriver driver = new AppDriver();
	/**
	 * Built on the same application as the driver, so it reads what the screens save.
	 */
	AppPreferences prefs = new AppPreferences(driver.app);

	private String nextActivity() {
		String c = shadowOf(driver.app).getNextStartedActivity().getComponent().getClassName();
		// Keeps only the simple name after the last dot, so co.uk.mivara.Activity_Main gives
		// Activity_Main. Each call takes one start off the queue, so the calls must follow the
		// clicks in the same order.
		return c.substring(c.lastIndexOf('.') + 1);
	}

	/** The next WeatherViewService start (ApplicationInit's LocationUpdateService start is passed over). */
	private Intent weatherService() {
		// Takes started services one by one and skips any other class. It returns null once the
		// queue is empty, so a test that expects a start fails on that null.
		for (Intent i; (i = shadowOf(driver.app).getNextStartedService()) != null; ) {
			if (i.getComponent().getClassName().equals(WeatherViewService.class.getName())) return i;
		}
		return null;
	}

	private static void idle() {
		// Runs the main looper's pending tasks. Spinner selection callbacks are posted rather than
		// called at once, so this lets them reach the screen's listeners before the preferences
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void prefsButtonsOpenTheThreeScreensAndBackReturnsToMain() throws Exception {
		Activity_Prefs screen = driver.open(Activity_Prefs.class);
		screen.findViewById(R.id.button1).performClick();
		assertEquals("Activity_PrefsNotify", nextActivity());
		screen.findViewById(R.id.button2).performClick();
		assertEquals("Activity_PrefsUOM", nextActivity());
		screen.findViewById(R.id.button3).performClick();
		assertEquals("Activity_PrefsSettings", nextActivity());
		// The back key and the back menu item each start Activity_Main, and the screen is
		// finishing after both.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Activity_Main", nextActivity());
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.back));
		assertEquals("Activity_Main", nextActivity());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void notifyCheckboxesAndQuietTimeSaveAndOkUpdatesTheService() throws Exception {
		Activity_PrefsNotify screen = driver.open(Activity_PrefsNotify.class);
		for (int id : new int[] { R.id.statusCB, R.id.SoundCB, R.id.VibrateCB, R.id.FlashCB, R.id.NotifyCB }) {
			screen.findViewById(id).performClick();
		}
		// After one click per box, all five settings read false, and the sound box is disabled
		// once they do.
		assertEquals("false false false false false", prefs.getStatusBar() + " " + prefs.getSound() + " "
				+ prefs.getVibrate() + " " + prefs.getFlash() + " " + prefs.getNotify());
		assertFalse(screen.findViewById(R.id.SoundCB).isEnabled());

		screen.findViewById(R.id.qtsBtn).performClick();
		// The quiet-time button shows a dialog. Its two spinners pick the start and end hours by
		// position, here 22 and 7.
		Dialog quiet = ShadowDialog.getLatestDialog();
		((Spinner) quiet.findViewById(R.id.QtsSpinner)).setSelection(22);
		((Spinner) quiet.findViewById(R.id.QteSpinner)).setSelection(7);
		// Lets the posted selection callbacks save the hours before OK is pressed. The second idle
		// lets OK's work finish before the text is read.
		idle();
		quiet.findViewById(R.id.ok_qt).performClick();
		idle();
		assertEquals("22 7", prefs.getQuietStart() + " " + prefs.getQuietEnd());
		assertEquals("(22:00-7:00)", ((TextView) screen.findViewById(R.id.qtsTimes)).getText().toString());

		// OK sends WeatherViewService an update request and closes the screen.
		screen.findViewById(R.id.ok_notify).performClick();
		assertEquals("update", weatherService().getStringExtra("msg"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void unitsScreenOpensOnSavedUnitsSavesChoicesAndMainShowsThem() throws Exception {
		stubs.WeatherServer.ensureRunning();
		// Saved before the screen opens, so the screen has to select it: hPa sits at position 1 of
		// the pressure spinner.
		prefs.saveDisplayedBarUOM("hPa");
		Activity_PrefsUOM screen = driver.open(Activity_PrefsUOM.class);
		assertEquals(1, ((Spinner) screen.findViewById(R.id.BarUOMSP)).getSelectedItemPosition());
		((Spinner) screen.findViewById(R.id.TempUOMSP)).setSelection(1);
		((Spinner) screen.findViewById(R.id.WindUOMSP)).setSelection(2);
		idle();
		// Positions 1 and 2 of the temperature and wind spinners are saved as F and kmh at once,
		// before OK is pressed.
		assertEquals("F kmh hPa", prefs.getDisplayedTempUOM() + " " + prefs.getDisplayedWindUOM() + " " + prefs.getDisplayedBarUOM());
		screen.findViewById(R.id.ok_UOM).performClick();
		assertTrue(screen.isFinishing());

		// A stored station's readings (Brighton: 17.4 C, 9.6 mph, 1016.4 mb) in the chosen units
		prefs.saveStationURL("http://localhost:8089/stations/brighton");
		driver.open(Activity_Waiting.class);
		Intent next = null;
		// Allows up to 500 steps of 100 ms, about 50 s of app time, for Waiting to start Main.
		// advance returns null until a start happens.
		for (int n = 0; n < 500 && next == null; n++) next = driver.advance(100); // its 1.5 s fade
		Activity_Main main = driver.open(next);
		String shown = "";
		for (int id : new int[] { R.id.NowTempV1, R.id.windSpdV1, R.id.barometerV1 }) {
			shown += ((TextView) main.findViewById(id)).getText() + " ";
		}
		// 17.4 C × 9/5 + 32 = 63.3 F; 9.6 mph × 1.609 ≈ 15.4 km/h; millibars and hPa share the
		// same value.
		assertEquals("63.3\u00B0F 15.4kmh 1016.4hPa ", shown);
	}

	@Test
	public void settingsSaveIntervalWhenStoppedAndSiteSetupOpensNewSite() throws Exception {
		Activity_PrefsSettings screen = driver.open(Activity_PrefsSettings.class);
		((Spinner) screen.findViewById(R.id.UpdateIntervalSpinner)).setSelection(5);
		idle();
		screen.findViewById(R.id.site_setupBtn).performClick();
		Intent newSite = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(Activity_NewSite.class.getName(), newSite.getComponent().getClassName());
		driver.open(newSite); // stops the settings screen
		assertEquals("5", prefs.getInterval());
		// Site setup also resets the station to Current Location and asks the service to update.
		assertEquals("Current Location", prefs.getStationURL());
		assertEquals("update", weatherService().getStringExtra("msg"));
	}

	/** Types a custom address on the settings screen, presses OK and lets the screen stop. */
	private String customAddress(String address) {
		ActivityController<Activity_PrefsSettings> c = Robolectric.buildActivity(Activity_PrefsSettings.class).setup();
		CheckBox custom = (CheckBox) c.get().findViewById(R.id.custAddressCB);
		// Clicks only when the box is unchecked, because its state persists between calls and a
		// second click would turn custom addresses off again.
		if (!custom.isChecked()) custom.performClick();
		((EditText) c.get().findViewById(R.id.siteAddress)).setText(address);
		c.get().findViewById(R.id.ok_Settings).performClick();
		// Stopping the screen saves the address and starts the next activity, whose simple name is
		// returned.
		c.pause().stop();
		return nextActivity();
	}

	@Test
	public void newCustomAddressWithOrWithoutHttpBecomesTheStation() throws Exception {
		assertEquals("Activity_Waiting", customAddress("localhost:8089/stations/brighton"));
		assertEquals("http://localhost:8089/stations/brighton", prefs.getStationURL());
		assertEquals("http://localhost:8089/stations/brighton true", prefs.getName() + " " + prefs.getCustomAddress());
		assertEquals("Activity_Waiting", customAddress("http://localhost:8089/stations/cardiff"));
		assertEquals("http://localhost:8089/stations/cardiff", prefs.getStationURL());
		// A secure address keeps its own scheme
		assertEquals("Activity_Waiting", customAddress("https://localhost:8089/stations/lyon"));
		assertEquals("https://localhost:8089/stations/lyon", prefs.getStationURL());
		assertEquals("https://localhost:8089/stations/lyon", prefs.getName());
	}

	@Test
	public void blankShowsTheSettingsTitleAndBackClosesIt() throws Exception {
		Activity_Blank screen = driver.open(new Intent(driver.app, Activity_Blank.class));
		assertEquals("Settings", screen.getSupportActionBar().getTitle());
		RoboMenu menu = new RoboMenu(driver.app);
		// The menu has to be created first, so that findItem can see the back item.
		screen.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.back));
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.back));
		assertTrue(screen.isFinishing());
	}
}
