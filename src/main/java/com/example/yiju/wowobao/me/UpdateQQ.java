/*
 * Reuses UpdateEmpirice, changing only the key and title it sets.
 */
package com.example.yiju.wowobao.me;

/**
 * 修改QQ
 */
public class UpdateQQ extends UpdateEmpirice {
	{
		key = "qq";
		title = "QQ";
	}
}
