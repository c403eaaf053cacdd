/*
 * A login screen that checks the typed credentials against the server and, on success, starts the
 * data service and opens the main content. Stored credentials from the private preferences file
 * are filled in when the view is created. Releasing the button calls confirm(), which sends a
 * blocking GET and sorts the reply three ways: the literal rejection text gives false, a failed or
 * timed-out request gives null, and anything else gives true. The touch handler then acts on that
 * result. The stored username must be compared before it is overwritten with the new one.
 */
package com.dradania.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.push.Util;
import com.example.dradania.Content;
import com.example.dradania.R;
import com.dradania.getdata.StreamTools;
import com.dradania.getdata.dataservice;
import com.dradania.getdata.getWebData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Load extends Fragment {
	
	View rootView;
	EditText username = null, password = null;
	Button load = null;
	Typeface typeFace;
	private AnimationDrawable tishiAnimation;
	
	/**
	 * Preferences file holding the last successful "username" and "password"; MainView and
	 * OneDayData read the same "username" key to build their per-user file names.
	 */
	String PREFS_FILE = "com.example.dradania.loadfile";
	/**
	 * Exact reply body that confirm() treats as a rejected login; the local Boolean named sign in
	 * the touch handler hides this field.
	 */
	String sign = "LoginError";
	/**
	 * Last reply body, or "timeout" when the request threw; confirm() overwrites it on every call.
	 */
	String loginfo;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState ) {

		rootView = inflater.inflate(R.layout.activity_load, container, false);
		
		//线程的设置
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .detectDiskReads()
            .detectDiskWrites()
            .detectNetwork()   
            .penaltyLog()
            .build();
            // The request in confirm() runs on the UI thread, so this policy only logs disk and
            // network access instead of blocking it.
            StrictMode.setThreadPolicy(policy);
                        // With penaltyDeath, a leaked SQLite or closable object detected by the VM
                        // ends the process instead of only logging.
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder() 
                        .detectLeakedSqlLiteObjects() 
                        .detectLeakedClosableObjects()
                         .penaltyLog()
                         .penaltyDeath()
                        .build()); 
		
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/wryh.ttf");
		username = (EditText) rootView.findViewById(R.id.account2);
		password = (EditText) rootView.findViewById(R.id.password2);
		load = (Button) rootView.findViewById(R.id.enter);

		username.setTypeface(typeFace);
		password.setTypeface(typeFace);

		// getUserFile returns "" when nothing has been saved yet, so both fields start empty on
		// first use.
		username.setText(getUserFile("username"));
		password.setText(getUserFile("password"));

		shiftView();
		return rootView;
	}
	
	
	private void shiftView() {

		load.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					load.setBackgroundResource(R.drawable.dl_button2);
					break;
				case MotionEvent.ACTION_MOVE:
					load.setBackgroundResource(R.drawable.dl_button);
					break;
				case MotionEvent.ACTION_UP:
					load.setBackgroundResource(R.drawable.dl_button);

					// Stays null when confirm() throws or reports a timeout; confirm() has already
					// shown the timeout image, so nothing more happens here.
					Boolean sign = null;
					try {
						sign = confirm();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					if (sign != null) {
						if (sign == true) {
	
							
							// Must run before saveUserFile below, which replaces the stored name.
							// With the same user the service is only started; with a different
							// user it is stopped first so it starts again.
							if (username.getText().toString()
									.equals(getUserFile("username"))) {
								Intent service = new Intent(getActivity(),
										dataservice.class);
								getActivity().startService(service);
							} else {

								Intent service = new Intent(getActivity(),
										dataservice.class);
								getActivity().stopService(service);

								getActivity().startService(service);
							}


							
							saveUserFile(username.getText().toString(),
									"username");
							saveUserFile(password.getText().toString(),
									"password");
							
							// Finishing the host activity keeps Back from returning to the login
							// screen.
							Intent intent = new Intent();
							intent.setClass(getActivity(), Content.class);
							startActivity(intent);
							getActivity().finish();

						} else if (sign == false) {

							ImageView mView = new ImageView(getActivity());
							mView.setBackgroundResource(R.drawable.box_tishi);
							// The background must be an AnimationDrawable for this cast, and it is
							// started before the image is placed in the toast.
							tishiAnimation = (AnimationDrawable) mView
									.getBackground();
							tishiAnimation.start();
							Toast toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
							toast.setView(mView);
							toast.show();
						}
					}
					break;
				}
				// Returning true consumes every touch on the button, so only this handler reacts
				// to it.
				return true;
			}

		});

		// PushManager.startWork is called with the manifest's api_key meta value whether or not
		// Util.hasBind reports a binding.
		if(!Util.hasBind(getActivity())){
			PushManager.startWork(getActivity(), 0, Util.getMetaValue(
				    getActivity(), "api_key"));
		}else{

			PushManager.startWork(getActivity(), 0, Util.getMetaValue(
				    getActivity(), "api_key"));
			}
	}

	private void saveUserFile(String text, String key) {
		SharedPreferences settings = getActivity().getSharedPreferences(
				PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, text);
		// commit() writes synchronously before returning, so the values are stored before Content
		// starts.
		editor.commit();
	}

	private String getUserFile(String key) {
		SharedPreferences settings = getActivity().getSharedPreferences(
				PREFS_FILE, Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}
	
	/**
	 * Example: a reply of "LoginError" gives false. A refused connection, or no data within 5000
	 * ms, sets loginfo to "timeout", shows the tishi3 image and returns null. Any other body,
	 * including an empty one, gives true.
	 */
	private Boolean confirm() throws IOException {
		Boolean mark = null;

		String realname = username.getText().toString();
		String realpass = password.getText().toString();
		// Both values are URL-encoded as UTF-8, so a space in the name is sent as "+".
		String path = getWebData.server() + "/QxbWeb/msg/lastest?userName=" + URLEncoder.encode(realname, "UTF-8")
				+ "&password=" + URLEncoder.encode(realpass, "UTF-8");
		URL url;
		try {
			url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream inStream = conn.getInputStream();
			// StreamTools reads the whole stream into memory before it is decoded as UTF-8.
			byte[] data = new StreamTools().readInputStream(inStream);
			loginfo = new String(data, "UTF-8");

		} catch (Exception e) {
			loginfo = "timeout";
			e.printStackTrace();
		}

		if (loginfo.equals(sign)) {
			mark = false;
		} else if(loginfo.equals("timeout"))
		{
			ImageView mView = new ImageView(getActivity());
			mView.setBackgroundResource(R.drawable.tishi3);
			Toast toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
			toast.setView(mView);
			toast.show();
		}else{
			mark = true;	

		}
		return mark;

	}
	

}
