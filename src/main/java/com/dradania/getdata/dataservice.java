/*
 * Runs in the background and keeps the current user's server data mirrored into per-user
 * SharedPreferences files. onCreate starts the worker thread and triggers one fetch at once.
 * onStartCommand reads the user's interval setting and chooses a schedule: timer1 fetches hourly,
 * a random delay after minute 10, and timer2 fetches every interval minutes. Both timers run on
 * the main-thread handler and only queue work through postSavedata, so savedata always runs on
 * syncThread. savedata downloads the latest and one-day data, compares each phone's timestamp with
 * the stored copy, and rewrites the stored files only when something changed.
 */
package com.dradania.getdata;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.StrictMode;
import android.text.format.Time;
import android.util.Log;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dataservice extends Service{
	
	/**
	 * Each of these names gets the user name appended, which gives every user separate preference
	 * files.
	 */
	String PREFS_FILEd = "com.example.dradania.getdata";
	String PREFS_FILEl = "com.example.dradania.loadfile";
	String PREFS_FILEs = "com.example.dradania.briefdata";
	String PREFS_FILEt = "com.example.dradania.temporary";
	String PREFS_FILEtext = "com.example.dradania.text";
	String PREFS_FILEinterval = "com.example.dradania.interval";
	String user;
	String interval;
	
	String houseName;
	String tempValue;
	String humiValue;
	String timestamp;
	
	/**
	 * Bound to the thread that constructs the service, and used only for timing; no network work
	 * runs on it.
	 */
	final Handler handler = new Handler();      
	final HandlerThread syncThread = new HandlerThread("dataservice");	//网络请求在此线程中进行，不阻塞主线程
	Handler syncHandler;
	Runnable delayedFetch, minuteCheck, intervalFetch; 
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		//设置StrictMode策略，检测磁盘读写、网络访问及资源泄漏
		 StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
	         .detectNetwork()
	         .penaltyLog()
	         .build());
     StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
	         .detectLeakedClosableObjects()
	         .penaltyLog()
	         .penaltyDeath()
	         .build());
		// The thread must be started before getLooper so that syncHandler gets a live looper.
		syncThread.start();
		syncHandler = new Handler(syncThread.getLooper());
		//读取用户名
		SharedPreferences settings = getSharedPreferences(PREFS_FILEl,MODE_PRIVATE);
		// onStartCommand needs this value to find the user's interval file; savedata reads it
		// again on every fetch.
		user = settings.getString("username", "");
		try {
			postSavedata();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The stored value ends in a one-character unit, so "60分" becomes "60" and "30分" becomes
		// "30".
		String temp_string = getSharedPreferences(PREFS_FILEinterval+user,MODE_PRIVATE).getString("interval", "60分");
		interval = temp_string.substring(0,temp_string.length()-1);//将字符串中"分"去掉
		//再次启动时先停掉上次的定时任务
		handler.removeCallbacks(minuteCheck);
		handler.removeCallbacks(intervalFetch);
		// Only the exact string "60" selects the hourly schedule; any other value is used as a
		// minute count in timer2.
		if (interval.equals("60")){
			Log.e("method1", "in");
			timer1();
		}
		else{
			Log.e("method2", "in");
			timer2();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(minuteCheck);
		handler.removeCallbacks(intervalFetch);
		handler.removeCallbacks(delayedFetch);
		// Stops the worker looper, so fetches still queued on syncHandler are dropped.
		syncThread.quit();
	}
	
	private void timer1(){
		delayedFetch = new Runnable(){  
	        public void run() { 
	            try {  
	            	postSavedata();
	            } catch (Exception e) {  
	                e.printStackTrace();  
	            }  
	        }  
	    };
		
		// Wakes once a minute and does something only when the wall-clock minute is 10, which
		// spreads the hourly fetch across the following minutes.
		minuteCheck = new Runnable() {  
	        @Override  
	        public void run() {  
	            // handler自带方法实现定时器  
	            Time t=new Time();
	            t.setToNow(); // 取得系统时间。
	            int minute = t.minute;
	            if (minute == 10){
	            	boolean flag = false;
	    			// The network state is only logged; the fetch is scheduled whether or not a
	    			// network is available.
	    			ConnectivityManager cwjManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);   
	    			if(cwjManager.getActiveNetworkInfo() != null)   
	    			flag = cwjManager.getActiveNetworkInfo().isAvailable();
	    			if(flag)
	    				Log.e(t.hour+":"+t.minute, "网络链接正常");
	    			else
	    				Log.e(t.hour+":"+t.minute, "网络链接异常");
	    			
	    			// nextInt(50) yields 0..49 in 6-second steps, e.g. 17 gives 17*6*1000 = 102000
	    			// ms.
	    			int delay = new Random().nextInt(50) * 6 * 1000;		//随机延时 0-294s               
	            	handler.postDelayed(delayedFetch, delay);
	            	Log.e("delay", delay+"");
	            }

	            handler.postDelayed(this, 60 * 1000);//post一个任务，每分钟执行一次  
	        }  
	    };
	    // The first check runs at once; after that the runnable reposts itself every 60 s.
	    handler.postDelayed(minuteCheck, 0);//立即执行 
	}

	private void timer2(){
		intervalFetch = new Runnable() {  
	        @Override  
	        public void run() {  
	            // handler自带方法实现定时器  
	            Time t=new Time();
	            t.setToNow(); // 取得系统时间。
	            int minute  = t.minute;
	            Log.e("time", minute+"");
	            
	            try {
					postSavedata();
				} catch (Exception e) {
					e.printStackTrace();
				}
	            // e.g. interval "30" gives 30*60*1000 = 1,800,000 ms between fetches.
	            handler.postDelayed(this, Integer.valueOf(interval) * 60 * 1000);//post一个任务，每隔interval分钟执行一次  
	        }  
	    };
	    // The first scheduled fetch waits a full interval; the immediate fetch comes only from
	    // onCreate.
	    handler.postDelayed(intervalFetch, Integer.valueOf(interval) * 60 * 1000);
	}
	
	//在syncThread中保存数据
	private void postSavedata(){
		// Every fetch is queued on the single syncThread looper, so fetches run one at a time in
		// the order they were posted.
		syncHandler.post(new Runnable(){
			public void run(){
				try {
					savedata();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void savedata() throws Exception{
		//获取PREFS_FILEl中文件的user，作为文件名
		SharedPreferences settings = getSharedPreferences(PREFS_FILEl,MODE_PRIVATE);
		// Reading the user again means a login change since onCreate writes to the new user's
		// files.
		user = settings.getString("username", "");
		Boolean sign = false;
		// Holds the last saved copy of the latest data, written by saveHtmlData under the
		// "htmlData" key, and is used only for comparison.
		SharedPreferences settingsb = getSharedPreferences(PREFS_FILEtext+user,MODE_PRIVATE);
		String username = settings.getString("username", "");
        String password = settings.getString("password", "");
        // path returns the latest message per phone; path1 returns one day of data. Both take the
        // credentials as query parameters.
        String path = getWebData.server() + "/QxbWeb/msg/lastest?userName="+ username + "&" + "password=" + password;  
        String path1 = getWebData.server() + "/QxbWeb/msg/lastestDay?userName="+ username + "&" + "password=" + password;
		try {
			byte[] data = new getWebData().getwebdata(path);
            String htmlData = new String(data, "UTF-8");
            
            byte[] data1 = new getWebData().getwebdata(path1);
            String htmlData1 = new String(data1, "UTF-8");
            
          //判断数据是否需要更新，通过时间戳的对比。
            String newTimeStamp, oldTimeStamp, phone;
            // Expects {"qxbMsgs":[{"phone":...,"timestamp":...},...]}; if it fails to parse, the
            // outer catch skips saving entirely.
            JSONObject alljson1 = new JSONObject(htmlData);
            JSONArray qxbMsg1 = alljson1.getJSONArray("qxbMsgs");
            
            // sign becomes true when any phone's timestamp differs from the stored copy, or when
            // the phone is absent from it. For example, with two phones stored and three returned,
            // the third keeps oldTimeStamp "" and counts as a change.
            for(int j = 0; j < qxbMsg1.length(); j ++){
            	newTimeStamp = qxbMsg1.getJSONObject(j).getString("timestamp");
            	phone = qxbMsg1.getJSONObject(j).getString("phone");
            	oldTimeStamp="";
            	try{
            		
                    // On the first run the key is missing, so "" fails to parse and the catch
                    // below treats every phone as new.
                    JSONObject alljson2 = new JSONObject(settingsb.getString("htmlData", ""));
                    JSONArray qxbMsg2 = alljson2.getJSONArray("qxbMsgs");
                    for(int i = 0; i < qxbMsg2.length(); i ++){
                    	if(qxbMsg2.getJSONObject(i).getString("phone").equals(phone))
                    		oldTimeStamp = qxbMsg2.getJSONObject(i).getString("timestamp");
                    }
                    
                }catch(Exception e){
                	oldTimeStamp="";//获取不到旧的时间戳的直接加入
                }
            	
            	if (!newTimeStamp.equals(oldTimeStamp))
            		 sign = true;
            	Log.e("s", sign + "");
            }
           
            if (sign){			//数据发生改变，就写入本地。
            	saveHtmlData(htmlData,"htmlData");
            	// saveOneDayData clears its file before parsing, so if htmlData1 is not a JSON
            	// array the latest data is still saved but the day file is left empty.
            	saveOneDayData(htmlData1);
            }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void saveHtmlData(String text, String key){
		//写入文件时，上次写入的内容覆盖
		SharedPreferences settings = getSharedPreferences(PREFS_FILEd+user,MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The clear is committed first, so afterwards this file holds only the single key written
		// below.
		editor.clear().commit();
		editor.putString(key, text);
		editor.commit();
		
		//同时保存到PREFS_FILEtext文件中，不清空原有内容
		SharedPreferences settings1 = getSharedPreferences(PREFS_FILEtext+user,MODE_PRIVATE);
		SharedPreferences.Editor editor1 = settings1.edit();
		editor1.putString(key, text);
		editor1.commit();
	}
	
	/**
	 * Stores each element's "r" array under its "n" value, e.g. [{"n":"A1","r":[...]}] gives key
	 * "A1" → "[...]"; a repeated "n" keeps the later element.
	 */
	private void saveOneDayData(String htmlData1) throws JSONException{
		//以"n"为键保存每组"r"数据
		SharedPreferences setting = getSharedPreferences(PREFS_FILEs+user,MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.clear().commit();
		JSONArray jsonArray = new JSONArray(htmlData1);
		int len = jsonArray.length();
		for(int i = 0; i < len; i ++){
			String serial = jsonArray.getJSONObject(i).getString("n");
			JSONArray datas = jsonArray.getJSONObject(i).getJSONArray("r");
			editor.putString(serial, datas.toString());
			editor.commit();
		}
	}
}
