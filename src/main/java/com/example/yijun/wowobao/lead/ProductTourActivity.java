/*
 * Shows a swipeable tour of three pages, built in code from PAGES and COLORS. Clicking the enter
 * view opens EnterActivity and finishes the tour, so pressing back does not return to it.
 */
package com.example.yijun.wowobao.lead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.animate.wowobao_designer.EnterActivity;
import com.example.animate.wowobao_designer.R;

/**
 * 第一次进入时的产品导览
 */
public class ProductTourActivity extends Activity {
	private static final String[] PAGES = { "浏览设计师的设计套餐", "按分类和小区筛选", "阅读装修资讯，预约到店" };
	/**
	 * Indexed by page position alongside PAGES, so the two arrays must keep the same length.
	 */
	private static final int[] COLORS = { 0xFF8E24AA, 0xFF43A047, 0xFF1E88E5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_tour);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns each page view as its own key, so an identity check is
				// enough here.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(ProductTourActivity.this);
				page.setText(PAGES[position]);
				page.setTextSize(24);
				page.setTextColor(0xFFFFFFFF);
				page.setGravity(Gravity.CENTER);
				page.setBackgroundColor(COLORS[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// A page removed here is built anew when the user swipes back to it.
				container.removeView((View) object);
			}
		});
		findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProductTourActivity.this, EnterActivity.class));
				finish();
			}
		});
	}
}
