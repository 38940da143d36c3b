/*
 * Drives Home and ShowRiddle under Robolectric as a user would, checking the text of the bundled
 * riddles. Launches wait with waitFor, which runs the main looper's pending work and polls until a
 * condition holds, because the loads run on background threads. tearDown destroys the activity and
 * drains both the support loader pool and the AsyncTask pool, so no load started by one launch
 * ends inside the next. holdTasks blocks AsyncTask's serial executor so a test can recreate the
 * activity while a copy or update is still pending.
 */
package com.elnevel.scherzfragen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.view.menu.ActionMenuItemView;
import com.elnevel.scherzfragen.activities.Home;
import com.elnevel.scherzfragen.db.MySuggestionProvider;
import com.elnevel.scherzfragen.db.RiddleConsumer;
import com.elnevel.scherzfragen.db.Riddles;
import com.elnevel.scherzfragen.fragments.AboutDialog;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of Home and ShowRiddle, run as a person would, on the bundled riddles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Question of riddle 1, which the card shows after a plain launch.
	 */
	static final String FIRST_QUESTION = "Was hat einen Hals, aber keinen Kopf?";
	private ActivityController<Home> controller;

	/** Launches Home and waits until the card shows something other than nothing. */
	void launch(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(Home.class, intent).setup();
		waitForLoad();
	}

	void waitForLoad() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done when the card has text and no fragment tagged "dialog" is present, which is
				// where the progress dialog of the first copy sits.
				return !card().getText().toString().isEmpty() && controller.get().getSupportFragmentManager().findFragmentByTag("dialog") == null;
			}
		});
	}

	void launch() throws Exception {
		// No action, so Home's search returns -1 and the card opens at its default riddle.
		launch(new Intent(RuntimeEnvironment.getApplication(), Home.class));
	}

	TextView card() {
		return (TextView) controller.get().findViewById(R.id.text);
	}

	String number() {
		return ((TextView) controller.get().findViewById(R.id.num_riddle)).getText().toString();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten seconds; after that the assertion below fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs what background threads have posted to the main thread, such as loader results,
			// before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Waits for the loader's and AsyncTask's threads, so no load reaches the next test. */
	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			// Destroyed first so its loaders stop before the pools are drained.
			controller.pause().stop().destroy();
		}
		// The support library's loaders run on ModernAsyncTask's own pool, looked up by name, not
		// on AsyncTask's.
		java.lang.reflect.Field loaderPool = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
		loaderPool.setAccessible(true);
		final ThreadPoolExecutor loaders = (ThreadPoolExecutor) loaderPool.get(null);
		final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both the running and the queued counts must be zero, or work could still start
				// after the check.
				return loaders.getActiveCount() == 0 && loaders.getQueue().isEmpty() && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
			}
		});
		// Delivers results posted by tasks that finished during the last poll.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds back the AsyncTasks started from now on until the returned latch counts down. */
	static CountDownLatch holdTasks() {
		final CountDownLatch release = new CountDownLatch(1);
		// The serial executor runs one task at a time, so every task started with execute() after
		// this waits until the latch is released.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					// Interruption just ends the wait, which also releases the queued tasks.
					release.await();
				} catch (InterruptedException e) {
				}
			}
		});
		return release;
	}

	/** The icon that the action bar shows for the star item. */
	int starIcon() {
		ActionMenuItemView star = findStar(controller.get().getWindow().getDecorView());
		// The drawable resource id the icon was made from, compared with R.drawable values.
		return shadowOf(star.getItemData().getIcon()).getCreatedFromResId();
	}

	/**
	 * Depth-first through the view tree; null when the star is not shown as an action view.
	 */
	static ActionMenuItemView findStar(View view) {
		if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == R.id.menu_favorite) {
			return (ActionMenuItemView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ActionMenuItemView found = findStar(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void firstStartCopiesBundledRiddlesOnce() throws Exception {
		launch();
		assertEquals(FIRST_QUESTION, card().getText().toString());
		assertEquals("Scherzfrage 1", number());
		// The first launch shows a ProgressDialog while the bundled riddles are copied and
		// dismisses it afterwards.
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		assertEquals("Die Scherzfragen werden geladen …", shadowOf((ProgressDialog) progress).getMessage().toString());
		assertTrue(shadowOf(progress).hasBeenDismissed());

		// A second start finds init set: it copies nothing, so a changed row stays changed.
		ContentValues values = new ContentValues();
		values.put(Riddles.Settings.QUESTION, "geändert");
		controller.get().getContentResolver().update(Riddles.Settings.CONTENT_URI, values, "_id = 1", null);
		// Drains threads and destroys the activity; the next launch uses the same application and
		// database.
		tearDown();
		// Cleared so only dialogs of the second launch are counted.
		ShadowDialog.reset();
		launch();
		assertEquals("geändert", card().getText().toString());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void turnWhileFirstCopyRunsStillShowsRiddles() throws Exception {
		// Held before building, so the first copy is queued and the activity is recreated before
		// it can run.
		CountDownLatch turned = holdTasks();
		controller = Robolectric.buildActivity(Home.class, new Intent(RuntimeEnvironment.getApplication(), Home.class)).setup().recreate();
		// Released after recreation, so the copy completes into the new activity.
		turned.countDown();
		waitForLoad();
		assertEquals(FIRST_QUESTION, card().getText().toString());
	}

	@Test
	public void tapFlipsCardAndDoesNothingWithoutRiddles() throws Exception {
		// init set on a fresh install: nothing is copied, and a tap leaves the notice
		RuntimeEnvironment.getApplication().getSharedPreferences("activities.Home", Context.MODE_PRIVATE).edit().putBoolean("init", true).commit();
		launch();
		assertEquals("Keine Scherzfragen vorhanden.", card().getText().toString());
		// With no rows, neither a tap nor the star changes the notice, and the number reads 0.
		controller.get().findViewById(R.id.layout).performClick();
		shadowOf(controller.get()).clickMenuItem(R.id.menu_favorite);
		assertEquals("Keine Scherzfragen vorhanden.", card().getText().toString());
		assertEquals("Scherzfrage 0", number());

		ContentValues values = new ContentValues();
		values.put(Riddles.Settings.TSTAMP, 0);
		values.put(Riddles.Settings.QUESTION, "Frage");
		values.put(Riddles.Settings.ANSWER, "Antwort");
		values.put(Riddles.Settings.FAVORITE, 0);
		controller.get().getContentResolver().insert(Riddles.Settings.CONTENT_URI, values);
		// Relaunch so the card loads the inserted row.
		tearDown();
		launch();
		// The first tap shows the answer in blue, the second returns to the question in black.
		controller.get().findViewById(R.id.layout).performClick();
		assertEquals("Antwort", card().getText().toString());
		assertEquals(controller.get().getResources().getColor(R.color.blue), card().getCurrentTextColor());
		controller.get().findViewById(R.id.layout).performClick();
		assertEquals("Frage", card().getText().toString());
		assertEquals(controller.get().getResources().getColor(R.color.black), card().getCurrentTextColor());
	}

	@Test
	public void nextAndPreviousWrapAround() throws Exception {
		launch();
		// Previous from riddle 1 wraps to riddle 20, the last bundled one.
		controller.get().findViewById(R.id.previous).performClick();
		assertEquals("Welches Tier hat den Rüssel hinten?", card().getText().toString());
		assertEquals("Scherzfrage 20", number());
		controller.get().findViewById(R.id.next).performClick();
		assertEquals("Scherzfrage 1", number());
		// From 20, next wraps to 1 and once more to riddle 2.
		controller.get().findViewById(R.id.next).performClick();
		assertEquals("Was wird nasser, je mehr es trocknet?", card().getText().toString());
	}

	@Test
	public void cardIdOpensThatRiddleAndPastTheEndTheFirst() throws Exception {
		launch(new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("card_id", 3));
		assertEquals("Welcher Hahn kräht nie?", card().getText().toString());
		assertEquals("Scherzfrage 3", number());
		tearDown();
		// Past the 20 riddles, and at 0, the card falls back to riddle 1.
		launch(new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("card_id", 21));
		assertEquals(FIRST_QUESTION, card().getText().toString());
		tearDown();
		launch(new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("card_id", 0));
		assertEquals(FIRST_QUESTION, card().getText().toString());
	}

	@Test
	public void searchShowsFirstMatchAndSavesQuery() throws Exception {
		launch();
		// Only triggers onSearchRequested; the query itself arrives below through newIntent.
		shadowOf(controller.get()).clickMenuItem(R.id.menu_search);
		// Goes through onNewIntent: "STERN" matches at position 7, and onShowRiddle(7) shows
		// riddle 8.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "STERN"));
		assertEquals("Welcher Stern hat kein Licht?", card().getText().toString());
		assertEquals("Scherzfrage 8", number());
		// Polled rather than read once, because the recent query may be written after newIntent
		// returns.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Cursor saved = controller.get().getContentResolver().query(Uri.parse("content://" + MySuggestionProvider.AUTHORITY + "/suggestions"), null, null, null, null);
				try {
					return saved.moveToFirst() && "STERN".equals(saved.getString(saved.getColumnIndex("query")));
				} finally {
					saved.close();
				}
			}
		});

		// No match: a toast, and the card stays on riddle 8.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Zebra"));
		assertEquals("Keine passende Scherzfrage gefunden.", ShadowToast.getTextOfLatestToast());
		assertEquals("Scherzfrage 8", number());

		// the search box may also start Home anew
		tearDown();
		// Here the match goes through onCreate's card_id path instead of onShowRiddle.
		launch(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "hahn"));
		assertEquals("Scherzfrage 3", number());
	}

	@Test
	public void starTogglesFavorite() throws Exception {
		launch();
		// Riddle 1 is bundled with favorite 0, so the star starts empty.
		assertEquals(R.drawable.ic_action_star_empty, starIcon());
		CountDownLatch turned = holdTasks();
		// The favorite update is queued behind the latch, and the screen turns before it runs.
		shadowOf(controller.get()).clickMenuItem(R.id.menu_favorite);
		// the screen turns while the update runs
		controller.recreate();
		turned.countDown();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return starIcon() == R.drawable.ic_action_star_full;
			}
		});
		Cursor riddle = RiddleConsumer.getRiddle(controller.get(), 1);
		riddle.moveToFirst();
		assertEquals(1, riddle.getInt(riddle.getColumnIndex(RiddleConsumer.RIDDLE_FAVORITE)));
		riddle.close();
		// Category ui_action, action favorited, label riddle_id_1 and value 0 as logged by the
		// stub tracker.
		assertTrue(DebugTest.logged(EasyTracker.TAG).contains(Log.INFO + " event ui_action favorited riddle_id_1 0"));
		assertEquals(FIRST_QUESTION, card().getText().toString());
	}

	@Test
	public void shareSendsQuestionAndAnswer() throws Exception {
		launch();
		shadowOf(controller.get()).clickMenuItem(R.id.menu_share);
		// Share starts a chooser that wraps an ACTION_SEND intent.
		Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Scherzfrage teilen", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Question, a blank line, "- " and the answer, another blank line, then the app's
		// signature.
		assertEquals(FIRST_QUESTION + "\n\n- Eine Flasche.\n\nGesendet mit der App Scherzfragen", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutShowsDialogWithLinks() throws Exception {
		launch();
		shadowOf(controller.get()).clickMenuItem(R.id.menu_about);
		// show() commits its transaction asynchronously; idling runs it so the fragment can be
		// found.
		shadowOf(Looper.getMainLooper()).idle();
		AboutDialog about = (AboutDialog) controller.get().getSupportFragmentManager().findFragmentByTag("about");
		assertTrue(about.getDialog().isShowing());
		assertEquals("Über", shadowOf(about.getDialog()).getTitle().toString());
		// Each text view must have LinkMovementMethod and exactly one URLSpan, so its link can be
		// tapped.
		for (int id : new int[] { R.id.txt_more, R.id.txt_privacy, R.id.txt_opensource }) {
			TextView text = (TextView) about.getDialog().findViewById(id);
			assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
			assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
		}
	}
}
