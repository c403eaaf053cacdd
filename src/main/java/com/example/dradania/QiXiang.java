/*
 * A tile page that shows its title, and back returns to FirstPage.
 */
package com.example.dradania;

public class QiXiang extends TilePage {
	public QiXiang() {
		super("气象", FirstPage.class);
	}
}
