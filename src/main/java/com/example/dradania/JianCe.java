/*
 * A tile page that shows its title, and back returns to FirstPage.
 */
package com.example.dradania;

public class JianCe extends TilePage {
	public JianCe() {
		super("监测", FirstPage.class);
	}
}
