/*
 * Stores a custom display's settings in its own private SharedPreferences file: a title,
 * background values, an item list, and per-item text and styling. Per-item values use one key per
 * item, made by appending the int index to a prefix, and every save commits at once. Nothing here
 * ties CITS_KEY to the indexed keys, so an index no longer used keeps its old values until
 * overwritten.
 */
package co.uk.mivara;

import android.content.Context;
import android.content.SharedPreferences;

public class CurrentCustomData {
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Its own file name, so these settings live apart from the conditions and forecast stores.
     */
    private static final String APP_SHARED_PREFS = "co.uk.mivara.custom";

    public CurrentCustomData(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }
    //Custom Title
    public String getCustomTitle() {return appSharedPrefs.getString("CCT_KEY", "");}
    public void saveCustomTitle(String cT) {
        prefsEditor.putString("CCT_KEY", cT);
        prefsEditor.commit();
    }
    //Custom BG
    public String getCustomBG( ) {return appSharedPrefs.getString("CBG_KEY", "");}
    public void saveCustomBG(String CBG) {
        prefsEditor.putString("CBG_KEY", CBG);
        prefsEditor.commit();
    }
    //Custom Background Colour
    public String getCustomBackgroundColour() {
        return appSharedPrefs.getString("CBGC_KEY", "");
    }
    public void saveCustomBackgroundColour(String CAC) {
        prefsEditor.putString("CBGC_KEY", CAC);
        prefsEditor.commit();
    }
    //Custom Items
    public String getCustomItems() {return appSharedPrefs.getString("CITS_KEY", "");}
    public void saveCustomItems(String Items) {
        prefsEditor.putString("CITS_KEY", Items);
        prefsEditor.commit();
    }
    //item Text
    public String getItemText(int i) {return appSharedPrefs.getString("CIT_KEY" + String.valueOf(i), "");}
    /**
     * The key is the prefix plus the decimal index: item 3 gives "CIT_KEY3", item 12 gives
     * "CIT_KEY12", and -1 gives "CIT_KEY-1". Getter and save must get the same index for the same
     * item.
     */
    public void saveItemText(int i, String iText) {
        prefsEditor.putString("CIT_KEY" + String.valueOf(i), iText);
        prefsEditor.commit();
    }
    //item Style
    public String getItemStyle(int i) {return appSharedPrefs.getString("CIS_KEY" + String.valueOf(i), "");}
    public void saveItemStyle(int i, String iStyle) {
        prefsEditor.putString("CIS_KEY" + String.valueOf(i), iStyle);
        prefsEditor.commit();
    }
    //item Size
    public String getItemSize(int i)
    {
        return appSharedPrefs.getString("CIZ_KEY" + String.valueOf(i), "");
    }
    /**
     * Size is kept as text; a reader must parse it, and an item never sized returns "".
     */
    public void saveItemSize(int i, String iSize) {
        prefsEditor.putString("CIZ_KEY" + String.valueOf(i), iSize);
        prefsEditor.commit();
    }

    //item UnderLine
    public String getItemUnderLine(int i)
    {return appSharedPrefs.getString("CIU_KEY" + String.valueOf(i), "");}
    public void saveItemUnderLine(int i, String iUnderline) {
        prefsEditor.putString("CIU_KEY" + String.valueOf(i), iUnderline);
        prefsEditor.commit();
    }

    //item Justify
    public String getItemJustify(int i)
    {return appSharedPrefs.getString("CIJ_KEY" + String.valueOf(i), "");}
    public void saveItemJustify(int i, String iJustify) {
        prefsEditor.putString("CIJ_KEY" + String.valueOf(i), iJustify);
        prefsEditor.commit();
    }

    //item Box
    public String getItemBox(int i)
    {return appSharedPrefs.getString("CIB_KEY" + String.valueOf(i), "");}
    public void saveItemBox(int i, String iBox) {
        prefsEditor.putString("CIB_KEY" + String.valueOf(i), iBox);
        prefsEditor.commit();
    }
    //item Colour
    public String getItemColour(int i)
    {return appSharedPrefs.getString("CIC_KEY" + String.valueOf(i), "");}
    /**
     * Like the other item saves, each call commits one key, so setting all seven properties of one
     * item takes seven separate writes.
     */
    public void saveItemColour(int i, String iColour) {
        prefsEditor.putString("CIC_KEY" + String.valueOf(i), iColour);
        prefsEditor.commit();
    }
}
