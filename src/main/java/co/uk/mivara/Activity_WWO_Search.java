/*
 * Runs a free-text location search. The button URL-encodes the typed text as UTF-8 and hands it to
 * ServiceWWOsearch as the "msg" extra. The result comes back as a "SEARCH_RECIEVED_ACTION"
 * broadcast to searchReceiver, which is registered in onCreate and removed in onDestroy. Only
 * "true" opens Activity_WWO_SearchFragment; any other result shows a no-results toast and reopens
 * the keyboard for another try. Both the menu back item and the back key return to
 * Activity_SiteSelect, but only the menu path hides the keyboard first.
 */
package co.uk.mivara;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Activity_WWO_Search extends ActionBarActivity implements FragmentSearchList.OnSearchSelectedListener {
    private static final String TAG = "Activity_WWO_Search";
    private static final Boolean debug = false;
    EditText searchText;
    ActionBar ab;
    private Button searchBtn;
	IntentFilter intentFilter;

    /**
     * Required by FragmentSearchList.OnSearchSelectedListener; here it only logs.
     */
    @Override
    public void onSearchSelected(String tutUrl) {
        Log.e(TAG, "Search Selected");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.am_1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) { 
            case R.id.back:
                // The keyboard is hidden using the search field's window token before leaving, so
                // it does not stay up over Activity_SiteSelect.
                searchText = (EditText)findViewById(R.id.searchAddress);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

                finish();
                Intent i = new Intent();
                i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_SiteSelect");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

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
            if (debug) {Log.e(TAG, "Destroy Finishing");}
        }
        // unregisterReceiver throws if the receiver is not registered, and the catch swallows
        // that. This runs on every destroy, so a recreated screen leaves no old receiver behind.
        try { this.unregisterReceiver(this.searchReceiver); } catch (Exception e) { }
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_wwo_search);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.e("Start", "Activity_WWO_Search"); 

        ab = getSupportActionBar();

        ab.setTitle(getString(R.string.search));
        // App Status *********************
    	AppPreferences appPrefs = new AppPreferences(getApplicationContext());
    	appPrefs.saveActive("true");
    	Log.v(TAG, "App Active True");
    	// ********************************
    	intentFilter = new IntentFilter();
        // The action spelling must match the sender's exactly, or results never arrive.
        intentFilter.addAction("SEARCH_RECIEVED_ACTION"); 
        // Listens for search result broadcasts from the service
        this.registerReceiver(this.searchReceiver, intentFilter); 
        
        
        searchBtn = (Button) findViewById(R.id.searchBtn);
        searchText = (EditText) findViewById(R.id.searchAddress);
        
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	// The keyboard is forced open on entry so typing can start at once; SHOW_FORCED keeps it
    	// up until it is explicitly hidden.
    	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        searchBtn.setOnClickListener(new View.OnClickListener() {
        @Override 
        public void onClick(View v) {
            	// Empty text is still encoded, as "", and sent to the service.
            	String s = searchText.getText().toString();
            	String src;
            	try {
            		// URLEncoder turns spaces into "+" and escapes other reserved characters, so
            		// for example "New York" is sent as "New+York".
            		src = URLEncoder.encode(s, "utf-8");
            		InputMethodManager imgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            		// The keyboard is hidden as soon as the query is sent; it comes back only if
            		// the receiver gets a result other than "true".
            		imgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            		// Hand the encoded query to the search service
            		Intent intent = new Intent(getBaseContext(), ServiceWWOsearch.class);
	        		
	        		intent.putExtra("msg", src);
	        		startService(intent);
            		
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            }
        });
    }
    
    @Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean retValue;
		// Routes to Activity_SiteSelect like the menu back item, but leaves the keyboard as it is.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent i = new Intent();
		     i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_SiteSelect");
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
    
    private BroadcastReceiver searchReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
			// If "msg" is missing, the status stays "" and falls to the else branch, so the user
			// sees the no-results toast.
			String SearchStatus = "";
            if (intent != null) {
            	if (intent.hasExtra("msg")) {
            		SearchStatus = intent.getStringExtra("msg");
            		Log.w(TAG, "Broadcast Receiver Message: '" + SearchStatus + "'");
	            }
            	// Only the exact string "true" counts as success.
            	if(SearchStatus.equals("true")) 
            	{ //Things are cool
            		finish();
            		Intent i = new Intent();
        			i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_WWO_SearchFragment");
        			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			startActivity(i); 
            	}
            	else
            	{ //oops, something is wrong
            		Toast.makeText(getApplicationContext(), getString(R.string.nores), Toast.LENGTH_LONG).show();    
            		InputMethodManager imgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is reopened so the user can edit the query and search again.
                    imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
            	}
            }
        }
    };
}
