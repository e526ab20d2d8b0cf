/*
 * Shows one item's detail screen: a header with an image carousel, title, piece count and prices,
 * then a list of related suits, plus a button that adds the item to the user's collection.
 * onCreate calls initfind first so every view field exists before http() sends the detail request.
 * The response handler runs jsonData, which fills the header views and the shared lists imgurl,
 * fitemid, ftitle and list; only after that are the adapter, carousel pages and row clicks wired
 * up. putinit is a separate request sent from the collect button, using the user id from the
 * "login" preferences and the item id from the starting intent.
 */
package com.example.wowobao_designer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.animate.wowobao_designer.R;
import com.example.wowobao.news.AsyncTaskImageLoad;
import com.example.yijun.wowobao.listview.CircleImageView;
import com.example.yijun.wowobao.viewpager.AbSlidingPlayView;
import com.yijun.app.http.VolleyQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public  class Single_messge extends Activity {

	/**
	 * Image URLs for the carousel, appended by jsonData in the order thumb, thumb1 to thumb4 and
	 * turned into pages by http's response handler.
	 */
	List<String> imgurl = new ArrayList<String>();
	/**
	 * Related-suit ids and titles, appended by jsonData in the same loop as list, so index i in
	 * all three refers to the same suit; row clicks read them at position minus one.
	 */
	List<String> fitemid = new ArrayList<String>();
	List<String> ftitle = new ArrayList<String>();
	public TextView xingming, huxing, fenge, jianshao, jiege1, jiege2, lilian,
			biaoti, jingyan;
	ImageView shou, shou1;
	CircleImageView imageView;
	public AbSlidingPlayView viewPager;
	/**
	 * _id is the logged-in user's id read in onCreate, id is the item id from the intent, and type
	 * and collectitem are filled from the detail response.
	 */
	String title, collectitem, type, _id, userid, taocanid, id;
	ListView listView;
	ImageView fanhui;
	List<single_bean> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.single_messge);
		initfind();

		// 获取 sharedPreferences

		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		// 用getString得到相应的值，第一个参数为键，找不到就用第二个参数的值（默认值）来代替
		_id = sp.getString("opUserId", "");
		Intent intent = getIntent();
		list = new ArrayList<single_bean>();
		taocanid = intent.getStringExtra("taocanid");
		id = intent.getStringExtra("itemid");
		title = intent.getStringExtra("title");

		biaoti.setText(title);
		// The detail request is sent once per creation, after the title is shown; the views its
		// reply fills were looked up by initfind above.
		http();
		shou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icons are swapped as soon as the request is queued, without waiting for the
				// server's answer.
				putinit();
				shou.setVisibility(View.GONE);
				shou1.setVisibility(View.VISIBLE);
			}
		});
		fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Posts a collect request with action member, job collect, type "0", the user id and the item
	 * id. A toast appears only when the JSON reply has rs equal to "success"; any other rs value
	 * or an unparseable reply shows nothing.
	 */
	private void putinit() {

		// 请求队列
		RequestQueue queue = VolleyQueue.get(this);
		StringRequest request = new StringRequest(Method.POST,
				"http://www.shop-host.example/api/app/ajax.php",
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("sucess", response);
						try {
							JSONObject json = new JSONObject(response);
							String rs = json.getString("rs");
							if (rs.equals("success")) {

								Toast.makeText(Single_messge.this, "已收藏",
										Toast.LENGTH_SHORT).show();
							}
														
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "member");
				map.put("job", "collect");
				map.put("userid", _id);
				map.put("itemid", id);
				map.put("type", "0");
				return map;
			}
		};
		queue.add(request);
	}

	/**
	 * Looks up the activity views and the header views. The header is inflated without a parent
	 * and attached as the ListView's first row before http sets any adapter, which is why list
	 * positions are shifted by one.
	 */
	public void initfind() {
		biaoti = (TextView) findViewById(R.id.biaoti);
		listView = (ListView) findViewById(R.id.xiangqinlist2);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		shou = (ImageView) findViewById(R.id.add);
		shou1 = (ImageView) findViewById(R.id.add1);
		View headerView = getLayoutInflater().inflate(
				R.layout.single_messge_head, null);
		viewPager = (AbSlidingPlayView) headerView.findViewById(R.id.viewpager);
		huxing = (TextView) headerView.findViewById(R.id.huxing);
		fenge = (TextView) headerView.findViewById(R.id.fenge);
		jianshao = (TextView) headerView.findViewById(R.id.jianshao);
		jiege1 = (TextView) headerView.findViewById(R.id.jiege1);
		jiege2 = (TextView) headerView.findViewById(R.id.jiege2);
		// setFlags replaces all the paint's flags rather than adding one, so this text keeps only
		// the strike-through flag.
		jiege2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		listView.addHeaderView(headerView, null, true);

	}

	/**
	 * Posts action taocan, job show with the user and item ids. On a parseable reply it fills the
	 * header and lists through jsonData, then sets the suit adapter, adds one carousel ImageView
	 * per URL and wires row clicks. A JSONException and a network error both show the
	 * request_failed toast; after an exception, header views set before the failure keep their
	 * values and no adapter is set.
	 */
	public void http() {

		// 请求队列
		RequestQueue queue = VolleyQueue.get(this);
		StringRequest request = new StringRequest(Method.POST,
				"http://www.shop-host.example/api/app/ajax.php",
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("sucess", response);
						try {
							jsonData(response);
							Single_Adapter adapter = new Single_Adapter(
									Single_messge.this, taocanid, list);
							listView.setAdapter(adapter);

							List<View> advPics = new ArrayList<View>();
							// With the five thumb keys read by jsonData this builds five pages,
							// each filled asynchronously by LoadImage.
							for (int i = 0; i < imgurl.size(); i++) {
								ImageView img = new ImageView(
										getApplicationContext());
								LoadImage(img, imgurl.get(i));
								advPics.add(img);
							}
							viewPager.addViews(advPics);
							listView.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position,
										long rowId) {
									// 头部视图没有对应的套餐
									if (position < 1) {
										return;
									}
									// Opening a suit replaces this screen: it passes the chosen
									// suit's id and title plus the item type from the detail
									// reply, then finish() removes this activity. Example: tapping
									// the first suit row (position 1) passes fitemid.get(0).
									Intent intent = new Intent(Single_messge.this,Package_detalis.class);
									intent.putExtra("id", fitemid.get(position-1));
									intent.putExtra("title", ftitle.get(position-1));
									intent.putExtra("type", type);
									startActivity(intent);
									finish();
									System.out.println("------itemids");

								}

							});

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(Single_messge.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Single_messge.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "taocan");
				map.put("job", "show");
				map.put("userid", _id);
				map.put("itemid", id);
				return map;
			}
		};
		queue.add(request);

	}

	/**
	 * Reads iteminfo and suitlist from the reply. Any missing key makes getString throw
	 * JSONException, which stops parsing at that point and is handled by http's response handler.
	 */
	public void jsonData(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);

		JSONObject jsonObject2 = (JSONObject) jsonObject.get("iteminfo");
		imgurl.add(jsonObject2.getString("thumb"));
		imgurl.add(jsonObject2.getString("thumb1"));
		imgurl.add(jsonObject2.getString("thumb2"));
		imgurl.add(jsonObject2.getString("thumb3"));
		imgurl.add(jsonObject2.getString("thumb4"));
		userid = jsonObject2.getString("userid");
		type = jsonObject2.getString("type");
		collectitem = jsonObject2.getString("collectitem");

		// A collectitem of "1" shows the filled icon in place of the add button from the start.
		if (collectitem.equals("1")) {
			shou.setVisibility(View.GONE);
			shou1.setVisibility(View.VISIBLE);

		}
		huxing.setText(jsonObject2.getString("title"));
		// A pro_num of "0" hides the piece-count label; otherwise, for example, "3" is shown as
		// "3件套".
		if (jsonObject2.getString("pro_num").equals("0")) {
			fenge.setVisibility(View.GONE);
		} else {
			fenge.setText(jsonObject2.getString("pro_num") + "件套");
		}
		jiege1.setText(jsonObject2.getString("price"));
		jiege2.setText(jsonObject2.getString("marketprice"));
		jianshao.setText(jsonObject2.getString("introduce"));
		System.out.println("suitlist___"+jsonObject.getString("suitlist"));
		// An empty array prints as "[]", so this string compare skips the suit loop. Any other
		// value is cast to JSONObject, so a non-empty array would throw ClassCastException rather
		// than JSONException.
		if (!jsonObject.getString("suitlist").equals("[]")) {
		JSONObject jsonObject3 = (JSONObject) jsonObject.get("suitlist");
		System.out.println("单品套餐"+jsonObject3.toString());
		// Each key names one suit entry whose fields become one single_bean, while its itemid and
		// title also go to fitemid and ftitle for click handling.
		Iterator<String> keys = jsonObject3.keys();
		while (keys.hasNext()) {
			String itemsid = keys.next();
			String fmitemid = jsonObject3.getJSONObject(itemsid)
					.getString("itemid");

			fitemid.add(fmitemid);

			String fmtitle = jsonObject3.getJSONObject(itemsid).getString(
					"title");
			ftitle.add(fmtitle);
			String fprice = jsonObject3.getJSONObject(itemsid).getString(
					"price");
			String fmarketprice = jsonObject3.getJSONObject(itemsid)
					.getString("marketprice");
			String fthumb = jsonObject3.getJSONObject(itemsid).getString(
					"thumb");
			String fpro_num = jsonObject3.getJSONObject(itemsid).getString(
					"pro_num");
			String fparam = jsonObject3.getJSONObject(itemsid).getString(
					"param");
			String flinkurl = jsonObject3.getJSONObject(itemsid).getString(
					"linkurl");
			String fstatus = jsonObject3.getJSONObject(itemsid).getString(
					"status");
			String ftags = jsonObject3.getJSONObject(itemsid).getString(
					"tags");
			String fsname = jsonObject3.getJSONObject(itemsid).getString(
					"sname");
			list.add(new single_bean(fmitemid, fmtitle, fprice, fmarketprice,
					fthumb, fpro_num, fparam, flinkurl, fstatus, ftags,
					fsname));

		}}
	}

	/**
	 * Starts an AsyncTaskImageLoad bound to img, with the path as its only argument.
	 */
	private void LoadImage(ImageView img, String path) {

		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);

	}

}
