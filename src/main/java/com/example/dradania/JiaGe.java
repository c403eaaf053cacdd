/*
 * A tile page that shows its title, and back returns to WeiNong.
 */
package com.example.dradania;

public class JiaGe extends TilePage {
	public JiaGe() {
		super("价格行情", WeiNong.class);
	}
}
