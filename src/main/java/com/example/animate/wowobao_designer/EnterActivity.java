/*
 * Login screen that posts the phone number and an MD5 hash of the password to the server through
 * Volley. The form must be filled in and the number must pass Judge.isMobile before the request is
 * sent. On an "rs" of "success" the profile in the response is saved to the "login"
 * SharedPreferences, MainActivity opens and this screen closes. Otherwise the server's reasonMsg
 * is shown. The screen also links to ModifyActivity and RegisterActivity, toggles password
 * visibility, and hides the keyboard when the background is tapped.
 */
package com.example.animate.wowobao_designer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yijun.app.http.ActivityHelper;
import com.yijun.app.http.Judge;
import com.yijun.app.http.MD5;
import com.yijun.app.http.VolleyQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterActivity extends Activity
{
	/**
	 * Filled in on the login click and read later by the request's getParams, so it must be set
	 * before getJSONVolley runs.
	 */
	String password;
	EditText etPassword;
	EditText etUserName;
	String userName,Userid,Token;
	Button login;
	TextView zhu,register;
	ImageView yinpassword,kanpassword;
ArrayList<String>list;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_layout);
		
		// A tap anywhere on the root layout closes the soft keyboard.
		LinearLayout traceroute_rootview=(LinearLayout) findViewById(R.id.traceroute_rootview);
		traceroute_rootview.setOnClickListener(new View.OnClickListener()
	      {
	          
	  		@Override
	  		public void onClick(View v) {
	  			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
	  			//隐藏软键盘   
	  			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
	  		}
	      });
		
		findview();

		list=new ArrayList<String>();

		zhu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		zhu.setTextColor(getResources().getColor(R.color.txt_hui));
		register.setTextColor(getResources().getColor(R.color.txt_hui));		
		login.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Blank fields stop here with a tip, before anything is copied into the fields
				// that the request reads.
				if (TextUtils.isEmpty(etUserName.getEditableText().toString())
						|| TextUtils.isEmpty(etPassword.getEditableText().toString()))
				{
					ActivityHelper.showTips(getApplicationContext(), "请将登录信息填写完整！");
				}
				else
				{
					// The values are kept in fields because Volley calls getParams later, when it
					// builds the request body, and reads them then.
					userName = etUserName.getEditableText().toString();
					password = etPassword.getEditableText().toString();
                 
                     // Only a number that passes Judge.isMobile reaches the network call; any
                     // other entry shows a format toast and sends nothing.
                     if(!Judge.isMobile(userName)){
						
                    	 Toast.makeText(EnterActivity.this, "手机格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
                   	 
						}else{
							getJSONVolley();
						}
				}
			}
		});

	}
	
	private void findview() {
		etPassword = (EditText) findViewById(R.id.etPassword);
		etUserName = (EditText) findViewById(R.id.etUserName);
		kanpassword=(ImageView) findViewById(R.id.kanpassword);
		yinpassword=(ImageView) findViewById(R.id.yinpassword);
		login = (Button) findViewById(R.id.login);
		zhu = (TextView) findViewById(R.id.zhu);
		register = (TextView) findViewById(R.id.register);
		// Both links finish this screen after starting the next one, so Back from there does not
		// return to the login form.
		zhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent reg=new Intent();
				reg.setClass(EnterActivity.this, ModifyActivity.class);
    			startActivity(reg);
    			finish();
				
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent reg=new Intent();
				reg.setClass(EnterActivity.this, RegisterActivity.class);
    			startActivity(reg);
    			finish();	
			}
		});
		
		// The two eye icons take turns: this one shows the password as plain text, then hides
		// itself and shows the other icon, which masks it again.
		kanpassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());	
				
				kanpassword.setVisibility(View.GONE);
				yinpassword.setVisibility(View.VISIBLE);
				
			}
		});
		
yinpassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());				
				yinpassword.setVisibility(View.GONE);
				kanpassword.setVisibility(View.VISIBLE);				
			}
		});
		
		
	}

	
	/**
	 * The success listener runs on the main thread after the POST returns, so it can write
	 * preferences, show toasts and start activities directly.
	 */
	public void getJSONVolley()
	  {
		  RequestQueue queue=VolleyQueue.get(this);
		  StringRequest request=new StringRequest(Request.Method.POST, "https://www.appserver.example/api/app/ajax.php", new Response.Listener<String>()
		  {
			@Override
			public void onResponse(String s)
			{

				try
				{
					// The top-level object holds the status and the profile. Its "request" field
					// is itself a JSON string, parsed into a second object that only supplies the
					// username.
					JSONObject jsonObject1 = new JSONObject(s);
					String request = jsonObject1.getString("request");
					JSONObject jsonObject = new JSONObject(request);
					String  rs= jsonObject1.getString("rs");
					if (rs.equals("success"))
					{
						// Each getString throws JSONException when its key is absent, so one
						// missing field skips the whole block. Nothing is committed, and the
						// generic failure toast is shown instead.
						SharedPreferences spf=getSharedPreferences("login",MODE_PRIVATE);
                        SharedPreferences.Editor editor=spf.edit();
						editor.putString("log","login");
						editor.putString("opUserId", jsonObject1.getString("userid"));
						editor.putString("passport", jsonObject1.getString("passport"));
						editor.putString("truename", jsonObject1.getString("truename"));
						editor.putString("mobile", jsonObject1.getString("mobile"));
						editor.putString("designer", jsonObject1.getString("designer"));	
						editor.putString("email", jsonObject1.getString("email"));
						editor.putString("qq", jsonObject1.getString("qq"));
						editor.putString("designer_type", jsonObject1.getString("designer_type"));	
						editor.putString("empiric", jsonObject1.getString("empiric"));
						editor.putString("introduce_one", jsonObject1.getString("introduce_one"));
						editor.putString("introduce_my", jsonObject1.getString("introduce_my"));	
						editor.putString("honor", jsonObject1.getString("honor"));
						editor.putString("gender", jsonObject1.getString("gender"));
						editor.putString("avatar", jsonObject1.getString("avatar"));
						editor.putString("weixin", jsonObject1.getString("weixin"));	
						// Any password stored before is dropped; only the rtoken and profile
						// fields stay on the device.
						editor.remove("password");
						editor.putString("username", jsonObject.getString("username"));
						editor.putString("rtoken", jsonObject1.getString("rtoken"));
						// commit writes to disk before returning, so MainActivity finds the saved
						// login data as soon as it starts.
						editor.commit();
						Intent intent = new Intent();
						intent.setClass(EnterActivity.this, MainActivity.class);
						startActivity(intent);
						EnterActivity.this.finish();
					} else
					{
                       // A failure response without reasonMsg throws as well and falls through to
                       // the generic request_failed toast.
                       String reasonMsg=jsonObject1.getString("reasonMsg");
                       Toast.makeText(EnterActivity.this,reasonMsg,Toast.LENGTH_LONG).show();
					}				

				} catch (JSONException e)
				{
					e.printStackTrace();
					Toast.makeText(EnterActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
				}

			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				// Network or HTTP errors get the same request_failed toast as a malformed
				// response.
				Toast.makeText(EnterActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
			}
		}) 
		  {
			  // Builds the form body from the fields at send time. This method sends the password
			  // only as its MD5 hash.
			  @Override
			  protected Map<String, String> getParams() throws AuthFailureError
			  {
				  Map<String, String> map=new HashMap<String, String>();
				  map.put("action", "member");
				  map.put("job","login");
				  map.put("regtype","4");//一直给4
				  map.put("username", userName);
				  map.put("password", MD5.GetMD5Code(password));
				  return map;
			  }
		  };
		  queue.add(request);
	  }
	
}
