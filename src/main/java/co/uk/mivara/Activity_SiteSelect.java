/*
 * Lets the user choose how the weather location is picked, with three buttons: one opens
 * Activity_SLFragment, one opens Activity_WWO_Search, and one follows the phone's own location.
 * The location button calls CheckLocation. If a provider is on, it writes three preferences and
 * moves to Activity_Waiting. If not, showDialog offers the system location settings and sets
 * LocationChecking, so onRestart repeats the check when the user comes back. Every move finishes
 * this screen before starting the next with FLAG_ACTIVITY_CLEAR_TOP. The hardware back key opens
 * Activity_Main, while the menu back item only finishes.
 */
package co.uk.mivara;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class Activity_SiteSelect extends ActionBarActivity  {
    ActionBar ab;
    private static final Boolean debug = true;
    private static final String TAG = "SiteSelect";
    /**
     * Set only by the dialog's settings button and read in onRestart, so the location check
     * re-runs once after a trip to the settings screen.
     */
    public Boolean LocationChecking = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.am_1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        // The menu back item just finishes, with no target activity, unlike onKeyDown which
        // explicitly starts Activity_Main.
        switch (item.getItemId()) {
            case R.id.back:
                finish();
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The activity is about to become visible.
        if (debug) {Log.e(TAG, "On Start");}
    }
    @Override
    public void onRestart() {
        super.onRestart();
        // The activity is about to become visible.
        if (debug) {Log.e(TAG, "On Restart");}

        // Returning from the location settings screen
        if (LocationChecking)
        {
            // Cleared before the check, so a later restart from any other screen does not re-run
            // it. If location is still off, nothing happens here and the dialog is not shown
            // again.
            LocationChecking = false;

            Boolean locationEnabled = CheckLocation();
            if(locationEnabled)
            {
                // These three writes match the location button's writes in onCreate, so both paths
                // leave the same preferences before Activity_Waiting opens.
                AppPreferences appPrefs = new AppPreferences(getApplicationContext());
                appPrefs.saveStationURL("Current Location");
                appPrefs.saveFlipperPos("0");
                appPrefs.saveLocationSource("WWO");

                // finish() only marks this activity to close, so the startActivity below still
                // runs, and this screen is left off the back stack.
                finish();
                Intent i = new Intent();
                i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Waiting");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // The activity has become visible (it is now "resumed").
        if (debug) {Log.e(TAG, "On Resume");}
    }
    @Override
    public void onPause() {
        super.onPause();
        // Another activity is taking focus (this activity is about to be "paused").
        if (debug) {Log.e(TAG, "On Pause");}
    }
    @Override
    public void onStop() {
        super.onStop();
        // The activity is no longer visible (it is now "stopped")
        if (debug) {Log.e(TAG, "On Stop");}
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity is about to be destroyed.
        if (debug) {Log.e(TAG, "On Destroy");}
        if (isFinishing()) {
            Log.e(TAG, "Destroy Finishing");
        }

    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("Start", "SiteSelect");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.station_select);
        // Fullscreen hides the status bar on this screen, as on the other screens here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ab = getSupportActionBar();
        ab.setTitle(getString(R.string.select));

        // App Status *********************
        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
        // Every screen shown here writes active "true" on create.
        appPrefs.saveActive("true");
        Log.v(TAG, "App Active True");
        // ********************************
        Button button_premium = (Button) findViewById(R.id.button1);
        Button button_search = (Button) findViewById(R.id.button2);
        Button button_track = (Button) findViewById(R.id.button3);

        button_premium.setText(getString(R.string.prem));
        button_search.setText(getString(R.string.search));
        button_track.setText(getString(R.string.follow));

        button_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
                    Intent i = new Intent();
                    i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_SLFragment");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
            }
        });

        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                Intent i = new Intent();
                i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_WWO_Search");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        button_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For example, GPS off but network on makes CheckLocation return true, so the
                // preferences are written and Activity_Waiting opens without any dialog.
                Boolean locationEnabled = CheckLocation();
                if(locationEnabled)
                {
                    AppPreferences appPrefs = new AppPreferences(getApplicationContext());
                    appPrefs.saveStationURL("Current Location");
                    appPrefs.saveFlipperPos("0");
                    appPrefs.saveLocationSource("WWO");

                    finish();
                    Intent i = new Intent();
                    i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Waiting");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                else
                {
                    // Reached only when both providers report disabled or threw; the user stays on
                    // this screen until they choose in the dialog.
                    showDialog();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue;
        // Back is consumed (returns true) and routes to Activity_Main; all other keys keep their
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent i = new Intent();
            i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Main");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            retValue = true;
        }
        else
        {
            retValue =  super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    // True if either the GPS or the network location provider is enabled
    private boolean CheckLocation()
    {
        // The base context is used only to get the LocationManager.
        Context context = this.getBaseContext();
        boolean gps_enabled = false;
        boolean network_enabled = false;
        LocationManager lm = null;
        if (lm == null)
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Each provider is queried in its own try, so an exception from one counts as disabled
        // without skipping the other check.
        try{
            gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception ex){}
        try{
            network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch(Exception ex){}
        // Returns false only when both flags are still false.
        if(!gps_enabled && !network_enabled){
            return false;
        }
        return true;
    }

    private void showDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("GPS Not Enabled");
        dialog.setPositiveButton("open location settings", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface paramDialogInterface,
                                int paramInt) {
                // The flag is set before leaving for settings, so the next onRestart knows to
                // re-check.
                LocationChecking = true;
                Intent myIntent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
            }
        });
        // Cancel does nothing beyond dismissing the dialog; LocationChecking stays false.
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface paramDialogInterface,
                                int paramInt) {
            }
        });

        dialog.show();
    }

}
