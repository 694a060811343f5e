package co.uk.mivara;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every setting is stored as a String, including flags ("true"/"false") and numbers ("23"), so
 * callers must parse the text. A getter returns its default only when the key has never been
 * saved.
 */
public class AppPreferences {

	/**
	 * Renaming this file makes every getter fall back to its default, because the previously saved
	 * values stay in the old file.
	 */
	private static final String APP_SHARED_PREFS = "co.uk.WVPrefs"; //  Name of the file -.xml
	private SharedPreferences appSharedPrefs;
	/**
	 * One editor is shared by all the save methods. Each save commits at once, so a write never
	 * waits for a later save.
	 */
	private SharedPreferences.Editor prefsEditor;

	public AppPreferences(Context context){
		this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		// The editor is created once. commit() writes synchronously and blocks the calling thread
		// until the file is written.
		this.prefsEditor = appSharedPrefs.edit();
	}

	/**
	 * Interstitial advert url
	 * @return
	 */
	public String getInterstitial(){
		// An empty string means nothing has been saved yet. Callers cannot tell that apart from an
		// empty value that was saved.
		return appSharedPrefs.getString("INTERSTITIAL", "");
	}
	public void saveInterstitial(String text){
		prefsEditor.putString("INTERSTITIAL", text);
		prefsEditor.commit();
	}

	/**
	 * List of sites required by the user last time the app was used.
	 * @return
	 */
	public String getReqSites(){
		return appSharedPrefs.getString("REQ_SITES_KEY", "");
	}
	public void saveReqSites(String text){
		prefsEditor.putString("REQ_SITES_KEY", text);
		prefsEditor.commit();
	}

