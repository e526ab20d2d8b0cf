/*
 * Holds seven string fields with getters only; nothing in the class sets them, so they stay null
 * until other code fills them.
 */
package com.yijun.app.http;

public class WordSum {
	String itemid, catname, title, author, hits, thumb, linkurl;

	public String getItemid() {
		return itemid;
	}

	public String getCatname() {
		return catname;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getHits() {
		return hits;
	}

	public String getThumb() {
		return thumb;
	}

	public String getLinkurl() {
		return linkurl;
	}
}
