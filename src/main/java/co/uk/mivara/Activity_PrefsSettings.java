/*
 * Shows the general settings screen, with an update interval spinner, a custom screen flag, and a
 * station address that can only be edited while the custom address box is ticked. The custom
 * screen box saves on each click, but the interval, the address and the custom address flag are
 * saved in onStop. onStop runs whenever the screen leaves view, not only when it closes. If the
 * typed address differs from the stored one, onStop resets the site name and country and opens
 * Activity_Waiting; otherwise it tells WeatherViewService to update, or stops it when the interval
 * position is 0.
 */
package co.uk.mivara;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

public class Activity_PrefsSettings  extends ActionBarActivity {
	/**
	 * These views and values are shared by onCreate, the listeners and onStop. onStop reads
	 * UpdateInterval and AddressText, so it depends on onCreate having assigned them.
	 */
	private static Spinner UpdateInterval;
	private static Button site_setupBtn;
	private static ImageButton btn_ok;
	private static EditText AddressText;
	private static CheckBox CustomAddressCB, CustomCB;
	private static Boolean reqUpdate = false;
	private static String Custom;
	private static String CustomAddress;
	private static String ExistingAddress;
	private static String oldStation;
	/**
	 * onCreate resets UpReq to empty, and onStop sets it to "clear" when the station changes.
	 * onStop only acts on the value "clear".
	 */
	private static String UpReq;
	private static String Interval;
	private static final String TAG = "PrefsSettings";
	private static final Boolean debug = false;
	
