/*
 * Splash screen that plays one of three randomly chosen frame animations alongside two fixed ones
 * and starts the weather data service. After the chosen animation's total frame time, it opens
 * FirstPage and closes itself. The delayed switch is posted on the field handler, which onDestroy
 * clears.
 */
package com.example.dradania;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import com.dradania.getdata.weatherDataService;

import java.util.Random;

public class Animation extends ActionBarActivity {
    
	ImageView startView;
	ImageView view1,view2;
    private AnimationDrawable startAnimation;
	private AnimationDrawable start1;
	private AnimationDrawable start2;
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_animation);
		startView = (ImageView) findViewById(R.id.startView);
		view1 = (ImageView) findViewById(R.id.hy_image1);
		view2 = (ImageView) findViewById(R.id.hy_image2);
		
		// nextInt(3) returns 0, 1 or 2, so exactly one case always sets the background.
		int view_id = new Random().nextInt(3);
		switch(view_id){
		case 0:
			startView.setBackgroundResource(R.drawable.start_animation0);break;
		case 1:
			startView.setBackgroundResource(R.drawable.start_animation1);break;
		case 2:
			startView.setBackgroundResource(R.drawable.start_animation2);break;
		}
		
		view1.setBackgroundResource(R.drawable.tubiao1);
		view2.setBackgroundResource(R.drawable.biaoti1);
		
		// The casts assume each background resource is a frame animation; getBackground returns
		// the drawable set just above.
		startAnimation = (AnimationDrawable)startView.getBackground();
		start1 = (AnimationDrawable)view1.getBackground();
		start2 = (AnimationDrawable)view2.getBackground();
		startAnimation.start();
		start1.start();
		start2.start();
		
		//@摘要：启动天气数据服务
		Intent weatherServiceIntent = new Intent();  
		weatherServiceIntent.setClass(this, weatherDataService.class);
		startService(weatherServiceIntent);
	    
		int duration = 0;

		// Sums the frame durations of the selected animation only. For example, 12 frames of 100
		// ms give a 1200 ms delay, so the switch lands as its first pass ends.
		for (int i = 0; i < startAnimation.getNumberOfFrames(); i++) {
		     duration += startAnimation.getDuration(i);
		} 
		handler.postDelayed(new Runnable() {

		   @Override

		   public void run() {
		             // 关闭 splash 页面，打开主页面  
		       Intent intent = new Intent();
		       intent.setClass(Animation.this,FirstPage.class);
		       startActivity(intent);		       
		       Animation.this.finish(); 
		   
		   }

		  }, duration);	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//离开启动页后不再打开主页面
		handler.removeCallbacksAndMessages(null);
	}
	
}
