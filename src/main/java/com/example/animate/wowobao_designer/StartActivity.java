/*
 * A splash screen that waits two seconds on a background thread, then routes by saved preferences.
 * The very first launch goes to ProductTourActivity, a stored login marker goes to MainActivity,
 * and anything else goes to EnterActivity. The network check in onCreate only shows a warning
 * toast and does not change the route.
 */
package com.example.animate.wowobao_designer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.example.yijun.wowobao.lead.ProductTourActivity;

public class StartActivity  extends Activity {
String username;
    String password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);
        // ThreadShow is used only as the Runnable of a new Thread, so run executes off the main
        // thread and the two-second sleep does not block the UI.
        Thread thread = new Thread(new ThreadShow());
        thread.start();
        // Runs while the other thread sleeps, so the toast appears over the splash layout.
        if (!isNetworkAvailable(this)){
            Toast.makeText(this,"当前没有可用网络",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 判断网络是否可用的方法
     * 需要
     * ACCESS_NETWORK_STATE权限
     */
    public  boolean isNetworkAvailable(Activity ctx){
        // Returns true at the first entry in the CONNECTED state. A missing service, a null or
        // empty list, or no connected entry all return false.
        boolean flag=false;
        //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity=(ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity!=null){
            //获取网络连接管理的对象
            NetworkInfo[] info=connectivity.getAllNetworkInfo();
            if (info!=null && info.length>0){
                for (int i=0;i<info.length;i++){
                    //判断当前网络是否已经连接
                    if (info[i].getState()==NetworkInfo.State.CONNECTED){
                        flag=true;
                        return flag;
                    }
                }
            }
        }
        return flag;

    }
    class ThreadShow extends Thread {
        public void run() {
            try {
                Thread.sleep(2000);
                SharedPreferences spf = getSharedPreferences("login", Context.MODE_PRIVATE);
                String r = spf.getString("log", "");

                //第一次进入
                SharedPreferences sharedPreferences = getSharedPreferences("system",
                        Context.MODE_PRIVATE);
                // Defaults to true when the key has never been written, which is what marks the
                // first launch.
                Boolean user_first = sharedPreferences.getBoolean("FIRST", true);// 第一个参数为key,第二个参数为默认值

                if (user_first) {// 第一次
                    // The flag is cleared before leaving, so the tour runs once; on that first
                    // launch the login marker is not checked.
                    sharedPreferences.edit().putBoolean("FIRST", false).commit();
                    Intent in = new Intent(StartActivity.this,
                            ProductTourActivity.class);
                    startActivity(in);
                    finish();// 销毁当前的Activity
                } else if (r.equals("login")) {
                    Intent fla = new Intent();
                    fla.setClass(StartActivity.this, MainActivity.class);
                    startActivity(fla);
                    finish();

                } else {
                    Intent intent = new Intent();
                    intent.setClass(StartActivity.this, EnterActivity.class);
                    startActivity(intent);
                    finish();
                }


            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
