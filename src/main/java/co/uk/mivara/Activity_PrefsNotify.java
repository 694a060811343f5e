/*
 * Shows the notification settings screen. onCreate reads each flag from AppPreferences as the
 * strings "true" or "false" and ticks the matching checkboxes. Each checkbox's click listener
 * writes its new state straight back, so nothing is saved when the screen closes. The Notify box
 * also enables or disables the Sound, Vibrate and Flash boxes. The quiet-time button opens a
 * dialog with two spinners whose positions are saved as index strings, and when that dialog closes
 * onDismiss rereads them and refreshes the hour-range label.
 */
package co.uk.mivara;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Implements OnDismissListener so that TimeSet can register this activity on the quiet-time dialog
 * and have onDismiss refresh the label.
 */
public class Activity_PrefsNotify extends ActionBarActivity implements DialogInterface.OnDismissListener {
	 private ImageButton btnOK;
	 private Button btnQts;
	 private ImageButton QTok;
	 String[] updateinst;
		 
	private static final String TAG = "PrefsNotify";
	private static final Boolean debug = false;
 
	/**
	 * Cached copies of the stored preference strings. Qte and Qts hold the quiet end and start as
	 * spinner positions in string form, and TimeSet and onDismiss reload them from the stored
	 * preferences.
	 */
	private static String StatusT;
	private static String Notify;
	private static String Qte;
	private static String Qts;
	private static String Sound;
	private static String Vibrate;
	private static String Flash;
	
