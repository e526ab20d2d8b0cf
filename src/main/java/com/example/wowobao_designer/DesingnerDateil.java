/*
 * Shows a user's profile and lets the signed-in user follow them. The signed-in id comes from the
 * "login" preferences and the profile id from the "designerid" extra; both are sent with every
 * request. init() posts a userinfo request whose response fills the views. Designer-only sections
 * appear only for designers, and the follow icon switches to the followed state when the server
 * reports one. Tapping follow swaps the icons at once and posts a collect request; a failed or
 * rejected response swaps them back.
 */
package com.example.wowobao_designer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.animate.wowobao_designer.R;
import com.example.wowobao.news.AsyncTaskImageLoad;
import com.example.yiju.wowobao.me.MyWrod;
import com.example.yijun.wowobao.listview.CircleImageView;
import com.yijun.app.http.VolleyQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DesingnerDateil extends FragmentActivity {
	CircleImageView photo;
	TextView name;
	TextView truename;
	TextView sex;
	TextView qq;
	TextView wei;
	TextView type;
	TextView experience;
	TextView introduce;
	TextView idealideal;
	TextView fame;
	TextView ta;
	ImageView fanhui;
	ImageView guan;
	ImageView guan2;
	LinearLayout li;
	LinearLayout jie;
	/**
	 * _id is the signed-in user and userid is the profile being viewed; the two are kept apart in
	 * every request.
	 */
	String _id;
	String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desingnerdate_layout);
		findViewBy();
		SharedPreferences shared = getSharedPreferences("login", MODE_PRIVATE);
		// A user who is not signed in gets "", so _id is never null.
		_id = shared.getString("opUserId", "");
		System.out.println(_id + "+++3245353253");
		userid = getIntent().getStringExtra("designerid");
		System.out.println(userid + "+++3245353253");
		// On your own profile the follow button is hidden. A missing designerid makes userid null,
		// equals returns false, and the button stays visible.
		if (_id.equals(userid)) {
			guan.setVisibility(View.GONE);
		} else {
			guan.setVisibility(View.VISIBLE);
		}

		// This must run after findViewBy(), because the response callback writes to the view
		// fields.
		init();

		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DesingnerDateil.this.finish();
			}
		});
		System.out.println(getIntent().getStringExtra("designerid")
				+ "11111111");
		ta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DesingnerDateil.this, MyWrod.class);
				// The profile's id is re-read from the intent, so MyWrod receives the same value
				// as userid.
				intent.putExtra("userid", getIntent().getStringExtra(
						"designerid"));
				startActivity(intent);
			}
		});
		guan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icons are swapped before the response arrives; putinit's failure paths swap
				// them back.
				putinit();
				guan.setVisibility(View.GONE);
				guan2.setVisibility(View.VISIBLE);

			}
		});
	}

	private void putinit() {
		RequestQueue queue = VolleyQueue.get(this);

		StringRequest request = new StringRequest(Method.POST, "http://www.homedeco.example/api/app/ajax.php",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							System.out.println(response);
							String rs = jsonObject.getString("rs");
							// Any rs other than "success" restores the follow button and shows the
							// server's reasonMsg. A JSONException, such as a missing rs or
							// reasonMsg, is only printed, and the followed icon stays shown.
							if (rs.equals("success")) {
								Toast.makeText(DesingnerDateil.this, "已关注", Toast.LENGTH_SHORT)
										.show();
							} else {
								guan.setVisibility(View.VISIBLE);
								guan2.setVisibility(View.GONE);
								Toast.makeText(DesingnerDateil.this, jsonObject.getString("reasonMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or HTTP error restores the follow button, so the UI does not
						// claim a follow that never happened.
						guan.setVisibility(View.VISIBLE);
						guan2.setVisibility(View.GONE);
						Toast.makeText(DesingnerDateil.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "member");
				map.put("job", "collect");
				map.put("userid", _id);
				map.put("designerid", userid);
				map.put("type", "2");
				return map;
			}
		};
		queue.add(request);
	}

	private void init() {
		RequestQueue queue = VolleyQueue.get(this);

		StringRequest request = new StringRequest(Method.POST, "http://www.homedeco.example/api/app/ajax.php",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String userinfo = jsonObject.getString("userinfo");

							// getString on a nested object returns its JSON text, so userinfo is
							// parsed a second time to reach its fields.
							JSONObject jsonObject1 = new JSONObject(userinfo);

							// An empty avatar shows the default mipmap; any other value is loaded
							// asynchronously as an image path.
							if (jsonObject1.getString("avatar").equals("")) {
								photo.setImageResource(R.mipmap.taotou);
							} else {
								LoadImage(photo, jsonObject1.getString("avatar"));
							}

							name.setText("用户名： "
									+ jsonObject1.getString("username"));
							truename.setText("真实姓名： "
									+ jsonObject1.getString("truename"));
							// Only "1" selects the male label; any other gender value, including
							// "", selects the female label.
							if (jsonObject1.getString("gender").equals("1")) {
								sex.setText("性别：  男");
							} else {
								sex.setText("性别：  女");
							}
							qq.setText("QQ：  " + jsonObject1.getString("qq"));
							wei.setText("微信：  "
									+ jsonObject1.get("weixin"));
							// Any designer value other than "0" reveals the designer sections and
							// fills them. Otherwise those views keep the visibility set in the
							// layout, and their text is left unset.
							if (!jsonObject1.getString("designer").equals("0")) {
								type.setVisibility(View.VISIBLE);
								fame.setVisibility(View.VISIBLE);
								experience.setVisibility(View.VISIBLE);
								li.setVisibility(View.VISIBLE);
								jie.setVisibility(View.VISIBLE);
								ta.setVisibility(View.VISIBLE);
								if (jsonObject1.getString("designer_type")
										.equals("1")) {
									type.setText("设计类型：  软装设计师");
								} else {
									type.setText("设计类型：  室内设计师");
								}
								experience.setText("设计经验：  "
										+ jsonObject1.getString("empiric"));
								idealideal.setText("  "
										+ jsonObject1.getString("introduce_one"));
								introduce.setText("  "
										+ jsonObject1
												.getString("introduce_my"));
								fame.setText("证书与奖项： "
										+ jsonObject1.getString("honor"));
							}
							// This switches only to the followed state. Any other value leaves the
							// follow button as onCreate set it.
							if (jsonObject1.getString("collectuser")
									.equals("1")) {
								guan.setVisibility(View.GONE);
								guan2.setVisibility(View.VISIBLE);
							}
							System.out.println(userinfo);
							System.out.println("返回数据   ----:" + response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(DesingnerDateil.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "member");
				map.put("job", "userinfo");
				// loginid carries the viewer and userid the profile, which is how the server can
				// report collectuser for this pair.
				map.put("loginid", _id);
				map.put("userid", userid);
				return map;
			}
		};
		queue.add(request);
	}

	/**
	 * Looks up every view field once; it must run before init() and before any listener is set.
	 */
	private void findViewBy() {
		photo = (CircleImageView) findViewById(R.id.photo);
		name = (TextView) findViewById(R.id.name);
		truename = (TextView) findViewById(R.id.truename);
		sex = (TextView) findViewById(R.id.sex);
		qq = (TextView) findViewById(R.id.qq);
		wei = (TextView) findViewById(R.id.wei);
		type = (TextView) findViewById(R.id.type);
		experience = (TextView) findViewById(R.id.experience);
		introduce = (TextView) findViewById(R.id.introduce);
		idealideal = (TextView) findViewById(R.id.idealideal);
		fame = (TextView) findViewById(R.id.fame);
		ta = (TextView) findViewById(R.id.ta);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		guan = (ImageView) findViewById(R.id.guan);
		guan2 = (ImageView) findViewById(R.id.guan2);
		li = (LinearLayout) findViewById(R.id.li);
		jie = (LinearLayout) findViewById(R.id.jie);
	}

	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);
	}
}
