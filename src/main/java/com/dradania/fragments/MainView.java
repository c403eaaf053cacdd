/*
 * Navigation panel with four touch areas. Each area swaps a different fragment into
 * R.id.myContainer and marks the matching tab icon of the host activity's TabHost as selected.
 * When created, it also counts the entries in the current user's message preferences and shows
 * that number as a badge. The user name comes from the login preferences file, and it must be read
 * before appearNum() builds the per-user file name.
 */
package com.dradania.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.dradania.R;

import java.util.Map;

public class MainView extends Fragment {
	RelativeLayout cv1;
	RelativeLayout cv2;
	RelativeLayout cv3;
	RelativeLayout cv4;

	View rootView;
	
	int len;
	Typeface typeFace;
	/**
	 * Prefix of the per-user preferences file; appearNum() counts its keys.
	 */
	String FILE_NAME = "com.example.dradania.message";
	String PREFS_FILEd = "com.example.dradania.getdata";
	String user;
	
    @SuppressWarnings("deprecation")
	private TabHost tabHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater
				.inflate(R.layout.mainview, container, false);
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/wryh.ttf");

		String PREFS_FILE = "com.example.dradania.loadfile";
		// Is "" when no login has been saved, and then appearNum() reads the file named by
		// FILE_NAME alone.
		user = getActivity().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getString("username", "");
		
		appearNum();
		
		tabHost = (TabHost) getActivity().findViewById(android.R.id.tabhost);
		
		cv1 = (RelativeLayout) rootView.findViewById(R.id.containerView1);
		cv2 = (RelativeLayout) rootView.findViewById(R.id.containerView2);
		cv3 = (RelativeLayout) rootView.findViewById(R.id.containerView3);
		cv4 = (RelativeLayout) rootView.findViewById(R.id.containerView4);

		// onTouch runs for each event of a gesture (down, move, up), and every run replaces the
		// container with a new Data fragment. Returning false leaves the event unconsumed.
		cv1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changeIcon(0);
				
				getFragmentManager().beginTransaction()
				.replace(R.id.myContainer, new Data()).commit();
				return false;
			}

		});

		cv2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changeIcon(1);
				
				getFragmentManager().beginTransaction()
				.replace(R.id.myContainer, new Settings()).commit();
				return false;
			}

		});
		cv3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changeIcon(2);
				
				getFragmentManager().beginTransaction()
				.replace(R.id.myContainer,new Warnning()).commit();
				return false;
			}

		});
		cv4.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changeIcon(3);				
				getFragmentManager().beginTransaction()
				.replace(R.id.myContainer, new Personal()).commit();
				return false;
			}

		});

		
		
		return rootView;
	}

	/**
	 * Index 0 to 3 picks the selected tab. That tab gets its "2" drawable and the other three get
	 * their "1" drawables. For example, vid 2 sets nav_sj1, nav_cs1, nav_bj2 and nav_zx1. Any
	 * other value leaves all icons unchanged.
	 */
	private void changeIcon(int vid) {
		
		ImageView imageView0 = (ImageView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);			
		ImageView imageView1 = (ImageView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);	
		ImageView imageView2 = (ImageView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);	
		ImageView imageView3 = (ImageView)tabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.icon);
		
		switch(vid){  
        case 0:  
			imageView0.setImageDrawable(getResources().getDrawable(R.drawable.nav_sj2));
			imageView1.setImageDrawable(getResources().getDrawable(R.drawable.nav_cs1));
			imageView2.setImageDrawable(getResources().getDrawable(R.drawable.nav_bj1));
			imageView3.setImageDrawable(getResources().getDrawable(R.drawable.nav_zx1));
        break;
        
        case 1: 
			imageView0.setImageDrawable(getResources().getDrawable(R.drawable.nav_sj1));
			imageView1.setImageDrawable(getResources().getDrawable(R.drawable.nav_cs2));
			imageView2.setImageDrawable(getResources().getDrawable(R.drawable.nav_bj1));
			imageView3.setImageDrawable(getResources().getDrawable(R.drawable.nav_zx1));
        break;
        
        case 2:
        	imageView0.setImageDrawable(getResources().getDrawable(R.drawable.nav_sj1));
			imageView1.setImageDrawable(getResources().getDrawable(R.drawable.nav_cs1));
			imageView2.setImageDrawable(getResources().getDrawable(R.drawable.nav_bj2));
			imageView3.setImageDrawable(getResources().getDrawable(R.drawable.nav_zx1));
		break;
        
        case 3:
        	imageView0.setImageDrawable(getResources().getDrawable(R.drawable.nav_sj1));
			imageView1.setImageDrawable(getResources().getDrawable(R.drawable.nav_cs1));
			imageView2.setImageDrawable(getResources().getDrawable(R.drawable.nav_bj1));
			imageView3.setImageDrawable(getResources().getDrawable(R.drawable.nav_zx2));
        break; 
        }
	}
	
	private void appearNum() {
		
		SharedPreferences settings = getActivity().getSharedPreferences(FILE_NAME+user, Context.MODE_PRIVATE);
		// getAll() returns every stored entry whatever its value type, so the badge counts keys,
		// not their contents.
		Map<String, ?> hmap = settings.getAll();
		len = hmap.size();
		
		TextView warn_num = (TextView) rootView.findViewById(R.id.warn_num);
		// INVISIBLE keeps the badge's layout space, so the surrounding views do not shift when the
		// count is zero.
		if(len == 0)
		{
			warn_num.setVisibility(View.INVISIBLE);	
		}
		
		if(len != 0)
		{
			warn_num.setVisibility(View.VISIBLE);	
			warn_num.setGravity(Gravity.CENTER);
			warn_num.setTypeface(typeFace);
			warn_num.setTextSize(14);
			warn_num.setTextColor(Color.parseColor("#015895"));
			// Example: three stored entries display "3" in the centred 14sp text.
			warn_num.setText(len+"");
		}
	}

}
