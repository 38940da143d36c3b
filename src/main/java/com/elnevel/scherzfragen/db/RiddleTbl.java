/*
 * SQL text for the riddle table, built from the RiddleColumns names; RiddleDatabase runs the
 * create and drop statements when it creates or upgrades the database.
 */
package com.elnevel.scherzfragen.db;

/** The riddle database table. */
public class RiddleTbl implements RiddleColumns {
	public final static String TABLE_NAME = "riddle";
	public final static String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + 
		" (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +  
		TSTAMP + " INTEGER NOT NULL," + 
        QUESTION + " TEXT NOT NULL," +
        ANSWER + " TEXT NOT NULL," +
        FAVORITE + " INTEGER NOT NULL" +
    	");";
	public final static String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	/**
	 * Leaves out the id, which autoincrement assigns; bind values in tstamp, question, answer,
	 * favorite order.
	 */
	public final static String STMT_FULL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + TSTAMP + "," + QUESTION + "," + ANSWER + ", " + FAVORITE + ") VALUES (?,?,?,?)";
	public final static String STMT_RIDDLE_DELETE = "DELETE FROM " + TABLE_NAME + " WHERE " + ID + " = ?";
	public final static String[] ALL_COLUMNS = new String[] { ID, TSTAMP, QUESTION, ANSWER, FAVORITE };
}
