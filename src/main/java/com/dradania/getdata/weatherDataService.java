/*
 * Fetches the weather for the fixed city once, when the service is created, and keeps the raw
 * response text under the key weatherData in a private preferences file; it binds to nothing.
 */
package com.dradania.getdata;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.StrictMode;

import java.net.URLEncoder;

//取汉阴的实时天气，存入FirstPage读取的文件
public class weatherDataService extends Service {

	String PREFS_FILEw = "com.example.dradania.weatherData";
	String city = "汉阴";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This policy detects network use on the current thread and only logs it, so the blocking
		// fetch below runs here.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build());
		try {
			// The city is URL-encoded as UTF-8 because it is not ASCII.
			String path = getWebData.server() + "/QxbWeb/weather?city=" + URLEncoder.encode(city, "UTF-8");
			String weatherData = new String(new getWebData().getwebdata(path), "UTF-8");
			SharedPreferences settings = getSharedPreferences(PREFS_FILEw, MODE_PRIVATE);
			settings.edit().putString("weatherData", weatherData).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