	ActionBar ab;
	
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionmenu, menu);
        return true;
    }

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.home: {
			finish();
        	return true;
			}
		case R.id.back: {
			finish();
	        Intent i=new Intent();
        	i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Prefs");
        	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(i);
	        return true;
			}
		}
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    if (debug){
	    Log.e(TAG, "On Start");}
	}

	@Override
	public void onRestart() {
	    super.onRestart();
	    if (debug){
	    Log.e(TAG, "On Restart");}
	}

	@Override
	public void onResume() {
	    super.onResume();
	    if (debug){
	    Log.e(TAG, "On Resume");}
	}

	@Override
	public void onPause() {
	    super.onPause();  // Always call the superclass method first
	    if (debug){
	    Log.e(TAG, "On Pause");}
	}

	@Override
	public void onStop() {
	    super.onStop();
	    if (debug){
	    Log.e(TAG, "On Stop");
	    }
        // Saves the spinner position as a string; for example, the third entry stores "2". The
        // same string later decides whether the service is stopped or started.
        final AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		int index = UpdateInterval.getSelectedItemPosition();
		final String spinnerPos = Integer.toString(index);
		if (debug){
			Log.e(TAG, "Save Interval = " + spinnerPos);}
		appPrefs.saveInterval(spinnerPos);

	    oldStation = appPrefs.getStationURL();
	    String newStation = AddressText.getText().toString();
	    if (!newStation.equals(oldStation)) {
	    	appPrefs.saveStationURL(newStation);
	    	UpReq = "clear";
	    	if (debug){
      		Log.v(TAG,"Change of Station");}
	    }
	    if (CustomAddressCB.isChecked()) {
        	appPrefs.saveCustomAddress("true");
    		try {
    		String[] ns = AddressText.getText().toString().split("http://");
    		int nsLen = ns.length;
    		Log.v(TAG,"New station split length: "+nsLen);
    		Log.v(TAG,"New station split 0: "+ns[0]);
    		if (nsLen
    				== 2) {
    		newStation = "http://"+ns[1];
    	    }
    		if (nsLen
    				== 1 && !ns[0].startsWith("https://")) {
    	    newStation = "http://"+ns[0];
    		}
        	// Any exception inside the try is swallowed, which leaves the URL saved by the earlier
        	// comparison in place.
        	appPrefs.saveStationURL(newStation);
    		} catch(Exception e) {
    		}
        	
        	} else {
        	appPrefs.saveCustomAddress("false");		
        	}
	    // On the clear path the site name is set to the address, the country is blanked and
	    // Activity_Waiting is started. When custom address is on, newStation is the normalized
	    // text.
	    if (UpReq.equals("clear")) {
	    	appPrefs.saveName(newStation);
	    	appPrefs.saveStationURL(newStation);
	    	appPrefs.saveCountry("");
	    	Log.v(TAG, "Update Request CLEAR");
	    	if (debug){
	    	Log.v(TAG,"Clear Site and Update");}
	    	finish();
	        Intent i=new Intent();
        	i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Waiting");
        	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(i);	    	
	    }
	    else {
	    	Intent intent = new Intent(getBaseContext(), WeatherViewService.class);
            intent.putExtra("msg", "update");
            // Interval position "0" stops WeatherViewService instead of asking it to update.
            if (spinnerPos.equals("0")){
            	stopService(intent);}            
            else{  
                startService(intent);}                
            }
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if (debug){
	    Log.e(TAG, "On Destroy");}
	    if(isFinishing()){
	    Log.e(TAG, "Destroy Finishing");}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    // Always call the superclass so it can save the view hierarchy state
	    super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    // Always call the superclass so it can restore the view hierarchy
	}
		
	@Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("Start","PrefsSettings");
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.option_settings);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (debug){
		Log.e(TAG, "On Create");}
		
		// Cleared so that a "clear" left in the static field by an earlier instance does not send
		// this one down the clear path.
		UpReq="";

		ab=getSupportActionBar();
		ab.setTitle(getString(R.string.settings));
		ab.setLogo(R.drawable.ic_settings);
		
        final AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		appPrefs.saveActive("true");
		Log.v(TAG, "App Active True");				
        Custom = appPrefs.getCustom(); 
        CustomAddress = appPrefs.getCustomAddress(); 
		ExistingAddress = appPrefs.getStationURL();
		Interval = appPrefs.getInterval();   
	    AddressText = (EditText) findViewById(R.id.siteAddress);
	    AddressText.setText(ExistingAddress, TextView.BufferType.EDITABLE);
	    	        
		UpdateInterval = (Spinner) findViewById(R.id.UpdateIntervalSpinner);
		
		CustomCB = (CheckBox) findViewById(R.id.customScreenCB);
		CustomAddressCB = (CheckBox) findViewById(R.id.custAddressCB);
		site_setupBtn = (Button) findViewById(R.id.site_setupBtn);
		btn_ok =(ImageButton)findViewById(R.id.ok_Settings);
	
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.updateinst_array, R.layout.spinner_textview);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		UpdateInterval.setBackgroundResource(R.drawable.btn);
		UpdateInterval.setFocusable(true); 
		
		UpdateInterval.setAdapter(adapter);
		// Integer.valueOf throws NumberFormatException if the stored interval is not a number.
		UpdateInterval.setSelection(Integer.valueOf(Interval));
		
		
		// With custom address on, the field is editable as a URI with the cursor at the end of the
		// text, and site setup is disabled while the custom address is in use.
		if (CustomAddress.equals("true")) {
			CustomAddressCB.setChecked(true);
			AddressText.setBackgroundResource(R.drawable.btn);			
			AddressText.setEnabled(true);
		    AddressText.setText(ExistingAddress, TextView.BufferType.EDITABLE);
		    AddressText.setFocusableInTouchMode(true);
		    AddressText .requestFocus();
		    AddressText.setSelection(AddressText.getText().length()); 
		    AddressText.setCursorVisible(true);
		    site_setupBtn.setEnabled(false);
		    AddressText.setRawInputType(InputType.TYPE_CLASS_TEXT); 
		    AddressText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		} else {
			CustomAddressCB.setChecked(false);
			AddressText.setEnabled(false);
			AddressText.setInputType(InputType.TYPE_NULL);
		}

		// Ticking the box reloads the stored address into the field, which discards any unsaved
		// edits. Unticking it locks the field, re-enables site setup and hides the keyboard. The
		// flag itself is only saved in onStop.
		CustomAddressCB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				if(CustomAddressCB.isChecked()) {
				    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(AddressText, InputMethodManager.SHOW_IMPLICIT);
					AddressText.setBackgroundResource(R.drawable.btn);
					AddressText.setEnabled(true);
				    AddressText.setText(ExistingAddress, TextView.BufferType.EDITABLE);
					AddressText.setFocusableInTouchMode(true);
					AddressText .requestFocus();
					AddressText.setSelection(AddressText.getText().length());
				    AddressText.setCursorVisible(true);
					site_setupBtn.setEnabled(false);
					AddressText.setRawInputType(InputType.TYPE_CLASS_TEXT); 
					AddressText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
				} else {
					AddressText.setEnabled(false);
					AddressText.setBackgroundResource(0);
					AddressText.setInputType(InputType.TYPE_NULL);
					site_setupBtn.setEnabled(true);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(AddressText.getWindowToken(), 0);
			}}});
		
        if (Custom.equals("true"))
        	CustomCB.setChecked(true); 
      		
		CustomCB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
		        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		        if(CustomCB.isChecked())
		        	appPrefs.saveCustom("true");
		        else
		        	appPrefs.saveCustom("false");
			}});
				
		// The keyboard's search action only hides the keyboard, and returning true consumes that
		// action. Any other action falls through to the default handling.
		AddressText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(AddressText.getWindowToken(), 0);     
		            handled = true;
		        }
		        return handled;
		    }
		});
		
		AddressText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(AddressText, InputMethodManager.SHOW_IMPLICIT);
			}});

		    
		// OK only finishes the screen, and the saving happens in onStop. The "update" value given
		// to UpReq here does not change any branch in onStop, which only checks for "clear".
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {					
				finish();
				if (debug){
					Log.e(TAG, "Require Update:"+String.valueOf(reqUpdate));}
				UpReq="update";
			}
		});
		
		site_setupBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {					
				// onStop still runs after this screen finishes, so its saves, and its Waiting
				// launch or service call, follow this launch.
				finish();
				Intent i=new Intent();
	        	i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_NewSite");
	        	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(i);
			}
		});
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen and restarts Activity_Prefs with CLEAR_TOP, the same as the
        // back menu item, and onStop still saves the settings afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK){
	        finish();
	        Intent i=new Intent();
        	i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Prefs");
        	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(i);
	        return true;       	
        }
        return super.onKeyDown(keyCode, event);
	}
}
