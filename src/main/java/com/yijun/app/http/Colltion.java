/*
 * Holds eight string fields with getters only; nothing in the class sets them, so they stay null
 * until code that can reach package-private fields fills them.
 */
package com.yijun.app.http;

public class Colltion {
	String cid, itemid, title, type, thumb, price, cprice, addtime;

	public String getCid() {
		return cid;
	}

	public String getItemid() {
		return itemid;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getThumb() {
		return thumb;
	}

	public String getPrice() {
		return price;
	}

	public String getCprice() {
		return cprice;
	}

	public String getAddtime() {
		return addtime;
	}
}
