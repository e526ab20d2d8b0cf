/*
 * Holds two string fields with getters only; nothing in the class sets them, so they stay null
 * until other code fills them.
 */
package com.yijun.app.http;

public class SeaList {
	String itemid, title;

	public String getItemid() {
		return itemid;
	}

	public String getTitle() {
		return title;
	}
}
