/*
 * Shows the logged-in user's profile and lets them pick a receive interval of 15 or 60 minutes.
 * onCreateView reads the current user name from the shared login preferences, then appends it to
 * the names of per-user preference files. One file holds the interval; another holds a stored JSON
 * response whose "user" object fills eight value views. The font must be loaded before initWords
 * and initspinner style their views, and user must be set before any per-user file is opened.
 * Spinner selections are committed at once, while the button only restarts dataservice and shows a
 * toast.
 */
package com.dradania.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dradania.R;
import com.dradania.getdata.dataservice;

import org.json.JSONException;
import org.json.JSONObject;

public class Personal extends Fragment{

	TextView username;
	TextView realname;
	TextView mobilephone;
	TextView homephone;
	TextView district;
	TextView address;
	TextView usertype;
	TextView privilege;
	/**
	 * Parallel label and value views, indexed 0 to 7 in the order username, realname, mobilephone,
	 * homephone, district, address, usertype, privilege; value[] refers to the same views as the
	 * eight single fields above.
	 */
	TextView[] title = new TextView[8];
	TextView[] value = new TextView[8];
	TextView rece_time1;
	Spinner rece_time2;
	
	//初始文本内容
	String username1;
	String realname1;
	String mobilephone1;
	String homephon1;
	String district1;
	String address1;
	String usertype1;
	String privilege1;
	/**
	 * Current interval label exactly as shown in the spinner, for example "15分"; the same string
	 * is the value stored in preferences.
	 */
	String interval;
	
	Button rece_button;
	
	String user;
	
	//用户数据保存对象
	SharedPreferences.Editor editor;
	
	//字体
	Typeface typeFace;
	
	/**
	 * Base names of per-user preference files: the current user name is appended, so each account
	 * reads and writes its own file.
	 */
	String PREFS_FILEd = "com.example.dradania.getdata";
	String PREFS_FILEt = "com.example.dradania.interval";
	View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		rootView = inflater.inflate(R.layout.activity_personal, container, false);
		String PREFS_FILE = "com.example.dradania.loadfile";
        //当前用户名
		SharedPreferences setting = getActivity().getSharedPreferences(PREFS_FILE, getActivity().MODE_PRIVATE);
		user = setting.getString("username", "");
		
		//初始打开接收间隔
		SharedPreferences settings1 = getActivity().getSharedPreferences(PREFS_FILEt+user, getActivity().MODE_PRIVATE);
		// The editor is kept in a field so that the spinner listener later writes to this same
		// per-user interval file.
		editor = settings1.edit();
		// With no stored value the default "60分" is used, which equals the second spinner item.
		interval = settings1.getString("interval", "60分");
		
		typeFace=Typeface.createFromAsset(getActivity().getAssets(),"fonts/wryh.ttf");
		
		// initWords uses rootView and typeFace, so it must run after both are set above.
		initWords();
		
		username = (TextView) rootView.findViewById(R.id.username2);
		realname = (TextView) rootView.findViewById(R.id.realname2);
		mobilephone = (TextView) rootView.findViewById(R.id.mobilephone2);
		homephone = (TextView) rootView.findViewById(R.id.homephone2);
		district = (TextView) rootView.findViewById(R.id.district2);
		address = (TextView) rootView.findViewById(R.id.address2);
		usertype = (TextView) rootView.findViewById(R.id.usertype2);
		privilege = (TextView) rootView.findViewById(R.id.privilege2);
		
		// A parse failure is only logged, so the view is still returned and the spinner still set
		// up, with the value views left as the layout defines them.
		try {
			//解析响应Json串
			praseJson();
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		initspinner();
		return rootView;
	}

