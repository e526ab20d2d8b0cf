/*
 * Shows a paged list of TaoCan packages fetched from the server, filtered either by a category id
 * or by a tags string. init and initxiao reload from page 1 and build a new adapter. moreData asks
 * for the next page and appends it to the same item list. Pull-to-refresh and load-more on the
 * DocumentListView call these after a one-second delay. Filter choices come back from Meal_select
 * (request 0) and VillageActivity (request 2) and trigger a reload. The fields item, page, catid,
 * tags and adapter are shared by all these callbacks, and every request goes through the one
 * Volley queue.
 */
package com.example.animate.wowobao_designer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.wowobao_designer.MealAdapter;
import com.example.wowobao_designer.Meal_select;
import com.example.wowobao_designer.Package_detalis;
import com.example.wowobao_designer.Single_messge;
import com.example.wowobao_designer.VillageActivity;
import com.example.yijun.wowobao.listview.DocumentListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yijun.app.http.TaoCan;
import com.yijun.app.http.VolleyQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Home1_Activity extends FragmentActivity {
	RequestQueue queue;
	MealAdapter adapter;
	ArrayList<TaoCan> item;
	/**
	 * When non-null, tags replaces catid in init and moreData requests; null means the category
	 * filter applies.
	 */
	String tags;
	/**
	 * page starts at 1; pagesize is both the page length sent and the threshold for allowing
	 * load-more; type is sent only while catid is "0".
	 */
	int page = 1, pagesize = 10, type = 3;
	/**
	 * "0" stands for no category, and only then are the type parameter and the all-packages list
	 * requested.
	 */
	String catid = "0";
	
	TextView select, addshopimage_title_tv, all, chrome;
	DocumentListView list_meal;
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home1);
		findviewby();
		queue = VolleyQueue.get(this);
		item = new ArrayList<TaoCan>();
		init();
		list_meal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of item indexes, so row 1 opens item.get(0).
				String itemid = item.get(position - 1).getItemid();
				String title = item.get(position - 1).getTitle();
				String type = item.get(position - 1).getType();
				// Type "0" opens Single_messge, which gets the id under both "taocanid" and
				// "itemid"; every other type opens Package_detalis with its type.
				if (type.equals("0")) {
					Intent intent = new Intent();
					intent.setClass(Home1_Activity.this, Single_messge.class);
					intent.putExtra("taocanid", itemid);
					intent.putExtra("itemid", itemid);
					intent.putExtra("title", title);
					startActivity(intent);
				} else {
					Intent intent = new Intent(Home1_Activity.this,
							Package_detalis.class);
					intent.putExtra("id", itemid);
					intent.putExtra("title", title);
					intent.putExtra("type", type);
					startActivity(intent);
				}
			}
		});

		setListener();
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Home1_Activity.this,
						Meal_select.class);
				startActivityForResult(intent, 0);
			}
		});
		all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent vill = new Intent();
				vill.setClass(Home1_Activity.this, VillageActivity.class);
				startActivityForResult(vill, 2);

			}
		});
		chrome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whatever its state before, the list ends with stackFromBottom off; when it was
				// off, it is switched on and straight back off.
				if (!list_meal.isStackFromBottom()) {
					list_meal.setStackFromBottom(true);
				}
				list_meal.setStackFromBottom(false);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without returning an Intent leaves the filter and list unchanged.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 0:
			Bundle bundle = data.getExtras();
			name = bundle.getString("catname");
			String picked = bundle.getString("catid");
			System.out.println("huidiaoshuju" + name + " " + picked + " " + tags);
			// "0" means the picker was left without a choice: the current filter stays
			if (!picked.equals("0")) {
				catid = picked;
				tags = null;
				if (catid.equals("s")) {
					catid = "0";
				}
				// The reload waits half a second after returning from the picker.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						init();
					}
				}, 500);
			}
			break;
		case 2:
			Bundle bundle1 = data.getExtras();
			if (bundle1 != null) {
				// Without a catid extra the current catid is kept as the default.
				String pickedCatid = bundle1.getString("catid", catid);
				String pickedTags = bundle1.getString("tags");
				// A result with no tags and catid "0" changes nothing and skips the reload.
				if (pickedTags == null && pickedCatid.equals("0")) {
					return;
				}
				catid = pickedCatid;
				tags = pickedTags;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// initxiao filters only by the tags just picked; catid is stored but not
						// sent.
						initxiao();
					}
				}, 500);
			}
			break;
		}
	}

	/**
	 * Both gestures wait one second before requesting, so the pull animation shows before the list
	 * changes.
	 */
	private void setListener() {
		list_meal.setXListViewListener(new DocumentListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						init();
					}
				}, 1000);

			}

			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						moreData();
					}
				}, 1000);
			}
		});
	}

	// 请求网络数据
	private void init() {

		// The list is emptied and the page reset before the request goes out, so getParams sends
		// page 1.
		item.clear();

		page = 1;
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.appserver.example/api/app/ajax.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.e("sucess", s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							String lists = jsonObject.getString("lists");
							// An empty result shows a toast but still runs on, so the list is
							// rebuilt empty and load-more is turned off.
							if (lists.equals("[]")) {
								Toast.makeText(Home1_Activity.this,
										"暂未有您筛选的结果，正在完善......", Toast.LENGTH_SHORT).show();
							}
							System.out.println(lists);
							System.out.println("返回数据:" + s);
							Gson gson = new Gson();
							ArrayList<TaoCan> taocan = gson.fromJson(lists,
									new TypeToken<List<TaoCan>>() {
									}.getType());
							System.out.println(taocan);
							for (Iterator<TaoCan> iterator = taocan.iterator(); iterator
									.hasNext();) {
								TaoCan meal = iterator.next();
								System.out.println(meal.getUsername());
								item.add(meal);
							}
							// A short first page means nothing follows: 7 rows disable load-more,
							// while a full 10 enables it.
							if (item.size() < pagesize) {
								list_meal.setPullLoadEnable(false);
							} else {
								list_meal.setPullLoadEnable(true);
							}
							// A new adapter is attached on every reload; moreData later notifies
							// this same adapter after appending to item.
							adapter = new MealAdapter(Home1_Activity.this, item);
							list_meal.setAdapter(adapter);

							adapter.notifyDataSetChanged();
							list_meal.stopRefresh();
							list_meal.stopLoadMore();
							list_meal.setRefreshTime("");
						} catch (JSONException e) {
							// A malformed body is only logged; the list and its indicators are
							// left as they are.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loadFailed();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "taocan");
				map.put("job", "list");
				// Tags win over catid. With tags set while catid is "0", both tags and type are
				// sent.
				if (tags == null) {
					map.put("catid", catid);
				} else {
					map.put("tags", tags);
				}
				if ("0".equals(catid)) {
					map.put("type", type + "");
				}
				map.put("page", page + "");
				map.put("pagesize", pagesize + "");
				return map;
			}
		};
		queue.add(request);
	}

	/**
	 * Same reload as init, but the body has only tags, page and pagesize, with no catid or type.
	 */
	private void initxiao() {

		item.clear();

		page = 1;
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.appserver.example/api/app/ajax.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.e("sucess", s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							String lists = jsonObject.getString("lists");
							if (lists.equals("[]")) {
								Toast.makeText(Home1_Activity.this,
										"暂未有您筛选的结果，正在完善......", Toast.LENGTH_SHORT).show();
							}
							System.out.println(lists);
							System.out.println("返回数据:" + s);
							Gson gson = new Gson();
							ArrayList<TaoCan> taocan = gson.fromJson(lists,
									new TypeToken<List<TaoCan>>() {
									}.getType());
							System.out.println(taocan);
							for (Iterator<TaoCan> iterator = taocan.iterator(); iterator
									.hasNext();) {
								TaoCan meal = iterator.next();
								System.out.println(meal.getUsername());
								item.add(meal);
							}
							if (item.size() < pagesize) {
								list_meal.setPullLoadEnable(false);
							} else {
								list_meal.setPullLoadEnable(true);
							}
							adapter = new MealAdapter(Home1_Activity.this, item);
							list_meal.setAdapter(adapter);

							adapter.notifyDataSetChanged();
							list_meal.stopRefresh();
							list_meal.stopLoadMore();
							list_meal.setRefreshTime("");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loadFailed();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "taocan");
				map.put("job", "list");
				map.put("tags", tags);
				map.put("page", page + "");
				map.put("pagesize", pagesize + "");

				return map;
			}
		};
		queue.add(request);
	}

	/**
	 * page is raised before the request because getParams reads it when the body is built. Later
	 * pages use init's rules on the current catid and tags, even when the list came from initxiao.
	 */
	private void moreData() {
		page += 1;
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.appserver.example/api/app/ajax.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.e("sucess", s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							String lists = jsonObject.getString("lists");
							System.out.println(lists);
							System.out.println("返回数据:" + s);
							Gson gson = new Gson();
							ArrayList<TaoCan> taocan = gson.fromJson(lists,
									new TypeToken<List<TaoCan>>() {
									}.getType());
							System.out.println(taocan);

							for (Iterator<TaoCan> iterator = taocan.iterator(); iterator
									.hasNext();) {
								TaoCan meal = iterator.next();
								System.out.println(meal.getUsername());
								item.add(meal);
							}

							// Load-more stays on only while every page so far came back full: on
							// page 2, 20 rows keep it on and 15 turn it off.
							if (item.size() < page * pagesize) {
								list_meal.setPullLoadEnable(false);
							} else {
								list_meal.setPullLoadEnable(true);
							}
							adapter.notifyDataSetChanged();
							list_meal.stopRefresh();
							list_meal.stopLoadMore();
							list_meal.setRefreshTime("刚刚");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Stepping page back lets the next load-more ask for the same page again.
						page -= 1;
						loadFailed();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "taocan");
				map.put("job", "list");
				if (tags == null) {
					map.put("catid", catid);
				} else {
					map.put("tags", tags);
				}
				if ("0".equals(catid)) {
					map.put("type", type + "");
				}
				map.put("page", page + "");
				map.put("pagesize", pagesize + "");

				return map;
			}
		};
		queue.add(request);

	}

	// 请求失败：列表与数据保持一致，收起刷新与加载，并提示用户
	private void loadFailed() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// After a failed reload, page is 1 and item is empty, so load-more turns off. After a
		// failed second page, page is back to 1 with 10 rows, so it stays on.
		list_meal.setPullLoadEnable(item.size() >= page * pagesize);
		list_meal.stopRefresh();
		list_meal.stopLoadMore();
		Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
	}

	private void findviewby() {
		list_meal = (DocumentListView) findViewById(R.id.list_meal);
		select = (TextView) findViewById(R.id.select);
		addshopimage_title_tv = (TextView) findViewById(R.id.addshopimage_title_tv);
		all = (TextView) findViewById(R.id.all);
		chrome = (TextView) findViewById(R.id.chrome);
	}
}
