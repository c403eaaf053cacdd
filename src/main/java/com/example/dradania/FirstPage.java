/*
 * Home page showing cached weather and four navigation tiles. onCreate wires the tiles first, then
 * getData parses a JSON string stored in SharedPreferences under savePath. It fills five text
 * views in a bundled font and picks a weather icon through getImgId. Each tile opens its own
 * activity and finishes this one. Back uses the isExit flag, which a Timer clears after 2000 ms; a
 * second press inside that window finishes the activity and ends the process.
 */
package com.example.dradania;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstPage extends ActionBarActivity{  

	private RelativeLayout yujing;
	private RelativeLayout weinong;
	private RelativeLayout qixiang;	
	private RelativeLayout jiance;
	
	TextView hy_temperature;
	TextView hy_location;
	TextView hy_wind;
	TextView hy_info;
	TextView hy_date;
	private ImageView weatherView;
	
	String savePath = "com.example.dradania.weatherData";
	Typeface typeFace;
	
	/**
	 * Set on the UI thread and cleared from the Timer thread, hence volatile.
	 */
	volatile Boolean isExit=false;
    
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // onKeyDown only receives ACTION_DOWN events, so the action check always passes for Back.
	    // The method returns false for every key without calling super.onKeyDown.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)	&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

	      if (!isExit	) {
	        isExit = true;
	        // Each first press makes its own Timer, which the task cancels after clearing the flag
	        // so its thread ends.
	        Timer tExit = new Timer();  
	        TimerTask task = new TimerTask() {  
	          @Override  
	          public void run() {  
	            isExit = false; // 取消退出  
	            tExit.cancel();
	          }  
	        };  
	        tExit.schedule(task, 2000); // 如果2秒钟内没有点击返回键，则启动定时器取消掉刚才执行的任务  

	        Toast.makeText(FirstPage.this, "再次点击返回键退出应用程序！", 2000)
	            .show();

	      } else {
	        finish();
	        // After finish(), System.exit(0) terminates the whole process, including any other
	        // activities or services running in it.
	        System.exit(0);
	      }
	    }
	    return false;
	  }
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_page);
		
		// action() runs before getData so the tiles work even when the weather JSON fails to
		// parse.
		action();
		
		try {
			getData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
    
	private void getData() throws JSONException{
		
		// The file name and the "weatherData" key must match whatever writes this data.
		SharedPreferences preferences = getSharedPreferences(savePath, MODE_PRIVATE);  
		// The "" default applies before any weather data is stored. new JSONObject("") then
		// throws, so no text, font or icon below is applied.
		String data_weather = preferences.getString("weatherData", "");
		
		String temp;
		String wind;
		String weather;
		String time;	
		
		JSONObject weatherJson = new JSONObject(data_weather);
		// getString throws JSONException when sk_tp, sk_wd or sk_wt is missing. The temperature
		// gets the ℃ suffix, so "23" becomes "23℃".
		temp = weatherJson.getString("sk_tp")+"℃";	
		wind = weatherJson.getString("sk_wd");
		weather = weatherJson.getString("sk_wt");
		time = getTime();
		weatherView = (ImageView) findViewById(R.id.hy_weather_view);
		// The icon lookup needs only the description and the view, so it runs before the text
		// views are found.
		getImgId(weather,weatherView);
			
		// A missing asset makes createFromAsset throw a RuntimeException, which the JSONException
		// catch in onCreate does not handle.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/wryh.ttf");
		
		hy_temperature = (TextView) findViewById(R.id.hy_temperature);
		hy_location = (TextView) findViewById(R.id.hy_location);
		hy_info = (TextView) findViewById(R.id.hy_info);
		hy_wind = (TextView) findViewById(R.id.hy_wind);
		hy_date = (TextView) findViewById(R.id.hy_date);
		hy_temperature.setTypeface(typeFace);
		hy_location.setTypeface(typeFace);
		hy_wind.setTypeface(typeFace);
		hy_info.setTypeface(typeFace);
		hy_date.setTypeface(typeFace);
		
		hy_temperature.setTextColor(Color.parseColor("#ffffff"));
		hy_location.setTextColor(Color.parseColor("#ffffff"));
		hy_wind.setTextColor(Color.parseColor("#ffffff"));
		hy_info.setTextColor(Color.parseColor("#ffffff"));
		hy_date.setTextColor(Color.parseColor("#ffffff"));
	
		// Plain setTextSize takes scaled pixels, so the temperature is 26sp while the other fields
		// keep their layout size.
		hy_temperature.setTextSize(26);
		
		// The location text is fixed here, not read from the JSON.
		hy_location.setText("陕西 汉阴");
		hy_temperature.setText(temp);
		hy_wind.setText(wind);
		hy_info.setText(weather);
		
		hy_date.setText(time);
	}
	
	private String getTime(){
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		// Time.month is zero-based, so +1 gives the calendar month. Fields are not zero-padded:
		// month index 2 and day 7 end in "/3/7".
		int month = t.month+1;
		int date = t.monthDay;
		
		return year+"/"+month+"/"+date;		
	}
	
	/**
	 * Compares the description as an exact string. The listed descriptions are distinct, so at
	 * most one branch sets the icon, and an unlisted one leaves the layout's image. Several
	 * descriptions share an icon; each range form joined by "-" reuses the icon of its upper end.
	 * The parameter weatherView shadows the field of the same name.
	 */
	private void getImgId(String weatherState, ImageView weatherView) throws JSONException {

		if (weatherState.equals("晴")) {
			weatherView.setImageDrawable(getResources().getDrawable(R.drawable.tb_qing));
		}
		if (weatherState.equals("多云")) {
			weatherView.setImageDrawable(getResources().getDrawable(R.drawable.tb_duoyun));
		}
		if (weatherState.equals("阴")) {
			weatherView.setImageDrawable(getResources().getDrawable(R.drawable.tb_yin));
		}
		if (weatherState.equals("阵雨")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_zhenyu));
		}
		if (weatherState.equals("雷阵雨")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_zhenyu));
		}
		if (weatherState.equals("雨夹雪")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_yujiaxue));
		}
		if (weatherState.equals("小雨")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_xiaoyu));
		}
		if (weatherState.equals("中雨")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_xiaoyu));
		}
		if (weatherState.equals("大雨")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_dayu));
		}
		if (weatherState.equals("暴雨")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_dayu));
		}
		if (weatherState.equals("大暴雨")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_dayu));
		}
		if (weatherState.equals("特大暴雨")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_dayu));
		}
		if (weatherState.equals("阵雪")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_zhenxue));
		}
		if (weatherState.equals("小雪")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_xiaoxue));
		}
		if (weatherState.equals("中雪")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_xiaoxue));
		}
		if (weatherState.equals("大雪")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_daxue));
		}
		if (weatherState.equals("暴雪")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_daxue));
		}
		if (weatherState.equals("雾")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_wu));
		}
		if (weatherState.equals("冻雨")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_dongyu));
		}
		if( weatherState.equals("沙尘暴")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_shachenbao));
		}
		if (weatherState.equals("小雨-中雨")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_xiaoyu));
		}
		if (weatherState.equals("中雨-大雨")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_dayu));
		}
		if (weatherState.equals("大雨-暴雨")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_dayu));
		}
		if (weatherState.equals("暴雨-大暴雨")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_dayu));
		}
		if (weatherState.equals("大暴雨-特大暴雨")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_dayu));
		}
		if (weatherState.equals("小雪-中雪")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_xiaoxue));
		}
		if (weatherState.equals("中雪-大雪")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_daxue));
		}
		if (weatherState.equals("大雪-暴雪")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_daxue));
		}
		if (weatherState.equals("浮沉")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_shachenbao));
		}
		if (weatherState.equals("扬沙")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_shachenbao));
		}
		if (weatherState.equals("强沙尘暴")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_shachenbao));
		}
		if (weatherState.equals("霾")) {
			weatherView.setImageDrawable(getResources().getDrawable(
					R.drawable.tb_wumai));
		}

	}
	
	//@摘要：设置各个按钮的点击动作
	private void action(){
		
		yujing = (RelativeLayout) findViewById(R.id.hy_yujing);
		weinong = (RelativeLayout) findViewById(R.id.hy_weinong);
		qixiang = (RelativeLayout) findViewById(R.id.hy_qixiang);
		jiance = (RelativeLayout) findViewById(R.id.hy_jiance);
		
		
		// onTouch reacts to the first touch event of a gesture, so navigation starts on press
		// rather than on release. Finishing FirstPage keeps it off the back stack, and the other
		// three tiles below follow the same pattern.
		yujing.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent = new Intent();
				intent.setClass(FirstPage.this, YuJing.class);
				startActivity(intent);
				FirstPage.this.finish(); 
				return false;
			}
		});
		
		weinong.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent = new Intent();
				intent.setClass(FirstPage.this, WeiNong.class);
				startActivity(intent);
				FirstPage.this.finish(); 
				return false;
			}
		});
		
		qixiang.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent = new Intent();
				intent.setClass(FirstPage.this, QiXiang.class);
				startActivity(intent);
				FirstPage.this.finish(); 
				return false;
			}
		});
		
		jiance.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent = new Intent();
				intent.setClass(FirstPage.this, JianCe.class);
				startActivity(intent);
				FirstPage.this.finish(); 
				return false;
			}
		});
	}
	

}
