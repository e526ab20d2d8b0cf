/*
 * Lets a signed-in user change the account password. The user id comes from the login preferences,
 * and the three inputs are checked when the button is tapped. A Volley POST with job updatepwd
 * then sends the old and new passwords. A reply whose rs is success closes the screen, any parsed
 * reply shows its reasonMsg as a toast, and a network error shows request_failed. Tapping the root
 * layout hides the soft keyboard.
 */
package com.example.yiju.wowobao.me;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 更改密码
 */
public class ChangepasswordActivity extends Activity implements View.OnClickListener {
    ImageView fanhui;//返回
    EditText oid_passwoed; //旧密码
    EditText new_password; //新密码
    EditText to_password;//确认密码
    Button button;  //修改密码

    private SharedPreferences pref;

    /**
     * userid is set in onCreate and the other three in onClick. getParams reads them later, when
     * the request is sent.
     */
    String userid,news,oid,to_pass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        findviewby();

        LinearLayout traceroute_rootview = (LinearLayout) findViewById(R.id.traceroute_rootview);

        // Taps on the root layout dismiss the keyboard using the tapped view's window token.
        traceroute_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        pref = getSharedPreferences("login", MODE_PRIVATE);
        // If no id is stored this is an empty string, and that empty value is still posted as
        // userid.
        userid= pref.getString("opUserId", "");
    }

    private void findviewby() {
        oid_passwoed= (EditText) findViewById(R.id.oid_passwoed);
        new_password= (EditText) findViewById(R.id.new_password);
        to_password= (EditText) findViewById(R.id.to_password);
        button= (Button) findViewById(R.id.button);
        fanhui= (ImageView) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(this);
        button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fanhui:
                finish();
                break;

            case R.id.button:
                oid=oid_passwoed.getEditableText().toString();
                news=new_password.getEditableText().toString();
                to_pass=to_password.getEditableText().toString();
                // The match check runs first, so two empty new-password fields pass it and reach
                // the empty checks. For example, old "a" with new and confirm both empty fails the
                // news check and shows the fill-in toast.
                if (!news.equals(to_pass)){
                    Toast.makeText(ChangepasswordActivity.this,"密码不一致",Toast.LENGTH_SHORT).show();

                }
                else
                {
                    // If any one of the three fields is empty, the same toast blocks the request.
                    // getJSONVolley runs only when all three are filled and the new two match.
                    if (oid.equals("")){
                        Toast.makeText(ChangepasswordActivity.this,"请完善信息",Toast.LENGTH_SHORT).show();
                    }
                    else if (news.equals("")){
                        Toast.makeText(ChangepasswordActivity.this,"请完善信息",Toast.LENGTH_SHORT).show();
                    }
                    else if (to_pass.equals("")){
                        Toast.makeText(ChangepasswordActivity.this,"请完善信息",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        getJSONVolley();
                    }
                }
                break;
        }
    }

    /**
     * Queues a POST on the queue from VolleyQueue.get. The reply is read as JSON with rs and
     * reasonMsg keys. If parsing fails or a key is missing, the stack trace is printed, no toast
     * appears and the screen stays open.
     */
    public void getJSONVolley() {
        final RequestQueue requestQueue = VolleyQueue.get(this);
        final StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.shop.example/api/app/ajax.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(s);
                            System.out.println(jsonObject1.getString("rs"));
                            if (jsonObject1.getString("rs").equals("success")) {
                                finish();
                                Toast.makeText(ChangepasswordActivity.this,jsonObject1.getString("reasonMsg"),Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(ChangepasswordActivity.this,jsonObject1.getString("reasonMsg"),Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ChangepasswordActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                params.put("action","member");
                params.put("job","updatepwd");
                params.put("userid",userid);
                params.put("password",news);
                params.put("oldpassword",oid);
                return params;
            }
        };
        requestQueue.add(request);
    }


}
