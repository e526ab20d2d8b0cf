/*
 * Lists a designer's works. It reads the target user id from the launching intent and compares it
 * with the logged-in id in the "login" preferences, which picks the request status and shows or
 * hides the upload entry. init then posts one list request and fills the ListView from the reply.
 * The item list is shared state: the response handler appends parsed entries to it and builds the
 * adapter over it, and the item click handler reads the same list by position to open the detail
 * screen.
 */
package com.example.yiju.wowobao.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.animate.wowobao_designer.R;
import com.example.wowobao.news.Itemview;
import com.example.wowobao.news.WordAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yijun.app.http.VolleyQueue;
import com.yijun.app.http.WordSum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWrod extends FragmentActivity{
 ImageView fanhui;
 TextView uploading;
 ArrayList<WordSum> item;
 WordAdapter adapter;
 ListView concern;
 /**
  * Sent unchanged as the "catid" request parameter; nothing in this class changes it.
  */
 String Catid ="0";
 String userid;
 /**
  * Set to "4" for one's own works or "3" for anyone else's in onCreate, and read by getParams when
  * the request body is built.
  */
 String status;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.mywrod_layout);
	concern=(ListView) findViewById(R.id.concern);
	fanhui=(ImageView) findViewById(R.id.fanhui);
	uploading=(TextView) findViewById(R.id.uploading);
	// May be null if the launcher passed no "userid" extra; then the equality below is false and
	// status becomes "3".
	userid=getIntent().getStringExtra("userid");
	SharedPreferences spf=getSharedPreferences("login",Context.MODE_PRIVATE);
	String opUserId=spf.getString("opUserId", "");
	// the upload entry is only shown when viewing one's own works
	if (opUserId.equals(userid)) {
		uploading.setVisibility(View.VISIBLE);
		status="4";
	}else {
		uploading.setVisibility(View.GONE);
		status="3";
	}
	
	item=new ArrayList<WordSum>();
	init();
	uploading.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Uploading from the phone is not offered, so the tap only shows a short notice.
			Toast.makeText(MyWrod.this, "暂未开通，请到PC端上传", Toast.LENGTH_SHORT).show();
		}
	});
	
	
	fanhui.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	
	concern.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				Intent intent=new Intent();
				intent.setClass(MyWrod.this, Itemview.class);
				// Indexes item directly. This lines up with the rows because the adapter is built
				// over this same list in init. No click can arrive earlier, since no adapter is
				// set until the reply comes.
				String itemId=item.get(position).getItemid();
				String url=item.get(position).getLinkurl();
				String title=item.get(position).getTitle();
				Bundle bundle=new Bundle();
				bundle.putString("id", itemId);
				bundle.putString("url", url);
				bundle.putString("title", title);
				// All three values travel inside one bundle under the "keke" extra, not as
				// separate extras.
				intent.putExtra("keke", bundle );
				startActivity(intent);
		}
	});
	
}
private void init() {
	RequestQueue mQueue=VolleyQueue.get(MyWrod.this);
	StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://www.homedesign.example/api/app/ajax.php",
			new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject object=new JSONObject(response);
						// The reply must be a JSON object whose "lists" member holds the entry
						// array; a missing key throws JSONException and ends in the failure toast.
						String lists=object.getString("lists");
						System.out.println(lists);
						System.out.println("返回数据:"+response);
						Gson gson=new Gson();
						// Gson maps each array element onto WordSum by field name; the TypeToken
						// supplies the generic list type that a plain class literal cannot carry.
						ArrayList<WordSum> words=gson.fromJson(lists, new TypeToken<List<WordSum>>(){}.getType());
						System.out.println(words);
						Iterator<WordSum>iterator=words.iterator();
						while (iterator.hasNext()) {
							WordSum word = iterator.next();
							System.out.println(word.getCatname());
							// Appends rather than replaces, so running init again would add the
							// same entries a second time.
							item.add(word);
						}
						
						// The adapter is created only here, once data has arrived; until then the
						// list shows nothing and takes no clicks.
						adapter=new WordAdapter(MyWrod.this, item);
						concern.setAdapter(adapter);
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(MyWrod.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
					}
					
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(MyWrod.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
				}
			}){

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> map=new HashMap<String, String>();
			map.put("action", "news");
			map.put("job", "list");
			map.put("catid", Catid);
			map.put("userid", userid);
			// Only the first page of up to 20 entries is requested; nothing here asks for further
			// pages.
			map.put("page", "1");
			map.put("pagesize", "20");
			map.put("is_designer", "1");
			map.put("status", status);
			return map;
		}
		
	};
	

	mQueue.add(stringRequest);
}
}
