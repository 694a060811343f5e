/*
 * Shows a fullscreen splash, marks the app active, and then moves on to Activity_Main by whichever
 * of two routes acts first. One route is a "DATA_DOWNLOADED_ACTION" broadcast carrying a known
 * status, handled by intentReceiver. The other is timerRunnable, posted three seconds after
 * onCreate. The receiver is registered in onCreate and unregistered in onDestroy, which also
 * removes the pending timer. Both routes finish the splash, and along some branches they first
 * write preferences or start WeatherViewService.
 */
package co.uk.mivara;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class Activity_Splash extends Activity {
	
	private static final String TAG = "Splash";
    private static final Boolean debug = false;

    IntentFilter intentFilter;
	Handler myHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("Start", "Splash"); 
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	    setContentView(R.layout.splash);
	    // App Status *********************
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		appPrefs.saveActive("true");
		if (debug) {Log.v(TAG, "App Active True");}
		// ********************************
	    
		
	    intentFilter = new IntentFilter();
        // The action string must match the sender's exactly, or no broadcast arrives.
        intentFilter.addAction("DATA_DOWNLOADED_ACTION"); 
        // Listens for download status broadcasts from the service
        this.registerReceiver(this.intentReceiver, intentFilter); 
		
	    // Removing before posting keeps at most one pending run of timerRunnable on this handler.
	    myHandler.removeCallbacks(timerRunnable);
		myHandler.postDelayed(timerRunnable, 3000);  // milli
		
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        myHandler.removeCallbacks(timerRunnable);
        // Pairs with registerReceiver in onCreate.
        this.unregisterReceiver(this.intentReceiver);
    }

	private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			// Defaults to "", so a broadcast without "msg" matches no branch and is ignored.
			String UpDateStatus = "";
            if (intent != null) {
            	if (intent.hasExtra("msg")) {
	                	UpDateStatus = intent.getStringExtra("msg");
	            }
            	// On "failOK", an empty stored name gets a toast and saveReqSites("true") before
            	// Activity_Main opens. Any other name opens Activity_Main directly.
            	if(UpDateStatus.equals("failOK")) 
            	{
            		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
            		if (appPrefs.getName().equals("")) { //no site selected
            			if (debug) {Log.v(TAG, "No Name: Start Select ");}
            			Toast.makeText(getApplicationContext(), "No Data Available. Please check your internet connection or try a different station.", Toast.LENGTH_LONG).show();            
            			appPrefs.saveReqSites("true");

            			Intent im = new Intent();
            			im.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Main");
            			im.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            			startActivity(im);  
            			finish();
            		} 
            		else 
            		{ // start normal view
	            		Intent i = new Intent();
	            		i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Main");
	            		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        			startActivity(i);
	        			
	        			finish();
            		}
            	}
            	else if(UpDateStatus.equals("updateOK") || UpDateStatus.equals("clearOK") || UpDateStatus.equals("refreshOK") ) 
            	{ //Clear redirect

				    Intent i = new Intent();
				    i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Main");
				    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(i);
				    finish();
            	}
            }
        }
    };
	
	/**
	 * Timer routing. Every branch opens Activity_Main and finishes the splash.
	 */
	private Runnable timerRunnable = new Runnable() {
			
			@Override
			public void run() {
				if (debug) {Log.v(TAG, "Runnable Run");}
				
		        CurrentConditions WeatherData;
		        String CurrentName;
		        WeatherData = new CurrentConditions(getApplicationContext());
				CurrentName = WeatherData.getTitle();

				AppPreferences appPrefs = new AppPreferences(getApplicationContext());

				Log.i(TAG,"Runnable start");

				String DataLatitude = WeatherData.getLatitude();
				String PhoneLatitude = appPrefs.getLatitude();

				Log.i(TAG,"PhoneLatitude: " + PhoneLatitude);
				Log.i(TAG,"DataLatitude: " + DataLatitude);
				Log.i(TAG,"CurrentName: " + CurrentName);

				// Example: PhoneLatitude "51.5", DataLatitude "" and CurrentName "" fail the first
				// two tests. They take the last branch, which starts WeatherViewService with
				// "clear" before opening Activity_Main.
				if(PhoneLatitude.equals("") && DataLatitude.equals("") && CurrentName.equals("")) {

					if(debug) Log.v(TAG,"No Lat/Long/Name");
					Intent ia = new Intent();
					ia.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Main");
					ia.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ia);
					finish();
				} else if (!CurrentName.equals("")) {

					if (debug) {
						Log.v(TAG, "No Name");
						Log.v(TAG, "Title: " + CurrentName);
					}
					Intent ia = new Intent();
					ia.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Main");
					ia.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ia);
					finish();
				} else {
					Intent intent = new Intent(getBaseContext(), WeatherViewService.class);
					intent.putExtra("msg", "clear");
					startService(intent);

					Intent ia = new Intent();
					ia.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Main");
					ia.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ia);

					finish();
				}
			}
		};

}
