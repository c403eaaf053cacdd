/*
 * Robolectric tests of the SMS receiver. An alarm text is stored under the logged-in user, shown
 * as an animated toast and sounded once. Any other text is ignored.
 */
package com.dradania.recemess;

import static com.example.dradania.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.widget.LinearLayout;

import com.example.dradania.AppHost;
import com.example.dradania.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MessageBroadcastTest {
	final List<DataSource> played = new ArrayList<DataSource>();

	@Before
	public void user() {
		// The stored user name decides which file alarms go into, here messagehanyin.
		prefs("com.example.dradania.loadfile").edit().putString("username", "hanyin").commit();
		// the host's part: the media player knows the sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// Each sound source the player prepares is recorded, so the tests can count plays.
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
	}

	@Test
	public void alarmSmsIsStoredForTheUserShownAndSounded() throws Exception {
		AppHost.receiveSms("13900000001", "气象宝警报：1号大棚温度过高");
		// The first alarm is stored under key 1 as JSON holding the sender and the text.
		JSONObject stored = new JSONObject(prefs("com.example.dradania.messagehanyin").getString("1", ""));
		assertEquals("13900000001", stored.getString("receiver"));
		assertEquals("气象宝警报：1号大棚温度过高", stored.getString("content"));
		assertEquals("气象宝警报：1号大棚温度过高", ShadowToast.getTextOfLatestToast());
		LinearLayout shown = (LinearLayout) ShadowToast.getLatestToast().getView();
		// The toast's first child runs an animation that starts at rocket_a.
		assertTrue(((AnimationDrawable) shown.getChildAt(0).getBackground()).isRunning());
		assertEquals(R.drawable.rocket_a, AppHost.res(((AnimationDrawable) shown.getChildAt(0).getBackground()).getFrame(0)));
		assertEquals(1, played.size());
	}

	@Test
	public void otherSmsIsIgnored() {
		AppHost.receiveSms("13900000001", "明天降温");
		// A text that is not an alarm leaves the file empty, shows no toast and plays nothing.
		assertTrue(prefs("com.example.dradania.messagehanyin").getAll().isEmpty());
		assertNull(ShadowToast.getLatestToast());
		assertEquals(0, played.size());
	}
}
