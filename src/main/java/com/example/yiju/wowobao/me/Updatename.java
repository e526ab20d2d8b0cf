/*
 * Reuses UpdateEmpirice, changing only the key and title it sets.
 */
package com.example.yiju.wowobao.me;

/**
 * 修改用户名
 */
public class Updatename extends UpdateEmpirice {
	{
		key = "passport";
		title = "用户名";
	}
}
