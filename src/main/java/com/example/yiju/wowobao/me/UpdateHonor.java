/*
 * Reuses UpdateEmpirice, changing only the key and title it sets.
 */
package com.example.yiju.wowobao.me;

/**
 * 修改证书与奖项
 */
public class UpdateHonor extends UpdateEmpirice {
	{
		key = "honor";
		title = "证书与奖项";
	}
}
