/*
 * Shows one package's details: a header with an image carousel, designer info and prices, and
 * below it a ListView of the package's suits. onCreate reads the stored user id from the "login"
 * preferences and the item id, title and type from the intent, then http posts a "show" request.
 * Its response goes through jsonData, which fills the header views and fields and builds per-suit
 * lists plus a map from suit itemid to that suit's items. After that, http builds listviewAdapter,
 * the carousel pages and the contact and avatar handlers. The collect icon calls putinit, which
 * sends the taocanid that jsonData stored, so collecting depends on the detail response having
 * arrived first.
 */
package com.example.wowobao_designer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.example.wowobao.news.AsyncTaskImageLoad;
import com.example.yijun.wowobao.listview.CircleImageView;
import com.example.yijun.wowobao.viewpager.AbOnItemClickListener;
import com.example.yijun.wowobao.viewpager.AbSlidingPlayView;
import com.yijun.app.http.VolleyQueue;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Package_detalis extends Activity {
    public ListView listView;
    public AbSlidingPlayView viewPager;
    /**
     * Carousel image urls in page order; a carousel click indexes this list by page position.
     */
    ArrayList<String> imgurl = new ArrayList<>();
    CircleImageView imageView;
    List<List> lists=new ArrayList<List>();

    List<bean> beanList =new ArrayList<bean>();
    public Button button;


    /**
     * Logged-in user id from the "login" preferences, or "" when none is stored; sent as "userid"
     * and compared with the package owner.
     */
    String _id;

    listviewAdapter listviewAdapter;

    String collectitem;

    String strResult = null;


    public TextView xingming;
    public TextView jingyan;
    public TextView huxing;
    public TextView lilian;
    public TextView jianshao;
    public TextView fenge;
    public TextView jiege1;
    public TextView jiege2;
    public ImageView fanhui;
    public ImageView shou;
    public TextView biaoti;
    public ImageView shou2;

    /**
     * Package item id from the launching intent, sent as "itemid" in the detail request.
     */
    String id;

    //全查集合

    List<String> fitemid;
    /**
     * pro_num_1, price_1, marketprice_1 and fitemid are parallel: index i of each belongs to the
     * i-th entry of "suitlist".
     */
    List<String> pro_num_1;
    List<String> price_1;
    List<String> marketprice_1;
    /**
     * hashMap maps each suit's itemid to its list of bean items; hashMap1 is made empty in
     * jsonData and handed to the adapter as it is.
     */
    HashMap<String,List> hashMap;
    HashMap<String,List> hashMap1;
    List<String> title_2;
    List<String> listList;
    String title2="";

    /**
     * taocanid, user_id and truename come from "iteminfo" in jsonData and stay null until the
     * detail response is parsed.
     */
    String taocanid,user_id,type;
    String truename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.package_detalis);
        initfind();
        SharedPreferences sharedPreferences=getSharedPreferences("login",MODE_PRIVATE);
        _id=sharedPreferences.getString("opUserId","");

        // Created once here rather than in jsonData, so entries from every parsed response stay in
        // it.
        hashMap=new HashMap<String, List>();

        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        title2=getIntent().getStringExtra("title");
        type=getIntent().getStringExtra("type");
        biaoti.setText(title2);
        huxing.setText(title2);
        http();
        huxing.getPaint().setFakeBoldText(true);
        // jiege2 shows the market price (set in jsonData), drawn struck through next to the actual
        // price in jiege1.
        jiege2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Package_detalis.this.finish();
            }
        });


        shou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                putinit();
                // The icon switches to the collected state right away, without waiting for the
                // server's reply.
                shou.setVisibility(View.GONE);
                shou2.setVisibility(View.VISIBLE);
            }

        });

        viewPager.setOnItemClickListener(new AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                        Intent intent = new Intent();
                        intent.setClass(Package_detalis.this, BoostActivity.class);

                        // Pages are added in imgurl order in http, so the page position picks the
                        // matching url.
                        intent.putExtra("img", imgurl.get(position));

                        startActivity(intent);
                    }

        });
        }


    /**
     * Sends "itemid" from the taocanid field, which jsonData fills from iteminfo's "itemid". Before
     * the detail response arrives, that field is still null.
     */
    private void putinit() {
        RequestQueue queue = VolleyQueue.get(this);
        StringRequest request=new StringRequest(Request.Method.POST, "https://www.appserver.example/api/app/ajax.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("sucess", s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    System.out.println(s);
                    // Only an "rs" value of "success" shows the toast; any other reply passes
                    // silently, and a reply without "rs" ends in the catch below.
                    if (jsonObject.getString("rs").equals("success")){
                        Toast.makeText(Package_detalis.this,"已收藏",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("action", "member");
                map.put("job", "collect");
                map.put("userid", _id);
                map.put("itemid",taocanid);
                // "type" is always "1" for this collect request.
                map.put("type","1");
                return map;
            }


        };
        queue.add(request);
    }

    public void initfind(){
        biaoti= (TextView) findViewById(R.id.biaoti);
        listView= (ListView) findViewById(R.id.xiangqinlist);
        shou= (ImageView) findViewById(R.id.add);
        shou2= (ImageView) findViewById(R.id.add1);
        fanhui= (ImageView) findViewById(R.id.fanhui);
        // The header is inflated separately and added with addHeaderView, so these views scroll
        // with the suit list.
        View headview=getLayoutInflater().inflate(R.layout.listhead,null);
        viewPager = (AbSlidingPlayView) headview.findViewById(R.id.viewpager);
        xingming= (TextView) headview.findViewById(R.id.xingming);
        jingyan= (TextView) headview.findViewById(R.id.jingyan);
        lilian= (TextView) headview.findViewById(R.id.lilian);
        huxing= (TextView) headview.findViewById(R.id.huxing);
        fenge= (TextView) headview.findViewById(R.id.fenge);
        jianshao= (TextView) headview.findViewById(R.id.jianshao);
        jiege1= (TextView) headview.findViewById(R.id.jiege1);
        jiege2= (TextView) headview.findViewById(R.id.jiege2);
        imageView= (CircleImageView) headview.findViewById(R.id.icon);
        button= (Button) headview.findViewById(R.id.lianxi);
        listView.addHeaderView(headview,null,true);
    }
    /**
     * Starts a new AsyncTaskImageLoad for each call, so the image is set after the download
     * completes.
     */
    private void LoadImage(ImageView img, String path) {
        AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
        async.execute(path);
    }

    public void http(){
        RequestQueue queue=VolleyQueue.get(this);
        StringRequest request=new StringRequest(Request.Method.POST, "https://www.appserver.example/api/app/ajax.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.e("sucess", s);
                System.out.println("lllllll"+s);
                try {
                    // jsonData must run first: it sets taocanid, user_id, truename, the suit lists
                    // and the image urls that the lines below read.
                    jsonData(s);
                    // Built only after jsonData has created the lists and maps it receives.
                    listviewAdapter=new listviewAdapter(Package_detalis.this,taocanid,type,title2,fitemid,pro_num_1,price_1,marketprice_1,hashMap,hashMap1);
                    listView.setAdapter(listviewAdapter);
                    // The contact button is hidden when the package belongs to the logged-in user;
                    // otherwise it opens a RongIM private chat with the owner's id and name.
                    if (user_id.equals(_id)){
                        button.setVisibility(View.GONE);
                    }else {
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                System.out.println("======与他联系");
                                RongIM.getInstance().startPrivateChat(Package_detalis.this, user_id, truename);
                            }
                        });

                    }
                    //轮播图
                    List<View> advPics = new ArrayList<View>();
                    // One ImageView per url, each filled asynchronously, so pages can appear
                    // before their images.
                    for (int i = 0; i < imgurl.size(); i++) {
                        ImageView img1 = new ImageView(getApplicationContext());
                        LoadImage(img1,imgurl.get(i));

                        advPics.add(img1);
                    }
                    viewPager.addViews(advPics);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent des = new Intent();
                            des.setClass(Package_detalis.this, DesingnerDateil.class);
                                des.putExtra("designerid", user_id);
                            startActivity(des);

                        }
                    });
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put("action","taocan");
                map.put("job","show");
                // "itemid" is the intent's id and "userid" the stored login id, so the server can
                // report whether this user has collected the item.
                map.put("itemid",id);
                map.put("userid",_id);
                map.put("idcard","110101199001011114");
                return map;
            }
        };
        queue.add(request);
        System.out.println("queye"+queue.toString());
    }


        /**
         * Parses the detail response in one pass: "iteminfo" feeds the header views and the
         * taocanid, user_id and truename fields, and "suitlist" feeds the parallel suit lists and
         * hashMap. getString and the casts throw JSONException when a key is missing or has the
         * wrong type, which aborts the rest of the parse.
         */
        public void jsonData(String data)throws JSONException{
            // These lists are replaced on every call, while imgurl and hashMap are not, so a
            // second call appends to those two.
            fitemid=new ArrayList();
            pro_num_1=new ArrayList();
            price_1=new ArrayList();
            marketprice_1=new ArrayList();
            hashMap1=new HashMap<String,List>();
            title_2=new ArrayList<String>();
            JSONObject jsonObject=new JSONObject(data);
            JSONObject iteminfo= (JSONObject) jsonObject.get("iteminfo");
            // Five thumbnail urls are always added in a fixed order, so the carousel gets five
            // pages even when some are empty.
            imgurl.add(iteminfo.getString("thumb"));
            imgurl.add(iteminfo.getString("thumb1"));
            imgurl.add(iteminfo.getString("thumb2"));
            imgurl.add(iteminfo.getString("thumb3"));
            imgurl.add(iteminfo.getString("thumb4"));
            collectitem=iteminfo.getString("collectitem");
            // A "collectitem" of "1" means the user has already collected the package, so the
            // collected icon shows from the start.
            if (collectitem.equals("1")){
                shou.setVisibility(View.GONE);
                shou2.setVisibility(View.VISIBLE);
            }
            // An empty avatar url falls back to the bundled default image instead of loading.
            if (iteminfo.getString("avatar").equals("")){
                imageView.setImageResource(R.mipmap.taotou);
            }else {
                LoadImage(imageView, iteminfo.getString("avatar"));
            }
            truename=iteminfo.getString("truename");
            xingming.setText(truename);
            taocanid=iteminfo.getString("itemid");
            user_id=iteminfo.getString("userid");
            jingyan.setText(iteminfo.getString("empiric")+"年工作经验");
            lilian.setText("设计理念:"+iteminfo.getString("introduce_one"));
            // For example, an "sname" of "Modern" with a "pro_num" of "3" shows "Modern | 3件套".
            fenge.setText(iteminfo.getString("sname")+" | "+iteminfo.getString("pro_num")+"件套");
            jiege2.setText(iteminfo.getString("marketprice"));
            jiege1.setText(iteminfo.getString("price"));
            jianshao.setText(iteminfo.getString("introduce"));

            System.out.println("wwwwwwwwwwwwwwwwwwwww"+jsonObject.getString("suitlist"));
            JSONArray suitlist= (JSONArray) jsonObject.get("suitlist");
            for (int i = 0;i<suitlist.length();i++){
                JSONObject suitlist2= (JSONObject) suitlist.get(i);
                String flitemid=suitlist2.getString("itemid");
                fitemid.add(flitemid);
                String pro_num1=suitlist2.getString("pro_num");
                pro_num_1.add(pro_num1);
                String price=suitlist2.getString("price");
                price_1.add(price);
                String marketprice=suitlist2.getString("marketprice");
                marketprice_1.add(marketprice);
                // "list" is an object of items keyed by arbitrary keys; each value becomes one
                // bean.
                JSONObject list= (JSONObject) suitlist2.get("list");
                List<bean> listlist=new ArrayList<bean>();
                Iterator it = list.keys();
                while (it.hasNext()) {
                    String ss = it.next().toString();
                    String itemid = list.getJSONObject(ss).getString("itemid");
                    String thumb = list.getJSONObject(ss).getString("thumb");
                    String size = list.getJSONObject(ss).getString("size");
                    String title = list.getJSONObject(ss).getString("title");
                    String place = list.getJSONObject(ss).getString("place");
                    String pro_num2 = list.getJSONObject(ss).getString("pro_num");
                    String price2 = list.getJSONObject(ss).getString("price");
                    JSONArray styles = list.getJSONObject(ss).optJSONArray("styles");
                    System.out.println("stypes++" + styles);
                    // With styles, listList gets one line per style and s ends as the last of
                    // them: styles of ("Color","White") and ("Wood","Oak") give listList ["Color
                    // :  White", "Wood  :  Oak"] and s "Wood  :  Oak". Without styles, both get a
                    // run of spaces.
                    String s = null;
                    listList=new ArrayList<String>();
                    if (styles == null) {
                        s = "       ";
                        listList.add(s);
                    } else {
                        for (int j = 0; j < styles.length(); j++) {
                            JSONObject style = styles.getJSONObject(j);
                            String ctitle = style.getString("ctitle");
                            String title2 = style.getString("title");
                            s = ctitle + "  :  " + title2;
                            listList.add(s);
                        }
                    }
                    listlist.add(new bean(itemid,thumb,size,title,place,pro_num2,price2,s,listList));
                        // Puts the same listlist again after every item, so the suit's itemid ends
                        // up mapped to its full item list; a suit with no items gets no entry, and
                        // a repeated suit itemid replaces the earlier one.
                        hashMap.put(flitemid,listlist);
                    }
                }
            }

        }
