/*
 * Exercises the riddle provider through a ContentResolver, the RiddleConsumer helpers and
 * RiddleDatabase's create and upgrade. Robolectric gives each test a fresh application and
 * database, so row ids start at 1 in every test. The tests fix the provider's contract: inserts
 * and updates only on the collection URI, reads on the collection or on one item, deletes never.
 */
package com.elnevel.scherzfragen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.elnevel.scherzfragen.db.RiddleConsumer;
import com.elnevel.scherzfragen.db.RiddleDatabase;
import com.elnevel.scherzfragen.db.Riddles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RiddleProvider through a ContentResolver, RiddleConsumer and RiddleDatabase. */
@RunWith(RobolectricTestRunner.class)
public class RiddleDbTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = context.getContentResolver();

	private Uri insert(String question, String answer) {
		ContentValues values = new ContentValues();
		values.put(Riddles.Settings.TSTAMP, 1L);
		values.put(Riddles.Settings.QUESTION, question);
		values.put(Riddles.Settings.ANSWER, answer);
		values.put(Riddles.Settings.FAVORITE, 0);
		// Returns the new row's item URI, the collection URI plus its id.
		return resolver.insert(Riddles.Settings.CONTENT_URI, values);
	}

	private static String question(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex(Riddles.Settings.QUESTION));
	}

	@Test
	public void providerQueriesInsertsAndUpdates() {
		// The first row in an empty table gets id 1.
		assertEquals(Uri.parse("content://com.elnevel.scherzfragen/riddles/1"), insert("Q1", "A1"));
		// cursors taken before a write are still read after it (a cursor runs its query on first read)
		Cursor beforeInsert = resolver.query(Riddles.Settings.CONTENT_URI, null, null, null, null);
		Uri second = insert("Q2", "A2");
		Cursor beforeUpdate = resolver.query(Riddles.Settings.CONTENT_URI, null, null, null, null);

		Cursor all = resolver.query(Riddles.Settings.CONTENT_URI, null, null, null, null);
		assertEquals(2, all.getCount());
		all.moveToLast();
		assertEquals("Q2", question(all));
		all.close();
		// An item URI limits the query to that one row.
		Cursor one = resolver.query(second, null, null, null, null);
		assertEquals(1, one.getCount());
		one.moveToFirst();
		assertEquals("A2", one.getString(one.getColumnIndex(Riddles.Settings.ANSWER)));
		one.close();

		ContentValues favorite = new ContentValues();
		favorite.put(Riddles.Settings.FAVORITE, 1);
		// The selection picks row 2 only, so one row is changed.
		assertEquals(1, resolver.update(Riddles.Settings.CONTENT_URI, favorite, "_id = ?", new String[] { "2" }));
		Cursor favorites = resolver.query(Riddles.Settings.CONTENT_URI, null, "favorite = 1", null, null);
		favorites.moveToFirst();
		assertEquals("Q2", question(favorites));
		assertEquals(1, favorites.getCount());
		favorites.close();
		// beforeInsert was taken when one row existed, yet it now counts 2.
		assertEquals(2, beforeInsert.getCount());
		assertEquals(2, beforeUpdate.getCount());
		beforeInsert.close();
		beforeUpdate.close();

		// The collection URI gives a dir type and an item URI an item type.
		assertEquals("vnd.android.cursor.dir/vnd.elnevel.scherzfragen", resolver.getType(Riddles.Settings.CONTENT_URI));
		assertEquals("vnd.android.cursor.item/vnd.elnevel.scherzfragen", resolver.getType(second));
	}

	@Test
	public void providerRefusesDeleteUnknownUrisAndIncompleteRows() {
		Uri first = insert("Q1", "A1");
		try {
			// Delete is refused for any URI, even one of an existing row.
			resolver.delete(first, null, null);
			fail("delete");
		} catch (UnsupportedOperationException expected) {
		}
		// Update and insert accept only the collection URI; an item URI or an unknown path gives
		// IllegalArgumentException.
		for (Uri uri : new Uri[] { first, Uri.parse("content://com.elnevel.scherzfragen/other") }) {
			try {
				resolver.update(uri, new ContentValues(), null, null);
				fail("update " + uri);
			} catch (IllegalArgumentException expected) {
			}
			try {
				resolver.insert(uri, new ContentValues());
				fail("insert " + uri);
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			// An id that is not numeric matches no URI pattern.
			resolver.query(Uri.parse("content://com.elnevel.scherzfragen/riddles/x"), null, null, null, null);
			fail("query");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// The database refuses a row without an answer with SQLException.
			insert("Q2", null);
			fail("insert without answer");
		} catch (SQLException expected) {
		}
	}

	@Test
	public void consumerGetsOneOrAllInIdOrder() {
		insert("Q1", "A1");
		insert("Q2", "A2");
		insert("Q3", "A3");
		Cursor one = RiddleConsumer.getRiddle(context, 2);
		assertEquals(1, one.getCount());
		one.moveToFirst();
		// Columns come in table order: 0 is _id, 2 the question and 3 the answer.
		assertEquals(2, one.getInt(0));
		assertEquals("Q2", one.getString(2));
		assertEquals("A2", one.getString(3));
		one.close();

		Cursor all = RiddleConsumer.getAllRiddles(context);
		assertEquals(3, all.getCount());
		// Rows come back in id order: 1, 2, 3.
		for (int id = 1; all.moveToNext(); id++) {
			assertEquals(id, all.getInt(all.getColumnIndex(RiddleConsumer.RIDDLE_ID)));
		}
		all.close();
	}

	@Test
	public void databaseCreatesTableAndRecreatesItOnVersionChange() {
		SQLiteDatabase fresh = new RiddleDatabase(context).getWritableDatabase();
		fresh.execSQL("INSERT INTO riddle (tstamp, question, answer, favorite) VALUES (1, 'Q', 'A', 0)");
		// Setting version 12 makes the next open run the upgrade to 13.
		fresh.setVersion(12);
		fresh.close();

		SQLiteDatabase upgraded = new RiddleDatabase(context).getReadableDatabase();
		// The upgrade drops the table and creates it anew: the row is gone and the five columns
		// remain.
		assertEquals(13, upgraded.getVersion());
		Cursor rows = upgraded.rawQuery("SELECT * FROM riddle", null);
		assertEquals(0, rows.getCount());
		assertEquals(5, rows.getColumnCount());
		rows.close();
		upgraded.close();
	}
}