	ActionBar ab;
	
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionmenu, menu);
        return true;
    }
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home only closes this screen. Back closes it and restarts Activity_Prefs with CLEAR_TOP,
		// so an existing instance is brought forward and any activities above it are removed.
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
	//Called from the quiet time button. Configure and handle interaction with the Quiet Time Dialog
	protected void TimeSet() {
		// Reloads the saved positions so the spinners open on what is stored now, not on what
		// onCreate read earlier.
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());		
        Qte = appPrefs.getQuietEnd(); 
        Qts = appPrefs.getQuietStart();

        final Dialog dialogTP = new Dialog(this); 
        dialogTP.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialogTP.setTitle(getString(R.string.quiet));

        LayoutInflater inflaterTP = (LayoutInflater) getSystemService
              (LAYOUT_INFLATER_SERVICE); 

        View layoutTP = inflaterTP.inflate(R.layout.time_set,
                (ViewGroup) findViewById(R.id.QuietTime));       

        dialogTP.setContentView(layoutTP);
		dialogTP.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.sleep);  
		
		// Dismissal is the single exit point for the dialog, whether through the OK button or a
		// cancel, so onDismiss is the place where the label is refreshed.
		dialogTP.setOnDismissListener(this);
			
		QTok = (ImageButton)
				layoutTP.findViewById(R.id.ok_qt);		
		QTok.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialogTP.dismiss();
			}
		});
        
		final Spinner QteSpinner = (Spinner)layoutTP.findViewById(R.id.QteSpinner);      
		QteSpinner.setFocusable(true);

		final Spinner QtsSpinner = (Spinner)layoutTP.findViewById(R.id.QtsSpinner);      
		QtsSpinner.setFocusable(true);
		
		ArrayAdapter<CharSequence> adapterQte = ArrayAdapter.createFromResource(
				this, R.array.quiet_array, R.layout.spinner_textview);
		adapterQte.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		QteSpinner.setAdapter(adapterQte);   
				
		// Each selection is saved at once as its position string; for example, picking the eighth
		// entry stores "7". The spinners can also report the setSelection calls below as
		// selections, which rewrites the stored value with the same index.
		QteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			    AppPreferences appPrefs = new AppPreferences(getApplicationContext());
				int index = arg0.getSelectedItemPosition();
				QteSpinner.setSelection(index);
				String spinnerPos = Integer.toString(index);
				appPrefs.saveQuietEnd(spinnerPos);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {	
			}
		});
					
		ArrayAdapter<CharSequence> adapterQts = ArrayAdapter.createFromResource(
				this, R.array.quiet_array, R.layout.spinner_textview);
		adapterQts.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		QtsSpinner.setAdapter(adapterQts); 
		
		QtsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			    AppPreferences appPrefs = new AppPreferences(getApplicationContext());
				int index = arg0.getSelectedItemPosition();
				QtsSpinner.setSelection(index);
				String spinnerPos = Integer.toString(index);
				appPrefs.saveQuietStart(spinnerPos);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {	
			}
		});
		
		// The starting positions come from the saved strings. Integer.valueOf throws
		// NumberFormatException if a stored value is not a number.
		QteSpinner.setSelection(Integer.valueOf(Qte));
		QtsSpinner.setSelection(Integer.valueOf(Qts));
		dialogTP.show();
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
	    Log.e(TAG, "On Stop");}
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if (debug){
	    Log.e(TAG, "On Destroy");}
	    if(isFinishing()){
	    if (debug){
	    Log.e(TAG, "Destroy Finishing");}}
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
	//Set up checkboxes. Quiet time button	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.e("Start","PrefsNotify");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_prefs_notifications);
		// The window is made fullscreen after the content view is set, so the system status bar is
		// hidden on this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			    WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		ab=getSupportActionBar();
		ab.setTitle(getString(R.string.notiification));
		ab.setLogo(R.drawable.ic_notification);

		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		// Marks the app as active in the stored preferences each time this screen is created.
		appPrefs.saveActive("true");
		Log.v(TAG, "App Active True");				
		btnOK=(ImageButton) findViewById(R.id.ok_notify);
		btnQts=(Button) findViewById(R.id.qtsBtn);
	
        StatusT = appPrefs.getStatusBar();
        Notify = appPrefs.getNotify();
        Qte = appPrefs.getQuietEnd(); 
        Qts = appPrefs.getQuietStart();
        Sound = appPrefs.getSound(); 
        Vibrate = appPrefs.getVibrate(); 
        Flash = appPrefs.getFlash(); 
        
    	final CheckBox StatusCB = (CheckBox) findViewById(R.id.statusCB);	
		final CheckBox NotifyCB = (CheckBox) findViewById(R.id.NotifyCB);
		final CheckBox SoundCB = (CheckBox) findViewById(R.id.SoundCB);
		final CheckBox VibrateCB = (CheckBox) findViewById(R.id.VibrateCB);
		final CheckBox FlashCB = (CheckBox) findViewById(R.id.FlashCB);
		final TextView qtText = (TextView) findViewById(R.id.qtsTimes);
        // The stored spinner positions are printed directly as hours. For example, Qts "22" and
        // Qte "7" display as (22:00-7:00).
        qtText.setText("("+Qts+":00-"+Qte+":00)");
        
        // Only the exact strings "true" and "false" change the Notify box. Any other stored value
        // leaves it, and the enabled state of the other three boxes, as the layout defines them.
        if (Notify.equals("true")) {
        	NotifyCB.setChecked(true);
        	SoundCB.setEnabled(true);
        	VibrateCB.setEnabled(true);
        	FlashCB.setEnabled(true);
        	}
      
        if (Sound.equals("true"))
        	SoundCB.setChecked(true);
        if (StatusT.equals("true"))
        	StatusCB.setChecked(true);
        if (Vibrate.equals("true"))
        	VibrateCB.setChecked(true); 
        if (Flash.equals("true"))
        	FlashCB.setChecked(true);
        
    	// Runs after the sub-option ticks have been restored, so with notifications off those
    	// boxes keep their saved ticks but are greyed out.
    	if (Notify.equals("false")) { 
        	NotifyCB.setChecked(false);
        	SoundCB.setEnabled(false);
        	VibrateCB.setEnabled(false);
        	FlashCB.setEnabled(false);
    	}
      
    	// Every checkbox listener saves on each click rather than when the screen closes, so
    	// leaving by any route keeps the changes.
    	StatusCB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
		        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		        if(StatusCB.isChecked())
		        	appPrefs.saveStatusBar("true");
		        else
		        	appPrefs.saveStatusBar("false");
			}});
    	
		// Turning Notify off greys out Sound, Vibrate and Flash but leaves their saved values
		// untouched, so they come back unchanged when Notify is turned on again.
		NotifyCB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
		        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		        if(NotifyCB.isChecked()) {
		        		appPrefs.saveNotify("true");
		        		SoundCB.setEnabled(true);
		        		VibrateCB.setEnabled(true);
		        		FlashCB.setEnabled(true);
		        } else {
		        	appPrefs.saveNotify("false");
		        	SoundCB.setEnabled(false);
		        	VibrateCB.setEnabled(false);
		        	FlashCB.setEnabled(false);
			}}});
				
		VibrateCB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
		        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		        if(VibrateCB.isChecked())
		        	appPrefs.saveVibrate("true");
		        else
		        	appPrefs.saveVibrate("false");
			}});
						
		SoundCB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
		        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		        if(SoundCB.isChecked())
		        	appPrefs.saveSound("true");
		        else
		        	appPrefs.saveSound("false");
			}});
		
		FlashCB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
		        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		        if(FlashCB.isChecked())
		        	appPrefs.saveFlash("true");
		        else
		        	appPrefs.saveFlash("false");
			}});
				
		// Quiet time Table button handler
		btnQts.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				TimeSet();
				}
			});
		
		// OK button handler
			btnOK.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
                    Intent intent = new Intent(getBaseContext(), WeatherViewService.class);
                    intent.putExtra("msg", "update");
                    startService(intent);    
    				finish();}
    		});
	}
	//When TimeSet dialog is ended. Update the TextView with the formatted times
	public void onDismiss(DialogInterface dialog) {
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		Qte = appPrefs.getQuietEnd(); 
        Qts = appPrefs.getQuietStart();
        final TextView qtText = (TextView) findViewById(R.id.qtsTimes);
        qtText.setText("("+Qts+":00-"+Qte+":00)");
		}
	//Perform upward navigation on back button (instead of backing back)
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: this screen finishes and Activity_Prefs is restarted with
        // CLEAR_TOP, the same as the back menu item. All other keys go to the default handling.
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
