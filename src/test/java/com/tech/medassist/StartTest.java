package com.tech.medassist;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the app launched from its launcher intent against the server's replacement, as a device
 * does; prints the screen that it reaches. README: mvn -B -q test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void aNewInstallLandsOnHomeScreen() {
		Device device = new Device();
		Activity screen = device.launch();
		// HomeScreen fills its company list from the server in the background
		device.waitFor(() -> !(screen instanceof HomeScreen) || device.<android.widget.Spinner>view(R.id.spinner1).getCount() > 0);
		System.out.println("Screen: " + device.describe());
		assertTrue(device.describe(), screen instanceof HomeScreen);
	}
}
