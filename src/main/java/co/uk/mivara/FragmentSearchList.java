package co.uk.mivara;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the place search results saved in wwoSearchPrefs. A tap makes the place the chosen
 * "Search Location" and opens Activity_Waiting.
 */
public class FragmentSearchList extends ListFragment {

	public interface OnSearchSelectedListener {
		void onSearchSelected(String tutUrl);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		wwoSearchPrefs searchPrefs = new wwoSearchPrefs(getActivity().getApplicationContext());
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		// The list ends at the first empty area
		for (int n = 0; !searchPrefs.getArea(n).equals(""); n++) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("area", searchPrefs.getArea(n));
			row.put("region", searchPrefs.getRegion(n));
			row.put("country", searchPrefs.getCountry(n));
			// The flag drawable is named after the country in lower case
			int imageResID = getResources().getIdentifier(searchPrefs.getCountry(n).toLowerCase(), "drawable", getActivity().getPackageName());
			if (imageResID != 0) row.put("icon", imageResID);
			rows.add(row);
		}
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), rows, R.layout.todo_row,
				new String[] { "area", "region", "country", "icon" },
				new int[] { R.id.label_row, R.id.location_row, R.id.country_row, R.id.icon_row });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// Only a country without a flag has no value: leave its icon as it is
				return data == null;
			}
		});
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		wwoSearchPrefs searchPrefs = new wwoSearchPrefs(getActivity().getApplicationContext());
		AppPreferences appPrefs = new AppPreferences(getActivity().getApplicationContext());
		appPrefs.saveSearchLatitude(searchPrefs.getLatitude(position));
		appPrefs.saveSearchLongitude(searchPrefs.getLongitude(position));
		appPrefs.saveName(searchPrefs.getArea(position));
		appPrefs.saveCountry(searchPrefs.getCountry(position));
		appPrefs.saveLocation(searchPrefs.getRegion(position));
		appPrefs.saveLocationSource("WWOS");
		appPrefs.saveStationURL("Search Location");
		appPrefs.saveFlipperPos("0");
		if (getActivity() instanceof OnSearchSelectedListener) {
			((OnSearchSelectedListener) getActivity()).onSearchSelected(searchPrefs.getArea(position));
		}
		/* Kill current activity*/
		getActivity().finish();
		//open waiting activity
		Intent newActivity = new Intent();
		newActivity.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Waiting");
		newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(newActivity);
	}
}
