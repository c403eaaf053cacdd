/*
 * Lists the logged-in user's stored messages and lets the user open or delete one. onCreateView
 * reads the user name. getMessage then reads a contacts array from the per-user stored JSON and
 * every entry of the per-user message file, whose numeric string keys map to JSON messages,
 * turning each into a warnningItem with a header and a body. The adapter builds every row once
 * from mlistInfo. A tap opens MessageShow with that header and body. A long press records the row
 * in infoId, and choosing delete rewrites the message file and recreates the activity so the list
 * is rebuilt.
 */
package com.dradania.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dradania.MessageShow;
import com.example.dradania.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Warnning extends Fragment{

	ListView listView;
	/**
	 * List position of the row whose context menu was last opened; it is set in
	 * onCreateContextMenu and read in onContextItemSelected.
	 */
	int infoId;
	String user;
	Typeface typeFace;
	
	String FILE_NAME = "com.example.dradania.message";
	String PREFS_FILEd = "com.example.dradania.getdata";
	/**
	 * Scratch fields that getMessage overwrites for each message in turn.
	 */
	JSONObject json;
	String date;
	String time;
	String receiver;
	String content;
	String head;
	String body;
	/**
	 * Container of the row most recently built by makeItemView; the adapter constructor colours it
	 * right after each build.
	 */
	LinearLayout mycont;
	/**
	 * Stays 0 if getMessage throws before counting keys, which also triggers the placeholder
	 * below.
	 */
	int len;//消息数目
	
	//消息列表
	private List<warnningItem> mlistInfo = new ArrayList<warnningItem>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View rootView = inflater.inflate(R.layout.activity_warnning, container, false);
        String PREFS_FILE = "com.example.dradania.loadfile";
        //获取用户名
		SharedPreferences setting = getActivity().getSharedPreferences(PREFS_FILE, getActivity().MODE_PRIVATE);
		user = setting.getString("username", "");
		
		typeFace=Typeface.createFromAsset(getActivity().getAssets(),"fonts/wryh.ttf");
		
		listView = (ListView) rootView.findViewById(R.id.listView1);
		
		  //读取已保存的短信
        try {
			// A JSONException is only logged, and any items added before the failure stay in
			// mlistInfo.
			getMessage();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        //当没有短信时显示提示信息
        if(len == 0){
        	// Reached only when no message keys were counted, which includes the case where the
        	// stored response could not be parsed.
        	LinearLayout container1 = (LinearLayout) rootView.findViewById(R.id.back);
        	TextView tv = new TextView(getActivity());
        	tv.setText("目前没有短信");
        	tv.setTypeface(typeFace);
        	tv.setTextSize(20);
        	tv.setTextColor(Color.parseColor("#ffffff"));
        	tv.setBackgroundColor(Color.parseColor("#ff9600"));
        	container1.addView(tv);
        }
        
        //设置列表项View
		listView.setAdapter(new ListViewAdapter( mlistInfo ));
		
		//点击单项的响应
		clickItem();
		
        return rootView;
	}
	//单击每一个消息框的响应
	private void clickItem(){
		//为列表项注册菜单
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){

			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				// The position is kept in a field because the chosen MenuItem does not carry it
				// into onContextItemSelected.
				infoId =  info.position;
				
				menu.setHeaderTitle("是否删除该短信？");
				// Item ids 0 and 1 are the two cases handled in onContextItemSelected.
				menu.add(0, 0, 0, "确定");
				menu.add(0, 1, 0, "取消");
			}
		});
		
		//为列表项注册监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//获取点击的信息
        		warnningItem getInfo = mlistInfo.get(position);
        		// position indexes mlistInfo directly, because the adapter built its rows from
        		// that list in the same order.
        		String head = getInfo.getTitle();
        		String body = getInfo.getDetails();
        		Intent intent = new Intent();
        		intent.putExtra("head", head);
        		intent.putExtra("body", body);
        		intent.setClass(getActivity(),MessageShow.class);
        		startActivity(intent);
			}
		});
	}
	//单击确定时删除信息
	public boolean onContextItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
		
		case 0:
			//删除该条信息
			deleteMessage(infoId);
			break;
		case 1:
			break;
		}
		
		return super.onContextItemSelected(item);
	}
	//加载界面时，获取推送信息的内容
	private void getMessage() throws JSONException{
		//获取返回的所有联系人的信息
		SharedPreferences settingd = getActivity().getSharedPreferences(PREFS_FILEd+user, getActivity().MODE_PRIVATE);
		String alldata = settingd.getString("htmlData", "");
		JSONObject html = new JSONObject(alldata);
		JSONArray qxbMsg = html.getJSONArray("qxbMsgs");
		
		//获取推送短信的短信内容
		SharedPreferences settings = getActivity().getSharedPreferences(FILE_NAME+user, getActivity().MODE_PRIVATE);
	    //读xml中获得所有消息历史记录数目
	    Map<String, ?> info = settings.getAll();
	    // Keys are compared as integers, so "10" sorts after "9". A key that is not a decimal
	    // integer makes parseInt throw NumberFormatException, which the JSONException catch in
	    // onCreateView does not handle.
	    Object[] keys = info.keySet().toArray();
        //排序
	    Arrays.sort(keys, (a, b) -> Integer.parseInt(a.toString()) - Integer.parseInt(b.toString()));
	    //读每条信息
	    //SharedPreferences的键是keySet，值是消息内容
	    len = keys.length;
	    String[] values = new String[len];
	    // The loop walks keys from the highest down. With keys "1", "2", "3", item 0 is message
	    // "3" and item 2 is message "1", so list position p shows key n-p when the keys run 1 to
	    // n.
	    for(int i=0; i<len; i++ ){
   		   values[len-i-1] = keys[len-i-1].toString();
   		   //获取短信信息
   		   json = new JSONObject(settings.getString(values[len-i-1], ""));
   		   date = json.getString("date");
   		   time = json.getString("time");
   		   // The last contact whose phone equals the message's receiver supplies the name.
   		   // When nothing matches, the header names the receiver's phone.
   		   receiver = json.getString("receiver");
   		   for( int j = 0; j < qxbMsg.length(); j++ ){
   			    if( qxbMsg.getJSONObject(j).getString("phone").equals(json.getString("receiver")) ){
   			    	  receiver = qxbMsg.getJSONObject(j).getString("houseName");
   			    }
   		   }
   		   content = json.getString("content");
   		   
		   //日期+时间，接收
           head = date+" "+time+" "+"收到来自"+receiver+":";
           //内容
           body = content;
           warnningItem item = new warnningItem();
           //界面显示
       	   item.setId(i);
           item.setTitle(head);
           item.setDetails(body);
           mlistInfo.add(item);
	    }
	}
	//删除第id条信息
	private void deleteMessage(int id){
		SharedPreferences settings = getActivity().getSharedPreferences(FILE_NAME+user, getActivity().MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    // Relies on the keys running "1" to "len", so list position i maps to key len-i, matching
	    // the order getMessage builds.
	    int len = settings.getAll().size();
	    //保存除第id条之外的短信内容
	    String[] values = new String[len-1];
	    // Example with len 3 and id 1: values[0] takes key "3", key "2" is skipped, and values[1]
	    // takes key "1". After clearing, the loop below writes key "2" as old "3" and key "1" as
	    // old "1".
	    for(int i=0; i<len; i++ ){
		   if(i<id)
			   values[i] = settings.getString(""+(len-i), "");
		   else if(id != i){
			   if(i>id)
				   values[i-1] = settings.getString(""+(len-i), "");
		   }
		   
	    }
	    // Clearing first removes the old highest key, which would otherwise remain because only
	    // len-1 keys are rewritten.
	    editor.clear().commit();
	    //修改剩下的短信ID
	    for(int j=0; j<len-1; j++ ){
		   // The remaining messages are renumbered from "1" with no gaps, the newest (values[0])
		   // keeping the highest key.
		   editor.putString(""+(len-1-j), values[j]);
	    }
	    // The commit is synchronous, so the recreated fragment reads the renumbered file.
	    editor.commit();
	    //刷新界面
	    getActivity().recreate();
	}
	
	//填充ListView
	private class ListViewAdapter extends BaseAdapter
	{
		/**
		 * One prebuilt view per message, in mlistInfo order, made once in the constructor; later
		 * changes to the list do not reach these rows.
		 */
		View[] itemViews;
		//初始化构造器
		public ListViewAdapter(List<warnningItem> mlistInfo) {
			itemViews = new View[mlistInfo.size()];
			// makeItemView points mycont at the new row's container, so the colouring must follow
			// that call; even positions get the darker shade and odd ones the lighter.
			for (int i = 0;i<mlistInfo.size();++i) {
				//获取短信的内容信息
				warnningItem getInfo = mlistInfo.get(i);
				//向ListView里填充要显示的内容
				itemViews[i] = makeItemView(getInfo.getTitle(), getInfo.getDetails(), getInfo.getAvatar());
				//设置每一条短信背景的交错颜色
				if(i%2 == 0)
					mycont.setBackgroundColor(Color.parseColor("#f88d86"));
				else
					mycont.setBackgroundColor(Color.parseColor("#f0a8a3"));
			}
		}
		//列表的长度
		@Override
		public int getCount() {
			return itemViews.length;
		}
		
		@Override
		public View getItem(int position) {
			return itemViews[position];
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		//对ListView中每一项的定义和初始化
		private View makeItemView(String strTitle, String strText, int resId)           
		{
		    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    //使用View的对象itemView与ItemView相关联
		    View itemView = inflater.inflate(R.layout.listview_item,null);
		    mycont = (LinearLayout) itemView.findViewById(R.id.mycont);
		    //通过findViewById()方法实例R.id.title，设置标题样式
		    TextView title = (TextView)itemView.findViewById(R.id.title);
		    title.setText(strTitle);
		    title.setTextColor(Color.parseColor("#ffffff"));
		    title.setTextSize(12);
		    title.setTypeface(typeFace);
		    //设置内容样式
		    TextView text = (TextView)itemView.findViewById(R.id.info);
		    text.setText(strText);
		    text.setTextColor(Color.parseColor("#ffffff"));
		    text.setTextSize(12);
		    text.setTypeface(typeFace);	
		    return itemView;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row is prebuilt, so a recycled convertView, which shows another position, is
			// not used.
			return itemViews[position];
		}
	}
}
