/*
 * Routes taps on four views through one onClick. Two rows open the password and phone change
 * screens, and the logout row asks for confirmation in a dialog. The back icon, like the system
 * back key, starts MainActivity with extra "s" set to "0" and closes this screen. Confirming
 * logout wipes the shared "login" preferences and returns to the entry screen.
 */
package com.example.yiju.wowobao.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.animate.wowobao_designer.EnterActivity;
import com.example.animate.wowobao_designer.MainActivity;
import com.example.animate.wowobao_designer.R;

public class SettingActivity extends FragmentActivity implements View.OnClickListener {
	RelativeLayout etPassword,phone;
	LinearLayout zhu;
	ImageView fanhui;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		findviewby();
	}

	private void findviewby() {
		etPassword=(RelativeLayout)findViewById(R.id.etPassword);
		phone=(RelativeLayout)findViewById(R.id.phone);
		zhu=(LinearLayout)findViewById(R.id.zhu);
		fanhui=(ImageView)findViewById(R.id.fanhui);
		etPassword.setOnClickListener(this);
		phone.setOnClickListener(this);
		zhu.setOnClickListener(this);
		fanhui.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Case labels compare against resource ids, so each branch serves a view registered in
		// findviewby; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.etPassword:
			Intent password=new Intent();
			password.setClass(this, ChangepasswordActivity.class);
			startActivity(password);
			break;
		case R.id.phone:
			Intent phone=new Intent();
			phone.setClass(this, ChangephoneActivity.class);
			startActivity(phone);
			break;
		case R.id.zhu: 
			showDialog() ;
			
			break;
		case R.id.fanhui: 
			Intent finish=new Intent();
			finish.setClass(this, MainActivity.class);
			// Matches onBackPressed, so the back icon and the system back key both land on
			// MainActivity with the same extra.
			finish.putExtra("s", "0");
			startActivity(finish);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent finish=new Intent();
		finish.setClass(this, MainActivity.class);
		finish.putExtra("s", "0");
		startActivity(finish);
		finish();
	}

	private void  showDialog() {
		View view = getLayoutInflater().inflate(  
				R.layout.dialog_activity, null);  
		
		TextView btnYes = (TextView) view.findViewById(R.id.btn_yes); 
		TextView btnNo = (TextView) view.findViewById(R.id.btn_no); 
		TextView tv_phoneNum = (TextView) view.findViewById(R.id.tv_phoneNum);
		
		 final MyDialog builder = new MyDialog(this, 0, 0, view, R.style.dialog);  
			tv_phoneNum.setText("亲,你确定要注销吗?");
			btnYes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// clear() drops every key in the "login" file, including "opUserId" that other
					// screens read to identify the user; commit writes synchronously before the
					// next screen starts.
					SharedPreferences spf=getSharedPreferences("login",Context.MODE_PRIVATE);
					SharedPreferences.Editor  editor=spf.edit();
					editor.clear().commit();
					builder.dismiss();
					Intent intent = new Intent();
					intent.setClass(SettingActivity.this, EnterActivity.class);
					// CLEAR_TOP removes activities above an existing EnterActivity in the task
					// instead of stacking a new copy on top of them.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
		 builder.show();
		 // Registered after show() but still in time, because clicks are only delivered later on
		 // the main thread.
		 btnNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					builder.dismiss();
					
				}
			});
		
	}
}
