/*
 * Shows a two-level category picker and returns the chosen category to the activity that started
 * it. http posts a category request, and its response goes through initdata, which fills the
 * first-level lists and refreshes the left ListView, and then through first, which fills the
 * second level for the first category. Tapping a first-level row rebuilds the second-level lists
 * from that category's "catlist" and ends them with an "所有" entry that carries the parent's id.
 * Every exit path calls setResult with RESULT_OK and an extra "catid": a second-level id and name,
 * "0" from the back icon or back key, or "s" from the "all" view.
 */
package com.example.wowobao_designer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.example.animate.wowobao_designer.Home1_Activity;
import com.example.animate.wowobao_designer.R;
import com.yijun.app.http.VolleyQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Meal_select extends Activity {
    public ListView listView1;
    public ListView listView2;
    /**
     * Holds the "lists" object from the last parsed response and stays null until initdata has
     * run; both first and the first-level click handler look up child categories in it.
     */
    JSONObject jsonObject1;
    /**
     * catid and catname are parallel lists: index i of each belongs to first-level row i, so a
     * ListView position indexes both.
     */
    List<String> catid = new ArrayList<>();
    List<String> catname = new ArrayList<>();
    /**
     * Parallel lists behind the second-level ListView; a row's position indexes both, so both must
     * always grow and shrink together.
     */
    List<String> catid2 = new ArrayList<>();
    List<String> catname2 = new ArrayList<>();
    TextView all;
    public ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meal_select);
        all= (TextView) findViewById(R.id.all);
        imageView= (ImageView) findViewById(R.id.fanhui);
        listView1= (ListView) findViewById(R.id.yiji);
        listView2= (ListView) findViewById(R.id.erji);
       // The request is asynchronous, so the listeners below are installed before any data arrives
       // and the lists start out empty.
       http();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Meal_select.this,Home1_Activity.class);
                // "0" marks leaving without a category, unlike the "s" sent by the "all" view and
                // the real ids sent by second-level rows.
                intent.putExtra("catid","0");
                // The caller receives "0" here as a normal result, not as a cancel.
                Meal_select.this.setResult(RESULT_OK,intent);
                Meal_select.this.finish();
            }
        });

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Meal_select.this,Home1_Activity.class);
                // "s" is the result for the "all" choice; the caller tells it apart from "0" and
                // from real category ids.
                intent.putExtra("catid","s");
                Meal_select.this.setResult(RESULT_OK,intent);
                Meal_select.this.finish();
  
            }
        });
        // The adapter wraps the same catname list that initdata fills later and then notifies it
        // about, so the first-level rows come from that list once the response has been parsed.
        ArrayAdapter<String> myAdapter=new ArrayAdapter<String>(this,R.layout.meal_select_item1,R.id.listitem,catname);
        listView1.setAdapter(myAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Empties both child lists in place, since the adapter that listview2 builds holds
                // these same list objects.
                catid2.removeAll(catid2);
                catname2.removeAll(catname2);
                try {
                    // Uses the row's catid value as a key into jsonObject1, so this lookup works
                    // only when each entry's key in "lists" equals its own "catid" field.
                    String li = jsonObject1.getJSONObject(catid.get(position)).getString("catlist");
                    System.out.println("catlist"+li);
                    // "catlist" is read as a string and parsed a second time, so it must hold JSON
                    // object text.
                    JSONObject jsonObject2 = new JSONObject(li);
                    Iterator it2 = jsonObject2.keys();
                    while (it2.hasNext()) {
                        String ss = it2.next().toString();
                        String dd = jsonObject2.getJSONObject(ss).getString("catid");
                        catid2.add(dd);
                        String name = jsonObject2.getJSONObject(ss).getString("catname");
                        catname2.add(name);
                        System.out.println("二级列表:"+jsonObject2.getJSONObject(ss).getString("catname"));
                    }
                    // Appends the parent as the last row: for parent id "5" named "Beds", the row
                    // reads "所有Beds" and selecting it returns "5".
                    catid2.add(catid.get(position));
                    catname2.add("所有"+catname.get(position));
                    listview2();

                } catch (JSONException e) {
                    e.printStackTrace();
                    catid2.add(catid.get(position));
                    catname2.add("所有"+catname.get(position));
                    listview2();
                }
            }
        });



    }

    /**
     * Preselects the first category's children after loading; does nothing when no category was
     * loaded.
     */
    public void first() {
        if (catid.isEmpty()) {
            return;
        }
        try {

            // Same key lookup as the click handler, for index 0, which is the first row of the
            // left list.
            String li = jsonObject1.getJSONObject(catid.get(0)).getString("catlist");
            System.out.println("catlist"+li);
                JSONObject jsonObject2 = new JSONObject(li);

                Iterator it2 = jsonObject2.keys();
                while (it2.hasNext()) {
                    String ss = it2.next().toString();
                    String dd =jsonObject2.getJSONObject(ss).getString("catid");
                    catid2.add(dd);
                    String name = jsonObject2.getJSONObject(ss).getString("catname");
                    catname2.add(name);
                System.out.println("二级列表:"+jsonObject2.getJSONObject(ss).getString("catname"));
                }
            catid2.add(catid.get(0));
            catname2.add("所有"+catname.get(0));
                listview2();

            } catch(JSONException e){
                e.printStackTrace();
            }
        }

    /**
     * Installs a new adapter over catname2 and a click listener that reads catid2 and catname2 at
     * the tapped position, so both lists must be the same length when a row is tapped.
     */
    public void listview2() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.meal_select_item2, R.id.listitem2, this.catname2);
        listView2.setAdapter(adapter);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local catid shadows the field of the same name.
                String catid = catid2.get(position);
                String catname = catname2.get(position);
                System.out.println("catname2"+catname2.size());
                Intent intent = new Intent(Meal_select.this, Home1_Activity.class);
                intent.putExtra("catid", catid);
                intent.putExtra("catname", catname);
                Meal_select.this.setResult(RESULT_OK, intent);
                Meal_select.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed, so the back key ends with the same RESULT_OK and "0"
        // result as the back icon.
        Intent intent = new Intent(Meal_select.this, Home1_Activity.class);
        intent.putExtra("catid", "0");
        Meal_select.this.setResult(RESULT_OK, intent);
        Meal_select.this.finish();

    }


    /**
     * Fills catid and catname in pairs, in the key order that JSONObject's iterator returns, and
     * tells the first-level list. Keeps "lists" in jsonObject1 for later child lookups.
     */
    public void initdata(String data) {
            try {
                // Rows added before a JSONException stay in catid and catname; the toast reports
                // the failure.
                JSONObject jsonObject = new JSONObject(data);
                 jsonObject1 = jsonObject.getJSONObject("lists");
                Iterator it = jsonObject1.keys();
                while (it.hasNext()){
                    String ss = it.next().toString();
                    // Keeps the "catid" field, not the key ss, which is why later lookups need the
                    // key and the field to match.
                    String id=jsonObject1.getJSONObject(ss).getString("catid");
                    catid.add(id);
                    String name = jsonObject1.getJSONObject(ss).getString("catname");
                    catname.add(name);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
            ((ArrayAdapter<?>) listView1.getAdapter()).notifyDataSetChanged();
        }


    public void http(){
        RequestQueue queue = VolleyQueue.get(getApplicationContext());
        // A POST whose form body comes from getParams below.
        StringRequest request=new StringRequest(Request.Method.POST, "https://www.appserver.example/api/app/ajax.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("111111111111111"+s);

                       // initdata fills catid, catname and jsonObject1 before first reads them.
                       initdata(s);
                // This must run after initdata, because first reads jsonObject1 and catid, which
                // initdata sets.
                first();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On error only a toast shows; initdata and first are not called, so both lists
                // stay empty.
                Toast.makeText(Meal_select.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                // The "taocan" action with job "category" asks the server for the category tree.
                map.put("action","taocan");
                map.put("job","category");

                return map;
            }
        };
        queue.add(request);
    }

}
