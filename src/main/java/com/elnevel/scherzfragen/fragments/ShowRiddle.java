package com.elnevel.scherzfragen.fragments;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.elnevel.scherzfragen.R;
import com.elnevel.scherzfragen.activities.Home;
import com.elnevel.scherzfragen.db.RiddleDatabase;
import com.elnevel.scherzfragen.db.RiddleTbl;
import com.elnevel.scherzfragen.db.Riddles;
import com.elnevel.utilities.Debug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handles displaying riddles.
 */
public class ShowRiddle extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor>, Home.OnSwitchRiddleListener {
	/**
	 * Both dialog ids share the fragment tag "dialog", so only one of them is on screen at a time.
	 */
	protected static final int WAIT_DIALOG = 1;
	private static final int PROGRESS_DIALOG = 0;
	
	// UI elements
	private TextView mTxtRiddle;
	private TextView mTxtNum;
	private MenuItem mMenuStar;
	private RelativeLayout mLayout;
	
	// variables
	private String mNumRiddleLabel;

	private int mColorBlack;
	private int mColorBlue;
	
	// number of riddles in the database
	private int mNumRiddles = 0;
	
	// position of the riddle that is currently shown
	private int mPositionCurrentCard = 0;
	/**
	 * True while the answer side is shown. It is reset to false whenever a different riddle is
	 * shown.
	 */
	private boolean mShowAnswer = false;
	/**
	 * Owned by the loader, which replaces it on each load and sets it to null on reset. Column
	 * indexes follow RiddleTbl.ALL_COLUMNS.
	 */
	private Cursor mCursor;
	/** True while the first-start copy runs, so a retained instance back after a turn starts no second one. */
	private boolean mCopying = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the favorite and share items do
		// not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_show_riddle, container, false);
		
		mTxtRiddle = (TextView) v.findViewById(R.id.text);
		mTxtNum = (TextView) v.findViewById(R.id.num_riddle);
		mLayout = (RelativeLayout) v.findViewById(R.id.layout);
		
