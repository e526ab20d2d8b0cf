/*
 * Reuses the Updatesex two-choice screen, with its own key, title and both labels.
 */
package com.example.yiju.wowobao.me;

/**
 * 修改设计类型："1"为软装设计师，其余为室内设计师
 */
public class UpdateLei extends Updatesex {
	{
		key = "designer_type";
		title = "设计类型";
		yes = "软装设计师";
		no = "室内设计师";
	}
}
