/*
 * Edits one profile text field of the logged-in user. key chooses the field, and layout and title
 * choose the screen. onCreate shows that layout, and the button stores the typed text in newValue.
 * getJSONChange posts it under key with job "updateuser", and a "success" reply writes it into the
 * "login" preferences under the same key before returning to MeActivity. Since key names both the
 * request parameter and the stored preference, changing it moves the server field and the local
 * copy together.
 */
package com.example.yiju.wowobao.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.example.animate.wowobao_designer.R;
import com.yijun.app.http.VolleyQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEmpirice extends FragmentActivity {
	ImageView fanhui;
	EditText update;
	String newValue,userid;
	TextView button; 
	// 子类改写：保存到的字段名、布局和标题
	String key = "empiric";
	/**
	 * A replacement layout must contain views with ids biaoti, fanhui, button, update and
	 * traceroute_rootview, because onCreate looks up and casts each one.
	 */
	int layout = R.layout.update_emiprice;
	/**
	 * A subclass's field initializers run during construction, before onCreate, so values assigned
	 * there are in place when the layout and title are applied.
	 */
	String title = "设计经验";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		((TextView) findViewById(R.id.biaoti)).setText(title);
		fanhui=(ImageView) findViewById(R.id.fanhui);
		button=(TextView) findViewById(R.id.button);
		update=(EditText) findViewById(R.id.update);
		LinearLayout traceroute_rootview=(LinearLayout) findViewById(R.id.traceroute_rootview);
		traceroute_rootview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		SharedPreferences spf=getSharedPreferences("login",MODE_PRIVATE);
		userid=spf.getString("opUserId", "");
		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(UpdateEmpirice.this, MeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taken at tap time; empty text is sent as is.
				newValue=update.getEditableText().toString();
				getJSONChange();
			}
		});
	}
	private void getJSONChange() {
		RequestQueue mQueue = VolleyQueue.get(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://www.homedesign.example/api/app/ajax.php",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	try {
    				JSONObject object=new JSONObject(response);
    				System.out.println(object.getString("rs"));
    				if (object.getString("rs").equals("success")) {
    					SharedPreferences spf=getSharedPreferences("login", MODE_PRIVATE);
    			        SharedPreferences.Editor etf=spf.edit();
    			        // Stored under the same key used for the request, so the local copy always
    			        // names the field the server just updated.
    			        etf.putString(key,newValue);
    			        etf.commit();
    					Intent intent=new Intent();
    					intent.setClass(UpdateEmpirice.this, MeActivity.class);
    					startActivity(intent);
    					finish();
    					Toast.makeText(UpdateEmpirice.this, object.getString("reasonMsg"), Toast.LENGTH_LONG).show();
    				}else {
    					Toast.makeText(UpdateEmpirice.this, object.getString("reasonMsg"), Toast.LENGTH_LONG).show();
    				}
    				
    			} catch (JSONException e) {
    				// A malformed reply or a missing "rs" or "reasonMsg" ends here; it is only
    				// logged and the user gets no message.
    				e.printStackTrace();
    			}
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	Toast.makeText(UpdateEmpirice.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("action","member");
                map.put("job","updateuser");
                map.put("userid",userid);
                // Example: with the default key and typed text "5 years", the body is
                // action=member, job=updateuser, userid=the stored id, empiric=5 years.
                map.put(key,newValue);
                return map;
            }
        };

        mQueue.add(stringRequest);
	}
}
