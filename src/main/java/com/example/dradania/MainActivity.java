/*
 * Hosts the login fragment as the app's first screen.
 */
package com.example.dradania;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.dradania.fragments.Load;

/**
 * The 气象宝 login screen: it holds the Load fragment.
 */
public class MainActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//首次创建时加载登录界面
		if (savedInstanceState == null) {
			// On recreation the fragment manager restores the fragment itself, so adding it again
			// would stack a second copy.
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, new Load()).commit();
		}
	}
}
