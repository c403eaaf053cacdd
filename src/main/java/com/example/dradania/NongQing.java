/*
 * A tile page that shows its title, and back returns to WeiNong.
 */
package com.example.dradania;

public class NongQing extends TilePage {
	public NongQing() {
		super("农情", WeiNong.class);
	}
}
