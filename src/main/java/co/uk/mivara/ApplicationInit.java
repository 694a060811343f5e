package co.uk.mivara;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

//Starts the location, site list and weather services when the application is created

public class ApplicationInit extends Application {

	// Debugging
	private static final Boolean debug = false;
	private static final String TAG = "Init";

	@Override
	public void onCreate() {
		// This log line is not gated by debug, so it is written on every process start.
		Log.e("Start","Init");
		super.onCreate();

		if (debug) Log.v(TAG,"Getting Location");
		// startService only queues each start. The services may begin in any order and only after
		// onCreate returns.
		Intent intentLoc=new Intent(getBaseContext(), LocationUpdateService.class);
		startService(intentLoc);

		//Check for new sites
		Intent igs=new Intent(getBaseContext(), ServiceGetSites.class);
		startService(igs);

		//Service to query website and send display data
		Intent intent =new Intent(getBaseContext(), WeatherViewService.class);
		intent.putExtra("msg", "update");
		startService(intent);

	}
}
