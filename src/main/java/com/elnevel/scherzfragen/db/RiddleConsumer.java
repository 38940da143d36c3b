package com.elnevel.scherzfragen.db;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A convenience wrapper for retrieving riddles from the local database.
 * 
 * This is the interface you use to retrieve riddles from the local database.
 * Use the
 * {@link RiddleConsumer#getRiddle(Context context, long riddle_id)}
 * method to retrieve a specific riddle, or 
 * {@link RiddleConsumer#getAllRiddles(Context context)}
 * to retrieve all riddles in the local database.
 */
public final class RiddleConsumer {
	/** URI for all riddles. */
	public static final Uri RIDDLE_CONTENT_URI = Uri.parse("content://com.elnevel.scherzfragen/riddles");
	
	/** The ID-column name in the database. */
	public final static String RIDDLE_ID = "_id";
	
	/** The time stamp column name in the database. */
	public final static String RIDDLE_TSTAMP = "tstamp";
	
	/** The question column name in the database. */
	public final static String RIDDLE_QUESTION = "question";
	
	/** The answer column name in the database. */
	public final static String RIDDLE_ANSWER = "answer";
	
	/** The favorited column name in the database. */
	public final static String RIDDLE_FAVORITE = "favorite";
    
    /**
     * Private constructor: the class only offers static helpers.
     */
    private RiddleConsumer() { }
        
    /**
     * Returns a specific riddle by its id from the local database.
     * 
     * @param context
     * @param riddle_id Id of the riddle to be returned.
     * @return Cursor with all column values of the riddle.
     */
    public static Cursor getRiddle(Context context, long riddle_id) {
		return context.getContentResolver().query(ContentUris.withAppendedId(Riddles.Settings.CONTENT_URI, riddle_id),
		        new String[] { Riddles.Settings._ID, Riddles.Settings.TSTAMP, Riddles.Settings.QUESTION, Riddles.Settings.ANSWER, Riddles.Settings.FAVORITE }, null, null, null);
    }
    
    /**
     * Returns all riddles from the local database.
     * 
     * @param context
     * @return Cursor with all riddles.
     */
    public static Cursor getAllRiddles(Context context) {
    	// Same address as Riddles.Settings.CONTENT_URI. A null projection returns every column in
    	// the provider's projection map, and a null sort order falls back to the provider's
    	// default order.
    	return context.getContentResolver().query(RIDDLE_CONTENT_URI, null, null, null, null);
    }
}
