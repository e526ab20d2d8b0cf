// Stand-in for Android-PullToRefresh's PullToRefreshBase, which can't be had here.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Fifty raw pixels of finger travel, with no density scaling, and the header does not follow
     * the finger; the real library scrolls its loading layout into view as the user pulls.
     */
    private static final int PULL_DISTANCE = 50;

    private final class Labels {
        final TextView view;
        CharSequence pull;
        CharSequence refreshing;
        CharSequence release;

        Labels(Context context, CharSequence pull, CharSequence refreshing, CharSequence release) {
            this.pull = pull;
            this.refreshing = refreshing;
            this.release = release;
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            hide();
        }

        /**
         * Labels are text only, whereas the real loading layouts also show an arrow or spinner
         * image.
         */
        void show(CharSequence text) {
            view.setText(text);
            view.setMinHeight(0);
            view.setMaxHeight(Integer.MAX_VALUE);
            view.setVisibility(View.VISIBLE);
        }

        void hide() {
            view.setHeight(0);
            view.setVisibility(View.GONE);
        }
    }

    private final T refreshableView;
    private final Labels startLabels;
    private final Labels endLabels;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private float downY;
    private Labels pulling;
    private boolean released;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        startLabels = new Labels(context, "下拉刷新...", "正在刷新...", "放开刷新...");
        endLabels = new Labels(context, "上拉加载...", "正在加载...", "放开加载...");
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(endLabels.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addStartLabel(startLabels.view);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    protected void addStartLabel(TextView label) {
        addView(label, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        pulling = null;
        startLabels.hide();
        endLabels.hide();
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) startLabels.pull = label;
                if (includeEnd) endLabels.pull = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) startLabels.refreshing = label;
                if (includeEnd) endLabels.refreshing = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) startLabels.release = label;
                if (includeEnd) endLabels.release = label;
            }
        };
    }

    /**
     * This class overrides no touch method, so a pull happens only when a subclass passes its
     * events here; the real library intercepts touches itself.
     */
    protected void onPullTouchEvent(MotionEvent ev) {
        if (refreshing || mode == Mode.DISABLED) {
            return;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            pulling = null;
            released = false;
            break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            float dy = ev.getY() - downY;
            boolean fromStart = mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
            boolean fromEnd = mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
            if (pulling == null) {
                if (fromStart && dy > 0 && isReadyForPullStart()) {
                    pulling = startLabels;
                } else if (fromEnd && dy < 0 && isReadyForPullEnd()) {
                    pulling = endLabels;
                }
            }
            if (pulling != null) {
                float distance = pulling == startLabels ? dy : -dy;
                released = distance > PULL_DISTANCE;
                pulling.show(released ? pulling.release : pulling.pull);
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                if (pulling != null && released) {
                    refreshing = true;
                    pulling.show(pulling.refreshing);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            onRefreshComplete();
            break;
        }
    }
}
