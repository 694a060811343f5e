/*
 * Fetches the premium site list on a background thread and parses it with a SAX handler that
 * collects each site's fields into parallel lists. It then clears MyContentProvider and inserts
 * one row per site. The SiteList preference is set to "true" only after every insert has run. The
 * service stops itself when the thread ends, whatever the outcome.
 */
package co.uk.mivara;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import co.uk.mivara.contentprovider.MyContentProvider;

/**
 * Downloads the premium site list and replaces MyContentProvider's rows with it. A failed download
 * or parse leaves the stored list and the SiteList flag as they were.
 */
public class ServiceGetSites extends Service {
	private static final String TAG = "ServiceGetSites";
	private static final Boolean debug = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Network and parsing cannot run on the main thread, so onStartCommand returns at once and
		// this thread does the work.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SitesXML handler = new SitesXML();
					URL url = new URL(getString(R.string.sites_url));
					SAXParserFactory spf = SAXParserFactory.newInstance();
					// Namespace-aware parsing fills localName, which is what endElement matches
					// on.
					spf.setNamespaceAware(true);
					spf.newSAXParser().parse(url.openStream(), handler);
					SiteData sites = handler.sites;

					ContentResolver cr = getContentResolver();
					// Deleting with no selection clears every row, so the table ends up holding
					// only this download.
					cr.delete(MyContentProvider.CONTENT_URI, null, null);
					// The key list sets the site count and each other list is read at the same
					// index, so every site must supply every element.
					for (int i = 0; i < sites.getKey().size(); i++) {
						ContentValues values = new ContentValues();
						values.put("key", sites.getKey().get(i));
						values.put("sort", sites.getSort().get(i));
						values.put("name", sites.getName().get(i));
						values.put("country", sites.getCountry().get(i));
						values.put("location", sites.getLocation().get(i));
						values.put("latitude", sites.getLatitude().get(i));
						values.put("longitude", sites.getLongitude().get(i));
						values.put("address", sites.getAddress().get(i));
						cr.insert(MyContentProvider.CONTENT_URI, values);
					}
					if (debug) Log.v(TAG, "Sites: " + sites.getKey().size());
					AppPreferences appPrefs = new AppPreferences(getApplicationContext());
					// Reached only after all inserts have completed without an exception.
					appPrefs.saveSiteList("true");
				} catch (Exception e) {
					if (debug) Log.e(TAG, "Site list failed: " + e);
				}
				// Runs after success and after a caught failure alike.
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	private static class SitesXML extends DefaultHandler {
		SiteData sites = new SiteData();
		/**
		 * Text of the element being read; characters may deliver it in several chunks, so the
		 * chunks are appended.
		 */
		private StringBuffer buffer = new StringBuffer();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Reset at every start tag, so each end tag sees only the text read since the most
			// recent start.
			buffer = new StringBuffer();
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			buffer.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String value = buffer.toString();
			// Each matched end tag appends one value, so a site's fields line up by their order of
			// appearance in the feed.
			if (localName.equals("key")) {
				sites.setKey(value);
			} else if (localName.equals("sort")) {
				sites.setSort(value);
			} else if (localName.equals("name")) {
				sites.setName(value);
			} else if (localName.equals("country")) {
				sites.setCountry(value);
			} else if (localName.equals("location")) {
				sites.setLocation(value);
			} else if (localName.equals("latitude")) {
				sites.setLatitude(value);
			} else if (localName.equals("longitude")) {
				sites.setLongitude(value);
			} else if (localName.equals("address")) {
				sites.setAddress(value);
			}
		}
	}
}
