/*
 * Shows a waiting screen while a background service fetches weather data, then moves on to the
 * main screen or back to site selection depending on the result. onCreate finds the views, sets
 * all three animations to one second, registers a receiver for "DATA_DOWNLOADED_ACTION" and only
 * then starts WeatherViewService with msg "clear". The msg extra of each broadcast drives the
 * screen. Progress messages show a country image and a rotating image. "failOK" shows a toast and
 * returns to Activity_SiteSelect. The success messages pick a condition icon from one of three
 * lookup tables by weather source, show the title and temperature, and open Activity_Main 1.5
 * seconds later.
 */
package co.uk.mivara;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The DefaultLocale lint suppression covers the toLowerCase() call in the receiver, which uses the
 * device's default locale.
 */
@SuppressLint("DefaultLocale") public class Activity_Waiting extends ActionBarActivity {
	TextView tv1, tv2;
	/**
	 * wt1 shows the country image and wt2 the rotating image while waiting; wt3 shows the final
	 * condition icon once data has arrived.
	 */
	ImageView wt1, wt2, wt3; 
	LinearLayout wt1LL, wt2LL;
	/**
	 * Spacers hidden together with the two waiting image layouts, so that wt3 and the texts take
	 * over the screen.
	 */
	LinearLayout sp1, sp2;
	Animation rotate,  fadeIn, fadeOut;
	private static final String TAG = "Waiting";
	private ProgressDialog progressDialog;
	IntentFilter intentFilter;
	/**
	 * Static, so the value is shared by every instance of this screen; it is reset to "" at the
	 * start of each broadcast, so a broadcast without a msg extra matches none of the branches.
	 */
	private static String UpDateStatus;
	/**
	 * Texts for tv1 and tv2, set from the downloaded conditions once a success message arrives.
	 */
	private static String text, text2;
	String country;
	/**
	 * Gates only the lifecycle and broadcast logs; the start, "App Active True" and finishing logs
	 * are written regardless.
	 */
	private static final Boolean debug = false;
//initialize image array
	Integer[] imageIDs = {
			R.drawable.skc,			
			R.drawable.nskc,
			R.drawable.cloudy,
			R.drawable.sct,
			R.drawable.ncloudy,
			R.drawable.sct,
			R.drawable.fg,
			R.drawable.fg,
			R.drawable.hra,
			R.drawable.few,
			R.drawable.fg,
			R.drawable.nfg,
			R.drawable.nra,
			R.drawable.novc,
			R.drawable.nra,
			R.drawable.nbknra,
			R.drawable.nsn,			
			R.drawable.ntsra,
			R.drawable.ovc,			
			R.drawable.sct,	
			R.drawable.ra,
			R.drawable.ra,
			R.drawable.bknra,
			R.drawable.rasn,
			R.drawable.bknrasn,
			R.drawable.sn,
			R.drawable.rasn,
			R.drawable.bknsn,
			R.drawable.skc,
			R.drawable.tsra,
			R.drawable.tsra,
			R.drawable.tsra,
			R.drawable.wind,
			R.drawable.wind,			
			R.drawable.bkn,
			R.drawable.ra,
			R.drawable.ra,	
			R.drawable.ra,
			R.drawable.nsct
	};
	
	/**
	 * Indexed by the parsed icon number for the "cr" and "cu" sources: the first 30 entries are
	 * day images and the next 30 their night counterparts in the same order, so at night 30 is
	 * added. For example, icon "4" gives bknra by day and index 34, nbknra, by night.
	 */
	Integer[] CUimageIDs = {
			R.drawable.skc,			
			R.drawable.skc,
			R.drawable.few,
			R.drawable.sct,
			R.drawable.bknra,
			R.drawable.bkn,
			R.drawable.bknra,
			R.drawable.bknra,
			R.drawable.bknra,			
			R.drawable.cloudy,
			R.drawable.bknra,
			R.drawable.cloudy,	
			R.drawable.cloudy,
			R.drawable.bknra,
			R.drawable.ra,			
			R.drawable.bknra,			
			R.drawable.bknra,
			R.drawable.ra,
			R.drawable.ra,
			R.drawable.ovc,
			R.drawable.ra,
			R.drawable.ra,
			R.drawable.hra,
			R.drawable.hra,
			R.drawable.scttsra,
			R.drawable.tsra,	
			R.drawable.tsra,
			R.drawable.tsra,
			R.drawable.tsra,
			R.drawable.tsra,
			R.drawable.nskc,
			R.drawable.nskc,			
			R.drawable.nfew,
			R.drawable.nsct,
			R.drawable.nbknra,
			R.drawable.nbkn,	
			R.drawable.nbknra,
			R.drawable.nbknra,
			R.drawable.nbknra,
			R.drawable.ncloudy,			
			R.drawable.nbknra,			
			R.drawable.ncloudy,
			R.drawable.ncloudy,
			R.drawable.nbknra,
			R.drawable.nra,
			R.drawable.nbknra,
			R.drawable.nbknra,
			R.drawable.nra,
			R.drawable.nra,
			R.drawable.novc,	
			R.drawable.nra,
			R.drawable.nra,
			R.drawable.hra,
			R.drawable.hra,
			R.drawable.nscttsra,		
			R.drawable.ntsra,
			R.drawable.ntsra,
			R.drawable.ntsra,
			R.drawable.ntsra,
			R.drawable.ntsra,
			};

