/*
 * Shows the wwo_fragment layout after a successful search and marks the app active. The back key
 * finishes this screen and reopens Activity_WWO_Search with FLAG_ACTIVITY_CLEAR_TOP.
 */
package co.uk.mivara;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

public class Activity_WWO_SearchFragment extends FragmentActivity implements FragmentSearchList.OnSearchSelectedListener {
    private static final String TAG = "Activity_WWO_SearchFragment";

    /**
     * The listener callback has an empty body, so a selection made in the list causes no action
     * here.
     */
    @Override
    public void onSearchSelected(String tutUrl) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("Start", "Activity_WWO_SearchFragment"); 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wwo_fragment);
        
        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		appPrefs.saveActive("true");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean retValue;
    	// Back is consumed and reopens the search screen; all other keys keep their default
    	// handling.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		finish();
    		Intent i = new Intent();
    		i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_WWO_Search");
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
}
