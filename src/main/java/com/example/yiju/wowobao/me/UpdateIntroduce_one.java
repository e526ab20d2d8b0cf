/*
 * Reuses UpdateEmpirice, changing only the key and title it sets.
 */
package com.example.yiju.wowobao.me;

/**
 * 修改设计理念
 */
public class UpdateIntroduce_one extends UpdateEmpirice {
	{
		key = "introduce_one";
		title = "设计理念";
	}
}
