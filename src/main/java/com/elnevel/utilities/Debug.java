/*
 * Static logging front end over android.util.Log that filters each message by one process-wide
 * verbosity level and sends the message of any attached throwable to the EasyTracker exception
 * tracker. For each level, the Object and one-argument overloads all lead to that level's (String,
 * Throwable) form, which does the level check, the Log call and the tracking. The level lives in
 * one static field shared by all callers; it starts at VERBOSE and can be changed at any time
 * through setDebugLevel.
 */
package com.elnevel.utilities;

import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;

public class Debug {
    public static final String TAG = "Scherzfragen";

    /**
     * Declaration order is the verbosity order: a later constant logs more, and compareTo follows
     * that order.
     */
    public static enum DebugLevel {
        NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE;

        public static DebugLevel ALL = VERBOSE;

        // True if this level is at least as verbose as the given one.
        private boolean isSameOrLessThan(DebugLevel otherLevel) {
            // Example: with the level at WARNING, a check against INFO compares 2 with 3 and gives
            // false, so i() logs nothing, while a check against WARNING gives 0 and logs.
            return (this.compareTo(otherLevel) >= 0);
        }
    }

    /**
     * Starts at VERBOSE through ALL, so every level is logged until setDebugLevel is called.
     */
    private static DebugLevel DEBUG_LEVEL = DebugLevel.ALL;

    public static void setDebugLevel(final DebugLevel debugLevel) {
        // Rejecting null here means the later isSameOrLessThan calls on this field are never made
        // on null.
        if (debugLevel == null) {
            throw new IllegalArgumentException("debugLevel must not be null!");
        }
        DEBUG_LEVEL = debugLevel;
    }

    public static DebugLevel getDebugLevel() {
        return DEBUG_LEVEL;
    }

    /**
     * msg must be non-null, since its toString result becomes the logged text.
     */
    public static void v(Object msg) {
        v(msg.toString());
    }

    public static void v(Object msg, Throwable tr) {
        v(msg.toString(), tr);
    }

    public static void v(String msg) {
        v(msg, null);
    }

    public static void v(String msg, Throwable tr) {
        if (DEBUG_LEVEL.isSameOrLessThan(DebugLevel.VERBOSE)) {
            Log.v(TAG, msg, tr);
            // Only a real throwable is tracked, with false as the tracker's not-fatal flag.
            if (tr != null)
                EasyTracker.getTracker().trackException(tr.getMessage(), false);
        }
    }

    public static void d(Object msg) {
        d(msg.toString());
    }

    public static void d(Object msg, Throwable tr) {
        d(msg.toString(), tr);
    }

    public static void d(String msg) {
        d(msg, null);
    }

    public static void d(String msg, Throwable tr) {
        if (DEBUG_LEVEL.isSameOrLessThan(DebugLevel.DEBUG)) {
            Log.d(TAG, msg, tr);
            if (tr != null)
                EasyTracker.getTracker().trackException(tr.getMessage(), false);
        }
    }

    public static void i(Object msg) {
        i(msg.toString());
    }

    public static void i(Object msg, Throwable tr) {
        i(msg.toString(), tr);
    }

    public static void i(String msg) {
        i(msg, null);
    }

    public static void i(String msg, Throwable tr) {
        if (DEBUG_LEVEL.isSameOrLessThan(DebugLevel.INFO)) {
            Log.i(TAG, msg, tr);
            if (tr != null)
                EasyTracker.getTracker().trackException(tr.getMessage(), false);
        }
    }

    public static void w(Object msg) {
        w(msg.toString());
    }

    public static void w(Object msg, Throwable tr) {
        w(msg.toString(), tr);
    }

    public static void w(String msg) {
        w(msg, null);
    }

    public static void w(Throwable tr) {
        // The tag text doubles as the log message.
        w(TAG, tr);
        // Reported to the tracker even when the level filters out the log line; when it is
        // logged, w(String, Throwable) has reported it already.
        if (tr != null && !DEBUG_LEVEL.isSameOrLessThan(DebugLevel.WARNING))
            EasyTracker.getTracker().trackException(tr.getMessage(), false);
    }

    public static void w(String msg, Throwable tr) {
        if (DEBUG_LEVEL.isSameOrLessThan(DebugLevel.WARNING)) {
            // Without a throwable, a new Exception is passed so that the log line still carries
            // the caller's stack trace.
            if (tr == null)
                Log.w(TAG, msg, new Exception());
            else
                Log.w(TAG, msg, tr);
            if (tr != null)
                EasyTracker.getTracker().trackException(tr.getMessage(), false);
        }
    }

    public static void e(Object msg) {
        e(msg.toString());
    }

    public static void e(Object msg, Throwable tr) {
        e(msg.toString(), tr);
    }

    public static void e(String msg) {
        e(msg, null);
    }

    public static void e(Throwable tr) {
        e(TAG, tr);
        // As in w(Throwable), the throwable is reported once, whatever the level.
        if (tr != null && !DEBUG_LEVEL.isSameOrLessThan(DebugLevel.ERROR))
            EasyTracker.getTracker().trackException(tr.getMessage(), false);
    }

    public static void e(String msg, Throwable tr) {
        if (DEBUG_LEVEL.isSameOrLessThan(DebugLevel.ERROR)) {
            if (tr == null) {
                // As in w, a new Exception supplies a stack trace; only a real throwable goes to
                // the tracker.
                Log.e(TAG, msg, new Exception());
            } else {
                Log.e(TAG, msg, tr);
                EasyTracker.getTracker().trackException(tr.getMessage(), false);
            }
        }
    }
}
