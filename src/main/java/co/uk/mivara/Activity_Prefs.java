/*
 * Acts as an options hub. It shows three buttons whose labels come from string resources, and each
 * one closes this screen and opens the notification, units or settings preferences activity by
 * class name. The back menu item and the hardware Back key both close it and return to the main
 * activity. Creating the screen marks the app active in AppPreferences, the same as the setup
 * screen does.
 */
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
import android.widget.Button;

public class Activity_Prefs extends ActionBarActivity {

    // Debugging
    private static final String TAG = "Prefs";
    /**
     * D gates the lifecycle logging; while it is false those calls never run.
     */
    private static final Boolean D = false;

    ActionBar ab;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.am_1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Set on both branches, so the menu handler always returns either true for back or the
        // superclass's answer.
        boolean Result;

        // Handle item selection
        switch (item.getItemId()) {

            // Finishing before the main activity starts with CLEAR_TOP keeps this screen off the
            // back stack.
            case R.id.back:
                finish();
                Intent i = new Intent();
                i.setClassName("co.uk.mivara",
                        "co.uk.mivara.Activity_Main");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                Result = true;
                break;
            default:
                Result = super.onOptionsItemSelected(item);
        }
        return Result;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (D) {
            Log.e(TAG, "On Start");
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (D) {
            Log.e(TAG, "On Restart");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (D) {
            Log.e(TAG, "On Resume");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (D) {
            Log.e(TAG, "On Pause");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (D) {
            Log.e(TAG, "On Stop");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (D) {
            Log.e(TAG, "On Destroy");
        }

        // Logged whatever D is, and only when the activity is closing rather than being recreated
        // for a configuration change.
        if (isFinishing()) {
            Log.e(TAG, "Destroy Finishing");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Called when the activity is first created.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("Start", "Prefs");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.option_select);

        // Set after the layout is inflated; it hides the status bar for this window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ab = getSupportActionBar();
        ab.setTitle(getString(R.string.options));
        ab.setLogo(R.drawable.ic_action_settings);

        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
        // Stores the active flag each time the screen is created, whichever way it was reached.
        appPrefs.saveActive("true");
        Log.v(TAG, "App Active True");

        // The layout uses generic ids, so this code alone decides which screen each button opens:
        // button1 opens notifications, button2 units and button3 settings.
        Button button_notification = (Button) findViewById(R.id.button1);
        Button button_uom = (Button) findViewById(R.id.button2);
        Button button_settings = (Button) findViewById(R.id.button3);

        button_notification.setText(getString(R.string.notiification));
        button_uom.setText(getString(R.string.uomPrefs));
        button_settings.setText(getString(R.string.settings));

        button_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every button follows the same pattern: finish first, then start the target by
                // name with CLEAR_TOP, so returning never lands on a stale options screen.
                finish();
                Intent i = new Intent();
                i.setClassName("co.uk.mivara",
                        "co.uk.mivara.Activity_PrefsNotify");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        button_uom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                Intent i = new Intent();
                i.setClassName("co.uk.mivara",
                        "co.uk.mivara.Activity_PrefsUOM");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        button_settings.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                finish();
                Intent i = new Intent();
                i.setClassName("co.uk.mivara",
                        "co.uk.mivara.Activity_PrefsSettings");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The hardware Back key does the same as the back menu item, so both routes lead to the
        // main activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            Intent i = new Intent();
            i.setClassName("co.uk.mivara",
                    "co.uk.mivara.Activity_Main");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
