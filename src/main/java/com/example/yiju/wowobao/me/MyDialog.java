/*
 * Builds a Dialog whose content view and theme come from the caller; the window size is set once,
 * in the constructor.
 */
package com.example.yiju.wowobao.me;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * 以指定样式显示一个自定义布局的对话框；宽高为0时保持布局自身的大小
 */
public class MyDialog extends Dialog {

	/**
	 * A width or height of zero or below leaves that dimension of the window unchanged.
	 */
	public MyDialog(Context context, int width, int height, View layout, int style) {
		super(context, style);
		setContentView(layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (width > 0) {
			params.width = width;
		}
		if (height > 0) {
			params.height = height;
		}
		getWindow().setAttributes(params);
	}
}
