/*
 * Adapts a list of Colltion entries into colltios_item rows and lets the user delete an entry.
 * Each row shows a thumbnail, the title, the price when the entry was saved, the current price and
 * the date it was added. Tapping pingren opens a confirmation dialog. Confirming posts a
 * delete_collect request for that entry's cid with the user id given at construction. Only a
 * success reply removes the entry from the shared list and redraws it. Rows reuse their looked-up
 * views through the ViewHolder tag, and thumbnails load asynchronously.
 */
package com.example.yiju.wowobao.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.example.wowobao.news.AsyncTaskImageLoad;
import com.yijun.app.http.Colltion;
import com.yijun.app.http.VolleyQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表适配器
 */
public class CollectionAdaptre extends BaseAdapter{
    /**
     * An Activity is used for inflation, the dialog, the toasts and the Volley queue.
     */
    Activity context;
    ArrayList<Colltion> list;
    String userid;
    public CollectionAdaptre(Activity context,ArrayList<Colltion> list,String userid){
        this.context=context;
        this.list=list;
        this.userid=userid;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row. The layout is then inflated and its
        // views cached in a new holder. Otherwise the holder stored in the tag is reused.
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.colltios_item,null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgitem);
            holder.textView = (TextView) convertView.findViewById(android.support.design.R.id.title);
            holder.textView2 = (TextView) convertView.findViewById(R.id.zuozhe);
            holder.pingren = (TextView) convertView.findViewById(R.id.pingren);
            holder.oldprice = (TextView) convertView.findViewById(R.id.oldprice);
            holder.newsprice = (TextView) convertView.findViewById(R.id.newsprice);

            convertView.setTag(holder);
        }else {

        holder = (ViewHolder) convertView.getTag();
        }
        LoadImage(holder.imageView,list.get(position).getThumb());
        holder.textView.setText(list.get(position).getTitle());

        holder.oldprice.setText("收藏时价格: ¥ "+list.get(position).getCprice());
        holder.newsprice.setText("价格： ¥ "+list.get(position).getPrice());
        // addtime is a string of seconds parsed as an int. A non-numeric value, or one above
        // 2147483647, makes parseInt throw NumberFormatException. The result is widened to long
        // and boxed for formatUnixTime.
        long time =Integer.parseInt(list.get(position).getAddtime());
        holder.textView2.setText(formatUnixTime(time,"yyyy-MM-dd"));
        // The listener is set on every bind, so a recycled row's button acts on its current
        // position.
        holder.pingren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("是否取消收藏")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The entry is fetched when the user confirms. It is later removed
                                // with remove(Object) rather than by index, so the response
                                // handler does not depend on the position still matching.
                                final Colltion colltion = list.get(position);
                                final RequestQueue requestQueue = VolleyQueue.get(context);
                                // The request body comes from getParams below: job delete_collect,
                                // type 1, the adapter's userid and the entry's cid.
                                final StringRequest request = new StringRequest(Request.Method.POST,
                                        "http://www.shop.example/api/app/ajax.php",
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String s) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(s);

                                                    if (jsonObject.getString("rs").equals("success")) {
                                                        Toast.makeText(context,jsonObject.getString("reasonMsg"),Toast.LENGTH_LONG).show();
                                                        list.remove(colltion);
                                                        // Redraws the rows so the removed entry disappears
                                                        // and the later entries move up.
                                                        notifyDataSetChanged();
                                                    }
                                                    else
                                                    {
                                                        Toast.makeText(context,jsonObject.getString("reasonMsg"),Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (JSONException e) {
                                                    // A malformed reply shows the same request_failed
                                                    // toast as a network error.
                                                    e.printStackTrace();
                                                    Toast.makeText(context,R.string.request_failed,Toast.LENGTH_LONG).show();
                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        Toast.makeText(context,R.string.request_failed,Toast.LENGTH_LONG).show();
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String,String> params=new HashMap<>();
                                        params.put("action","member");
                                        params.put("job","delete_collect");
                                        params.put("type","1");
                                        params.put("userid",userid);
                                        params.put("cid",colltion.getCid());
                                        return params;
                                    }
                                };
                                requestQueue.add(request);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                    }
                }).show();
            }
        });
        return convertView;
    };
    static class ViewHolder {

        TextView textView,newsprice, textView2,pingren ,oldprice;
        ImageView imageView;
    }
    /**
     * unixTime is in seconds. Multiplying by 1000L is done in long arithmetic, so large values do
     * not overflow as int would. For example, 86400 becomes 86400000 ms, one day after the epoch,
     * formatted with the pattern in the default time zone. A null argument fails on unboxing with
     * NullPointerException, and each call builds a new SimpleDateFormat.
     */
    public static String formatUnixTime(Long unixTime, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date date = new Date(unixTime * 1000L);
        return dateFormat.format(date);
    }
    private void LoadImage(ImageView img, String path) {
        AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
        async.execute(path);
    }
}
