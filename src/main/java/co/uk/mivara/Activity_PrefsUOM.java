package co.uk.mivara;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

/**
 * Screen for choosing the units shown for temperature, wind, cloud, rain and pressure. Each
 * spinner writes its choice to AppPreferences as soon as it changes, so the save button only has
 * to close the screen.
 */
public class Activity_PrefsUOM extends ActionBarActivity {
    private static final String TAG = "PrefsUOM";
    private static final Boolean debug = false;
    /**
     * Static, so it is shared by every instance and lasts for the whole process. Any spinner
     * selection sets it to true, and nothing in this class sets it back to false.
     */
    private static Boolean reqUpdate = false;
    ActionBar ab;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionmenu, menu);
        return true;
    }


    //Action Bar handling
    public boolean onOptionsItemSelected(MenuItem item){
        boolean handled = true;
        switch (item.getItemId()) {
            // Home only finishes this screen, which returns to whatever activity is underneath it.
            case R.id.home: {
                //Home
                finish();
                break;
            }
            case R.id.back: {
                //Back
                finish();
                // CLEAR_TOP removes any activities above an existing Activity_Prefs, so the
                // preferences screen is not stacked a second time.
                Intent newActivity2 = new Intent();
                newActivity2.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Prefs");
                newActivity2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newActivity2);
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return (handled);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Back button
        boolean handled = false;
        // The hardware back key does the same as the action bar back item. It returns true so the
        // default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent newActivity2 = new Intent();
            newActivity2.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Prefs");
            newActivity2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newActivity2);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    //Lifecycle event handlers
    @Override
    public void onStart() {
        super.onStart();
        if (debug)Log.e(TAG, "On Start");
    }
    @Override
    public void onRestart() {
        super.onRestart();
        if (debug)Log.e(TAG, "On Restart");
    }
    @Override
    public void onResume() {
        super.onResume();
        if (debug)Log.e(TAG, "On Resume");
    }
    @Override
    public void onPause() {
        super.onPause();
        if (debug)Log.e(TAG, "On Pause");

    }
    @Override
    public void onStop() {
        super.onStop();
        if (debug)Log.e(TAG, "On Stop");

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (debug)Log.e(TAG, "On Destroy");
        // This runs whether or not debug is set, but only when the activity is really finishing
        // and not being recreated.
        if(isFinishing()){
            Log.e(TAG, "Destroy Finishing");
        }
    }
    /**
     * Called to retrieve per-instance state from an activity before being killed
     * so that the state can be restored in {@link #onCreate} or
     * {@link #onRestoreInstanceState} (the {@link Bundle} populated by this method
     * will be passed to both).
     * <p>
     * <p>This method is called before an activity may be killed so that when it
     * comes back some time in the future it can restore its state.  For example,
     * if activity B is launched in front of activity A, and at some point activity
     * A is killed to reclaim resources, activity A will have a chance to save the
     * current state of its user interface via this method so that when the user
     * returns to activity A, the state of the user interface can be restored
     * via {@link #onCreate} or {@link #onRestoreInstanceState}.
     * <p>
     * <p>Do not confuse this method with activity lifecycle callbacks such as
     * {@link #onPause}, which is always called when an activity is being placed
     * in the background or on its way to destruction, or {@link #onStop} which
     * is called before destruction.  One example of when {@link #onPause} and
     * {@link #onStop} is called and not this method is when a user navigates back
     * from activity B to activity A: there is no need to call {@link #onSaveInstanceState}
     * on B because that particular instance will never be restored, so the
     * system avoids calling it.  An example when {@link #onPause} is called and
     * not {@link #onSaveInstanceState} is when activity B is launched in front of activity A:
     * the system may avoid calling {@link #onSaveInstanceState} on activity A if it isn't
     * killed during the lifetime of B since the state of the user interface of
     * A will stay intact.
     * <p>
     * <p>The default implementation takes care of most of the UI per-instance
     * state for you by calling {@link android.view.View#onSaveInstanceState()} on each
     * view in the hierarchy that has an id, and by saving the id of the currently
     * focused view (all of which is restored by the default implementation of
     * {@link #onRestoreInstanceState}).  If you override this method to save additional
     * information not captured by each individual view, you will likely want to
     * call through to the default implementation, otherwise be prepared to save
     * all of the state of each view yourself.
     * <p>
     * <p>If called, this method will occur before {@link #onStop}.  There are
     * no guarantees about whether it will occur before or after {@link #onPause}.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the default view state is saved. The spinner positions are rebuilt from
        // AppPreferences in onCreate anyway.
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("Start", "PrefsUOM");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option_prefs_uom);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Setup Action Bar
        ab = getSupportActionBar();
        ab.setTitle(getString(R.string.uomPrefs));
        ab.setLogo(R.drawable.ic_uom);

        //Save to shared Preferences to indicate the App is active.
        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
        // Every time this screen is created, it marks the app as active.
        appPrefs.saveActive("true");
        Log.v(TAG, "App Active True");

        //Units of Measure Buttons
        final Spinner TempUOMSpinner = (Spinner) findViewById(R.id.TempUOMSP);
        final Spinner WindUOMSpinner = (Spinner) findViewById(R.id.WindUOMSP);
        final Spinner CloudUOMSpinner = (Spinner) findViewById(R.id.CloudUOMSP);
        final Spinner RainUOMSpinner = (Spinner) findViewById(R.id.RainUOMSP);
        final Spinner BarUOMSpinner = (Spinner) findViewById(R.id.BarUOMSP);
        ImageButton  btnSave = (ImageButton) findViewById(R.id.ok_UOM);

        //Set Background to Selector
        TempUOMSpinner.setBackgroundResource(R.drawable.btn);
        WindUOMSpinner.setBackgroundResource(R.drawable.btn);
        CloudUOMSpinner.setBackgroundResource(R.drawable.btn);
        RainUOMSpinner.setBackgroundResource(R.drawable.btn);
        BarUOMSpinner.setBackgroundResource(R.drawable.btn);

        //Temperature UOM
        // Create an ArrayAdapter using the string array and the spinner text view layout
        ArrayAdapter<CharSequence> adapterTuom = ArrayAdapter.createFromResource(this,
                R.array.TempUOM_array, R.layout.spinner_textview);
        // Specify the layout to use when the list of choices appears
        adapterTuom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        TempUOMSpinner.setAdapter(adapterTuom);

        // Spinner reports its first selection once it is laid out, including the one set from
        // prefs further down. So just opening the screen saves the stored values again and sets
        // reqUpdate.
        TempUOMSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                //Save prefs here
                AppPreferences appPrefs = new AppPreferences(getApplicationContext());

                // pos always matches the position argument. Calling setSelection on the item that
                // is already selected changes nothing, so it does not fire this listener again.
                final int pos = parentView.getSelectedItemPosition();
                TempUOMSpinner.setSelection(pos);

                // The item's text is stored, not its index. The entries in TempUOM_array must
                // therefore match the strings compared below, such as "C", or the saved choice
                // will not be restored.
                String spvalue = TempUOMSpinner.getItemAtPosition(pos).toString();
                appPrefs.saveDisplayedTempUOM(spvalue);
                reqUpdate = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // Wind UOM
        // Create an ArrayAdapter using the string array and the spinner text view layout
        ArrayAdapter<CharSequence> adapterWuom = ArrayAdapter.createFromResource(this,
                R.array.WindUOM_array, R.layout.spinner_textview);
        // Specify the layout to use when the list of choices appears
        adapterWuom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        WindUOMSpinner.setAdapter(adapterWuom);

        WindUOMSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                //Save prefs here
                AppPreferences appPrefs = new AppPreferences(getApplicationContext());

                final int pos = parentView.getSelectedItemPosition();
                WindUOMSpinner.setSelection(pos);

                String spvalue = WindUOMSpinner.getItemAtPosition(pos).toString();
                appPrefs.saveDisplayedWindUOM(spvalue);
                reqUpdate = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // Cloud UOM
        // Create an ArrayAdapter using the string array and the spinner text view layout
        ArrayAdapter<CharSequence> adapterCuom = ArrayAdapter.createFromResource(this,
                R.array.CloudUOM_array, R.layout.spinner_textview);
        // Specify the layout to use when the list of choices appears
        adapterCuom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        CloudUOMSpinner.setAdapter(adapterCuom);

        CloudUOMSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                //Save prefs here
                AppPreferences appPrefs = new AppPreferences(getApplicationContext());

                final int pos = parentView.getSelectedItemPosition();
                CloudUOMSpinner.setSelection(pos);

                String spvalue = CloudUOMSpinner.getItemAtPosition(pos).toString();
                appPrefs.saveDisplayedCloudUOM(spvalue);
                reqUpdate = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // Rain UOM
        // Create an ArrayAdapter using the string array and the spinner text view layout
        ArrayAdapter<CharSequence> adapterRuom = ArrayAdapter.createFromResource(this,
                R.array.RainUOM_array, R.layout.spinner_textview);
        // Specify the layout to use when the list of choices appears
        adapterRuom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        RainUOMSpinner.setAdapter(adapterRuom);

        RainUOMSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                //Save prefs here
                AppPreferences appPrefs = new AppPreferences(getApplicationContext());

                final int pos = parentView.getSelectedItemPosition();
                RainUOMSpinner.setSelection(pos);

                String spvalue = RainUOMSpinner.getItemAtPosition(pos).toString();
                appPrefs.saveDisplayedRainUOM(spvalue);
                reqUpdate = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // Bar UOM
        // Create an ArrayAdapter using the string array and the spinner text view layout
        ArrayAdapter<CharSequence> adapterBuom = ArrayAdapter.createFromResource(this,
                R.array.BarUOM_array, R.layout.spinner_textview);
        // Specify the layout to use when the list of choices appears
        adapterBuom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        BarUOMSpinner.setAdapter(adapterBuom);

        BarUOMSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                //Save prefs here
                AppPreferences appPrefs = new AppPreferences(getApplicationContext());

                final int pos = parentView.getSelectedItemPosition();
                BarUOMSpinner.setSelection(pos);

                String spvalue = BarUOMSpinner.getItemAtPosition(pos).toString();
                appPrefs.saveDisplayedBarUOM(spvalue);
                reqUpdate = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        //Read selections from prefs and set spinner positions
        String TempSelection = appPrefs.getDisplayedTempUOM();
        String WindSelection = appPrefs.getDisplayedWindUOM();
        String CloudSelection = appPrefs.getDisplayedCloudUOM();
        String RainSelection = appPrefs.getDisplayedRainUOM();
        String BarSelection = appPrefs.getDisplayedBarUOM();

        //Temp
        if (TempSelection.equals("C")) {
            TempUOMSpinner.setSelection(0);
        } else { TempUOMSpinner.setSelection(1); }

        //Wind
        if (WindSelection.equals("mph")) {
            WindUOMSpinner.setSelection(0);
        } else if (WindSelection.equals("m/s")) { WindUOMSpinner.setSelection(1);
        } else if (WindSelection.equals("kmh")) { WindUOMSpinner.setSelection(2);
        } else { WindUOMSpinner.setSelection(3); }

        //Cloud
        if (CloudSelection.equals("ft")) {
            CloudUOMSpinner.setSelection(0);
        } else { CloudUOMSpinner.setSelection(1); }

        //Rain
        if (RainSelection.equals("mm")) {
            RainUOMSpinner.setSelection(0);
        } else { RainUOMSpinner.setSelection(1); }

        //Bar
        if (BarSelection.equals("mb")){
            BarUOMSpinner.setSelection(0);
        } else if (BarSelection.equals("hPa")) { BarUOMSpinner.setSelection(1);
        } else { BarUOMSpinner.setSelection(2); }

        //Save Button
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choices are already saved when each spinner changes, so closing is all that is
                // left. Unlike back, this does not start Activity_Prefs again.
                finish();
                if (debug)Log.e(TAG, "Require Update:" + String.valueOf(reqUpdate));
            }
        });
    }
}
