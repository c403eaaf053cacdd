/*
 * Shows and edits alarm settings for each of a user's devices, kept as JSON in SharedPreferences,
 * and sends them to the selected device by SMS. onCreateView reads the user name and styles the
 * labels. Only when stored "htmlData" is non-empty does it parse that data with getData into
 * parallel arrays indexed by device, build one tab per device and wire the form. A single set of
 * form fields serves every tab: changing tabs refills it from the arrays at the new index, and
 * status decides whether it can be edited. The send button builds a command text from the form and
 * any pending alarm-phone changes, texts it to the device's number if that number passes a format
 * check, writes the values back into the JSON, and parses the JSON again.
 */
package com.dradania.fragments;

import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dradania.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends Fragment{
/**
 * PREFS_FILEl holds "username"; PREFS_FILEtext with the user name appended is the per-user file
 * holding "htmlData".
 */
String PREFS_FILEd="com.example.dradania.getdata";
String PREFS_FILEl="com.example.dradania.loadfile";
String PREFS_FILEtext="com.example.dradania.text";
/**
 * serialnum, houseNames and the arrays below are filled by getData with one entry per element of
 * "qxbMsgs", and the tab position is used as the index into all of them.
 */
String[] serialnum,houseNames;
/**
 * The 12 labels and 12 inputs are looked up and styled in initWords; indexes 0–4 are limits and
 * interval, 5–9 alarm phones, 10–11 serial and phone.
 */
TextView title[]=new TextView[12];
EditText values[]=new EditText[12];
EditText tempup,tempdown,humiup,humidown,interval;
/**
 * Slot i pairs box wpe[i] with toggle button wpb[i] and with alarmphone[tab][i].
 */
EditText wpe[]=new EditText[5];
Button wpb[]=new Button[5];
Button send;

String warnText="";
/**
 * warnTemp holds each slot's fragment for one send, warnPhone the fragment recorded when a slot is
 * added, and changePhone the value to save, where "null" marks an empty slot.
 */
String[] warnTemp=new String[5];
String[] warnPhone=new String[5];
String[] changePhone=new String[5];
String[] temp=new String[2];
String[] humi=new String[2];
/**
 * alarmphone[device][slot] holds the five stored phones per device; the text "null" is what the
 * code treats as an empty slot.
 */
String[][]alarmphone;
String[] telNumber;
String user;
/**
 * Index of the currently highlighted tab, kept so onTabChanged can reset its background.
 */
int flag;
private TabHost tabHost;
float[] wdsx,wdxx,sdsx,sdxx;
int[] mintus;
/**
 * A status of 0 makes the device's form read-only and its send button not clickable.
 */
int[] status;
Typeface typeFace;
String inter;
/**
 * buttonSign[i] is true once slot i's button is pressed and is cleared by a send or a tab change;
 * sign[i] says whether that press was an add (true) or a remove (false).
 */
Boolean[] buttonSign=new Boolean[5];
Boolean[] sign=new Boolean[5];
Boolean[] initSign=new Boolean[5];
View rootView;
EditText telno,serial;


@Override
public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
	// Must come first: initWords and every later lookup search rootView.
	rootView=inflater.inflate(R.layout.activity_settings, container, false);

	send=(Button) rootView.findViewById(R.id.send);
	SharedPreferences file=getActivity().getSharedPreferences(PREFS_FILEl, 
			getActivity().MODE_PRIVATE);
	  user=file.getString("username", "");
	// Loaded before initWords, which applies it to every label, input and button.
	typeFace=Typeface.createFromAsset(getActivity().getAssets(), "fonts/wryh.ttf"); 
	initWords();
	SharedPreferences settings=getActivity().getSharedPreferences(PREFS_FILEtext+user, 
			getActivity().MODE_PRIVATE);
	 String totalData=settings.getString("htmlData", "");
	// With no stored data the styled form stays empty: no tabs are added and no click handlers are
	// set.
	if(!totalData.equals("")){
	try {
		// getData must run before addTabs, since tabs are built from houseNames.
		getData();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	addTabs();
	initTabs();
	}
	return rootView;
}

/**
 * Adds one tab per house name, using the name as both tag and label, and inflates
 * settings_item_view as each tab's content.
 */
private void addTabs(){


	tabHost=(TabHost) rootView.findViewById(android.R.id.tabhost);
	// setup() is required before addTab on a TabHost obtained through findViewById.
	tabHost.setup();
	for(int i=0,len=houseNames.length;i<len;i++){
		TabSpec ts=tabHost.newTabSpec(houseNames[i]);
		ts.setContent(new TabContentFactory() {
			
			@Override
			public View createTabContent(String tag) {
				return View.inflate(getActivity(), R.layout.settings_item_view, null);
               
			}
		});
		ts.setIndicator(houseNames[i]);
		tabHost.addTab(ts);
	}
	// Tab 0 starts selected and highlighted, and flag records it so the first tab change can reset
	// its color.
	tabHost.setCurrentTab(0);
	tabHost.getTabWidget().getChildAt(0)
	.setBackgroundColor(Color.parseColor("#86b2e9"));
	flag=0;
	
	//获取count值，即tab+lable的个数   
	int count = tabHost.getTabWidget().getChildCount();
	for(int i=0;i<count;i++){
	TextView tv = (TextView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);      
	
	tv.setTextSize( 12);
	//改变字体颜色   
	tv.setTextColor(Color.parseColor("#ffffff"));
	tv.setTypeface(typeFace);
	}
}

/**
 * Binds the send button to tab 0's number, fills the shared form from index 0, then registers the
 * tab-change and slot handlers.
 */
private void initTabs() {
	send(rootView,telNumber[tabHost.getCurrentTab()]);	
	serial=(EditText) rootView.findViewById(R.id.EditText02);
	telno=(EditText) rootView.findViewById(R.id.EditText01);
	tempup=(EditText) rootView.findViewById(R.id.wdsx1);
	tempdown=(EditText) rootView.findViewById(R.id.wdxx1);
	humiup=(EditText) rootView.findViewById(R.id.sdsx1);
	humidown=(EditText) rootView.findViewById(R.id.sdxx1);
	interval=(EditText) rootView.findViewById(R.id.jiange1);
	wpe[0]=(EditText) rootView.findViewById(R.id.wpe1);
	wpe[1]=(EditText) rootView.findViewById(R.id.wpe2);
	wpe[2]=(EditText) rootView.findViewById(R.id.wpe3);
	wpe[3]=(EditText) rootView.findViewById(R.id.wpe4);
	wpe[4]=(EditText) rootView.findViewById(R.id.wpe5);
	wpb[0]=(Button) rootView.findViewById(R.id.wpb1);
	wpb[1]=(Button) rootView.findViewById(R.id.wpb2);
	wpb[2]=(Button) rootView.findViewById(R.id.wpb3);
	wpb[3]=(Button) rootView.findViewById(R.id.wpb4);
	wpb[4]=(Button) rootView.findViewById(R.id.wpb5);
	
	// Serial and phone are never editable; with a non-zero status the limits, interval and empty
	// alarm slots are. Floats print with a decimal, so a stored "30" shows as "30.0".
	if(status[0]!=0){
		serial.setText(serialnum[0]);
		telno.setText(telNumber[0]);
		tempup.setText(wdsx[0]+"");
		tempdown.setText(wdxx[0]+"");
		humiup.setText(sdsx[0]+"");
		humidown.setText(sdxx[0]+"");
		interval.setText(mintus[0]+"");
		
		serial.setEnabled(false);
		telno.setEnabled(false);
		tempup.setEnabled(true);
		tempdown.setEnabled(true);
		humiup.setEnabled(true);
		humidown.setEnabled(true);
		interval.setEnabled(true);
		for(int i=0;i<5;i++){
			wpe[i].setText(alarmphone[0][i]+"");
			changePhone[i]=alarmphone[0][i];
			buttonSign[i]=false;
			wpb[i].setClickable(true);
		    // An empty slot shows "添加" with a blank, editable box; a filled slot shows "删除" with
		    // its number locked.
		    if(alarmphone[0][i].equals("null")){
		    	wpb[i].setText("添加");
		    	wpe[i].setEnabled(true);
		    	wpe[i].setText("");
		    }else{
		    	wpb[i].setText("删除");
		    	wpe[i].setEnabled(false);
		    	
		    }
		}
		
		send.setClickable(true);
		
	}else{
		serial.setText(serialnum[0]);
		telno.setText(telNumber[0]);
		tempup.setText(wdsx[0]+"");
		tempdown.setText(wdxx[0]+"");
		humiup.setText(sdsx[0]+"");
		humidown.setText(sdxx[0]+"");
		interval.setText(mintus[0]+"");
		
		serial.setEnabled(false);
		telno.setEnabled(false);
		tempup.setEnabled(false);
		tempdown.setEnabled(false);
		humiup.setEnabled(false);
		humidown.setEnabled(false);
		interval.setEnabled(false);
		for(int i=0;i<5;i++){
			wpe[i].setEnabled(false);
			wpb[i].setClickable(false);
			changePhone[i]=alarmphone[0][i];
			buttonSign[i]=false;
		    if(alarmphone[0][i].equals("null")){
		    	wpb[i].setText("添加");
		    	wpe[i].setEnabled(false);
		    	wpe[i].setText("");
		    }else{
		    	wpb[i].setText("删除");
		    	wpe[i].setEnabled(false);
		    	
		    }
		}
		tabHost.getTabWidget().getChildAt(0)
		.setBackgroundColor(Color.parseColor("#c81414"));
		send.setClickable(false);
	}
	
	
	// Each tab change refills the shared form from the new index and resets the pending slot
	// state.
	tabHost.setOnTabChangedListener(new OnTabChangeListener() {
		

		@Override
		public void onTabChanged(String tabId) {
			// The send handler captures telNo when it is set, so it is bound again here to send to
			// the new tab's number.
			send(rootView,telNumber[tabHost.getCurrentTab()]);	
			// Restores the previous tab's color before highlighting the new one.
			tabHost.getTabWidget().getChildAt(flag).setBackgroundColor(Color.parseColor("#6090cc"));
    		int id = tabHost.getCurrentTab();
    		tabHost.getTabWidget().
    		getChildAt(id).setBackgroundColor(Color.parseColor("#86b2e9"));
    		flag = id;
    		if(status[id]!=0){
    			
    			serial.setText(serialnum[id]);
    			telno.setText(telNumber[id]);
    			tempup.setText(wdsx[id]+"");
    			tempdown.setText(wdxx[id]+"");
    			humiup.setText(sdsx[id]+"");
    			humidown.setText(sdxx[id]+"");
    			interval.setText(mintus[id]+"");
    			
    			serial.setEnabled(false);
    			telno.setEnabled(false);
    			tempup.setEnabled(true);
    			tempdown.setEnabled(true);
    			humiup.setEnabled(true);
    			humidown.setEnabled(true);
    			interval.setEnabled(true);
    			for(int i=0;i<5;i++){
    				buttonSign[i]=false;
    				wpe[i].setText(alarmphone[id][i]+"");
    				changePhone[i]=alarmphone[id][i];
    				// Pending fragments from the previous tab are cleared so they are not included
    				// in this tab's send.
    				warnPhone[i]="";
    				warnTemp[i]="";
    				wpb[i].setClickable(true);
    			    if(alarmphone[id][i].equals("null")){
    			    	wpb[i].setText("添加");
    			    	wpe[i].setEnabled(true);
    			    	wpe[i].setText("");
    			    }else{
    			    	wpb[i].setText("删除");
    			    	wpe[i].setEnabled(false);
    			    	
    			    }
    			}
    			
    			send.setClickable(true);
    			
    		}else{
    			serial.setText(serialnum[id]);
    			telno.setText(telNumber[id]);
    			tempup.setText(wdsx[id]+"");
    			tempdown.setText(wdxx[id]+"");
    			humiup.setText(sdsx[id]+"");
    			humidown.setText(sdxx[id]+"");
    			interval.setText(mintus[id]+"");
    			
    			serial.setEnabled(false);
    			telno.setEnabled(false);
    			tempup.setEnabled(false);
    			tempdown.setEnabled(false);
    			humiup.setEnabled(false);
    			humidown.setEnabled(false);
    			interval.setEnabled(false);
    			for(int i=0;i<5;i++){
    				buttonSign[i]=false;
    				wpe[i].setEnabled(false);
    				changePhone[i]=alarmphone[id][i];
    				warnPhone[i]="";
    				warnTemp[i]="";
    				wpb[i].setClickable(false);
    			    if(alarmphone[id][i].equals("null")){
    			    	wpb[i].setText("添加");
    			    	wpe[i].setEnabled(false);
    			    	wpe[i].setText("");
    			    }else{
    			    	wpb[i].setText("删除");
    			    	wpe[i].setEnabled(false);
    			    	
    			    }
    			}
    			send.setClickable(false);
    			tabHost.getTabWidget().
        		getChildAt(id).setBackgroundColor(Color.parseColor("#c81414"));
    		}
    		warnText="";
    		Log.e(houseNames[tabHost.getCurrentTab()],telNumber[tabHost.getCurrentTab()]);
		}
	});
	
	// Toggles slot 0. "添加" locks the box and records ";hm,zj,"+number plus the number to save;
	// with an empty box nothing is queued and the slot stays "null". "删除" clears the box and marks
	// the slot "null". Example: typing X and pressing "添加" gives warnPhone[0]=";hm,zj,X",
	// changePhone[0]=X, sign[0]=true.
	wpb[0].setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			buttonSign[0]=true;
			if(wpb[0].getText().toString().equals("添加")){
				wpb[0].setText("删除");
				wpe[0].setEnabled(false);
				sign[0]=true;
				if(wpe[0].getText().toString().equals("")){
					warnPhone[0]="";
					changePhone[0]="null";
				}else{
				warnPhone[0]=";hm,zj,"+wpe[0].getText().toString();
				changePhone[0]=wpe[0].getText().toString();
				}
			}else if(wpb[0].getText().toString().equals("删除")){
				wpb[0].setText("添加");
				wpe[0].setEnabled(true);
				wpe[0].setText("");
				changePhone[0]="null";
				sign[0]=false;
				
			}
			
		}
	});
	// Same toggle as slot 0, for slot 1.
	wpb[1].setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			buttonSign[1]=true;
			if(wpb[1].getText().toString().equals("添加")){
				wpb[1].setText("删除");
				wpe[1].setEnabled(false);
				sign[1]=true;
				if(wpe[1].getText().toString().equals("")){
					warnPhone[1]="";
					changePhone[1]="null";
				}else{
				warnPhone[1]=";hm,zj,"+wpe[1].getText().toString();
				changePhone[1]=wpe[1].getText().toString();
				}
			}else if(wpb[1].getText().toString().equals("删除")){
				wpb[1].setText("添加");
				wpe[1].setEnabled(true);
				wpe[1].setText("");
				changePhone[1]="null";
				sign[1]=false;
				
			}
			
		}
	});
	// Same toggle as slot 0, for slot 2.
	wpb[2].setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			buttonSign[2]=true;
			if(wpb[2].getText().toString().equals("添加")){
				wpb[2].setText("删除");
				wpe[2].setEnabled(false);
				sign[2]=true;
				if(wpe[2].getText().toString().equals("")){
					warnPhone[2]="";
					changePhone[2]="null";
				}else{
				warnPhone[2]=";hm,zj,"+wpe[2].getText().toString();
				changePhone[2]=wpe[2].getText().toString();
				}
			}else if(wpb[2].getText().toString().equals("删除")){
				wpb[2].setText("添加");
				wpe[2].setEnabled(true);
				wpe[2].setText("");
				changePhone[2]="null";
				sign[2]=false;
				
			}
			
		}
	});
	// Same toggle as slot 0, for slot 3.
	wpb[3].setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			buttonSign[3]=true;
			if(wpb[3].getText().toString().equals("添加")){
				wpb[3].setText("删除");
				wpe[3].setEnabled(false);
				sign[3]=true;
				if(wpe[3].getText().toString().equals("")){
					warnPhone[3]="";
					changePhone[3]="null";
					}else{
					warnPhone[3]=";hm,zj,"+wpe[3].getText().toString();
					changePhone[3]=wpe[3].getText().toString();
					}
				
			}else if(wpb[3].getText().toString().equals("删除")){
				wpb[3].setText("添加");
				wpe[3].setEnabled(true);
				wpe[3].setText("");
				changePhone[3]="null";
				sign[3]=false;
				
			}
			
		}
	});
	// Same toggle as slot 0, for slot 4.
	wpb[4].setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			buttonSign[4]=true;
			if(wpb[4].getText().toString().equals("添加")){
				wpb[4].setText("删除");
				wpe[4].setEnabled(false);
				sign[4]=true;
				if(wpe[4].getText().toString().equals("")){
					warnPhone[4]="";
					changePhone[4]="null";
					}else{
				warnPhone[4]=";hm,zj,"+wpe[4].getText().toString();
				changePhone[4]=wpe[4].getText().toString();
					}
			}else if(wpb[4].getText().toString().equals("删除")){
				wpb[4].setText("添加");
				wpe[4].setEnabled(true);
				wpe[4].setText("");
				changePhone[4]="null";
				sign[4]=false;
				
			}
			
		}
	});

	// setOnClickListener makes a button clickable again, so a read-only first device turns its
	// alarm buttons off once more.
	for(int i=0;i<5;i++){
		wpb[i].setClickable(status[0]!=0);
	}
	Log.e(houseNames[tabHost.getCurrentTab()],telNumber[tabHost.getCurrentTab()]);
	
}

