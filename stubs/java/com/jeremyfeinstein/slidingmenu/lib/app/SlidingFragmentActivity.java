/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity: no Maven registry serves the library,
 * and it was built on the old support library, while the app needs an androidx FragmentActivity.
 * Written from the app's calls only: the activity's content view and the behind (menu) view both live
 * in one SlidingMenu container that becomes the window's content, so findViewById and fragment
 * transactions reach the views of both.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;
    private boolean mAttached = false;

    public SlidingMenu getSlidingMenu() {
        if (mSlidingMenu == null) {
            mSlidingMenu = new SlidingMenu(this);
        }
        return mSlidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        View view = getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false);
        setContentView(view, view.getLayoutParams());
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, matchParent());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        attach();
        getSlidingMenu().setContent(view, params);
    }

    public void setBehindContentView(int layoutResID) {
        View view = getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false);
        attach();
        getSlidingMenu().setMenu(view, view.getLayoutParams());
    }

    public void setBehindContentView(View view) {
        attach();
        getSlidingMenu().setMenu(view, matchParent());
    }

    /*
     * The container becomes the window's content on the first content or behind view, not in onCreate,
     * so that a subclass can still call requestWindowFeature after super.onCreate.
     */
    private void attach() {
        if (!mAttached) {
            mAttached = true;
            super.setContentView(getSlidingMenu(), matchParent());
        }
    }

    private static ViewGroup.LayoutParams matchParent() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
