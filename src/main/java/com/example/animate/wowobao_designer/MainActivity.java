/*
 * Serves as a menu whose entries each open another activity. onCreate registers this activity as
 * the click listener of every id in ENTRIES, and onClick maps the clicked id to the activity class
 * to start. Only the works entry adds an extra, the opUserId saved in the "login" preferences.
 */
package com.example.animate.wowobao_designer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.yiju.wowobao.me.CollectionsActivity;
import com.example.yiju.wowobao.me.ConcernActivity;
import com.example.yiju.wowobao.me.MeActivity;
import com.example.yiju.wowobao.me.MyWrod;
import com.example.yiju.wowobao.me.SettingActivity;
import com.example.yiju.wowobao.me.SubscribeActivity;

/**
 * 主界面：每一项打开一个功能页面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Each id must exist in main_activity, because onCreate calls setOnClickListener on the found
	 * view directly; an id left out of this array is never clickable.
	 */
	private static final int[] ENTRIES = { R.id.main_taocan, R.id.main_news, R.id.main_me,
			R.id.main_collect, R.id.main_follow, R.id.main_works, R.id.main_subscribe,
			R.id.main_setting, R.id.main_about };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		for (int id : ENTRIES) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.main_taocan:
			intent.setClass(this, Home1_Activity.class);
			break;
		case R.id.main_news:
			intent.setClass(this, Home3_Activity.class);
			break;
		case R.id.main_me:
			intent.setClass(this, MeActivity.class);
			break;
		case R.id.main_collect:
			intent.setClass(this, CollectionsActivity.class);
			break;
		case R.id.main_follow:
			intent.setClass(this, ConcernActivity.class);
			break;
		case R.id.main_works:
			intent.setClass(this, MyWrod.class);
			// An empty string is passed when no opUserId has been saved.
			intent.putExtra("userid", getSharedPreferences("login", MODE_PRIVATE).getString("opUserId", ""));
			break;
		case R.id.main_subscribe:
			intent.setClass(this, SubscribeActivity.class);
			break;
		case R.id.main_setting:
			intent.setClass(this, SettingActivity.class);
			break;
		// main_about is the one id in ENTRIES without its own case, so it lands here and opens
		// ComboActivity.
		default:
			intent.setClass(this, ComboActivity.class);
			break;
		}
		startActivity(intent);
	}
}
