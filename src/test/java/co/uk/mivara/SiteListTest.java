/*
 * Checks the station list against the local weather server and the list's content provider. start
 * waits until the site list preference turns true. The tests then read list rows through their
 * adapters, pick a station and follow it through Activity_Waiting to Activity_Main, or delete a
 * row from the long-press menu. The last test works on MyContentProvider directly: it inserts
 * rows, queries one by its URI and deletes all of them.
 */
package co.uk.mivara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import co.uk.mivara.contentprovider.MyContentProvider;

@RunWith(RobolectricTestRunner.class)
public class SiteListTest {
	/**
	 * The first four rows in the order the list shows them. More rows may follow, so callers
	 * compare a subList.
	 */
	static final String STATIONS = "[Brighton Seafront, Edinburgh Castle Hill, Lyon Fourviere, Cardiff Bay]";
	AppDriver driver;

	/** Starts the app and lets its ServiceGetSites fill the station list. */
	private void start() throws Exception {
		stubs.WeatherServer.ensureRunning();
		driver = new AppDriver();
		AppPreferences appPrefs = new AppPreferences(driver.app);
		// Polls up to 250 times and ends early once getSiteList reads true.
		for (int n = 0; !appPrefs.getSiteList().equals("true") && n < 250; n++) driver.waitForActivity(0);
	}

	/** The station names the list shows, once its loader has delivered at least the data file's four. */
	private List<String> names(ListView lv, int min) throws Exception {
		// Waits while the adapter is missing or has fewer than min rows, then reads every row,
		// which can be more than min.
		for (int n = 0; (lv.getAdapter() == null || lv.getAdapter().getCount() < min) && n < 250; n++) driver.waitForActivity(0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.label_row)).getText().toString());
		}
		return names;
	}

	private ListView fragmentList() throws Exception {
		Activity_SLFragment screen = driver.open(Activity_SLFragment.class);
		return ((FragmentSiteList) screen.getSupportFragmentManager().findFragmentById(R.id.siteListFragment)).getListView();
	}

	private Intent pick(ListView lv, int position) throws Exception {
		// Passes the adapter's own item id for the row, then waits up to 1 s for the screen the
		// click starts.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
		return driver.waitForActivity(1000);
	}

	@Test
	public void listHoldsServedStationsSortedAndPickingOneEndsOnMainWithItsWeather() throws Exception {
		start();
		ListView lv = fragmentList();
		assertEquals(STATIONS, names(lv, 4).subList(0, 4).toString());
		// Position 1 is Edinburgh Castle Hill in STATIONS.
		Intent waiting = pick(lv, 1);
		assertEquals(Activity_Waiting.class.getName(), waiting.getComponent().getClassName());
		driver.open(waiting);
		Intent main = null;
		// Allows at most 100 steps of 100 ms for Waiting to hand over to Main.
		for (int n = 0; main == null && n < 100; n++) main = driver.advance(100);
		assertEquals(Activity_Main.class.getName(), main.getComponent().getClassName());
		Activity_Main screen = driver.open(main);
		assertEquals("Edinburgh Castle Hill", screen.getTitle().toString());
		assertEquals("12.8\u00B0C", ((TextView) screen.findViewById(R.id.NowTempV1)).getText().toString());

		// The current station again: straight back to the main screen
		assertEquals(Activity_Main.class.getName(), pick(fragmentList(), 1).getComponent().getClassName());
	}

	@Test
	public void siteListShowsTheSameRowsAndItsLongPressMenuDeletesOne() throws Exception {
		start();
		List<String> fragmentRows = names(fragmentList(), 4);
		Activity_SiteList list = driver.open(new Intent(driver.app, Activity_SiteList.class));
		ListView lv = list.getListView();
		assertEquals(fragmentRows, names(lv, 4));
		// Menu item Menu.FIRST + 1 with row 0's id deletes that row. The anonymous override hands
		// the item row 0's menu info.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, lv.getAdapter().getItemId(0));
		list.onContextItemSelected(new RoboMenuItem(Menu.FIRST + 1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		// Waits until the row count drops below the count first read, for at most 250 polls.
		for (int n = 0; lv.getAdapter().getCount() == fragmentRows.size() && n < 250; n++) driver.waitForActivity(0);
		assertEquals(fragmentRows.subList(1, fragmentRows.size()), names(lv, 3));
	}

	@Test
	public void providerQueriesOneRowByIdAndDeletesAll() throws Exception {
		driver = new AppDriver();
		ContentResolver cr = driver.app.getContentResolver();
		Uri second = null;
		for (String name : new String[] { "First", "Second" }) {
			ContentValues values = new ContentValues();
			values.put("name", name);
			// Each insert returns the new row's URI, and the loop keeps the last one, the URI for
			// Second.
			second = cr.insert(MyContentProvider.CONTENT_URI, values);
		}
		Cursor c = cr.query(second, null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Second", c.getString(c.getColumnIndex("name")));
		c.close();
		// A delete with no selection removes both rows and reports 2.
		assertEquals(2, cr.delete(MyContentProvider.CONTENT_URI, null, null));
		c = cr.query(MyContentProvider.CONTENT_URI, null, null, null, null);
		assertFalse(c.moveToFirst());
		c.close();
	}
}
