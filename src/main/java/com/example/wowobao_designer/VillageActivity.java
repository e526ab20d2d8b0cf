/*
 * Searches by a typed keyword and hands the chosen result back to the calling screen. The search
 * button reads the keyword and, if it is non-empty, init posts it as the plot parameter. The
 * reply's lists array is parsed with Gson into SeaList objects held in item and shown through a
 * new VillageAdapter. Tapping a row sets result code 2 with that row's item id under tags; the
 * back arrow and the system back key both set RESULT_OK with catid "0". Each path then finishes
 * the activity, and tapping the root layout hides the soft keyboard.
 */
package com.example.wowobao_designer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.animate.wowobao_designer.Home1_Activity;
import com.example.animate.wowobao_designer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yijun.app.http.SeaList;
import com.yijun.app.http.VolleyQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VillageActivity extends FragmentActivity {
	AutoCompleteTextView xuan;
	TextView search;
	ListView listview;
	ImageView fanhui;
	/**
	 * Search results in display order. Row clicks index it by position, and each successful reply
	 * empties and refills it.
	 */
	ArrayList<SeaList> item;
	VillageAdapter adapter;
	/**
	 * Set on each search click and read again in getParams when Volley builds the request body, so
	 * it carries the value from the latest click.
	 */
	String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village_layout);
		xuan = (AutoCompleteTextView) findViewById(R.id.xuan);
		search = (TextView) findViewById(R.id.search);
		listview = (ListView) findViewById(R.id.listview);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		item = new ArrayList<SeaList>();

		LinearLayout traceroute_rootview = (LinearLayout) findViewById(R.id.traceroute_rootview);
		traceroute_rootview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(VillageActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				keyword = xuan.getEditableText().toString();
				// An empty keyword only shows a toast, and no request is sent.
				if (keyword.equals("")) {
					Toast.makeText(VillageActivity.this, "请输入您搜索的对象",
							Toast.LENGTH_SHORT).show();
				} else {
					init();
				}
			}
		});
		fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VillageActivity.this,Home1_Activity.class);
				intent.putExtra("catid", "0");
				 setResult(RESULT_OK,intent);
				VillageActivity.this.finish();

			}
		});

		// Position maps straight to item because this list has no header row.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {

				Intent intent = new Intent(VillageActivity.this,
						Home1_Activity.class);
				intent.putExtra("tags", item.get(position).getItemid());
				System.out.println(item.get(position).getItemid()+"5555555555555");
				// Result code 2 distinguishes a picked row from the RESULT_OK returned by both
				// back paths.
				setResult(2, intent);

				VillageActivity.this.finish();
			}
		});
	}

	/**
	 * Posts action taocan, job plot with the keyword, and replaces item with the parsed results. A
	 * network error shows the request_failed toast; a JSONException is only printed, and the old
	 * results stay.
	 */
	private void init() {
		RequestQueue queue = VolleyQueue.get(this);
		StringRequest request = new StringRequest(Method.POST,
				"http://www.shop-host.example/api/app/ajax.php",
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String lists = json.getString("lists");
							item.clear();
							System.out.println(lists);
							System.out.println("返回数据:" + response);
							// An empty array still falls through: Gson returns an empty list, so
							// the old results are cleared and the list is empty after the toast.
							if (lists.equals("[]")) {
								Toast.makeText(VillageActivity.this, "没有您搜索的对象",
										Toast.LENGTH_SHORT).show();
							}

							Gson gson = new Gson();
							ArrayList<SeaList> plots = gson.fromJson(lists,
									new TypeToken<List<SeaList>>() {
									}.getType());
							System.out.println(plots);
							for (SeaList plot : plots) {
								System.out.println(plot.getItemid());
								item.add(plot);
							}

							// Every reply builds a new adapter over the same item list.
							adapter = new VillageAdapter(VillageActivity.this,
									item);
							listview.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(VillageActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "taocan");
				map.put("job", "plot");
				map.put("plot", keyword);
				return map;
			}
		};
		queue.add(request);

	}
	 /**
	  * Gives the same result as the back arrow, so leaving either way reports catid "0".
	  */
	 @Override
		public void onBackPressed() {

		 Intent intent = new Intent(VillageActivity.this,Home1_Activity.class);
			intent.putExtra("catid", "0");
			setResult(RESULT_OK,intent);
			VillageActivity.this.finish();

		}
}
