/*
 * Hosts the riddle card fragment in R.id.container and turns the previous/next buttons, the menu
 * and search intents into calls on the OnSwitchRiddleListener that fragment implements. On a first
 * create the launch intent's extras become the fragment's arguments; a search that launched Home
 * adds a 1-based card_id one above the matched cursor position. A search arriving later through
 * onNewIntent skips the arguments and passes the 0-based position straight to onShowRiddle. The
 * fragment is looked up afresh on every use, so after recreation the restored instance gets the
 * calls.
 */
package com.elnevel.scherzfragen.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.elnevel.scherzfragen.R;
import com.elnevel.scherzfragen.db.MySuggestionProvider;
import com.elnevel.scherzfragen.db.RiddleConsumer;
import com.elnevel.scherzfragen.fragments.AboutDialog;
import com.elnevel.scherzfragen.fragments.ShowRiddle;

/**
 * The start: shows one riddle at a time in ShowRiddle, with next/previous buttons, search and
 * the about box.
 */
public class Home extends SherlockFragmentActivity {
	/** Switches the shown riddle; ShowRiddle implements it. */
	public interface OnSwitchRiddleListener {
		public void onNextRiddle();

		public void onPreviousRiddle();

		/** Shows the riddle at the given 0-based position. */
		public void onShowRiddle(int position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// After recreation the fragment manager restores ShowRiddle itself; adding it again here
		// would stack a second card in the container.
		if (savedInstanceState == null) {
			// The intent's extras become ShowRiddle's arguments, so card_id opens that riddle.
			Bundle args = getIntent().getExtras();
			int position = search(getIntent());
			if (position >= 0) {
				// card_id counts from 1: a match at cursor position 7 gives card_id 8, shown as
				// "Scherzfrage 8". A search intent carries its query as an extra, so args is not
				// null on this path.
				args.putInt("card_id", position + 1);
			}
			ShowRiddle showRiddle = new ShowRiddle();
			showRiddle.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.container, showRiddle).commit();
		}

		// Listeners are set on every create, recreation included, because the views are new each
		// time.
		findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRiddleListener().onPreviousRiddle();
			}
		});
		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRiddleListener().onNextRiddle();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int position = search(intent);
		if (position >= 0) {
			// With no match the card stays where it was; search has already shown the toast.
			getRiddleListener().onShowRiddle(position);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.home, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_search:
				onSearchRequested();
				return true;
			case R.id.menu_about:
				// Not under "dialog": ShowRiddle takes whatever stands there for its progress dialog.
				AboutDialog.newInstance().show(getSupportFragmentManager(), "about");
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Looked up on each call rather than kept in a field, so a fragment restored after a rotation
	 * is the one reached.
	 */
	private OnSwitchRiddleListener getRiddleListener() {
		return (OnSwitchRiddleListener) getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * For an ACTION_SEARCH intent: saves the query as a recent suggestion and returns the position
	 * of the first riddle whose question holds it, ignoring case, or -1 after a short message when
	 * none does. Any other intent gives -1.
	 */
	private int search(Intent intent) {
		// A plain launch takes this path: nothing is saved and no toast shows.
		if (!Intent.ACTION_SEARCH.equals(intent.getAction())) {
			return -1;
		}
		String query = intent.getStringExtra(SearchManager.QUERY);
		// Saved before matching, so a query that finds nothing is still offered as a suggestion.
		new SearchRecentSuggestions(this, MySuggestionProvider.AUTHORITY, MySuggestionProvider.MODE).saveRecentQuery(query, null);

		// Both sides are lowered, so "STERN" matches "Welcher Stern hat kein Licht?".
		String lowerQuery = query.toLowerCase();
		Cursor riddles = RiddleConsumer.getAllRiddles(this);
		try {
			int question = riddles.getColumnIndex(RiddleConsumer.RIDDLE_QUESTION);
			while (riddles.moveToNext()) {
				if (riddles.getString(question).toLowerCase().contains(lowerQuery)) {
					// This is the row's place in getAllRiddles' order, not its _id.
					return riddles.getPosition();
				}
			}
		} finally {
			// Runs on the early return too, so the cursor is closed whether or not a match was
			// found.
			riddles.close();
		}
		Toast.makeText(this, R.string.no_match, Toast.LENGTH_SHORT).show();
		return -1;
	}
}
