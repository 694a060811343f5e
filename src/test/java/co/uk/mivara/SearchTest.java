/*
 * Runs the location search against the local weather server: typing text, pressing search, reading
 * the result list, and following a pick through Activity_Waiting to Activity_Main. setUp starts
 * the server and a fresh driver, then waits so that the services started with the app have
 * answered before any search begins. Failed searches are checked through the toast and the saved
 * search preferences, rather than through a change of screen.
 */
package co.uk.mivara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	AppDriver driver;

	@Before
	public void setUp() throws Exception {
		stubs.WeatherServer.ensureRunning();
		driver = new AppDriver();
		// The services ApplicationInit starts run and answer first
		driver.waitForActivity(300);
	}

	/**
	 * Returns the screen, so a caller can check that it stays open.
	 */
	private Activity_WWO_Search search(String text) throws Exception {
		Activity_WWO_Search screen = driver.open(Activity_WWO_Search.class);
		((EditText) screen.findViewById(R.id.searchAddress)).setText(text);
		screen.findViewById(R.id.searchBtn).performClick();
		return screen;
	}

	/** Lets the app run until it opens an activity, timers included. */
	private Intent next() throws Exception {
		Intent next = null;
		// Allows at most 100 steps of 100 ms, 10 s of app time, and returns null if nothing opens
		// by then.
		for (int n = 0; next == null && n < 100; n++) next = driver.advance(100);
		return next;
	}

	@Test
	public void searchListsEveryMatchAndPickingOneEndsOnMainWithItsWeather() throws Exception {
		search("lon");
		Intent results = driver.waitForActivity(5000);
		assertEquals(Activity_WWO_SearchFragment.class.getName(), results.getComponent().getClassName());
		Activity_WWO_SearchFragment list = driver.open(results);
		ListView lv = ((FragmentSearchList) list.getSupportFragmentManager().findFragmentById(R.id.searchListFragment)).getListView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			rows.add(((TextView) row.findViewById(R.id.label_row)).getText() + " / "
					+ ((TextView) row.findViewById(R.id.location_row)).getText() + " / "
					+ ((TextView) row.findViewById(R.id.country_row)).getText());
		}
		// Three matches are listed, with Barcelona last. Each row joins name, region and country.
		assertEquals("[London / City of London Greater London / United Kingdom, Londonderry / Northern Ireland / United Kingdom, "
				+ "Barcelona / Catalonia / Spain]", rows.toString());

		// Position 2 picks Barcelona. The same number is passed as its row id.
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		Intent waiting = driver.waitForActivity(1000);
		assertEquals(Activity_Waiting.class.getName(), waiting.getComponent().getClassName());
		driver.open(waiting);
		Intent main = next();
		assertEquals(Activity_Main.class.getName(), main.getComponent().getClassName());
		Activity_Main screen = driver.open(main);
		assertEquals("Barcelona", screen.getTitle().toString());
		assertEquals("23\u00B0C", ((TextView) screen.findViewById(R.id.NowTempV1)).getText().toString());
	}

	@Test
	public void emptyOrUnknownSearchParsesTheErrorReplyAndShowsNoResults() throws Exception {
		wwoSearchPrefs prefs = new wwoSearchPrefs(driver.app);
		for (String text : new String[] { "", "Atlantis" }) {
			// Area 0 is seeded with Paris before each search, so that its clearing to an empty
			// string can be seen.
			prefs.saveArea(0, "Paris");
			ShadowToast.reset();
			Activity_WWO_Search screen = search(text);
			// Polls up to 250 times for the toast and asserts at every step that no activity
			// opened, which shows the app never leaves the search screen.
			for (int n = 0; ShadowToast.getLatestToast() == null && n < 250; n++) assertNull(driver.waitForActivity(0));
			assertEquals(screen.getString(R.string.nores), ShadowToast.getTextOfLatestToast());
			assertFalse(screen.isFinishing());
			assertEquals("", prefs.getArea(0));
			assertEquals("false", prefs.getValidSearch());
		}
	}

	@Test
	public void backFromResultsReturnsToSearch() throws Exception {
		Activity_WWO_SearchFragment list = driver.open(Activity_WWO_SearchFragment.class);
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity_WWO_Search.class.getName(), shadowOf(driver.app).getNextStartedActivity().getComponent().getClassName());
	}
}