/**
 * Parses the stored JSON and rebuilds every per-device array to the length of "qxbMsgs", replacing
 * any earlier arrays. Each value is read as a string; status, limits and interval must be numeric
 * text or the parse throws NumberFormatException.
 */
private void getData() throws JSONException {
	SharedPreferences settings=getActivity().getSharedPreferences(PREFS_FILEtext+user, 
			getActivity().MODE_PRIVATE);
	 String totalData=settings.getString("htmlData", "");
	  
	 JSONObject allJson=new JSONObject(totalData);
		JSONArray qxbMsg=allJson.getJSONArray("qxbMsgs");
		
		String[] telphone=new String[qxbMsg.length()];
		houseNames=new String[telphone.length];
		wdsx=new float[telphone.length];
		wdxx=new float[telphone.length];
		sdsx=new float[telphone.length];
		sdxx=new float[telphone.length];
		mintus=new int[telphone.length];
		status=new int[telphone.length];
		serialnum=new String[telphone.length];
		// telNumber refers to the same array as telphone, so the writes into telNumber below fill
		// it.
		telNumber=telphone;
		// Every device gets exactly five alarm slots, read from alarmPhone1 to alarmPhone5.
		alarmphone=new String[qxbMsg.length()][5];
		for(int i=0,len=qxbMsg.length();i<len;i++){
			serialnum[i]=qxbMsg.getJSONObject(i).getString("serial");
			houseNames[i]=qxbMsg.getJSONObject(i).getString("houseName");	
			status[i]=Integer.parseInt(qxbMsg.getJSONObject(i).getString("status"));
			wdsx[i]=Float.parseFloat(qxbMsg.getJSONObject(i).getString("tempUpperLimit"));
			wdxx[i]=Float.parseFloat(qxbMsg.getJSONObject(i).getString("tempLowerLimit"));
			sdsx[i]=Float.parseFloat(qxbMsg.getJSONObject(i).getString("humiUpperLimit"));
			sdxx[i]=Float.parseFloat(qxbMsg.getJSONObject(i).getString("humiLowerLimit"));
			mintus[i]=Integer.parseInt(qxbMsg.getJSONObject(i).getString("alarmSmsintervalMinitus"));
			alarmphone[i][0]=qxbMsg.getJSONObject(i).getString("alarmPhone1");
			alarmphone[i][1]=qxbMsg.getJSONObject(i).getString("alarmPhone2");
			alarmphone[i][2]=qxbMsg.getJSONObject(i).getString("alarmPhone3");
			alarmphone[i][3]=qxbMsg.getJSONObject(i).getString("alarmPhone4");
			alarmphone[i][4]=qxbMsg.getJSONObject(i).getString("alarmPhone5");
			telNumber[i]=qxbMsg.getJSONObject(i).getString("phone");
		}
}

