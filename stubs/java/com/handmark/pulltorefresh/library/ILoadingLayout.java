// Stand-in for Android-PullToRefresh's ILoadingLayout, which can't be had here.
package com.handmark.pulltorefresh.library;

/**
 * The library's interface also has setLastUpdatedLabel.
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