		// *** Click Listener for the layout
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no riddles there is no row to flip, so taps are ignored.
				if(mNumRiddles > 0) {
					// tell the Fragment to toggle between riddle side and answer side of the riddle
					toggleRiddle();
				}
			}
		});

		// *** load resources
		mColorBlack = this.getResources().getColor(R.color.black);
		mColorBlue = this.getResources().getColor(R.color.blue);
		mNumRiddleLabel = this.getResources().getString(R.string.num_riddle);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// grab the arguments to determine which card should be shown
		Bundle args = getArguments();
		// card_id is 1-based, so card_id 3 selects position 2. A position below 0 or at or beyond
		// the riddle count is reset to 0 on the first load.
		if ((args != null) && (args.containsKey("card_id"))) {
			// card_id starting at 1
			mPositionCurrentCard = args.getInt("card_id") - 1;
		}
		
		// The flag is written once the copy has succeeded, so a failed copy is tried again on the
		// next start.
		SharedPreferences pref = getSherlockActivity().getPreferences(Context.MODE_PRIVATE);
		// Is this App opened for the first time?
		if(!pref.getBoolean("init", false)) {
			// show initial load screen
			if (!mCopying) onFirstTimeOpened();
		} else {
			// Loader 0 is the only loader. On the first start it is started after the copy
			// instead, so the query does not run against an empty table.
			getLoaderManager().initLoader(0, null, this);
		}

	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri baseUri;
		// An "id" argument loads only that riddle. This fragment always passes null args, so all
		// riddles are loaded.
		if ((args != null) && (args.containsKey("id"))) {
			baseUri = ContentUris.withAppendedId(Riddles.Settings.CONTENT_URI, args.getInt("id"));
		} else {
			baseUri = Riddles.Settings.CONTENT_URI;
		}
		return new CursorLoader(getSherlockActivity(), baseUri, RiddleTbl.ALL_COLUMNS, null, null, RiddleTbl.ID);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.show_riddle, menu);
		mMenuStar = menu.findItem(R.id.menu_favorite);
		// The riddles may have loaded before the menu existed: show their star now.
		if (mNumRiddles > 0) {
			updateCard();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
			case R.id.menu_favorite:
				// With no riddles there is no row to mark, as in shareRiddle.
				if (mNumRiddles == 0) break;
				toggleFavorite();
				// some analytics data
				if (mCursor.getInt(4) == 0) {
					EasyTracker.getTracker().trackEvent("ui_action", "favorited", "riddle_id_" + mCursor.getInt(0), 0L);
				} else {
					EasyTracker.getTracker().trackEvent("ui_action", "unfavorited", "riddle_id_" + mCursor.getInt(0), 0L);
				}
				break;
			case R.id.menu_share:
				shareRiddle();
				break;
			default:
				handled = false;
		}
		return handled || super.onOptionsItemSelected(item);
	}

	/**
	 * This method reads a riddle db file from the assets, stored in the APK, and
	 * saves it in a database in Android's file structure, so that SQLiteDatabase
	 * can access the database.
	 * 
	 * This method is necessary or at least the simplest way, to access a database.
	 * The alternative would be to store the database in Android's file structure
	 * and pass that database to the App as a resource, but that resource could only
	 * be accessed by an AssetsManager, which doesn't allow a SQLiteDatabase to be linked
	 * to the database file in APK.
	 */
	public void onFirstTimeOpened() {
		// The copy runs off the main thread. The progress dialog stays up until it returns.
		new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected void onPreExecute() {
				mCopying = true;
				// Kept across a turn of the screen while the copy runs, so onPostExecute finds
				// this instance attached to the new activity.
				setRetainInstance(true);
				showDialog(PROGRESS_DIALOG);
			}
			
			@Override
			protected Integer doInBackground(Void... params) {
				// open database to get internal File structure
				RiddleDatabase db = new RiddleDatabase(ShowRiddle.this.getSherlockActivity());
        		SQLiteDatabase con = db.getReadableDatabase();
				con.close();
				
        		try {
            		InputStream myInput = ShowRiddle.this.getSherlockActivity().getAssets().open("riddle.db");
            		// Path to the just created empty db
            		String outFileName = ShowRiddle.this.getSherlockActivity().getDatabasePath("riddle.db").getPath();

            		// Open the empty db as the output stream
            		OutputStream myOutput = new FileOutputStream(outFileName);
            		// Copies in 1 KB chunks until read signals the end of the stream.
            		byte[] buffer = new byte[1024];
	    			int length;
            		while ((length = myInput.read(buffer))>0){
            			myOutput.write(buffer, 0, length);
            		}
	    			
	    			// Close the streams
            		myOutput.flush();
	    			myOutput.close();
	    			myInput.close();
    				return 1;
    			} catch (IOException e) {
    				Debug.e(e);
    				// The loader starts in onPostExecute either way. After a failed copy it finds
    				// an empty table and shows the no-riddles notice.
    				return 0;
    			}
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				mCopying = false;
				setRetainInstance(false);
				if (result == 1) {
					getSherlockActivity().getPreferences(Context.MODE_PRIVATE).edit().putBoolean("init", true).commit();
				}
				dismissDialog(PROGRESS_DIALOG);
				getLoaderManager().initLoader(0, null, ShowRiddle.this);
			}
		}.execute();
	}
	
	/**
	 * Displays a progress Dialog with a message from the string resources.
	 */
	@SuppressWarnings("deprecation")
	void showDialog(int id) {
		if(id == PROGRESS_DIALOG) {
			FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
			// Any dialog already under the tag is removed first, so the new one replaces it.
			Fragment prev = getSherlockActivity().getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			// Create and show the dialog.
			ProgressDialogFragment newFragment = ProgressDialogFragment.newInstance(R.string.load_riddles);
			newFragment.show(ft, "dialog");	
		}
		else if(id == WAIT_DIALOG) {
			FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getSherlockActivity().getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			// Create and show the dialog.
			ProgressDialogFragment newFragment = ProgressDialogFragment.newInstance(R.string.please_wait);
			newFragment.show(ft, "dialog");
		} else {
			Debug.e(new IllegalArgumentException("Dialog with id " + id + " does not exist."));
		}
	}
		
	/**
	 * Dismisses whatever dialog carries the tag "dialog". The id only has to be one of the two
	 * known ids; it does not choose which dialog is closed.
	 */
	void dismissDialog(int id) {
		if(id == PROGRESS_DIALOG || id == WAIT_DIALOG) {		
			ProgressDialogFragment prev = (ProgressDialogFragment) getSherlockActivity().getSupportFragmentManager().findFragmentByTag("dialog");
			if(prev != null) {
				prev.dismiss();
			} else {
				// someone tried to dismiss a Dialog that doesn't exist or was never shown
				Debug.e(new IllegalArgumentException("Dialog with id " + id + " does not exist or was never shown."));
			}
		} else {
			Debug.e(new IllegalArgumentException("Dialog with id " + id + " does not exist."));
		}
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		setCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		setCursor(null);
	}
	
	/**
	 * A changed row count is treated as a new list: the position is reset to 0 if it no longer
	 * exists, and the question side is shown. An equal count keeps both the position and the side,
	 * for example after a favorite toggle.
	 */
	private void setCursor(Cursor cursor) {
		mCursor = cursor;
		if(cursor != null) {
			// a new list of riddles was loaded
			if (cursor.getCount() != mNumRiddles) {
				mNumRiddles = cursor.getCount();
				// current position no longer exists, start at the first riddle
				if(mPositionCurrentCard < 0 || mPositionCurrentCard >= mNumRiddles) {
					mPositionCurrentCard = 0;
				}
				// current riddle gets a question side, no matter what originally was shown
				mShowAnswer = false;
				updateCard();
			} else {
				// same number of riddles, stay on the current riddle
				cursor.moveToPosition(mPositionCurrentCard);
				updateCard();
			}
		} else {
			// With no cursor the position and side are cleared, so the next load starts at the
			// first riddle's question.
			mNumRiddles = 0;
			mPositionCurrentCard = 0;
			mShowAnswer = false;
		}
	}

	/**
	 * Updates the screen for the current riddle. Shows the riddle's question or
	 * answer, or a notice if there are no riddles.
	 */
	private void updateCard() {
		if(mNumRiddles > 0) {
			// The cursor must point at the current row before any column is read.
			if(mCursor.getPosition() != mPositionCurrentCard) {
				mCursor.moveToPosition(mPositionCurrentCard);
			}
			// Column 4 is the favorite flag (0 or 1), 2 is the question and 3 is the answer.
			// Without a menu yet, onCreateOptionsMenu sets the star.
			if (mMenuStar != null) {
				if (mCursor.getInt(4) == 1) {
					mMenuStar.setIcon(R.drawable.ic_action_star_full);
				} else {
					mMenuStar.setIcon(R.drawable.ic_action_star_empty);
				}
			}
			if(!mShowAnswer) {
				mTxtRiddle.setTextColor(mColorBlack);
				mTxtRiddle.setText(mCursor.getString(2));
			} else {
				mTxtRiddle.setTextColor(mColorBlue);
				mTxtRiddle.setText(mCursor.getString(3));
			}
			// The number is shown 1-based, so position 0 displays as the num_riddle text followed
			// by " 1".
			mTxtNum.setText(mNumRiddleLabel + " " + (mPositionCurrentCard+1));
		} else {
			mTxtRiddle.setText(R.string.no_riddles);
			mTxtNum.setText(mNumRiddleLabel + " 0");
		}
	}

	/**
	 * Show side riddle or answer, depending what currently is shown.
	 */
	private void toggleRiddle() {
		mShowAnswer = !mShowAnswer;
		updateCard();
	}
	
	/**
	 * Invert the favorite value of the currently shown riddle in the database
	 * and reload the riddles.
	 */
	private void toggleFavorite() {
		// The wait dialog covers the background update. The new star state appears only after the
		// loader reloads in onPostExecute.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				// As for the copy: kept across a turn until onPostExecute.
				setRetainInstance(true);
				showDialog(WAIT_DIALOG);
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				// toggle the favorite value in database
				ContentValues values = new ContentValues();
				// Read at the current cursor position: 0 becomes 1, and any other value becomes 0.
				values.put(RiddleTbl.FAVORITE, mCursor.getInt(4)==0?1:0);
				// The row is chosen by its id passed as a bound argument, because the provider
				// accepts updates only on the table URI.
				getSherlockActivity().getContentResolver().update(Riddles.Settings.CONTENT_URI, values, RiddleTbl.ID + " = ?", new String[] { "" + mCursor.getInt(0) });
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// A restart is needed because the provider's update sends no change notification,
				// so the loader would not reload by itself.
				getLoaderManager().restartLoader(0, null, ShowRiddle.this);
				dismissDialog(WAIT_DIALOG);
				setRetainInstance(false);
			}
			
		}.execute();
		// Redraws from the unchanged cursor, so the star still shows the old state at this point.
		updateCard();
	}
	
	/**
	 * Open the ListView of all Apps that can share a Riddle, containing the question
	 * and answer.
	 */
	private void shareRiddle() {
		if (mNumRiddles > 0) {
			// compose text to be sent
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			// When the task is reset, the share target is cleared from it, so returning to the app
			// shows this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			// Text layout: the question, a blank line, "- " and the answer, a blank line, then the
			// send_by text.
			intent.putExtra(android.content.Intent.EXTRA_TEXT, mCursor.getString(2) + "\n\n- " + mCursor.getString(3) + "\n\n" + this.getResources().getString(R.string.send_by));
			startActivity(Intent.createChooser(intent, this.getResources().getString(R.string.share_riddle)));
		}
	}

	@Override
	public void onNextRiddle() {
		// go to next riddle, always starting with the question side.
		mShowAnswer = false;
		// Wraps around: moving past the last riddle goes to position 0.
		if (mPositionCurrentCard < mNumRiddles - 1) {
			// * next riddle
			mPositionCurrentCard++;
		} else {
			// * go to first riddle
			mPositionCurrentCard = 0;
		}
		updateCard();
	}

	@Override
	public void onPreviousRiddle() {
		// go to previous riddle, always starting with the question side.
		mShowAnswer = false;
		// Moving before the first riddle goes to the last. With no riddles this gives -1, and
		// updateCard shows the no-riddles notice.
		if (mPositionCurrentCard > 0) {
			// * previous riddle
			mPositionCurrentCard--;
		} else {
			// * go to last riddle
			mPositionCurrentCard = mNumRiddles - 1;
		}
		updateCard();
	}
	
	/**
	 * Shows the riddle at the given position.
	 */
	@Override
	public void onShowRiddle(int position) {
		// go to specific riddle, always starting with the question side.
		mShowAnswer = false;
		// position is 0-based, like mPositionCurrentCard.
		mPositionCurrentCard = position;
		updateCard();
	}
}
