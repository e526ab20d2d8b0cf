/*
 * Shows a news feed split into category tabs, loaded with Volley POSTs to one endpoint. onCreate
 * first requests the category list. When it arrives, initTabs fills catidlist and slist in the
 * same order and adds one tab per name. Selecting a tab runs inithttp, which resets paging,
 * fetches page 1 of that tab's catid into five parallel lists, and has initData zip them into
 * zixuList for a new adapter. Pulling up at the list end runs Morehttp, which asks for the next
 * page of the current tab and hands the parsed items to the adapter. Position, page and catidlist
 * are shared by these requests and are read when Volley builds each request's params.
 */
package com.example.animate.wowobao_designer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.wowobao.news.Itemview;
import com.example.wowobao.news.Zixu;
import com.example.wowobao.news.listviewAdapter2;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yijun.app.http.VolleyQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home3_Activity extends FragmentActivity {
    PullToRefreshListView lv;
    ListView actualListView;
    listviewAdapter2 adapter;
    TextView chrome;
    public ProgressBar progressBar;
    /**
     * Replaced, not cleared, by each initData call, so each page-1 load hands the new adapter a
     * fresh list; item clicks index into it.
     */
    public List<Zixu> zixuList;
    private TabLayout tabLayout;
    /**
     * Category names, index-aligned with catidlist and with tab positions, because initTabs
     * appends both from the same key and then adds one tab per name in order.
     */
    public List<String> slist;
    public List<String> catidlist;
    public Handler handler=null;
    int j=1;
    /**
     * These five lists are parallel: entry i of each comes from item i of the latest page-1
     * response, and initData reads them all by that same index.
     */
    public List<String> itemid = new ArrayList<String>();
    public List<String> imgUrllist=new ArrayList<String>();
    public List<String> biaotilist=new ArrayList<String>();
    public List<String> zuozhelist=new ArrayList<String>();
    public List<String> pingruntilist=new ArrayList<String>();
    public List<Zixu> zixulist2=new ArrayList<Zixu>();
    /**
     * Selected tab index, used directly as an index into catidlist to pick the catid sent with
     * list requests; it stays 0 until a tab is selected.
     */
    public int Position=0;
    String k;
    /**
     * Page number sent to the server; inithttp resets it to 1 and Morehttp raises it before each
     * load-more.
     */
    int page=1;
    int pagesize=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.home3);
        progressBar=(ProgressBar)findViewById(R.id.loading);
        tabLayout= (TabLayout) findViewById(R.id.tablayout);
        chrome=(TextView)findViewById(R.id.chrome);
        slist=new ArrayList<>();
        catidlist=new ArrayList<>();
        // initEvents must install the tab listener before the category response adds tabs. Volley
        // posts responses to the main thread, so they cannot run before onCreate returns. The
        // inithttp call here returns at once because catidlist is still empty.
        http ();
        initEvents ();
        inithttp();

       lv=(PullToRefreshListView)findViewById(R.id.left_drawer);
       actualListView=lv.getRefreshableView();
       lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

           @Override
           public void onRefresh(PullToRefreshBase<ListView> refreshView) {
               System.out.println("上啦加载。。。");
               // Each pull asks for the next page; the spinner is closed after a fixed second
               // whether or not that response has come.
               Morehttp();
               lv.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       lv.onRefreshComplete();
                   }
               }, 1000);

           }

       });
        init();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked Zixu's id, image url and title travel in a Bundle stored under the
                // extra key "keke".
                Intent intent=new Intent();
                intent.setClass(Home3_Activity.this,Itemview.class);
                // position is offset by one for the pull-to-refresh header
                  String _id=zixuList.get(position - 1).getItemid();
                String url=zixuList.get(position - 1).getimageUrl();
                 String title=zixuList.get(position - 1).getBiaoti();
                Bundle bundle=new Bundle();
                bundle.putString("id",_id);
                bundle.putString("url",url);
                bundle.putString("title",title);
                intent.putExtra("keke",bundle);
                startActivity(intent);

            }
        });
       chrome.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Whatever the starting state, the list ends with stackFromBottom false. When it
               // was already false it is set true first, so the setting really changes.
               if(!actualListView.isStackFromBottom()){
                   actualListView.setStackFromBottom(true);
               }
                actualListView.setStackFromBottom(false);
           }
       });
    }
    /**
     * Builds a new zixuList from the first k entries of the five parallel lists, using the same
     * index in each; k must not exceed any list's size. Example: a 10-item response fills each
     * list to 10, and initData(10) makes 10 Zixu objects; initData(0) gives an empty list.
     */
    public void initData(int k){
        zixuList=new ArrayList<>();
        for(int i=0;i<k;i++){
            zixuList.add(new Zixu(imgUrllist.get(i), biaotilist.get(i),zuozhelist.get(i),pingruntilist.get(i),itemid.get(i)));

        }

    }
    /**
     * Expects a "lists" object whose values each carry catid and catname. A missing field throws
     * before any tab is added, leaving the entries read so far in both lists. Tab order, and so
     * what each Position means, follows the JSONObject key iteration order.
     */
    private void initTabs(String c) throws JSONException {
        JSONObject jsonObject1 = new JSONObject(c);
        JSONObject jsonObject2=jsonObject1.getJSONObject("lists");
        Iterator it = jsonObject2.keys();
        while (it.hasNext()) {
            String ss = it.next().toString();
            String catid = jsonObject2.getJSONObject(ss).getString("catid");
            catidlist.add(catid);
            String catname = jsonObject2.getJSONObject(ss).getString("catname");
            slist.add(catname);
        }
        System.out.println("55555555555555" + catidlist);
        // Adding the first tab to the empty TabLayout selects it, which fires onTabSelected and
        // loads the first category.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < slist.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(slist.get(i)));
        }
    }
    private void init() {
        // The arguments false, true pick the end loading layout, the one used for pull-from-end.
        ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
 }

    public void initEvents(){
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reselecting the current tab reloads nothing, since onTabReselected is empty.
                progressBar.setVisibility(View.VISIBLE);
                Position=tab.getPosition();
                System.out.println("ddddddddd" + Position);
                inithttp();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

    }
    /**
     * Fetches the categories once with action=news and job=category. A parse failure is only
     * printed, so no tabs appear and no list is loaded.
     */
    public void http (){
        RequestQueue queue= VolleyQueue.get(getApplicationContext());
        StringRequest request=new StringRequest(Request.Method.POST, "http://www.newsfeed.example/api/app/ajax.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("111111111111111"+s);
                try {
                    initTabs (s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Home3_Activity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<String, String>();
                map.put("action","news");
                map.put("job","category");
                return map;
            }
        };
        queue.add(request);
    }

    public void inithttp(){
        // Until the categories have come, there is no catid to ask for; selecting the first tab
        // calls this again.
        if (catidlist.isEmpty()) {
            return;
        }
        // The one RequestQueue that all screens share.
        RequestQueue queue= VolleyQueue.get(getApplicationContext());
        // Switching tabs restarts paging at page 1, drops the answers still pending for the
        // previous tab and clears the parallel lists, so the next response rebuilds zixuList
        // from index 0.
        queue.cancelAll(this);
        page=1;
        itemid.removeAll(itemid);
        imgUrllist.removeAll(imgUrllist);
        biaotilist.removeAll(biaotilist);
        zuozhelist.removeAll(zuozhelist);
        pingruntilist.removeAll(pingruntilist);
        zixulist2.removeAll(zixulist2);
        // Each item's five fields are appended in one pass, keeping the lists aligned. If a field
        // is missing partway, the lists keep a partial row, but the catch then calls initData(0)
        // and ignores them.
        StringRequest request=new StringRequest(Request.Method.POST, "http://www.newsfeed.example/api/app/ajax.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
              System.out.println("111111111111111"+s);
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    JSONArray arr = jsonObject1.getJSONArray("lists");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject temp = (JSONObject) arr.get(i);
                        String id = temp.getString("itemid");
                      itemid.add(id);
                        String imageurl = temp.getString("thumb");
                       imgUrllist.add(imageurl);
                        String biaoti = temp.getString("title");
                       biaotilist.add(biaoti);
                        String zuozhe = temp.getString("author");
                        zuozhelist.add(zuozhe);
                        String pinglun = temp.getString("hits");
                        pingruntilist.add(pinglun);
                    }
                    initData(arr.length());
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    initData(0);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(Home3_Activity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
                // This runs even after a JSONException, so the adapter is then built from the
                // empty list that initData(0) gave.
                adapter=new listviewAdapter2(Home3_Activity.this,zixuList);
                // A new adapter is set for every page-1 response. PULL_FROM_END leaves load-more
                // as the only pull gesture.
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                actualListView=lv.getRefreshableView();
                registerForContextMenu(actualListView);
                actualListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The parallel lists were already cleared, but zixuList and the adapter are
                // untouched, so the list keeps showing what it showed before.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Home3_Activity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<String, String>();
                map.put("action","news");
                map.put("job","list");
                // Params are built when Volley sends the request, not when inithttp is called;
                // catidlist, filled by initTabs after the category request returns, holds an entry
                // at Position by then, as inithttp returns early while it is empty.
                map.put("catid",catidlist.get(Position));
                map.put("page",page+"");
                map.put("pagesize",pagesize+"");

                return map;
            }
        };
        // Tagging with the activity lets the next tab switch's cancelAll(this) drop this request.
        request.setTag(this);
        queue.add(request);
    }
    public void Morehttp(){
      // page rises before sending and getParams reads it at send time. After a page-1 load, the
      // first pull asks for page 2. The error listener undoes the increment, so the next pull asks
      // for the same page again.
      page++;
      RequestQueue queue= VolleyQueue.get(getApplicationContext());
        StringRequest request=new StringRequest(Request.Method.POST, "http://www.newsfeed.example/api/app/ajax.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("111111111111111"+s);
                        System.out.println("第几页"+k);
                        // New items go to the adapter through listxin only; they are not added to
                        // the parallel lists or passed through initData.
                        List<Zixu> listxin=new ArrayList<Zixu>();
                        try {
                            JSONObject jsonObject1 = new JSONObject(s);
                            JSONArray arr = jsonObject1.getJSONArray("lists");
                            for (int i =0; i < arr.length(); i ++){
                            JSONObject temp = (JSONObject) arr.get(i);
                            String imageurl = temp.getString("thumb");
                            String biaoti = temp.getString("title");
                            String zuozhe = temp.getString("author");
                            String pinglun = temp.getString("hits");
                            String id = temp.getString("itemid");
                            listxin.add(new Zixu(imageurl, biaoti,zuozhe,pinglun,id));
                            }
                          adapter.notifyDataSetChanged();
                          adapter.adddata(listxin);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        page--;
                        Toast.makeText(Home3_Activity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map=new HashMap<String, String>();
                        map.put("action","news");
                        map.put("job","list");
                        // Position is read at send time, so the page is requested for whichever
                        // tab is selected then.
                        map.put("catid",catidlist.get(Position));
                        map.put("page",page+"");
                        map.put("pagesize",pagesize+"");

                        return map;
                    }
                };
                // Same tag as inithttp, so switching tabs also cancels a pending load-more.
                request.setTag(this);
                queue.add(request);
    }

}
