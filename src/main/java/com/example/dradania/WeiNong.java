/*
 * Menu screen with four image buttons; touching any of them starts its target activity and
 * finishes this one. The back key opens FirstPage and finishes this one as well. The touch
 * listeners act on any touch action, not only a release.
 */
package com.example.dradania;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class WeiNong extends ActionBarActivity {
	private ImageView xqh; //小气候站
	private ImageView nq; //农情
	private ImageView qxb; //气象播
	private ImageView jiage; //价格行情
		
	/* 完成按下弹起动作的监听 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Only the key-down of back is handled; returning false for every key leaves other
		// handling to the system.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			Intent intent = new Intent();
			intent.setClass(WeiNong.this,FirstPage.class);
			startActivity(intent);
			WeiNong.this.finish();
		}
		return false;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weinong);
		
		action_listener();
	}
	
	/**
	 * Looks up the four image views from the weinong layout and gives each one its listener.
	 */
	private void action_listener() {
		xqh = (ImageView) findViewById(R.id.hy_weinong_view1);
		nq = (ImageView) findViewById(R.id.hy_weinong_view2);
		qxb = (ImageView) findViewById(R.id.hy_weinong_view3);
		jiage = (ImageView) findViewById(R.id.hy_weinong_view4);

		xqh.setOnTouchListener(new View.OnTouchListener() { //若"小气候站"按钮被按下，进入小气候站界面
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each listener returns false, so the touch is not consumed, after starting the
				// activity and finishing this one.
				Intent intent1 = new Intent();
				intent1.setClass(WeiNong.this, XiaoQiHou.class);
				startActivity(intent1);
				WeiNong.this.finish();
				return false;
			}
		});
		
		nq.setOnTouchListener(new View.OnTouchListener() { //若"农情"按钮被按下，进入农情界面
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent2 = new Intent();
				intent2.setClass(WeiNong.this, NongQing.class);
				startActivity(intent2);
				WeiNong.this.finish();
				return false;
			}
		});
		
		qxb.setOnTouchListener(new View.OnTouchListener() { //若"气象播"按钮被按下，进入气象播界面
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent3 = new Intent();
				intent3.setClass(WeiNong.this, MainActivity.class);
				startActivity(intent3);
				WeiNong.this.finish();
				return false;
			}
		});
		
		jiage.setOnTouchListener(new View.OnTouchListener() { //若"价格行情"按钮被按下，进入价格行情界面
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent4 = new Intent();
				intent4.setClass(WeiNong.this, JiaGe.class);
				startActivity(intent4);
				WeiNong.this.finish();
				return false;
			}
		});
	}

}
