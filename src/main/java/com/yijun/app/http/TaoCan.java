/*
 * Holds fourteen string fields with getters only; nothing in the class sets them, so they stay
 * null until code that can reach package-private fields fills them, and each getter returns its
 * field unchanged.
 */
package com.yijun.app.http;

public class TaoCan {
	String itemid, title, type, userid, username, truename, avatar, catid, cname, sname, pro_num, price, marketprice, thumb;

	public String getItemid() {
		return itemid;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getTruename() {
		return truename;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCatid() {
		return catid;
	}

	public String getCname() {
		return cname;
	}

	public String getSname() {
		return sname;
	}

	public String getPro_num() {
		return pro_num;
	}

	public String getPrice() {
		return price;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public String getThumb() {
		return thumb;
	}
}
