/*
 * Checks that Debug writes only lines at or above the set level under its tag, while throwables
 * passed to it still reach the tracker, which the stub logs under its own tag. The level is static
 * and shared by all tests, so it is put back to ALL after each one.
 */
package com.elnevel.scherzfragen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.elnevel.utilities.Debug;
import com.elnevel.utilities.Debug.DebugLevel;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Debug's level filter and its reports to the tracker. */
@RunWith(RobolectricTestRunner.class)
public class DebugTest {
	@After
	public void resetLevel() {
		Debug.setDebugLevel(DebugLevel.ALL);
	}

	/** Each line logged under the tag, as its level and message. */
	static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// type is Log's int priority, so a warning reads as its number followed by the
			// message.
			messages.add(item.type + " " + item.msg);
		}
		return messages;
	}

	@Test
	public void logsAtOrAboveLevelAndReportsThrowables() {
		// Logged while the level is still ALL, so it appears even though the level is raised next.
		Debug.v("all");
		Debug.setDebugLevel(DebugLevel.WARNING);
		Debug.i("info");
		Debug.d(42);
		Debug.w("warn");
		Debug.e("error", new IllegalStateException("boom"));
		assertEquals("[" + Log.VERBOSE + " all, " + Log.WARN + " warn, " + Log.ERROR + " error]", logged(Debug.TAG).toString());
		// The throwable's message becomes the tracked description, with fatal false.
		assertEquals("[" + Log.INFO + " exception boom fatal=false]", logged(EasyTracker.TAG).toString());
	}

	@Test
	public void noneLogsNothingButThrowablesStillReach() {
		Debug.setDebugLevel(DebugLevel.NONE);
		Debug.e("error");
		// Not logged at NONE, yet its throwable is still tracked.
		Debug.w(new RuntimeException("quiet"));
		assertTrue(logged(Debug.TAG).isEmpty());
		assertEquals("[" + Log.INFO + " exception quiet fatal=false]", logged(EasyTracker.TAG).toString());
		try {
			Debug.setDebugLevel(null);
			throw new AssertionError("null level accepted");
		} catch (IllegalArgumentException expected) {
		}
		// The rejected null leaves the level it replaced.
		assertEquals(DebugLevel.NONE, Debug.getDebugLevel());
	}
}
