/*
 * Holds the latest forecast in a private SharedPreferences file. It keeps a validity flag, source,
 * city, day count, update time and unit strings, plus per-day values such as icon, conditions,
 * temperatures, wind and precipitation. Per-day values use keys built from a prefix and the day
 * index, and each save commits immediately. The stored day count and the indexed keys are not tied
 * together here, so readers choose which indexes to read, and an index never saved returns "".
 */
package co.uk.mivara;

import android.content.Context;
import android.content.SharedPreferences;

public class CurrentForecast {
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private static final String APP_SHARED_PREFS = "co.uk.mivara.forecast";

    public CurrentForecast(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }
    //Forecast Valid
    public String getValidForecast() {return appSharedPrefs.getString("VFCST_KEY", "false");}
    /**
     * VFCST_KEY defaults to "false" rather than "", so before the first save getValidForecast
     * returns "false". Each save commits separately, so saving "true" here before the day fields
     * lets a reader see the flag set while older day values are still stored.
     */
    public void saveValidForecast(String validFC) {
        prefsEditor.putString("VFCST_KEY", validFC);
        prefsEditor.commit();
    }
    //Forecast Source
    public String getForecastSource() {return appSharedPrefs.getString("FCSC_KEY", "");}
    public void saveForecastSource(String wxSW) {
        prefsEditor.putString("FCSC_KEY", wxSW);
        prefsEditor.commit();
    }
    //City
    public String getFCity() {return appSharedPrefs.getString("FCY_KEY", "");}
    public void saveFCity(String fcity) {
        prefsEditor.putString("FCY_KEY", fcity);
        prefsEditor.commit();
    }
    //Forecast Days
    public String getForecastDays() {return appSharedPrefs.getString("FDS_KEY", "");}
    /**
     * The day count is text such as "5"; the getter returns "" if it was never saved, which
     * Integer.parseInt rejects.
     */
    public void saveForecastDays(String fcd) {
        prefsEditor.putString("FDS_KEY", fcd);
        prefsEditor.commit();
    }
    //Update Time
    public String getForecastUpdate() {return appSharedPrefs.getString("UPD_KEY", "");}
    public void saveForecastUpdate(String fcu) {
        prefsEditor.putString("UPD_KEY", fcu);
        prefsEditor.commit();
    }
    //Forecast Day
    public String getForecastDay(int i) {return appSharedPrefs.getString("FD_KEY" + String.valueOf(i), "");}
    /**
     * Index 0 gives "FD_KEY0" and index 1 gives "FD_KEY1"; the same index must go to every per-day
     * getter and save so that one day's fields line up.
     */
    public void saveForecastDay(int i, String fcday) {
        prefsEditor.putString("FD_KEY" + String.valueOf(i), fcday);
        prefsEditor.commit();
    }
    //Forecast Icon
    public String getForecastIcon(int i) {return appSharedPrefs.getString("FIC_KEY" + String.valueOf(i), "");}
    public void saveForecastIcon(int i, String fcic) {
        prefsEditor.putString("FIC_KEY" + String.valueOf(i), fcic);
        prefsEditor.commit();
    }
    //Forecast Conditions
    public String getForecastConditions(int i) {return appSharedPrefs.getString("FCON_KEY" + String.valueOf(i), "");}
    public void saveForecastConditions(int i, String fccon) {
        prefsEditor.putString("FCON_KEY" + String.valueOf(i), fccon);
        prefsEditor.commit();
    }
    //Forecast MaxTemp
    public String getForecastMaxTemp(int i) {return appSharedPrefs.getString("FTMX_KEY" + String.valueOf(i), "");}
    public void saveForecastMaxTemp(int i, String fctmx) {
        prefsEditor.putString("FTMX_KEY" + String.valueOf(i), fctmx);
        prefsEditor.commit();
    }
    //Forecast MinTemp
    public String getForecastMinTemp(int i) {return appSharedPrefs.getString("FTMN_KEY" + String.valueOf(i), "");}
    public void saveForecastMinTemp(int i, String fctmn) {
        prefsEditor.putString("FTMN_KEY" + String.valueOf(i), fctmn);
        prefsEditor.commit();
    }
    //Forecast WindDir
    public String getForecastWindDir(int i) {return appSharedPrefs.getString("FWD_KEY" + String.valueOf(i), "");}
    public void saveForecastWindDir(int i, String fcwd) {
        prefsEditor.putString("FWD_KEY" + String.valueOf(i), fcwd);
        prefsEditor.commit();
    }
    //Forecast Wind
    public String getForecastWind(int i) {return appSharedPrefs.getString("FW_KEY" + String.valueOf(i), "");}
    public void saveForecastWind(int i, String fcw) {
        prefsEditor.putString("FW_KEY" + String.valueOf(i), fcw);
        prefsEditor.commit();
    }
    //Forecast Precip
    public String getForecastPrecip(int i) {return appSharedPrefs.getString("FP_KEY" + String.valueOf(i), "");}
    public void saveForecastPrecip(int i, String fcp) {
        prefsEditor.putString("FP_KEY" + String.valueOf(i), fcp);
        prefsEditor.commit();
    }
    //Forecast PoP
    public String getForecastPop(int i) {return appSharedPrefs.getString("FPP_KEY" + String.valueOf(i), "");}
    /**
     * FPP_KEY and FP_KEY share a start, but the int suffix keeps them apart: FP_KEY plus 1 is
     * "FP_KEY1", never "FPP_KEY1".
     */
    public void saveForecastPop(int i, String fcpp) {
        prefsEditor.putString("FPP_KEY" + String.valueOf(i), fcpp);
        prefsEditor.commit();
    }
    //Forecast Description
    public String getForecastDesc(int i) {return appSharedPrefs.getString("FDES_KEY" + String.valueOf(i), "");}
    public void saveForecastDesc(int i, String fcdes) {
        prefsEditor.putString("FDES_KEY" + String.valueOf(i), fcdes);
        prefsEditor.commit();
    }
    //Forecast TempUOM
    public String getForecastTempUOM() {return appSharedPrefs.getString("FTUOM_KEY", "");}
    /**
     * Units are stored once for all days, not per index, and apart from the units in the
     * conditions store, so changing one leaves the other as it was.
     */
    public void saveForecastTempUOM(String fctuom) {
        prefsEditor.putString("FTUOM_KEY", fctuom);
        prefsEditor.commit();
    }
    //Forecast WindUOM
    public String getForecastWindUOM() {return appSharedPrefs.getString("FWUOM_KEY", "");}
    public void saveForecastWindUOM(String fcwuom) {
        prefsEditor.putString("FWUOM_KEY", fcwuom);
        prefsEditor.commit();
    }
    //Forecast RainUOM
    public String getForecastRainUOM() {return appSharedPrefs.getString("FRUOM_KEY", "");}
    public void saveForecastRainUOM(String fcruom) {
        prefsEditor.putString("FRUOM_KEY", fcruom);
        prefsEditor.commit();
    }
}
