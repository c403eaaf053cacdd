/*
 * A tile page that shows its title, and back returns to FirstPage.
 */
package com.example.dradania;

public class YuJing extends TilePage {
	public YuJing() {
		super("预警", FirstPage.class);
	}
}