	/**
	 * Every getString call runs before any setText, so one missing key throws before any of the
	 * eight views is filled; a missing stored response does the same, since the empty default is
	 * not valid JSON.
	 */
	private void praseJson() throws JSONException{
		
		//获取用户信息
		SharedPreferences settingd = getActivity().getSharedPreferences(PREFS_FILEd+user, getActivity().MODE_PRIVATE);
		String alldata = settingd.getString("htmlData", "");
		JSONObject html = new JSONObject(alldata);
		JSONObject personalInfo = html.getJSONObject("user");
		username1 = personalInfo.getString("userName");
		realname1 = personalInfo.getString("realName");
		mobilephone1 = personalInfo.getString("mobilephone");
		homephon1 = personalInfo.getString("homephone");
		district1 = personalInfo.getString("district");
		address1 = personalInfo.getString("address");
		usertype1 = personalInfo.getString("type");
		privilege1 = personalInfo.getString("privilege");
		
		username.setText(username1);
		realname.setText(realname1);
		mobilephone.setText(mobilephone1);
		homephone.setText(homephon1);
		district.setText(district1);
		address.setText(address1);
		usertype.setText(usertype1);
		privilege.setText(privilege1);
	}
	private void initWords(){
		title[0] = (TextView) rootView.findViewById(R.id.username1);
		title[1] = (TextView) rootView.findViewById(R.id.realname1);
		title[2] = (TextView) rootView.findViewById(R.id.mobilephone1);
		title[3] = (TextView) rootView.findViewById(R.id.homephone1);
		title[4] = (TextView) rootView.findViewById(R.id.district1);
		title[5] = (TextView) rootView.findViewById(R.id.address1);
		title[6] = (TextView) rootView.findViewById(R.id.usertype1);
		title[7] = (TextView) rootView.findViewById(R.id.privilege1);
		
		value[0] = (TextView) rootView.findViewById(R.id.username2);
		value[1] = (TextView) rootView.findViewById(R.id.realname2);
		value[2] = (TextView) rootView.findViewById(R.id.mobilephone2);
		value[3] = (TextView) rootView.findViewById(R.id.homephone2);
		value[4] = (TextView) rootView.findViewById(R.id.district2);
		value[5] = (TextView) rootView.findViewById(R.id.address2);
		value[6] = (TextView) rootView.findViewById(R.id.usertype2);
		value[7] = (TextView) rootView.findViewById(R.id.privilege2);
		
		// Eight matches both array sizes; labels get grey and values blue, all at size 12 in the
		// loaded font.
		for( int i = 0; i < 8 ; i++){
			title[i].setTextSize(12);
			value[i].setTextSize(12);
			title[i].setTextColor(Color.parseColor("#707070"));
			value[i].setTextColor(Color.parseColor("#077dcf"));
			title[i].setTypeface(typeFace);
			value[i].setTypeface(typeFace);
		}
		
	}
	private void initspinner(){
		rece_time1 = (TextView) rootView.findViewById(R.id.rece_time1);
		rece_time2 = (Spinner) rootView.findViewById(R.id.rece_time2);
		rece_button = (Button) rootView.findViewById(R.id.rece_button);
		
		// These strings are both the shown choices and the values written to preferences, so a
		// stored interval must equal one of them exactly to be preselected.
		final String[] items={"15分","60分"};    
		  
	    //生成一个适配器。    
	    ArrayAdapter<String> adapter=new ArrayAdapter<String>(  getActivity(),     
	                            android.R.layout.simple_spinner_item,     
	                            items);    
	    //将适配器与下拉列表相关联    
	    rece_time2.setAdapter(adapter);
	    
	    rece_time1.setTextSize(12);
	    rece_time1.setTextColor(Color.parseColor("#707070"));
	    rece_time1.setTypeface(typeFace);
	    
	    //根据储存的设置初始化spinner
	    int len =  items.length;  
        // Matching is by exact string. With the default "60分" the loop selects index 1; a stored
        // value equal to neither item sets no selection, and the spinner keeps position 0.
        for( int i = 0; i< len; i++ ){
        	if(items[i].equals(interval)){
        		rece_time2.setSelection(i);
        	}
        }
	    
	    //为列表项添加选择事件监听器    
	    rece_time2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){    
	            
	        // view is the spinner's displayed row built from simple_spinner_item, which is a
	        // TextView, so it is cast to restyle the chosen text.
	        public void onItemSelected(AdapterView<?> parent, View view, int position,  
	                long id) {
	        	TextView tv = (TextView) view;
	        	
	        	tv.setTextSize(12);
	   		    tv.setTextColor(Color.parseColor("#077dcf"));
	   		    tv.setTypeface(typeFace);
	            // The choice is committed synchronously on every selection, so the stored interval
	            // is already current before the button is pressed.
	            interval = items[position];
	            //修改SharedPreferences的值
			    editor.putString("interval", interval);
			    editor.commit();
	            
	        }    
	   
	        public void onNothingSelected(AdapterView<?> parent) {    
	 	      
	        }
	    });  
	   
	    rece_button.setTextSize(12);
	    rece_button.setTypeface(typeFace);
	    rece_button.setTextColor(Color.parseColor("#ffffff"));
	    rece_button.setOnClickListener(new View.OnClickListener(){

			@Override
			//重新开启服务
			public void onClick(View v) {
				// Stopping and then starting with the same Intent ends any running dataservice and
				// launches a new one; the button itself writes no setting.
				Intent service = new Intent(getActivity(),dataservice.class);
	        	getActivity().stopService(service);
	         	getActivity().startService(service);
	         	Toast toast=Toast.makeText(getActivity(), "接收间隔修改成功！", Toast.LENGTH_SHORT);
				toast.show();
			} 	
	    });
	}

}
