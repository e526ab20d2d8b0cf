/*
 * Adds pull-to-refresh and load-more to a ListView, using a text header and a clickable text
 * footer. dispatchTouchEvent measures each drag from ACTION_DOWN and acts on release. The
 * refreshing and loading flags block repeat listener calls until the owner calls stopRefresh or
 * stopLoadMore.
 */
package com.example.yijun.wowobao.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class DocumentListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Measured in raw touch pixels, unlike the padding, which is scaled by density.
	 */
	private static final int PULL_DISTANCE = 50;

	private TextView headerView;
	private TextView footerView;
	private IXListViewListener listener;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime;
	private float downY;
	private boolean pullDown;
	private boolean pullUp;

	public DocumentListView(Context context) {
		super(context);
		init(context);
	}

	public DocumentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(pad, pad, pad, pad);
		// The header and footer are added as non-selectable rows, so they don't count as item
		// clicks.
		addHeaderView(headerView, null, false);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(pad, pad, pad, pad);
		footerView.setText("加载更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		updateHeader();
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		// Returning early keeps the footer from being added twice, since init adds it with
		// pullLoadEnable already true.
		if (enable == pullLoadEnable) {
			return;
		}
		pullLoadEnable = enable;
		if (enable) {
			footerView.setVisibility(View.VISIBLE);
			addFooterView(footerView, null, false);
		} else {
			// Disabling also clears a load in progress, so after re-enabling a new load can start.
			loading = false;
			footerView.setText("加载更多");
			footerView.setVisibility(View.GONE);
			removeFooterView(footerView);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		updateHeader();
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText("加载更多");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		updateHeader();
	}

	private void updateHeader() {
		String text = refreshing ? "正在刷新..." : "下拉刷新";
		if (refreshTime != null && refreshTime.length() > 0) {
			text += "\n上次更新: " + refreshTime;
		}
		headerView.setText(text);
	}

	private void startRefresh() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		updateHeader();
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerView.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullDown = false;
			pullUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			// getCount includes the header and footer. A downward drag counts only while the
			// header row is visible; an upward drag counts only when the last row, the footer if
			// present, is in view.
			if (dy > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
				pullDown = true;
			} else if (dy < -PULL_DISTANCE && getLastVisiblePosition() >= getCount() - 1) {
				pullUp = true;
			}
			// Only release acts. If one drag crossed both thresholds, refresh wins; both flags are
			// then cleared for the next gesture.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				if (pullDown) {
					startRefresh();
				} else if (pullUp) {
					startLoadMore();
				}
				pullDown = false;
				pullUp = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pullDown = false;
			pullUp = false;
			break;
		}
		// Every event still reaches ListView, so scrolling and item clicks work as usual.
		return super.dispatchTouchEvent(ev);
	}
}
