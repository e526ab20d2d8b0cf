/*
 * Registers a new account from a phone number, an SMS code, a password and a user/designer choice,
 * then logs the user in. The code button checks the number with Judge.isMobile, starts a 30-second
 * TimeCount that locks the button, and posts job "mobilecode". The type label opens a two-option
 * dialog that sets designer to "1" or "0". The submit button requires a password and a chosen type
 * before it posts job "register". On "success" the reply's profile fields go into the "login"
 * SharedPreferences with "log" set to "login", which StartActivity reads on the next launch to go
 * straight to MainActivity.
 */
package com.example.animate.wowobao_designer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.yiju.wowobao.me.MyDialog;
import com.yijun.app.http.Judge;
import com.yijun.app.http.VolleyQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends FragmentActivity {


    /**
     * Inputs bound in findViewBy. onCreate runs it before wiring listeners, since every listener
     * uses these fields.
     */
    EditText phone, yanzhen, etPassword;
    Button button, tiao;
    /**
     * mobile, code and password are copied from the inputs on click and read by getParams when
     * Volley builds the body. designer stays null until a dialog choice is made, and that null is
     * what blocks submission.
     */
    String mobile, code, designer, password;
    /**
     * type shows the chosen account kind and opens the choice dialog; hui opens AgreementActivity.
     */
    TextView type, hui;
    /**
     * One countdown shared by every code request; onDestroy cancels it.
     */
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);

        findViewBy();

        LinearLayout traceroute_rootview = (LinearLayout) findViewById(R.id.traceroute_rootview);
        traceroute_rootview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // 30 seconds in 1-second steps; while it runs, onTick keeps the code button unclickable.
        time = new TimeCount(30000, 1000);
        System.out.println("5555555555" + mobile);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mobile = phone.getEditableText().toString();

                // An invalid number gives a toast and skips both the timer and the request.
                if (!Judge.isMobile(mobile)) {
                    Toast.makeText(RegisterActivity.this,
                            "手机格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    button.setBackground(getResources().getDrawable(
                            R.drawable.shape));
                    // The timer starts before the request is queued, so the button locks whether
                    // or not the request later succeeds.
                    time.start();
                    getJSONCode();
                }

            }

        });
        hui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, AgreementActivity.class);
                startActivity(intent);
            }
        });
        type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the type label again reopens the dialog, and the new choice overwrites
                // designer.
                showDialog();
            }
        });
        tiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three inputs are re-read on every submit. Only an empty password and a
                // missing type are checked here, so the phone and code go to the server as typed.
                password = etPassword.getEditableText().toString();
                mobile = phone.getEditableText().toString();
                code = yanzhen.getEditableText().toString();

                if (password.equals("")) {
                    Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (designer == null) {
                    Toast.makeText(RegisterActivity.this, "请选择使用类型", Toast.LENGTH_SHORT).show();
                } else {
                    getJSONRegister();
                }

            }
        });
    }

    private void showDialog() {
        // The dialog view is inflated without a parent and handed to MyDialog. btn_yes and btn_no
        // each set the label and designer, then dismiss.
        final View view = getLayoutInflater().inflate(R.layout.type_dialog, null);
        final TextView btnYes = (TextView) view.findViewById(R.id.btn_yes);
        final TextView btnNo = (TextView) view.findViewById(R.id.btn_no);

        TextView tv_phoneNum = (TextView) view.findViewById(R.id.tv_phoneNum);
        final MyDialog builder = new MyDialog(RegisterActivity.this, 0, 0, view, R.style.dialog);
        tv_phoneNum.setText("亲选择注册类型");

        btnYes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                type.setText("我是设计师");
                // btn_yes stores "1" and btn_no stores "0"; this value is sent as the "designer"
                // parameter on registration.
                designer = "1";
                builder.dismiss();
            }
        });
        // The dialog is shown before btnNo's listener is set. Both happen in the same main-thread
        // call, before any tap can be handled, so the order has no visible effect.
        builder.show();

        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                type.setText("我是用户");
                designer = "0";
                builder.dismiss();
            }
        });


    }

    /**
     * 注册
     */
    private void getJSONRegister() {
        // The request runs asynchronously, and Volley delivers both listeners on the main thread,
        // so they can write preferences, show toasts and start activities.
        RequestQueue queue = VolleyQueue.get(this);

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://app-server.example/api/app/ajax.php",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply's "request" member holds a JSON string, which is parsed
                            // into jsonObject1 to get the username. This parse runs before "rs" is
                            // checked, so a reply without "request" falls into the catch and shows
                            // request_failed even if it carries a reasonMsg.
                            String request = jsonObject.getString("request");
                            JSONObject jsonObject1 = new JSONObject(request);

                            if (jsonObject.getString("rs").equals("success")) {


                                // Every key read below must exist in the reply. One missing key
                                // throws JSONException partway through, and since the editor
                                // persists nothing until commit(), no partial login is saved.
                                SharedPreferences spf = getSharedPreferences("login", Context.MODE_PRIVATE);

                                SharedPreferences.Editor editor = spf.edit();

                                // "log" = "login" is the marker StartActivity checks to skip the
                                // login screen. opUserId and userid both receive the reply's
                                // "userid".
                                editor.putString("log", "login");
                                editor.putString("opUserId", jsonObject.getString("userid"));
                                editor.putString("passport", jsonObject.getString("passport"));
                                editor.putString("truename", jsonObject.getString("truename"));
                                editor.putString("mobile", jsonObject.getString("mobile"));
                                editor.putString("designer", jsonObject.getString("designer"));
                                editor.putString("email", jsonObject.getString("email"));
                                editor.putString("qq", jsonObject.getString("qq"));
                                editor.putString("designer_type", jsonObject.getString("designer_type"));
                                editor.putString("empiric", jsonObject.getString("empiric"));
                                editor.putString("introduce_one", jsonObject.getString("introduce_one"));
                                editor.putString("introduce_my", jsonObject.getString("introduce_my"));
                                editor.putString("honor", jsonObject.getString("honor"));
                                editor.putString("gender", jsonObject.getString("gender"));
                                editor.putString("userid", jsonObject.getString("userid"));
                                editor.putString("avatar", jsonObject.getString("avatar"));
                                editor.putString("weixin", jsonObject.getString("weixin"));
                                // Drops any "password" value already stored in this file, so the
                                // saved session holds tokens and profile fields but no password.
                                editor.remove("password");
                                editor.putString("username", jsonObject1.getString("username"));//用户名
                                editor.putString("rtoken", jsonObject.getString("rtoken"));
                                // commit() writes synchronously, so the MainActivity started next
                                // sees the stored session.
                                editor.commit();


                                Intent intent = new Intent();
                                intent.setClass(RegisterActivity.this, MainActivity.class);
                                startActivity(intent);
                                // finish() stops Back from returning to the registration form.
                                finish();
                                Toast.makeText(RegisterActivity.this, jsonObject.getString("reasonMsg"), Toast.LENGTH_LONG).show();


                            } else {
                                Toast.makeText(RegisterActivity.this, jsonObject.getString("reasonMsg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike the code request, a parse failure here also tells the user
                            // that the request failed.
                            Toast.makeText(RegisterActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RegisterActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams while encoding the POST body, so mobile, password,
                // designer and code are read at send time; mobile is sent as "username".
                Map<String, String> map = new HashMap<String, String>();

                map.put("action", "member");
                map.put("job", "register");
                // RegType is fixed at "4" for every registration from this screen.
                map.put("RegType", "4");
                map.put("username", mobile);
                map.put("password", password);
                // designer is never null here, because the submit handler only queues this request
                // after a type has been chosen.
                map.put("designer", designer);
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
                                Toast.makeText(RegisterActivity.this, jsonObject.getString("reasonMsg"), Toast.LENGTH_LONG).show();


                            } else {
                                Toast.makeText(RegisterActivity.this, jsonObject.getString("reasonMsg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A malformed or incomplete reply is only printed; the user sees no
                            // message, and the button stays locked until the countdown ends.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RegisterActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("action", "member");
                map.put("job", "mobilecode");
                // "type" is "0" for this screen's code request; ModifyActivity sends "1" with the
                // same other parameters.
                map.put("type", "0");
                map.put("mobile", mobile);
                return map;
            }
        };

        queue.add(request);
    }

    /**
     * 控件找寻
     */
    private void findViewBy() {
        phone = (EditText) this.findViewById(R.id.photo);
        yanzhen = (EditText) this.findViewById(R.id.yanzhen);
        etPassword = (EditText) this.findViewById(R.id.etPassword);
        button = (Button) this.findViewById(R.id.button);
        tiao = (Button) this.findViewById(R.id.tiao);
        type = (TextView) this.findViewById(R.id.type);
        hui = (TextView) this.findViewById(R.id.hui);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy, so no later tick or finish callback changes the button
        // of a destroyed activity.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Locks the code button on every tick and shows the whole seconds left. On finish it restores
     * the label, the shape1 background and clickability.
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
            button.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            button.setClickable(false);
            // Integer division truncates, e.g. 12700 ms remaining shows "12s".
            button.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
