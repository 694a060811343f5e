/*
 * Keeps search settings in a private SharedPreferences file: one validity flag, plus area,
 * country, region, latitude and longitude strings under keys numbered by n, so several entries can
 * sit side by side.
 */
package co.uk.mivara;

import android.content.Context;
import android.content.SharedPreferences;

public class wwoSearchPrefs {
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;

	private static final String APP_SHARED_PREFS = "co.uk.mivara.search";

	public wwoSearchPrefs(Context context) {
		this.appSharedPrefs = context.getSharedPreferences( APP_SHARED_PREFS, Context.MODE_PRIVATE );
		// One editor is created up front and reused by every save.
		this.prefsEditor = appSharedPrefs.edit();
	}

	public String getValidSearch() {
		// Values are strings, so the default is the text "false", not a boolean.
		return appSharedPrefs.getString( "VFCST_KEY", "false" );
	}

	public void saveValidSearch(String text) {
		prefsEditor.putString( "VFCST_KEY", text );
		// commit writes before returning, so a read made right after sees the new value.
		prefsEditor.commit();
	}

	public String getArea(int n) {
		// Keys join a prefix and the index, e.g. n = 3 reads "AR_KEY3"; a slot never saved gives
		// an empty string.
		return appSharedPrefs.getString( "AR_KEY"+ String.valueOf( n ), "" );
	}

	public void saveArea(int n, String text) {
		prefsEditor.putString( "AR_KEY"+ String.valueOf(n), text );
		prefsEditor.commit();
	}

	public String getCountry(int n) {
		return appSharedPrefs.getString( "CO_KEY"+ String.valueOf( n ), "" );
	}

	public void saveCountry(int n, String text) {
		prefsEditor.putString( "CO_KEY"+ String.valueOf( n ), text );
		prefsEditor.commit();
	}

	public String getRegion(int n) {
		return appSharedPrefs.getString( "RE_KEY"+ String.valueOf( n ), "" );
	}

	public void saveRegion(int n, String text) {
		prefsEditor.putString( "RE_KEY"+ String.valueOf( n ), text );
		prefsEditor.commit();
	}

	public String getLatitude(int n) {
		return appSharedPrefs.getString( "LAT_KEY"+ String.valueOf( n ), "" );
	}

	public void saveLatitude(int n, String text) {
		prefsEditor.putString( "LAT_KEY"+ String.valueOf( n ), text );
		prefsEditor.commit();
	}

	public String getLongitude(int n) {
		return appSharedPrefs.getString( "LON_KEY"+ String.valueOf( n ), "" );
	}

	public void saveLongitude(int n, String text) {
		prefsEditor.putString( "LON_KEY"+ String.valueOf( n ), text );
		prefsEditor.commit();
	}

}
