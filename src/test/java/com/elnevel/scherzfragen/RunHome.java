/*
 * Launches Home once with HomeTest's helpers, prints the riddle number and card text after the
 * first load, and then drains background threads.
 */
package com.elnevel.scherzfragen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on the device here: launches Home under Robolectric and prints what the card
 * shows once the first load is done. Surefire runs it only when asked: mvn -q test -Dtest=RunHome
 */
@RunWith(RobolectricTestRunner.class)
public class RunHome {
	@Test
	public void start() throws Exception {
		// HomeTest's helpers run here under this class's Robolectric runner.
		HomeTest home = new HomeTest();
		home.launch();
		System.out.println(home.number() + ": " + home.card().getText());
		home.tearDown();
	}
}
