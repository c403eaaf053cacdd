/*
 * Robolectric tests of the settings tab, which has one tab per device of the logged-in user. For
 * the selected device it shows the stored serial, alarm phones and limits. The send button texts a
 * settings command to the device's phone and saves the typed values into the htmlData JSON of the
 * texthanyin file, under qxbMsgs at the device's index. The shadow SMS manager records the last
 * text, so tests can read its address and body.
 */
package com.dradania.fragments;

import static com.example.dradania.AppHost.app;
import static com.example.dradania.AppHost.page;
import static com.example.dradania.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.dradania.AppHost;
import com.example.dradania.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The preferences file that holds the user's device list as JSON under htmlData.
	 */
	static final String TEXT = "com.example.dradania.texthanyin";
	@Rule
	public final AppHost.Server server = new AppHost.Server();
	View settings;

	@Before
	public void login() {
		AppHost.login("hanyin", "123456");
		// the host's part: a phone that can text, with nothing sent yet
		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceSmsCapable(true);
		// Clearing the last sent text lets a test that expects no text read null.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	/** Opens Settings on the tab of the given device. */
	void open(int device) {
		// Tests pass the same index to saved, so tab n is checked against qxbMsgs entry n.
		settings = page(AppHost.open(1)).getView();
		((TabHost) settings.findViewById(android.R.id.tabhost)).setCurrentTab(device);
	}

	void type(int id, String text) {
		((TextView) settings.findViewById(id)).setText(text);
	}

	String text(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	static ShadowSmsManager.TextSmsParams sent() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	static JSONObject saved(int device) throws Exception {
		// The saved JSON is parsed again on each call, so it reflects the latest send.
		return new JSONObject(prefs(TEXT).getString("htmlData", "")).getJSONArray("qxbMsgs").getJSONObject(device);
	}

	@Test
	public void sendTextsTheSelectedDevicesSettingsToItsPhoneAndSavesThem() throws Exception {
		settings = page(AppHost.open(1)).getView();
		TabHost tabs = (TabHost) settings.findViewById(android.R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		// On the first tab the send button and the limit fields are inactive.
		assertFalse(settings.findViewById(R.id.send).isClickable());
		assertFalse(settings.findViewById(R.id.wdsx1).isEnabled());
		assertEquals(Color.parseColor("#c81414"), ((ColorDrawable) tabs.getTabWidget().getChildAt(0).getBackground()).getColor());
		tabs.setCurrentTab(1);
		assertEquals("QXB0001", text(R.id.EditText02));
		assertEquals("13800000001", text(R.id.wpe1));
		// A filled alarm phone slot offers deletion, and an empty one offers adding.
		assertEquals("删除", text(R.id.wpb1));
		assertEquals("添加", text(R.id.wpb3));
		type(R.id.wdsx1, "28");
		type(R.id.jiange1, "20");
		settings.findViewById(R.id.send).performClick();
		assertEquals("13900000001", sent().getDestinationAddress());
		// The command joins its fields with semicolons: the temperature range as upper then lower,
		// the humidity range the same way, and jg with the interval. Typed values go out as typed,
		// and stored ones such as 5.0 go out as stored.
		assertEquals("qxb;111111;wdfw,28,5.0;sdfw,85.0,40.0;jg,20", sent().getText());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("28", saved(1).getString("tempUpperLimit"));
		assertEquals("20", saved(1).getString("alarmSmsintervalMinitus"));
		// a cleared limit is not saved: the stored one stays, and sending does not crash
		type(R.id.wdsx1, "");
		settings.findViewById(R.id.send).performClick();
		assertEquals("28", saved(1).getString("tempUpperLimit"));
	}

	@Test
	public void alarmPhonesAddedAndDeletedGoIntoTheNextTextOnly() throws Exception {
		open(1);
		// With the interval cleared, the text carries no jg part.
		type(R.id.jiange1, "");
		// Pressing the filled slot's button, typing a new number and pressing again puts both a
		// deletion of the old number and an addition of the new one into the next text.
		settings.findViewById(R.id.wpb1).performClick();
		type(R.id.wpe1, "13711112222");
		settings.findViewById(R.id.wpb1).performClick();
		settings.findViewById(R.id.send).performClick();
		assertEquals("qxb;111111;wdfw,30.0,5.0;sdfw,85.0,40.0;hm,sc,13800000001;hm,zj,13711112222", sent().getText());
		// The second text carries only the changes made since the first one was sent.
		settings.findViewById(R.id.wpb2).performClick();
		type(R.id.wpe3, "13900001111");
		settings.findViewById(R.id.wpb3).performClick();
		settings.findViewById(R.id.send).performClick();
		assertEquals("qxb;111111;wdfw,30.0,5.0;sdfw,85.0,40.0;hm,sc,13800000002;hm,zj,13900001111", sent().getText());
		assertEquals("13711112222", saved(1).getString("alarmPhone1"));
		// A deleted slot is saved as the text null.
		assertEquals("null", saved(1).getString("alarmPhone2"));
		assertEquals("13900001111", saved(1).getString("alarmPhone3"));
		// The cleared interval is not saved, so the stored 30 stays.
		assertEquals("30", saved(1).getString("alarmSmsintervalMinitus"));
	}

	@Test
	public void anInvalidDevicePhoneSendsNothingButTheValuesAreSaved() throws Exception {
		JSONObject data = new JSONObject(prefs(TEXT).getString("htmlData", ""));
		// The fourth device's phone is replaced with a value that is not all digits.
		data.getJSONArray("qxbMsgs").getJSONObject(3).put("phone", "1390-abc");
		prefs(TEXT).edit().putString("htmlData", data.toString()).commit();
		open(3);
		type(R.id.wdxx1, "7");
		settings.findViewById(R.id.send).performClick();
		assertEquals("电话号码不符合格式！", ShadowToast.getTextOfLatestToast());
		// Nothing is texted, yet the typed lower limit is saved.
		assertNull(sent());
		assertEquals("7", saved(3).getString("tempLowerLimit"));
	}
}
