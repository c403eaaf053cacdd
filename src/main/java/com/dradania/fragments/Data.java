/*
 * Shows a table of monitoring sites and a line chart of one site's temperature and humidity
 * history, drawn from JSON kept in per-user SharedPreferences. onCreateView reads the user name,
 * praseJson fills the table and picks the first status-2 entry as the initial selection, then
 * getDrawbleData and lineView build the first chart. Touching a row rewrites the selection
 * preferences, sets the serial field and redraws the chart. The serial, sign and threshold fields
 * are shared between table building, touch handlers and chart loading, so serial must be set
 * before getDrawbleData runs.
 */
package com.dradania.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.dradania.R;

import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 数据界面 fragment**/

public class Data extends Fragment {

	/******数据界面******/
	String PREFS_FILEd = "com.example.dradania.getdata";
	String PREFS_FILEs = "com.example.dradania.briefdata";
	String transSerial = "com.example.dradania.transserial";
	/**
	 * Serial of the currently selected site; getDrawbleData uses it as the key into the history
	 * preference file.
	 */
	String serial;
	String houseName; // 温室的名字
	String district; // 温室所在的区域
	String user; // 用户名
	float wdsx; // 温度上限
	/**
	 * The *_init fields hold the limits and status of the first status-2 entry and feed the first
	 * chart; they stay 0 when no entry has status 2.
	 */
	float wdsx_init; // 初始状态温度上限
	float wdxx; // 温度下限
	float wdxx_init; // 初始状态温度下限
	float sdsx; // 湿度上限
	float sdsx_init; // 初始状态湿度上限
	float sdxx; // 湿度下限
	float sdxx_init; // 初始状态湿度下限
	int status; // 所有的温室状态
	int status_init; // 初始状态温室状态
	Typeface typeFace; // 字体

	RelativeLayout canva; // 画布
	TextView mydata; // 获取数据
	TextView mytemp; // 在表格外显示当前界面温度
	TextView myhumi; // 在表格外显示当前界面湿度
	TextView mytime; // 在表格外显示当前界面状态
	private TableLayout myTable;
	/**
	 * Id of the highlighted row; row ids run 0..n-1 in display order, so its parity gives the
	 * row's normal background colour.
	 */
	int sign; // 当前选中行的id

	/**
	 * Set by a first chart click and cleared by a timer after two seconds; a second click while it
	 * is true opens the one-day view.
	 */
	Boolean enter = false;

