/*
 * Shows the option_select layout full screen under an action bar titled with the settings string,
 * and records through AppPreferences that the app is active each time it is created. The action
 * bar's back item just finishes the activity. The other lifecycle overrides only call through to
 * the superclass and log when debug is set.
 */
package co.uk.mivara;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager.LayoutParams;

public class Activity_Blank extends ActionBarActivity 
{
	private static final String TAG = "Activity_Blank";
	/**
	 * Compile-time switch for lifecycle logging; while it is false, every if(debug) log line is
	 * skipped.
	 */
	private static final Boolean debug = false;

	ActionBar ab;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	MenuInflater inflater = getMenuInflater();
       	inflater.inflate(R.menu.actionmenu, menu);
       	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	switch (item.getItemId()) {
		 
		// Back only closes this activity and starts nothing, so the previous activity in the back
		// stack comes forward.
		case R.id.back:
		{
			finish();
			return true;
		}

    	default:
    		return super.onOptionsItemSelected(item);
    	
	    }
    }
	
	@Override
	public void onStart()
	{
		super.onStart();
		if(debug)Log.e(TAG, "On Start");
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		if(debug)Log.e(TAG, "On Restart");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(debug)Log.e(TAG, "On Resume");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if(debug)Log.e(TAG, "On Pause");
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		if(debug)Log.e(TAG, "On Stop");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(debug)Log.e(TAG, "On Destroy");
		
		// isFinishing tells a destroy caused by finish() from one the system starts, such as on a
		// configuration change; only the former is logged here.
		if(isFinishing())
		{
			if(debug)Log.e(TAG, "Destroy Finishing");
		}

	}
		
	@Override
	 public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_select);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		ab = getSupportActionBar();
		ab.setTitle(getString(R.string.settings));
		
		
		// Runs on every creation, including recreation after a configuration change, so the active
		// flag is saved again each time.
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		appPrefs.saveActive("true");
		Log.v(TAG, "App Active True");

	}
		    
}
