/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu): no Maven registry serves it,
 * and it was built on the old support library. Written from the app's calls only: a container holding
 * the activity's content and, above it, a menu ("behind") view that showMenu shows over the left part
 * of the content and showContent hides again. There is no drag gesture here; the menu opens only
 * through showMenu, which is how the app uses it (it disables sliding).
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    private final FrameLayout mContentFrame;
    private final FrameLayout mBehindFrame;

    private boolean mMenuShowing = false;
    private boolean mSlidingEnabled = true;
    private int mBehindOffset = 0;
    private int mShadowWidth = 0;
    private Drawable mShadowDrawable;
    private float mBehindScrollScale = 0f;
    private float mFadeDegree = 0f;

    public SlidingMenu(Context context) {
        super(context);
        mContentFrame = new FrameLayout(context);
        addView(mContentFrame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // added last, so it is drawn above the content and gets touches first
        mBehindFrame = new FrameLayout(context);
        mBehindFrame.setClickable(true);
        mBehindFrame.setVisibility(View.GONE);
        addView(mBehindFrame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Puts the activity's content view in the container (used by SlidingFragmentActivity). */
    public void setContent(View view, ViewGroup.LayoutParams params) {
        mContentFrame.removeAllViews();
        mContentFrame.addView(view, params);
    }

    /** Puts the menu view in the container (used by SlidingFragmentActivity). */
    public void setMenu(View view, ViewGroup.LayoutParams params) {
        mBehindFrame.removeAllViews();
        mBehindFrame.addView(view, params);
    }

    /** Kept for the callers; this stand-in has no drag gesture, so the menu moves only on showMenu/showContent. */
    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    /** Width of the strip of content that stays uncovered on the right while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBehindFrame.getLayoutParams();
        lp.rightMargin = mBehindOffset;
        mBehindFrame.setLayoutParams(lp);
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /** The shadow is drawn along the menu's right edge while the menu shows. */
    public void setShadowDrawable(int resId) {
        mShadowDrawable = getContext().getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    /** Kept for the callers; the menu appears at once here, so there is no scroll to scale. */
    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
    }

    /** Kept for the callers; the menu appears at once here, so there is no fade while sliding. */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void showMenu(boolean animate) {
        mMenuShowing = true;
        mBehindFrame.setVisibility(View.VISIBLE);
        invalidate();
    }

    public void showContent() {
        mMenuShowing = false;
        mBehindFrame.setVisibility(View.GONE);
        invalidate();
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    /** While the menu shows, a touch on the uncovered strip of content closes the menu. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMenuShowing && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getX() >= mBehindFrame.getRight()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMenuShowing) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                showContent();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mMenuShowing && mShadowDrawable != null && mShadowWidth > 0) {
            int left = mBehindFrame.getRight();
            mShadowDrawable.setBounds(left, 0, left + mShadowWidth, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }
}
