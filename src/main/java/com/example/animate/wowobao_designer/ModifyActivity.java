/*
 * Resets a forgotten password through two POSTs to the same Volley endpoint. The code button reads
 * the phone field and checks it with Judge.isMobile. It then starts a 30-second countdown that
 * locks the button and asks the server for a code (job "mobilecode"). The submit button copies
 * phone, code and new password into fields and posts them as job "forgotpwd". Both requests read
 * those fields later, in getParams, so each click handler assigns them before the request is
 * queued. A "success" reply opens EnterActivity, and the server's reasonMsg is shown as a toast
 * either way.
 */
package com.example.animate.wowobao_designer;

import android.content.Intent;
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
import com.yijun.app.http.Judge;
import com.yijun.app.http.VolleyQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyActivity extends FragmentActivity {


    /**
     * Input fields for the phone number, the verification code and the new password. findViewBy
     * binds them, and onCreate must call it before any listener is attached.
     */
    EditText phone, yanzhen, etPassword;
    Button button, tiao;
    /**
     * Values copied from the inputs at click time and read later by getParams when Volley builds
     * the request body, so they hold whatever was typed at the last click.
     */
    String mobile, code, password;
    /**
     * One countdown, created in onCreate and reused for every code request; onDestroy cancels it.
     */
    private TimeCount time;
    ImageView fanhui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_activity);

        findViewBy();


        // Tapping empty space in the root layout hides the soft keyboard, using the tapped view's
        // window token.
        LinearLayout traceroute_rootview = (LinearLayout) findViewById(R.id.traceroute_rootview);
        traceroute_rootview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        System.out.println("444444" + this.mobile);
        // 30000 ms in total with a 1000 ms step, so the code button counts down about once per
        // second for 30 seconds before it is enabled again.
        time = new TimeCount(30000, 1000);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mobile = phone.getEditableText().toString();

                // An invalid number only produces a toast; no timer starts and no request is sent.
                if (!Judge.isMobile(mobile)) {
                    Toast.makeText(ModifyActivity.this,
                            "手机格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    // The shape background marks the locked state; TimeCount.onFinish puts shape1
                    // back.
                    button.setBackground(getResources().getDrawable(
                            R.drawable.shape));
                    // The timer starts before the request, so the button locks even while the
                    // request is pending or if it fails.
                    time.start();
                    getJSONCode();
                }


            }
        });

        tiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three inputs are re-read on every click, so edits made after requesting the
                // code are picked up. Only an empty password is rejected here; the phone and code
                // go to the server as typed.
                password = etPassword.getEditableText().toString();

                mobile = phone.getEditableText().toString();
                code = yanzhen.getEditableText().toString();

                if (password.equals("")) {
                    Toast.makeText(ModifyActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    getJSONReset();

                }

            }
        });
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 重置密码
     */
    private void getJSONReset() {
        // The request runs asynchronously, and Volley delivers both listeners on the main thread,
        // which is why they can show toasts and start activities directly.
        RequestQueue queue = VolleyQueue.get(this);

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://app-server.example/api/app/ajax.php",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            System.out.println(jsonObject);

                            // getString throws JSONException if "rs" or "reasonMsg" is missing,
                            // which lands in the catch below and shows the user nothing.
                            if (jsonObject.getString("rs").equals("success")) {
                                Intent intent = new Intent();
                                intent.setClass(ModifyActivity.this, EnterActivity.class);
                                startActivity(intent);
                                // finish() removes this screen so Back from EnterActivity does not
                                // return here; the toast on the next line is still displayed.
                                finish();
                                Toast.makeText(ModifyActivity.this, jsonObject.getString("reasonMsg"), Toast.LENGTH_LONG).show();


                            } else {
                                Toast.makeText(ModifyActivity.this, jsonObject.getString("reasonMsg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Any VolleyError, network or HTTP, shows the generic request_failed string; the
                // error body is not inspected.
                Toast.makeText(ModifyActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it encodes the POST body, so password, mobile and
                // code are read at send time, not when the request object is built.
                Map<String, String> map = new HashMap<String, String>();

                map.put("action", "member");
                map.put("job", "forgotpwd");
                map.put("password", password);
                map.put("mobile", mobile);
                // The code is sent even when empty; the server decides whether it matches.
                map.put("code", code);
                return map;
            }
        };


        queue.add(request);
    }


    /**
     * 获取验证码
     */
    private void getJSONCode() {

        RequestQueue queue = VolleyQueue.get(this);

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://app-server.example/api/app/ajax.php",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            System.out.println(jsonObject.getString("rs"));

                            if (jsonObject.getString("rs").equals("success")) {
                                Toast.makeText(ModifyActivity.this, jsonObject.getString("reasonMsg"), Toast.LENGTH_LONG).show();


                            } else {
                                Toast.makeText(ModifyActivity.this, jsonObject.getString("reasonMsg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ModifyActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                map.put("action", "member");
                map.put("job", "mobilecode");
                // "type" is "1" here and "0" in RegisterActivity's code request; all other
                // parameters are the same.
                map.put("type", "1");
                map.put("mobile", mobile);
                return map;
            }
        };

        queue.add(request);
    }

    /**
     * 控件找寻
     *
     */
    private void findViewBy() {

        phone = (EditText) this.findViewById(R.id.photo);
        yanzhen = (EditText) this.findViewById(R.id.yanzhen);
        etPassword = (EditText) this.findViewById(R.id.etPassword);
        button = (Button) this.findViewById(R.id.button);
        tiao = (Button) this.findViewById(R.id.tiao);
        fanhui = (ImageView) findViewById(R.id.fanhui);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops any pending tick or finish callback from touching the button
        // after the activity is gone.
        time.cancel();
        super.onDestroy();
    }

    /**
     * An inner class, so its callbacks can reach the activity's button and resources directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            button.setText("获取验证码");
            button.setBackground(getResources().getDrawable(
                    R.drawable.shape1));
            // Enabling the button again here is what allows another code request after the 30
            // seconds.
            button.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is cleared on every tick, so the button stays disabled for the whole
            // countdown and a tap cannot restart it.
            button.setClickable(false);
            // Integer division truncates: 12700 ms left shows "12s".
            button.setText(millisUntilFinished / 1000 + "s");
        }
    }

}
