/*
 * Serializable holder for one item's values, all kept as strings, plus a list of strings. Each
 * field has a getter and setter.
 */
package com.example.wowobao_designer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class bean implements Serializable {
	String itemid, thumb_1, size_1, title_1, place_1, pro_num_2, price_2,
			styles;
	/**
	 * The single constructor always replaces this empty ArrayList with its argument.
	 */
	List<String> list = new ArrayList<String>();

	/**
	 * Stores the given list reference without copying, so the caller's list is shared and a null
	 * argument leaves list null. Serializing a bean also needs that list's class to be
	 * serializable.
	 */
	public bean(String itemid, String thumb_1, String size_1, String title_1,
			String place_1, String pro_num_2, String price_2, String styles,
			List<String> list) {

		this.itemid = itemid;
		this.thumb_1 = thumb_1;
		this.size_1 = size_1;
		this.title_1 = title_1;
		this.place_1 = place_1;
		this.pro_num_2 = pro_num_2;
		this.price_2 = price_2;
		this.styles = styles;
		this.list = list;

	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getStyles() {
		return styles;
	}

	public void setStyles(String styles) {
		this.styles = styles;
	}

	public String getThumb_1() {
		return thumb_1;
	}

	public void setThumb_1(String thumb_1) {
		this.thumb_1 = thumb_1;
	}

	public String getSize_1() {
		return size_1;
	}

	public void setSize_1(String size_1) {
		this.size_1 = size_1;
	}

	public String getTitle_1() {
		return title_1;
	}

	public void setTitle_1(String title_1) {
		this.title_1 = title_1;
	}

	public String getPlace_1() {
		return place_1;
	}

	public void setPlace_1(String place_1) {
		this.place_1 = place_1;
	}

	public String getPro_num_2() {
		return pro_num_2;
	}

	public void setPro_num_2(String pro_num_2) {
		this.pro_num_2 = pro_num_2;
	}

	public String getPrice_2() {
		return price_2;
	}

	public void setPrice_2(String price_2) {
		this.price_2 = price_2;
	}

}
