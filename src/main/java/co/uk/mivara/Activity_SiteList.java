/*
 * Lists the stations held by MyContentProvider, sorted, with a flag image per row, and lets the
 * user pick one or delete one. onCreate calls fillData, which builds the adapter and starts loader
 * 0. onCreateLoader then supplies the CursorLoader query, and onLoadFinished hands the result to
 * the adapter. A tap compares the row's address with the saved station URL and opens either
 * Activity_Waiting or Activity_Main. The back key and the back action item both finish and reopen
 * Activity_SiteSelect.
 */
package co.uk.mivara;

import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import co.uk.mivara.contentprovider.MyContentProvider;

public class Activity_SiteList extends ListActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Item id for the only context menu entry; onContextItemSelected treats it as deleting the
     * long-pressed row.
     */
    private static final int EXTRA_INFO = Menu.FIRST + 1;
    private static final String TAG = "Activity_SiteList";
    /**
     * Station URL read from preferences at click time, compared with the tapped row's address.
     */
    private String oldStation;
    private static final Boolean debug = false;
    /**
     * Created in fillData and empty until onLoadFinished swaps in the loader's cursor.
     */
    private SimpleCursorAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("Start", "Activity_SiteList");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_listing);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Save to shared Preferences to indicate the App is active.
        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
        appPrefs.saveActive("true");
        Log.v(TAG, "App Active True");

        // Registering the list view makes a long press call onCreateContextMenu.
        this.fillData();
        registerForContextMenu(getListView());
    }

    //Menu functions
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionmenu, menu);
        return true;
    }

    //Action Bar handling
    public boolean onOptionsItemSelected(MenuItem item){
        // Starts true so both home and back report the item as consumed; other ids go to the
        // superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.home: {
                //Home
                finish();
                break;
            }
            case R.id.back: {
                //Back
                finish();
                Intent newActivity2 = new Intent();
                newActivity2.setClassName("co.uk.mivara", "co.uk.mivara.Activity_SiteSelect");
                // CLEAR_TOP removes any activities above an existing Activity_SiteSelect in the
                // task, so it is reused rather than stacked again.
                newActivity2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newActivity2);
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return (handled);
    }

    // Menu item selected
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case EXTRA_INFO:
                // info.id is the row's _id from the adapter's cursor; id 7 gives CONTENT_URI
                // followed by "/7".
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                Uri uri = Uri.parse(MyContentProvider.CONTENT_URI + "/"
                        + info.id);
                getContentResolver().delete(uri, null, null);
                // A fresh adapter is built, but initLoader reuses the existing loader 0 instead of
                // creating another.
                fillData();
                handled = true;
                break;
            default:
                handled = super.onContextItemSelected(item);
        }
        return handled;
    }

        @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        //Get the URL for the selected station
        Cursor c = this.getContentResolver().query(Uri.withAppendedPath(MyContentProvider.CONTENT_URI, String.valueOf(id)), null, null, null, null);
        // With no matching row, nothing is saved or opened; the cursor is closed in either case.
        if (c.moveToFirst()) {
            String name = c.getString(c.getColumnIndex("name"));
            String address = c.getString(c.getColumnIndex("address"));
            String country = c.getString(c.getColumnIndex("country"));
            String location = c.getString(c.getColumnIndex("location"));
            AppPreferences appPrefs = new AppPreferences(this.getApplicationContext());
            //Get old station URL
            oldStation = appPrefs.getStationURL();
            //Compare old and new station URLs
            if (!address.equals(oldStation)) {
                if (debug)Log.e(TAG, "New Station does not = old. Call Service");
                if (debug)Log.e(TAG, "Old Station = " + oldStation);
                if (debug)Log.e(TAG, "New Station = " + address);


                //Save new station URL and Country to shared preferences
                appPrefs.saveStationURL(address);
                appPrefs.saveName(name);
                appPrefs.saveCountry(country);
                appPrefs.saveLocation(location);
                // Resets the stored flipper position to the first page for the newly chosen
                // station.
                appPrefs.saveFlipperPos("0");
                if (debug)Log.e(TAG, "Station Name = " + name);
                /* Kill current activity*/
                finish();
                //open waiting activity
                Intent newActivity = new Intent();
                newActivity.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Waiting");
                newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newActivity);

            } else {
                if (debug)Log.e(TAG, "New Station = Old. Go back to Main");
                //Go back to Main
                /*Kill current activity*/
                finish();
                //open main activity
                Intent newActivity = new Intent();
                newActivity.setClassName("co.uk.mivara", "co.uk.mivara.Activity_Main");
                newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newActivity);
            }
        }
        c.close();
    }

    private void fillData() {

        // Fields from the database
        String[] from = new String[] { "name",
                "country", "country", "location" };
        // Fields on the UI to which we map
        int[] to = new int[] { R.id.label_row, R.id.country_row, R.id.icon_row, R.id.location_row };

        // Loader id 0 with this activity as callbacks; onCreateLoader supplies the query.
        getLoaderManager().initLoader(0, null, this);
        adapter = new SimpleCursorAdapter(this, R.layout.todo_row, null, from,
                to, 0);

        // Show the country flag drawable named after the country in the icon column
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View aView, Cursor aCursor, int aColumnIndex) {
                boolean resValue = false;
                // Only icon_row is bound here; returning false for the other views lets the
                // adapter set their text itself.
                if(aView.getId() == R.id.icon_row) {
                    ImageView imageView = (ImageView) aView;
                    String imageName = aCursor.getString(aColumnIndex).toLowerCase();
                    // A country value "UK" becomes "uk" and is looked up as a drawable of that
                    // name, so each country needs a matching drawable.
                    int imageResID = getApplicationContext().getResources().getIdentifier(imageName,"drawable", getApplicationContext().getPackageName());
                    imageView.setImageDrawable(getApplicationContext().getResources().getDrawable(imageResID));
                    resValue = true;
                }
                return resValue;
            }
        });
        setListAdapter(adapter);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, EXTRA_INFO, Menu.NONE, getString(R.string.ok));
    }

    // creates a new loader after the initLoader () call
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Must include _id, which SimpleCursorAdapter requires, and every column named in
        // fillData's from array.
        String[] projection = { "_id", "key", "sort",
                "name", "country", "location",
                "latitude", "longitude" };
        // Rows with the higher sort value come first, then countries and names ascend, each using
        // localized collation.
        String sortParam = "sort COLLATE LOCALIZED DESC, country COLLATE LOCALIZED ASC, name COLLATE LOCALIZED ASC";
        if (debug)Log.v(TAG, "Sort: " + sortParam);
        CursorLoader cursorLoader = new CursorLoader(this,
                MyContentProvider.CONTENT_URI, projection, null, null,
                sortParam);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The loader keeps ownership of the cursor; swapCursor does not close the previous one.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes its cursor.
        adapter.swapCursor(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key press is handled; every other key returns false without reaching the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    Intent newActivity2 = new Intent();
                    newActivity2.setClassName("co.uk.mivara", "co.uk.mivara.Activity_SiteSelect");
                    newActivity2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newActivity2);
                    return(true);
            }
        }
        return(false);
    }
}
