/*
 * Holds one item as eleven strings fixed by the constructor. Only five have getters, so the other
 * six can be read only from code in this package.
 */
package com.example.wowobao_designer;

/**
 * 单品所在套餐
 */
public class single_bean {
	String itemid, title, price, marketprice, thumb, pro_num, param, linkurl,
			status, tags, sname;

	/**
	 * All parameters are strings, so arguments passed in the wrong order still compile; they must
	 * follow the order of the fields.
	 */
	public single_bean(String itemid, String title, String price,
			String marketprice, String thumb, String pro_num, String param,
			String linkurl, String status, String tags, String sname) {
		this.itemid = itemid;
		this.title = title;
		this.price = price;
		this.marketprice = marketprice;
		this.thumb = thumb;
		this.pro_num = pro_num;
		this.param = param;
		this.linkurl = linkurl;
		this.status = status;
		this.tags = tags;
		this.sname = sname;
	}

	public String getTitle() {
		return title;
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

	public String getPro_num() {
		return pro_num;
	}
}
