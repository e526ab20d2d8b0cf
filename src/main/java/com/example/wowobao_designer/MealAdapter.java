/*
 * Binds a list of TaoCan packages to meal_item rows. Each row shows a thumbnail, the owner's
 * avatar and name, the title, the house type and style, a piece count, the price and the market
 * price struck through. A ViewHolder in the row tag caches the child views for recycled rows.
 * Tapping the avatar opens DesingnerDateil for that package's owner, passing catid and designerid.
 */
package com.example.wowobao_designer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.animate.wowobao_designer.R;
import com.example.wowobao.news.AsyncTaskImageLoad;
import com.example.yijun.wowobao.listview.CircleImageView;
import com.yijun.app.http.TaoCan;

import java.util.ArrayList;

public class MealAdapter extends BaseAdapter {
	Activity context;
	ArrayList<TaoCan> taocan;
	
	
	public MealAdapter(Activity context, ArrayList<TaoCan> taocan) {
		super();
		this.context = context;
		this.taocan = taocan;
	}

	/**
	 * Holds the row's child views; view1 and view2 are the separators shown next to the house type
	 * and the style.
	 */
	class ViewHolder {
		ImageView drawing;
		CircleImageView circlephoto;
		TextView username;
		TextView title;
		TextView housetype;
		View view1;
		View view2;
		TextView style;
		TextView sum;
		TextView price;
		TextView marketprice;
		
	}


	@Override
	public int getCount() {
		return taocan.size();
	}

	@Override
	public Object getItem(int position) {
		return taocan.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.meal_item,
					null);
			viewHolder.drawing = (ImageView) convertView.findViewById(R.id.drawing);
			viewHolder.circlephoto = (CircleImageView) convertView.findViewById(R.id.circlephoto);
			viewHolder.username = (TextView) convertView.findViewById(R.id.username);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.housetype = (TextView) convertView.findViewById(R.id.housetype);
			viewHolder.style = (TextView) convertView.findViewById(R.id.style);
			viewHolder.sum = (TextView) convertView.findViewById(R.id.sum);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.marketprice = (TextView) convertView.findViewById(R.id.marketprice);
			viewHolder.view1 = convertView.findViewById(R.id.view1);
			viewHolder.view2 = convertView.findViewById(R.id.view2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(taocan.get(position).getTitle());
		viewHolder.username.setText(taocan.get(position).getTruename());
		viewHolder.housetype.setText(taocan.get(position).getCname());
		// view1 is hidden when the house type text is empty, and is set again on every bind
		// because rows are recycled.
		if(viewHolder.housetype.getText().equals("")) {
			viewHolder.view1.setVisibility(View.GONE);
		} else {
			viewHolder.view1.setVisibility(View.VISIBLE);
		}
		viewHolder.style.setText(taocan.get(position).getSname());
		// view2 follows the same rule for the style text.
		if(viewHolder.style.getText().equals("")) {
			viewHolder.view2.setVisibility(View.GONE);
		} else {
			viewHolder.view2.setVisibility(View.VISIBLE);
		}
		// For example, a pro_num of 3 is shown as "3件套".
		viewHolder.sum.setText(taocan.get(position).getPro_num()+"件套");
		viewHolder.price.setText("¥"+taocan.get(position).getPrice());
		viewHolder.marketprice.setText("¥"+taocan.get(position).getMarketprice());
		// The flag is set on every bind so the market price is drawn struck through next to the
		// current price.
		viewHolder.marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		LoadImage(viewHolder.drawing, taocan.get(position).getThumb());
		// An empty avatar shows the default mipmap; getAvatar() must not return null, since equals
		// is called on it.
		if(taocan.get(position).getAvatar().equals("")) {
			viewHolder.circlephoto.setImageResource(R.mipmap.taotou);
		}else {
			LoadImage(viewHolder.circlephoto, taocan.get(position).getAvatar());
		}
		// A new listener is set on every bind, so a recycled row always opens the designer of the
		// position it now shows.
		viewHolder.circlephoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent des = new Intent();
				des.setClass(context, DesingnerDateil.class);
				des.putExtra("catid", taocan.get(position).getCatid());
				des.putExtra("designerid", taocan.get(position).getUserid());
				context.startActivity(des);
			}
		});
		return convertView;

	}

	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);
	}
}
