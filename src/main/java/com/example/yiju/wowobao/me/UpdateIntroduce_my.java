/*
 * Reuses UpdateEmpirice, changing only the key and title it sets.
 */
package com.example.yiju.wowobao.me;

/**
 * 修改个人介绍
 */
public class UpdateIntroduce_my extends UpdateEmpirice {
	{
		key = "introduce_my";
		title = "个人介绍";
	}
}
