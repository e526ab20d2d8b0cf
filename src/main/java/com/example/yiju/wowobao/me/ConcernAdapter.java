/*
 * Binds followed-designer entries to list rows and lets the user unfollow one. getView reuses row
 * views through a ViewHolder tag, fills the text from the Concern at that position, maps the code
 * strings for designer status and type to labels, formats the add time as a date and starts an
 * async avatar load. The unfollow control asks for confirmation, then posts a delete_collect
 * request with type "2" and the entry's cid. When "rs" is "success", it removes that entry from
 * the list it shares with the activity and refreshes the rows.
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
import com.yijun.app.http.Concern;
import com.yijun.app.http.VolleyQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConcernAdapter extends BaseAdapter {
	 Activity context;
	 /**
	  * The list the activity passed in, held by reference, so removals here are seen by the
	  * activity's click handler.
	  */
	 ArrayList<Concern>list;
	String userid;
	public ConcernAdapter(Activity context, ArrayList<Concern>list,String userid) {
		this.context = context;
		this.list = list;
		this.userid=userid;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the id, so ids shift when an entry is removed.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		 final ViewHolder viewHolder;
		  // A null view means a new row is inflated and its child views are cached in the tag;
		  // recycled rows reuse the cached holder.
		  if (view == null) {
		   viewHolder = new ViewHolder();
		   view = LayoutInflater.from(context).inflate(R.layout.concern_item,null);

			  viewHolder.imageView=(ImageView)view.findViewById(R.id.imgitem);
			  viewHolder.truename=(TextView)view.findViewById(R.id.truename);
		   viewHolder.empiric =(TextView)view.findViewById(R.id.empiric);
		   viewHolder.designer = (TextView)view.findViewById(R.id.designer);
			   viewHolder.designer_type = (TextView)view.findViewById(R.id.designer_type);
		   viewHolder.brief=(TextView)view.findViewById(R.id.brief);
		   viewHolder.pingren = (TextView)view.findViewById(R.id.pingren);
			  viewHolder.time = (TextView)view.findViewById(R.id.time);
			  view.setTag(viewHolder);
		  } else {
		   viewHolder = (ViewHolder) view.getTag();
		  }
		  // An empty avatar shows the bundled default image; any other value is handed to
		  // AsyncTaskImageLoad as a path.
		  if(list.get(i).getAvatar().equals("")){
			  viewHolder.imageView.setImageResource(R.mipmap.taotou);
		  }
		 else {
			  LoadImage(viewHolder.imageView,list.get(i).getAvatar());
		  }
		  viewHolder.truename.setText(list.get(i).getTruename());
		  viewHolder.empiric.setText(list.get(i).getEmpiric());

// "0" and "1" each get their own label, and any other value gets the certified-designer label.
if (list.get(i).getDesigner().equals("0")){
	viewHolder.designer.setText("非设计师");
}
		  else if (list.get(i).getDesigner().equals("1")){
			  viewHolder.designer.setText("未认证设计师");
		  }else {
			  viewHolder.designer.setText("认证设计师");
		  }
		  // Only "1" selects the first label; every other value, including empty, selects the
		  // second.
		  if (list.get(i).getDesigner_type().equals("1")){
			  viewHolder.designer_type.setText("软装设计师");
		  }else {
			  viewHolder.designer_type.setText("室内设计师");
		  }
			  System.out.println("55555555"+list.get(i).getAddtime());
		  // addtime must be a decimal string within int range, or parseInt throws; the int is
		  // widened to long seconds for formatUnixTime.
		  long time=Integer.parseInt(list.get(i).getAddtime());
			  System.out.println("8888888888888"+time);
		  viewHolder.time.setText(formatUnixTime(time, "yyyy-MM-dd"));
		  viewHolder.brief.setText(list.get(i).getIntroduce_one());
		  // Each bind sets a new listener, replacing the one the recycled row kept from its
		  // previous position, so the dialog acts on position i.
		  viewHolder.pingren.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View view) {
				  new AlertDialog.Builder(context)
				  .setTitle("提示")
				  .setMessage("是否取消关注")
				  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
						  dialog.dismiss();
						  // The entry is captured when the user confirms, and the response removes
						  // it by object rather than by index.
						  final Concern concern = list.get(i);
						  RequestQueue mQueue = VolleyQueue.get(context);
						  // 第二步 在StringRequest 中传入 请求方法,URL,成功和失败的监听
						  StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app.example/api/app/ajax.php",
								  new Response.Listener<String>() {
									  @Override
									  public void onResponse(String response) {
										  try {
											  JSONObject jsonObject=new JSONObject(response);
											 String rs=jsonObject.getString("rs");
											  // Only an "rs" of "success" removes the row; both
											  // branches show the server's "reasonMsg".
											  if (rs.equals("success")){
												 Toast.makeText(context,jsonObject.getString("reasonMsg"),Toast.LENGTH_LONG).show();
												  list.remove(concern);
												  // Redraws the rows, so the removed entry disappears
												  // and later positions move up by one.
												  notifyDataSetChanged();
											  }else {
												  Toast.makeText(context,jsonObject.getString("reasonMsg"),Toast.LENGTH_LONG).show();
											  }
										  }catch(JSONException e){
											  e.printStackTrace();
											  // A reply that is not JSON, or that lacks "rs" or
											  // "reasonMsg", gets the same message as a network
											  // failure.
											  Toast.makeText(context,R.string.request_failed,Toast.LENGTH_LONG).show();
										  }
									  }
								  },
								  new Response.ErrorListener() {
									  @Override
									  public void onErrorResponse(VolleyError error) {
										  Toast.makeText(context,R.string.request_failed,Toast.LENGTH_LONG).show();
									  }
								  }){
							  @Override
							  protected Map<String, String> getParams() throws AuthFailureError {
								  Map<String, String> map = new HashMap<String, String>();
								  map.put("action","member");
								  map.put("job","delete_collect");
								  // "2" matches the type the activity uses for its follow list;
								  // the entry is identified by cid, not by designer id.
								  map.put("type","2");
								  map.put("userid",userid);
								  map.put("cid",concern.getCid());
								  return map;
							  }
						  };
						  mQueue.add(stringRequest);
						  }
				})
				  .setNegativeButton("取消", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
						  dialog.dismiss();
						  }
				}).show();
			  }
		  });
	  return view ;


	}
	static  class ViewHolder {
		 ImageView imageView;//头像
		 TextView  truename;//姓名
		 TextView  empiric;
		 TextView  designer;//种类
		 TextView designer_type;
		 TextView brief;//简介
		 TextView pingren;
		 TextView time;
	 }

	/**
	 * unixTime is in seconds, and multiplying by 1000 gives the milliseconds Date expects: 86400
	 * becomes 1970-01-02 00:00 UTC, which is then formatted in the device's default time zone.
	 */
	public static String formatUnixTime(Long unixTime, String dateFormat) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
		Date date = new Date(unixTime.longValue() * 1000L);
		return dateFormatter.format(date);
	}

	/**
	 * Each call creates and runs a new AsyncTaskImageLoad bound to img, because an AsyncTask
	 * instance can be executed only once.
	 */
	private void LoadImage(ImageView img,String path){
		AsyncTaskImageLoad async=new AsyncTaskImageLoad(img);
		async.execute(path);
	}
}
