/*
 * Base for the simple tile pages: each subclass passes in a title and the class of the page to
 * return to.
 */
package com.example.dradania;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * A page that a tile opens: it shows its name, and back opens the page that the tile is on.
 */
public abstract class TilePage extends ActionBarActivity {
	String name;
	Class<?> parent;

	TilePage(String name, Class<?> parent) {
		this.name = name;
		this.parent = parent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole screen is one large TextView holding the name.
		TextView title = new TextView(this);
		title.setText(name);
		title.setTextSize(26);
		setContentView(title);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down half of a back press acts here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			Intent intent = new Intent();
			intent.setClass(this, parent);
			startActivity(intent);
			finish();
		}
		// The key is reported as not handled in every case.
		return false;
	}
}
