/*
 * Main tabbed screen: a TabHost with four icon-only tabs swaps a fragment into myContainer, and
 * changeIcon highlights the matching tab icon. It opens on MainView rather than on the first tab's
 * fragment. Back uses a two-press scheme built on the back flag. The first press restores MainView
 * and clears all highlights, and a Timer clears the flag after 2000 ms. A second press inside that
 * window opens MainActivity and finishes.
 */
package com.example.dradania;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dradania.fragments.Data;
import com.dradania.fragments.MainView;
import com.dradania.fragments.Personal;
import com.dradania.fragments.Settings;
import com.dradania.fragments.Warnning;

import java.util.Timer;
import java.util.TimerTask;

public class Content extends ActionBarActivity {
    private TabHost tabHost;
    /**
     * Written by the Timer thread and read on the UI thread, hence volatile.
     */
    volatile Boolean back = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_content);
		
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		// setup() must run before addTab when the TabHost comes from a layout rather than from a
		// TabActivity.
		tabHost.setup();
		//实现Tab的跳转
		initTab();
		
		//首次创建时加载消息界面
		if (savedInstanceState == null) {
            // Skipped on recreation because the fragment manager restores the existing fragment;
            // adding again would stack a second MainView.
            getFragmentManager().beginTransaction()
                    .add(R.id.myContainer, new MainView()).commit();
        }

	}
	
	//返回键响应，点两次才会返回顶层Activity
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        // getRepeatCount()==0 ignores auto-repeat events from a held Back key; those, like every
        // other key, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
        	if(back){
        		Intent intent = new Intent();
        		intent.setClass(this, MainActivity.class);
        		startActivity(intent);
        		finish();
        	}else{
        		Toast.makeText(Content.this, "再次点击返回消息界面！", 2000).show();
        		getFragmentManager().beginTransaction().replace(R.id.myContainer, new MainView()).commit();
        		// 5 matches no tab case, so changeIcon's default branch shows every icon
        		// unhighlighted.
        		changeIcon(5);

        		back = true;
        		// Each first press makes a fresh Timer, and the task cancels its own Timer after
        		// clearing the flag so the timer thread ends.
        		Timer tExit = new Timer();
        		TimerTask task = new TimerTask(){
        			@Override
        			public void run() {
        				back = false;// 取消退出
        				tExit.cancel();
        			}
        		};
        		tExit.schedule(task, 2000); // 如果2秒钟内没有点击返回键，则启动定时器取消掉刚才执行的任务
        	}
        	
        }else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
	
	//初始化Tab,标题，图标和跳转动作
	private void initTab()
	{ 
		tabHost.addTab(tabHost.newTabSpec("实时数据").
				setIndicator(null,getResources().
						getDrawable(R.drawable.nav_sj1)).
						setContent(R.id.tab1));
		
		// onTabChanged fires only when the tab actually changes, so this listener is what reloads
		// Data when the user touches tab 0 while it is already current. onTouch runs for every
		// event of a gesture, so one tap can replace the fragment more than once. Returning false
		// lets the tab still handle the click.
		tabHost.getTabWidget().getChildTabViewAt(0).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changeIcon(0);
				getFragmentManager().beginTransaction().replace(R.id.myContainer, new Data()).commit();
				
				return false;
			}
		});
		
		tabHost.addTab(tabHost.newTabSpec("参数设置").
				setIndicator(null,getResources().
						getDrawable(R.drawable.nav_cs1)).
						setContent(R.id.tab2));
		
		tabHost.addTab(tabHost.newTabSpec("预警报警").
				setIndicator(null,getResources().
						getDrawable(R.drawable.nav_bj1)).
						setContent(R.id.tab3));
		
		// Same re-touch handling for tab 2 with Warnning; tabs 1 and 3 reload only through
		// onTabChanged.
		tabHost.getTabWidget().getChildTabViewAt(2).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changeIcon(2);
				getFragmentManager().beginTransaction().replace(R.id.myContainer, new Warnning()).commit();
				
				return false;
			}
		});
		
		tabHost.addTab(tabHost.newTabSpec("个人中心").
				setIndicator(null,getResources().
						getDrawable(R.drawable.nav_zx1)).
						setContent(R.id.tab4));
		
		//选择当前Tab为首页
		tabHost.setCurrentTab(0);
		//修改Tab背景色
		for(int i = 0; i < 4; i++){
			// The bound 4 equals the number of addTab calls above.
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#929292"));
		}
		//修改Text属性
		int count = tabHost.getTabWidget().getChildCount();
        for(int i=0;i<count;i++){
        // This is the title view of the default indicator layout; its label is null because each
        // tab is added with an icon only.
        TextView tv = (TextView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
        tv.setTextSize(10);
        tv.setTextColor(this.getResources().getColorStateList(android.R.color.black));
        }
        
		//Tab点击换Icon事件
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			// The first addTab makes tab 0 current before this listener exists, so setup never
			// replaces the MainView added in onCreate.
			@Override
			public void onTabChanged(String tabId) {
				// Switches on the index, which follows the addTab order 0–3, not on the tabId
				// label.
				int id = tabHost.getCurrentTab();
				switch(id){
				case 0:{
					changeIcon(0);
					getFragmentManager().beginTransaction().replace(R.id.myContainer, new Data()).commit();
					break;
				}
				case 1:{
					changeIcon(1);
					getFragmentManager().beginTransaction().replace(R.id.myContainer, new Settings()).commit();
					break;
				}
				case 2:{
					changeIcon(2);
					getFragmentManager().beginTransaction().replace(R.id.myContainer, new Warnning()).commit();
					break;
				}
				case 3:{
					changeIcon(3);
					getFragmentManager().beginTransaction().replace(R.id.myContainer, new Personal()).commit();
				}
				}
			}
		});
	}
	
	//点击Tab跳转时对应Icon
	private void changeIcon(int vid){
		// Assumes at least four tab indicators exist, each holding a view under android.R.id.icon.
		ImageView imageView0 = (ImageView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
		ImageView imageView1 = (ImageView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
		ImageView imageView2 = (ImageView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
		ImageView imageView3 = (ImageView) tabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.icon);
		
		// For 0–3, the chosen tab gets its "2" drawable and the rest get their "1" drawable. Any
		// other value, such as 5 from the Back handler, resets all four to "1".
		switch(vid){
		case 0:{
			imageView0.setImageDrawable(getResources().getDrawable(R.drawable.nav_sj2));
			imageView1.setImageDrawable(getResources().getDrawable(R.drawable.nav_cs1));
			imageView2.setImageDrawable(getResources().getDrawable(R.drawable.nav_bj1));
			imageView3.setImageDrawable(getResources().getDrawable(R.drawable.nav_zx1));
			break;
		}
		case 1:{
			imageView0.setImageDrawable(getResources().getDrawable(R.drawable.nav_sj1));
			imageView1.setImageDrawable(getResources().getDrawable(R.drawable.nav_cs2));
			imageView2.setImageDrawable(getResources().getDrawable(R.drawable.nav_bj1));
			imageView3.setImageDrawable(getResources().getDrawable(R.drawable.nav_zx1));
			break;
		}
		case 2:{
			imageView0.setImageDrawable(getResources().getDrawable(R.drawable.nav_sj1));
			imageView1.setImageDrawable(getResources().getDrawable(R.drawable.nav_cs1));
			imageView2.setImageDrawable(getResources().getDrawable(R.drawable.nav_bj2));
			imageView3.setImageDrawable(getResources().getDrawable(R.drawable.nav_zx1));
			break;
		}
		case 3:{
			imageView0.setImageDrawable(getResources().getDrawable(R.drawable.nav_sj1));
			imageView1.setImageDrawable(getResources().getDrawable(R.drawable.nav_cs1));
			imageView2.setImageDrawable(getResources().getDrawable(R.drawable.nav_bj1));
			imageView3.setImageDrawable(getResources().getDrawable(R.drawable.nav_zx2));
			break;
		}
		default:{
			imageView0.setImageDrawable(getResources().getDrawable(R.drawable.nav_sj1));
			imageView1.setImageDrawable(getResources().getDrawable(R.drawable.nav_cs1));
			imageView2.setImageDrawable(getResources().getDrawable(R.drawable.nav_bj1));
			imageView3.setImageDrawable(getResources().getDrawable(R.drawable.nav_zx1));
			break;
		}
		
		}
	}
	
}
