package com.elnevel.scherzfragen.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Convenience definitions for RiddleProvider.
 */
public class Riddles {
	/**
	 * Must equal the authority RiddleProvider is registered under. The provider's URI matcher and
	 * Settings.CONTENT_URI are both built on it, and RiddleConsumer.RIDDLE_CONTENT_URI spells out
	 * the same address. The column names in Settings match RiddleTbl's, which the provider's
	 * projection map relies on.
	 */
	public static final String AUTHORITY = "com.elnevel.scherzfragen";
	
	// This class cannot be instantiated
	private Riddles() {
	}

	/**
	 * Riddles table
	 */
	public static final class Settings implements BaseColumns {
		// This class cannot be instantiated
		private Settings() {
		}

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + Riddles.AUTHORITY + "/riddles");

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of riddles.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.elnevel.scherzfragen";

		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
		 * riddle.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.elnevel.scherzfragen";

		/**
		 * Sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "_id,tstamp,question,answer,favorite";

		/**
		 * Row ID
		 * <P>
		 * Type: INTEGER
		 * </p>
		 */
		public static final String _ID = "_id";
		
		/**
		 * Date and time of creation
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String TSTAMP = "tstamp";

		/**
		 * The riddle's question
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String QUESTION = "question";

		/**
		 * The riddle's answer
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String ANSWER = "answer";

		/**
		 * Whether this riddle has been flagged as favorite
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String FAVORITE = "favorite";
	}
}
