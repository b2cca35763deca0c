/*
 * Stand-in for the SwipeListView library's listener (com.fortysevendeg.swipelistview): no Maven registry
 * serves the library. Written from the app's calls only: a concrete listener whose methods do nothing
 * until overridden (the app calls super.onClosed).
 */
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

    /** A tap on a row's front view; position is the adapter position. */
    public void onClickFrontView(int position) {
    }

    /** A tap on a row's back view; position is the adapter position. */
    public void onClickBackView(int position) {
    }

    /** An opened row went back to its closed place. */
    public void onClosed(int position, boolean fromRight) {
    }

    /** Rows removed by a dismiss swipe; this stand-in does no dismissing, so it is not called. */
    public void onDismiss(int[] reverseSortedPositions) {
    }
}
