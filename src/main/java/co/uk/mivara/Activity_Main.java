/*
 * Shows the latest weather readings and a multi-day forecast for one station. It copies them from
 * CurrentConditions, CurrentForecast and AppPreferences into static fields, then draws them across
 * the panels of a ViewFlipper. UpdateData fills the fields, then parseSD either blanks the screen
 * or calls updateViews and displayForecast; this runs in onStart and after each
 * DATA_DOWNLOADED_ACTION broadcast whose data loads. The *Switch helpers convert a stored value
 * from the data's unit to a requested unit and write it into a view by id. Panel taps cycle the
 * units shown until mMyRunnable restores them, and swipes page the flipper.
 */
package co.uk.mivara;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Most display data lives in static fields. Every instance of this activity shares them, and they
 * keep their last values for as long as the process lives. The panel code only reads them, so
 * UpdateData must have filled them first; otherwise the *Switch helpers meet null strings.
 */
@SuppressLint("DefaultLocale")
public class Activity_Main extends ActionBarActivity implements
		ViewSwitcher.ViewFactory, ForecastDialog.EditNameDialogListener,
		LocationListener {

	private static final String ADUNITID = "YOUR_BANNER_AD_UNIT_ID";
	private static final String ADUNITINT = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	InterstitialAd mInterstitialAd;
	private AdView adView;
	String UPDTIME = "";
	/**
	 * Runs mMyRunnable on the main thread. Each unit-toggle tap removes the pending post and posts
	 * it again, so the reset fires five seconds after the latest tap.
	 */
	Handler myHandler = new Handler();
	private ViewFlipper viewFlipper;
	private Animation slideLeftIn, slideLeftOut, slideRightIn, slideRightOut;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	ActionBar ab;
	int hour;
	int minute;
	/**
	 * Fling limits in pixels and pixels per second. A fling changes the page only if it moves more
	 * than 120 horizontally, drifts no more than 250 vertically, and has a horizontal speed above
	 * 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private LocationManager locationManager;
	private String latitudeField;
	private String longitudeField;
	/**
	 * Gates the verbose Log.w calls. With false, only the log lines that are not inside an if
	 * (debug) block run.
	 */
	private static final Boolean debug = false;
	private static final String TAG = "Main";
	/**
	 * Checked before every ab.setTitle call. Nothing in this class assigns it after its initial
	 * true.
	 */
	static Boolean hasActionBar = true;
	/**
	 * Chooses the ad and title setup in onCreate: "free" loads the banner ad and the free title
	 * image, and "Elite" hides the ad layout.
	 */
	static String App = "free";
	static String UpDateStatus;
	static Boolean reqUpdate = false;
	/**
	 * While true, updateViews returns without drawing. onPause and every unit-toggle tap set it;
	 * onStart and mMyRunnable clear it, so a broadcast during a toggle cannot overwrite the
	 * toggled values.
	 */
	static Boolean noUpdate = false;
	static Boolean forceData = false;
	static Boolean newData = false;
	/**
	 * True while the stored data could not be loaded. The tap handlers and updateViews do nothing
	 * while it is set. onCreate clears it, and after that the UpdateData result and parseSD's
	 * failure path decide it.
	 */
	static Boolean xmlFail = true;
	static Boolean tab = false;
	/**
	 * Source tag read from CurrentConditions. "wwo", "WWOS" and "wwo_cl" get the reduced
	 * single-panel handling. "cr", "cu", "raw" and "wv" choose the icon table in updateViews, and
	 * "false" makes parseSD blank the screen.
	 */
	static String WeatherSource = "";
	/**
	 * Units shown during a temporary toggle, one field per quantity. Empty means no toggle is
	 * active, so the next tap starts from the preference unit. Otherwise a tap reads the unit back
	 * from the text the view currently shows.
	 */
	static String tWindUOM = "";
	static String tTempUOM = "";
	static String tBarUOM = "";
	static String tRainUOM = "";
	static String tCloudUOM = "";
	/**
	 * Latest readings copied by UpdateData, kept as text in the source units TempUOM, WindUOM,
	 * BarUOM, RainUOM and CloudUOM. The Displayed*UOM fields hold the units chosen in preferences.
	 * Every *Switch helper writes blank text when handed an empty value.
	 */
	static String DayNight, City, UpdateTime, UpdateDate, TempUOM, RainUOM,
			BarUOM, WindUOM, CloudUOM, DisplayedWindUOM, DisplayedTempUOM, SunRise,
			SunSet, MoonRise, MoonSet, MoonPhase, MoonPhaseName, MoonAge,
			Temperature, TempChange, FeelTemp, WeatherIcon, WeatherReport,
			Humidity, HumidityChange, WindAverage, WindGust, WindDirection,
			Beaufort, DisplayedBarUOM, Barometer, DewPoint, RainDay, RainMonth,
			RainYear, RainDays, WeatherCondition, WeatherDescription,
			StationName = "", ValidForecast, HCW, SolarPct, SolarW, UV, BarometerTrend,
			DisplayedCloudUOM, CloudHeight, LightHours, RainRate, RainYesterday,
			MaxTemp, MinTemp, MaxGust, MaxGustTime, RainDaysYear, Custom,
			RainWeek, FullMoon, ThisFullMoon, NextFullMoon, MaxTempTime,
			MinTempTime, Barometer24, DisplayedRainUOM, Barometer3,
			Wind30, widgetIcon = "0", Active, ayNight, flipperPos, CustomAddress,
			Notify, StationURL, Interval, NewForecast, NewForecastAv, Last, Title,
			Station, oldStation, StatusT;
	static int minWidth;
	/**
	 * Condition icons for the "wwo" sources, indexed directly by the numeric code in widgetIcon.
	 * updateViews turns code 10 into 11 at night before the lookup; a code past the end of the
	 * table throws.
	 */
	static final Integer[] WWOimageIDs = {
			R.drawable.skc, R.drawable.nskc, R.drawable.sct, R.drawable.nsct,
			R.drawable.cloudy, R.drawable.ncloudy, R.drawable.ovc,
			R.drawable.novc,
			R.drawable.fg, R.drawable.nfg, R.drawable.bknra, R.drawable.nbknra,
			R.drawable.bknsn, R.drawable.nbknsn, R.drawable.bknrasn,
			R.drawable.bknrasn,
			R.drawable.fzra, R.drawable.nfzra, R.drawable.scttsra,
			R.drawable.nscttsra, R.drawable.sn, R.drawable.nsn, R.drawable.sn,
			R.drawable.nsn,
			R.drawable.bknfg, R.drawable.nbknfg, R.drawable.bknfg,
			R.drawable.nbknfg, R.drawable.bknra, R.drawable.nbknra,
			R.drawable.ra, R.drawable.nra,
			R.drawable.fzra, R.drawable.nfzra, R.drawable.fzra, R.drawable.nfzra,
			R.drawable.ra, R.drawable.nra, R.drawable.ra, R.drawable.nra,
			R.drawable.ra, R.drawable.nra, R.drawable.hra, R.drawable.hra,
			R.drawable.hra, R.drawable.hra, R.drawable.hra, R.drawable.hra,
			R.drawable.fzra, R.drawable.nfzra, R.drawable.fzra, R.drawable.nfzra,
			R.drawable.bknrasn, R.drawable.bknrasn, R.drawable.rasn,
			R.drawable.nrasn, R.drawable.bknsn, R.drawable.nbknsn,
			R.drawable.ip, R.drawable.nip, R.drawable.sn, R.drawable.nsn,
			R.drawable.sn, R.drawable.nsn, R.drawable.sn, R.drawable.nsn,
			R.drawable.sn, R.drawable.nsn,
			R.drawable.ip, R.drawable.nip, R.drawable.bknra, R.drawable.nbknra,
			R.drawable.ra, R.drawable.nra, R.drawable.hra, R.drawable.hra,
			R.drawable.bknrasn, R.drawable.bknrasn, R.drawable.bknrasn,
			R.drawable.bknrasn, R.drawable.bknsn, R.drawable.nbknsn,
			R.drawable.bknsn, R.drawable.nbknsn,
			R.drawable.ip, R.drawable.nip, R.drawable.ip, R.drawable.nip,
			R.drawable.scttsra, R.drawable.nscttsra, R.drawable.tsra,
			R.drawable.ntsra,
			R.drawable.scttsra, R.drawable.nscttsra, R.drawable.tsra,
			R.drawable.ntsra };
	/**
	 * Panel icons that double as tap targets for the temporary unit toggles. Listeners are
	 * attached to the first five; ImageView6 gets none, and MoonSwitch looks up the moon image by
	 * id on its own.
	 */
	protected ImageView ImageView1, ImageView2, ImageView3, ImageView4,
			ImageView5, ImageView6;
	static String StatPath = "/data/WeatherView/";	
	IntentFilter intentFilter;
	
	
	/**
	 * Icon table for the "raw" and "wv" sources, indexed by the numeric icon code with no night
	 * offset, so day and night share one entry.
	 */
	static final Integer[] imageIDs = {
			R.drawable.skc, R.drawable.nskc, R.drawable.cloudy, R.drawable.sct,
			R.drawable.ncloudy, R.drawable.sct, R.drawable.fg, R.drawable.fg,
			R.drawable.hra, R.drawable.few, R.drawable.fg, R.drawable.nfg,
			R.drawable.nra, R.drawable.novc, R.drawable.nra, R.drawable.nbknra,
			R.drawable.nsn, R.drawable.ntsra, R.drawable.ovc, R.drawable.sct,
			R.drawable.ra, R.drawable.ra, R.drawable.bknra, R.drawable.rasn,
			R.drawable.bknrasn, R.drawable.sn, R.drawable.rasn, R.drawable.bknsn,
			R.drawable.skc, R.drawable.tsra, R.drawable.tsra, R.drawable.tsra,
			R.drawable.wind, R.drawable.wind, R.drawable.bkn, R.drawable.ra,
			R.drawable.ra, R.drawable.ra, R.drawable.nsct };

	// Day icons at 0 - 29, night icons at 30 - 59
	Integer[] CUimageIDs = { 
			R.drawable.skc, R.drawable.skc, R.drawable.few,
			R.drawable.sct, R.drawable.bknra, R.drawable.bkn, R.drawable.bknra,
			R.drawable.bknra, R.drawable.bknra, R.drawable.cloudy,
			R.drawable.bknra, R.drawable.cloudy, R.drawable.cloudy,
			R.drawable.bknra, R.drawable.ra, R.drawable.bknra,
			R.drawable.bknra, R.drawable.ra, R.drawable.ra,
			R.drawable.ovc, R.drawable.ra, R.drawable.ra,
			R.drawable.hra, R.drawable.hra, R.drawable.scttsra,
			R.drawable.tsra, R.drawable.tsra, R.drawable.tsra,
			R.drawable.tsra, R.drawable.tsra,
			R.drawable.nskc, R.drawable.nskc, R.drawable.nfew,
			R.drawable.nsct, R.drawable.nbknra, R.drawable.nbkn,
			R.drawable.nbknra, R.drawable.nbknra, R.drawable.nbknra,
			R.drawable.ncloudy, R.drawable.nbknra, R.drawable.ncloudy,
			R.drawable.ncloudy, R.drawable.nbknra, R.drawable.nra,
			R.drawable.nbknra, R.drawable.nbknra, R.drawable.nra,
			R.drawable.nra, R.drawable.novc, R.drawable.nra, R.drawable.nra,
			R.drawable.hra, R.drawable.hra, R.drawable.nscttsra,
			R.drawable.ntsra, R.drawable.ntsra, R.drawable.ntsra,
			R.drawable.ntsra, R.drawable.ntsra };
	/**
	 * Spinner created by ProgressDialog() when a refresh is requested from the menu. The broadcast
	 * receiver dismisses it. It stays null until the first refresh.
	 */
	ProgressDialog progressDialog;
	SiteData sites = null;
	CharSequence[] items = { "Metric (\u00b0C, kmh, mb)",
			"IMPERIAL (\u00b0F, MPH, inHg)", "Hybrid (\u00b0C, MPH, mb)" };
	boolean[] itemsChecked = new boolean[items.length];

	/**
	 * Reacts to DATA_DOWNLOADED_ACTION broadcasts, with the outcome in the "msg" extra. "updateOK",
	 * "refreshOK" and "clearOK" set newData, "failOK" clears it, and a missing extra counts as an
	 * empty status. In every case the dialog is closed, the title and forecast are refreshed and
	 * the static fields reloaded.
	 */
	private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (debug == true) {
				Log.w(TAG, "Broadcast Receiver: On Receive");
			}

			if (intent != null) {
				if (intent.hasExtra("msg")) {
					UpDateStatus = intent.getStringExtra("msg");
					if (debug == true) {
						Log.w(TAG, "Broadcast Receiver Message: '" + UpDateStatus
								+ "'");
					}
				} else {
					UpDateStatus = "";
				}
				AppPreferences appPrefs = new AppPreferences(
						getApplicationContext());
				CurrentForecast Forecast = new CurrentForecast(
						getApplicationContext());
				CurrentConditions WeatherData = new CurrentConditions(
						getApplicationContext());
				// The station name is taken from preferences on every broadcast, whatever the
				// status says.
				StationName = appPrefs.getName();

				// Do any of the messages equal updateOK
				if (UpDateStatus.equals("updateOK")) {
					if (debug == true) {
						Log.w(TAG, "Update Status = Updated");
					}
					newData = true;
				}

				if (UpDateStatus.equals("refreshOK")) {
					if (debug == true) {
						Log.w(TAG, "Update Status = Refreshed");
					}
					// Only "refreshOK" shows a toast. Its text is the update time just read from
					// the stored conditions.
					UpdateTime = WeatherData.getUpdateTime();
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.weatherupd) + " " + UpdateTime,
							Toast.LENGTH_LONG).show();
					newData = true;
				}

				if (UpDateStatus.equals("clearOK")) {
					if (debug == true) {
						Log.w(TAG, "Update Status = Cleared");
					}
					newData = true;
				}

				if (UpDateStatus.equals("failOK")) {
					if (debug == true) {
						Log.w(TAG, "Update Status = Failed");
					}
					newData = false;
				}

				// progressDialog exists only after a menu refresh, so it can be null here. The
				// empty catch also absorbs that case and a dialog that is already closed.
				try {
					progressDialog.dismiss();
				} catch (Exception err) {

				}

				WeatherSource = WeatherData.getWeatherSource();
				if (debug == true) {
					Log.w(TAG, "Receiver - WeatherSource: " + WeatherSource);
				}
				Title = WeatherData.getTitle();
				setTitle(Title);

				// These sources are pinned to child 0, as the swipe handler and onResume also do
				// for them. The catch covers a flipper that is not yet set.
				if (WeatherSource.equals("wwo") || WeatherSource.equals("WWOS")
						|| WeatherSource.equals("wwo_cl")) {
					try {
						viewFlipper.setDisplayedChild(0);
					} catch (Exception err) {

					}
				}

				// Cleared before the drawing calls below, because updateViews draws nothing while
				// xmlFail is set. The UpdateData result then decides the final value.
				xmlFail = false;

				// The forecast strip is drawn here only when it is marked valid. parseSD below
				// draws it again when the conditions load.
				ValidForecast = Forecast.getValidForecast();
				if (ValidForecast.equals("true")) {
					displayForecast(null, null, null);
				}

				// A failed load leaves the panels as they were and blocks the tap toggles through
				// xmlFail.
				if (UpdateData() == true) {
					if (debug) {
						Log.w(TAG, "Update Data - ParseSD");
					}
					xmlFail = false;
					if (debug == true) {
						Log.w(TAG, "Broadcast receiver parsingSD");
					}
					parseSD();
				} else {
					xmlFail = true;
				}
			} else {
				UpDateStatus = "";
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set on the window before super.onCreate and before the content
		// view exists.
		getWindow()
			.setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		Log.e("Start", "Main");
		
		ab = getSupportActionBar();

		setContentView(R.layout.main);
		
		// Check CurrentConditions, AppPreferences, Position Data - if nothing then goto Site SelectIntent
		CurrentConditions WeatherData = new CurrentConditions( getApplicationContext());						// Check if current data exists
		AppPreferences appPrefs = new AppPreferences( getApplicationContext());											// Set Preferences Handle
		String DataLatitude = WeatherData.getLatitude();																						// Getlatitude
		String PhoneLatitude = appPrefs.getLatitude();
		String CurrentName = WeatherData.getTitle();
		Log.i(TAG, "PhoneLatitude: "+PhoneLatitude);
		Log.i(TAG, "DataLatitude: "+DataLatitude);
		Log.i(TAG, "CurrentName: "+CurrentName);
		// The site chooser opens only when all three are empty: no latitude in preferences, none
		// in the stored conditions, and no station title. finish() only schedules the close, so
		// onCreate still runs to its end and registers the receiver that onDestroy unregisters.
		if ((PhoneLatitude.equals("")) && (DataLatitude.equals(""))&&(CurrentName.equals(""))) {
			Toast.makeText(getApplicationContext(),"No location Data Available. Please choose a station.",Toast.LENGTH_LONG).show();
			Intent siteSelectIntent = new Intent();
			siteSelectIntent.setClassName("co.uk.mivara","co.uk.mivara.Activity_SiteSelect");
			siteSelectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(siteSelectIntent);
			finish();
		}

		// The interstitial starts loading at once. onAdLoaded shows it only when the preference
		// flag asks for it.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(ADUNITINT);
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// Loads the next interstitial as soon as one closes, so one is ready for the next
				// time the flag is set.
				requestNewInterstitial();
			}

			@Override
			public void onAdLoaded() {
				AppPreferences appPrefs = new AppPreferences(
						getApplicationContext());
				Log.d(TAG, "onAdLoaded");
				// The flag is reset to "false" before the ad shows, so one set flag yields at most
				// one display.
				if (appPrefs.getInterstitial().equals("true")) {
					Log.e(TAG, "INTERSTITIAL = TRUE");
					appPrefs.saveInterstitial("false");
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					}
				} else {
					Log.e(TAG, "INTERSTITIAL = FALSE");
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// The error code becomes a readable reason through getErrorReason and is only
				// logged; no retry is made.
				String errorReason = String.format("Failed to load add : "
						+ getErrorReason(errorCode));
				Log.d(TAG, errorReason);
			}
		});
									
		// A "true" flag is reset first, so the redirect to site selection happens once per
		// request. As above, onCreate keeps running after finish().
		if (appPrefs.getReqSites().equals("true")) {								//No Sites
			appPrefs.saveReqSites("false");
			Intent siteSelectIntent = new Intent();
			siteSelectIntent.setClassName("co.uk.mivara",
					"co.uk.mivara.Activity_SiteSelect");
			siteSelectIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(siteSelectIntent);
			finish();
		}

		Interval = appPrefs.getInterval();
		Title = WeatherData.getTitle();
		setTitle(Title);
		// Marks the screen as active in preferences. onStop writes "false" back.
		Active = "true";
		appPrefs.saveActive(Active);
		Log.v(TAG, "App Active True");

		// Clears any temperature notification that onStop may have posted.
		CancelNotifications();

		String GotSiteList = appPrefs.getSiteList();								//update Site List
		// An empty stored site list starts ServiceGetSites to fetch one. A non-empty list is left
		// as it is.
		if (GotSiteList.equals("")) {
			Intent siteListIntent = new Intent(getBaseContext(),
					ServiceGetSites.class);
			startService(siteListIntent);
		}
		
		try {
			// The tablet flag comes from the string resource "type": "tab" means tablet. Any
			// failure to read it counts as a phone layout.
			String type = getString(R.string.type);
			if (debug) {
				Log.w(TAG, "Type: " + type);
			}
			if (type.equals("tab")){
				tab = true;
			} else {
				tab = false;
			}
			
		} catch (Exception ex) {
			Log.w(TAG, "Type Exception ");
			tab = false;
		}
		
		// "free" sets up a smart-banner ad and the free title image and hides the author line. The
		// catch covers views missing from the layout.
		if (App.equals("free")) {
			adView = (AdView) this.findViewById(R.id.adView);
			adView.setAdUnitId(ADUNITID);
			adView.setAdSize(AdSize.SMART_BANNER);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
					
			try {
				ImageView image = (ImageView) findViewById(R.id.TitleImage);
				int resId = getResources().getIdentifier("wv_free", "drawable", "co.uk.mivara");
				image.setImageResource(resId);
				TextView tv1 = (TextView) findViewById(R.id.Author);
				tv1.setVisibility(View.GONE);
				if (debug){Log.w(TAG,"Tab = false");}
			} catch (Exception e){
				if (debug){Log.w(TAG,"Tab = true");}
			}
		}

		// "Elite" shows its own title image and hides both the author line and the ad container.
		if (App.equals("Elite")) {											//Sort out title and Ad Banner
			try {
				ImageView image = (ImageView) findViewById(R.id.TitleImage);
				int resId = getResources().getIdentifier("wv_elite", "drawable", "co.uk.mivara");
				image.setImageResource(resId);
				
				
				TextView tv1 = (TextView) findViewById(R.id.Author);
				LinearLayout ll1 = (LinearLayout) findViewById(R.id.AdLayoutMain);			
				tv1.setVisibility(View.GONE);						
				ll1.setVisibility(View.GONE);
				if (debug){Log.w(TAG,"Tab = false");}
			} catch (Exception e){
				if (debug){Log.w(TAG,"Tab = true");}
			}
		}

		Station = appPrefs.getStationURL();
		Notify = appPrefs.getNotify();
		Interval = appPrefs.getInterval();
		NewForecastAv = appPrefs.getNewFcstAv();
		Last = appPrefs.getLast();

		// A "-" for the last value hides the forecast strip from the start.
		if (Last.equals("-")) {
			if (debug == true) {
				Log.w(TAG, "Last = -");
			}
			nullForecast();
		}

		// The receiver stays registered for the whole life of the activity, including while
		// stopped. It is removed only in onDestroy.
		intentFilter = new IntentFilter();
		intentFilter.addAction("DATA_DOWNLOADED_ACTION");
		registerReceiver(intentReceiver, intentFilter);
											// conditions flipper
		ImageView1 = (ImageView) findViewById(R.id.CondImage);
		ImageView2 = (ImageView) findViewById(R.id.WindImage);
		ImageView3 = (ImageView) findViewById(R.id.RainImage);
		ImageView4 = (ImageView) findViewById(R.id.TempImage);
		ImageView5 = (ImageView) findViewById(R.id.PressureImage);
		ImageView6 = (ImageView) findViewById(R.id.MoonImage);
		
		// The conditions panel toggle exists only in the phone layout.
		if (tab == false){
			ImageView1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Taps are ignored while the stored data failed to load.
					if (!xmlFail) {
						noUpdate = true;
						// Any pending reset is removed and posted again, so the configured units
						// return five seconds after the last tap rather than the first.
						myHandler.removeCallbacks(mMyRunnable);
						myHandler.postDelayed(mMyRunnable, 5000);
						TextView tv1;
						AppPreferences appPrefs = new AppPreferences(
								getApplicationContext());
						DisplayedTempUOM = appPrefs.getDisplayedTempUOM();
						DisplayedWindUOM = appPrefs.getDisplayedWindUOM();
						DisplayedBarUOM = appPrefs.getDisplayedBarUOM();
						DisplayedCloudUOM = appPrefs.getDisplayedCloudUOM();
						DisplayedRainUOM = appPrefs.getDisplayedRainUOM();
	
						
	
						// The first tap starts from the preference unit; later taps read the unit
						// back from the value's text. checkChar keeps only letters and '/', so
						// "12.5m/s" gives "m/s" and "15°C" gives "C".
						if (tWindUOM.equals("")) {
							tWindUOM = DisplayedWindUOM;
						} else {
							tv1 = (TextView) findViewById(R.id.windSpdV1);
							String t1 = checkChar((String) tv1.getText());
							tWindUOM = t1;
						}
						if (tTempUOM.equals("")) {
							tTempUOM = DisplayedTempUOM;
						} else {
							tv1 = (TextView) findViewById(R.id.NowTempV1);
							String t1 = checkChar((String) tv1.getText());
							tTempUOM = t1;
						}
						if (tBarUOM.equals("")) {
							tBarUOM = DisplayedBarUOM;
						} else {
							tv1 = (TextView) findViewById(R.id.barometerV1);
							String t1 = checkChar((String) tv1.getText());
							tBarUOM = t1;
						}
						if (tCloudUOM.equals("")) {
							tCloudUOM = DisplayedCloudUOM;
						} else {
							tv1 = (TextView) findViewById(R.id.cloudBaseV1);
							String t1 = checkChar((String) tv1.getText());
							tCloudUOM = t1;
						}
	
						CurrentConditions WeatherData = new CurrentConditions(
								getApplicationContext());
						WeatherSource = WeatherData.getWeatherSource();
	
						// For these sources the second row shows humidity and rain instead of
						// feels-like and cloud base, so the labels are rewritten on each tap.
						if (WeatherSource.equals("wwo")
								|| WeatherSource.equals("WWOS")
								|| WeatherSource.equals("wwo_cl")) {
							TextSwitch(R.id.FeelLabelV1,
									getString(R.string.humidity));
							TextSwitch(R.id.FeelTempV1, Humidity + "%");
							TextSwitch(R.id.GustLabelV1, "");
							TextSwitch(R.id.cloudLabelV1, getString(R.string.rain));
							// Temperature flips between C and F, and the forecast strip is redrawn
							// with it. Any other unit text leaves the value unchanged.
							if (tTempUOM.equals("C")) {
								TempSwitch(R.id.NowTempV1, "F", Temperature);
								displayForecast("C", null, null);
							} else if (tTempUOM.equals("F")) {
								TempSwitch(R.id.NowTempV1, "C", Temperature);
								displayForecast("F", null, null);
							}
	
							// Wind cycles mph, then m/s, then kmh, then kts, then back to mph.
							// Unit text outside these four is left unchanged.
							if (tWindUOM.equals("mph")) {
								WindSwitch(R.id.windSpdV1, "m/s", WindAverage);
							} else if (tWindUOM.equals("m/s")) {
								WindSwitch(R.id.windSpdV1, "kmh", WindAverage);
							} else if (tWindUOM.equals("kmh")) {
								WindSwitch(R.id.windSpdV1, "kts", WindAverage);
							} else if (tWindUOM.equals("kts")) {
								WindSwitch(R.id.windSpdV1, "mph", WindAverage);
							}
	
							// Pressure flips between inHg and mb, with hPa treated as mb.
							if (tBarUOM.equals("inHg")) {
								BarSwitch(R.id.barometerV1, "mb", Barometer);
							} else if (tBarUOM.equals("mb")
									|| tBarUOM.equals("hPa")) {
								BarSwitch(R.id.barometerV1, "inHg", Barometer);
							}
							// Here rain shares the cloud-base view, so its unit is read back from
							// that view. Inch text reads back as "0", since checkChar drops the
							// quote mark and turns empty into "0". Any unit other than "mm"
							// therefore switches to millimetres.
							if (tRainUOM.equals("")) {
								tRainUOM = DisplayedRainUOM;
							} else {
								tv1 = (TextView) findViewById(R.id.cloudBaseV1);
								String t1 = checkChar((String) tv1.getText());
								tRainUOM = t1;
							}
							if (tRainUOM.equals("mm")) {
								RainSwitch(R.id.cloudBaseV1, "\"", RainDay);
							} else {
								RainSwitch(R.id.cloudBaseV1, "mm", RainDay);
							}
						} else {
							// Other sources convert the feels-like value alongside the
							// temperature, and the gust alongside the average wind.
							if (tTempUOM.equals("C")) {
								TempSwitch(R.id.NowTempV1, "F", Temperature);
								TempSwitch(R.id.FeelTempV1, "F", FeelTemp);
								displayForecast("C", null, null);
							} else if (tTempUOM.equals("F")) {
								TempSwitch(R.id.NowTempV1, "C", Temperature);
								TempSwitch(R.id.FeelTempV1, "C", FeelTemp);
								displayForecast("F", null, null);
							}
	
							if (tWindUOM.equals("mph")) {
								WindSwitch(R.id.windSpdV1, "m/s", WindAverage);
								WindSwitch(R.id.gustSpdV1, "m/s", WindGust);
							} else if (tWindUOM.equals("m/s")) {
								WindSwitch(R.id.windSpdV1, "kmh", WindAverage);
								WindSwitch(R.id.gustSpdV1, "kmh", WindGust);
							} else if (tWindUOM.equals("kmh")) {
								WindSwitch(R.id.windSpdV1, "kts", WindAverage);
								WindSwitch(R.id.gustSpdV1, "kts", WindGust);
							} else if (tWindUOM.equals("kts")) {
								WindSwitch(R.id.windSpdV1, "mph", WindAverage);
								WindSwitch(R.id.gustSpdV1, "mph", WindGust);
							}
	
							if (tBarUOM.equals("inHg")) {
								BarSwitch(R.id.barometerV1, "mb", Barometer);
							} else if (tBarUOM.equals("mb")
									|| tBarUOM.equals("hPa")) {
								BarSwitch(R.id.barometerV1, "inHg", Barometer);
							}
	
							// Cloud base flips between metres and feet; any other unit text is
							// left unchanged.
							if (tCloudUOM.equals("m")) {
								CloudSwitch(R.id.cloudBaseV1, "ft", CloudHeight);
							} else if (tCloudUOM.equals("ft")) {
								CloudSwitch(R.id.cloudBaseV1, "m", CloudHeight);
							}
						}
					}
				}
			});
		}

		ImageView2.setOnClickListener(new View.OnClickListener() {								/*===== Imageview2 =====*/
			public void onClick(View v) {
				TextView tv1;
				if (!xmlFail) {
					noUpdate = true;
					myHandler.removeCallbacks(mMyRunnable);
					myHandler.postDelayed(mMyRunnable, 5000);
					AppPreferences appPrefs = new AppPreferences(
							getApplicationContext());
					DisplayedWindUOM = appPrefs.getDisplayedWindUOM();
	
					// The wind panel reads the shown unit back from the maximum-gust view, which
					// all four speeds share after a tap.
					if (tWindUOM.equals("")) {
						tWindUOM = DisplayedWindUOM;
					} else {
						tv1 = (TextView) findViewById(R.id.MaxWindV2);
						String t1 = checkChar((String) tv1.getText());
						tWindUOM = t1;
					}
	
					// This panel cycles mph, then m/s, then kts, then kmh, then mph, an order
					// unlike the conditions panel. Unknown unit text restarts at mph.
					if (tWindUOM.equals("mph")) {
						WindSwitch(R.id.MaxWindV2, "m/s", MaxGust);
						WindSwitch(R.id.WindNowV2, "m/s", WindGust);
						WindSwitch(R.id.AvWindSpdV2, "m/s", WindAverage);
						WindSwitch(R.id.Wind30V2, "m/s", Wind30);
					} else if (tWindUOM.equals("m/s")) {
						WindSwitch(R.id.MaxWindV2, "kts", MaxGust);
						WindSwitch(R.id.WindNowV2, "kts", WindGust);
						WindSwitch(R.id.AvWindSpdV2, "kts", WindAverage);
						WindSwitch(R.id.Wind30V2, "kts", Wind30);
					} else if (tWindUOM.equals("kts")) {
						WindSwitch(R.id.MaxWindV2, "kmh", MaxGust);
						WindSwitch(R.id.WindNowV2, "kmh", WindGust);
						WindSwitch(R.id.AvWindSpdV2, "kmh", WindAverage);
						WindSwitch(R.id.Wind30V2, "kmh", Wind30);
					} else if (tWindUOM.equals("kmh")) {
						WindSwitch(R.id.MaxWindV2, "mph", MaxGust);
						WindSwitch(R.id.WindNowV2, "mph", WindGust);
						WindSwitch(R.id.AvWindSpdV2, "mph", WindAverage);
						WindSwitch(R.id.Wind30V2, "mph", Wind30);
					} else {
						WindSwitch(R.id.MaxWindV2, "mph", MaxGust);
						WindSwitch(R.id.WindNowV2, "mph", WindGust);
						WindSwitch(R.id.AvWindSpdV2, "mph", WindAverage);
						WindSwitch(R.id.Wind30V2, "mph", Wind30);
					}
				}
			}
		});

		ImageView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView tv1;
				if (!xmlFail) {
					noUpdate = true;
					myHandler.removeCallbacks(mMyRunnable);
					myHandler.postDelayed(mMyRunnable, 5000);
					AppPreferences appPrefs = new AppPreferences(
							getApplicationContext());
					DisplayedRainUOM = appPrefs.getDisplayedRainUOM();
					// The rain unit is read back from the day-rain view; all six rain values are
					// switched together.
					if (tRainUOM.equals("")) {
						tRainUOM = DisplayedRainUOM;
					} else {
						tv1 = (TextView) findViewById(R.id.DayRainV3);
						String t1 = checkChar((String) tv1.getText());
						tRainUOM = t1;
					}

					// "mm" switches to inches with a quote mark, and anything else switches to
					// millimetres. Inch text reads back as "0", as in the conditions panel, so
					// taps alternate between the two units.
					if (tRainUOM.equals("mm")) {
						RainSwitch(R.id.DayRainV3, "\"", RainDay);
						RainSwitch(R.id.YesterdayRainV3, "\"", RainYesterday);
						RainRateSwitch(R.id.RainRateV3, "\"", RainRate);
						RainSwitch(R.id.WeekRainV3, "\"", RainWeek);
						RainSwitch(R.id.MonthRainV3, "\"", RainMonth);
						RainSwitch(R.id.YearRainV3, "\"", RainYear);
					} else {
						RainSwitch(R.id.DayRainV3, "mm", RainDay);
						RainSwitch(R.id.YesterdayRainV3, "mm", RainYesterday);
						RainRateSwitch(R.id.RainRateV3, "mm", RainRate);
						RainSwitch(R.id.WeekRainV3, "mm", RainWeek);
						RainSwitch(R.id.MonthRainV3, "mm", RainMonth);
						RainSwitch(R.id.YearRainV3, "mm", RainYear);
					}
				}
			}
		});

		try {
			ImageView4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!xmlFail) {
						noUpdate = true;
						myHandler.removeCallbacks(mMyRunnable);
						myHandler.postDelayed(mMyRunnable, 5000);
						TextView tv1;
						AppPreferences appPrefs = new AppPreferences(
								getApplicationContext());
						DisplayedTempUOM = appPrefs.getDisplayedTempUOM();
						// The temperature panel reads the shown unit back from the
						// current-temperature view.
						if (tTempUOM.equals("")) {
							tTempUOM = DisplayedTempUOM;
						} else {
							tv1 = (TextView) findViewById(R.id.NowTempV4);
							String t1 = checkChar((String) tv1.getText());
							tTempUOM = t1;
						}
						

						// Anything other than "C" switches to Celsius, so unknown unit text lands
						// on C.
						if (tTempUOM.equals("C")) {
							TempSwitch(R.id.FeelsLikeV4, "F", FeelTemp);
							TempSwitch(R.id.NowTempV4, "F", Temperature);
							TempDeltaSwitch(R.id.TempChangeV4, "F", TempChange);
							TempSwitch(R.id.HiTempV4, "F", MaxTemp);
							TempSwitch(R.id.LowTempV4, "F", MinTemp);
						} else {
							TempSwitch(R.id.FeelsLikeV4, "C", FeelTemp);
							TempSwitch(R.id.NowTempV4, "C", Temperature);
							TempDeltaSwitch(R.id.TempChangeV4, "C", TempChange);
							TempSwitch(R.id.HiTempV4, "C", MaxTemp);
							TempSwitch(R.id.LowTempV4, "C", MinTemp);
						}
					}
				}
			});
		} catch (Exception ex) {
		}

		ImageView5
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (!xmlFail) {
							noUpdate = true;
							myHandler.removeCallbacks(mMyRunnable);
							myHandler.postDelayed(mMyRunnable, 5000);
							TextView tv1;
							AppPreferences appPrefs = new AppPreferences(
									getApplicationContext());
							DisplayedTempUOM = appPrefs.getDisplayedTempUOM();
							DisplayedBarUOM = appPrefs.getDisplayedBarUOM();
							DisplayedCloudUOM = appPrefs
									.getDisplayedCloudUOM();

							if (tTempUOM.equals("")) {
								tTempUOM = DisplayedTempUOM;
							} else {
								tv1 = (TextView) findViewById(R.id.DPointV5);
								String t1 = checkChar((String) tv1.getText());
								tTempUOM = t1;
							}
							if (tBarUOM.equals("")) {
								tBarUOM = DisplayedBarUOM;
							} else {
								tv1 = (TextView) findViewById(R.id.PressureNowV5);
								String t1 = checkChar((String) tv1.getText());
								tBarUOM = t1;
							}
							if (tCloudUOM.equals("")) {
								tCloudUOM = DisplayedCloudUOM;
							} else {
								tv1 = (TextView) findViewById(R.id.CBaseV5);
								String t1 = checkChar((String) tv1.getText());
								tCloudUOM = t1;
							}
							// Pressure cycles mb, then hPa, then inHg, then mb; any other unit
							// text goes to mb. The barometer change uses the delta converter, so
							// no offset is involved.
							if (tBarUOM.equals("mb")) {
								BarSwitch(R.id.PressureNowV5, "hPa", Barometer);
								DeltaBarSwitch(R.id.Bar3V5, "hPa", Barometer3);
							} else if (tBarUOM.equals("hPa")) {
								BarSwitch(R.id.PressureNowV5, "inHg", Barometer);
								DeltaBarSwitch(R.id.Bar3V5, "inHg", Barometer3);
								TempSwitch(R.id.DPointV5, "F", DewPoint);
								CloudSwitch(R.id.CBaseV5, "ft", CloudHeight);
							} else {
								BarSwitch(R.id.PressureNowV5, "mb", Barometer);
								DeltaBarSwitch(R.id.Bar3V5, "mb", Barometer3);
							}
							// Cloud base and dew point then flip on their own, each from the unit
							// read back from its own view.
							if (tCloudUOM.equals("ft")) {
								CloudSwitch(R.id.CBaseV5, "m", CloudHeight);
							} else {
								CloudSwitch(R.id.CBaseV5, "ft", CloudHeight);
							}
							if (tTempUOM.equals("C")) {
								TempSwitch(R.id.DPointV5, "F", DewPoint);
							} else {
								TempSwitch(R.id.DPointV5, "C", DewPoint);
							}
						}
					}
				});

		viewFlipper = (ViewFlipper) findViewById(R.id.details);
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils
				.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);

		// Touches reach this detector through onTouchEvent. MyGestureDetector turns qualifying
		// horizontal flings into page changes.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		// WeatherSource is set here so onResume can test it before any broadcast arrives.
		xmlFail = false;
		CurrentConditions WeatherData1 = new CurrentConditions(getApplicationContext());
		WeatherSource = WeatherData1.getWeatherSource();
		StationName = WeatherData1.getCity();
	}

	/**
	 * Pages the flipper on horizontal flings, with the behaviour depending on the source, which is
	 * read again on each fling. The "wwo" sources stay on child 0 with no animation. "cr" skips
	 * child 5 in both directions. Every other source steps with showNext or showPrevious, which
	 * wrap around at the ends. It always returns false, and any exception is swallowed.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			CurrentConditions WeatherData = new CurrentConditions(getApplicationContext());
			WeatherSource = WeatherData.getWeatherSource();
			try {
				// A fling that drifts more than 250 px vertically is ignored, so vertical
				// scrolling does not turn pages.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);

					if (WeatherSource.equals("wwo")
							|| WeatherSource.equals("WWOS")
							|| WeatherSource.equals("wwo_cl")) {
						// The slide animations are cleared so the jump back to child 0 happens
						// without a visible slide.
						viewFlipper.setInAnimation(null);
						viewFlipper.setOutAnimation(null);
						viewFlipper.setDisplayedChild(0);
						if (hasActionBar) {
							ab.setTitle(FlipTit(viewFlipper
									.getDisplayedChild()));
						}
					} else if (WeatherSource.equals("cr")) {
						Log.e("VFC", ":" + viewFlipper.getDisplayedChild());
						// Left swipes jump from 4 straight to 6. The matching right swipe below
						// returns from 6 to 4, so child 5 is never shown for "cr".
						if (viewFlipper.getDisplayedChild() == 4) {
							viewFlipper.setDisplayedChild(6);
						} else {
							viewFlipper.showNext();
						}
						if (hasActionBar) {
							ab.setTitle(FlipTit(viewFlipper
									.getDisplayedChild()));
						}
					} else {
						viewFlipper.showNext();
						if (hasActionBar) {
							ab.setTitle(FlipTit(viewFlipper
									.getDisplayedChild()));
						}
					}
					// left to right swipe
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideRightOut);
					if (WeatherSource.equals("wwo")
							|| WeatherSource.equals("WWOS")
							|| WeatherSource.equals("wwo_cl")) {
						viewFlipper.setInAnimation(null);
						viewFlipper.setOutAnimation(null);
						viewFlipper.setDisplayedChild(0);
						if (hasActionBar) {
							ab.setTitle(FlipTit(viewFlipper
									.getDisplayedChild()));
						}
					} else if (WeatherSource.equals("cr")) {
						Log.e("VFC", ":" + viewFlipper.getDisplayedChild());
						if (viewFlipper.getDisplayedChild() == 6) {
							viewFlipper.setDisplayedChild(4);
						} else {
							viewFlipper.showPrevious();
						}
						if (hasActionBar) {
							ab.setTitle(FlipTit(viewFlipper
									.getDisplayedChild()));
						}
					} else {
						viewFlipper.showPrevious();
						if (hasActionBar) {
							ab.setTitle(FlipTit(viewFlipper
									.getDisplayedChild()));
						}
					}
				}
			} catch (Exception ex) {
			}

			return false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.w(TAG, "On Start");
		// Cleared before loading, so the redraw in parseSD is not skipped after onPause set it.
		noUpdate = false;
		AppPreferences appPrefs = new AppPreferences( getApplicationContext());	// Set Preferences Handle

		Active = "true";
		appPrefs.saveActive(Active);
		// The current locale's language string is stored for other components to read.
		appPrefs.saveLang(getString(R.string.lang));

		Station = appPrefs.getStationURL();
		
	 // On every start the static fields are loaded again and the panels redrawn. A failed load
	 // sets xmlFail and leaves the views untouched.
	 if (UpdateData() == true) {
	 	xmlFail = false;
	 	if (debug == true) {
	 		Log.w(TAG, "on Start parsingSD");
	 	}
	 	parseSD();
	 } else {
	 	xmlFail = true;
	 }

	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.w(TAG, "On Restart");
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());	// Set Preferences Handle
		Interval = appPrefs.getInterval();

		if (Interval.equals("0")) {
			App.equals("Elite");
		}

		// When the status-bar setting is off, any notification left from an earlier stop is
		// removed.
		StatusT = appPrefs.getStatusBar();

		if (StatusT.equals("false")) {
			CancelNotifications();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
		Log.w(TAG, "On Resume");
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());	// Set Preferences Handle

		App.equals("free");
		
		// The "wwo" sources always reopen on child 0. Other sources return to the page saved in
		// onPause.
		if ((WeatherSource.equals("wwo")) || (WeatherSource.equals("WWOS")) || WeatherSource.equals("wwo_cl")) {
			flipperPos = "0";
		} else {
			flipperPos = appPrefs.getFlipperPos();
		}
		// A missing or non-numeric saved position throws here and is ignored, leaving the flipper
		// on its current child.
		try {
			viewFlipper.setDisplayedChild(Integer.parseInt(flipperPos));
			if (hasActionBar) {
				ab.setTitle(FlipTit(viewFlipper.getDisplayedChild()));
			}
		} catch (Exception err) {
		}
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
		// Blocks redraws from broadcasts that arrive while paused, until onStart clears the flag.
		noUpdate = true;
		App.equals("free");

		AppPreferences appPrefs = new AppPreferences(getApplicationContext());// Set Preferences Handle
		Log.w(TAG, "On Pause");
		try {
			// The shown page is saved as text so onResume can restore it.
			flipperPos = String.valueOf(viewFlipper.getDisplayedChild());
			appPrefs.saveFlipperPos(flipperPos);
		} catch (Exception err) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		AppPreferences appPrefs = new AppPreferences( getApplicationContext());																// Set Preferences Handle
		Log.w(TAG, "On Stop");
		Active = "false";
		appPrefs.saveActive(Active);
		StatusT = appPrefs.getStatusBar();
		// With the status-bar setting on and a temperature known, a notification is posted that
		// carries the value in the displayed unit.
		if (StatusT.equals("true")) {
			if (!"".equals(Temperature)) {
				String Temp = Temperature;
				// Only a C/F mismatch is converted. toF and toC add a degree sign, which checkNum
				// in statusNotification strips again.
				if ((TempUOM.equals("C")) && (DisplayedTempUOM.equals("F"))) {
					Temp = toF(Temperature);
				}
				if ((TempUOM.equals("F")) && (DisplayedTempUOM.equals("C"))) {
					Temp = toC(Temperature);
				}

				statusNotification(Temp);
			}
		}
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(intentReceiver);
		if (isFinishing()) {
			Log.e("Main", "Destroy Finishing");
		}
		super.onDestroy();
		Log.w(TAG, "On Destroy");
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (debug) {
			Log.w("Main Acitvity", "SaveInstanceState");
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (debug) {
			Log.w("Main Acitvity", "RestoreInstanceState");
		}
	}

	/**
	 * Redraws everything from the static fields, which UpdateData must have filled. A source of
	 * "false" blanks the screen through nullWeather. An exception while drawing hides the
	 * forecast, sets xmlFail and blanks the screen too.
	 */
	public void parseSD() {
	CurrentConditions WeatherData = new CurrentConditions(
			getApplicationContext());
	WeatherSource = WeatherData.getWeatherSource();
	if (WeatherSource.equals("false")) {
		if (debug == true) {
			Log.w(TAG, "Weather Source = false - nullWeather");
		}
		nullWeather();
	} else {
		try {
			updateViews(); // Update UI
			LinearLayout MainLayout = (LinearLayout) findViewById(R.id.SubLayout);
			MainLayout.setVisibility(View.VISIBLE);
			displayForecast(null, null, null);
			xmlFail = false;
			RelativeLayout LayoutMain = (RelativeLayout) findViewById(R.id.layout_main);
			// The "sky" background marks data on screen; nullWeather switches to "skynon".
			LayoutMain.setBackgroundResource(getResources().getIdentifier("sky", "drawable",
					"co.uk.mivara"));					
			if (debug) {Log.w(TAG, "Update Styles");}
			
		} catch (Exception e) {
			Log.w(TAG, "parseSD Exception");
			e.printStackTrace();
			nullForecast();
			xmlFail = true;
			nullWeather();
		}
	}
	}
	
	/**
	 * Writes the static fields into every panel, and does nothing at all while noUpdate or xmlFail
	 * is set. Rows shared by all sources come first, converted from the data's unit to the
	 * Displayed*UOM units read here. The block for the current WeatherSource then picks the icon
	 * table and, on tablets, which rows are visible.
	 */
	protected void updateViews() {
		if (debug) {
			Log.w(TAG, "Update Views");
		}
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		CurrentConditions WeatherData = new CurrentConditions(
				getApplicationContext());

		if ((!noUpdate) && (!xmlFail)) {
			if (debug) {
				Log.w(TAG, "Updating Now");
			}
			DisplayedTempUOM = appPrefs.getDisplayedTempUOM();
			DisplayedWindUOM = appPrefs.getDisplayedWindUOM();
			DisplayedBarUOM = appPrefs.getDisplayedBarUOM();
			DisplayedCloudUOM = appPrefs.getDisplayedCloudUOM();
			DisplayedRainUOM = appPrefs.getDisplayedRainUOM();
			WeatherSource = WeatherData.getWeatherSource();
			Title = WeatherData.getTitle();
			// Phones show the page title from FlipTit in the action bar; tablets keep the activity
			// title.
			if ((hasActionBar) && (!tab)) {
				ab.setTitle(FlipTit(viewFlipper.getDisplayedChild()));
			}
			if (debug){Log.w(TAG,"Title: "+Title);}

			TextView HeatColourV1 = (TextView) findViewById(R.id.HeatColourV1);

			LinearLayout ConditionsLL = (LinearLayout) findViewById(R.id.ConditionsLL);
			LinearLayout feelLL = (LinearLayout) findViewById(R.id.feelLL);
			LinearLayout tempsLL = (LinearLayout) findViewById(R.id.tempsLL);
			LinearLayout WindDirLL = (LinearLayout) findViewById(R.id.WindDirLL);
			LinearLayout BeaufortLL = (LinearLayout) findViewById(R.id.BeaufortLL);
			TextView AvWindLabelV2 = (TextView) findViewById(R.id.AvWindLabelV2);
			LinearLayout WindsAgo = (LinearLayout) findViewById(R.id.WindsAgo);
			LinearLayout WindLeftV2 = (LinearLayout) findViewById(R.id.WindLeftV2);
			LinearLayout RainRateLL = (LinearLayout) findViewById(R.id.RainRateLL);
			LinearLayout tempChangeLL = (LinearLayout) findViewById(R.id.tempChangeLL);
			TextView HiAtV4 = (TextView) findViewById(R.id.HiAtV4);
			TextView LowAtV4 = (TextView) findViewById(R.id.LowAtV4);
			LinearLayout YesterdayLL = (LinearLayout) findViewById(R.id.YesterdayLL);
			LinearLayout YesterdayRainLL = (LinearLayout) findViewById(R.id.YesterdayRainLL);
			LinearLayout RainConditionsLL = (LinearLayout) findViewById(R.id.RainConditionsLL);
			LinearLayout WkRain = (LinearLayout) findViewById(R.id.WkRain);
			LinearLayout MnthRain = (LinearLayout) findViewById(R.id.MnthRain);
			LinearLayout RainDaysLL = (LinearLayout) findViewById(R.id.RainDaysLL);
			LinearLayout YrRain = (LinearLayout) findViewById(R.id.YrRain);
			LinearLayout HumChLabel = (LinearLayout) findViewById(R.id.HumChLabel);
			LinearLayout BarTrendLL = (LinearLayout) findViewById(R.id.BarTrendLL);
			LinearLayout Bar3LL = (LinearLayout) findViewById(R.id.Bar3LL);
			LinearLayout dpLabelLL = (LinearLayout) findViewById(R.id.dpLabelLL);
			LinearLayout DPointLL = (LinearLayout) findViewById(R.id.DPointLL);
			LinearLayout CbPanel = (LinearLayout) findViewById(R.id.CbPanel);
			LinearLayout View6_Almanac = (LinearLayout) findViewById(R.id.CentrePanel);
			LinearLayout SolarLL = (LinearLayout) findViewById(R.id.SolarLL);
			LinearLayout UVLL = (LinearLayout) findViewById(R.id.UVLL);
			ImageView CondImage = (ImageView) findViewById(R.id.CondImage);
			ImageView WidgetWidget = (ImageView) findViewById(R.id.WidgetWidget);
			// A non-numeric icon code becomes "0". Code "10" at night becomes "11", which is the
			// index used later in the "wwo" table.
			widgetIcon = WeatherIcon;
			if (isNumeric(widgetIcon)) {
				if ((widgetIcon.equals("10")) && (DayNight.equals("Night"))) {
					widgetIcon = "11";
				}
			} else {
				widgetIcon = "0";
			}

			// Failures in the first panel are logged, and the remaining panels are still drawn.
			try {
				HeatColourV1.setVisibility(View.VISIBLE);
				TextSwitch(R.id.BarTrendV1, BarometerTrend);
				BarSwitch(R.id.barometerV1, DisplayedBarUOM, Barometer);
				TextSwitch(R.id.HeatColourV1, HCW);
				TempSwitch(R.id.NowTempV1, DisplayedTempUOM, Temperature);
				TextSwitch(R.id.FeelLabelV1, getString(R.string.feel));
				TextSwitch(R.id.GustLabelV1, getString(R.string.gust));
				TextSwitch(R.id.cloudLabelV1, getString(R.string.cloudbase));
				TempSwitch(R.id.FeelTempV1, DisplayedTempUOM, FeelTemp);
				WindSwitch(R.id.windSpdV1, DisplayedWindUOM, WindAverage);
				TextSwitch(R.id.WindDirV1, WindDirection);
				WindSwitch(R.id.gustSpdV1, DisplayedWindUOM, WindGust);
				// The condition text is what comes before the first ';' and then before the first
				// '-', trimmed. "Partly Cloudy - dry; x" gives "Partly Cloudy", which
				// transConditions then localises.
				String condit = WeatherReport;
				String[] Semi = condit.split("[;]");
				String[] Moon = Semi[0].split("[-]");
				String condition = Moon[0].trim();
				TextSwitch(R.id.condV4, transConditions(condition));
				CloudSwitch(R.id.cloudBaseV1, DisplayedCloudUOM, CloudHeight);
			} catch (Exception ex) {
				Log.w(TAG, "Update V1 exception");
			}
			TextSwitch(R.id.PhaseV6, MoonPhase + "%");
			TextSwitch(R.id.MRTimeV6, MoonRise);
			TextSwitch(R.id.MSTimeV6, MoonSet);
			TextSwitch(R.id.SRTimeV6, SunRise);
			TextSwitch(R.id.SSTimeV6, SunSet);
			TextSwitch(R.id.PhaseNameV6, MoonSwitch(MoonPhaseName));

			// The solar row is hidden for "-", "0.0", "0" or an empty value. An empty percentage
			// shows nothing after the watts.
			if ((!(SolarW.equals("-"))) && (!(SolarW.equals("0.0")))
					&& (!(SolarW.equals("0"))) && (!(SolarW.equals("")))) {
				SolarLL.setVisibility(View.VISIBLE);
				TextSwitch(R.id.SolarV4, SolarW + " w/m\u00b2");
				if (SolarPct.equals("")) {
					TextSwitch(R.id.SolarPctV4, "");
				} else {
					TextSwitch(R.id.SolarPctV4, SolarPct + "%");
				}
			} else {
				SolarLL.setVisibility(View.GONE);
			}

			// The UV row is hidden for "-", for values up to "0.2" written as text, and for an
			// empty value.
			if ((UV.equals("-")) || (UV.equals("0.0")) || (UV.equals("0.1"))
					|| (UV.equals("0.2")) || (UV.equals(""))) {
				UVLL.setVisibility(View.GONE);
			} else {
				UVLL.setVisibility(View.VISIBLE);
				TextSwitch(R.id.UVV4, UV);
			}

			// Today is formatted and parsed again, which drops the time of day. On the full-moon
			// date itself, "after" is false, so ThisFullMoon is still shown; from the next day on,
			// NextFullMoon appears. An unparsable date falls back to ThisFullMoon.
			String pattern = "dd MMMM yyyy";
			SimpleDateFormat sf = new SimpleDateFormat(pattern, Locale.ENGLISH);
			Date date = new Date();
			String datetime = sf.format(date);
			String ForecastFullMoon = ThisFullMoon;
			Date ForecastFullMoonDate;
			try {
				ForecastFullMoonDate = sf.parse(ForecastFullMoon);

				if (sf.parse(datetime).after(ForecastFullMoonDate)) {
					TextSwitch(R.id.FullMoonV6, NextFullMoon);
				} else {
					TextSwitch(R.id.FullMoonV6, ThisFullMoon);
				}
			} catch (Exception ex) {
				if (debug) {
					Log.w("Main Activity Line: 1880",
							"Unable to analyse dates. Using " + ThisFullMoon);
				}
				TextSwitch(R.id.FullMoonV6, ThisFullMoon);
			}

			if (ThisFullMoon.equals("")) {
				LinearLayout moon = (LinearLayout) findViewById(R.id.MoonLabel);
				moon.setVisibility(View.GONE);
			} else {
				LinearLayout moon = (LinearLayout) findViewById(R.id.MoonLabel);
				moon.setVisibility(View.VISIBLE);
			}

			BarSwitch(R.id.PressureNowV5, DisplayedBarUOM, Barometer);
			// The three-hour change uses DeltaBarSwitch, which converts without an offset, rounds
			// inches to two decimals, and appends its own suffix.
			DeltaBarSwitch(R.id.Bar3V5, DisplayedBarUOM, Barometer3);
			TextSwitch(R.id.BarTrend, BarometerTrend);
			CloudSwitch(R.id.CBaseV5, DisplayedCloudUOM, CloudHeight);
			TempSwitch(R.id.DPointV5, DisplayedTempUOM, DewPoint);
			TextSwitch(R.id.HumidityV5, Humidity + "%");
			// An empty 24-hour humidity change blanks both its label and its value.
			if (HumidityChange.equals("")) {
				TextSwitch(R.id.HumChangeLabelV5, "");
				TextSwitch(R.id.HumChangeV5, "");
			} else {
				TextSwitch(R.id.HumChangeLabelV5, getString(R.string.ago24));
				TextSwitch(R.id.HumChangeV5, HumidityChange + "%");
			}

			String condit = WeatherReport;
			String[] Semi = condit.split("[;]");
			String[] Moon = Semi[0].split("[-]");
			String condition = Moon[0].trim();
			TextSwitch(R.id.condV4, transConditions(condition));

			if (tab == false){
				CondImage.setAdjustViewBounds(true);
				CondImage.setPadding(0, 0, 0, 0);
			}
			RainSwitch(R.id.MonthRainV3, DisplayedRainUOM, RainMonth);
			// The unit passed here ends in "/hr", which RainRateSwitch does not match. Its
			// fallback therefore shows the rate in the source unit RainUOM, followed by "/hr".
			RainRateSwitch(R.id.RainRateV3, DisplayedRainUOM + "/hr", RainRate);
			RainSwitch(R.id.DayRainV3, DisplayedRainUOM, RainDay);
			RainSwitch(R.id.YearRainV3, DisplayedRainUOM, RainYear);
			RainSwitch(R.id.YesterdayRainV3, DisplayedRainUOM, RainYesterday);
			// Without a yearly count of rain days, the month and year rows are stacked vertically,
			// centred, and enlarged to 32.
			if (RainDaysYear.equals("")) {
				LinearLayout MnRain = (LinearLayout) findViewById(R.id.MnthRain);
				TextView MonthLabelV3 = (TextView) findViewById(R.id.MonthLabelV3);
				TextView MonthRainV3 = (TextView) findViewById(R.id.MonthRainV3);
				LinearLayout YrRainLL = (LinearLayout) findViewById(R.id.YrRain);
				TextView yearLabelV3 = (TextView) findViewById(R.id.YearLabelV3);
				TextView YearRainV3 = (TextView) findViewById(R.id.YearRainV3);
				MnRain.setOrientation(LinearLayout.VERTICAL);
				YrRainLL.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params2.gravity = Gravity.CENTER_HORIZONTAL;
				MnRain.setLayoutParams(params2);
				MonthRainV3.setLayoutParams(params2);
				MonthLabelV3.setLayoutParams(params2);
				MonthRainV3.setTextSize(32);
				YrRainLL.setLayoutParams(params2);
				MonthRainV3.setLayoutParams(params2);
				YearRainV3.setLayoutParams(params2);
				YearRainV3.setTextSize(32);
				TextSwitch(R.id.DaysLabelV3, "");
				TextSwitch(R.id.RainDaysV3, RainDaysYear);
			} else {
				TextSwitch(R.id.DaysLabelV3, getString(R.string.rainDays));
				TextSwitch(R.id.RainDaysV3, RainDaysYear);
			}
			TextSwitch(R.id.RainDaysV3, RainDaysYear);
			if (RainWeek.equals("")) {
				TextSwitch(R.id.WeekLabelV3, "");
				TextSwitch(R.id.WeekRainV3, "");
			} else {
				TextSwitch(R.id.WeekLabelV3, getString(R.string.lastWeek));
				RainSwitch(R.id.WeekRainV3, DisplayedRainUOM, RainWeek);
			}
			RainSwitch(R.id.YearRainV3, DisplayedRainUOM, RainYear);
			// The rain-rate row shows only when the rate is not "0" or "0.0".
			if ((RainRate.equals("0")) || (RainRate.equals("0.0"))) {
				RainRateLL.setVisibility(View.GONE);
			} else {
				RainRateLL.setVisibility(View.VISIBLE);
			}
			TempSwitch(R.id.NowTempV4, DisplayedTempUOM, Temperature);

			// An empty temperature change hides its row; otherwise the change is converted as a
			// delta with no 32-degree offset.
			if (TempChange.equals("")) {
				tempChangeLL.setVisibility(View.GONE);
			} else {
				tempChangeLL.setVisibility(View.VISIBLE);
				TempDeltaSwitch(R.id.TempChangeV4, DisplayedTempUOM, TempChange);
			}

			if (FeelTemp.equals("")) {
				TextSwitch(R.id.FeelsLikeV4, "");
				TextSwitch(R.id.FeelLabelV4, "");
			} else {
				TempSwitch(R.id.FeelsLikeV4, DisplayedTempUOM, FeelTemp);
				TextSwitch(R.id.FeelLabelV4, getString(R.string.feel));
			}
			
			// The "at" labels of the high and low temperatures are hidden when their times are
			// empty.
			if (MaxTempTime.equals("")){
				HiAtV4.setVisibility(View.GONE);
			} else {
				HiAtV4.setVisibility(View.VISIBLE);
			}
			if (MinTempTime.equals("")){
				LowAtV4.setVisibility(View.GONE);
			} else {
				LowAtV4.setVisibility(View.VISIBLE);
			}
			
			TextSwitch(R.id.HiTempTimeV4,MaxTempTime);
			TextSwitch(R.id.LowTempTimeV4,MinTempTime);
			TempSwitch(R.id.HiTempV4, DisplayedTempUOM, MaxTemp);
			TempSwitch(R.id.LowTempV4, DisplayedTempUOM, MinTemp);
			TextSwitch(R.id.HeatWordV4, HCW);
			WindSwitch(R.id.WindNowV2, DisplayedWindUOM, WindGust);
			WindSwitch(R.id.MaxWindV2, DisplayedWindUOM, MaxGust);
			WindSwitch(R.id.AvWindSpdV2, DisplayedWindUOM, WindAverage);
			TextSwitch(R.id.MaxTimeV2, MaxGustTime);
			TextSwitch(R.id.WindDirV2, WindDirection);
			// The wind-rose image follows the direction text; windRose falls back to its last
			// entry for anything it does not name.
			WidgetWidget.setImageResource(windRose(WindDirection));
			if (Beaufort.equals("")) {
				TextSwitch(R.id.BeaufortV2, "");
			} else {
				TextSwitch(R.id.BeaufortV2, "'" + Beaufort + "'");
			}

			// The 30-minute wind row is hidden for "-", "0", "" or a single space.
			if ((Wind30.equals("-")) || (Wind30.equals("0"))
					|| (Wind30.equals("")) || (Wind30.equals(" "))) {
				WindsAgo.setVisibility(View.GONE);
			} else {
				WindsAgo.setVisibility(View.VISIBLE);
				WindSwitch(R.id.Wind30V2, DisplayedWindUOM, Wind30);
			}
			
	
			if (WeatherSource.equals("wwo") || WeatherSource.equals("WWOS") || WeatherSource.equals("wwo_cl")) {
				Title = WeatherData.getTitle();
				setTitle(Title);
				if (tab == false){
					// For these sources the icon code indexes WWOimageIDs directly, and the first
					// row is refilled with humidity and day rain.
					CondImage.setImageResource(WWOimageIDs[Integer.parseInt(widgetIcon)]);
					try {
						TextSwitch(R.id.FeelLabelV1,getString(R.string.humidity));
						TextSwitch(R.id.FeelTempV1, Humidity + "%");
						TextSwitch(R.id.GustLabelV1, "");
						TextSwitch(R.id.cloudLabelV1,getString(R.string.rain));
						RainSwitch(R.id.cloudBaseV1, DisplayedRainUOM, RainDay);
						HeatColourV1.setVisibility(View.GONE);
						BarSwitch(R.id.barometerV1, DisplayedBarUOM, Barometer);
						CondImage.setImageResource(WWOimageIDs[Integer.parseInt(widgetIcon)]);
	
						TempSwitch(R.id.NowTempV1, DisplayedTempUOM, Temperature);
						WindSwitch(R.id.windSpdV1, DisplayedWindUOM, WindAverage);
						TextSwitch(R.id.WindDirV1, WindDirection);
					} catch (Exception ex) {Log.w(TAG,"wwo - tab false exception");}
				} else {
					// On tablets these sources hide every row below, so only the basic values
					// written next stay visible.
					Log.w(TAG,"wwo - tab true");
					ConditionsLL.setVisibility(View.GONE);
					feelLL.setVisibility(View.GONE);
					tempsLL.setVisibility(View.GONE);
					WindDirLL.setVisibility(View.GONE);
					BeaufortLL.setVisibility(View.GONE);
					AvWindLabelV2.setVisibility(View.GONE);
					WindsAgo.setVisibility(View.GONE);
					WindLeftV2.setVisibility(View.GONE);
					RainRateLL.setVisibility(View.GONE);
					tempChangeLL.setVisibility(View.GONE);
					YesterdayLL.setVisibility(View.GONE);
					RainConditionsLL.setVisibility(View.GONE);
					YesterdayRainLL.setVisibility(View.GONE);
					WkRain.setVisibility(View.GONE);
					MnthRain.setVisibility(View.GONE);
					RainDaysLL.setVisibility(View.GONE);
					YrRain.setVisibility(View.GONE);
					HumChLabel.setVisibility(View.GONE);
					BarTrendLL.setVisibility(View.GONE);
					Bar3LL.setVisibility(View.GONE);
					dpLabelLL.setVisibility(View.GONE);
					DPointLL.setVisibility(View.GONE);
					CbPanel.setVisibility(View.GONE);
					View6_Almanac.setVisibility(View.GONE);
					SolarLL.setVisibility(View.GONE);
					UVLL.setVisibility(View.GONE);
					// Panel 5 Pressure
					BarSwitch(R.id.PressureNowV5, DisplayedBarUOM, Barometer);
					TextSwitch(R.id.HumidityV5, Humidity + "%");
					try {CondImage.setImageResource(WWOimageIDs[Integer.parseInt(widgetIcon)]);} catch (Exception ex) {}
					// Panel 3 Rain
					RainSwitch(R.id.DayRainV3, DisplayedRainUOM, RainDay);
					// Panel 4 Temperature
					TempSwitch(R.id.NowTempV4, DisplayedTempUOM, Temperature);
					TextSwitch(R.id.HeatWordV4, HCW);
					// Panel 2 wind
					WindSwitch(R.id.AvWindSpdV2, DisplayedWindUOM, WindAverage);
					TextSwitch(R.id.WindNowV2, WindDirection);
				}

			} else if (WeatherSource.equals("cr")) {
				Title = WeatherData.getTitle();
				viewFlipper.getChildCount();
				setTitle(Title);
				if(tab==false){
					// "cr" and "cu" share CUimageIDs, adding 30 at night. Here a bad code is
					// swallowed and the icon is left as it was.
					if (DayNight.equals("Night")) {
						try{
							CondImage.setImageResource(CUimageIDs[(Integer.parseInt(widgetIcon)) + 30]);
						} catch (Exception ex){}
					} else {
						try {CondImage.setImageResource(CUimageIDs[Integer.parseInt(widgetIcon)]);} catch (Exception ex){}
					}		
				} else {
					// On tablets, sources other than "wwo" make every detail row visible again,
					// undoing the hiding done for the "wwo" sources.
					ConditionsLL.setVisibility(View.VISIBLE);
					feelLL.setVisibility(View.VISIBLE);
					tempsLL.setVisibility(View.VISIBLE);
					WindDirLL.setVisibility(View.VISIBLE);
					BeaufortLL.setVisibility(View.VISIBLE);
					AvWindLabelV2.setVisibility(View.VISIBLE);
					WindsAgo.setVisibility(View.VISIBLE);
					WindLeftV2.setVisibility(View.VISIBLE);
					RainRateLL.setVisibility(View.VISIBLE);
					tempChangeLL.setVisibility(View.VISIBLE);
					YesterdayLL.setVisibility(View.VISIBLE);
					RainConditionsLL.setVisibility(View.VISIBLE);
					YesterdayRainLL.setVisibility(View.VISIBLE);
					WkRain.setVisibility(View.VISIBLE);
					MnthRain.setVisibility(View.VISIBLE);
					RainDaysLL.setVisibility(View.VISIBLE);
					YrRain.setVisibility(View.VISIBLE);
					HumChLabel.setVisibility(View.VISIBLE);
					BarTrendLL.setVisibility(View.VISIBLE);
					Bar3LL.setVisibility(View.VISIBLE);
					dpLabelLL.setVisibility(View.VISIBLE);
					DPointLL.setVisibility(View.VISIBLE);
					CbPanel.setVisibility(View.VISIBLE);
					View6_Almanac.setVisibility(View.VISIBLE);
					SolarLL.setVisibility(View.VISIBLE);
					UVLL.setVisibility(View.VISIBLE);
				}
			} else if (WeatherSource.equals("cu")) {
				Title = WeatherData.getTitle();
				setTitle(Title);
				if (tab == false){
					// Same lookup as "cr", but without a catch, so a bad code ends updateViews at
					// this point.
					if (DayNight.equals("Night")) {
						CondImage.setImageResource(CUimageIDs[(Integer.parseInt(widgetIcon)) + 30]);
					} else {
						CondImage.setImageResource(CUimageIDs[Integer.parseInt(widgetIcon)]);
					}
				} else {
					ConditionsLL.setVisibility(View.VISIBLE);
					feelLL.setVisibility(View.VISIBLE);
					tempsLL.setVisibility(View.VISIBLE);
					WindDirLL.setVisibility(View.VISIBLE);
					BeaufortLL.setVisibility(View.VISIBLE);
					AvWindLabelV2.setVisibility(View.VISIBLE);
					WindsAgo.setVisibility(View.VISIBLE);
					WindLeftV2.setVisibility(View.VISIBLE);
					RainRateLL.setVisibility(View.VISIBLE);
					tempChangeLL.setVisibility(View.VISIBLE);
					YesterdayLL.setVisibility(View.VISIBLE);
					RainConditionsLL.setVisibility(View.VISIBLE);
					YesterdayRainLL.setVisibility(View.VISIBLE);
					WkRain.setVisibility(View.VISIBLE);
					MnthRain.setVisibility(View.VISIBLE);
					RainDaysLL.setVisibility(View.VISIBLE);
					YrRain.setVisibility(View.VISIBLE);
					HumChLabel.setVisibility(View.VISIBLE);
					BarTrendLL.setVisibility(View.VISIBLE);
					Bar3LL.setVisibility(View.VISIBLE);
					dpLabelLL.setVisibility(View.VISIBLE);
					DPointLL.setVisibility(View.VISIBLE);
					CbPanel.setVisibility(View.VISIBLE);
					View6_Almanac.setVisibility(View.VISIBLE);
					SolarLL.setVisibility(View.VISIBLE);
					UVLL.setVisibility(View.VISIBLE);
				}
			} else if (WeatherSource.equals("raw")) {
				Title = WeatherData.getTitle();
				setTitle(Title);
				if (tab == false){
					if (DayNight.equals("Night")) {
						// "raw" uses the same imageIDs entry by day and by night.
						CondImage.setImageResource(imageIDs[Integer.parseInt(widgetIcon)]);
					} else {
						CondImage.setImageResource(imageIDs[Integer.parseInt(widgetIcon)]);
					}
				} else {
					ConditionsLL.setVisibility(View.VISIBLE);
					feelLL.setVisibility(View.VISIBLE);
					tempsLL.setVisibility(View.VISIBLE);
					WindDirLL.setVisibility(View.VISIBLE);
					BeaufortLL.setVisibility(View.VISIBLE);
					AvWindLabelV2.setVisibility(View.VISIBLE);
					WindsAgo.setVisibility(View.VISIBLE);
					WindLeftV2.setVisibility(View.VISIBLE);
					RainRateLL.setVisibility(View.VISIBLE);
					tempChangeLL.setVisibility(View.VISIBLE);
					YesterdayLL.setVisibility(View.VISIBLE);
					RainConditionsLL.setVisibility(View.VISIBLE);
					YesterdayRainLL.setVisibility(View.VISIBLE);
					WkRain.setVisibility(View.VISIBLE);
					MnthRain.setVisibility(View.VISIBLE);
					RainDaysLL.setVisibility(View.VISIBLE);
					YrRain.setVisibility(View.VISIBLE);
					HumChLabel.setVisibility(View.VISIBLE);
					BarTrendLL.setVisibility(View.VISIBLE);
					Bar3LL.setVisibility(View.VISIBLE);
					dpLabelLL.setVisibility(View.VISIBLE);
					DPointLL.setVisibility(View.VISIBLE);
					CbPanel.setVisibility(View.VISIBLE);
					View6_Almanac.setVisibility(View.VISIBLE);
					SolarLL.setVisibility(View.VISIBLE);
					UVLL.setVisibility(View.VISIBLE);
				}
			} else if (WeatherSource.equals("wv")) {
				if (tab == false){
					Title = WeatherData.getTitle();
					setTitle(Title);
					CondImage.setImageResource(imageIDs[Integer.parseInt(widgetIcon)]);
				} else {
					ConditionsLL.setVisibility(View.VISIBLE);
					feelLL.setVisibility(View.VISIBLE);
					tempsLL.setVisibility(View.VISIBLE);
					WindDirLL.setVisibility(View.VISIBLE);
					BeaufortLL.setVisibility(View.VISIBLE);
					AvWindLabelV2.setVisibility(View.VISIBLE);
					WindsAgo.setVisibility(View.VISIBLE);
					WindLeftV2.setVisibility(View.VISIBLE);
					RainRateLL.setVisibility(View.VISIBLE);
					tempChangeLL.setVisibility(View.VISIBLE);
					YesterdayLL.setVisibility(View.VISIBLE);
					YesterdayRainLL.setVisibility(View.VISIBLE);
					RainConditionsLL.setVisibility(View.VISIBLE);
					WkRain.setVisibility(View.VISIBLE);
					MnthRain.setVisibility(View.VISIBLE);
					RainDaysLL.setVisibility(View.VISIBLE);
					YrRain.setVisibility(View.VISIBLE);
					HumChLabel.setVisibility(View.VISIBLE);
					BarTrendLL.setVisibility(View.VISIBLE);
					Bar3LL.setVisibility(View.VISIBLE);
					dpLabelLL.setVisibility(View.VISIBLE);
					DPointLL.setVisibility(View.VISIBLE);
					CbPanel.setVisibility(View.VISIBLE);
					View6_Almanac.setVisibility(View.VISIBLE);
					SolarLL.setVisibility(View.VISIBLE);
					UVLL.setVisibility(View.VISIBLE);
				}
			}	  
		}
	}

	/**
	 * Fills the forecast strip from CurrentForecast, converting temperatures, wind and rain to the
	 * preference units. Any failure, or a day count of zero or less, hides the strip and stores
	 * the forecast as not valid, so later calls show the spacers instead.
	 */
	protected void displayForecast(String Temper, String Wind, String Precip) {
		CurrentForecast Forecast = new CurrentForecast(getApplicationContext());
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		ValidForecast = Forecast.getValidForecast();
		if (debug) {
			Log.w(TAG, "Display Forecast - ValidForecast: " + ValidForecast);
		}
		LinearLayout forecastScroller = (LinearLayout) findViewById(R.id.ForecastScrollerHolder);
		LinearLayout SpacerTop = (LinearLayout) findViewById(R.id.spacerTop);
		LinearLayout SpacerBottom = (LinearLayout) findViewById(R.id.spacerBottom);
		// With no valid forecast, the two spacers take the strip's place.
		if (ValidForecast.equals("false")) {
			if (debug) {
				Log.w(TAG, "Forecast Not Valid");
			}
			SpacerTop.setVisibility(View.VISIBLE);
			SpacerBottom.setVisibility(View.VISIBLE);
			forecastScroller.setVisibility(View.GONE);
		} else {
			try {
				int days;
				SpacerTop.setVisibility(View.GONE);
				SpacerBottom.setVisibility(View.GONE);
				forecastScroller.setVisibility(View.VISIBLE);
				// Day rows run from 1 to days-1. With days = 5, rows 1 to 4 are filled, and rows 5
				// to 16 are hidden by the loop below.
				if (Integer.parseInt(Forecast.getForecastDays()) > 0) {
					TextSwitch(R.id.ForecastUpdateTime,Forecast.getForecastUpdate());
					Forecast.getForecastUpdate().trim();
					days = Integer.parseInt(Forecast.getForecastDays());
					// Drawing the forecast clears the new-forecast flag in preferences.
					appPrefs.saveNewFcstAv("false");
					if (days < 17) {
						for (int rd = days; rd < 17; rd++) {
							String rv = "LayoutDay"+ Integer.toString(rd);
							int resID = getResources().getIdentifier(rv,"id", "co.uk.mivara");
							final LinearLayout LL = (LinearLayout) findViewById(resID);
							LL.setVisibility(View.GONE);
						}
					} else {
						// Counts of 17 or more are capped, so at most rows 1 to 16 are used.
						days = 17;
					}
					for (int rd = 1; rd < days; rd++) {
						String rv = "LayoutDay" + Integer.toString(rd);
						int resID = getResources().getIdentifier(rv, "id",
								"co.uk.mivara");
						LinearLayout LL = (LinearLayout) findViewById(resID);
						LL.setVisibility(View.VISIBLE);
					}
					String DispTempUOM = appPrefs.getDisplayedTempUOM();
					String DispWindUOM = appPrefs.getDisplayedWindUOM();
					String DispRainUOM = appPrefs.getDisplayedRainUOM();
					String ForecastSource = Forecast.getForecastSource();
					String FTempUOM = Forecast.getForecastTempUOM();
					String FWindUOM = Forecast.getForecastWindUOM();
					String FRainUOM = Forecast.getForecastRainUOM();
					
					for (int idx = 1; idx < days; idx++) {
						String tv1 = "Day" + Integer.toString(idx);
						// Discover ID by resource name
						int resID = getResources().getIdentifier(tv1, "id",
								"co.uk.mivara");
						try {
							TextSwitch(resID, Forecast.getForecastDay(idx));
						} catch (Exception e) {
							e.printStackTrace();
						}

						String tv2 = "ForecastImage" + Integer.toString(idx);
						int resID2 = getResources().getIdentifier(tv2, "id",
								"co.uk.mivara");
						ImageView image = (ImageView) findViewById(resID2);
						// A day with no icon name borrows the icon of entry 0.
						if (Forecast.getForecastIcon(idx).equals("")) {
							int Icon = getResources().getIdentifier(Forecast.getForecastIcon(0),"drawable",
									"co.uk.mivara");
							image.setImageResource(Icon);
						} else {
							int Icon = getResources().getIdentifier(Forecast.getForecastIcon(idx),"drawable",
									"co.uk.mivara");
							image.setImageResource(Icon);
						}
						// The loop index is copied to a final local so each image's listener opens
						// the dialog for its own day.
						final int Index = idx;
						image.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								showForecastDialog(Index);
							}
						});

						String tv3 = "ForecastConditions"+ Integer.toString(idx);
						int resID3 = getResources().getIdentifier(tv3, "id","co.uk.mivara");
						TextSwitch(resID3, Forecast.getForecastConditions(idx));

						String tv4 = "ForecastTemperature"+ Integer.toString(idx);
						int resID4 = getResources().getIdentifier(tv4, "id","co.uk.mivara");
						String FragMaxTemp;
						String FragMinTemp;
						// Only C/F mismatches are converted. toC and toF append a degree sign,
						// while an unconverted value has none.
						if ((FTempUOM.equals("F")) && (DispTempUOM.equals("C"))) {
							FragMaxTemp = toC(Forecast.getForecastMaxTemp(idx));
							FragMinTemp = toC(Forecast.getForecastMinTemp(idx));
						} else if ((FTempUOM.equals("C"))
								&& (DispTempUOM.equals("F"))) {
							FragMaxTemp = toF(Forecast.getForecastMaxTemp(idx));
							FragMinTemp = toF(Forecast.getForecastMinTemp(idx));
						} else {
							FragMaxTemp = Forecast.getForecastMaxTemp(idx);
							FragMinTemp = Forecast.getForecastMinTemp(idx);
						}
						// The strip shows only the maximum; the minimum appears in the saved
						// description for the "wwo" sources.
						TextSwitch(resID4, FragMaxTemp+ DispTempUOM);

						String tv5 = "ForecastWindDir" + Integer.toString(idx);
						int resID5 = getResources().getIdentifier(tv5, "id",
								"co.uk.mivara");
						TextSwitch(resID5,transWind(Forecast.getForecastWindDir(idx)));

						String tv6 = "ForecastWindSpeed"+ Integer.toString(idx);
						int resID6 = getResources().getIdentifier(tv6, "id","co.uk.mivara");
						String FragWindSpeed;
						// Pairs not listed show the forecast value unchanged.
						if ((FWindUOM.equals("mph")) && (DispWindUOM.equals("kts"))) {
							FragWindSpeed = MPHtoKTS(Forecast.getForecastWind(idx));
						} else if ((FWindUOM.equals("mph")) && (DispWindUOM.equals("m/s"))) {
							FragWindSpeed = MPHtoMPS(Forecast.getForecastWind(idx));
						} else if ((FWindUOM.equals("mph")) && (DispWindUOM.equals("kmh"))) {
							FragWindSpeed = MPHtoKPH(Forecast.getForecastWind(idx));
						} else if ((FWindUOM.equals("kts")) && (DispWindUOM.equals("mph"))) {
							FragWindSpeed = KTStoMPH(Forecast.getForecastWind(idx));
						} else if ((FWindUOM.equals("kts")) && (DispWindUOM.equals("m/s"))) {
							FragWindSpeed = KTStoMPS(Forecast.getForecastWind(idx));
						} else if ((FWindUOM.equals("kts")) && (DispWindUOM.equals("kmh"))) {
							FragWindSpeed = KTStoKPH(Forecast.getForecastWind(idx));
						} else if ((FWindUOM.equals("m/s")) && (DispWindUOM.equals("mph"))) {
							FragWindSpeed = MPStoMPH(Forecast.getForecastWind(idx));
						} else if ((FWindUOM.equals("m/s")) && (DispWindUOM.equals("kts"))) {
							FragWindSpeed = MPStoKTS(Forecast.getForecastWind(idx));
						} else if ((FWindUOM.equals("m/s")) && (DispWindUOM.equals("kmh"))) {
							FragWindSpeed = MPStoKPH(Forecast.getForecastWind(idx));
						} else if ((FWindUOM.equals("kmh")) && (DispWindUOM.equals("mph"))) {
							FragWindSpeed = KPHtoMPH(Forecast.getForecastWind(idx));
						} else if ((FWindUOM.equals("kmh")) && (DispWindUOM.equals("kts"))) {
							FragWindSpeed = KPHtoKTS(Forecast.getForecastWind(idx));
						} else if ((FWindUOM.equals("kmh")) && (DispWindUOM.equals("m/s"))) {
							FragWindSpeed = KPHtoMPS(Forecast.getForecastWind(idx));
						} else {
							FragWindSpeed = Forecast.getForecastWind(idx);
						}

						// The text "calm" passes every converter untouched, because each pair
						// above returns the raw value for it, so it is shown localised.
						if (FragWindSpeed.equals("calm")) {
							TextSwitch(resID6, getString(R.string.calm));
						} else {
							TextSwitch(resID6, FragWindSpeed + " " + DispWindUOM);
						}
						String tv7 = "ForecastPrecipitation"+ Integer.toString(idx);
						int resID7 = getResources().getIdentifier(tv7, "id","co.uk.mivara");

						String FragPrecip = toDisplayedRain(FRainUOM, DispRainUOM, Forecast.getForecastPrecip(idx));
						// The raw forecast value decides: "0" or an empty value shows nothing,
						// even after conversion. A converted amount already ends with its unit.
						if ((Forecast.getForecastPrecip(idx).equals("0")) || (Forecast.getForecastPrecip(idx).equals(""))) {
							FragPrecip = "";
							TextSwitch(resID7, FragPrecip);
						} else if (FragPrecip.equals(Forecast.getForecastPrecip(idx))) {
							TextSwitch(resID7, FragPrecip + " "+ DispRainUOM);
						} else {
							TextSwitch(resID7, FragPrecip);
						}

						// For these sources a multi-line description is built and saved per day;
						// showForecastDialog reads it back as the dialog's text.
						if ((ForecastSource.equals("wwo")
								|| ForecastSource.equals("WWOS") || ForecastSource
									.equals("wwo_cl"))) {
							String ForecastDetails = Forecast
									.getForecastConditions(idx)
									+ System.getProperty("line.separator")
									+ getString(R.string.max) + " "
									+ FragMaxTemp + DispTempUOM 
									+ " / " + getString(R.string.min)
									+ " " + FragMinTemp + DispTempUOM
									+ System.getProperty("line.separator")
									+ getString(R.string.wind) + " - "
									+ transWind(Forecast.getForecastWindDir(idx))
									+ " " + FragWindSpeed + DispWindUOM;

							// The rain line is added only for a non-zero amount; otherwise the
							// description ends with a blank line.
							if ((!FragPrecip.equals("0.0"))
									&& (!FragPrecip.equals("0"))
									&& (!FragPrecip.equals(""))) {
								ForecastDetails = ForecastDetails
										+ System.getProperty("line.separator")
										+ getString(R.string.rain) + " "
										+ FragPrecip;
							} else {
								ForecastDetails = ForecastDetails
										+ System.getProperty("line.separator")
										+ " ";
							}

							Forecast.saveForecastDesc(idx, ForecastDetails);
						}

					}

				} else {
					if (debug) {
						Log.w(TAG, "Valid Forecast Now Set to False");
					}
					// A day count of zero or less is treated like an invalid forecast.
					nullForecast();// No Forecast
					Forecast.saveValidForecast("false");
				}
			} catch (Exception e) {
				if (debug) {
					Log.w(TAG, "Exception - Valid Forecast Now Set to False");
					e.printStackTrace();
				}
				nullForecast();
				Forecast.saveValidForecast("false");
			}

		}
	}

	/**
	 * Hides only the forecast strip and leaves the spacers as they are.
	 */
	protected void nullForecast() {
		if (debug) {
			Log.w(TAG, "nullForecast");
		}
		LinearLayout forecastScroller = (LinearLayout) findViewById(R.id.ForecastScrollerHolder);
		forecastScroller.setVisibility(View.GONE);
	}

	/**
	 * Blanks the screen for missing data: no forecast, no panels, a "no data" title and the
	 * "skynon" background.
	 */
	protected void nullWeather() {
		if (debug) {
			Log.w(TAG, "nullWeather");
		}
		nullForecast();
		LinearLayout MainLayout = (LinearLayout) findViewById(R.id.SubLayout);
		Log.v("Main", "nullWeather making view gone");
		MainLayout.setVisibility(View.GONE);
		Title = getString(R.string.noData);
		setTitle(Title);
		RelativeLayout LayoutMain = (RelativeLayout) findViewById(R.id.layout_main);
		LayoutMain.setBackgroundResource(getResources().getIdentifier("skynon", "drawable", "co.uk.mivara"));
	}
   
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The custom-screen entry is hidden and disabled when the preference is "false", and
		// re-enabled otherwise, each time the menu is prepared.
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		Custom = appPrefs.getCustom();
		MenuItem item = menu.findItem(R.id.menu_custom);
		if (Custom.equals("false")) {
			item.setEnabled(false).setVisible(false);
		} else {
			item.setEnabled(true).setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A refresh starts the service with msg "refresh" and shows the spinner. The
			// DATA_DOWNLOADED_ACTION broadcast that follows dismisses it.
			Intent intent = new Intent(getBaseContext(), WeatherViewService.class);
			intent.putExtra("msg", "refresh");
			startService(intent);
			ProgressDialog(getString(R.string.weatherup));
			return true;
		case R.id.menu_options:
			Intent prefsIntent = new Intent();
			prefsIntent.setClassName("co.uk.mivara","co.uk.mivara.Activity_Prefs");
			prefsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(prefsIntent);
			return true;
		case R.id.menu_select:
			Intent siteSelectIntent = new Intent();
			siteSelectIntent.setClassName("co.uk.mivara",
					"co.uk.mivara.Activity_SiteSelect");
			siteSelectIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(siteSelectIntent);
			return true;
		case R.id.menu_custom:
			Intent customIntent = new Intent();
			customIntent.setClassName("co.uk.mivara",
					"co.uk.mivara.Activity_CustomScreen");
			customIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(customIntent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch the activity does not consume goes to the fling detector.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public View makeView() {
		// Creates the centred TextView that the ViewSwitcher factory interface asks for.
		TextView t = new TextView(getApplicationContext());
		t.setGravity(Gravity.CENTER);
		return t;
	}

	/**
	 * Converts density-independent pixels to pixels, rounding half up: 3 at density 1.5 gives 4.5
	 * + 0.5 = 5.
	 */
	protected int getPx(int pix) {
		Resources r = getBaseContext().getResources();
		return (int) (pix * r.getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Each known English condition is replaced by its localised string, and unknown text is
	 * returned unchanged. The checks are plain ifs, so at most one of them matches.
	 */
	protected String transConditions(String str) {
		String Translated = str;												// Translate condition strings
		if (str.equals("Sunny"))
			Translated = getString(R.string.Sunny);
		if (str.equals("Mostly Sunny"))
			Translated = getString(R.string.MostlySunny);
		if (str.equals("Partly Cloudy"))
			Translated = getString(R.string.PartlyCloudy);
		if (str.equals("Mostly Cloudy"))
			Translated = getString(R.string.MostlyCloudy);
		if (str.equals("Cloudy"))
			Translated = getString(R.string.Cloudy);
		if (str.equals("Dry"))
			Translated = getString(R.string.Dry);
		if (str.equals("Clear"))
			Translated = getString(R.string.Clear);
		if (str.equals("Mostly Clear"))
			Translated = getString(R.string.MostlyClear);
		return Translated;
	}

	/**
	 * Builds the temperature icon name from the rounded value: a "mm" prefix when it is below
	 * zero, "mp" otherwise, then the digits without the sign. So "-3.6" gives "mm4" and "12.4"
	 * gives "mp12". The notification text uses Temperature in its source unit, and only the icon
	 * uses the value passed in.
	 */
	protected void statusNotification(String status) {
		Log.i(TAG, "Status Notify");
		String tmp, wnd, tp, TempI;
		float myNum1 = Float.valueOf(checkNum(status));
		int myNum = Math.round(myNum1);
		if (StatusT.equals("true")) {
			if (myNum < 0) {
				tp = "mm";
			} else {
				tp = "mp";
			}
			TempI = tp + String.valueOf(myNum).replaceAll("[^0-9+]+", "");
			int resId = getResources().getIdentifier(TempI, "drawable",
					"co.uk.mivara");

			tmp = getString(R.string.temperature) + ": " + Temperature + "\u00B0" + TempUOM;
			wnd = getString(R.string.wind) + ": " + WindAverage + WindUOM + " " + WindDirection;

			Context context = getApplicationContext();

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					this).setSmallIcon(resId).setContentTitle(tmp)
					.setContentText(wnd);

			// Tapping the notification opens this activity.
			Intent intent = new Intent(context, Activity_Main.class);
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					intent, 0);

			builder.setContentIntent(pIntent);

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notif = builder.build();
			// Id 0 is reused, so each call replaces the previous notification.
			mNotificationManager.notify(0, notif);
		} else {
			CancelNotifications();
		}

	}

	public void CancelNotifications() {
		Log.i(TAG, "Cancel Notify");
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) getSystemService(ns);
		// Removes every notification this app has posted, not only the one with id 0.
		nMgr.cancelAll();
	}

	/**
	 * Action-bar title for a flipper page: pages 1 to 5 get their panel name followed by the
	 * update time in brackets, such as "Wind (12:30)". Page 0 and any other page get the station
	 * title.
	 */
	private String FlipTit(int pos) {
		String str;
		CurrentConditions WeatherData = new CurrentConditions(getApplicationContext());
		String upt = " (" + WeatherData.getUpdateTime() + ")";
		switch (pos) {
		case 1:
			str = getString(R.string.temperature) + upt;
			break;
		case 2:
			str = getString(R.string.wind) + upt;
			break;
		case 3:
			str = getString(R.string.rain) + upt;
			break;
		case 4:
			str = getString(R.string.barometer) + upt;
			break;
		case 5:
			str = getString(R.string.almanac) + upt;
			break;
		default:
			str = Title;
			break;
		}
		return str;
	}

	/**
	 * True when Double.parseDouble accepts the text, so "10" and "1e3" pass while "n/a" does not.
	 */
	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * Normalises number text. Everything but '-', '.' and digits is removed, and empty becomes
	 * "0". Whole values are printed without decimals. So "12.0°C" gives "12", "-3.5" gives "-3.5",
	 * and "1.2.3" fails parsing and gives "0".
	 */
	private String checkNum(String str) {
		if (str == null) {
			str = "0";
		}
		String str1 = str.replaceAll("[^-.0-9]+", "");
		try {
			if (str1.equals("")) {
				str1 = "0";
			}
			double d = Double.parseDouble(str1.trim());
			if (d == (int) d)
				str = String.format(Locale.US, "%d", (int) d);
			else
				str = String.format("%s", d);
		} catch (NumberFormatException nfe) {
			str = "0";
		}
		return str;
	}

	/**
	 * Keeps only letters and '/', so the unit can be read back from shown text: "1013.2mb" gives
	 * "mb". Text with no letters, including inch values ending in a quote, gives "0".
	 */
	protected String checkChar(String str) {
		if (str == null) {
			str = "0";
		}
		String str1 = str.replaceAll("[^/a-zA-Z]+", "");
		try {
			if (str1.equals("")) {
				str1 = "0";
			}
			str = str1;
		} catch (NumberFormatException nfe) {
			System.out.println("Could not parse " + nfe);
			str = "0";
		}
		return str;
	}

	/**
	 * Null text leaves the view unchanged. A failure in setText, such as an id with no view in
	 * this layout, is logged and ignored.
	 */
	protected void TextSwitch(int v, String txt) {
		TextView t1 = (TextView) findViewById(v);
		if (txt != null) {
			try {t1.setText(txt);} catch(Exception ex) {Log.w(TAG, "Text Switch Exception: "+txt+", "+v);}
		}
	}

	/**
	 * Formats a temperature in the requested unit, converting from TempUOM and rounding to one
	 * decimal. For example, 20 C asked as F gives 20 * 1.8 + 32 = 68, shown as "68°F", while 50 F
	 * asked as C gives "10°C". Any other pair shows the value in TempUOM.
	 */
	protected void TempSwitch(int v, String UOM, String Value) {
		if (Value.equals("")) {
			TextSwitch(v, "");
		} else {
			float val = Float.valueOf(checkNum(Value));
			float converted;
			String cnv;
			String DisplayUOM;
			String ActualUOM = TempUOM;
			if ((ActualUOM.equals("F")) && (UOM.equals("C"))) {
				converted = (float) (Math
						.round(((val - 32) * 0.5555556) * 10.0) / 10.0);
				cnv = checkNum(Float.toString(converted));
				DisplayUOM = "C";
			} else if ((ActualUOM.equals("C")) && (UOM.equals("F"))) {
				converted = (float) (Math
						.round(((val * (9.0 / 5.0)) + 32) * 10.0) / 10.0);
				cnv = checkNum(Float.toString(converted));
				DisplayUOM = "F";
			} else {
				cnv = checkNum(Float.toString(val));
				DisplayUOM = TempUOM;
			}
			String txt = cnv + "\u00B0" + DisplayUOM;
			TextSwitch(v, txt);
		}
	}

	/**
	 * Converts a temperature change by scale alone, without the 32-degree offset: a change of 2 C
	 * becomes 3.6 F. The text always comes from String.valueOf(float), so a whole value keeps
	 * ".0", as in "2.0°C".
	 */
	protected void TempDeltaSwitch(int v, String UOM, String Value) {
		if (Value.equals("")) {
			TextSwitch(v, "");
		} else {
			float val = Float.valueOf(checkNum(Value));
			float converted;
			String DisplayUOM;
			String ActualUOM = TempUOM;
			if ((ActualUOM.equals("F")) && (UOM.equals("C"))) {
				converted = Math.round((val * 0.5555556) * 10.0) / 10.0F;
				checkNum(Float.toString(converted));
				DisplayUOM = "C";
			} else if ((ActualUOM.equals("C")) && (UOM.equals("F"))) {
				converted = Math.round((val * (9.0 / 5.0)) * 10.0) / 10.0F;
				checkNum(Float.toString(converted));
				DisplayUOM = "F";
			} else {
				converted = Float.valueOf(checkNum(Value));
				DisplayUOM = TempUOM;
			}
			String cnv = String.valueOf(converted);
			String txt = cnv + "\u00B0" + DisplayUOM;
			TextSwitch(v, txt);
		}
	}

	/**
	 * Formats a wind speed in the requested unit, converting from WindUOM and rounding to one
	 * decimal, with no space before the unit. For example, 10 mph asked as kmh gives 16.09 and
	 * then "16.1kmh". A requested unit the source cannot reach falls back to WindUOM, and an
	 * unknown WindUOM leaves the text empty.
	 */
	protected void WindSwitch(int v, String UOM, String Value) {
		float val;
		float converted;
		String cnv;
		String DisplayUOM;
		String ActualUOM;
		if (Value.equals("")) {
			TextSwitch(v, "");
		} else if (Value.equals("calm")) {
			TextSwitch(v, getString(R.string.calm));
		} else {
			DisplayUOM = "";
			cnv = "";
			val = Float.valueOf(checkNum(Value));
			ActualUOM = WindUOM;
			if (ActualUOM.equals("mph")) { // mph to anyting
				if (UOM.equals("m/s")) {
					converted = (float) (Math.round((val * 0.44704) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "m/s";
				} else if (UOM.equals("kts")) {
					converted = (float) (Math.round((val * 0.8689762) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "kts";
				} else if (UOM.equals("kmh")) {
					converted = (float) (Math.round((val * 1.609344) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "kmh";
				} else {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = WindUOM;
				}
			}
			if (ActualUOM.equals("m/s")) { // m/s to anything
				if (UOM.equals("kts")) {
					converted = (float) (Math.round((val * 1.94254) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "kts";
				} else if (UOM.equals("mph")) {
					converted = (float) (Math.round((val * 2.23694) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "mph";
				} else if (UOM.equals("kmh")) {
					converted = (float) (Math.round((val * 3.6) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "kmh";
				} else {
					cnv = checkNum(Float.toString(val));
					DisplayUOM = WindUOM;
				}
			}
			if (ActualUOM.equals("kmh")) { // kmh to anything
				if (UOM.equals("kts")) {
					converted = (float) (Math.round((val * 0.540) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "kts";
				} else if (UOM.equals("mph")) {
					converted = (float) (Math.round((val * 0.622) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "mph";
				} else if (UOM.equals("m/s")) {
					converted = (float) (Math.round((val * 0.277778) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "m/s";
				} else {
					cnv = checkNum(Float.toString(val));
					DisplayUOM = WindUOM;
				}
			}
			if (ActualUOM.equals("kts")) { // kts to anything else
				if (UOM.equals("mph")) {
					converted = (float) (Math.round((val * 1.1507794) * 10.0) / 10.0);
					// The knots branch drops ".0" itself instead of calling checkNum, so 10 kts
					// asked as mph gives 11.5 and 20 kts gives "23mph".
					int chk = (int) converted;
					if ((converted - chk == 0)) {
						cnv = String.valueOf(chk);
					} else {
						cnv = Float.toString(converted);
					}
					DisplayUOM = "mph";
				} else if (UOM.equals("m/s")) {
					converted = (float) (Math.round((val * 0.514791) * 10.0) / 10.0);
					int chk = (int) converted;
					if ((converted - chk == 0)) {
						cnv = String.valueOf(chk);
					} else {
						cnv = Float.toString(converted);
					}
					DisplayUOM = "m/s";
				} else if (UOM.equals("kmh")) {
					converted = (float) (Math.round((val * 1.85325) * 10.0) / 10.0);
					int chk = (int) converted;
					if ((converted - chk == 0)) {
						cnv = String.valueOf(chk);
					} else {
						cnv = Float.toString(converted);
					}
					DisplayUOM = "kmh";
				} else {
					cnv = checkNum(Float.toString(val));
					DisplayUOM = WindUOM;
				}
			}
			String txt = cnv + DisplayUOM;
			TextSwitch(v, txt);
		}
	}

	/**
	 * Formats pressure in the requested unit from BarUOM, treating mb and hPa as equal. Inches
	 * come from dividing by 33.8637526 and rounding to one decimal: 1013.25 mb gives "29.9inHg",
	 * and 29.92 inHg asked as mb gives "1013.2mb". An unknown BarUOM leaves the text empty.
	 */
	protected void BarSwitch(int v, String UOM, String Value) {
		float val;
		float converted;
		String cnv;
		String DisplayUOM;
		String ActualUOM;
		if (Value.equals("")) {
			TextSwitch(v, "");
		} else {
			DisplayUOM = "";
			cnv = "";
			val = Float.valueOf(checkNum(Value));
			ActualUOM = BarUOM;
			if (ActualUOM.equals("mb")) {
				if (UOM.equals("inHg")) {
					converted = (float) (Math
							.round((val / 33.8637526) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "inHg";
				} else if (UOM.equals("hPa")) {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "hPa";
				} else {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = BarUOM;
				}
			}
			if (ActualUOM.equals("hPa")) {
				if (UOM.equals("inHg")) {
					converted = (float) (Math
							.round((val / 33.8637526) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "inHg";
				} else if (UOM.equals("mb")) {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "mb";
				} else {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = BarUOM;
				}
			}
			if (ActualUOM.equals("inHg")) {
				if (UOM.equals("mb")) {
					converted = (float) (Math
							.round((val * 33.8637526) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "mb";
				} else if (UOM.equals("hPa")) {
					converted = (float) (Math
							.round((val * 33.8637526) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "hPa";
				} else {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = BarUOM;
				}
			}

			String txt = cnv + DisplayUOM;
			TextSwitch(v, txt);
		}
	}

	/**
	 * Like BarSwitch, but for a pressure change, rounded to two decimals in inches: 2.5 mb gives
	 * 0.0738, shown as "0.07inHg". The bar3U string is then appended. An unknown BarUOM writes
	 * empty text.
	 */
	protected void DeltaBarSwitch(int v, String UOM, String Value) {
		float val;
		float converted;
		String cnv;
		String DisplayUOM="";
		String ActualUOM;
		if (Value.equals("")) {
			TextSwitch(v, "");
		} else {
			cnv = "";
			val = Float.valueOf(checkNum(Value));
			ActualUOM = BarUOM;
			if (ActualUOM.equals("mb")) {
				if (UOM.equals("inHg")) {
					converted = (float) (Math.round((val * 0.0295301) * 100.00) / 100.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "inHg";
				} else if (UOM.equals("hPa")) {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "hPa";
				} else {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = BarUOM;
				}
			}
			if (ActualUOM.equals("hPa")) {
				if (UOM.equals("inHg")) {
					converted = (float) (Math.round((val * 0.0295301) * 100.00) / 100.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "inHg";
				} else if (UOM.equals("mb")) {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "mb";
				} else {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = BarUOM;
				}
			}
			if (ActualUOM.equals("inHg")) {
				if (UOM.equals("mb")) {
					converted = (float) (Math.round((val * 33.8637526) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "mb";
				} else if (UOM.equals("hPa")) {
					converted = (float) (Math.round((val * 33.8637526) * 10.0) / 10.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "hPa";
				} else {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = BarUOM;
				}
			}

			String txt;
			if (cnv.equals("")) {
				txt = "";
			} else {
				txt = cnv + DisplayUOM + getString(R.string.bar3U);
			}
			TextSwitch(v, txt);
		}
	}

	/**
	 * Formats cloud height from CloudUOM, rounding converted values to whole units: 3000 ft asked
	 * as m gives "914m", and 1000 m asked as ft gives "3281ft". An unknown CloudUOM leaves the
	 * text empty.
	 */
	protected void CloudSwitch(int v, String UOM, String Value) {
		float val;
		float converted;
		String cnv;
		String DisplayUOM;
		String ActualUOM;
		if (Value.equals("")) {
			TextSwitch(v, "");
		} else {
			DisplayUOM = "";
			cnv = "";
			val = Float.valueOf(checkNum(Value));
			ActualUOM = CloudUOM;
			if (ActualUOM.equals("ft")) {
				if (UOM.equals("m")) {
					converted = (float) (Math.round((val / 3.280839895)));
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "m";
				} else if (UOM.equals("ft")) {
					converted = val;
					cnv = checkNum(Value);
					DisplayUOM = "ft";
				} else {
					converted = val;
					cnv = checkNum(Value);
					DisplayUOM = CloudUOM;
				}
			}
			if (ActualUOM.equals("m")) {
				if (UOM.equals("ft")) {
					converted = (float) (Math.round((val * 3.280839895)));
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "ft";
				} else if (UOM.equals("m")) {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "m";
				} else {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = CloudUOM;
				}
			}

			String txt = cnv + DisplayUOM;
			TextSwitch(v, txt);
		}
	}

	/**
	 * Formats a rain amount. A RainUOM of "mm" converts to inches, rounded to two decimals and
	 * shown with a quote mark, so 12.7 gives "0.5\"". Any other RainUOM is taken as inches, so 0.5
	 * asked as mm gives "12.7mm". Both "\"" and "in" request inches.
	 */
	protected void RainSwitch(int v, String UOM, String Value) {
		if (Value.equals("")) {
			TextSwitch(v, "");
		} else {
			float val = Float.valueOf(checkNum(Value));
			float converted;
			String cnv;
			String DisplayUOM;
			if (RainUOM.equals("mm")) {
				if ((UOM.equals("\"")) || (UOM.equals("in"))) {
					converted = (float) (Math
							.round((val / 25.4) * 100.0) / 100.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "\"";
				} else if (UOM.equals("mm")) {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "mm";
				} else {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = RainUOM;
				}
			} else {
				if (UOM.equals("mm")) {
					converted = (float) (Math.round((val * 25.4) * 100) / 100.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "mm";
				} else if (UOM.equals("\"") || (UOM.equals("in"))) {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "\"";
				} else {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = RainUOM;
				}
			}

			String txt;
			if (cnv.equals("")) {
				txt = "";
			} else {
				txt = cnv + DisplayUOM;
			}
			TextSwitch(v, txt);
		}
	}

	/**
	 * Same conversion as RainSwitch, with "/hr" appended. A requested unit it does not match, such
	 * as "mm/hr", keeps the value in RainUOM.
	 */
	protected void RainRateSwitch(int v, String UOM, String Value) {
		if (Value.equals("")) {
			TextSwitch(v, "");
		} else {
			float val = Float.valueOf(checkNum(Value));
			float converted;
			String cnv;
			String DisplayUOM;
			if (RainUOM.equals("mm")) {
				if ((UOM.equals("\"")) || (UOM.equals("in"))) {
					converted = (float) (Math
							.round((val / 25.4) * 100.0) / 100.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "\"";
				} else if (UOM.equals("mm")) {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "mm";
				} else {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = RainUOM;
				}
			} else {
				if (UOM.equals("mm")) {
					converted = (float) (Math.round((val * 25.4) * 100) / 100.0);
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "mm";
				} else if (UOM.equals("\"") || (UOM.equals("in"))) {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = "\"";
				} else {
					converted = val;
					cnv = checkNum(Float.toString(converted));
					DisplayUOM = RainUOM;
				}
			}

			String txt;
			if (cnv.equals("")) {
				txt = "";
			} else {
				txt = cnv + DisplayUOM + "/hr";
			}
			TextSwitch(v, txt);
		}
	}

	/**
	 * Returns the localised phase name and, as a side effect, sets the moon image to match. Each
	 * phase accepts its name with or without "Moon", and "Third Quarter" and "Last Quarter" share
	 * one entry. An unknown name returns "" and leaves the image unchanged.
	 */
	protected String MoonSwitch(String MoonPhaseName) {
		String PhaseName = "";
		ImageView MoonImage = (ImageView) findViewById(R.id.MoonImage);
		if (MoonPhaseName.equals("New Moon") || MoonPhaseName.equals("New")) {
			int resId = getResources().getIdentifier("newmoon", "drawable",
					"co.uk.mivara");
			MoonImage.setImageResource(resId);
			PhaseName = getString(R.string.newMoon);
		} else if (MoonPhaseName.equals("Waxing Crescent Moon")
				|| MoonPhaseName.equals("Waxing Crescent")) {
			int resId = getResources().getIdentifier("waxingcrescent",
					"drawable", "co.uk.mivara");
			MoonImage.setImageResource(resId);
			PhaseName = getString(R.string.waxingCrescent);
		} else if (MoonPhaseName.equals("First Quarter Moon")
				|| MoonPhaseName.equals("First Quarter")) {
			int resId = getResources().getIdentifier("firstquarter",
					"drawable", "co.uk.mivara");
			MoonImage.setImageResource(resId);
			PhaseName = getString(R.string.firstQuarter);
		} else if (MoonPhaseName.equals("Waxing Gibbous Moon")
				|| MoonPhaseName.equals("Waxing Gibbous")) {
			int resId = getResources().getIdentifier("waxinggibbous",
					"drawable", "co.uk.mivara");
			MoonImage.setImageResource(resId);
			PhaseName = getString(R.string.waxingGibbous);
		} else if (MoonPhaseName.equals("Full Moon")
				|| MoonPhaseName.equals("Full")) {
			int resId = getResources().getIdentifier("fullmoon", "drawable",
					"co.uk.mivara");
			MoonImage.setImageResource(resId);
			PhaseName = getString(R.string.fullMoon);
		} else if (MoonPhaseName.equals("Waning Gibbous Moon")
				|| MoonPhaseName.equals("Waning Gibbous")) {
			int resId = getResources().getIdentifier("waninggibbous",
					"drawable", "co.uk.mivara");
			MoonImage.setImageResource(resId);
			PhaseName = getString(R.string.waningGibbous);
		} else if (MoonPhaseName.equals("Third Quarter Moon")
				|| MoonPhaseName.equals("Third Quarter")
				|| MoonPhaseName.equals("Last Quarter")) {
			int resId = getResources().getIdentifier("lastquarter", "drawable",
					"co.uk.mivara");
			MoonImage.setImageResource(resId);
			PhaseName = getString(R.string.lastQuarter);
		} else if (MoonPhaseName.equals("Waning Crescent Moon")
				|| MoonPhaseName.equals("Waning Crescent")) {
			int resId = getResources().getIdentifier("waningcrescent",
					"drawable", "co.uk.mivara");
			MoonImage.setImageResource(resId);
			PhaseName = getString(R.string.waningCrescent);
		}
		return PhaseName;
	}

	/**
	 * Each call creates and shows a new spinner and stores it in progressDialog, replacing the
	 * reference the receiver dismisses.
	 */
	protected void ProgressDialog(String msg) {
		progressDialog = new ProgressDialog(this, R.style.CustomDialog);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
	
	/**
	 * Opens ForecastDialog for one forecast day. "cond" carries the max temperature converted to
	 * the displayed unit, with the unit letter. Precipitation, when it is not empty, is converted
	 * to the displayed unit as the forecast strip does, and gets one unit.
	 */
	private void showForecastDialog(int Index) {
		CurrentForecast Forecast = new CurrentForecast(getApplicationContext());
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		String name = appPrefs.getName();
		String FTempUOM = Forecast.getForecastTempUOM();
		String FRainUOM = Forecast.getForecastRainUOM();
	    String DispTempUOM = appPrefs.getDisplayedTempUOM();
	    String DispRainUOM = appPrefs.getDisplayedRainUOM();
	    String title;
	    String caption;
		String details;
		String mxTemp;
		String fcPrecip;
		int Icon;
	    FragmentManager fm = getSupportFragmentManager();
	    ForecastDialog forecastDialog = new ForecastDialog();
	    title = Forecast.getForecastDay(Index);
	    Icon = getResources().getIdentifier(Forecast.getForecastIcon(Index), "drawable", "co.uk.mivara");
		caption = Forecast.getForecastConditions(Index);
		details = Forecast.getForecastDesc(Index);
		mxTemp = Forecast.getForecastMaxTemp(Index);
		fcPrecip = Forecast.getForecastPrecip(Index);
	
		// A converted maximum already ends in a degree sign, so "cond" reads like "68°F". An
		// unconverted one reads like "20C".
		if ((FTempUOM.equals("C")) && (DispTempUOM.equals("F"))) {
			mxTemp = toF(mxTemp);
		}
		if ((FTempUOM.equals("F")) && (DispTempUOM.equals("C"))) {
			mxTemp = toC(mxTemp);
		}
		// An unchanged amount gets the displayed unit appended with no space; a converted one
		// already carries its unit.
		if (!(fcPrecip.equals(""))) {
			String shown = toDisplayedRain(FRainUOM, DispRainUOM, fcPrecip);
			if (shown.equals(fcPrecip)) {
				shown = shown + DispRainUOM;
			}
			fcPrecip = shown;
		}


		Bundle args = new Bundle();
		args.putString("siteName", name);			
		args.putString("title", title);
	 	args.putInt("icon", Icon);
		args.putString("desc", details);
		args.putString("caption", caption);
		args.putString("cond", mxTemp+DispTempUOM);
		args.putString("precip", fcPrecip);
		forecastDialog.setArguments(args);
		forecastDialog.show(fm, "fragment_edit_name");
	}

	@Override
	public void onFinishEditDialog(String inputText) {
		// Callback from ForecastDialog; it only shows the text it receives in a short toast.
		Toast.makeText(this, "Hi, " + inputText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Copies every reading from CurrentConditions into the static fields and returns true. If any
	 * getter throws, false is returned; the fields read before the failure keep their new values,
	 * and the rest keep their old ones.
	 */
	private Boolean UpdateData() {
		if (debug) {Log.w(TAG, "Update Data");}
		try {
			CurrentConditions UpdateData = new CurrentConditions(getApplicationContext());
			DayNight = UpdateData.getDayNight();
			City = UpdateData.getCity();
			UpdateTime = UpdateData.getUpdateTime();
			if (debug) {
				Log.w(TAG, "Update Data = Time: " + UpdateTime);
			}
			UpdateDate = UpdateData.getUpdateDate();
			TempUOM = UpdateData.getTempUOM();
			BarUOM = UpdateData.getBarUOM();
			WindUOM = UpdateData.getWindUOM();
			RainUOM = UpdateData.getRainUOM();
			CloudUOM = UpdateData.getCloudUOM();
			SunRise = UpdateData.getSunRise();
			SunSet = UpdateData.getSunSet();
			MoonRise = UpdateData.getMoonRise();
			MoonSet = UpdateData.getMoonSet();
			MoonAge = UpdateData.getMoonAge();
			MoonPhase = UpdateData.getMoonPhase();
			MoonPhaseName = UpdateData.getMoonPhaseName();
			FullMoon = UpdateData.getFullMoon();
			ThisFullMoon = UpdateData.getThisFullMoon();
			NextFullMoon = UpdateData.getNextFullMoon();
			LightHours = UpdateData.getLightHours();
			Temperature = UpdateData.getTemperature();
			TempChange = UpdateData.getTempChange();
			MaxTemp = UpdateData.getMaxTemp();
			MaxTempTime = UpdateData.getMaxTempTime();
			MinTemp = UpdateData.getMinTemp();
			MinTempTime = UpdateData.getMinTempTime();
			FeelTemp = UpdateData.getFeelTemp();
			HCW = UpdateData.getHeatColour();
			SolarPct = UpdateData.getSolarPercent();
			SolarW = UpdateData.getSolarWatt();
			UV = UpdateData.getUV();
			Humidity = UpdateData.getHumidity();
			HumidityChange = UpdateData.getHumChange();
			DewPoint = UpdateData.getDewPoint();
			WindAverage = UpdateData.getWindAvg();
			WindGust = UpdateData.getWindGust();
			MaxGust = UpdateData.getGustMax();
			MaxGustTime =UpdateData.getGustMaxTime();
			WindDirection = UpdateData.getWindDir();
			Beaufort = UpdateData.getBeaufort();
			Wind30 = UpdateData.getWind30();
			RainDay = UpdateData.getRainDay();
			RainRate = UpdateData.getRainRate();
			RainYesterday = UpdateData.getRainYesterday();
			RainMonth = UpdateData.getRainMonth();
			RainYear = UpdateData.getRainYear();
			RainDays = UpdateData.getRainDays();
			RainDaysYear = UpdateData.getRainDaysYear();
			RainWeek = UpdateData.getRainWeek();
			WeatherIcon = UpdateData.getIcon();
			WeatherReport = UpdateData.getWeatherReport();
			WeatherCondition = UpdateData.getWeatherCondition();
			WeatherDescription = UpdateData.getWeatherDescription();
			CloudHeight = UpdateData.getCloudHeight();
			Barometer = UpdateData.getBarometer();
			BarometerTrend = UpdateData.getBarTrend();
			Barometer24 = UpdateData.getBar24();
			Barometer3 = UpdateData.getBar3();
		} catch (Exception e) {
			Log.w(TAG, "Update Data Exception");
			e.printStackTrace();
			return false;
		}
		if (debug) {Log.w(TAG, "Update Data True");}
		return true;
	}
	
	/**
	 * Celsius text to Fahrenheit, rounded to one decimal, with a degree sign and no unit letter:
	 * "20" gives "68°".
	 */
	private String toF(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round(((val * (9.0 / 5.0)) + 32) * 10.0) / 10.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv + "\u00B0";
	}
	
	/**
	 * Fahrenheit text to Celsius, rounded to one decimal, with a degree sign and no unit letter:
	 * "50" gives "10°".
	 */
	private String toC(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round(((val - 32) * 0.5555556) * 10.0) / 10.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv + "\u00B0";
	}

	/**
	 * Each wind converter below cleans the text with checkNum, multiplies by its factor and rounds
	 * to one decimal. It returns the number without a unit: MPHtoKPH("10") gives "16.1".
	 * Non-numeric text, "calm" included, becomes 0.
	 */
	private String MPHtoMPS(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round((val * 0.44704) * 10.0) / 10.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv;
	}

	private String MPHtoKTS(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round((val * 0.8689762) * 10.0) / 10.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv;
	}

	private String MPHtoKPH(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round((val * 1.609344) * 10.0) / 10.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv;
	}

	private String MPStoKTS(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round((val * 1.94254) * 10.0) / 10.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv;
	}

	private String MPStoMPH(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round((val * 2.23694) * 10.0) / 10.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv;
	}

	private String MPStoKPH(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round((val * 3.6) * 10.0) / 10.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv;
	}

	private String KPHtoKTS(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round((val * 0.540) * 10.0) / 10.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv;
	}

	private String KPHtoMPH(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round((val * 0.622) * 10.0) / 10.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv;
	}

	private String KPHtoMPS(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round((val * 0.277778) * 10.0) / 10.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv;
	}

	/**
	 * "10" knots gives 11.507794, rounded to "11.5".
	 */
	private String KTStoMPH(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round((val * 1.1507794) * 10.0) / 10.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv;
	}

	private String KTStoMPS(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round((val * 0.514791) * 10.0) / 10.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv;
	}

	private String KTStoKPH(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round((val * 1.85325) * 10.0) / 10.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv;
	}

	/**
	 * A forecast rain amount in the displayed unit, for the strip and the day dialog. Pairs not
	 * listed return the amount unchanged; a converted amount ends with the converter's unit and
	 * keeps a leading "less than" sign.
	 */
	private String toDisplayedRain(String FRainUOM, String DispRainUOM, String Value) {
		// A leading "less than" string is kept in front of a converted amount; checkNum would
		// otherwise drop it during conversion.
		String lessThan = getString(R.string.lessThan);
		String lt = Value.startsWith(lessThan) ? lessThan : "";
		if ((FRainUOM.equals("mm")) && (DispRainUOM.equals("in") || DispRainUOM.equals("\""))) {
			return lt + MMtoIN(Value);
		} else if ((FRainUOM.equals("in") || FRainUOM.equals("\"")) && (DispRainUOM.equals("mm"))) {
			return lt + INtoMM(Value);
		}
		return Value;
	}

	/**
	 * Millimetres to inches, rounded to two decimals, with a quote mark: "5" gives 0.19685, shown
	 * as "0.2\"".
	 */
	private String MMtoIN(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round((val / 25.4) * 100.0) / 100.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv + "\"";
	}

	/**
	 * Inches to millimetres, rounded to two decimals, with "mm": "0.5" gives "12.7mm".
	 */
	private String INtoMM(String Value) {
		float val = Float.valueOf(checkNum(Value));
		float converted = (float) (Math.round((val * 25.4) * 100.0) / 100.0);
		String cnv = checkNum(Float.toString(converted));
		return cnv + "mm";
	}

	/**
	 * Localises one of the sixteen compass points and returns "" for anything else, including
	 * "calm".
	 */
	private String transWind(String str) {
		String WindDirection = "";
		if (str.equals("N")) {
			WindDirection = getString(R.string.N);
		} else if (str.equals("NNE")) {
			WindDirection = getString(R.string.NNE);
		} else if (str.equals("NE")) {
			WindDirection = getString(R.string.NE);
		} else if (str.equals("ENE")) {
			WindDirection = getString(R.string.ENE);
		} else if (str.equals("E")) {
			WindDirection = getString(R.string.E);
		} else if (str.equals("ESE")) {
			WindDirection = getString(R.string.ESE);
		} else if (str.equals("SE")) {
			WindDirection = getString(R.string.SE);
		} else if (str.equals("SSE")) {
			WindDirection = getString(R.string.SSE);
		} else if (str.equals("S")) {
			WindDirection = getString(R.string.S);
		} else if (str.equals("SSW")) {
			WindDirection = getString(R.string.SSW);
		} else if (str.equals("SW")) {
			WindDirection = getString(R.string.SW);
		} else if (str.equals("WSW")) {
			WindDirection = getString(R.string.WSW);
		} else if (str.equals("W")) {
			WindDirection = getString(R.string.W);
		} else if (str.equals("WNW")) {
			WindDirection = getString(R.string.WNW);
		} else if (str.equals("NW")) {
			WindDirection = getString(R.string.NW);
		} else if (str.equals("NNW")) {
			WindDirection = getString(R.string.NNW);
		}
		return WindDirection;
	}

	/**
	 * Picks the wind-rose image for a compass point. Any text not matched above, such as an empty
	 * value or "calm", falls to the "nnw" image, the same as "NNW" itself.
	 */
	private int windRose(String widgetWindDir) {
			int resId = getResources().getIdentifier("n", "drawable", "co.uk.mivara");
			if (widgetWindDir.equals("N")) {
				resId = getResources().getIdentifier("n", "drawable", "co.uk.mivara");
			} else if (widgetWindDir.equals("NNE")) {
				resId = getResources().getIdentifier("nne", "drawable", "co.uk.mivara");
			} else if (widgetWindDir.equals("NE")) {
				resId = getResources().getIdentifier("ne", "drawable", "co.uk.mivara");
			} else if (widgetWindDir.equals("ENE")) {
				resId = getResources().getIdentifier("ene", "drawable", "co.uk.mivara");
			} else if (widgetWindDir.equals("E")) {
				resId = getResources().getIdentifier("e", "drawable", "co.uk.mivara");
			} else if (widgetWindDir.equals("ESE")) {
				resId = getResources().getIdentifier("ese", "drawable", "co.uk.mivara");
			} else if (widgetWindDir.equals("SE")) {
				resId = getResources().getIdentifier("sea", "drawable", "co.uk.mivara");
			} else if (widgetWindDir.equals("SSE")) {
				resId = getResources().getIdentifier("sse", "drawable", "co.uk.mivara");
			} else if (widgetWindDir.equals("S")) {
				resId = getResources().getIdentifier("s", "drawable", "co.uk.mivara");
			} else if (widgetWindDir.equals("SSW")) {
				resId = getResources().getIdentifier("ssw", "drawable", "co.uk.mivara");
			} else if (widgetWindDir.equals("SW")) {
				resId = getResources().getIdentifier("sw", "drawable", "co.uk.mivara");
			} else if (widgetWindDir.equals("WSW")) {
				resId = getResources().getIdentifier("wsw", "drawable", "co.uk.mivara");
			} else if (widgetWindDir.equals("W")) {
				resId = getResources().getIdentifier("w", "drawable", "co.uk.mivara");
			} else if (widgetWindDir.equals("WNW")) {
				resId = getResources().getIdentifier("wnw", "drawable", "co.uk.mivara");
			} else if (widgetWindDir.equals("NW")) {
				resId = getResources().getIdentifier("nw", "drawable", "co.uk.mivara");
			} else {
				resId = getResources().getIdentifier("nnw", "drawable", "co.uk.mivara");
			}
	return resId;
	}
	
	@Override
	public void onLocationChanged(Location location) {
			// Saves the first fix to preferences as text and then stops listening, so only one fix
			// is stored per request.
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			latitudeField = String.valueOf(lat);
			longitudeField = String.valueOf(lng);
			AppPreferences appPrefs = new AppPreferences(getApplicationContext());
			appPrefs.saveLatitude(latitudeField);
			appPrefs.saveLongitude(longitudeField);
			locationManager.removeUpdates(this);
			}

	@Override
	public void onProviderDisabled(String provider) {
			Log.w(TAG, "GPS Provider Disabled");
	}

	@Override
	public void onProviderEnabled(String provider) {
			Log.w(TAG,"GPS Provider Enabled");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	private void requestNewInterstitial() {
		// Each call builds a fresh request, so the load after an ad closes is independent of the
		// one before.
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Maps the ad library's error codes to short text for the log; other codes give "unknown
	 * error".
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "unknown error";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "no fill";
			break;
		}
		return errorReason;
	}
	
	// Restores the configured units after a temporary unit toggle
	private Runnable mMyRunnable = new Runnable() {
		// The temporary units are cleared before noUpdate is released, so updateViews and the
		// forecast redraw pick up the preference units again.
		public void run() {
			tWindUOM = "";
			tTempUOM = "";
			tBarUOM = "";							
			tCloudUOM = "";
			noUpdate = false;
			updateViews();
			displayForecast(null,null,null);
		}
	};
}
