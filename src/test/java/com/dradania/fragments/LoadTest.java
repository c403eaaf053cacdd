/*
 * Robolectric tests of the login screen against the test server, with a right password, a wrong
 * one, and a stopped server. Each test types into the account and password fields and touches the
 * enter button. It then checks what was saved, which service and page were started, and which
 * toast was shown.
 */
package com.dradania.fragments;

import static com.example.dradania.AppHost.app;
import static com.example.dradania.AppHost.prefs;
import static com.example.dradania.AppHost.res;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dradania.getdata.dataservice;
import com.example.dradania.AppHost;
import com.example.dradania.Content;
import com.example.dradania.MainActivity;
import com.example.dradania.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {
	@Rule
	public final AppHost.Server server = new AppHost.Server();

	static MainActivity login(String user, String password) {
		// setup runs the activity up to resumed, so the Load fragment's views exist before the
		// fields are looked up.
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account2)).setText(user);
		((EditText) login.findViewById(R.id.password2)).setText(password);
		// A touch release is sent to the enter button rather than a click.
		AppHost.touch(login.findViewById(R.id.enter), MotionEvent.ACTION_UP);
		return login;
	}

	@Test
	public void rightLoginSavesTheUserStartsDataServiceAndOpensContent() {
		MainActivity login = login("hanyin", "123456");
		assertEquals("hanyin", prefs("com.example.dradania.loadfile").getString("username", ""));
		assertEquals("123456", prefs("com.example.dradania.loadfile").getString("password", ""));
		assertEquals(dataservice.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		AppHost.next(Content.class);
		assertTrue(login.isFinishing());
		// A fresh login screen shows the saved account already filled in.
		login = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("hanyin", ((EditText) login.findViewById(R.id.account2)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheWarningAndStays() {
		MainActivity login = login("hanyin", "000000");
		assertTrue(ShadowToast.getLatestToast().getView().getBackground() instanceof AnimationDrawable);
		// The warning toast's background is an animation whose first frame is box_tishi_a.
		assertEquals(R.drawable.box_tishi_a, res(((AnimationDrawable) ShadowToast.getLatestToast().getView().getBackground()).getFrame(0)));
		assertNull(shadowOf(app()).getNextStartedActivity());
		// A failed login stores no user name.
		assertFalse(prefs("com.example.dradania.loadfile").contains("username"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void unreachableServerShowsTheTimeoutToast() {
		// Stopping the HTTP server at once makes the login request fail.
		server.http.stop(0);
		MainActivity login = login("hanyin", "123456");
		assertEquals(R.drawable.tishi3, res(ShadowToast.getLatestToast().getView().getBackground()));
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
