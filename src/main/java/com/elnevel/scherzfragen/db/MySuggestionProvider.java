/*
 * Keeps recent search queries for the platform's suggestion list, registered under AUTHORITY with
 * query-only storage mode.
 */
package com.elnevel.scherzfragen.db;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "com.elnevel.scherzfragen.MySuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public MySuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
