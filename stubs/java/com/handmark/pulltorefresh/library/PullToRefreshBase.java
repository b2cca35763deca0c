/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh): no Maven registry serves it.
 * Written from the app's calls only. Here the base is an interface, so that PullToRefreshListView can
 * itself be a ListView and still be handed to the listener as a PullToRefreshBase<ListView>.
 */
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface PullToRefreshBase<T extends View> {

    void setOnRefreshListener(OnRefreshListener2<T> listener);

    /** Ends the refreshing state started by a pull. */
    void onRefreshComplete();

    boolean isRefreshing();

    interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
