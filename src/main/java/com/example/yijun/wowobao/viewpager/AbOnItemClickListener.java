/*
 * Receives the index, in order of adding, of the AbSlidingPlayView page that was clicked.
 */
package com.example.yijun.wowobao.viewpager;

public interface AbOnItemClickListener {
	void onClick(int position);
}