/**
 * The parameters shadow the fields of the same names. Writes the tab's limits, interval and five
 * phones as strings into entry id, then stores the whole JSON again; commit returns after the
 * write, so getData right after it reads the new data.
 */
private void saveTextState(String[] temp,String[] humi,String[] alarmphone,String inter,int id) throws JSONException{
	  SharedPreferences settings=getActivity().getSharedPreferences(PREFS_FILEtext+user, 
				getActivity().MODE_PRIVATE);
	  Editor editor=settings.edit();
	  String totalData=settings.getString("htmlData", "");
		
		JSONObject allJson=new JSONObject(totalData);
		JSONArray qxbMsg=allJson.getJSONArray("qxbMsgs");
		JSONObject changeItem=qxbMsg.getJSONObject(id);
	
		changeItem.put("tempUpperLimit", temp[0]);
		changeItem.put("tempLowerLimit", temp[1]);
		changeItem.put("humiUpperLimit", humi[0]);
		changeItem.put("humiLowerLimit", humi[1]);
		changeItem.put("alarmSmsintervalMinitus", inter);
		changeItem.put("alarmPhone1", alarmphone[0]);
		changeItem.put("alarmPhone2", alarmphone[1]);
		changeItem.put("alarmPhone3", alarmphone[2]);
		changeItem.put("alarmPhone4", alarmphone[3]);
		changeItem.put("alarmPhone5", alarmphone[4]);		
		// put at an existing index replaces that entry rather than appending.
		qxbMsg.put(id, changeItem);
		allJson.put("qxbMsgs", qxbMsg);
		editor.putString("htmlData", allJson.toString());
		editor.commit();
}

