package co.uk.mivara;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

/**
 * Saves the phone's position as decimal-degree strings: the last known fix from GPS or the
 * network, else one new fix from the first enabled provider. Stops itself once saved, or at once
 * when no provider is enabled.
 */
public class LocationUpdateService extends Service {
	private static final String TAG = "LocationUpdateService";
	private static final Boolean debug = false;
	private static final String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		for (String provider : providers) {
			try {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					saveLocation(location);
					return START_NOT_STICKY;
				}
			} catch (Exception e) { }
		}
		for (String provider : providers) {
			try {
				if (lm.isProviderEnabled(provider)) {
					if (debug) Log.v(TAG, "Waiting for " + provider);
					// A null looper delivers the fix on this (main) thread
					lm.requestSingleUpdate(provider, new LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							saveLocation(location);
						}
					}, null);
					return START_NOT_STICKY;
				}
			} catch (Exception e) { }
		}
		stopSelf();
		return START_NOT_STICKY;
	}

	private void saveLocation(Location location) {
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		appPrefs.saveLatitude(String.valueOf(location.getLatitude()));
		appPrefs.saveLongitude(String.valueOf(location.getLongitude()));
		if (debug) Log.v(TAG, "Location: " + location.getLatitude() + "," + location.getLongitude());
		stopSelf();
	}
}
