/*
 * Checks the forecast strip on Activity_Main and its per-day dialog against the stub server's
 * feeds for named places. It covers different saved rain and wind units and an Arabic default
 * locale. Each test saves its preferences first and then opens the screen through the main helper
 * from WeatherDataTest, so the screen reads them when it is built. The text and image helpers read
 * what the screen shows. setUp gives every test a fresh AppDriver and AppPreferences after
 * ensuring the stub server runs.
 */
package co.uk.mivara;

import static co.uk.mivara.WeatherDataTest.image;
import static co.uk.mivara.WeatherDataTest.main;
import static co.uk.mivara.WeatherDataTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 8: the forecast day dialog, and the forecast's wind units; issue 13: its rain units; issue 21: the feed's numbers. */
@RunWith(RobolectricTestRunner.class)
public class ForecastTest {
	AppDriver d;
	AppPreferences prefs;

	@Before
	public void setUp() {
		stubs.WeatherServer.ensureRunning();
		d = new AppDriver();
		prefs = new AppPreferences(d.app);
	}

	@Test
	public void tappingEachShownDayOpensItsDialog() throws Exception {
		// Both are saved before main opens the screen, so the dialog shows this name and the rain
		// in mm.
		prefs.saveName("Brighton Seafront");
		prefs.saveDisplayedRainUOM("mm");
		Activity_Main m = main(d, "brighton");
		View strip = m.getWindow().getDecorView();
		for (int i = 1; i <= 6; i++) {
			// The icons are ForecastImage1 to ForecastImage6, looked up by name so the loop can
			// build each id from i.
			int icon = m.getResources().getIdentifier("ForecastImage" + i, "id", m.getPackageName());
			strip.findViewById(icon).performClick();
			// Idling lets the click's dialog transaction commit before findFragmentByTag looks for
			// it.
			shadowOf(Looper.getMainLooper()).idle();
			DialogFragment f = (DialogFragment) m.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
			View v = f.getView();
			assertEquals("Brighton Seafront", text(v, R.id.fdSiteName));
			// Each dialog must repeat its own day's title, caption and icon from the strip.
			assertEquals(text(m, "Day" + i), text(v, R.id.fdTitle));
			assertEquals(text(m, "ForecastConditions" + i), text(v, R.id.fdCaption));
			assertEquals(image(strip, icon), image(v, R.id.fdIcon));
			// Day 2 is also checked against fixed values from Brighton's feed, with rain kept in
			// mm.
			if (i == 2) {
				assertEquals("Sunday", text(v, R.id.fdTitle));
				assertEquals(R.drawable.ra, image(v, R.id.fdIcon));
				assertEquals("Rain spreading in from the west by midday, heavy at times. High 16C.", text(v, R.id.fdDesc));
				assertEquals("16\u00b0C", text(v, R.id.fdCond));
				assertEquals("6.5mm", text(v, R.id.fdPrecip));
			}
			// Dismissing and idling removes this dialog, so the next pass finds the new one under
			// the same tag.
			f.dismiss();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void forecastRainIsConvertedWithOneUnit() throws Exception {
		// A forecast in mm shown in inches (the default), then one in inches shown in mm
		String[][] shown = { { "in", "brighton", "0.26\"" }, { "mm", "cardiff", "8.89mm" } };
		// Each row holds the unit to show, the place and the expected text. Brighton's 6.5 mm
		// becomes 6.5 / 25.4 = 0.256, shown as 0.26". Cardiff's 0.35" becomes 0.35 × 25.4 =
		// 8.89mm.
		for (String[] s : shown) {
			prefs.saveDisplayedRainUOM(s[0]);
			Activity_Main m = main(d, s[1]);
			// The strip and the dialog must show the same converted value.
			assertEquals(s[2], text(m, "ForecastPrecipitation2"));
			m.findViewById(R.id.ForecastImage2).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			DialogFragment f = (DialogFragment) m.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
			assertEquals(s[2], text(f.getView(), R.id.fdPrecip));
		}
	}

	@Test
	public void lessThanRainKeepsItsSign() throws Exception {
		// Lyon's Tuesday reads "less than 0.2" in mm: as it is, then converted to inches
		String[][] shown = { { "mm", "<0.2 mm" }, { "in", "<0.01\"" } };
		// "<0.2 mm" keeps its "<" when converted: 0.2 / 25.4 = 0.0079, which shows as <0.01".
		for (String[] s : shown) {
			prefs.saveDisplayedRainUOM(s[0]);
			assertEquals(s[1], text(main(d, "lyon"), "ForecastPrecipitation4"));
		}
	}

	@Test
	public void wholeTemperaturesKeepTheirDigitsInAnArabicLocale() throws Exception {
		// The default is restored in finally so ar-EG cannot leak into later tests in the same
		// JVM.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.forLanguageTag("ar-EG"));
		try {
			// ar-EG number formats can use Arabic-Indic digits, so this requires ASCII digits in
			// the shown temperature.
			assertEquals("19\u00b0C", text(main(d, "brighton"), "ForecastTemperature1"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void forecastInMphShowsConvertedSpeeds() throws Exception {
		Activity_Main m = main(d, "brighton");
		// mph is shown with no saved wind unit. The other rows follow from 12 mph: × 0.44704 =
		// 5.36 m/s, × 1.609 = 19.3 km/h, × 0.869 = 10.4 kts.
		assertEquals("12 mph", text(m, "ForecastWindSpeed1"));
		String[][] shown = { { "m/s", "5.4 m/s" }, { "kmh", "19.3 kmh" }, { "kts", "10.4 kts" } };
		for (String[] s : shown) {
			prefs.saveDisplayedWindUOM(s[0]);
			// The strip is redrawn in place from the saved unit, without reopening the screen.
			m.displayForecast(null, null, null);
			assertEquals(s[1], text(m, "ForecastWindSpeed1"));
		}
		// A forecast in m/s shown in mph
		prefs.saveDisplayedWindUOM("mph");
		assertEquals("17.9 mph", text(main(d, "edinburgh"), "ForecastWindSpeed1"));
	}
}
