package co.uk.mivara;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import co.uk.mivara.contentprovider.MyContentProvider;

/**
 * The premium station list of Activity_SiteList as a fragment: stations from MyContentProvider
 * through a CursorLoader, and a tap selects a station.
 */
public class FragmentSiteList extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "FragmentSiteList";
	private String oldStation;
	private static final Boolean debug = false;
	private SimpleCursorAdapter adapter;

	public interface OnStationSelectedListener {
		void onStationSelected(String tutUrl);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.fillData();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		//Get the URL for the selected station
		Cursor c = getActivity().getContentResolver().query(Uri.withAppendedPath(MyContentProvider.CONTENT_URI, String.valueOf(id)), null, null, null, null);
		if (c.moveToFirst()) {
			String name = c.getString(c.getColumnIndex("name"));
			String address = c.getString(c.getColumnIndex("address"));
			String country = c.getString(c.getColumnIndex("country"));
			String location = c.getString(c.getColumnIndex("location"));
			AppPreferences appPrefs = new AppPreferences(getActivity().getApplicationContext());
			if (getActivity() instanceof OnStationSelectedListener) {
				((OnStationSelectedListener) getActivity()).onStationSelected(address);
			}
			//Get old station URL
			oldStation = appPrefs.getStationURL();
			//Compare old and new station URLs
			if (!address.equals(oldStation)) {
				if (debug)Log.e(TAG, "New Station does not = old. Call Service");
				if (debug)Log.e(TAG, "Old Station = " + oldStation);
				if (debug)Log.e(TAG, "New Station = " + address);

				//Save new station URL and Country to shared preferences
				appPrefs.saveStationURL(address);
				appPrefs.saveName(name);
				appPrefs.saveCountry(country);
				appPrefs.saveLocation(location);
				appPrefs.saveFlipperPos("0");
				if (debug)Log.e(TAG, "Station Name = " + name);
				/* Kill current activity*/
				getActivity().finish();
				//open waiting activity
				Intent newActivity = new Intent();
				newActivity.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Waiting");
				newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newActivity);

			} else {
				if (debug)Log.e(TAG, "New Station = Old. Go back to Main");
				//Go back to Main
				/*Kill current activity*/
				getActivity().finish();
				//open main activity
				Intent newActivity = new Intent();
				newActivity.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Main");
				newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newActivity);
			}
		}
		c.close();
	}

	/**
	 * "country" is mapped twice: as text for country_row and as a drawable name for icon_row.
	 */
	private void fillData() {

		// Fields from the database
		String[] from = new String[] { "name",
				"country", "country", "location" };
		// Fields on the UI to which we map
		int[] to = new int[] { R.id.label_row, R.id.country_row, R.id.icon_row, R.id.location_row };

		adapter = new SimpleCursorAdapter(getActivity(), R.layout.todo_row, null, from,
				to, 0);

		// Show the country flag drawable named after the country in the icon column
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View aView, Cursor aCursor, int aColumnIndex) {
				boolean resValue = false;
				if(aView.getId() == R.id.icon_row) {
					ImageView imageView = (ImageView) aView;
					String imageName = aCursor.getString(aColumnIndex).toLowerCase();
					int imageResID = getActivity().getApplicationContext().getResources().getIdentifier(imageName,"drawable", getActivity().getApplicationContext().getPackageName());
					imageView.setImageDrawable(getActivity().getApplicationContext().getResources().getDrawable(imageResID));
					resValue = true;
				}
				return resValue;
			}
		});
		setListAdapter(adapter);
		getLoaderManager().initLoader(0, null, this);
	}

	// creates a new loader after the initLoader () call
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String[] projection = { "_id", "key", "sort",
				"name", "country", "location",
				"latitude", "longitude" };
		String sortParam = "sort COLLATE LOCALIZED DESC, country COLLATE LOCALIZED ASC, name COLLATE LOCALIZED ASC";
		if (debug)Log.v(TAG, "Sort: " + sortParam);
		CursorLoader cursorLoader = new CursorLoader(getActivity(),
				MyContentProvider.CONTENT_URI, projection, null, null,
				sortParam);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}
}
