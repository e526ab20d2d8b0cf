/*
 * Booking form for an in-store appointment. The user types a name and phone, picks a date through
 * DateDialog and one of three fixed time slots through a dialog. The submit tap copies these into
 * fields before init posts them with the device id. The reply's "rs" value decides whether a
 * success dialog appears, and the server's "reasonMsg" is shown as a toast either way. name,
 * mobile, appointment and szImei are shared state: the UI side writes them and getParams reads
 * them when the request body is built.
 */
package com.example.yiju.wowobao.me;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.animate.wowobao_designer.R;
import com.example.yijun.wowobao.listview.DateDialog;
import com.yijun.app.http.VolleyQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeActivity extends FragmentActivity {
	EditText etname,etphone;
	/**
	 * Filled at submit time, not while typing, so the request carries the values from the last
	 * tap.
	 */
	String name,mobile,appointment,szImei;
	TextView date,button;
	TextView time;
	ImageView fanhui;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.subscribe_layout);
	findviewid();
	TelephonyManager TelephonyMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
	// Read once in onCreate and reused for every submission from this screen.
	szImei = TelephonyMgr.getDeviceId();
	System.out.println("--------------===="+"---"+szImei);
	
	
	
	date.setOnClickListener(new View.OnClickListener() {//弹出时间选择对话框
		
		@Override
		public void onClick(View v) {
			DateDialog dateDialog=new DateDialog(SubscribeActivity.this);
			// The dialog is handed the date view itself rather than returning a value to this
			// class.
			dateDialog.setDate(date);
		}
	});
	time.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showDialog();
		}
	});
	fanhui.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	button.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			name=etname.getEditableText().toString();
			mobile=etphone.getEditableText().toString();
			// Date and slot text are joined with no separator. With the date view showing D and
			// the slot "10时—12时", appointment is D immediately followed by that slot text. Before
			// any choice, whatever text the layout gives these views is sent.
			appointment=""+date.getText()+time.getText();
			init();
		}
	});
}
private void findviewid() {
	etname=(EditText)findViewById(R.id.etname);
	etphone=(EditText)findViewById(R.id.etphone);
	date=(TextView)findViewById(R.id.date);
	time=(TextView)findViewById(R.id.time);
	button=(TextView)findViewById(R.id.button);
	fanhui=(ImageView)findViewById(R.id.fanhui);
	
	
}
private void init() {
	
	RequestQueue mQueue=VolleyQueue.get(this);
	StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://www.homedesign.example/api/app/ajax.php",
			new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					
					try {
						JSONObject object=new JSONObject(response);
						
						System.out.println("-------"+response);
						String rs=object.getString("rs");
						// Any other value takes the else branch. A missing "rs" or "reasonMsg"
						// throws JSONException, which is only logged, so the user sees no message.
						if (rs.equals("success")) {
							successDialog();
							Toast.makeText(SubscribeActivity.this, object.getString("reasonMsg"),
									Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(SubscribeActivity.this, object.getString("reasonMsg"),
									Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(SubscribeActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
				}
			}){

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> map=new HashMap<String, String>();
			map.put("action", "taocan");
			map.put("job", "yuyue");
			map.put("name", name);
			map.put("mobile", mobile);
			map.put("appointment",appointment);
			// the device id is sent in the "ip" field
			map.put("ip",szImei);
			return map;
		}
		
	};
	
	mQueue.add(stringRequest);
}
private void showDialog() {
	View v2 = getLayoutInflater().inflate(  
			R.layout.subscribe_dialog, null);  
	TextView btn_1=(TextView) v2.findViewById(R.id.btn_1);
	TextView btn_2=(TextView) v2.findViewById(R.id.btn_2);
	TextView btn_3=(TextView) v2.findViewById(R.id.btn_3);
	final MyDialog builder = new MyDialog(this, 0, 0, v2, R.style.dialog);  
	btn_1.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each slot button writes its own fixed range into time and closes the dialog; the
			// three ranges are contiguous two-hour blocks from 10 to 16.
			time.setText("10时—12时");
			builder.dismiss();
		}
	});
	builder.show();
	btn_2.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			time.setText("12时—14时");
			builder.dismiss();
		}
	});
	btn_3.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			time.setText("14时—16时");
			builder.dismiss();
		}
	});
}
private void successDialog() {
	View v2 = getLayoutInflater().inflate(  
			R.layout.success_dialog, null);  
	TextView tv_phoneNum=(TextView) v2.findViewById(R.id.tv_phoneNum);
	TextView btn=(TextView) v2.findViewById(R.id.btn);
	
	final MyDialog builder = new MyDialog(this, 0, 0, v2, R.style.dialog);  
	// Fixed text replaces the dialog's message view. The single button only dismisses it, leaving
	// the form filled and the screen open.
	tv_phoneNum.setText("到店预约申请成功，请耐心等到我们工作人员的电话");
	btn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			builder.dismiss();
		}
	});
	builder.show();
}
}