	/**
	 * Indexed directly by the icon number, with no day or night offset. Adjacent entries often
	 * pair a day image with its night version (0 skc and 1 nskc, 2 sct and 3 nsct), so the icon
	 * number itself selects between day and night.
	 */
	static final Integer[] WWOimageIDs = {
			R.drawable.skc,			
			R.drawable.nskc,
			R.drawable.sct,			
			R.drawable.nsct,
			R.drawable.cloudy,
			R.drawable.ncloudy,
			R.drawable.ovc,							
			R.drawable.novc,
			R.drawable.fg,
			R.drawable.nfg,
			R.drawable.bknra,
			R.drawable.nbknra,
			R.drawable.bknsn,
			R.drawable.nbknsn,
			R.drawable.bknrasn,
			R.drawable.bknrasn,
			R.drawable.fzra,
			R.drawable.nfzra,
			R.drawable.scttsra,
			R.drawable.nscttsra,
			R.drawable.sn,
			R.drawable.nsn,
			R.drawable.sn,
			R.drawable.nsn,
			R.drawable.bknfg,		
			R.drawable.nbknfg,
			R.drawable.bknfg,
			R.drawable.nbknfg,
			R.drawable.bknra,
			R.drawable.nbknra,
			R.drawable.ra,
			R.drawable.nra,
			R.drawable.fzra,
			R.drawable.nfzra,
			R.drawable.fzra,		
			R.drawable.nfzra,
			R.drawable.ra,
			R.drawable.nra,
			R.drawable.ra,
			R.drawable.nra,
			R.drawable.ra,
			R.drawable.nra,
			R.drawable.hra,			
			R.drawable.hra,
			R.drawable.hra,
			R.drawable.hra,
			R.drawable.hra,
			R.drawable.hra,			
			R.drawable.fzra,			
			R.drawable.nfzra,
			R.drawable.fzra,
			R.drawable.nfzra,
			R.drawable.bknrasn,
			R.drawable.bknrasn,
			R.drawable.rasn,			
			R.drawable.nrasn,
			R.drawable.bknsn,	
			R.drawable.nbknsn,		
			R.drawable.ip,			
			R.drawable.nip,
			R.drawable.sn,
			R.drawable.nsn,
			R.drawable.sn,
			R.drawable.nsn,
			R.drawable.sn,
			R.drawable.nsn,			
			R.drawable.sn,
			R.drawable.nsn,
			R.drawable.ip,
			R.drawable.nip,
			R.drawable.bknra,		
			R.drawable.nbknra,
			R.drawable.ra,			
			R.drawable.nra,
			R.drawable.hra,
			R.drawable.hra,			
			R.drawable.bknrasn,
			R.drawable.bknrasn,
			R.drawable.bknrasn,		
			R.drawable.bknrasn,
			R.drawable.bknsn,
			R.drawable.nbknsn,
			R.drawable.bknsn,
			R.drawable.nbknsn,
			R.drawable.ip,
			R.drawable.nip,
			R.drawable.ip,	
			R.drawable.nip,			
			R.drawable.scttsra,
			R.drawable.nscttsra,
			R.drawable.tsra,
			R.drawable.ntsra,
			R.drawable.scttsra,
			R.drawable.nscttsra,
			R.drawable.tsra,
			R.drawable.ntsra
	};
	ActionBar ab;
	
//inflate action bar menu	
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater blowUp = getMenuInflater();
		blowUp.inflate(R.menu.actionmenu, menu);
		return true;
	}
	
