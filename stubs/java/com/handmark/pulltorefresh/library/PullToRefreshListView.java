/*
 * Stand-in for the PullToRefresh library's PullToRefreshListView (com.handmark.pulltorefresh): no Maven
 * registry serves it. Written from the app's calls only: a ListView with a header row at position 0
 * (the caller subtracts one from the clicked position). Pulling the list down while it is at its top,
 * by more than PULL_THRESHOLD_DP, and releasing calls onPullDownToRefresh; onRefreshComplete ends it.
 * Only pulling from the top is handled (the app's pull-up callback does nothing).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {

    public static final int PULL_THRESHOLD_DP = 60;

    private TextView mHeaderText;
    private OnRefreshListener2<ListView> mRefreshListener;
    private boolean mRefreshing = false;

    private boolean mTracking = false;
    private boolean mPulling = false;
    private float mStartY;
    private int mTouchSlop;
    private int mPullThreshold;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);

        // The header row has no height until a pull or a refresh shows its text.
        FrameLayout header = new FrameLayout(context);
        header.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderText = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mHeaderText.setPadding(padding, padding, padding, padding);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setVisibility(View.GONE);
        header.addView(mHeaderText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener2<ListView> listener) {
        mRefreshListener = listener;
    }

    @Override
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderText.setVisibility(View.GONE);
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
    }

    private void showHeader(String text) {
        mHeaderText.setText(text);
        mHeaderText.setVisibility(View.VISIBLE);
    }

    private void startRefreshing() {
        mRefreshing = true;
        showHeader("Loading...");
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /*
     * The pull is watched here, before the list and its rows see the events: once the finger has moved
     * down past the touch slop at the top, the list gets a cancel and the rest of the gesture is the pull's.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = !mRefreshing && isEnabled() && isAtTop();
                mPulling = false;
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    float dy = ev.getY() - mStartY;
                    if (!mPulling && dy > mTouchSlop) {
                        mPulling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (mPulling) {
                        showHeader(dy >= mPullThreshold ? "Release to refresh" : "Pull down to refresh");
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mTracking = false;
                if (mPulling) {
                    mPulling = false;
                    if (ev.getY() - mStartY >= mPullThreshold) {
                        startRefreshing();
                    } else {
                        mHeaderText.setVisibility(View.GONE);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                if (mPulling) {
                    mPulling = false;
                    mHeaderText.setVisibility(View.GONE);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
