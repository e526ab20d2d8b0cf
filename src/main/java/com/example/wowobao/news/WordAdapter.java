/*
 * Binds a list of WordSum entries to worditem rows, one row per entry in list order. Each row
 * shows a thumbnail loaded asynchronously, the title, an author label and a view-count label. A
 * ViewHolder stored in the row's tag lets recycled rows skip repeated findViewById lookups.
 */
package com.example.wowobao.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.animate.wowobao_designer.R;
import com.yijun.app.http.WordSum;

import java.util.ArrayList;

public class WordAdapter extends BaseAdapter{
	   Activity context;
	   ArrayList<WordSum> item;
	   
	   public WordAdapter(Activity context, ArrayList<WordSum> item) {
		super();
		this.context = context;
		this.item = item;
	}

	/**
	 * Caches the four child views of a row; it is created only when a row is inflated.
	 */
	static class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView textView2;
		TextView textViewpingren;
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
			// The list position serves as the id, so ids are not stable if the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when there is no recycled view. Otherwise the holder saved in
			// its tag is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.worditem,
						null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imgitem);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.wenzi);
				viewHolder.textView2 = (TextView) convertView.findViewById(R.id.zuozhe);
				viewHolder.textViewpingren = (TextView) convertView.findViewById(R.id.pingren);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Every bind starts a new AsyncTaskImageLoad for this row's thumbnail, including binds
			// of recycled rows.
			LoadImage(viewHolder.imageView, item.get(position).getThumb());
		
			viewHolder.textView.setText(item.get(position).getTitle());

			viewHolder.textView2.setText("作者："+item.get(position).getAuthor());
			
			// For example, a hit count of 120 is shown after the view-count label as 120.
			viewHolder.textViewpingren.setText("浏览量："+item.get(position).getHits());
			
			return convertView;
		}

		private void LoadImage(ImageView img, String path) {
			AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
			async.execute(path);
		}
}