/**
 * Each call replaces the send button's listener, and the listener keeps the telNo of that call.
 */
private void send(View view,final String telNo) {
	
	
	send=(Button) view.findViewById(R.id.send);
	interval=(EditText) view.findViewById(R.id.jiange1);
	send.setOnClickListener(new OnClickListener() {
		
		

		@Override
		public void onClick(final View v) {
		    warnText="";
			temp[0]=tempup.getText().toString();
			temp[1]=tempdown.getText().toString();
			humi[0]=humiup.getText().toString();
			humi[1]=humidown.getText().toString();
    		// For each touched slot, the old stored number is removed and then any new one added.
    		// Example: stored A, removed, then B added gives ";hm,sc,A;hm,zj,B"; removed only
    		// gives ";hm,sc,A"; an untouched slot adds nothing.
    		for(int i=0;i<5;i++){
    			if(buttonSign[i]){
    				if(sign[i]){
    					if(!alarmphone[tabHost.getCurrentTab()][i].equals("null")){
    						warnTemp[i]=";hm,sc,"+alarmphone[tabHost.getCurrentTab()][i]+warnPhone[i];
    					}else{
    						warnTemp[i]=warnPhone[i];
    					}
    				}else{
    					if(!alarmphone[tabHost.getCurrentTab()][i].equals("null")){
    						warnTemp[i]=";hm,sc,"+alarmphone[tabHost.getCurrentTab()][i];
    					}else{
    						warnTemp[i]="";
    					}
    				}
    				// Cleared so a second send does not repeat the slot's command.
    				buttonSign[i]=false;
    			}else{
    				warnTemp[i]="";
    			}
    			warnText+=warnTemp[i];
    			
    		}
    		
			inter=interval.getText().toString();
			String text;
			// Example: limits 30, 10, 80, 20 and interval 5 with no slot changes give
			// "qxb;111111;wdfw,30,10;sdfw,80,20;jg,5"; an empty interval drops ";jg,5".
			if(inter.equals("")){
				text="qxb;111111;wdfw,"+temp[0]+","+temp[1]+";sdfw,"+humi[0]+","+humi[1]+warnText;
			}else{
				text="qxb;111111;wdfw,"+temp[0]+","+temp[1]+";sdfw,"+humi[0]+","+humi[1]+";jg,"+inter+warnText;
			}
			// An invalid number shows a toast and sends nothing, but the values below are still
			// saved.
			if(!PhoneNumberUtils.isGlobalPhoneNumber(telNo))
			{
				Toast.makeText(getActivity(), "电话号码不符合格式！",Toast.LENGTH_LONG).show();
		    	
			}
			else{
				// Disabled while sending; sendSMS enables the clicked view again.
				send.setEnabled(false);
				sendSMS(telNo, text,v);
			}
		     try {
				// Every field is written back as a string, and getData parses them with
				// Float.parseFloat and Integer.parseInt. So nothing is saved when a limit or the
				// interval is no number: the same parses throw here first, and the stored values
				// stay. An empty interval keeps the stored one, as the text leaves it out.
				for(String limit:new String[]{temp[0],temp[1],humi[0],humi[1]}) Float.parseFloat(limit);
				Integer.parseInt(inter.equals("")?"0":inter);
				saveTextState(temp,humi,changePhone,inter.equals("")?mintus[tabHost.getCurrentTab()]+"":inter,tabHost.getCurrentTab());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		     // Parses again so alarmphone and the other arrays match the saved JSON for the next
		     // send or tab change; the form itself is not refilled.
		     try {
				getData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	});
}

/**
 * A text longer than 70 characters is split with divideMessage and each part is sent with the same
 * PendingIntent. The success toast appears once the send calls return.
 */
private void sendSMS(String number,String content,View view)
{        
	PendingIntent pi = PendingIntent.getActivity(getActivity(), 0,new Intent(getActivity(),this.getClass()), 0);
	SmsManager smsManager = SmsManager.getDefault();//得到短信管理器对象
	if(content.length()>70){
		ArrayList<String> contents = smsManager.divideMessage(content);  
	for(String sms:contents){   
	smsManager.sendTextMessage(number, null, sms, pi, null);   
	}
	}else{
	smsManager.sendTextMessage(number, null, content, pi, null);   
	}
	Toast.makeText(getActivity(), "发送成功",Toast.LENGTH_LONG).show();
	view.setEnabled(true);
}

/**
 * Looks up the 12 labels, the 12 inputs, the five slot buttons and send, and applies size, color
 * and typeFace, so typeFace must already be loaded.
 */
private void initWords() {
	title[0]=(TextView) this.rootView.findViewById(R.id.wdsx);
	title[1]=(TextView) this.rootView.findViewById(R.id.wdxx);
	title[2]=(TextView) this.rootView.findViewById(R.id.sdsx);
	title[3]=(TextView) this.rootView.findViewById(R.id.sdxx);
	title[4]=(TextView) this.rootView.findViewById(R.id.jiange);
	title[5]=(TextView) this.rootView.findViewById(R.id.wp1);
	title[6]=(TextView) this.rootView.findViewById(R.id.wp2);
	title[7]=(TextView) this.rootView.findViewById(R.id.wp3);
	title[8]=(TextView) this.rootView.findViewById(R.id.wp4);
	title[9]=(TextView) this.rootView.findViewById(R.id.wp5);
	
	title[10]=(TextView) this.rootView.findViewById(R.id.rece_time);
	title[11]=(TextView) this.rootView.findViewById(R.id.TextView01);
	
	
	values[0]=(EditText) this.rootView.findViewById(R.id.wdsx1);
	values[1]=(EditText) this.rootView.findViewById(R.id.wdxx1);
	values[2]=(EditText) this.rootView.findViewById(R.id.sdsx1);
	values[3]=(EditText) this.rootView.findViewById(R.id.sdxx1);
	values[4]=(EditText) this.rootView.findViewById(R.id.jiange1);
	values[5]=(EditText) this.rootView.findViewById(R.id.wpe1);
	values[6]=(EditText) this.rootView.findViewById(R.id.wpe2);
	values[7]=(EditText) this.rootView.findViewById(R.id.wpe3);
	values[8]=(EditText) this.rootView.findViewById(R.id.wpe4);
	values[9]=(EditText) this.rootView.findViewById(R.id.wpe5);

	values[10]=(EditText) this.rootView.findViewById(R.id.EditText02);
	values[11]=(EditText) this.rootView.findViewById(R.id.EditText01);

	wpb[0]=(Button) this.rootView.findViewById(R.id.wpb1);
	wpb[1]=(Button) this.rootView.findViewById(R.id.wpb2);
	wpb[2]=(Button) this.rootView.findViewById(R.id.wpb3);
	wpb[3]=(Button) this.rootView.findViewById(R.id.wpb4);
	wpb[4]=(Button) this.rootView.findViewById(R.id.wpb5);

	// title and values are index-paired, so both arrays must hold all 12 views or this loop fails.
	for(int i=0;i<12;i++){
		title[i].setTextSize(12);
		values[i].setTextSize(12);
		title[i].setTextColor(Color.parseColor("#6090cc"));
		values[i].setTextColor(Color.parseColor("#3a6dad"));
		title[i].setTypeface(typeFace);
		values[i].setTypeface(typeFace);
	}
	for(int i=0;i<5;i++){
		wpb[i].setTextSize(14);
		
		wpb[i].setTypeface(typeFace);
		wpb[i].setTextColor(Color.parseColor("#ffffff"));
	}
	send=(Button) this.rootView.findViewById(R.id.send);
	send.setTextSize(14);
	
	send.setTypeface(typeFace);
	send.setTextColor(Color.parseColor("#ffffff"));
	
	
}
}
