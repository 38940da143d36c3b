/*
 * Callback that receives a new result cursor or a new flags value.
 */
package com.elnevel.scherzfragen.interfaces;

import android.database.Cursor;

public interface OnResultsChangedListener {
    public void onNewResults(Cursor resultsCursor);

    public void onNewFlags(int newFlags);
}
