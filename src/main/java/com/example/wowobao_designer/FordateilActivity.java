/*
 * Shows the fordateil layout and prints the "id" and "title" intent extras to standard output.
 */
package com.example.wowobao_designer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.animate.wowobao_designer.R;

public class FordateilActivity extends FragmentActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fordateil_layout);
		System.out.println("-------"+ getIntent().getStringExtra("id"));
		System.out.println("-------"+ getIntent().getStringExtra("title"));
	}
}
