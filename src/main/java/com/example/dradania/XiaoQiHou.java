/*
 * A tile page that shows its title, and back returns to WeiNong.
 */
package com.example.dradania;

public class XiaoQiHou extends TilePage {
	public XiaoQiHou() {
		super("小气候站", WeiNong.class);
	}
}
