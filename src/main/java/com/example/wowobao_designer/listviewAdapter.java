/*
 * Turns parallel lists into rows, one per entry of pro_num_1. Each row shows a title with a piece
 * count, a price, a struck-through market price and an inner ListView. fitemid, price_1 and
 * marketprice_1 are read at the same position, so each must be at least as long as pro_num_1. The
 * id at that position keys hashMap to the List<bean> that a listviewAdapter3 shows in the inner
 * list, and setListViewHeight then sizes that inner list to fit all its rows.
 */
package com.example.wowobao_designer;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.animate.wowobao_designer.R;
import com.example.wowobao.news.AsyncTaskImageLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class listviewAdapter extends BaseAdapter {
	Activity context;
	List<String> fitemid, pro_num_1, price_1, marketprice_1,listst;
	List<bean> beanList;
	/**
	 * hashMap maps an item id to the beans shown in that row's inner list.
	 */
	HashMap<String, List> hashMap, hashMap1;
	String taocanid, title, type;
	public ListView listView;
	List<String>  list = new ArrayList<String>();
	List<List> lists;

	public listviewAdapter(Activity context, String taocanid, String optype,String title,
			List<String> fitemid, List<String> pro_num_1,
			List<String> price_1, List<String> marketprice_1,
			HashMap<String, List> hashMap, HashMap<String, List> hashMap1) {

		this.context = context;
		this.taocanid = taocanid;
		this.title = title;
		this.fitemid = fitemid;
		this.pro_num_1 = pro_num_1;
		this.price_1 = price_1;
		this.marketprice_1 = marketprice_1;
		this.hashMap = hashMap;
		this.hashMap1 = hashMap1;
		this.type=optype;
	}

	@Override
	public int getCount() {
		System.out.println("kkkkkkkkkkkkkkkkkkkkkkkkkkkkkk"+pro_num_1);
		// The row count comes only from pro_num_1; the other lists are indexed with the same
		// position.
		return pro_num_1.size();
	}

	public void Getlist(List<String>list){
		this.list=list;
	}

	@Override
	public Object getItem(int position) {

		return pro_num_1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			System.out.println(position+"6767467567");
			convertView = LayoutInflater.from(context).inflate(
					R.layout.package_details_item1, null);
			holder = new ViewHolder();
			holder.linearLayout1 = (LinearLayout)convertView.findViewById(R.id.linealayout1);
			holder.linearLayout2 = (LinearLayout)convertView.findViewById(R.id.linealayout2); 	
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.taocanmingzi1);
				holder.listView = (ListView) convertView
						.findViewById(R.id.neibu);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.taocanmingzi2);
				holder.textView3 = (TextView) convertView
						.findViewById(R.id.marketprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// type is fixed when the adapter is built, so either every row hides both layouts or none
		// does.
		if(type.equals("2")){
			holder.linearLayout1.setVisibility(View.GONE);
			holder.linearLayout2.setVisibility(View.GONE);
		}

		// For example, title "A" and pro_num "3" give "A| 3 件套".
		holder.textView1.setText(title+"| "+pro_num_1.get(position)+" 件套");
		holder.textView2.setText("¥" + price_1.get(position));
		holder.textView3.setText("¥" + marketprice_1.get(position));
		holder.textView3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		System.out.println("hashmap222"+String.valueOf(hashMap1.get(fitemid.get(position))));
		beanList = hashMap.get(fitemid.get(position));
		listst=hashMap1.get(fitemid.get(position));
		
		// A new inner adapter is built each time a row is bound, including when a recycled view is
		// reused.
		listviewAdapter3 adapter3 = new listviewAdapter3(context, beanList, taocanid);
		holder.listView.setAdapter(adapter3);
		setListViewHeight(holder.listView);


		return convertView;

	}
	private void LoadImage(ImageView img, String path) {

		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);

	}

	static class ViewHolder {

		LinearLayout linearLayout1, linearLayout2;
		TextView textView1, textView2, textView3;
		ListView listView;
	}
	 /**
	  * Sets the inner ListView's height to the sum of its rows plus dividers, so all rows show
	  * inside the outer list. measure(0,0) passes UNSPECIFIED specs, so each row reports its
	  * natural size. Example: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
	  */
	 public void setListViewHeight(ListView listView) { 
	        // 获取ListView对应的Adapter 
	    	listviewAdapter3 adapter = (listviewAdapter3) listView.getAdapter();
	        if (adapter == null) { 
	            return; 
	        } 
	 
	        int totalHeight = 0; 
	        int len =adapter.getCount();
	        for (int i = 0; i <len ; i++) { // adapter.getCount()返回数据项的数目 
	            View listItem = adapter.getView(i, null, listView); 
	            listItem.measure(0,0); // 计算子项View 的宽高 
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
	        } 
	        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1)); 
	        listView.setLayoutParams(params); 
	    } 

}
