/*
 * Reuses UpdateEmpirice, changing only the key and title it sets.
 */
package com.example.yiju.wowobao.me;

/**
 * 修改微信
 */
public class UpdateWei extends UpdateEmpirice {
	{
		key = "weixin";
		title = "微信";
	}
}
