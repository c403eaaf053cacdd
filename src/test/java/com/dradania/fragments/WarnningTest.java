/*
 * Robolectric tests of the alarm list tab. SMS alarms received after login are listed newest
 * first, each titled with the house whose device phone sent it, and tapping one opens MessageShow.
 * Helpers read each row's text views from the adapter, whose items here are the row views
 * themselves.
 */
package com.dradania.fragments;

import static com.example.dradania.AppHost.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dradania.AppHost;
import com.example.dradania.Content;
import com.example.dradania.MessageShow;
import com.example.dradania.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WarnningTest {
	@Rule
	public final AppHost.Server server = new AppHost.Server();

	@Before
	public void login() {
		AppHost.login("hanyin", "123456");
		// Every sound gets a 500 ms duration, so the media player can play the alarm sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	static ListView list(Content content) {
		return (ListView) page(content).getView().findViewById(R.id.listView1);
	}

	static String item(ListView list, int i, int id) {
		// The adapter item is cast to a View, so getItem yields the row view rather than a data
		// object.
		return ((TextView) ((View) list.getAdapter().getItem(i)).findViewById(id)).getText().toString();
	}

	/** The bodies of the listed messages, top first. */
	static List<String> bodies(Content content) {
		List<String> bodies = new ArrayList<String>();
		for (int i = 0; i < list(content).getAdapter().getCount(); i++)
			bodies.add(item(list(content), i, R.id.info));
		return bodies;
	}

	@Test
	public void listsAlarmsNewestFirstWithTheHouseAndATapShowsOne() {
		AppHost.receiveSms("13700000009", "气象宝警报 0");
		AppHost.receiveSms("13900000001", "气象宝警报 1");
		AppHost.receiveSms("13900000002", "气象宝警报 2");
		Content content = AppHost.open(2);
		assertEquals(List.of("气象宝警报 2", "气象宝警报 1", "气象宝警报 0"), bodies(content));
		// Alarms from device phones are titled with the house name.
		assertTrue(item(list(content), 0, R.id.title).endsWith(" 收到来自2号大棚:"));
		// a sender that is no device is named by its phone
		assertTrue(item(list(content), 2, R.id.title).endsWith(" 收到来自13700000009:"));
		// Position 1 is the middle alarm, number 1, because the list is newest first.
		list(content).performItemClick(null, 1, 1);
		MessageShow shown = AppHost.next(MessageShow.class);
		assertEquals("气象宝警报 1", ((TextView) shown.findViewById(R.id.rece_body)).getText().toString());
		assertTrue(((TextView) shown.findViewById(R.id.rece_head)).getText().toString().endsWith(" 收到来自1号大棚:"));
	}

	@Test
	public void tenAndMoreAlarmsStayNewestFirst() {
		for (int i = 1; i <= 11; i++)
			AppHost.receiveSms("13900000001", "气象宝警报 " + i);
		Content content = AppHost.open(2);
		// With eleven alarms, the newest, number 11, is still first.
		assertEquals("气象宝警报 11", bodies(content).get(0));
		// scrolled on, the rows that come into view show their own messages
		ListView list = list(content);
		list.scrollListBy(300);
		AppHost.idle();
		View last = list.getChildAt(list.getChildCount() - 1);
		// With newest first, position p shows alarm 11 minus p, so a recycled row must show the
		// message for its new position.
		assertEquals("气象宝警报 " + (11 - list.getLastVisiblePosition()), ((TextView) last.findViewById(R.id.info)).getText().toString());
	}

	@Test
	public void longPressDeletesAnAlarmAndTheOrderStays() {
		for (int i = 1; i <= 3; i++)
			AppHost.receiveSms("13900000001", "气象宝警报 " + i);
		Content content = AppHost.open(2);
		ListView list = list(content);
		// Child 1 is alarm 2, and the dialog's first item deletes it.
		list.showContextMenuForChild(list.getChildAt(1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHost.idle();
		assertEquals(List.of("气象宝警报 3", "气象宝警报 1"), bodies(AppHost.open(2)));
		AppHost.receiveSms("13900000001", "气象宝警报 4");
		// A new alarm after a deletion goes on top, and the older ones keep their places.
		assertEquals(List.of("气象宝警报 4", "气象宝警报 3", "气象宝警报 1"), bodies(AppHost.open(2)));
	}
}
