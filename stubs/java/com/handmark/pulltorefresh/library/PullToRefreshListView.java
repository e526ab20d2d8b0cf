// Stand-in for Android-PullToRefresh's PullToRefreshListView, which can't be had here.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                onPullTouchEvent(ev);
                return super.dispatchTouchEvent(ev);
            }
        };
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    protected void addStartLabel(TextView label) {
        getRefreshableView().addHeaderView(label, null, false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Checks the position only; the library also requires the first row's top to be within the
        // list, so a half-hidden first row passes here.
        return getRefreshableView().getFirstVisiblePosition() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        return list.getLastVisiblePosition() >= list.getCount() - 1;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
