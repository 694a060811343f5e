/*
 * Persists the latest weather readings, sun and moon times, and unit settings as strings in a
 * private SharedPreferences file, with one fixed key per value. The constructor opens the file and
 * a single editor. Each save method puts one string under its key and commits it at once. Each get
 * method reads that key back, falling back to a default when nothing was saved. Since each save
 * commits by itself, storing many fields costs one synchronous disk write per field, and there is
 * no batch that lands them together.
 */
package co.uk.mivara;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value, numeric or not, is held as a String, so a reading comes back exactly as it was
 * saved and any number has to be parsed by whoever reads it.
 */
public class CurrentConditions {
    private SharedPreferences appSharedPrefs;
    /**
     * One editor serves the object's whole life; because every save commits straight after its
     * put, nothing is left pending in it between calls. The save methods return void, so commit's
     * boolean result is not passed to the caller.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * File name for this store. Android hands back the same SharedPreferences instance for the
     * same name within a process, so separate CurrentConditions objects see each other's commits.
     * Changing this string opens a different, empty file, after which every get returns its
     * default.
     */
    private static final String APP_SHARED_PREFS = "co.uk.mivara.current";

    /**
     * Needs a non-null Context. MODE_PRIVATE keeps the file to this app, and taking the editor
     * here, once, is what lets every save below share it.
     */
    public CurrentConditions(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }
    //WSource
    public String getWeatherSource() { return appSharedPrefs.getString("WSC_KEY", ""); }
    /**
     * Passing null removes WSC_KEY instead of storing null, as the Editor contract defines, so
     * getWeatherSource then falls back to the empty string.
     */
    public void saveWeatherSource(String wxSource) {
        prefsEditor.putString("WSC_KEY", wxSource);
        // commit writes synchronously on the calling thread and is what makes the put visible to
        // the getters and durable; without it the value would sit in the editor until some later
        // save committed it along with its own.
        prefsEditor.commit();
    }
    //Title
    public String getTitle() { return appSharedPrefs.getString("TIT_KEY", ""); }
    public void saveTitle(String title) {
        prefsEditor.putString("TIT_KEY", title);
        prefsEditor.commit();
    }
    //ValidConditions
    public String getValidConditions() { return appSharedPrefs.getString("VCN_KEY", "false"); }
    /**
     * Unlike every other key here, VCN_KEY defaults to "false" rather than "". Before any save,
     * getValidConditions returns "false", so a test like equals("true") treats no data as invalid.
     * The string is stored as given, so "TRUE" or "yes" would fail that same test.
     */
    public void saveValidConditions(String valid) {
        prefsEditor.putString("VCN_KEY", valid);
        prefsEditor.commit();
    }
    //DayNight
    public String getDayNight() { return appSharedPrefs.getString("DN_KEY", ""); }
    public void saveDayNight(String daynight) {
        prefsEditor.putString("DN_KEY", daynight);
        prefsEditor.commit();
    }
    //City
    public String getCity() { return appSharedPrefs.getString("CT_KEY", ""); }
    public void saveCity(String city) {
        prefsEditor.putString("CT_KEY", city);
        prefsEditor.commit();
    }
    //Lat
    public String getLatitude() { return appSharedPrefs.getString("LAT_KEY", ""); }
    /**
     * Coordinates stay as text, so "51.5" comes back as "51.5" with its exact formatting; no
     * conversion to double, and so no rounding, happens here.
     */
    public void saveLatitude(String lat) {
        prefsEditor.putString("LAT_KEY", lat);
        prefsEditor.commit();
    }
    //Lon
    public String getLongitude() { return appSharedPrefs.getString("LON_KEY", ""); }
    public void saveLongitude(String lon) {
        prefsEditor.putString("LON_KEY", lon);
        prefsEditor.commit();
    }
    //WUpdateTime
    public String getUpdateTime() { return appSharedPrefs.getString("WUT_KEY", ""); }
    public void saveUpdateTime(String ut) {
        prefsEditor.putString("WUT_KEY", ut);
        prefsEditor.commit();
    }
    //WUpdateDate
    public String getUpdateDate() { return appSharedPrefs.getString("WUD_KEY", ""); }
    /**
     * Date and time live under WUD_KEY and WUT_KEY and are committed by separate calls. A reader
     * running between saveUpdateTime and this save can pair the new time with the old date, and
     * the full stamp needs both getters.
     */
    public void saveUpdateDate(String ud) {
        prefsEditor.putString("WUD_KEY", ud);
        prefsEditor.commit();
    }
    //TempUOM
    public String getTempUOM() { return appSharedPrefs.getString("TU_KEY", ""); }
    /**
     * Units are stored apart from the values they describe: saving a new temperature leaves TU_KEY
     * as it was, so value and unit only agree if the saving code updates both.
     */
    public void saveTempUOM(String tu) {
        prefsEditor.putString("TU_KEY", tu);
        prefsEditor.commit();
    }
    //BarometerUOM
    public String getBarUOM() { return appSharedPrefs.getString("BU_KEY", ""); }
    public void saveBarUOM(String bu) {
        prefsEditor.putString("BU_KEY", bu);
        prefsEditor.commit();
    }
    //WindSpeedUOM
    public String getWindUOM() { return appSharedPrefs.getString("WU_KEY", ""); }
    public void saveWindUOM(String wu) {
        prefsEditor.putString("WU_KEY", wu);
        prefsEditor.commit();
    }
    //RainUOM
    public String getRainUOM() { return appSharedPrefs.getString("RU_KEY", ""); }
    public void saveRainUOM(String ru) {
        prefsEditor.putString("RU_KEY", ru);
        prefsEditor.commit();
    }
    //CloudHeightUOM
    public String getCloudUOM() { return appSharedPrefs.getString("DU_KEY", ""); }
    /**
     * This pair uses DU_KEY; the literal key, not the method name, decides which stored value is
     * read, so getter and save must keep the same string or the getter always returns "".
     */
    public void saveCloudUOM(String du) {
        prefsEditor.putString("DU_KEY", du);
        prefsEditor.commit();
    }
    //Twilight AM
    public String getTwilightM() { return appSharedPrefs.getString("TWM_KEY", ""); }
    public void saveTwilightM(String twi) {
        prefsEditor.putString("TWM_KEY",twi);
        prefsEditor.commit();
    }
    //Twilight PM
    public String getTwilightE() { return appSharedPrefs.getString("TWE_KEY", ""); }
    public void saveTwilightE(String twe) {
        prefsEditor.putString("TWE_KEY",twe);
        prefsEditor.commit();
    }
    //SunRise
    public String getSunRise() { return appSharedPrefs.getString("SR_KEY", ""); }
    public void saveSunRise(String sr) {
        prefsEditor.putString("SR_KEY",sr);
        prefsEditor.commit();
    }
    //SunSet
    public String getSunSet() { return appSharedPrefs.getString("SS_KEY", ""); }
    public void saveSunSet(String ss) {
        prefsEditor.putString("SS_KEY",ss);
        prefsEditor.commit();
    }
    //MoonRise
    public String getMoonRise() { return appSharedPrefs.getString("MR_KEY", ""); }
    public void saveMoonRise(String mr) {
        prefsEditor.putString("MR_KEY",mr);
        prefsEditor.commit();
    }
    //MoonSet
    public String getMoonSet() { return appSharedPrefs.getString("MS_KEY", ""); }
    public void saveMoonSet(String ms) {
        prefsEditor.putString("MS_KEY",ms);
        prefsEditor.commit();
    }
    //MoonAge
    public String getMoonAge() { return appSharedPrefs.getString("MA_KEY", ""); }
    public void saveMoonAge(String ma) {
        prefsEditor.putString("MA_KEY",ma);
        prefsEditor.commit();
    }
    //MoonPhase
    public String getMoonPhase() { return appSharedPrefs.getString("MP_KEY", ""); }
    public void saveMoonPhase(String mp) {
        prefsEditor.putString("MP_KEY",mp);
        prefsEditor.commit();
    }
    //MoonPhaseName
    public String getMoonPhaseName() { return appSharedPrefs.getString("MPN_KEY", ""); }
    public void saveMoonPhaseName(String mpn) {
        prefsEditor.putString("MPN_KEY", mpn);
        prefsEditor.commit();
    }
    //FullMoon
    public String getFullMoon() { return appSharedPrefs.getString("FM_KEY", ""); }
    /**
     * FM_KEY, TFM_KEY and NFM_KEY are three independent values; nothing here derives one from
     * another, so they match only if they were saved together.
     */
    public void saveFullMoon(String fm) {
        prefsEditor.putString("FM_KEY",fm);
        prefsEditor.commit();
    }
    //ThisFullMoon
    public String getThisFullMoon() { return appSharedPrefs.getString("TFM_KEY", ""); }
    public void saveThisFullMoon(String tfm) {
        prefsEditor.putString("TFM_KEY",tfm);
        prefsEditor.commit();
    }
    //NextFullMoon
    public String getNextFullMoon() { return appSharedPrefs.getString("NFM_KEY", ""); }
    public void saveNextFullMoon(String nfm) {
        prefsEditor.putString("NFM_KEY",nfm);
        prefsEditor.commit();
    }
    //LightHours
    public String getLightHours() { return appSharedPrefs.getString("LH_KEY", ""); }
    public void saveLightHours(String lh) {
        prefsEditor.putString("LH_KEY",lh);
        prefsEditor.commit();
    }
    //Temperature
    public String getTemperature() { return appSharedPrefs.getString("NT_KEY", ""); }
    /**
     * Keys are matched exactly and case-sensitively; this value sits under NT_KEY, and a key spelt
     * differently here and in getTemperature would split the pair.
     */
    public void saveTemperature(String temp) {
        prefsEditor.putString("NT_KEY", temp);
        prefsEditor.commit();
    }
    //TempChange
    public String getTempChange() { return appSharedPrefs.getString("TC_KEY", ""); }
    public void saveTempChange(String tch) {
        prefsEditor.putString("TC_KEY",tch);
        prefsEditor.commit();
    }
    //MaxTempToday
    public String getMaxTemp() { return appSharedPrefs.getString("MTP_KEY", ""); }
    public void saveMaxTemp(String mtp) {
        prefsEditor.putString("MTP_KEY",mtp);
        prefsEditor.commit();
    }
    //MaxTempTimeToday
    public String getMaxTempTime() { return appSharedPrefs.getString("MTPT_KEY", ""); }
    public void saveMaxTempTime(String mptt) {
        prefsEditor.putString("MTPT_KEY",mptt);
        prefsEditor.commit();
    }
    //MinTempToday
    public String getMinTemp() { return appSharedPrefs.getString("MNTP_KEY", ""); }
    /**
     * MNTP_KEY and MNTPT_KEY differ only by a trailing T, the same pattern as MTP_KEY and MTPT_KEY
     * for the maximum, so copying a pair means changing both literals.
     */
    public void saveMinTemp(String mntp) {
        prefsEditor.putString("MNTP_KEY",mntp);
        prefsEditor.commit();
    }
    //MinTempTimeToday
    public String getMinTempTime() { return appSharedPrefs.getString("MNTPT_KEY", ""); }
    public void saveMinTempTime(String mntpt) {
        prefsEditor.putString("MNTPT_KEY",mntpt);
        prefsEditor.commit();
    }
    //Feel Temp
    public String getFeelTemp() { return appSharedPrefs.getString("FTP_KEY", ""); }
    public void saveFeelTemp(String ft) {
        prefsEditor.putString("FTP_KEY", ft);
        prefsEditor.commit();
    }
    //HeatColour
    public String getHeatColour() { return appSharedPrefs.getString("HCW_KEY", ""); }
    public void saveHeatColour(String hc) {
        prefsEditor.putString("HCW_KEY",hc);
        prefsEditor.commit();
    }
    //Solar Percent
    public String getSolarPercent() { return appSharedPrefs.getString("SPC_KEY", ""); }
    /**
     * The percent is whatever text the caller gives; nothing here checks format or range, so "150"
     * or "" is stored and returned unchanged.
     */
    public void saveSolarPercent(String spc) {
        prefsEditor.putString("SPC_KEY",spc);
        prefsEditor.commit();
    }
    //Solar Watt
    public String getSolarWatt() { return appSharedPrefs.getString("SW_KEY", ""); }
    public void saveSolarWatt(String sw) {
        prefsEditor.putString("SW_KEY",sw);
        prefsEditor.commit();
    }
    //UV Index
    public String getUV() { return appSharedPrefs.getString("UV_KEY", ""); }
    public void saveUV(String uv) {
        prefsEditor.putString("UV_KEY",uv);
        prefsEditor.commit();
    }
    //Humidity
    public String getHumidity() { return appSharedPrefs.getString("HUM_KEY", ""); }
    public void saveHumidity(String hum) {
        prefsEditor.putString("HUM_KEY",hum);
        prefsEditor.commit();
    }
    //HumChange
    public String getHumChange() { return appSharedPrefs.getString("HUMY_KEY", ""); }
    public void saveHumChange(String humY) {
        prefsEditor.putString("HUMY_KEY",humY);
        prefsEditor.commit();
    }
    //DewPoint
    public String getDewPoint() { return appSharedPrefs.getString("DPT_KEY", ""); }
    public void saveDewPoint(String dpt) {
        prefsEditor.putString("DPT_KEY",dpt);
        prefsEditor.commit();
    }
    //WindAvg
    public String getWindAvg() { return appSharedPrefs.getString("WAV_KEY", ""); }
    public void saveWindAvg(String wav) {
        prefsEditor.putString("WAV_KEY",wav);
        prefsEditor.commit();
    }
    //WindGust
    public String getWindGust() { return appSharedPrefs.getString("WG_KEY", ""); }
    public void saveWindGust(String wg) {
        prefsEditor.putString("WG_KEY",wg);
        prefsEditor.commit();
    }
    //GustMax
    public String getGustMax() { return appSharedPrefs.getString("WMX_KEY", ""); }
    /**
     * The highest gust and its time, WMX_KEY and WMT_KEY, are saved by two separate commits, like
     * the temperature extremes.
     */
    public void saveGustMax(String wmx) {
        prefsEditor.putString("WMX_KEY",wmx);
        prefsEditor.commit();
    }
    //GustMaxTime
    public String getGustMaxTime() { return appSharedPrefs.getString("WMT_KEY", ""); }
    public void saveGustMaxTime(String wmt) {
        prefsEditor.putString("WMT_KEY",wmt);
        prefsEditor.commit();
    }
    //WindDir
    public String getWindDir() { return appSharedPrefs.getString("WDIR_KEY", ""); }
    public void saveWindDir(String wdir) {
        prefsEditor.putString("WDIR_KEY",wdir);
        prefsEditor.commit();
    }
    //Beaufort
    public String getBeaufort() { return appSharedPrefs.getString("WBF_KEY", ""); }
    /**
     * Stored as text such as "4"; a reader needing the number must parse it, and the default ""
     * makes Integer.parseInt throw NumberFormatException.
     */
    public void saveBeaufort(String bf) {
        prefsEditor.putString("WBF_KEY",bf);
        prefsEditor.commit();
    }
    //Wind30
    public String getWind30() { return appSharedPrefs.getString("W30_KEY", ""); }
    public void saveWind30(String w30) {
        prefsEditor.putString("W30_KEY",w30);
        prefsEditor.commit();
    }
    //RainDay
    public String getRainDay() { return appSharedPrefs.getString("RND_KEY", ""); }
    public void saveRainDay(String rainday) {
        prefsEditor.putString("RND_KEY",rainday);
        prefsEditor.commit();
    }
    //RainRate
    public String getRainRate() { return appSharedPrefs.getString("RNR_KEY", ""); }
    public void saveRainRate(String rainRate) {
        prefsEditor.putString("RNR_KEY",rainRate);
        prefsEditor.commit();
    }
    //RainYesterday
    public String getRainYesterday() { return appSharedPrefs.getString("RNY_KEY", ""); }
    public void saveRainYesterday(String rainY) {
        prefsEditor.putString("RNY_KEY",rainY);
        prefsEditor.commit();
    }
    //RainMonth
    public String getRainMonth() { return appSharedPrefs.getString("RNM_KEY", ""); }
    public void saveRainMonth(String rainm) {
        prefsEditor.putString("RNM_KEY",rainm);
        prefsEditor.commit();
    }
    //RainYear
    public String getRainYear() { return appSharedPrefs.getString("RNYR_KEY", ""); }
    public void saveRainYear(String rainyr) {
        prefsEditor.putString("RNYR_KEY",rainyr);
        prefsEditor.commit();
    }
    //RainDays
    public String getRainDays() { return appSharedPrefs.getString("RNDS_KEY", ""); }
    public void saveRainDays(String rainds) {
        prefsEditor.putString("RNDS_KEY",rainds);
        prefsEditor.commit();
    }
    //RainDaysYear
    public String getRainDaysYear() { return appSharedPrefs.getString("RNDSY_KEY", ""); }
    public void saveRainDaysYear(String rDY) {
        prefsEditor.putString("RNDSY_KEY",rDY);
        prefsEditor.commit();
    }
    //RainWeek
    public String getRainWeek() { return appSharedPrefs.getString("RNW_KEY", ""); }
    /**
     * No total here is computed from another: RainWeek, RainMonth, RainYear and the day counts are
     * each just the string last saved, so keeping them in step is up to the saving code.
     */
    public void saveRainWeek(String rainw) {
        prefsEditor.putString("RNW_KEY",rainw);
        prefsEditor.commit();
    }
    //Icon
    public String getIcon() { return appSharedPrefs.getString("ICO_KEY", ""); }
    public void saveIcon(String icon) {
        prefsEditor.putString("ICO_KEY",icon);
        prefsEditor.commit();
    }
    //WeatherReport
    public String getWeatherReport() { return appSharedPrefs.getString("WREP_KEY", ""); }
    public void saveWeatherReport(String wr) {
        prefsEditor.putString("WREP_KEY",wr);
        prefsEditor.commit();
    }
    //WeatherCondition
    public String getWeatherCondition() { return appSharedPrefs.getString("WCON_KEY", ""); }
    public void saveWeatherCondition(String wcon) {
        prefsEditor.putString("WCON_KEY",wcon);
        prefsEditor.commit();
    }
    //WeatherDescription
    public String getWeatherDescription() { return appSharedPrefs.getString("WDES_KEY", ""); }
    public void saveWeatherDescription(String wdeck) {
        prefsEditor.putString("WDES_KEY",wdeck);
        prefsEditor.commit();
    }
    //CloudHeight
    public String getCloudHeight() { return appSharedPrefs.getString("CH_KEY", ""); }
    public void saveCloudHeight(String cloudh) {
        prefsEditor.putString("CH_KEY",cloudh);
        prefsEditor.commit();
    }
    //Barometer
    public String getBarometer() { return appSharedPrefs.getString("BARO_KEY", ""); }
    public void saveBarometer(String bar) {
        prefsEditor.putString("BARO_KEY",bar);
        prefsEditor.commit();
    }
    //BarTrend
    public String getBarTrend() { return appSharedPrefs.getString("BT_KEY", ""); }
    /**
     * BT_KEY holds the trend as given; it is not derived from BAR3_KEY or BAR24_KEY, which are
     * saved separately below.
     */
    public void saveBarTrend(String bt) {
        prefsEditor.putString("BT_KEY",bt);
        prefsEditor.commit();
    }
    //Bar24
    public String getBar24() { return appSharedPrefs.getString("BAR24_KEY", ""); }
    public void saveBar24(String bar24) {
        prefsEditor.putString("BAR24_KEY",bar24);
        prefsEditor.commit();
    }
    //Bar3
    public String getBar3() { return appSharedPrefs.getString("BAR3_KEY", ""); }
    /**
     * Each put replaces any earlier value under the same key; no history is kept, so only the most
     * recent reading survives in this store.
     */
    public void saveBar3(String bar3) {
        prefsEditor.putString("BAR3_KEY",bar3);
        prefsEditor.commit();
    }
}
