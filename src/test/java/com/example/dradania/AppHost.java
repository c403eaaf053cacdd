/*
 * Lets Robolectric tests drive the app as a device would. serve() starts the local HTTP data
 * server and publishes its address in the JVM-wide property dradania.server. runStartedServices
 * and next take the intents the app handed to Robolectric's application, press and touch deliver
 * touch events, and receiveSms broadcasts a hand-built PDU. All helpers share Robolectric's one
 * application and its records of started intents, so each intent can be taken once only. Helpers
 * that set off app work end with idle(), so posted work has run before the caller asserts.
 */
package com.example.dradania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dradania.getdata.dataservice;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import qxbweb.DataServer;

/** Plays the host's part for the app under Robolectric, and brings up the stand-in server. */
public class AppHost {

	/** Starts the stand-in server from its data file and points the app at it. */
	public static HttpServer serve() throws Exception {
		// DataServer reads this relative path with Files, so it resolves against the working
		// directory: tests must run from the folder that holds stubs/.
		HttpServer server = DataServer.start("stubs/qxbweb/data.json");
		// The server binds port 0, so the system picks a free port and only the bound address
		// tells which; the property is JVM-wide, so the latest serve() wins.
		System.setProperty("dradania.server", "http://127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	/** Runs the stand-in server around each test. */
	public static class Server extends ExternalResource {
		public HttpServer http;

		@Override
		protected void before() throws Exception {
			http = serve();
		}

		@Override
		protected void after() {
			http.stop(0);
		}
	}

	/** Creates and starts each service that the app asked to start, as the system would. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Intent intent;
		// Each intent is taken off Robolectric's record, so the loop ends on null; a service
		// started during another's startCommand joins the same record and is run too.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// No idle here: work a service posts runs at the caller's next idle or clock advance.
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
	}

	/** Opens the activity that the app asked for last, which must be of the given type. */
	public static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		// When nothing was started the intent is null and this throws NullPointerException, not an
		// assertion message.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Leaves the user logged in as Load does, and lets dataservice store the user's data. */
	public static void login(String user, String password) {
		prefs("com.example.dradania.loadfile").edit().putString("username", user)
				.putString("password", password).commit();
		Robolectric.buildService(dataservice.class).create();
		idle();
	}

	/** Opens Content and presses the message home's tile for page 0 to 3. */
	public static Content open(int page) {
		Content content = Robolectric.buildActivity(Content.class).setup().get();
		int[] tiles = { R.id.containerView1, R.id.containerView2, R.id.containerView3, R.id.containerView4 };
		press(content.findViewById(tiles[page]));
		return content;
	}

	/** Touches the middle of a view through its window, as a finger does: what lies on top there (a tile's word) gets it first. */
	public static void press(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Only ACTION_DOWN is sent, never ACTION_UP, so what is pressed must act on the touch
		// itself. A plain click listener fires on the up and would not run. Example: a 200 by 80
		// view at (40, 100) is touched at (140, 140).
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
		idle();
	}

	public static Fragment page(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.myContainer);
	}

	/**
	 * Unlike press, the event goes straight to this view at its own (0, 0), so nothing lying on
	 * top can take it first.
	 */
	public static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		idle();
	}

	/** Runs what is due on the main thread, then on the app's other threads (dataservice's fetches). */
	public static void idle() {
		// Main runs first, then every looper once, main included. Work a background looper posts
		// back to main after main was idled waits for the next idle().
		shadowOf(Looper.getMainLooper()).idle();
		for (Looper looper : ShadowLooper.getAllLoopers())
			shadowOf(looper).idle();
	}

	public static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, 0);
	}

	/** Delivers an SMS from a number as the phone does: an SMS-DELIVER PDU in UCS-2. */
	public static void receiveSms(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits are packed two per byte, the second in the high nibble, and an F fills an odd
		// count: 12345 becomes 12345F, then 0x21, 0x43, 0xF5. The count written above is 5, in
		// digits. from must hold only digits, since Character.digit gives -1 for others.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2)
			pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x61, 0x01, 0x00, 0x00, 0x00 }); // service centre time
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// The length goes out as one byte, so a body over 255 bytes (127 characters) would wrap.
		pdu.write(body.length);
		pdu.writeBytes(body);
		app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu.toByteArray() }));
		idle();
	}

	/** The drawable resource that a drawable was made from. */
	public static int res(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
