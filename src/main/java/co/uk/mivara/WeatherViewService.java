/*
 * Each start re-arms a one-shot wakeup alarm from the Interval option and runs a Fetch task that
 * downloads and parses the feed off the main thread. The source is picked from the saved station
 * value: the two location keywords use the weather API with saved coordinates, and anything else
 * is treated as a station base URL. fromWWO first maps API data into the station's WeatherData
 * shape, so store writes both sources through one path. On success, widget update, new-forecast
 * check and completion broadcast follow in that order on the main thread.
 */
package co.uk.mivara;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Fetches the chosen place's weather (station feed or weather API), stores it in CurrentConditions,
 * CurrentForecast and CurrentCustomData, updates the widgets, tells of a new forecast and
 * broadcasts DATA_DOWNLOADED_ACTION ("one", then msg + "OK" or "failOK"). Repeats "update" at the
 * Interval option until stopped.
 */
public class WeatherViewService extends Service {

	private static final String TAG = "WVService";
	private static final Boolean debug = false;
	// Minutes per position of updateinst_array (0 = off)
	private static final int[] MINUTES = { 0, 15, 30, 60, 120, 180, 360 };
	// API weather codes, in the order of the day/night pairs of Activity_Main.WWOimageIDs
	private static final List<String> CODES = Arrays.asList(("113,116,119,122,143,176,179,182,185,200,"
			+ "227,230,248,260,263,266,281,284,293,296,299,302,305,308,311,314,317,320,323,326,329,332,"
			+ "335,338,350,353,356,359,362,365,368,371,374,377,386,389,392,395").split(","));

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String msg = intent.getStringExtra("msg");
		if (debug) Log.v(TAG, "Start: " + msg);
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The option holds a position in MINUTES, not a number of minutes: "2" means 30 minutes.
		int pos = Integer.parseInt(appPrefs.getInterval());
		if (pos > 0) {
			// The alarm fires once; repeating comes from each resulting "update" start setting the
			// next one. 60000L keeps the product in long arithmetic: position 6 gives 360 × 60000
			// = 21,600,000 ms.
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + MINUTES[pos] * 60000L, repeatIntent());
		} else {
			// Position 0 removes any alarm left pending from an earlier interval.
			am.cancel(repeatIntent());
		}
		// Sent before the fetch starts, so listeners know a download is under way.
		sendBroadcast(new Intent("DATA_DOWNLOADED_ACTION").putExtra("msg", "one"));
		// AsyncTask runs doInBackground on a worker thread and onPostExecute back on the main
		// thread.
		new Fetch().execute(msg);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// stopService (update interval Off) ends the repeats
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(repeatIntent());
		super.onDestroy();
	}

	private PendingIntent repeatIntent() {
		Intent intent = new Intent(this, WeatherViewService.class);
		intent.putExtra("msg", "update");
		// Request code 0 and an intent that matches by component (extras are not compared) give
		// the same PendingIntent on each call, so cancel finds the alarm set earlier.
		return PendingIntent.getService(this, 0, intent, 0);
	}

	/**
	 * Quiet time runs from hour start up to hour end, and may wrap midnight (22..6). start == end
	 * means no quiet time.
	 */
	static boolean inQuietTime(int hour, int start, int end) {
		// Example, start 9 and end 17: hour 16 is quiet and hour 17 is not.
		if (start < end) {
			return hour >= start && hour < end;
		}
		// Wrapping example, start 22 and end 6: hours 22, 23 and 0 to 5 are quiet, and 6 to 21 are
		// not; equal bounds fail both tests.
		return start > end && (hour >= start || hour < end);
	}

	private class Fetch extends AsyncTask<String, Void, Boolean> {
		/**
		 * Kept from doInBackground so onPostExecute can echo it in the result broadcast, e.g.
		 * "update" becomes "updateOK".
		 */
		String msg;

		@Override
		protected Boolean doInBackground(String... params) {
			msg = params[0];
			AppPreferences appPrefs = new AppPreferences(getApplicationContext());
			String station = appPrefs.getStationURL();
			// Station-feed defaults: source "wv" and no coordinates, so "" is stored for latitude
			// and longitude.
			String source = "wv", lat = "", lon = "";
			WeatherData wd;
			// Filled only by fromWWO; on the station path it stays empty, so every forecast
			// minimum is stored as "".
			ArrayList<String> mins = new ArrayList<String>();
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				if (station.equals("Current Location") || station.equals("Search Location")) {
					if (station.equals("Current Location")) {
						source = "wwo_cl";
						lat = appPrefs.getLatitude();
						lon = appPrefs.getLongitude();
					} else {
						source = "WWOS";
						lat = appPrefs.getSearchLatitude();
						lon = appPrefs.getSearchLongitude();
					}
					String url = getString(R.string.wwo_url) + "weather.ashx?q=" + lat + "," + lon + "&num_of_days=5&format=xml";
					if (debug) Log.v(TAG, "URL: " + url);
					// Cleared first so a result left by an earlier fetch cannot be reused; if the
					// parse sets nothing, the next line throws and the catch reports failure.
					WWOWeatherXML.WWODetails = null;
					spf.newSAXParser().parse(new URL(url).openStream(), new WWOWeatherXML(getApplicationContext()));
					// The API's error answer has no forecast days
					if (WWOWeatherXML.WWODetails.getFDate().size() < 2) return false;
					wd = fromWWO(WWOWeatherXML.WWODetails, mins);
				} else {
					if (debug) Log.v(TAG, "URL: " + station + "/WeatherView.php");
					// Same reset as the API path; a null result makes store throw and the fetch
					// fail.
					WeatherXML.forecastDetails = null;
					spf.newSAXParser().parse(new URL(station + "/WeatherView.php").openStream(), new WeatherXML(getApplicationContext()));
					wd = WeatherXML.forecastDetails;
				}
				store(wd, mins, source, lat, lon);
			} catch (Exception e) {
				// Logged even without debug; any exception from the network, the parse or storage
				// ends as a failed fetch.
				Log.w(TAG, "Fetch failed: " + e);
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (ok) {
				// The widgets read the values store has just written, so this must follow a
				// successful store.
				updateWidgets();
				newForecast();
				sendBroadcast(new Intent("DATA_DOWNLOADED_ACTION").putExtra("msg", msg + "OK"));
			} else {
				// The start message is dropped; listeners see "failOK" whatever started the fetch.
				sendBroadcast(new Intent("DATA_DOWNLOADED_ACTION").putExtra("msg", "failOK"));
			}
		}
	}

	private static String get(ArrayList<String> list, int i) {
		// An out-of-range index gives "", so parallel lists of unequal length never throw here.
		return i < list.size() ? list.get(i) : "";
	}

	// Drops the degree sign and unit letters: "12°" gives "12"
	private static String num(String s) {
		// Keeps only digits, minus signs and dots: "-3°C" becomes "-3".
		return s.replaceAll("[^-.0-9]+", "");
	}

	// Index of the day image of a weather code in Activity_Main.WWOimageIDs
	private static int code(String c) {
		// An unknown code gives indexOf -1, clamped to 0, so it shows the first code's day image.
		// Example: "116" is at position 1 and gives index 2.
		return Math.max(0, CODES.indexOf(c)) * 2;
	}

	/**
	 * Copies the API's data into a WeatherData, as the station feed would give it. Readings the API
	 * lacks stay "" so the screens hide them. Forecast minimum temperatures go to mins.
	 */
	private WeatherData fromWWO(WWOData w, ArrayList<String> mins) {
		WeatherData wd = new WeatherData();
		wd.City = w.areaName;
		wd.DayNight = w.DayNight;
		wd.UpdTime = w.observation_time;
		wd.ForecastUpdate = w.observation_time;
		wd.TempUOM = "C";
		wd.BarUOM = "mb";
		wd.WindUOM = "mph";
		wd.RainUOM = "mm";
		// Sun and moon lists are not seeded, so today is index 0
		wd.SunRise = get(w.getFSunRise(), 0);
		wd.SunSet = get(w.getFSunSet(), 0);
		wd.MoonRise = get(w.getFMoonRise(), 0);
		wd.MoonSet = get(w.getFMoonSet(), 0);
		wd.NowTemp = w.temp_C;
		// Index 1 is the first real forecast day, so today's max and min come from it, with units
		// stripped by num.
		wd.MaxTemp = num(get(w.getFTempMaxC(), 1));
		wd.MinTemp = num(get(w.getFTempMinC(), 1));
		wd.FeelsLike = w.FeelsLike;
		wd.Humidity = w.humidity;
		wd.AvWind = w.windspeedMiles;
		wd.DirWind = w.winddir16Point;
		wd.DayRain = w.precipMM;
		// "0" hides the rain rate row
		wd.RainRate = "0";
		// Night adds 1 to reach the night image: code "116" at night gives 2 + 1 = 3.
		wd.ConditionsIconNo = String.valueOf(code(w.weatherCode) + (w.DayNight.equals("Night") ? 1 : 0));
		wd.WeatherReport = w.weatherDesc;
		wd.WeatherConditions = w.weatherDesc;
		wd.Barometer = w.pressure;
		wd.CustomTitle = "false";
		// Runs over every date including the placeholder at 0, so the per-day lists keep the same
		// indexing as the station feed's.
		for (int i = 0; i < w.getFDate().size(); i++) {
			wd.setDay(w.getFDate().get(i));
			// Stored as the drawable's entry name rather than its id, matching the icon names the
			// station feed supplies.
			wd.setIcon(getResources().getResourceEntryName(Activity_Main.WWOimageIDs[code(get(w.getFWeatherCode(), i))]));
			wd.setCond(get(w.getFWeatherDesc(), i));
			wd.setTemp(get(w.getFTempMaxC(), i));
			// Minimums travel in mins at the same index i as the other per-day values.
			mins.add(get(w.getFTempMinC(), i));
			wd.setDir(get(w.getFwindDir16(), i));
			wd.setWind(get(w.getFWindSpeedMiles(), i));
			wd.setPrecip(get(w.getFPrecip(), i));
		}
		return wd;
	}

	private void store(WeatherData wd, ArrayList<String> mins, String source, String lat, String lon) {
		CurrentConditions cc = new CurrentConditions(getApplicationContext());
		// updateWidgets chooses its icon table from this value.
		cc.saveWeatherSource(source);
		cc.saveTitle(wd.City);
		cc.saveCity(wd.City);
		cc.saveLatitude(lat);
		cc.saveLongitude(lon);
		cc.saveDayNight(wd.DayNight);
		cc.saveUpdateTime(wd.UpdTime);
		cc.saveUpdateDate(wd.UpdDate);
		// The unit is stored without the degree sign, e.g. "°C" becomes "C"; updateWidgets adds
		// the sign back.
		cc.saveTempUOM(wd.TempUOM.replace("\u00b0", ""));
		cc.saveBarUOM(wd.BarUOM);
		cc.saveWindUOM(wd.WindUOM);
		cc.saveRainUOM(wd.RainUOM);
		cc.saveCloudUOM(wd.CloudUOM);
		cc.saveSunRise(wd.SunRise);
		cc.saveSunSet(wd.SunSet);
		cc.saveMoonRise(wd.MoonRise);
		cc.saveMoonSet(wd.MoonSet);
		cc.saveMoonAge(wd.MoonAge);
		cc.saveMoonPhase(wd.MoonPhase);
		cc.saveMoonPhaseName(wd.MoonPhaseName);
		cc.saveFullMoon(wd.FullMoon);
		cc.saveThisFullMoon(wd.ThisFullMoon);
		cc.saveNextFullMoon(wd.NextFullMoon);
		cc.saveLightHours(wd.LightHrs);
		// Only the current temperature goes through num here; fromWWO has already stripped max and
		// min on the API path.
		cc.saveTemperature(num(wd.NowTemp));
		cc.saveTempChange(wd.ChangeTemp);
		cc.saveMaxTemp(wd.MaxTemp);
		cc.saveMaxTempTime(wd.MaxTempTime);
		cc.saveMinTemp(wd.MinTemp);
		cc.saveMinTempTime(wd.MinTempTime);
		cc.saveFeelTemp(wd.FeelsLike);
		cc.saveHeatColour(wd.HeatColourWord);
		cc.saveSolarPercent(wd.SolarPct);
		cc.saveSolarWatt(wd.Solar);
		cc.saveUV(wd.UVindex);
		cc.saveHumidity(wd.Humidity);
		cc.saveHumChange(wd.HumChange);
		cc.saveDewPoint(wd.DewPoint);
		cc.saveWindAvg(wd.AvWind);
		cc.saveWindGust(wd.GustWind);
		cc.saveGustMax(wd.MaxGust);
		cc.saveGustMaxTime(wd.MaxGustTime);
		cc.saveWindDir(wd.DirWind);
		cc.saveBeaufort(wd.Beaufort);
		cc.saveWind30(wd.Wind30);
		cc.saveRainDay(wd.DayRain);
		cc.saveRainRate(wd.RainRate);
		cc.saveRainYesterday(wd.YesterdayRain);
		cc.saveRainMonth(wd.MonthRain);
		cc.saveRainYear(wd.YearRain);
		cc.saveRainDays(wd.DaysWithRain);
		cc.saveRainDaysYear(wd.RainDaysYear);
		cc.saveRainWeek(wd.WeekRain);
		cc.saveIcon(wd.ConditionsIconNo);
		cc.saveWeatherReport(wd.WeatherReport);
		cc.saveWeatherCondition(wd.WeatherConditions);
		cc.saveWeatherDescription(wd.CurrentSolarDescription);
		cc.saveCloudHeight(wd.CloudHeight);
		cc.saveBarometer(wd.Barometer);
		cc.saveBarTrend(wd.BarTrend);
		cc.saveBar24(wd.Bar24);
		cc.saveBar3(wd.Bar3);

		// Index 0 holds the parsers' placeholder day; real days are 1..n
		CurrentForecast fc = new CurrentForecast(getApplicationContext());
		// The day list sets the count; every other list goes through get, so a shorter one gives
		// "" for the missing days.
		int days = wd.getDay().size();
		for (int i = 0; i < days; i++) {
			fc.saveForecastDay(i, wd.getDay().get(i));
			fc.saveForecastIcon(i, get(wd.getIcon(), i));
			fc.saveForecastConditions(i, get(wd.getCond(), i));
			// Forecast temperatures keep the parsers' degree sign: the strip appends only the unit
			fc.saveForecastMaxTemp(i, get(wd.getTemp(), i));
			fc.saveForecastMinTemp(i, get(mins, i));
			fc.saveForecastWindDir(i, get(wd.getDir(), i));
			fc.saveForecastWind(i, get(wd.getWind(), i));
			fc.saveForecastPrecip(i, get(wd.getPrecip(), i));
			fc.saveForecastDesc(i, get(wd.getDesc(), i));
		}
		// The stored count includes the placeholder at index 0.
		fc.saveForecastDays(String.valueOf(days));
		fc.saveForecastSource(source);
		fc.saveForecastUpdate(wd.ForecastUpdate);
		fc.saveForecastTempUOM(wd.TempUOM.replace("\u00b0", ""));
		fc.saveForecastWindUOM(wd.WindUOM);
		fc.saveForecastRainUOM(wd.RainUOM);
		fc.saveValidForecast("true");

		// Custom items, index 0 being the placeholder, as Activity_CustomScreen reads them
		CurrentCustomData cd = new CurrentCustomData(getApplicationContext());
		cd.saveCustomTitle(wd.CustomTitle);
		cd.saveCustomBG(wd.CustomBGcolour);
		cd.saveCustomItems(String.valueOf(wd.getItemText().size()));
		// The item text list sets the count, and the style, size and other item lists go through
		// get, so shorter ones give "".
		for (int i = 0; i < wd.getItemText().size(); i++) {
			cd.saveItemText(i, wd.getItemText().get(i));
			cd.saveItemStyle(i, get(wd.getItemStyle(), i));
			cd.saveItemSize(i, get(wd.getItemSize(), i));
			cd.saveItemUnderLine(i, get(wd.getItemUnderLine(), i));
			cd.saveItemJustify(i, get(wd.getItemJustify(), i));
			cd.saveItemBox(i, get(wd.getItemBox(), i));
			cd.saveItemColour(i, get(wd.getItemColour(), i));
		}
	}

	private void updateWidgets() {
		CurrentConditions cc = new CurrentConditions(getApplicationContext());
		int icon;
		try {
			if (cc.getWeatherSource().equals("wv")) {
				// Station icons and API icons index different tables, chosen by the stored source.
				icon = Activity_Main.imageIDs[Integer.parseInt(cc.getIcon())];
			} else {
				icon = Activity_Main.WWOimageIDs[Integer.parseInt(cc.getIcon())];
			}
		} catch (Exception e) {
			// A non-numeric or out-of-range icon number falls back to this drawable instead of
			// failing the widget update.
			icon = R.drawable.skc;
		}
		AppWidgetManager awm = AppWidgetManager.getInstance(getApplicationContext());
		int[] layouts = { R.layout.widget4_1, R.layout.widget4_4 };
		Class<?>[] providers = { WV_Widget3.class, WV_Widget4.class };
		// Both widget sizes get the same title, temperature and icon; only the widget4_1 layout
		// gets a tap action that opens Activity_Main.
		for (int w = 0; w < 2; w++) {
			RemoteViews views = new RemoteViews(getPackageName(), layouts[w]);
			views.setTextViewText(R.id.widgetTitle, cc.getTitle());
			// The degree sign is added here because store keeps the unit without it.
			views.setTextViewText(R.id.widgetTemp, cc.getTemperature() + "\u00b0" + cc.getTempUOM());
			views.setImageViewResource(R.id.widgetIcon, icon);
			if (w == 0) {
				Intent main = new Intent(this, Activity_Main.class);
				views.setOnClickPendingIntent(R.id.Widget41Layout, PendingIntent.getActivity(this, 0, main, 0));
			}
			// Every id of the provider, which includes the ids the widgets send
			awm.updateAppWidget(awm.getAppWidgetIds(new ComponentName(this, providers[w])), views);
		}
	}

	private void newForecast() {
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		CurrentForecast fc = new CurrentForecast(getApplicationContext());
		String stamp = fc.getForecastUpdate();
		// The same stamp as last time means the forecast has not changed, so repeated polls set no
		// flag and post no notification.
		if (stamp.equals(appPrefs.getLast())) return;
		appPrefs.saveLast(stamp);
		// This flag is set even when the notification below is suppressed.
		appPrefs.saveNewFcstAv("true");
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Preferences hold "true"/"false" strings; a notification needs notify on, getActive not
		// "true" and the current hour outside quiet time.
		if (appPrefs.getNotify().equals("true") && !appPrefs.getActive().equals("true")
				&& !inQuietTime(hour, Integer.parseInt(appPrefs.getQuietStart()), Integer.parseInt(appPrefs.getQuietEnd()))) {
			// Each enabled option adds its bit, e.g. sound and vibrate give DEFAULT_SOUND |
			// DEFAULT_VIBRATE.
			int defaults = 0;
			if (appPrefs.getSound().equals("true")) defaults |= Notification.DEFAULT_SOUND;
			if (appPrefs.getVibrate().equals("true")) defaults |= Notification.DEFAULT_VIBRATE;
			if (appPrefs.getFlash().equals("true")) defaults |= Notification.DEFAULT_LIGHTS;
			Intent main = new Intent(this, Activity_Main.class);
			// The text shows forecast day 1, the first real day after the placeholder.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_notification)
					.setContentTitle(new CurrentConditions(getApplicationContext()).getTitle())
					.setContentText(fc.getForecastDay(1) + ": " + fc.getForecastConditions(1))
					.setContentIntent(PendingIntent.getActivity(this, 0, main, 0))
					.setDefaults(defaults)
					.setAutoCancel(true);
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The fixed id 1 replaces any earlier forecast notification instead of stacking
			// another.
			nm.notify(1, builder.build());
		}
	}
}
