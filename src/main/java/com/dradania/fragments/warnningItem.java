/*
 * A plain holder of an id, a title, a details text and an int avatar for one list entry, with no
 * logic beyond its accessors.
 */
package com.dradania.fragments;

//报警短信列表的一项
public class warnningItem {

	private int id;
	private String title;
	private String details;
	private int avatar;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public int getAvatar() {
		return avatar;
	}
}
