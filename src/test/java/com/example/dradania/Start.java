/*
 * Follows the order a device would: publish the server, set the clock, and build the launcher
 * activity from the manifest's launch intent. It then runs the services that activity started and
 * advances the main looper past the splash. Its only check is that FirstPage opens.
 */
package com.example.dradania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.time.Duration;
import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from its launcher activity against the stand-in server and prints what the home
 * page shows: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		AppHost.serve();
		// Setting the wall clock lines up the app's times with DataServer's, which dates readings
		// from LocalDateTime.now().
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
		AppHost.runStartedServices();
		// Two seconds must cover one pass of the splash animation, or next() finds no started
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		FirstPage home = AppHost.next(FirstPage.class);
		for (int id : new int[] { R.id.hy_location, R.id.hy_temperature, R.id.hy_wind, R.id.hy_info, R.id.hy_date })
			System.out.println(((TextView) home.findViewById(id)).getText());
	}
}
