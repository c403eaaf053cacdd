/*
 * Checks Content: the alarm count on its message home, and that tiles and tabs put the matching
 * fragment in R.id.myContainer and highlight only that tab's icon. It also checks that back
 * returns to the message home and then to MainActivity. Fragment changes are read after
 * AppHost.idle() has run them.
 */
package com.example.dradania;

import static com.example.dradania.AppHost.page;
import static com.example.dradania.AppHost.prefs;
import static com.example.dradania.AppHost.res;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradania.fragments.Data;
import com.dradania.fragments.MainView;
import com.dradania.fragments.Personal;
import com.dradania.fragments.Settings;
import com.dradania.fragments.Warnning;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	static final KeyEvent BACK = PagesTest.BACK;
	/**
	 * Ordered as the tiles, the tabs and the icon arrays below, so one index serves all four.
	 */
	static final Class<?>[] PAGES = { Data.class, Settings.class, Warnning.class, Personal.class };

	/** The drawable of each tab's icon. */
	static Integer[] icons(Content content) {
		TabHost tabs = (TabHost) content.findViewById(android.R.id.tabhost);
		Integer[] icons = new Integer[4];
		for (int i = 0; i < 4; i++)
			icons[i] = res(((ImageView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.icon)).getDrawable());
		return icons;
	}

	static void assertIcons(Content content, int selected) {
		// Every tab shows its first drawable except the selected one, which shows its second; -1
		// selects none, as on the message home. Example: selected 2 expects nav_sj1, nav_cs1,
		// nav_bj2, nav_zx1.
		Integer[] icons = { R.drawable.nav_sj1, R.drawable.nav_cs1, R.drawable.nav_bj1, R.drawable.nav_zx1 };
		Integer[] chosen = { R.drawable.nav_sj2, R.drawable.nav_cs2, R.drawable.nav_bj2, R.drawable.nav_zx2 };
		if (selected >= 0)
			icons[selected] = chosen[selected];
		assertEquals(Arrays.asList(icons), Arrays.asList(icons(content)));
	}

	@Test
	public void messageHomeCountsTheLoggedInUsersAlarms() {
		prefs("com.example.dradania.loadfile").edit().putString("username", "hanyin").commit();
		// Two entries sit in the file named for hanyin and one in the plain message file; the
		// expected 2 means the count comes from the user's file alone.
		prefs("com.example.dradania.messagehanyin").edit().putString("1", "{}").putString("2", "{}").commit();
		prefs("com.example.dradania.message").edit().putString("1", "{}").commit();
		Content content = Robolectric.buildActivity(Content.class).setup().get();
		TextView count = (TextView) content.findViewById(R.id.warn_num);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("2", count.getText().toString());
	}

	@Test
	public void tilesSwitchPagesAndIconsAndBackReturnsToTheMessageHome() {
		Content content = null;
		for (int i = 0; i < 4; i++) {
			content = AppHost.open(i);
			assertEquals(PAGES[i], page(content).getClass());
			assertIcons(content, i);
		}
		content.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		// Fragment transactions are committed on the main looper, so they take effect only once it
		// is idled.
		AppHost.idle();
		assertEquals(MainView.class, page(content).getClass());
		assertIcons(content, -1);
		assertFalse(content.isFinishing());
		content.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		AppHost.next(MainActivity.class);
		assertTrue(content.isFinishing());
	}

	@Test
	public void tabsSwitchPagesAndIcons() {
		Content content = Robolectric.buildActivity(Content.class).setup().get();
		assertEquals(View.INVISIBLE, content.findViewById(R.id.warn_num).getVisibility());
		TabHost tabs = (TabHost) content.findViewById(android.R.id.tabhost);
		// 0 comes last so it is reached from another tab, since TabHost ignores setCurrentTab for
		// the tab already current.
		for (int i : new int[] { 1, 2, 3, 0 }) {
			tabs.setCurrentTab(i);
			AppHost.idle();
			assertEquals(PAGES[i], page(content).getClass());
			assertIcons(content, i);
		}
		// A bare ACTION_DOWN with no ACTION_UP, so the tab must switch on the touch itself, not on
		// a click.
		AppHost.touch(tabs.getTabWidget().getChildTabViewAt(2), MotionEvent.ACTION_DOWN);
		assertEquals(Warnning.class, page(content).getClass());
		assertIcons(content, 2);
	}
}
