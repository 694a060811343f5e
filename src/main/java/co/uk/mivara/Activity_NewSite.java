package co.uk.mivara;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Activity_NewSite extends ActionBarActivity {

    // Debugging
    private static final String TAG = "NewSite";
    /**
     * D gates the lifecycle, keyboard and test logging; while it is false those branches never
     * run.
     */
    private static final Boolean D = false;

    ActionBar ab;
    Button testBtn, copyBtn, submitBtn;
    EditText editText, siteName, siteLocation;
    /**
     * newStationURL is StationURL with the scheme prepended; the same value is checked, shown in
     * the failure toast and saved on success.
     */
    String newStationURL, StationURL;
    /**
     * pwd goes out as the "pw" form field; siteUrl and id are refilled by postData on every
     * submit.
     */
    String siteUrl, id, pwd = "YOUR_SUBMIT_PASSWORD";

    /**
     * Written by BackgroundCheck and read by the Submit button; it is what stops a submit without
     * a passing test.
     */
    Boolean TestResult = false;
    /**
     * Country follows the spinner's current item and becomes the "cty" field; it stays null until
     * a selection event arrives.
     */
    String userName, userLocation, Country;

    /**
     * Shared by postData, which refills it, and BackgroundSubmit, which encodes it; the initial
     * capacity of 2 simply grows as six pairs are added.
     */
    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Both menu items only close this screen, unlike the hardware Back key, which opens
            // the preferences screen.
            case R.id.home:
                finish();
                break;
            case R.id.back:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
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

        // Logged whatever D is, and only when the activity is closing for good rather than being
        // recreated.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("Start", "NewSite");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.site_conf);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Runs on the UI thread before the views are wired, so the user folder is filled before
        // the email button can attach files from it.
        CopyAssets();

        ab = getSupportActionBar();
        ab.setTitle(getString(R.string.setup));
        ab.setLogo(R.drawable.ic_settings);

        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
        // Marks the app active in preferences each time this screen is created.
        appPrefs.saveActive("true");
        Log.v(TAG, "App Active True");

        testBtn = (Button) findViewById(R.id.testBtn);
        copyBtn = (Button) findViewById(R.id.copyBtn);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        editText = (EditText) findViewById(R.id.editTextURL);
        siteName = (EditText) findViewById(R.id.editTextName);
        siteLocation = (EditText) findViewById(R.id.editTextLocation);

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean result = false;
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (D) {
                        Log.i("Keyboard", "Enter Pressed");
                    }

                    getBaseContext();
                    // Enter hides the soft keyboard and moves focus to Test instead of adding a
                    // newline; returning true consumes the key so the field never sees it.
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Activity_NewSite.this.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    testBtn.requestFocus();

                    result = true;
                }
                return result;
            }
        });

        Spinner CountrySpinner = (Spinner) findViewById(R.id.CountrySpinner);
        ArrayAdapter<CharSequence> adapterCountry = ArrayAdapter.createFromResource(this,
                R.array.country_array, R.layout.spinner_textview);
        adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CountrySpinner.setAdapter(adapterCountry);

        CountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Reads the position from the parent, reselects it, and keeps the item's text in
                // Country for postData.
                position = parentView.getSelectedItemPosition();
                CountrySpinner.setSelection(position);
                Country = CountrySpinner.getSelectedItem().toString();
                if (D) {
                    Log.i("Country", Country);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email();
            }
        });

        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StationURL = editText.getText().toString();
                newStationURL = "http://" + StationURL;
                new BackgroundCheck().execute(newStationURL);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A submit needs a passing test since the last submit; otherwise the press is only
                // logged.
                if (TestResult) {
                    postData();
                    Log.i("Submit Site", "True");
                    TestResult = false;
                } else {
                    Log.i("Submit Site", "False");
                }
            }
        });

    }

    /**
     * Copies every file in the "users" asset folder into the user folder, creating the folders
     * first. On the first failed copy it closes whatever streams were opened and returns false;
     * files copied before that stay, and later ones are skipped. True means the whole listing was
     * copied. onCreate ignores the return value.
     */
    private Boolean CopyAssets() {
        Log.e(TAG, "Copy Assets Start");
        AssetManager assetManager = getResources().getAssets();
        String[] files = null;
        try {
            files = assetManager.list("users");
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        for (String filename : files) {
            Log.v(TAG, "File Name: " + filename);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("users/" + filename);
                // Each file overwrites any earlier copy with the same name, so every start
                // refreshes the folder.
                String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "WeatherView/user/";
                File dirWV = new File(path);
                dirWV.mkdirs();
                File mPath = new File(path + filename);
                out = new FileOutputStream(mPath);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                Log.e(TAG, "File Copy Exception");
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                try { if (in != null) in.close(); if (out != null) out.close(); } catch (IOException ignored) { }
                return false;
            }
        }
        return true;
    }

    /**
     * Moves data in chunks of at most 1024 bytes until read returns -1. It neither flushes nor
     * closes the streams; the caller does that.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        Log.e(TAG, "File Copy");
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The address comes from the one saved by the last passing test, not from the text field.
     * Editing the field after a test therefore does not change what is sent.
     */
    public void postData() {

        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
        siteUrl = appPrefs.getStationURL();

        EditText editTextName = (EditText) findViewById(R.id.editTextName);
        EditText editTextLocation = (EditText) findViewById(R.id.editTextLocation);

        userName = editTextName.getText().toString();
        userLocation = editTextLocation.getText().toString();

        // The device's secure Android ID is sent as the "id" field to identify the submitting
        // device.
        id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Cleared first so that repeated submits do not pile up duplicate pairs.
        nameValuePairs.clear();
        nameValuePairs.add(new BasicNameValuePair("pw", pwd));
        nameValuePairs.add(new BasicNameValuePair("id", id));
        nameValuePairs.add(new BasicNameValuePair("name", userName));
        nameValuePairs.add(new BasicNameValuePair("url", siteUrl));
        nameValuePairs.add(new BasicNameValuePair("loc", userLocation));
        nameValuePairs.add(new BasicNameValuePair("cty", Country));

        Log.i("Submit", userName + " " + userLocation + " " + Country);
        // Started only after the list is filled, because the task reads nameValuePairs off the UI
        // thread.
        new BackgroundSubmit().execute();
    }

    /**
     * Offers the three copied setup files as attachments through a chooser, with the setup steps
     * in the body and an empty recipient. The files are referenced by path only, so they exist
     * only if CopyAssets copied them.
     */
    public void email() {

        String aFolder = Environment.getExternalStorageDirectory().getPath() + File.separator + "WeatherView/user/";
        String[] aAttachment = new String[]{aFolder + "Instructions.txt",
                aFolder + "WeatherView.php",
                aFolder + "WeatherViewTags.txt"};

        String aEmailTo = "";
        String aEmailSubject = "WeatherView Setup";
        String aEmailText = "Copy the file WeatherViewTags.txt to your Weather Display installation folder in a sub-folder webfiles. For instance, c:\\wdisplay\\webfiles";
        aEmailText += "\n" + "Configure Weather display to convert the file into WeatherViewTags.xml and upload it to your web site root.";
        aEmailText += "\n" + "Edit WeatherView.php $wdTags to point to your xml file on your web site";
        aEmailText += "\n" + "Upload WeatherView.php to your site root folder and put it in the same folder as plaintextparser.php.";
        aEmailText += "\n" + "Please read instruction.txt for more information or go to the following web address:";
        aEmailText += "\n\n" + "http://weatherview.weathersite.example";

        Intent aEmailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        aEmailIntent.setType("text/plain");
        aEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{aEmailTo});
        aEmailIntent.putExtra(Intent.EXTRA_SUBJECT, aEmailSubject);
        aEmailIntent.putExtra(Intent.EXTRA_TEXT, aEmailText);

        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String file : aAttachment) {
            File fileIn = new File(file);
            // File URIs point into external storage, and the receiving app reads them from there.
            Uri u = Uri.fromFile(fileIn);
            uris.add(u);
        }
        aEmailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(aEmailIntent, "Send mail..."));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back closes this screen and opens the preferences screen; CLEAR_TOP reuses an existing
        // instance and drops the activities above it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent i = new Intent();
            i.setClassName("co.uk.mivara",
                    "co.uk.mivara.Activity_Prefs");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Tests reachability only: opening a stream to WeatherView.php under the given address either
     * succeeds or throws, and the content is never read. result and TestResult are always set to
     * the same value.
     */
    private class BackgroundCheck extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... StationURL) {
            Boolean result = false;
            try {
                URL mSite = new URL((StationURL[0]) + "/WeatherView.php" );
                InputStream in = mSite.openStream();
                in.close();
                if (D) {
                    Log.i("Test URL", "URL: " + StationURL[0]);
                    Log.i("Test Site URL", "Pass");
                    testBtn.requestFocus();
                }
                // Any exception, including a malformed address, skips these assignments and leaves
                // both values false.
                result = true;
                TestResult = true;
            } catch (Exception e) {
                Log.d("Test Site URL", "Fail: " + e);
                TestResult = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // On success the tested address is saved and focus moves to the name field with the
            // keyboard shown. On failure only a toast naming the address appears.
            if (result) {
                Toast.makeText(getApplicationContext(), "Site URL Tested Successfully", Toast.LENGTH_LONG).show();
                AppPreferences appPrefs = new AppPreferences(getApplicationContext());
                appPrefs.saveStationURL(newStationURL);
                siteName.requestFocus();
                InputMethodManager mgr = (InputMethodManager) getSystemService(Activity_NewSite.this.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(siteName, InputMethodManager.SHOW_IMPLICIT);
            } else {
                Toast.makeText(getApplicationContext(), "Site URL Failed: " + newStationURL, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts nameValuePairs as a URL-encoded form to a fixed endpoint; the varargs parameter is
     * unused. The result is true only for an HTTP 200 status, and any exception leaves it false.
     */
    private class BackgroundSubmit extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String...StationURL) {
            Boolean result = false;
            InputStream is = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://www.weathersite.example/wvins.php");

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
                // The response body is not read; closing it and shutting down the connection
                // manager releases the connection.
                is.close();
                httpclient.getConnectionManager().shutdown();
                result = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());

            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Only a toast reports the outcome; the form fields are kept, so a failed submit can
            // be retried.
            if (result) {
                Toast.makeText(getApplicationContext(), "Site Submitted", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getApplicationContext(), "Site Submit Failed, please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
