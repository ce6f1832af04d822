package cn.calrevo.app;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches SplashActivity with the backend stand-in in this process and prints the screen it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends BackendTestCase {

	@Test
	public void start() throws Exception {
		Intent intent = StartupRoutingTest.launch();
		// asSubclass throws if the opened component is not an Activity.
		Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		System.out.println("calrevo started: opened " + intent.getComponent().getShortClassName());
	}
}
