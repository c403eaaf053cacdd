/*
 * Shows one table of stored readings for a single device serial. The user name from the login
 * preferences picks two per-user files. The first supplies the serial, the house name and four
 * thresholds. The second stores a JSON array string under the serial as its key. getDrawbleData()
 * splits the array into temperature, humidity and time rows in reverse order and records extremes.
 * It then sets a mark for each reading against the thresholds and passes it to addRow(), which
 * appends a coloured, striped TableRow.
 */
package com.dradania.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.dradania.R;

import org.json.JSONArray;
import org.json.JSONException;

public class OneDayData extends Fragment {

	String PREFS_FILEd = "com.example.dradania.getdata";
	String PREFS_FILEs = "com.example.dradania.briefdata";
	String transSerial ="com.example.dradania.transserial";
	String user;
	String serial;
	String houseName;
	/**
	 * Parsed once in onCreateView; wdsx/wdxx are compared with temperatures and sdsx/sdxx with
	 * humidities in getDrawbleData().
	 */
	Float wdsx,wdxx,sdsx,sdxx;
	String limitSign;
	
	TextView myhousename, mytime, mytemp, myhumi;
	Typeface typeFace;
	/**
	 * Extremes over the readings that are present; they are only assigned when the array is
	 * non-empty.
	 */
	Float tempmax, tempmin, humimax, humimin;
	private TableLayout bodytable;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_one_day_data,
				container, false);

		String PREFS_FILE = "com.example.dradania.loadfile";
		user = getActivity().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getString("username", "");
		
		SharedPreferences settings1 = getActivity().getSharedPreferences(transSerial+user, Context.MODE_PRIVATE);
		serial = settings1.getString("serial", "");
		houseName = settings1.getString("houseName", "");
		// Float.valueOf needs each stored threshold string to hold a number; otherwise
		// NumberFormatException leaves this method before the view is returned.
		wdsx = Float.valueOf(settings1.getString("wdsx", ""));
		wdxx = Float.valueOf(settings1.getString("wdxx", ""));
		sdsx = Float.valueOf(settings1.getString("sdsx", ""));
		sdxx = Float.valueOf(settings1.getString("sdxx", ""));
		
	

		limitSign = "";
		
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/wryh.ttf");

		myhousename = (TextView) rootView.findViewById(R.id.myhousename);
		mytime = (TextView) rootView.findViewById(R.id.mytime);
		mytemp = (TextView) rootView.findViewById(R.id.mytemp);
		myhumi = (TextView) rootView.findViewById(R.id.myhumi);

		myhousename.setTypeface(typeFace);
		mytime.setTypeface(typeFace);
		mytemp.setTypeface(typeFace);
		myhumi.setTypeface(typeFace);
		
		bodytable = (TableLayout) rootView.findViewById(R.id.bodytable);
			
		// If the stored text is not a JSON array, or an element lacks "v", "h" or "t", the
		// JSONException is only logged, and the rows added before the failure stay in the table.
		try {
			getDrawbleData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rootView;
	}

	private String[][] getDrawbleData() throws JSONException {

		SharedPreferences settings = getActivity().getSharedPreferences(
				PREFS_FILEs+user, Context.MODE_PRIVATE);
		// The whole history for the selected serial is one JSON array string, stored under the
		// serial as its key.
		JSONArray jsonArray = new JSONArray(settings.getString(serial, ""));

		int len = jsonArray.length();

		// Row 0 holds temperature ("v"), row 1 humidity ("h") and row 2 time ("t"). Column i reads
		// element len-i-1, so with len 3 column 0 is the last element and the newest entries
		// appear first.
		String[][] datas = new String[3][len];

		for (int i = 0; i < len; i++) {
			// getString turns a JSON null into the text "null", so a JSON null and the string
			// "null" both become the missing marker.
			if (!jsonArray.getJSONObject(len - i - 1).getString("v")
					.equals("null")) {
				datas[0][i] = jsonArray.getJSONObject(len - i - 1).getString(
						"v");
			} else {
				datas[0][i] = "null";
			}
			if (!jsonArray.getJSONObject(len - i - 1).getString("h")
					.equals("null")) {
				datas[1][i] = jsonArray.getJSONObject(len - i - 1).getString(
						"h");
			} else {
				datas[1][i] = "null";
			}

			datas[2][i] = "null";

			// Only times longer than four characters are kept, with their first five characters
			// dropped and the rest trimmed. A five-character value becomes "", and a shorter one
			// stays "null" and is shown as 无数据.
			if (jsonArray.getJSONObject(len - i - 1).getString("t").length() > 4) {
				datas[2][i] = jsonArray.getJSONObject(len - i - 1)
						.getString("t").substring(5).trim();
			}
		}

		// An empty array returns here, so no rows are added and the extremes keep their earlier
		// values.
		if (len == 0) {
			return datas;
		}

		// 缺失的读数（"null"）不参与最值
		tempmax = Float.NEGATIVE_INFINITY;
		tempmin = Float.POSITIVE_INFINITY;
		humimax = Float.NEGATIVE_INFINITY;
		humimin = Float.POSITIVE_INFINITY;

		for (int i = 0; i < len; i++) {
			if (!datas[0][i].equals("null")) {
				if (Float.parseFloat(datas[0][i]) > tempmax) {
					tempmax = Float.parseFloat(datas[0][i]);
				}
				if (Float.parseFloat(datas[0][i]) < tempmin) {
					tempmin = Float.parseFloat(datas[0][i]);
				}
			}
			if (!datas[1][i].equals("null")) {
				if (Float.parseFloat(datas[1][i]) > humimax) {
					humimax = Float.parseFloat(datas[1][i]);
				}
				if (Float.parseFloat(datas[1][i]) < humimin) {
					humimin = Float.parseFloat(datas[1][i]);
				}
			}
		}


			// a/b: temperature at or above upper / at or below lower limit; c/d: same for humidity.
			// A missing reading ("null") is shown as 无数据 and gets no mark.
			for (int i = 0; i < len; i++) {
				// The upper bound is tested first, so if the thresholds overlap a reading gets
				// "a", never "b". Example: temperature 30 with wdsx 28 gives "a", and humidity 20
				// with sdxx 30 then adds "d", giving "ad".
				if (datas[0][i].equals("null")) {
					limitSign = "";
				} else if (Float.parseFloat(datas[0][i]) >= wdsx) {
					limitSign = "a";
				} else if (Float.parseFloat(datas[0][i]) <= wdxx) {
					limitSign = "b";
				} else {
					limitSign = "";
				}

				if (datas[1][i].equals("null")) {
					limitSign = (limitSign + "");
				} else if (Float.parseFloat(datas[1][i]) >= sdsx) {
					limitSign = limitSign + "c";
				} else if (Float.parseFloat(datas[1][i]) <= sdxx) {
					limitSign = limitSign + "d";
				} else {
					limitSign = (limitSign + "");
				}

				// Rows are appended in loop order, and i decides both the row id and the stripe
				// colour.
				addRow(houseName, datas[0][i], datas[1][i],
						datas[2][i], i, limitSign);

			}

		return datas;

	}

	/**
	 * Builds one row of four cells with width 0 and weights 18:13:13:20, so they share the row
	 * width in proportion. Of a total weight of 64, the name gets 18/64. Each cell is 50 pixels
	 * high.
	 */
	private void addRow(String name, String temp, String humi, String time,
			int i,String limitSign) {

		TableRow tablerow = new TableRow(getActivity());

		TextView placeName = new TextView(getActivity());
		TextView placeTemp = new TextView(getActivity());
		TextView placeHumi = new TextView(getActivity());
		TextView placeTime = new TextView(getActivity());

		// The text appearance is applied first because the later setTextSize and setTextColor
		// calls must override its size and colour.
		placeName.setTextAppearance(getActivity(),android.R.style.TextAppearance_Medium);
		placeTemp.setTextAppearance(getActivity(),android.R.style.TextAppearance_Medium);
		placeHumi.setTextAppearance(getActivity(),android.R.style.TextAppearance_Medium);
		placeTime.setTextAppearance(getActivity(),android.R.style.TextAppearance_Medium);

		placeName.setLayoutParams(new TableRow.LayoutParams(0, 50, 18.0f));
		placeTemp.setLayoutParams(new TableRow.LayoutParams(0, 50, 13.0f));
		placeHumi.setLayoutParams(new TableRow.LayoutParams(0, 50, 13.0f));
		placeTime.setLayoutParams(new TableRow.LayoutParams(0, 50, 20.0f));

		placeName.setGravity(android.view.Gravity.CENTER_VERTICAL);
		placeTemp.setGravity(android.view.Gravity.CENTER_VERTICAL);
		placeHumi.setGravity(android.view.Gravity.CENTER_VERTICAL);
		placeTime.setGravity(android.view.Gravity.CENTER_VERTICAL);

		placeName.setText(name);

		if (temp.equals("null")) {
			placeTemp.setText("无数据");
		} else {
			placeTemp.setText(temp);
		}

		if (humi.equals("null")) {
			placeHumi.setText("无数据");
		} else {
			placeHumi.setText(humi);
		}

		if (time.equals("null")) {
			placeTime.setText("无数据");
		} else {
			placeTime.setText(time);
		}

		placeName.setTypeface(typeFace);
		placeTemp.setTypeface(typeFace);
		placeHumi.setTypeface(typeFace);
		placeTime.setTypeface(typeFace);

		placeName.setTextSize(12);
		placeTemp.setTextSize(12);
		placeHumi.setTextSize(12);
		placeTime.setTextSize(12);

		// Only the temperature cell reacts to "a" or "b" and only the humidity cell to "c" or "d";
		// an empty mark keeps the neutral colour.
		if (limitSign.indexOf("a") != -1) {
			placeTemp.setTextColor(Color.parseColor("#f88d86"));
		}else if (limitSign.indexOf("b") != -1) {
			placeTemp.setTextColor(Color.parseColor("#077dcf"));
		}else {
			placeTemp.setTextColor(Color.parseColor("#828282"));
		}

		if (limitSign.indexOf("c") != -1) {
			placeHumi.setTextColor(Color.parseColor("#f88d86"));
		}else if (limitSign.indexOf("d") != -1) {
			placeHumi.setTextColor(Color.parseColor("#077dcf"));
		}else {
			placeHumi.setTextColor(Color.parseColor("#828282"));
		}

		placeName.setTextColor(Color.parseColor("#828282"));
		placeTime.setTextColor(Color.parseColor("#828282"));

		tablerow.addView(placeName);
		tablerow.addView(placeTemp);
		tablerow.addView(placeHumi);
		tablerow.addView(placeTime);

		tablerow.setId(i);

		// Even indexes get the first background and odd ones the second, so rows alternate
		// starting from the top.
		if (i % 2 == 0) {
			tablerow.setBackgroundColor(Color.parseColor("#ffffff"));
		} else if (i % 2 == 1) {
			tablerow.setBackgroundColor(Color.parseColor("#ebebeb"));
		}
		bodytable.addView(tablerow);

	}
}
