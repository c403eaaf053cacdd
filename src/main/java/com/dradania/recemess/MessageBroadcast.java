/*
 * Listens for incoming SMS and acts only on messages that contain the alert marker in flag. A
 * matching message is recorded as a JSON record in the current user's message file and announced
 * with an animated toast and a sound. onReceive rebuilds the full text from the PDUs, getJsonText
 * builds the record using the date and time strings from getTime, and playMusic plays the alert.
 */
package com.dradania.recemess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dradania.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBroadcast extends BroadcastReceiver {
	
	private AnimationDrawable rocketAnimation;
	String user;
	String flag = "气象宝警报";
	String FILE_NAME="com.example.dradania.message";
	/**
	 * One object is reused, and each call overwrites the same four keys.
	 */
	JSONObject jsobject = new JSONObject();
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			
			// Each PDU is one part of a possibly multipart SMS. Bodies are joined in order so the
			// marker is found across parts, and the sender address is appended once per part.
			Object[] myobject = (Object[]) bundle.get("pdus");
			SmsMessage[] message = new SmsMessage[myobject.length];
			for (int i = 0; i < myobject.length; i++) {
				message[i] = SmsMessage.createFromPdu((byte[]) myobject[i]);
				
			}
			StringBuilder sb = new StringBuilder();
			StringBuilder body = new StringBuilder();
			for (SmsMessage tempSmsMessage : message) {
				
				sb.append(tempSmsMessage.getDisplayOriginatingAddress());
				body.append(tempSmsMessage.getDisplayMessageBody());
			}
			if(body.toString().indexOf(flag) != -1){			
				String PREFS_FILE="com.example.dradania.loadfile";		//从PREFS_FILEl中文件读取user（关联用户）
		        SharedPreferences settings1 = context.getSharedPreferences(PREFS_FILE,Context.MODE_PRIVATE);
		        user = settings1.getString("username", "");
		
		        String text = getJsonText(sb, body);
				SharedPreferences settings = context.getSharedPreferences(FILE_NAME+user,Context.MODE_PRIVATE);//保存至FILE_NAME+user文件中
				SharedPreferences.Editor editor = settings.edit();
				// Records are keyed "1", "2", ... by count, e.g. three stored records give the new
				// key "4".
				int num = settings.getAll().size() + 1;
				editor.putString(num+"", text);
				editor.commit();
				
				ImageView mView = new ImageView(context);  
				TextView mTextView = new TextView(context);
				LinearLayout lay = new LinearLayout(context);
				mTextView.setText(body.toString());
				Toast toast = Toast.makeText(context, mTextView.getText(), Toast.LENGTH_LONG);
				// The toast's default view is reused inside the custom horizontal layout next to
				// the animation.
				View textView = toast.getView();
				
				lay.setOrientation(LinearLayout.HORIZONTAL);  				
				mView.setBackgroundResource(R.drawable.rocket);				//在动画view里设置了背景图片，所以不再需要设置Toast.setImageView(mImageView)来设定图片了。
				rocketAnimation=(AnimationDrawable)mView.getBackground();  
				rocketAnimation.start();
				lay.addView(mView);			//将背景加入到layout中
				lay.addView(textView);		//已有的Toast内容加入到layout中
				toast.setView(lay);
				toast.show();	//自定义的含动画的Toast。
				playMusic(context);
			}
		}
	}

	private String getJsonText(StringBuilder sb, StringBuilder body) {
		String mytimes[] = getTime();
		try {
			jsobject.put("date", mytimes[0]);
			jsobject.put("time", mytimes[1]);
			jsobject.put("receiver", sb.toString());
			jsobject.put("content", body.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsobject.toString();
	}

	private String[] getTime() {
		String[] times = new String[2];
		Time t=new Time();
		t.setToNow();
		final int year = t.year;   //年
		final int month = t.month;  //月，从0开始计算，显示时加1
		final int date = t.monthDay; //日
		final int hour = t.hour; // 24-hour
		final int minute = t.minute;
		// month starts at 0, hence +1; fields are not zero-padded, so 9:05 becomes "9:5".
		times[0] = year + "/" + (month + 1) + "/" + date;
		times[1] = hour + ":" + minute;
		return times;
	}
	
	private void playMusic(Context context){
		// The player is released only when playback completes.
		MediaPlayer mMedia = MediaPlayer.create(context,R.raw.warn_music);
		//播放完释放
		mMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		if (!mMedia.isPlaying()){
			mMedia.start();
		}
	}
}
