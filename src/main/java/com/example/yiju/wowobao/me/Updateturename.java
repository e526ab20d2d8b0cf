/*
 * Reuses UpdateEmpirice, changing only the key and title it sets.
 */
package com.example.yiju.wowobao.me;

/**
 * 修改真实姓名
 */
public class Updateturename extends UpdateEmpirice {
	{
		key = "truename";
		title = "真实姓名";
	}
}
