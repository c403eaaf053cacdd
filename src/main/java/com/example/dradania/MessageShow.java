/*
 * Displays a message whose title and body arrive as the "head" and "body" string extras of the
 * launching intent; the button closes the screen.
 */
package com.example.dradania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MessageShow extends Activity {
	
	String FILE_NAME = "com.example.dradania.message";
	String PREFS_FILEd = "com.example.dradania.getdata";
	
	TextView rece_head;
	TextView rece_body;
	Button   back;
	
	String head;
	String body;
	String user; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_show);
		
		rece_head = (TextView) findViewById(R.id.rece_head);
		rece_body = (TextView) findViewById(R.id.rece_body);
		back = (Button) findViewById(R.id.rece_back);
		
		Intent intent = getIntent();
		body = intent.getStringExtra("body");//取消息体
		head = intent.getStringExtra("head");//取标题
		
		// An absent extra yields null, which TextView shows as empty text.
		rece_head.setText(head);
		rece_body.setText(body);
		
		//按钮点击返回前一个画面
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() returns to whichever activity started this one, without passing any
				// result back.
				MessageShow.this.finish();
			}
		});
		
	}

}
