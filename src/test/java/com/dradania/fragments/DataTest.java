/*
 * Robolectric tests of the first content tab, opened after logging in as hanyin against the test
 * server: the table of greenhouses, the highlighted row, and the chart drawn for the selected one.
 * Helpers read table cells, row background colours and the newest chart in the canva container.
 * They also compare that chart with the day stored per device serial in the briefdata preferences
 * file. Two clicks on the chart open a detail page, which the last test checks cell by cell.
 */
package com.dradania.fragments;

import static com.example.dradania.AppHost.page;
import static com.example.dradania.AppHost.prefs;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.dradania.AppHost;
import com.example.dradania.Content;
import com.example.dradania.R;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	@Rule
	public final AppHost.Server server = new AppHost.Server();
	Content content;

	@Before
	public void openData() {
		AppHost.login("hanyin", "123456");
		content = AppHost.open(0);
	}

	TableRow row(int table, int i) {
		// Rows are the direct children of the TableLayout, so i is the row index counted from the
		// top.
		return (TableRow) ((TableLayout) content.findViewById(table)).getChildAt(i);
	}

	static String cell(TableRow row, int i) {
		return ((TextView) row.getChildAt(i)).getText().toString();
	}

	static int background(TableRow row) {
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	GraphicalView chart() {
		ViewGroup canva = (ViewGroup) content.findViewById(R.id.canva);
		// The chart is taken as the last child, which is the one added most recently.
		return (GraphicalView) canva.getChildAt(canva.getChildCount() - 1);
	}

	/** The stored day of a device, oldest first, as the chart shows it. */
	static List<String> history(String serial, String key) throws Exception {
		JSONArray day = new JSONArray(prefs("com.example.dradania.briefdatahanyin").getString(serial, ""));
		List<String> values = new ArrayList<String>();
		// The stored array is walked from its end, so its last entry comes first in the returned
		// list.
		for (int i = day.length() - 1; i >= 0; i--)
			values.add(day.getJSONObject(i).getString(key));
		return values;
	}

	static List<String> plotted(GraphicalView chart, int series) {
		List<String> values = new ArrayList<String>();
		for (double[] point : chart.dataset.series.get(series).points)
			values.add(String.valueOf(point[1]));
		return values;
	}

	static void assertChart(GraphicalView chart, String serial, double tempUpper) throws Exception {
		List<String> temps = new ArrayList<String>();
		for (String v : history(serial, "v"))
			temps.add(String.valueOf(Double.parseDouble(v)));
		assertEquals(temps, plotted(chart, 0));
		// Characters 12 and 13 of the second timestamp, which in the form used in ServicesTest are
		// the hour, must be the label at x position 1.
		assertEquals(history(serial, "t").get(1).substring(12, 14), chart.renderer.xTextLabels.get(1.0));
		// Series 2 holds 26 points, and its last one sits at the temperature upper limit: 30 for
		// QXB0001 and 32 for QXB0003.
		assertEquals(26, chart.dataset.series.get(2).points.size());
		assertEquals(tempUpper, chart.dataset.series.get(2).points.get(25)[1], 0);
	}

	@Test
	public void tableListsWorkingThenUnsureThenStoppedHousesAndChartsTheFirstWorkingOne() throws Exception {
		String[] names = { "城关1号大棚", "涧池2号大棚", "涧池3号大棚", "城关4号大棚" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], cell(row(R.id.dataTable, i), 0));
		// The fourth house has no readings, so its value cell shows the no-data text.
		assertEquals("无数据", cell(row(R.id.dataTable, 3), 1));
		assertEquals(Color.parseColor("#0597de"), background(row(R.id.dataTable, 0)));
		assertChart(chart(), "QXB0001", 30);
	}

	@Test
	public void touchingARowSelectsItsHouseAndChartsIt() throws Exception {
		AppHost.touch(row(R.id.dataTable, 2), MotionEvent.ACTION_DOWN);
		assertEquals(Color.parseColor("#0597de"), background(row(R.id.dataTable, 2)));
		assertEquals(Color.parseColor("#bfdbdd"), background(row(R.id.dataTable, 0)));
		assertEquals("QXB0003", prefs("com.example.dradania.transserialhanyin").getString("serial", ""));
		assertEquals("3号大棚", prefs("com.example.dradania.transserialhanyin").getString("houseName", ""));
		assertChart(chart(), "QXB0003", 32);
		// A single child means the earlier chart was replaced, not stacked beside the new one.
		assertEquals(1, ((ViewGroup) content.findViewById(R.id.canva)).getChildCount());
		chart().performClick();
		chart().performClick();
		AppHost.idle();
		assertEquals(Data.class, page(content).getClass());
	}

	@Test
	public void twoChartClicksOpenTheSelectedHousesDayWithValuesAtOrPastALimitColoured() throws Exception {
		// a reading whose temperature is missing
		JSONArray day = new JSONArray(prefs("com.example.dradania.briefdatahanyin").getString("QXB0001", ""));
		// The reading whose value is "4.0" gets JSON null instead, and the detail table must then
		// show the no-data text for it.
		for (int i = 0; i < day.length(); i++)
			if (day.getJSONObject(i).getString("v").equals("4.0"))
				day.getJSONObject(i).put("v", JSONObject.NULL);
		prefs("com.example.dradania.briefdatahanyin").edit().putString("QXB0001", day.toString()).commit();
		chart().performClick();
		chart().performClick();
		AppHost.idle();
		assertEquals(OneDayData.class, page(content).getClass());
		// The settings text in SettingsTest gives this house limits of 30 and 5 for temperature
		// and 85 and 40 for humidity. With these, a value at or over the upper limit is red, one
		// at or under the lower limit is blue, and one in between is grey. For example, 31.0 is
		// red, 45 is grey and 38 is blue.
		int red = Color.parseColor("#f88d86"), blue = Color.parseColor("#077dcf"), grey = Color.parseColor("#828282");
		String[][] colours = { { "5.0", "85" }, { "31.0", "45" }, { "29.0", "38" }, { "21.0", "60" }, { "无数据", "88" } };
		int[][] expected = { { blue, red }, { red, grey }, { grey, blue }, { grey, grey }, { grey, red } };
		TableLayout table = (TableLayout) content.findViewById(R.id.bodytable);
		// The detail table holds 12 readings, all from the first house, which is the one selected.
		assertEquals(12, table.getChildCount());
		int found = 0;
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			assertEquals("1号大棚", cell(row, 0));
			for (int c = 0; c < colours.length; c++) {
				if (cell(row, 1).equals(colours[c][0])) {
					assertEquals(colours[c][1], cell(row, 2));
					assertEquals(expected[c][0], ((TextView) row.getChildAt(1)).getCurrentTextColor());
					assertEquals(expected[c][1], ((TextView) row.getChildAt(2)).getCurrentTextColor());
					found++;
				}
			}
		}
		// The count must reach five, one for each listed value pair.
		assertEquals(colours.length, found);
	}
}
