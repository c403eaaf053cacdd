/*
 * Checks the activities outside Content one by one: the splash and its timed hand-off to
 * FirstPage, and the FirstPage home with and without stored weather and its double back to quit.
 * It also covers WeiNong, the six tile pages and MessageShow. Each test builds a fresh activity
 * and acts through back keys passed straight to onKeyDown, AppHost.press on tiles or main-looper
 * clock advances. It then takes the started activity with AppHost.next and checks that the current
 * one is finishing.
 */
package com.example.dradania;

import static com.example.dradania.AppHost.app;
import static com.example.dradania.AppHost.prefs;
import static com.example.dradania.AppHost.press;
import static com.example.dradania.AppHost.res;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.getdata.weatherDataService;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void splashPlaysStartsWeatherAndOpensHomeAfterOnePass() {
		// Taken before setup, so the deadline is one full pass counted from before the splash
		// began.
		long started = SystemClock.uptimeMillis();
		Animation splash = Robolectric.buildActivity(Animation.class).setup().get();
		AnimationDrawable start = (AnimationDrawable) splash.findViewById(R.id.startView).getBackground();
		assertTrue(start.isRunning());
		assertTrue(((AnimationDrawable) splash.findViewById(R.id.hy_image1).getBackground()).isRunning());
		// Robolectric only records a started service; nothing creates it in this test.
		assertEquals(weatherDataService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
		long pass = 0;
		for (int i = 0; i < start.getNumberOfFrames(); i++)
			pass += start.getDuration(i);
		// Advances to 1 ms short of one pass, counted from the clock as it now stands. With frames
		// of 100, 100 and 200 ms, the clock reaches started + 399 with no activity yet, and the
		// next 1 ms, at started + 400, must open FirstPage.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + pass - 1 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(app()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		AppHost.next(FirstPage.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashPicksAmongAllThreeAnimations() {
		Set<Integer> seen = new HashSet<Integer>();
		// The animation is picked at random; 100 tries miss one of three with a chance near 3 ×
		// (2/3)^100, about 10^-17, and the loop stops once all three appear.
		for (int i = 0; i < 100 && seen.size() < 3; i++) {
			Animation splash = Robolectric.buildActivity(Animation.class).setup().get();
			seen.add(res(((AnimationDrawable) splash.findViewById(R.id.startView).getBackground()).getFrame(0)));
		}
		assertEquals(Set.of(R.drawable.start_animation0_a, R.drawable.start_animation1_a, R.drawable.start_animation2_a), seen);
	}

	@Test
	public void homeShowsStoredWeatherAndTilesOpenTheirPages() {
		prefs("com.example.dradania.weatherData").edit()
				.putString("weatherData", "{\"sk_tp\":\"8\",\"sk_wd\":\"北风3级\",\"sk_wt\":\"雷阵雨\"}").commit();
		FirstPage home = Robolectric.buildActivity(FirstPage.class).setup().get();
		assertEquals("8℃", text(home, R.id.hy_temperature));
		assertEquals("北风3级", text(home, R.id.hy_wind));
		assertEquals("雷阵雨", text(home, R.id.hy_info));
		assertTrue(text(home, R.id.hy_date).matches("\\d{4}/\\d{1,2}/\\d{1,2}"));
		// This sk_wt value must map to tb_zhenyu.
		assertEquals(R.drawable.tb_zhenyu, res(((ImageView) home.findViewById(R.id.hy_weather_view)).getDrawable()));
		assertTiles(home, new int[] { R.id.hy_yujing, R.id.hy_weinong, R.id.hy_qixiang, R.id.hy_jiance },
				YuJing.class, WeiNong.class, QiXiang.class, JianCe.class);
	}

	@Test
	public void homeWithoutWeatherStillOpensTiles() {
		FirstPage home = Robolectric.buildActivity(FirstPage.class).setup().get();
		assertEquals("", text(home, R.id.hy_temperature));
		assertTiles(home, new int[] { R.id.hy_weinong }, WeiNong.class);
	}

	@Test
	public void homeQuitsOnSecondBackOnly() {
		FirstPage home = Robolectric.buildActivity(FirstPage.class).setup().get();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertFalse(home.isFinishing());
		assertEquals("再次点击返回键退出应用程序！", ShadowToast.getTextOfLatestToast());
		SecurityManager system = System.getSecurityManager();
		// System.exit would end the test JVM, so a manager that throws from checkExit turns it
		// into a SecurityException. checkPermission allows everything else, including restoring
		// the old manager in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
			// Reached only if the second back returns without calling System.exit.
			throw new AssertionError("no exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(system);
		}
		// The exit threw inside onKeyDown, so this passes only if finish() was called before
		// System.exit(0).
		assertTrue(home.isFinishing());
	}

	@Test
	public void weiNongTilesOpenTheirPagesAndBackReturnsHome() {
		WeiNong weiNong = Robolectric.buildActivity(WeiNong.class).setup().get();
		assertTiles(weiNong, new int[] { R.id.hy_weinong_view1, R.id.hy_weinong_view2, R.id.hy_weinong_view3, R.id.hy_weinong_view4 },
				XiaoQiHou.class, NongQing.class, MainActivity.class, JiaGe.class);
		// A fresh WeiNong is needed, since assertTiles leaves the first one finishing.
		weiNong = Robolectric.buildActivity(WeiNong.class).setup().get();
		weiNong.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		AppHost.next(FirstPage.class);
		assertTrue(weiNong.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void tilePagesShowTheirNameAndBackReturnsToTheirTilesPage() {
		// Each row gives the page, the text its first view must show, and the activity that back
		// must start.
		Object[][] pages = { { YuJing.class, "预警", FirstPage.class }, { QiXiang.class, "气象", FirstPage.class },
				{ JianCe.class, "监测", FirstPage.class }, { XiaoQiHou.class, "小气候站", WeiNong.class },
				{ NongQing.class, "农情", WeiNong.class }, { JiaGe.class, "价格行情", WeiNong.class } };
		for (Object[] page : pages) {
			Activity activity = Robolectric.buildActivity((Class<? extends Activity>) page[0]).setup().get();
			// The first child of android.R.id.content is the root of the page's layout, which must
			// be a TextView here.
			assertEquals(page[1], ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText());
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
			AppHost.next((Class<? extends Activity>) page[2]);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void messageShowShowsHeadAndBodyAndItsButtonReturns() {
		Intent intent = new Intent(app(), MessageShow.class).putExtra("head", "收到来自1号大棚:").putExtra("body", "气象宝警报");
		MessageShow show = Robolectric.buildActivity(MessageShow.class, intent).setup().get();
		assertEquals("收到来自1号大棚:", text(show, R.id.rece_head));
		assertEquals("气象宝警报", text(show, R.id.rece_body));
		show.findViewById(R.id.rece_back).performClick();
		assertTrue(show.isFinishing());
	}

	@SafeVarargs
	static void assertTiles(Activity page, int[] tiles, Class<? extends Activity>... opened) {
		for (int i = 0; i < tiles.length; i++) {
			press(page.findViewById(tiles[i]));
			AppHost.next(opened[i]);
		}
		assertTrue(page.isFinishing());
	}
}