//handle action bar menu
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
		
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above Activity_Prefs if it is already in
		// the task, and finish() removes this screen as well.
		case R.id.back:
	    	    Intent i2=new Intent();
	    	    i2.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Prefs");
	    	    i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	    startActivity(i2);
	    	    finish();
	      result=true;
	      break;
		default:
	        result=super.onOptionsItemSelected(item);
		}
	
		return result;
	}
	public void onSaveInstanceState(Bundle savedInstanceState) {
		   super.onSaveInstanceState(savedInstanceState);
	}
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		   super.onRestoreInstanceState(savedInstanceState);
	}	
	public void onStart(){
		super.onStart();		
		if (debug) Log.e(TAG, "On Start");	
	}	
	public void onRestart(){
		super.onRestart();		
		if (debug) Log.e(TAG, "On Restart");	
	}
	public void onResume(){
		super.onResume();		
		if (debug) Log.e(TAG, "On Resume");	
	}
	public void onPause(){
		super.onPause();		
		if (debug) Log.e(TAG, "On Pause");	
	}
	public void onStop(){
		super.onStop();		
		if (debug) Log.e(TAG, "On Stop");	
	}
	public void onDestroy(){
		super.onDestroy();
			if (debug) Log.e(TAG, "On Destroy");
		// The receiver registered in onCreate is unregistered on every destroy, so a recreated
		// screen does not handle each broadcast twice.
		if(isFinishing()){
			Log.e(TAG, "Destroy Finishing"); 
		}
		unregisterReceiver(intentReceiver);
	}
	public void onCreate(Bundle savedInstanceState) {
		Log.e("Start","Waiting");	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting);
		// Fullscreen hides the status bar for the whole waiting period.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);	
			ab = getSupportActionBar();
			ab.setTitle("Please Wait");
			AppPreferences appPrefs=new AppPreferences(getApplicationContext());
			// Records "true" in preferences as soon as the screen is created, before any data is
			// requested.
			appPrefs.saveActive("true");
				Log.v(TAG, "App Active True");
			
			tv1 = (TextView)findViewById(R.id.WaitingText);
			tv2 = (TextView)findViewById(R.id.WaitingText2);
			wt1 = (ImageView)findViewById(R.id.WaitingImage1);
			wt1LL = (LinearLayout)findViewById(R.id.WaitingImage1LL);	
			wt2 = (ImageView)findViewById(R.id.WaitingImage2);
			wt2LL = (LinearLayout)findViewById(R.id.WaitingImage2LL);
			sp1 = (LinearLayout)findViewById(R.id.Spacer1);	
			sp2= (LinearLayout)findViewById(R.id.Spacer2);
			wt2.setDrawingCacheEnabled(true);
			wt3 = (ImageView)findViewById(R.id.WaitingImage3);	
					
			// Each duration is set to 1000 ms here, whatever the animation resources define.
			rotate = AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotate_anim);		
			fadeIn = AnimationUtils.loadAnimation(getBaseContext(),R.anim.appear);
			fadeOut = AnimationUtils.loadAnimation(getBaseContext(),R.anim.disappear);	
			rotate.setDuration(1000);							
			fadeIn.setDuration(1000);
			fadeOut.setDuration(1000);
			
			intentFilter = new IntentFilter();
	        intentFilter.addAction("DATA_DOWNLOADED_ACTION");
	        // The receiver is registered before the service is started, so broadcasts the service
	        // sends after startService are received.
	        registerReceiver(intentReceiver, intentFilter);
			
			Intent intent=new Intent(getBaseContext(),WeatherViewService.class);
			intent.putExtra("msg", "clear");
			// The "clear" message tells the service which operation to run; its replies come back
			// as the msg extra handled by the receiver.
			startService(intent);
	  }
	  private BroadcastReceiver intentReceiver = new BroadcastReceiver() {

		 public void onReceive(Context context, Intent intent) {
		        if (debug) Log.e(TAG,"Broadcast Receive");
		       AppPreferences appPrefs=new AppPreferences(getApplicationContext());
		        	// Read again on each broadcast and lowercased so it can name a drawable, e.g.
		        	// a stored "GB" looks up a drawable named gb.
		        	country = appPrefs.getCountry().toLowerCase();
					
		        	UpDateStatus = "";
		        	// Saved on every broadcast, whatever its message is.
		        	appPrefs.saveInterstitial("true");
		        	if (intent != null) {
		        	    	if(intent.hasExtra("msg")) {
		        	    		UpDateStatus  = intent.getStringExtra("msg");
		        	    		if (debug) Log.e(TAG,"message= "+UpDateStatus);
		        	    	}
		        	    	if (UpDateStatus.equals("failOK")){
		        	    		
		        	    		// Any exception from dismissing the dialog is swallowed, so the
		        	    		// toast and the return to site selection still happen.
		        	    		try{progressDialog.dismiss();}catch(Exception e){}
									Toast.makeText(getApplicationContext(), "No Data Available. Please check your internet connection or try a different station.", Toast.LENGTH_LONG).show();
		        	    	    	Intent i2=new Intent();
			        	    	    i2.setClassName("co.uk.mivara", "co.uk.mivara.Activity_SiteSelect");
			        	    	    i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	    	    startActivity(i2);
			        	    	    finish();
		        	    	    	
		        	    	} 		        	    		        	    	
		        	    	// Progress messages: show the country image and start the waiting
		        	    	// animation on wt2.
		        	    	if (UpDateStatus.equals("one")||UpDateStatus.equals("cleared")||UpDateStatus.equals("refreshed")){		        	    	
								// getIdentifier searches the app's drawables for a resource named
								// after the country value.
								int resID = getResources().getIdentifier(country, "drawable", "co.uk.mivara");
								wt1.setImageResource(resID);
			    		    	wt1.setVisibility(View.VISIBLE);
			    				wt1.startAnimation(fadeIn);	
			    				// Both calls target wt2, and a view holds one animation at a time,
			    				// so the rotation started next is the one that runs.
			    				wt2.startAnimation(fadeIn);
						    	wt2.startAnimation(rotate);	
		        	    	}
		        	    	if (UpDateStatus.equals("two")||UpDateStatus.equals("cleared")){
		        	    		
		        	    	}
		        	    	if (UpDateStatus.equals("refreshed")){
		        	    		
		        	    	}	        	    			        	    		
		        	    	// Any of the three success messages means CurrentConditions can now be
		        	    	// read and the result shown.
		        	    	if (UpDateStatus.equals("updateOK")||UpDateStatus.equals("clearOK")||UpDateStatus.equals("refreshOK")){
		        	    		CurrentConditions WeatherData = new		 CurrentConditions(getApplicationContext());		        	    		 
		        				 String WeatherSource = WeatherData.getWeatherSource();
		        				 String widgetIcon =WeatherData.getIcon();		        			
		        				  String DayNight = WeatherData.getDayNight();
									 try {
										 // The three WWO source names share one table; "cr" and
										 // "cu" share the day and night table; any other source
										 // uses imageIDs with the icon number as index.
										 if (WeatherSource.equals("wwo")||WeatherSource.equals("WWOS")||WeatherSource.equals("wwo_cl")){
		        							wt3.setImageResource(WWOimageIDs[Integer.parseInt(widgetIcon)]);
										}else if (WeatherSource.equals("cr")){
												if (DayNight.equals("Night")){
													wt3.setImageResource(CUimageIDs[Integer.parseInt(widgetIcon)+30]);
												}else{
													wt3.setImageResource(CUimageIDs[Integer.parseInt(widgetIcon)]);
												}
		    									
		    							}else if (WeatherSource.equals("cu")){												
													
		    									if (DayNight.equals("Night")){
													wt3.setImageResource(CUimageIDs[Integer.parseInt(widgetIcon)+30]);
												}else{
													wt3.setImageResource(CUimageIDs[Integer.parseInt(widgetIcon)]);
												}												
		    									}else{
		    										// imageIDs has no night offset, so the icon number
		    										// alone selects the image.
		    										wt3.setImageResource(imageIDs[Integer.parseInt(widgetIcon)]);
		    									}		    									
									 }catch (Exception e1){
		    							text = "Error";
		    							text2 = "Error";
		    						}		    							
		    							
		        						
		        						// These assignments run whether or not the icon lookup
		        						// failed, so the texts always come from CurrentConditions.
		        						text = WeatherData.getTitle();		        						
		        						// Joins value, degree sign and unit, e.g. a temperature of
		        						// "12" with unit "C" gives "12°C".
		        						text2 = WeatherData.getTemperature() + "\u00B0" + WeatherData.getTempUOM();	
		        						// Same rule as above: on wt2 only the last animation
		        						// started here takes effect.
		        						wt2.startAnimation(fadeOut);	
		        						wt1.startAnimation(fadeOut);	
		        						wt2.startAnimation(fadeOut);
		        						// Hiding the waiting layouts and spacers leaves room for
		        						// wt3 and the two texts.
		        						wt1LL.setVisibility(View.GONE);
	        							wt2LL.setVisibility(View.GONE);
	        							sp1.setVisibility(View.GONE);
	        							sp2.setVisibility(View.GONE);
	        							wt3.setVisibility(View.VISIBLE);
		        						wt3.startAnimation(fadeIn);
		        						tv1.setText(text);
		        						tv2.setText(text2);
		    					
		        						// Posted on wt3, so the runnable runs on the UI thread
		        						// after 1500 ms, which is longer than the 1000 ms fade-in,
		        						// so the icon finishes appearing before Activity_Main
		        						// opens.
		        						wt3.postDelayed(new Runnable() {
		        							
	        								public void run() {
	        									try{progressDialog.dismiss();}catch(Exception e){}
	        									Intent i=new Intent();
	        			        	    		    i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Main");
	        			        	    		    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        			        	    		    startActivity(i);
	        			        	    		    finish();
	        			        	    	
	        			        	    }
	        			        	}, 1500);

		        	     };	        	    		        	    		
	        	    	}
		        }
		 };
}
