/*
 * Shows SeaList search results, one title per village_item row. The inflated row is cast straight
 * to TextView, so the root of that layout must be a TextView.
 */
package com.example.wowobao_designer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.animate.wowobao_designer.R;
import com.yijun.app.http.SeaList;

import java.util.ArrayList;

/**
 * 小区搜索结果
 */
public class VillageAdapter extends BaseAdapter {
	Activity context;
	ArrayList<SeaList> item;

	public VillageAdapter(Activity context, ArrayList<SeaList> item) {
		this.context = context;
		this.item = item;
	}

	@Override
	public int getCount() {
		return item.size();
	}

	@Override
	public Object getItem(int position) {
		return item.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its text changes.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.village_item, null);
		}
		((TextView) convertView).setText(item.get(position).getTitle());
		return convertView;
	}
}
