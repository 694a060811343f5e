package co.uk.mivara;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

/**
 * Hosts the sl_fragment layout. Both back paths lead to Activity_SiteSelect instead of the
 * previous activity on the stack.
 */
public class Activity_SLFragment extends ActionBarActivity implements FragmentSiteList.OnStationSelectedListener {
    private static final String TAG = "SiteListFragment";
    private static final Boolean debug = false;
    ActionBar ab;

    //Action Bar handling
    @Override
    public boolean onOptionsItemSelected( MenuItem item){
        boolean handled;
        switch (item.getItemId()) {
            // There is no home case here, so R.id.home falls through to the default handling.
            case R.id.back: {
                //Back
                finish();
                Intent newActivity2 = new Intent();
                newActivity2.setClassName("co.uk.mivara", "co.uk.mivara.Activity_SiteSelect");
                // CLEAR_TOP removes any activities above an existing Activity_SiteSelect so it is
                // not stacked twice.
                newActivity2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newActivity2);
                handled = true;
                break;
            }
            default:

                handled = super.onOptionsItemSelected(item);
        }
        return (handled);
    }

    //Lifecycle functions
    @Override
    public void onStart() {
        super.onStart();
        if(debug)Log.e(TAG, "On Start");
    }
    @Override
    public void onRestart() {
        super.onRestart();
        if(debug)Log.e(TAG, "On Restart");
    }
    @Override
    public void onResume() {
        super.onResume();
        if(debug)Log.e(TAG, "On Resume");
    }
    @Override
    public void onPause() {
        super.onPause();
        if(debug)Log.e(TAG, "On Pause");

    }
    @Override
    public void onStop() {
        super.onStop();
        if(debug)Log.e(TAG, "On Stop");

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(debug)Log.e(TAG, "On Destroy");
        // This runs whether or not debug is set, but only when the activity is truly finishing.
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
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("Start", "SiteListFragment");
        // Window features must be requested before content is added, so this call has to come
        // before super.onCreate and setContentView. Overlay mode lets the layout draw under the
        // action bar.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        // The fullscreen flags are set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sl_fragment);

        //Setup Action Bar
        ab = getSupportActionBar();
        ab.setTitle(getString(R.string.select));
        ab.setLogo(R.drawable.ic_action_settings);

        //Set App as active
        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
        // Every time this screen is created, it marks the app as active.
        appPrefs.saveActive("true");
        Log.v(TAG, "App Active True");
    }

    //Station selected function (called by site list fragment)
    @Override
    public void onStationSelected(String tutUrl) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Back button
        boolean handled = false;
        // The hardware back key does the same as the action bar back item and consumes the event.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent newActivity2 = new Intent();
            newActivity2.setClassName("co.uk.mivara", "co.uk.mivara.Activity_SiteSelect");
            newActivity2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newActivity2);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
