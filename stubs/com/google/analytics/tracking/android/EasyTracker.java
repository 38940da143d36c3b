/*
 * Stand-in for the analytics SDK's EasyTracker, which no registry serves. It holds only what the
 * app calls, writes each call to the Android log under the tag "EasyTracker" and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class EasyTracker {
    public static final String TAG = "EasyTracker";
    private static final EasyTracker TRACKER = new EasyTracker();

    public static EasyTracker getTracker() {
        return TRACKER;
    }

    public void trackEvent(String category, String action, String label, Long value) {
        Log.i(TAG, "event " + category + " " + action + " " + label + " " + value);
    }

    public void trackException(String description, boolean fatal) {
        Log.i(TAG, "exception " + description + " fatal=" + fatal);
    }
}
