/*
 * Holds one list entry as five strings, set once in the constructor and read through getters;
 * listviewAdapter2 shows every one except itemid.
 */
package com.example.wowobao.news;

/**
 * 资讯列表的一条
 */
public class Zixu {
	String imageUrl, biaoti, zuozhe, pingrun, itemid;

	public Zixu(String imageUrl, String biaoti, String zuozhe, String pingrun, String itemid) {
		this.imageUrl = imageUrl;
		this.biaoti = biaoti;
		this.zuozhe = zuozhe;
		this.pingrun = pingrun;
		this.itemid = itemid;
	}

	public String getimageUrl() {
		return imageUrl;
	}

	public String getBiaoti() {
		return biaoti;
	}

	public String getZuozhe() {
		return zuozhe;
	}

	public String getPingrun() {
		return pingrun;
	}

	public String getItemid() {
		return itemid;
	}
}
