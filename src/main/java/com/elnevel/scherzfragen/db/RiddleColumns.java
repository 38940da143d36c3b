package com.elnevel.scherzfragen.db;

/**	This class represents the columns of the riddle table in the database.
 */
public interface RiddleColumns {
	/** The ID-column name in the database. */
	public final static String ID = "_id";
	
	/** The time stamp column name in the database. */
	public final static String TSTAMP = "tstamp";
	
	/** The question column name in the database. */
	public final static String QUESTION = "question";
	
	/** The answer column name in the database. */
	public final static String ANSWER = "answer";
	
	/** The favorited column name in the database. */
	public final static String FAVORITE = "favorite";
}
