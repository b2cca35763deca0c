/*
 * Stand-in for the SwipeListView library (com.fortysevendeg.swipelistview): no Maven registry serves it.
 * Written from the app's calls only. A ListView whose rows have a front view (id "front"; else the whole
 * row) and maybe a back view (id "back"). A tap on the front calls onClickFrontView(position), a tap on the back
 * onClickBackView(position). A horizontal swipe, or a long press when setSwipeOpenOnLongPress(true),
 * slides the front aside to reveal the back ("reveal"; no dismiss or choice actions); the opposite
 * swipe, a tap on the opened front, or opening another row closes it and calls onClosed.
 * The ids are looked up by name because a library cannot know the app's R class.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeListView extends ListView {

    public static final int SWIPE_MODE_DEFAULT = -1;
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    private int mSwipeMode = SWIPE_MODE_BOTH;
    private float mOffsetLeft = 0f;
    private float mOffsetRight = 0f;
    private long mAnimationTime = 0;
    private boolean mOpenOnLongPress = true;
    private BaseSwipeListViewListener mListener;

    private int mFrontId;
    private int mBackId;

    // the one opened row (adapter position), or -1
    private int mOpenPosition = -1;
    private boolean mOpenedToRight = false;

    private int mTouchSlop;
    private int mSwipeThreshold;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;
    private boolean mSwiping = false;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSwipeThreshold = (int) (40 * context.getResources().getDisplayMetrics().density);
        mFrontId = idNamed(context, "front");
        mBackId = idNamed(context, "back");
    }

    private static int idNamed(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public void setSwipeMode(int swipeMode) {
        mSwipeMode = swipeMode;
    }

    /** Kept for the callers: every swipe reveals here (the app asks for no dismiss or choice action). */
    public void setSwipeActionLeft(int swipeActionLeft) {
    }

    /** Kept for the callers: every swipe reveals here (the app asks for no dismiss or choice action). */
    public void setSwipeActionRight(int swipeActionRight) {
    }

    /** Width of the front that stays in sight when a row is opened to the left. */
    public void setOffsetLeft(float offsetLeft) {
        mOffsetLeft = offsetLeft;
    }

    /** Width of the front that stays in sight when a row is opened to the right. */
    public void setOffsetRight(float offsetRight) {
        mOffsetRight = offsetRight;
    }

    public void setAnimationTime(long animationTime) {
        mAnimationTime = animationTime;
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        mOpenOnLongPress = swipeOpenOnLongPress;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        mListener = listener;
    }

    private boolean canOpenToLeft() {
        return mSwipeMode == SWIPE_MODE_LEFT || mSwipeMode == SWIPE_MODE_BOTH || mSwipeMode == SWIPE_MODE_DEFAULT;
    }

    private boolean canOpenToRight() {
        return mSwipeMode == SWIPE_MODE_RIGHT || mSwipeMode == SWIPE_MODE_BOTH || mSwipeMode == SWIPE_MODE_DEFAULT;
    }

    private View frontOf(View row) {
        View front = mFrontId != 0 ? row.findViewById(mFrontId) : null;
        return front != null ? front : row;
    }

    private View backOf(View row) {
        return mBackId != 0 ? row.findViewById(mBackId) : null;
    }

    /** The row view showing an adapter position, or null when it is off screen. */
    private View rowAt(int position) {
        int index = position + getHeaderViewsCount() - getFirstVisiblePosition();
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    /** List position of the row at this height, by the rows' places (a slid front does not move them). */
    private int positionAtY(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (y >= row.getTop() && y < row.getBottom()) {
                return getFirstVisiblePosition() + i;
            }
        }
        return INVALID_POSITION;
    }

    /** Adapter position of a row or of a view inside it, or -1. */
    private int positionOf(View view) {
        int position = getPositionForView(view);
        if (position == INVALID_POSITION) {
            return -1;
        }
        position -= getHeaderViewsCount();
        return position >= 0 && getAdapter() != null
                && position < getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() ? position : -1;
    }

    private float openTranslation(View front, boolean toRight) {
        int width = front.getWidth() > 0 ? front.getWidth() : getWidth();
        return toRight ? width - mOffsetRight : -(width - mOffsetLeft);
    }

    private void moveFront(int position, float translation) {
        View row = rowAt(position);
        if (row != null) {
            View front = frontOf(row);
            front.animate().cancel();
            front.animate().translationX(translation).setDuration(mAnimationTime);
        }
    }

    private void openRow(int position, boolean toRight) {
        if (mOpenPosition == position) {
            return;
        }
        closeOpenRow();
        mOpenPosition = position;
        mOpenedToRight = toRight;
        View row = rowAt(position);
        if (row != null) {
            moveFront(position, openTranslation(frontOf(row), toRight));
        }
    }

    private void closeOpenRow() {
        if (mOpenPosition < 0) {
            return;
        }
        int position = mOpenPosition;
        boolean fromRight = mOpenedToRight;
        mOpenPosition = -1;
        moveFront(position, 0f);
        if (mListener != null) {
            mListener.onClosed(position, fromRight);
        }
    }

    private final OnClickListener mFrontClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = positionOf(v);
            if (position >= 0) {
                tapFront(position);
            }
        }
    };

    /** A tap on an opened row closes it; on a closed row it is the listener's front click. */
    private void tapFront(int position) {
        if (position == mOpenPosition) {
            closeOpenRow();
        } else if (mListener != null) {
            mListener.onClickFrontView(position);
        }
    }

    private final OnClickListener mBackClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = positionOf(v);
            if (position >= 0 && mListener != null) {
                mListener.onClickBackView(position);
            }
        }
    };

    private final OnLongClickListener mFrontLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = positionOf(v);
            if (!mOpenOnLongPress || position < 0 || (!canOpenToLeft() && !canOpenToRight())) {
                return false;
            }
            openRow(position, !canOpenToLeft());
            return true;
        }
    };

    /** Each laid-out row gets the click handlers and its front is put where its open state says. */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            int position = positionOf(row);
            if (position < 0) {
                continue;
            }
            View front = frontOf(row);
            front.setOnClickListener(mFrontClick);
            front.setOnLongClickListener(mFrontLongClick);
            View back = backOf(row);
            if (back != null && back != front) {
                back.setOnClickListener(mBackClick);
            }
            front.animate().cancel();
            front.setTranslationX(position == mOpenPosition ? openTranslation(front, mOpenedToRight) : 0f);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenPosition = -1;
        super.setAdapter(adapter);
    }

    /*
     * A horizontal swipe is watched here, before the rows see the events: once the finger has moved
     * sideways past the touch slop, the list gets a cancel and the swipe decides on release.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSwiping = false;
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPosition = mSwipeMode == SWIPE_MODE_NONE || !isEnabled()
                        ? INVALID_POSITION : positionAtY(mDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownPosition != INVALID_POSITION && !mSwiping) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mSwiping = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mSwiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    float dx = ev.getX() - mDownX;
                    int position = mDownPosition - getHeaderViewsCount();
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && position >= 0
                            && Math.abs(dx) >= mSwipeThreshold) {
                        boolean toRight = dx > 0;
                        if (position == mOpenPosition && mOpenedToRight != toRight) {
                            closeOpenRow();
                        } else if (toRight ? canOpenToRight() : canOpenToLeft()) {
                            openRow(position, toRight);
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
