/*
 * Shows the agreement layout as its own screen; clicking the fanhui view finishes it, returning to
 * the screen below it on the back stack.
 */
package com.example.animate.wowobao_designer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 用户协议
 */
public class AgreementActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
