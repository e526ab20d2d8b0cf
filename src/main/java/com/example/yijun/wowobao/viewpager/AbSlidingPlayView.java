/*
 * Hosts a ViewPager that fills this layout; its adapter serves pages from a list that grows only
 * through addViews. Each added page reports its index to the listener set at the time of the
 * click.
 */
package com.example.yijun.wowobao.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingPlayView extends LinearLayout {

	private final List<View> pages = new ArrayList<View>();
	private ViewPager viewPager;
	private PagerAdapter adapter;
	private AbOnItemClickListener itemClickListener;

	public AbSlidingPlayView(Context context) {
		super(context);
		init(context);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new ViewPager(context);
		// A ViewPager needs an id to save and restore its state; generateViewId gives one that
		// does not clash with other views.
		viewPager.setId(View.generateViewId());
		adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pages.get(position);
				// A page kept in the list may still be attached to a container, so it is detached
				// first; adding a view that already has a parent throws.
				if (page.getParent() instanceof ViewGroup) {
					((ViewGroup) page.getParent()).removeView(page);
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		viewPager.setAdapter(adapter);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void addViews(List<View> views) {
		for (View page : views) {
			// Taken before the add, so the first page ever added reports 0 and later calls
			// continue numbering from the current size.
			final int index = pages.size();
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onClick(index);
					}
				}
			});
			pages.add(page);
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		itemClickListener = listener;
	}
}
