/*
 * Builds a screen of styled text lines at runtime from values held by CurrentCustomData, placing
 * them in the CustomLayout container of the custom layout. onCreate reads the title and an item
 * count. For each index it reads the text, size, colour, style, underline, box and justification
 * strings, turns them into a TextView and adds it to a vertical LinearLayout, which is attached
 * once the loop ends. Any exception while building, such as a non-numeric item count, shows a
 * toast and closes the screen. Both the action bar back item and the hardware back key finish this
 * activity and bring Activity_Main forward with FLAG_ACTIVITY_CLEAR_TOP.
 */
package co.uk.mivara;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_CustomScreen extends ActionBarActivity {
	
	private static final String TAG = "Custom";
	private static final Boolean debug = false;
    
	ActionBar ab;
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.am_1, menu);
		return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	
    	
    	// Finishing before starting the main activity keeps this screen off the back stack.
    	// CLEAR_TOP removes any activities above an existing Activity_Main in the task instead of
    	// launching another on top of them.
    	case R.id.back:
    		{
    			finish();
    			Intent ib = new Intent();
    			ib.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Main");
        		ib.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(ib);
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
        
		// Unlike the lines below, this log is not gated by debug and runs on every start.
		Log.e("Start","Custom");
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
		
		if(isFinishing())
		{
			// Logged without the debug check, only when the destroy follows finish(), as on either
			// back path or the error path in onCreate.
			Log.e(TAG, "Destroy Finishing");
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
		Log.e(TAG, "Create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ab = getSupportActionBar();
		
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		appPrefs.saveActive("true");
		Log.v(TAG, "App Active True");
		
		final CurrentCustomData CustomData = new CurrentCustomData(getApplicationContext());

		try
		{
			// The literal "false" as the title means no custom screen is built: the container
			// keeps what the layout inflated and the title is left unchanged.
			if(!CustomData.getCustomTitle().equals("false"))
			{
				
					if(debug)Log.d("Custom Screen", "Start Iteration");
					LinearLayout custom_screen = (LinearLayout) findViewById(R.id.CustomLayout);
					// Clears the children inflated from the layout before the generated block is
					// added.
					custom_screen.removeAllViewsInLayout();
					LayoutParams screenParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					screenParams.setMargins(5, 1, 5, 1);
					
					ab.setTitle(CustomData.getCustomTitle());
					
					CustomData.getCustomBG();
				
					LinearLayout CustomLayout = new LinearLayout(this);
					CustomLayout.setOrientation(LinearLayout.VERTICAL);
					
					// The loop covers indices 1 to items-1: a stored count of "4" builds items 1,
					// 2 and 3, and a count of 1 or less leaves the block empty.
					int items = Integer.parseInt(CustomData.getCustomItems());
					
					for(int ci = 1; ci < items; ci++)
					{
						int idx = ci;
						String CsText = CustomData.getItemText(idx);
						if(debug)Log.d("Custom Activity", "CsText: " + CsText);
						String CsStyle = CustomData.getItemStyle(idx);
						if(debug)Log.d("Custom Activity", "CsStyle: " + CsStyle);
						String CsSize = CustomData.getItemSize(idx);
						if(debug)Log.d("Custom Activity", "CsSize: " + CsSize);
						String CsUnderLine = CustomData.getItemUnderLine(idx);
						if(debug)Log.d("Custom Activity", "CsUL: " + CsUnderLine);
						String CsJustify = CustomData.getItemJustify(idx);
						if(debug)Log.d("Custom Activity", "CsJustify: " + CsJustify);
						String CsBox = CustomData.getItemBox(idx);
						if(debug)Log.d("Custom Activity", "CsBox: " + CsBox);
						String CsColour = CustomData.getItemColour(idx);
						if(debug)Log.d("Custom Activity", "CsColour: " + CsColour);
						
						// A parameter set for each justification is built per item, and only the
						// one matching CsJustify is used. All three share 5-pixel left, top and
						// bottom margins.
						LayoutParams paramsLeft = new LinearLayout.LayoutParams(
						        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						        0.0f
						);
						
						paramsLeft.gravity = Gravity.LEFT;
						paramsLeft.weight = 0.0f;
						paramsLeft.leftMargin = 5;
						paramsLeft.topMargin = 5;
						paramsLeft.bottomMargin = 5;
												
						LayoutParams paramsRight = new LinearLayout.LayoutParams(
						        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						        0.0f
						);
						
						paramsRight.gravity = Gravity.RIGHT;
						paramsRight.weight = 0.0f;
						paramsRight.leftMargin = 5;
						paramsRight.topMargin = 5;
						paramsRight.bottomMargin = 5;
						
						LayoutParams paramsCenter = new LinearLayout.LayoutParams(
						        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						        0.0f
						);
						
						paramsCenter.gravity = Gravity.CENTER;
						paramsCenter.weight = 0.0f;
						paramsCenter.leftMargin = 5;
						paramsCenter.topMargin = 5;
						paramsCenter.bottomMargin = 5;

						TextView tv_1 = new TextView(this);
						// The view id is the item index, so the ids run from 1 upward.
						tv_1.setId(idx);
					
						// Any size other than "small" or "large" falls to the medium appearance.
						if(CsSize.equals("small"))
						{
							tv_1.setTextAppearance(this, android.R.style.TextAppearance_Small);
						}
						
						else
						{
						if(CsSize.equals("large"))
							{
								tv_1.setTextAppearance(this, android.R.style.TextAppearance_Large);
							}
						
						else
							{
								tv_1.setTextAppearance(this, android.R.style.TextAppearance_Medium);
							}
						}
						
						// Colour is applied after setTextAppearance because the appearance style
						// carries its own text colour, which would otherwise replace this one.
						// Names match in all lower or all upper case only, and gray also accepts
						// "GREY". Any unknown name gives opaque black.
						if(CsColour.equals("blue") || CsColour.equals("BLUE"))
						{
							tv_1.setTextColor(0xFF0000FF);
						}
						
						else
						{
							if(CsColour.equals("cyan") || CsColour.equals("CYAN"))
							{
								tv_1.setTextColor(0xFF00FFFF);
							}
							else
							{
								if(CsColour.equals("dkgray") || CsColour.equals("DKGRAY") )
								{
									tv_1.setTextColor(0xFF444444);
								}
								else
								{
									if(CsColour.equals("gray") || CsColour.equals("GRAY") || CsColour.equals("GREY"))
									{
										tv_1.setTextColor(0xFF888888);
									}
									else
									{
										if(CsColour.equals("green") || CsColour.equals("GREEN"))
										{
											tv_1.setTextColor(0xFF00FF00);
										}
										else
										{
											if(CsColour.equals("ltgray")|| CsColour.equals("LTGRAY"))
											{
												tv_1.setTextColor(0xFFCCCCCC);
											}
											else
											{
												if(CsColour.equals("magenta")|| CsColour.equals("MAGENTA"))
												{
													tv_1.setTextColor(0xFFFF00FF);
												}
												else
												{
													if(CsColour.equals("red") || CsColour.equals("RED"))
													{
														tv_1.setTextColor(0xFFFF0000);
													}
													else
													{
														if(CsColour.equals("white")|| CsColour.equals("WHITE"))
														{
															tv_1.setTextColor(0xFFFFFFFF);
														}
														else
														{
															if(CsColour.equals("yellow")|| CsColour.equals("YELLOW"))
															{
																tv_1.setTextColor(0xFFFFFF00);
															}
															else
															{
																tv_1.setTextColor(0xFF000000);
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						
						
						
						// An unrecognised style leaves the typeface as the text appearance set it.
						if(CsStyle.equals("bold"))
						{
							tv_1.setTypeface(null, Typeface.BOLD);
						}
					
						else
						{
							if(CsStyle.equals("bold_italic"))
							{
								tv_1.setTypeface(null, Typeface.BOLD_ITALIC);
							}
							
							else
							{
								if(CsStyle.equals("italic"))
								{
									tv_1.setTypeface(null, Typeface.ITALIC);
								}
							}
						}
					
						// Only the exact string "true" underlines, and the UnderlineSpan covers
						// the whole text from 0 to its length.
						if(CsUnderLine.equals("true"))
						{
							SpannableString content = new SpannableString(CsText);
							content.setSpan(new UnderlineSpan(), 0, CsText.length(), 0);
							tv_1.setText(content);
						}
					
						else
						{
							tv_1.setText(CsText);
						}
					
						// Codes "1" to "5" each pick a background drawable. The checks are
						// separate ifs, but the values differ, so at most one applies; any other
						// code keeps the default background.
						if(CsBox.equals("1"))
						{
							tv_1.setBackgroundResource(R.drawable.widgetbox);
						}
						if(CsBox.equals("2"))
					    {
					    	tv_1.setBackgroundResource(R.drawable.roundedbox);
					    }
					    
					    if(CsBox.equals("3"))
					    {
					    	tv_1.setBackgroundResource(R.drawable.roundedbox1);
					    }
					    
					    if(CsBox.equals("4"))
					    {
					    	tv_1.setBackgroundResource(R.drawable.roundedbox2);
					    }
					    
					    if(CsBox.equals("5"))
					    {
					    	tv_1.setBackgroundResource(R.drawable.roundedbox3);
					    }
						
						// Gravity is set both on the text inside the view and, through the chosen
						// params, on the view within the vertical block. Anything other than
						// "left" or "right" is centred.
						if(CsJustify.equals("left"))
						{
							tv_1.setGravity(Gravity.LEFT);
							CustomLayout.addView(tv_1, paramsLeft);
						}
					
						else
						{
							if(CsJustify.equals("right"))
							{
								tv_1.setGravity(Gravity.RIGHT);	
								CustomLayout.addView(tv_1, paramsRight);
							}
						
						else
							{
								tv_1.setGravity(Gravity.CENTER);
								CustomLayout.addView(tv_1, paramsCenter);
							}
						
						}
						
					}
				
				// The block is attached only after every item is built, using fill-width,
				// wrap-height params with 5-pixel side and 1-pixel top and bottom margins.
				custom_screen.addView(CustomLayout, screenParams);
				
			}
			
		}
				
		catch(final Exception e)
		{
			// Any failure in the build, such as parseInt on a non-numeric count, ends here. The
			// error is logged, a toast is shown and the activity is closed rather than left on a
			// half-built screen.
			Log.e(TAG, "Custom screen data: " + e);
			Toast.makeText(getApplicationContext(), "No Custom Screen Data Available", Toast.LENGTH_LONG).show();
			finish();
		}
		
	}
		 
	
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) 
    {
            // Hardware back takes the same path as the action bar back item, and other keys get
            // the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) 
            {
        		finish();
                final Intent i = new Intent();
                i.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Main");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;
            }
            
            return super.onKeyDown(keyCode, event);
    }
   
}