	public Data() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_data, container,
				false);

		// The user name must be read first, because every other preference file name used here
		// ends with it.
		String PREFS_FILE = "com.example.dradania.loadfile";
		SharedPreferences settingsp = getActivity().getSharedPreferences(
				PREFS_FILE, Context.MODE_PRIVATE);
		user = settingsp.getString("username", "");

		/* 数据界面 */
		canva = (RelativeLayout) rootView.findViewById(R.id.canva);
		canva.setClickable(true);
		myTable = (TableLayout) rootView.findViewById(R.id.dataTable);

		// 设置字体，并把设置字体的几个控件初始化
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/wryh.ttf");
		mydata = (TextView) rootView.findViewById(R.id.mydata); // 获取数据
		mytemp = (TextView) rootView.findViewById(R.id.mytemp); // 在表格外显示当前界面温度
		myhumi = (TextView) rootView.findViewById(R.id.myhumi); // 在表格外显示当前界面湿度
		mytime = (TextView) rootView.findViewById(R.id.mytime); // 在表格外显示当前界面状态

		mydata.setTypeface(typeFace);
		mytemp.setTypeface(typeFace);
		myhumi.setTypeface(typeFace);
		mytime.setTypeface(typeFace);

		// JSON errors are only printed; the chart is still built below, and falls back to empty
		// data if no serial was found.
		try {
			praseJson(rootView);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// Runs after praseJson so that serial already names the initially selected site.
			String[][] drawbleDatas = getDrawbleData();
			canva.addView(lineView(drawbleDatas, status_init, wdsx_init,
					wdxx_init, sdsx_init, sdxx_init));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rootView;
	}

	// 显示数据表格相关
	private void praseJson(View rootView) throws JSONException { // 增加各项内容
		int tablerow_id = 0;
		// True until the first status-2 entry has been stored as the initial selection.
		Boolean flag = true;
		SharedPreferences settings = getActivity().getSharedPreferences(
				PREFS_FILEd + user, Context.MODE_PRIVATE);
		String alldata = settings.getString("htmlData", "");

		SharedPreferences settings1 = getActivity().getSharedPreferences(
				transSerial + user, Context.MODE_PRIVATE);
		// Holds the selected site's name, serial and four limits; the row touch handler overwrites
		// the same keys.
		SharedPreferences.Editor editor1 = settings1.edit();

		JSONObject alljson = new JSONObject(alldata);
		JSONArray qxbMsg = alljson.getJSONArray("qxbMsgs");
		int len = qxbMsg.length();
		for (int i = 0; i < len; i++) {
			JSONObject js = qxbMsg.getJSONObject(i);
			district = js.getString("district");
			wdsx = Float.valueOf(js.getString("tempUpperLimit"));
			wdxx = Float.valueOf(js.getString("tempLowerLimit"));
			sdsx = Float.valueOf(js.getString("humiUpperLimit"));
			sdxx = Float.valueOf(js.getString("humiLowerLimit"));
			status = Integer.parseInt(js.getString("status")); // 所有的温室状态
			String tempString = "null";
			// Timestamps of five or fewer characters become the text "null"; longer ones lose
			// their first five characters.
			if (js.getString("timestamp").length() > 4)
				tempString = js.getString("timestamp").substring(5);

			// Only the first status-2 entry takes this branch; the others go to the else-if below
			// and just add a row.
			if (status == 2 & flag) {
				serial = js.getString("serial");
				houseName = js.getString("houseName");
				editor1.putString("houseName", houseName);
				editor1.putString("serial", serial);

				status_init = Integer.parseInt(js.getString("status"));
				wdsx_init = Float.valueOf(js.getString("tempUpperLimit"));
				wdxx_init = Float.valueOf(js.getString("tempLowerLimit"));
				sdsx_init = Float.valueOf(js.getString("humiUpperLimit"));
				sdxx_init = Float.valueOf(js.getString("humiLowerLimit"));
				editor1.putString("wdsx", "" + wdsx_init);
				editor1.putString("wdxx", "" + wdxx_init);
				editor1.putString("sdsx", "" + sdsx_init);
				editor1.putString("sdxx", "" + sdxx_init);
				// Committed at once so the selection is stored even when no row is ever touched.
				editor1.commit();

				flag = false;
				addRow(district, js.getString("houseName"),
						js.getString("tempValue"),
						js.getString("humiValue"), tempString,
						tablerow_id, rootView, status,
						js.getString("serial"), wdsx, wdxx, sdsx, sdxx);
				tablerow_id++;
			} else if (status == 2) {
				addRow(district, js.getString("houseName"),
						js.getString("tempValue"),
						js.getString("humiValue"), tempString,
						tablerow_id, rootView, status,
						js.getString("serial"), wdsx, wdxx, sdsx, sdxx);
				tablerow_id++;
			}
		}
		for (int i = 0; i < len; i++) {
			JSONObject js = qxbMsg.getJSONObject(i);
			district = js.getString("district");
			wdsx = Float.valueOf(js.getString("tempUpperLimit"));
			wdxx = Float.valueOf(js.getString("tempLowerLimit"));
			sdsx = Float.valueOf(js.getString("humiUpperLimit"));
			sdxx = Float.valueOf(js.getString("humiLowerLimit"));
			status = Integer.parseInt(js.getString("status")); // 所有的温室状态
			String tempString = "null";
			if (js.getString("timestamp").length() > 4)
				tempString = js.getString("timestamp").substring(5);
			
			if (status == 1) {
				addRow(district, js.getString("houseName"),
						js.getString("tempValue"),
						js.getString("humiValue"), tempString,
						tablerow_id, rootView, status,
						js.getString("serial"), wdsx, wdxx, sdsx, sdxx);
				tablerow_id++;
			}
		}
		for (int i = 0; i < len; i++) {
			JSONObject js = qxbMsg.getJSONObject(i);
			district = js.getString("district");
			wdsx = Float.valueOf(js.getString("tempUpperLimit"));
			wdxx = Float.valueOf(js.getString("tempLowerLimit"));
			sdsx = Float.valueOf(js.getString("humiUpperLimit"));
			sdxx = Float.valueOf(js.getString("humiLowerLimit"));
			status = Integer.parseInt(js.getString("status")); // 所有的温室状态
			String tempString = "null";
			if (js.getString("timestamp").length() > 4)
				tempString = js.getString("timestamp").substring(5);
			
			if (status == 0) {
				addRow(district, js.getString("houseName"),
						js.getString("tempValue"),
						js.getString("humiValue"), tempString,
						tablerow_id, rootView, status,
						js.getString("serial"), wdsx, wdxx, sdsx, sdxx);
				tablerow_id++;
			}
		}
	}

	/**
	 * Builds one four-column row: the name column gets weight 40 and the other three weight 10
	 * each, all 90 pixels high. The last column shows no text, only a background drawable picked
	 * by status. Row id i decides the colour: id 0 starts highlighted and becomes sign, even ids
	 * get one shade and odd ids another.
	 */
	private void addRow(String district, String name, String temp, String humi,
			String time, int i, View rootView, int status, String serialNO,
			float wdsx, float wdxx, float sdsx, float sdxx) {
		TableRow tablerow = new TableRow(getActivity());
		TextView placeName = new TextView(getActivity());
		TextView placeTemp = new TextView(getActivity());
		TextView placeHumi = new TextView(getActivity());
		TextView placeTime = new TextView(getActivity());

		placeName.setTextAppearance(getActivity(),
				android.R.style.TextAppearance_Medium);
		placeTemp.setTextAppearance(getActivity(),
				android.R.style.TextAppearance_Medium);
		placeHumi.setTextAppearance(getActivity(),
				android.R.style.TextAppearance_Medium);
		placeTime.setTextAppearance(getActivity(),
				android.R.style.TextAppearance_Medium);

		placeName.setLayoutParams(new TableRow.LayoutParams(0, 90, 40));
		placeTemp.setLayoutParams(new TableRow.LayoutParams(0, 90, 10));
		placeHumi.setLayoutParams(new TableRow.LayoutParams(0, 90, 10));
		placeTime.setLayoutParams(new TableRow.LayoutParams(0, 90, 10));

		placeName.setGravity(Gravity.CENTER_VERTICAL);
		placeTemp.setGravity(Gravity.CENTER_VERTICAL);
		placeHumi.setGravity(Gravity.CENTER_VERTICAL);
		placeTime.setGravity(Gravity.CENTER_VERTICAL);

		// 设置字体
		placeName.setTypeface(typeFace);
		placeTemp.setTypeface(typeFace);
		placeHumi.setTypeface(typeFace);
		placeTime.setTypeface(typeFace);

		placeName.setText(district + name);
		// The literal text "null" in the data is shown as "无数据".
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

		if (status == 0) {
			placeTime.setBackgroundResource(R.drawable.stop);
		} else if (status == 1) {
			placeTime.setBackgroundResource(R.drawable.unsure);
		} else if (status == 2) {
			placeTime.setBackgroundResource(R.drawable.working);
		}

		placeName.setTextSize(12);
		placeTemp.setTextSize(12);
		placeHumi.setTextSize(12);
		placeTime.setTextSize(12);
		placeName.setTextColor(Color.parseColor("#828282"));
		placeTemp.setTextColor(Color.parseColor("#828282"));
		placeHumi.setTextColor(Color.parseColor("#828282"));

		tablerow.addView(placeName);
		tablerow.addView(placeTemp);
		tablerow.addView(placeHumi);
		tablerow.addView(placeTime);
		tablerow.setId(i);
		if (i == 0) {
			tablerow.setBackgroundColor(Color.parseColor("#0597de"));
			sign = tablerow.getId();
		} else {
			if (i % 2 == 0) {
				tablerow.setBackgroundColor(Color.parseColor("#bfdbdd"));
			} else if (i % 2 == 1) {
				tablerow.setBackgroundColor(Color.parseColor("#ebebeb"));
			}
		}

		// On touch down the previous row goes back to its parity colour, this row is highlighted,
		// and the selection is written to preferences and the fields. Returning false leaves the
		// event unconsumed.
		tablerow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// sign still holds the previously highlighted row here; it is updated only
					// after the old row is restored.
					TableRow tabrow = (TableRow) rootView.findViewById(sign);
					if (sign % 2 == 0) {
						tabrow.setBackgroundColor(Color.parseColor("#bfdbdd"));
					} else if (sign % 2 == 1) {
						tabrow.setBackgroundColor(Color.parseColor("#ebebeb"));
					}
					tablerow.setBackgroundColor(Color.parseColor("#0597de"));

					SharedPreferences settings1 = getActivity()
							.getSharedPreferences(transSerial + user, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor1 = settings1.edit();
					// serial must be set before getDrawbleData below, which reads the history
					// stored under this key.
					serial = serialNO;
					houseName = name;
					editor1.putString("houseName", houseName);
					editor1.putString("serial", serial);
					editor1.putString("wdsx", "" + wdsx);
					editor1.putString("wdxx", "" + wdxx);
					editor1.putString("sdsx", "" + sdsx);
					editor1.putString("sdxx", "" + sdxx);
					editor1.commit();

					sign = tablerow.getId();
					try {
						// The listener's captured status and limits, not the shared fields, are
						// passed, so the chart matches the touched row.
						String[][] drawbleDatas = getDrawbleData();
						View view = lineView(drawbleDatas, status, wdsx, wdxx,
								sdsx, sdxx);
						canva.removeAllViews(); // 新图替换旧图
						canva.addView(view);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				default:
					break;
				}
				return false;
			}
		});		
		myTable.addView(tablerow);
	}

	/**
	 * Reads the history stored under the current serial and returns three parallel arrays: index 0
	 * holds "v", 1 holds "h" and 2 holds "t". Array order is reversed: stored entries [a, b, c]
	 * end up at positions [c, b, a]. With no stored history it returns 24 columns of the text
	 * "null", which lineView plots as zeros with labels "0".."23".
	 */
	private String[][] getDrawbleData() throws JSONException {
		SharedPreferences settings = getActivity().getSharedPreferences(
				PREFS_FILEs + user, Context.MODE_PRIVATE);
		String[][] datas;

		if (!settings.getString(serial, "").equals("")) {
			JSONArray jsonArray = new JSONArray(settings.getString(serial, ""));
			int len = jsonArray.length();
			datas = new String[3][len];
			for (int i = 0; i < len; i++) {
				datas[0][i] = jsonArray.getJSONObject(len - i - 1).getString(
						"v");
				datas[1][i] = jsonArray.getJSONObject(len - i - 1).getString(
						"h");
				datas[2][i] = jsonArray.getJSONObject(len - i - 1).getString(
						"t");
			}
		} else {
			datas = new String[3][24];
			for (int i = 0; i < 24; i++) {
				datas[0][i] = "null";
				datas[1][i] = "null";
				datas[2][i] = "null";
			}
		}
		return datas;
	}

	/**
	 * Plots six series: temperature, humidity and four flat limit lines. achartengine matches
	 * series renderers to dataset series by index, so the addSeriesRenderer calls must keep the
	 * same order as the addSeries calls. Points whose text is "null" are plotted as 0.
	 */
	private View lineView(String[][] datas, int status, float wdsx, float wdxx,
			float sdsx, float sdxx) {
		int len = datas[0].length;
		double temp[] = new double[len];
		double humi[] = new double[len];
		String time[] = new String[len];
		for (int i = 0; i < len; i++) {
			if (!datas[0][i].equals("null"))
				temp[i] = Double.parseDouble(datas[0][i]);
			else
				temp[i] = 0;
			if (!datas[1][i].equals("null"))
				humi[i] = Double.parseDouble(datas[1][i]);
			else
				humi[i] = 0;
			if (!datas[2][i].equals("null")) {
				// With spaces removed, characters 11 and 12 of the time text become the axis
				// label, so a time text needs at least 13 characters then.
				time[i] = datas[2][i].replace(" ", "").substring(11, 13);
			} else
				time[i] = "" + i;
		}

		/************** 1、改数据集 **************/
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		XYSeries series = new XYSeries("温度");
		for (int i = 0; i < len; i++) {
			series.add(i, temp[i]);
		}
		mDataset.addSeries(series);

		// 按上面一条线的写法，就可以自己在数据集中加第二条线、第三条线了，下面以第二条线为例
		XYSeries seriesTwo = new XYSeries("湿度");
		for (int i = 0; i < len; i++) {
			seriesTwo.add(i, humi[i]);
		}
		mDataset.addSeries(seriesTwo);

		// 定义温度上限线
		XYSeries series_wdsx = new XYSeries("温度上限");
		// Limit lines always span x 0 to 25, whatever the number of data points, matching the
		// x-axis maximum of 26.
		for (int i = 0; i < 26; i++) {
			series_wdsx.add(i, wdsx);
		}
		mDataset.addSeries(series_wdsx);

		// 定义温度下限线
		XYSeries series_wdxx = new XYSeries("温度下限");
		for (int i = 0; i < 26; i++) {
			series_wdxx.add(i, wdxx);
		}
		mDataset.addSeries(series_wdxx);
		
		// 定义湿度上限线
		XYSeries series_sdsx = new XYSeries("湿度上限");
		for (int i = 0; i < 26; i++) {
			series_sdsx.add(i, sdsx);
		}
		mDataset.addSeries(series_sdsx);

		// 定义湿度下限线
		XYSeries series_sdxx = new XYSeries("湿度下限");
		for (int i = 0; i < 26; i++) {
			series_sdxx.add(i, sdxx);
		}
		mDataset.addSeries(series_sdxx);

		/************** 2、改renderer **************/
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

		mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		// 文字大小设置
		mRenderer.setYTitle("温度（摄氏度）／湿度（%）");
		mRenderer.setAxisTitleTextSize(16);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(16);
		mRenderer.setLegendTextSize(16);
		mRenderer.setPointSize(3f);

		// 坐标轴范围设置
		mRenderer.setYAxisMin(-25);
		mRenderer.setYAxisMax(115);
		mRenderer.setYLabels(10);
		mRenderer.setXAxisMax(26);

		// 显示网格
		mRenderer.setShowGrid(true);

		// Only odd indices get a time label; setXLabels(0) then hides the numeric x labels so only
		// these show.
		for (int i = 0; i < len; i++) {
			if (i % 2 != 0)
				mRenderer.addXTextLabel(i, time[i]);
		}
		mRenderer.setXLabels(0);
		mRenderer.setMargins(new int[] { 20, 30, 15, 20 }); // 这里是上左下右

		mRenderer.setClickEnabled(true); // 设置可点击
		mRenderer.setPanEnabled(false); // 设置平移

		// ***添加线1
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.GREEN);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		r.setDisplayChartValues(true);

		r.setChartValuesSpacing(10f);
		r.setChartValuesTextSize(14f);
		r.setLineWidth(3);
		mRenderer.addSeriesRenderer(r);

		// ***添加线2
		XYSeriesRenderer r_two = new XYSeriesRenderer();
		r_two.setColor(Color.BLUE);
		r_two.setPointStyle(PointStyle.CIRCLE);
		r_two.setFillPoints(true);
		r_two.setDisplayChartValues(true);

		r_two.setChartValuesSpacing(10f);
		r_two.setChartValuesTextSize(14f);
		r_two.setLineWidth(3);
		mRenderer.addSeriesRenderer(r_two);

		// 添加温度上线
		XYSeriesRenderer r_wdsx = new XYSeriesRenderer();
		r_wdsx.setColor(Color.RED);
		r_wdsx.setLineWidth(3);
		r_wdsx.setStroke(BasicStroke.DOTTED);
		mRenderer.addSeriesRenderer(r_wdsx);

		// 添加温度下线
		XYSeriesRenderer r_wdxx = new XYSeriesRenderer();
		r_wdxx.setColor(Color.WHITE);
		r_wdxx.setLineWidth(3);
		r_wdxx.setStroke(BasicStroke.DOTTED);
		mRenderer.addSeriesRenderer(r_wdxx);
		
		// 添加湿度上线
		XYSeriesRenderer r_sdsx = new XYSeriesRenderer();
		r_sdsx.setColor(Color.parseColor("#FF7256"));
		r_sdsx.setLineWidth(3);
		r_sdsx.setStroke(BasicStroke.DOTTED);
		mRenderer.addSeriesRenderer(r_sdsx);

		// 添加湿度下线
		XYSeriesRenderer r_sdxx = new XYSeriesRenderer();
		r_sdxx.setColor(Color.GRAY);
		r_sdxx.setLineWidth(3);
		r_sdxx.setStroke(BasicStroke.DOTTED);
		mRenderer.addSeriesRenderer(r_sdxx);
		
		/************** 3、产生图表视图 **************/
		GraphicalView view = ChartFactory.getLineChartView(getActivity(),
				mDataset, mRenderer);
		view.setBackgroundColor(Color.BLACK);

		// 两秒内再次点击图表则进入单日数据界面
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enter == true) {
					getFragmentManager().beginTransaction()
							.replace(R.id.myContainer, new OneDayData())
							.commit();
				} else {
					enter = true;
					if (status != 2) {
						enter = false;
					}
					Timer tExit = new Timer();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							enter = false;
						}
					};
					tExit.schedule(task, 2000);
				}
			}
		});
		return view;
	}
	
}
