/*
 * Robolectric test of the personal tab. It shows the logged-in user's profile and keeps the
 * receive interval in a preferences file named after the user. Its button restarts the data
 * service and shows a toast.
 */
package com.dradania.fragments;

import static com.example.dradania.AppHost.app;
import static com.example.dradania.AppHost.page;
import static com.example.dradania.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradania.getdata.dataservice;
import com.example.dradania.AppHost;
import com.example.dradania.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	@Rule
	public final AppHost.Server server = new AppHost.Server();

	@Test
	public void showsTheProfileSavesTheIntervalPerUserAndRestartsDataService() {
		// Another user's interval is set first, to show that it neither appears for hanyin nor
		// gets overwritten.
		prefs("com.example.dradania.intervalpingliang").edit().putString("interval", "15分").commit();
		AppHost.login("hanyin", "123456");
		View personal = page(AppHost.open(3)).getView();
		assertEquals("hanyin", ((TextView) personal.findViewById(R.id.username2)).getText().toString());
		assertEquals("张丰收", ((TextView) personal.findViewById(R.id.realname2)).getText().toString());
		assertEquals("城关镇五一村", ((TextView) personal.findViewById(R.id.address2)).getText().toString());
		Spinner interval = (Spinner) personal.findViewById(R.id.rece_time2);
		// With nothing stored for hanyin, the spinner starts at 60分, its second item.
		assertEquals("60分", interval.getSelectedItem());
		interval.setSelection(0);
		// Each selection is saved once the queued main-thread work has run.
		AppHost.idle();
		assertEquals("15分", prefs("com.example.dradania.intervalhanyin").getString("interval", ""));
		interval.setSelection(1);
		AppHost.idle();
		assertEquals("60分", prefs("com.example.dradania.intervalhanyin").getString("interval", ""));
		assertEquals("15分", prefs("com.example.dradania.intervalpingliang").getString("interval", ""));

		personal.findViewById(R.id.rece_button).performClick();
		// The button stops the data service and then starts it again.
		assertEquals(dataservice.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertEquals(dataservice.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals("接收间隔修改成功！", ShadowToast.getTextOfLatestToast());
	}
}
