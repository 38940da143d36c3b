package com.elnevel.scherzfragen.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Content provider giving access to the riddles stored in {@link RiddleTbl}.
 */
public class RiddleProvider extends ContentProvider {
	private static final UriMatcher sUriMatcher;
	private static Map<String, String> riddlesMap;
	
	// IDs for the URI paths this provider understands
	private static final int RIDDLES_ALL = 1;
	private static final int RIDDLES_ID = 2;
	
	private RiddleDatabase db;
	
	static {
		// Create and initialize URI matcher.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// "riddles" matches the whole table, and "riddles/#" matches only numeric ids. Because of
		// this, path segment 1 in query is always a number.
		sUriMatcher.addURI(Riddles.AUTHORITY, "riddles", RIDDLES_ALL);
		sUriMatcher.addURI(Riddles.AUTHORITY, "riddles/#", RIDDLES_ID);
		
		// create and initialize projection map
		riddlesMap = new HashMap<String, String>();
		// Each public column name maps to its table-qualified name. A caller's projection is
		// translated through this map, so a column must be listed here to be queried by its public
		// name.
		riddlesMap.put(Riddles.Settings._ID, RiddleTbl.TABLE_NAME + "." + RiddleTbl.ID);
		riddlesMap.put(Riddles.Settings.TSTAMP, RiddleTbl.TABLE_NAME + "." + RiddleTbl.TSTAMP);
		riddlesMap.put(Riddles.Settings.ANSWER, RiddleTbl.TABLE_NAME + "." + RiddleTbl.ANSWER);
		riddlesMap.put(Riddles.Settings.QUESTION, RiddleTbl.TABLE_NAME + "." + RiddleTbl.QUESTION);
		riddlesMap.put(Riddles.Settings.FAVORITE, RiddleTbl.TABLE_NAME + "." + RiddleTbl.FAVORITE);
	}

	@Override
	public boolean onCreate() {
		// This only creates the helper. The database file is opened on the first
		// getReadableDatabase or getWritableDatabase call.
		db = new RiddleDatabase(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		String type;
		switch (sUriMatcher.match(uri)) {
		case RIDDLES_ALL:
			type = Riddles.Settings.CONTENT_TYPE;
			break;
		case RIDDLES_ID:
			type = Riddles.Settings.CONTENT_ITEM_TYPE;
			break;
		default:
			// Invalid URI
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return type;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String defaultSortOrder;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (sUriMatcher.match(uri)) {
		case RIDDLES_ALL:
			qb.setTables(RiddleTbl.TABLE_NAME);
			qb.setProjectionMap(riddlesMap);
			defaultSortOrder = Riddles.Settings.DEFAULT_SORT_ORDER;
			break;
		case RIDDLES_ID:
			qb.setTables(RiddleTbl.TABLE_NAME);
			qb.setProjectionMap(riddlesMap);
			// Segment 1 is the id, so riddles/7 restricts the query to _id=7. Any selection the
			// caller passes is combined with this condition.
			qb.appendWhere(RiddleTbl.ID + "=" + uri.getPathSegments().get(1));
			defaultSortOrder = Riddles.Settings.DEFAULT_SORT_ORDER;
			break;
		default:
			// Invalid URI
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// if no sort order is specified use the default
		String orderBy = TextUtils.isEmpty(sortOrder) ? defaultSortOrder : sortOrder;

		// get the database and run the query
		return qb.query(db.getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (sUriMatcher.match(uri) != RIDDLES_ALL) {
			throw new IllegalArgumentException();
		}

		SQLiteDatabase dbCon = db.getWritableDatabase();

		// dbCon stays open: the helper shares it with the cursors that query returned.
		// insertOrThrow raises an SQLException instead of returning -1, so no URI is built for
		// a failed insert. Values lacking tstamp, question, answer or favorite fail on the NOT
		// NULL columns.
		long insertId = dbCon.insertOrThrow(RiddleTbl.TABLE_NAME, null, values);
		Uri newRiddleUri = ContentUris.withAppendedId(Riddles.Settings.CONTENT_URI, insertId);
		// Tell listeners that a new entry has been added
		getContext().getContentResolver().notifyChange(newRiddleUri, null);
		return newRiddleUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Riddles cannot be deleted through this provider.
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Only the table URI is accepted. The rows to change are chosen by the selection alone,
		// and a null selection updates every row. No change notification is sent here.
		if (sUriMatcher.match(uri) != RIDDLES_ALL) {
			throw new IllegalArgumentException();
		}
		SQLiteDatabase dbCon = db.getWritableDatabase();

		// As in insert, dbCon stays open for the cursors that share it.
		return dbCon.update(RiddleTbl.TABLE_NAME, values, selection, selectionArgs);
	}
}