	public String getLocationSource(){
		return appSharedPrefs.getString("LOCS_KEY", "");
	}
	public void saveLocationSource(String text){
		prefsEditor.putString("LOCS_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Present list of sites available from API
	 * @return
	 */
	public String getSiteList(){
		return appSharedPrefs.getString("SLS_KEY", "");
	}
	public void saveSiteList(String text){
		prefsEditor.putString("SLS_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Temperature unit of measurement to be displayed C or F
	 * @return
	 */
	public String getDisplayedTempUOM(){
		return appSharedPrefs.getString("DISTMPU_KEY", "C");
	}
	public void saveDisplayedTempUOM(String text){
		prefsEditor.putString("DISTMPU_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Wind unit of measurement to be displayed mph or kph
	 * @return
	 */
	public String getDisplayedWindUOM(){
		return appSharedPrefs.getString("DISWINDU_KEY", "mph");
	}
	public void saveDisplayedWindUOM(String text){
		prefsEditor.putString("DISWINDU_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Unit of measurement for pressure to be displayed hPa inHg mbar
	 * @return
	 */
	public String getDisplayedBarUOM(){
		return appSharedPrefs.getString("DISBARU_KEY", "inHg");
	}
	public void saveDisplayedBarUOM(String text){
		prefsEditor.putString("DISBARU_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Unit of measurement for cloud base ft or km
	 * @return
	 */
	public String getDisplayedCloudUOM(){
		return appSharedPrefs.getString("DISCLOUDU_KEY", "ft"); 
	}
	public void saveDisplayedCloudUOM(String text){
		prefsEditor.putString("DISCLOUDU_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Unit of measurement for rainfall in or mm
	 * @return
	 */
	public String getDisplayedRainUOM(){
		return appSharedPrefs.getString("DISRAINU_KEY", "in");
		
	}
	public void saveDisplayedRainUOM(String text){
		prefsEditor.putString("DISRAINU_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Whether to notify the user.
	 * Defaults to true
	 * @return
	 */
	public String getNotify(){
		// Flags are compared as text. Boolean.parseBoolean treats any value other than "true"
		// (ignoring case) as false.
		return appSharedPrefs.getString("NOT_KEY", "true");
	}
	public void saveNotify(String text){
		prefsEditor.putString("NOT_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Whether to user is to be told with a sound
	 * @return
	 */
	public String getSound(){
		return appSharedPrefs.getString("SND_KEY", "true");
	}
	public void saveSound(String text){
		prefsEditor.putString("SND_KEY", text);
		prefsEditor.commit();
	}
	
	/**
	 * Whether to user is to be told with a vibration
	 * @return
	 */
	public String getVibrate(){
		return appSharedPrefs.getString("VIB_KEY", "true");
	}
	public void saveVibrate(String text){
		prefsEditor.putString("VIB_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Whether to user is to be told with a flash
	 * @return
	 */
	public String getFlash(){
		return appSharedPrefs.getString("FSH_KEY", "true");
	}
	public void saveFlash(String text){
		prefsEditor.putString("FSH_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * User preference to define the start time of a period of notification silence
	 * @return
	 */
	public String getQuietStart(){
		// The default quiet period, 23 to 6, crosses midnight. So the start hour can be greater
		// than the end hour, and code that compares them must allow for the wrap.
		return appSharedPrefs.getString("QTS_KEY", "23");
	}
	public void saveQuietStart(String text){
		prefsEditor.putString("QTS_KEY", text);
		prefsEditor.commit();
	}
	
	/**
	 * User preference to define the end time of a period of notification silence
	 * @return
	 */
	public String getQuietEnd(){
		return appSharedPrefs.getString("QTE_KEY", "6");
	}
	public void saveQuietEnd(String text){
		prefsEditor.putString("QTE_KEY", text);
		prefsEditor.commit();
	}
	
	/**
	 * The frequency of notification
	 * @return
	 */
	public String getInterval(){
		// The value is stored as text and is parsed by the caller before use.
		return appSharedPrefs.getString("INT_KEY", "3");
	}
	public void saveInterval(String text){
		prefsEditor.putString("INT_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Persistent opt in or out
	 * @return
	 */
	public String getStatusBar(){
		return appSharedPrefs.getString("STATB_KEY", "true");
	}
	public void saveStatusBar(String text){
		prefsEditor.putString("STATB_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Option to use custom site URL or add extra places
	 * @return
	 */
	public String getCustom(){
		return appSharedPrefs.getString("CUST_KEY", "false");
	}
	public void saveCustom(String text){
		prefsEditor.putString("CUST_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Custom site name
	 * @return
	 */
	public String getName(){
		return appSharedPrefs.getString("NME_KEY", "");
	}
	public void saveName(String text){
		prefsEditor.putString("NME_KEY", text);
		prefsEditor.commit();
	}
	public String getStationURL(){
		// The default is a label, not a URL, so callers must handle a value that is not an
		// address.
		return appSharedPrefs.getString("STAT_KEY", "Current Location");
	}
	public void saveStationURL(String text){
		prefsEditor.putString("STAT_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Country id for current location
	 * @return
	 */
	public String getCountry(){
		return appSharedPrefs.getString("COU_KEY", "");
	}
	public void saveCountry(String text){
		prefsEditor.putString("COU_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Location id for current location
	 * @return
	 */
	public String getLocation(){
		return appSharedPrefs.getString("LOC_KEY", "");
	}
	public void saveLocation(String text){
		prefsEditor.putString("LOC_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Flag to indicate if new forecast is available for notification alerts
	 * @return
	 */
	public String getNewFcstAv(){
		return appSharedPrefs.getString("FCSTA_KEY", "false");
	}
	public void saveNewFcstAv(String text){
		prefsEditor.putString("FCSTA_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Time and date of last displayed forecast
	 * @return
	 */
	public String getLast(){
		return appSharedPrefs.getString("LAST_KEY", "");
	}
	public void saveLast(String text){
		prefsEditor.putString("LAST_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Flag to indicate if the alarm, service and app is active or not.
	 * @return
	 */
	public String getActive(){
		// Keys are case-sensitive. Changing "Act_KEY" to match the other keys would orphan the
		// stored value.
		return appSharedPrefs.getString("Act_KEY", "true");
	}
	public void saveActive(String text){
		prefsEditor.putString("Act_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Next hour into which update is scheduled
	 * @return
	 */
	public String getNextWWO(){
		return appSharedPrefs.getString("WOHR_KEY", "0");
	}
	public void saveNextWWO(String text){
		prefsEditor.putString("WOHR_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Language id
	 * @return
	 */
	public String getLang(){
		return appSharedPrefs.getString("LANG_KEY", "en");
	}
	public void saveLang(String text){
		prefsEditor.putString("LANG_KEY", text);
		prefsEditor.commit();
	}

	public String getCustomAddress(){
		// This placeholder address is returned until the user saves one.
		return appSharedPrefs.getString("CUST_ADD_KEY", "http://www.site.example");
	}
	public void saveCustomAddress(String text){
		prefsEditor.putString("CUST_ADD_KEY", text);
		prefsEditor.commit();
	}

	public String getPrefsOpen(){
		return appSharedPrefs.getString("PREFS_OPEN_KEY", "false");
	}
	public void savePrefsOpen(String text){
		prefsEditor.putString("PREFS_OPEN_KEY", text);
		prefsEditor.commit();
	}

	public String getFlipperPos(){
		// "0" selects the first position when nothing is saved.
		return appSharedPrefs.getString("FLIPPER_POS_KEY", "0");
	}
	public void saveFlipperPos(String text){
		prefsEditor.putString("FLIPPER_POS_KEY", text);
		prefsEditor.commit();
	}

	public String getLatitude(){
		// An empty default means no position has been stored. Check for "" before parsing the
		// value as a number.
		return appSharedPrefs.getString("LAT_KEY", "");
	}
	public void saveLatitude(String text){
		prefsEditor.putString("LAT_KEY", text);
		prefsEditor.commit();
	}

	public String getLongitude(){
		return appSharedPrefs.getString("LONG_KEY", "");
	}
	public void saveLongitude(String text){
		prefsEditor.putString("LONG_KEY", text);
		prefsEditor.commit();
	}

	/**
	 * Search coordinates use their own keys, so saving a search position never changes LAT_KEY or
	 * LONG_KEY.
	 */
	public String getSearchLatitude(){
		return appSharedPrefs.getString("SLAT_KEY", "");
	}
	public void saveSearchLatitude(String text){
		prefsEditor.putString("SLAT_KEY", text);
		prefsEditor.commit();
	}

	public String getSearchLongitude(){
		return appSharedPrefs.getString("SLONG_KEY", "");
	}
	public void saveSearchLongitude(String text){
		prefsEditor.putString("SLONG_KEY", text);
		prefsEditor.commit();
	}

}
