/*
 * Replaces the account's mobile number in two steps: request a verification code for the typed
 * number, then post that number with the typed code. Before a code is requested, the number is
 * checked with Judge.isMobile. The button background is then swapped and a 30-second TimeCount
 * starts, which disables the button, shows the remaining seconds and finally restores it. Both
 * requests go through the shared Volley queue and toast the server's reasonMsg. A successful
 * update also saves the new number under mobile in the login preferences and closes the screen;
 * onDestroy cancels the timer.
 */
package com.example.yiju.wowobao.me;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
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
import com.yijun.app.http.Judge;
import com.yijun.app.http.VolleyQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号
 */
public class ChangephoneActivity extends FragmentActivity implements View.OnClickListener{

    Button button;  //验证码
    Button  tiao;  //确认更换
    EditText yanzhen;  //验证码输入
    EditText photo;   //输入手机号
    ImageView fanhui;//返回键

    private SharedPreferences pref;

    /**
     * mobile is read from the field again on both the code tap and the update tap. Each request's
     * getParams reads it when that request is sent.
     */
    String code,userid,mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity);

        LinearLayout traceroute_rootview = (LinearLayout) findViewById(R.id.traceroute_rootview);

        traceroute_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        findViewBy();

        // The timer runs 30000 ms in total with 1000 ms ticks. It is created here, before any tap
        // on button can reach time.start, and onDestroy relies on it being set.
        time = new TimeCount(30000, 1000);
        pref = getSharedPreferences("login", MODE_PRIVATE);
        // If no id is stored this is an empty string.
        userid= pref.getString("opUserId", "");
    }

    private void findViewBy() {
        button= (Button) findViewById(R.id.button);
        tiao= (Button) findViewById(R.id.tiao);
        yanzhen= (EditText) findViewById(R.id.yanzhen);
        photo= (EditText) findViewById(R.id.photo);
        fanhui= (ImageView) findViewById(R.id.fanhui);

        button.setOnClickListener(this);
        tiao.setOnClickListener(this);
        fanhui.setOnClickListener(this);

    }

    /**
     * Requests a code with job mobilecode and type 0 for the current mobile value. Success and
     * failure replies both just toast reasonMsg, and malformed JSON only prints the stack trace.
     */
    private void getJSONCode() {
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
                                Toast.makeText(ChangephoneActivity.this,jsonObject1.getString("reasonMsg"),Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(ChangephoneActivity.this,jsonObject1.getString("reasonMsg"),Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ChangephoneActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                params.put("action","member");
                params.put("job","mobilecode");
                params.put("type","0");
                params.put("mobile",mobile);

                return params;
            }
        };
        requestQueue.add(request);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fanhui:
                finish();
                break;
            case R.id.button:
                mobile=photo.getEditableText().toString();
                // An invalid number shows a toast and neither starts the timer nor sends a
                // request.
                if (!Judge.isMobile(mobile)){//检测手机格式
                    Toast.makeText(this,"手机格式不正确，请重新输入",Toast.LENGTH_SHORT).show();
                }else {
                    button.setBackground(getResources().getDrawable(R.drawable.shape));
                    // The timer starts before the request is queued, so the button stays locked
                    // for the full countdown whatever the request's outcome.
                    time.start();
                    getJSONCode();

                }
                break;
            case R.id.tiao:
                mobile=photo.getEditableText().toString();
                code=yanzhen.getEditableText().toString();
                // Posts the field's current number together with the typed code.
                getJSONChange();
                break;

        }
    }

    /**
     * Posts userid, mobile and code with job updatemobile. Only an rs of success changes stored
     * data or closes the screen.
     */
    private void getJSONChange() {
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
                                SharedPreferences spf = getSharedPreferences("login",MODE_PRIVATE);
                                SharedPreferences.Editor editor = spf.edit();
                                editor.putString("mobile", mobile);
                                // commit writes the preference synchronously, so the stored number
                                // is updated before finish closes the screen.
                                editor.commit();
                                finish();
                                Toast.makeText(ChangephoneActivity.this,jsonObject1.getString("reasonMsg"),Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(ChangephoneActivity.this,jsonObject1.getString("reasonMsg"),Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ChangephoneActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                params.put("action","member");
                params.put("job","updatemobile");
                params.put("userid",userid);
                params.put("mobile",mobile);
                params.put("code",code);
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so onTick and onFinish no longer touch button once the
        // activity is being destroyed.
        time.cancel();
        super.onDestroy();
    }

    /**
     * It is an inner class so that its callbacks can reach button and getResources of the
     * enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // This undoes what the start of the countdown changed: the label, the background (now
            // shape1) and clickability.
            button.setText("获取验证码");
            button.setBackground(getResources().getDrawable(R.drawable.shape1));
            button.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick disables the button again, keeping it unclickable for the whole countdown.
            button.setClickable(false);
            // Integer division drops the fraction, so 14500 ms left shows "14s".
            button.setText(millisUntilFinished / 1000 + "s");

        }
    }

    /**
     * The field is declared here but assigned in onCreate, and it is null before that.
     */
    private TimeCount time;
}
