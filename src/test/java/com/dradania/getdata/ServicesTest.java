/*
 * Robolectric tests of the two fetch services against the test server. The weather service stores
 * the city's weather. The data service stores the logged-in user's data, only when a device
 * timestamp changed, and fetches again on the chosen interval. Stored data is read back from
 * preferences files named after the user.
 */
package com.dradania.getdata;

import static com.example.dradania.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import com.example.dradania.AppHost;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	@Rule
	public final AppHost.Server server = new AppHost.Server();

	static JSONObject stored(String file) throws Exception {
		return new JSONObject(prefs(file).getString("htmlData", ""));
	}

	@Test
	public void weatherServiceStoresHanyinWeather() throws Exception {
		// create alone is enough, because the service fetches in onCreate.
		Robolectric.buildService(weatherDataService.class).create();
		JSONObject weather = new JSONObject(prefs("com.example.dradania.weatherData").getString("weatherData", ""));
		assertEquals("12", weather.getString("sk_tp"));
		assertEquals("东北风2级", weather.getString("sk_wd"));
		assertEquals("多云", weather.getString("sk_wt"));
	}

	@Test
	public void dataServiceStoresTheLoggedInUsersData() throws Exception {
		AppHost.login("pingliang", "654321");
		JSONObject data = stored("com.example.dradania.getdatapingliang");
		assertEquals("李秋实", data.getJSONObject("user").getString("realName"));
		assertEquals("平梁1号棚", data.getJSONArray("qxbMsgs").getJSONObject(0).getString("houseName"));
		// After a first fetch, the getdata and text files hold the same JSON.
		assertEquals(data.toString(), stored("com.example.dradania.textpingliang").toString());
		// Each device serial gets its own array of readings in the briefdata file, and QXB0011 has
		// six.
		assertEquals(6, new JSONArray(prefs("com.example.dradania.briefdatapingliang").getString("QXB0011", "")).length());
	}

	@Test
	public void dataServiceStoresOnlyWhenATimestampChanged() throws Exception {
		AppHost.login("hanyin", "123456");
		SharedPreferences text = prefs("com.example.dradania.texthanyin");
		// A marker that a new store would overwrite.
		prefs("com.example.dradania.getdatahanyin").edit().putString("htmlData", "unchanged").commit();
		Robolectric.buildService(dataservice.class).create();
		AppHost.idle();
		// The text file already holds the server's timestamps, so nothing is stored.
		assertEquals("unchanged", prefs("com.example.dradania.getdatahanyin").getString("htmlData", ""));

		JSONObject old = stored("com.example.dradania.texthanyin");
		// Changing the third device's timestamp makes the next fetch differ, so it gets stored.
		old.getJSONArray("qxbMsgs").getJSONObject(2).put("timestamp", "2020年01月01日 00:00:00");
		text.edit().putString("htmlData", old.toString()).commit();
		Robolectric.buildService(dataservice.class).create();
		AppHost.idle();
		assertEquals(4, stored("com.example.dradania.getdatahanyin").getJSONArray("qxbMsgs").length());
	}

	@Test
	public void dataServiceFetchesAgainOnTheChosenInterval() throws Exception {
		AppHost.login("hanyin", "123456");
		prefs("com.example.dradania.intervalhanyin").edit().putString("interval", "15分").commit();
		// startCommand starts the timed fetching; start ids 1 and later 2 mark two separate
		// starts.
		ServiceController<dataservice> service = Robolectric.buildService(dataservice.class).create().startCommand(0, 1);
		AppHost.idle();
		// Clearing both files makes the next timed fetch count as new.
		forget();
		// One second short of 15 minutes nothing has been fetched, and the last second brings the
		// fetch.
		idleFor(Duration.ofMinutes(15).minusSeconds(1));
		assertFalse(prefs("com.example.dradania.getdatahanyin").contains("htmlData"));
		idleFor(Duration.ofSeconds(1));
		assertEquals(4, stored("com.example.dradania.getdatahanyin").getJSONArray("qxbMsgs").length());

		// 60, the service started again: checks each minute and fetches within five minutes of minute 10, and no longer every 15
		LocalDateTime nine = LocalDateTime.now().withMinute(9).withSecond(0).plusHours(1);
		// The clock is moved to minute 9 of the next hour, one minute before minute 10.
		SystemClock.setCurrentTimeMillis(nine.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		prefs("com.example.dradania.intervalhanyin").edit().putString("interval", "60分").commit();
		service.startCommand(0, 2);
		forget();
		// After 59 seconds nothing is stored. Within the next 301 seconds, six minutes past minute
		// 9 in all, the fetch lands.
		idleFor(Duration.ofSeconds(59));
		assertFalse(prefs("com.example.dradania.getdatahanyin").contains("htmlData"));
		idleFor(Duration.ofSeconds(1 + 300));
		assertEquals(4, stored("com.example.dradania.getdatahanyin").getJSONArray("qxbMsgs").length());
	}

	/** Forgets the stored data, so that the next fetch stores it again. */
	static void forget() {
		// Both files are cleared, because the service compares against the text file and stores
		// into getdata.
		prefs("com.example.dradania.getdatahanyin").edit().clear().commit();
		prefs("com.example.dradania.texthanyin").edit().clear().commit();
	}

	static void idleFor(Duration duration) {
		// Advances the main looper's clock by the duration, running the tasks that come due, and
		// then calls AppHost.idle.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		AppHost.idle();
	}
}
