/*
 * Keeps one SQLite table of sites and exposes it through a content provider. onCreate builds the
 * database helper, and query, insert and delete each go to that table. When a URI ends in a
 * numeric id, query and delete narrow to that row. insert and delete notify the resolver on the
 * URI they were given, and query registers its cursor on that same URI so the cursor learns of
 * those changes. Updates are not supported and throw.
 */
package co.uk.mivara.contentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The premium station list in an SQLite table. CONTENT_URI is every site, and CONTENT_URI/id is
 * one row.
 */
public class MyContentProvider extends ContentProvider {
	private static final String AUTHORITY = "co.uk.mivara.contentprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/sites");
	private static final String TABLE = "sites";
	private static final int SITES = 1;
	private static final int SITE_ID = 2;
	/**
	 * "sites" maps to SITES and "sites/#" (digits only) maps to SITE_ID. Any other URI gives
	 * NO_MATCH, which every method below handles as it handles the whole table.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURIMatcher.addURI(AUTHORITY, "sites", SITES);
		sURIMatcher.addURI(AUTHORITY, "sites/#", SITE_ID);
	}
	private SiteDatabaseHelper database;

	@Override
	public boolean onCreate() {
		database = new SiteDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (sURIMatcher.match(uri) == SITE_ID) {
			selection = "_id=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		// Grouping and having are null. A null projection returns every column.
		Cursor cursor = database.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		// Lets loaders reload when the list changes
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The URI's form is ignored here: every insert goes to the sites table.
		long id = database.getWritableDatabase().insert(TABLE, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (sURIMatcher.match(uri) == SITE_ID) {
			selection = "_id=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		// With a null selection SQLiteDatabase deletes every row. The count returned is the number
		// of rows removed.
		int rows = database.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return rows;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		// A single id gets the item type. Everything else, including an unmatched URI, gets the
		// directory type.
		if (sURIMatcher.match(uri) == SITE_ID) {
			return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/sites";
		}
		return ContentResolver.CURSOR_DIR_BASE_TYPE + "/sites";
	}

	private static class SiteDatabaseHelper extends SQLiteOpenHelper {
		SiteDatabaseHelper(Context context) {
			// Version 1. Raising it makes SQLiteOpenHelper call onUpgrade on the next open.
			super(context, "sites.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The column is named _id so it matches the "_id=?" selections above. The coordinates
			// are stored as TEXT.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, sort TEXT, name TEXT, "
					+ "country TEXT, location TEXT, latitude TEXT, longitude TEXT, address TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table with all its rows, then recreates it empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
