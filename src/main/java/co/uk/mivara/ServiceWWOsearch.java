/*
 * Takes the query from the msg extra, fetches the API's XML search reply on a background thread
 * and collects each result's fields with a SAX handler. It then writes the results into numbered
 * wwoSearchPrefs slots, ends the list with an empty area and records whether anything matched.
 * Finally it broadcasts that answer and stops itself. A failed fetch or parse still reaches the
 * write and the broadcast, using whatever was collected.
 */
package co.uk.mivara;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs one place search on the weather API, stores the results in wwoSearchPrefs and answers with
 * SEARCH_RECIEVED_ACTION: "true" when anything matched, else "false".
 */
public class ServiceWWOsearch extends Service {
	private static final String TAG = "ServiceWWOsearch";
	private static final Boolean debug = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Declared final so the worker thread can read it.
		final String query = intent.getStringExtra("msg");
		new Thread(new Runnable() {
			@Override
			public void run() {
				SearchXML handler = new SearchXML();
				try {
					URL url = new URL(getString(R.string.wwo_url) + "search.ashx?query=" + query + "&format=xml");
					SAXParserFactory spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					spf.newSAXParser().parse(url.openStream(), handler);
				} catch (Exception e) {
					// The failure is swallowed so the results, possibly none, are still saved and
					// broadcast.
					if (debug) Log.e(TAG, "Search failed: " + e);
				}
				// Slots 0..n-1 hold the results and an empty area in slot n ends the list
				wwoSearchPrefs searchPrefs = new wwoSearchPrefs(getApplicationContext());
				WWOSearchData results = handler.results;
				int n = results.getArea().size();
				for (int i = 0; i < n; i++) {
					searchPrefs.saveArea(i, results.getArea().get(i));
					searchPrefs.saveCountry(i, results.getCountry().get(i));
					searchPrefs.saveRegion(i, results.getRegion().get(i));
					searchPrefs.saveLatitude(i, results.getLatitude().get(i));
					searchPrefs.saveLongitude(i, results.getLongitude().get(i));
				}
				// Example: 3 results fill slots 0 to 2 and slot 3 gets "", so FragmentSearchList
				// stops after three rows; with 0 results slot 0 is emptied and the list shows
				// nothing.
				searchPrefs.saveArea(n, "");
				String found = String.valueOf(n > 0);
				searchPrefs.saveValidSearch(found);
				if (debug) Log.v(TAG, "Results: " + n);
				Intent i = new Intent("SEARCH_RECIEVED_ACTION");
				i.putExtra("msg", found);
				sendBroadcast(i);
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * Collects each result element's fields. The API's error reply has none of them, so it gives
	 * no results.
	 */
	private static class SearchXML extends DefaultHandler {
		WWOSearchData results = new WWOSearchData();
		private StringBuffer buffer = new StringBuffer();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Reset at each start tag; the chunks passed to characters are appended in between.
			buffer = new StringBuffer();
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			buffer.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String value = buffer.toString();
			// Each field of a result is appended to its own list, so index i across the lists
			// describes one place.
			if (localName.equals("areaName")) {
				results.setArea(value);
			} else if (localName.equals("country")) {
				results.setCountry(value);
			} else if (localName.equals("region")) {
				results.setRegion(value);
			} else if (localName.equals("latitude")) {
				results.setLatitude(value);
			} else if (localName.equals("longitude")) {
				results.setLongitude(value);
			}
		}
	}
}
