/*
 * Shows the logged-in user's collected items in a list and opens a detail screen for the tapped
 * one. onCreate reads the user id from the "login" preferences, then init posts one request for
 * page 1 with 10 entries and type "1". The response's "lists" array is parsed with Gson, appended
 * to the list field and bound through a new CollectionAdaptre. Item taps read that same list, so
 * positions match the rows the adapter shows.
 */
package com.example.yiju.wowobao.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.animate.wowobao_designer.R;
import com.example.wowobao_designer.Package_detalis;
import com.example.wowobao_designer.Single_messge;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yijun.app.http.Colltion;
import com.yijun.app.http.VolleyQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionsActivity extends FragmentActivity {
	ListView collection;
	ImageView fanhui;
	/**
	 * Empty string when no "opUserId" is stored; it is sent as-is in the request.
	 */
	String userid;
	/**
	 * page and pagesize are only read as request parameters and nothing here changes them, so only
	 * the first 10 entries are requested.
	 */
	int page = 1;
	int pagesize = 10;
	/**
	 * Shared by the adapter and the click handler; only the response callback fills it.
	 */
	ArrayList<Colltion> list;
	CollectionAdaptre adapter;
	/**
	 * Starts as "1", which the list request sends as "type"; item clicks overwrite it with the
	 * tapped entry's type.
	 */
	String type="1";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.collection_layout);
		collection=(ListView)findViewById(R.id.concern);
		fanhui=(ImageView)findViewById(R.id.fanhui);
		userid=getSharedPreferences("login",MODE_PRIVATE).getString("opUserId","");
		list=new ArrayList<Colltion>();
		// The response arrives later, so the list is empty and the ListView has no adapter until
		// the callback runs.
		init();
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		 String itemid=list.get(i).getItemid();
				String title=list.get(i).getTitle();
						type=list.get(i).getType();
				// Type "0" opens Single_messge with the item id under both "taocanid" and
				// "itemid"; any other type opens Package_detalis and passes the type along.
				if(type.equals("0")){
					Intent intent=new Intent();
					intent.setClass(CollectionsActivity.this, Single_messge.class);
					intent.putExtra("taocanid",itemid);
					intent.putExtra("itemid",itemid);
					intent.putExtra("title", title);
					startActivity(intent);
				}else {
					Intent intent=new Intent(CollectionsActivity.this,Package_detalis.class);
					intent.putExtra("id",itemid);
					intent.putExtra("title",title);
					intent.putExtra("type",type);
					startActivity(intent);
				}
			}
		});

	}

	private void init(){
		// 第一步 取得 RequestQueue 对象
		RequestQueue mQueue = VolleyQueue.get(this);
		// 第二步 在StringRequest 中传入 请求方法,URL,成功和失败的监听
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app.example/api/app/ajax.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// A body that is not JSON or has no "lists" throws here; the catch
							// only prints the trace, so no adapter is set.
							JSONObject jsonObject=new JSONObject(response);
							String lists=jsonObject.getString("lists");
							System.out.println(lists);
							System.out.println("返回数据:" + response);
							//使用GSON解析返回的JSON串并封装到Colltion对象
							Gson gson = new Gson();
							// The TypeToken carries the element type, so Gson builds Colltion
							// objects rather than generic maps.
							ArrayList<Colltion> collections= gson.fromJson(lists,new TypeToken<List<Colltion>>(){}.getType());
							System.out.println(collections);
							for (Colltion colltion : collections) {
								System.out.println("---===-----"+colltion.getCprice());
								list.add(colltion);
							}
							// Each response builds a new adapter over the same list instead of
							// notifying an existing one.
							adapter=new CollectionAdaptre(CollectionsActivity.this,list,userid);
							collection.setAdapter(adapter);
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(CollectionsActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action","member");
				map.put("job","collect_list");
				map.put("type",type);
				map.put("userid",userid);
				map.put("page",page+"");
				map.put("pagesize",pagesize+"");
				return map;
			}
		};
		mQueue.add(stringRequest);
	}
}
