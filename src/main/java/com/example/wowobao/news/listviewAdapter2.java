/*
 * Adapts a list of Zixu items to worditem rows, filling each row's text and loading its image with
 * AsyncTaskImageLoad. adddata appends to the very list passed to the constructor, so the caller's
 * list grows too.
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

import java.util.List;

/**
 * 资讯列表适配器，行布局与WordAdapter相同
 */
public class listviewAdapter2 extends BaseAdapter {
	Activity context;
	List<Zixu> list;

	public listviewAdapter2(Activity context, List<Zixu> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 追加下一页
	 */
	public void adddata(List<Zixu> more) {
		list.addAll(more);
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows handed back by the ListView are reused; the layout is inflated only when there is
		// no row to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.worditem, null);
		}
		Zixu zixu = list.get(position);
		// Each call starts a separate download. The view keeps showing its previous image until
		// the bitmap arrives, and keeps it if the download fails.
		new AsyncTaskImageLoad((ImageView) convertView.findViewById(R.id.imgitem)).execute(zixu.getimageUrl());
		((TextView) convertView.findViewById(R.id.wenzi)).setText(zixu.getBiaoti());
		((TextView) convertView.findViewById(R.id.zuozhe)).setText("作者：" + zixu.getZuozhe());
		((TextView) convertView.findViewById(R.id.pingren)).setText("浏览量：" + zixu.getPingrun());
		return convertView;
	}
}
