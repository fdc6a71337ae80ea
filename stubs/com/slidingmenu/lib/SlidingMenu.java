/*
 * Small replacement for jfeinstein10's SlidingMenu (old com.slidingmenu.lib package), written from
 * this app's calls; the library is not served.
 */
package com.slidingmenu.lib;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu kept behind the activity's content. Attached to an activity it takes the content's
 * place and holds the content above the menu; showing the menu slides the content to the right by
 * the menu's width, and a tap on the slid-away content slides it back. Only a menu on the left is
 * supported.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    private static final int ANIMATION_MILLIS = 250;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset = 0;
    private int mBehindWidth = -1;
    private int mShadowWidth = 0;
    private Drawable mShadowDrawable;
    private float mFadeDegree = 0f;
    private boolean mMenuShowing = false;

    public SlidingMenu(Context context) {
        super(context);
        // The menu is added first, so a lookup by id over the window finds the menu's views
        // before the content's.
        mBehind = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAbove = new AboveFrame(context, this);
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getResources().getDrawable(resId);
    }

    /** The part of the content that stays in view while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        mBehindWidth = -1;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = mBehindOffset;
        mBehind.setLayoutParams(params);
    }

    /** The width of the menu; replaces an offset set before. */
    public void setBehindWidthRes(int resId) {
        mBehindWidth = getResources().getDimensionPixelSize(resId);
        mBehind.setLayoutParams(new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT));
    }

    /** How far the menu is dimmed while it is hidden or sliding in. */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
        if (!mMenuShowing) {
            mBehind.setAlpha(1f - degree);
        }
    }

    /**
     * Puts this menu in the activity: with SLIDING_CONTENT it takes the place of the activity's
     * content view and holds that view above the menu.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        if (content != null) {
            contentParent.removeView(content);
            mAbove.addView(content);
        }
        if (mAbove.getBackground() == null) {
            mAbove.setBackgroundColor(Color.WHITE);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu layout behind the content. */
    public void setMenu(int layoutRes) {
        mBehind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, true);
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu(boolean animate) {
        mMenuShowing = true;
        slideTo(menuWidth(), 1f, animate);
    }

    public void showContent(boolean animate) {
        mMenuShowing = false;
        slideTo(0, 1f - mFadeDegree, animate);
    }

    public void toggle(boolean animate) {
        if (mMenuShowing) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    private int menuWidth() {
        return mBehindWidth >= 0 ? mBehindWidth : Math.max(0, getWidth() - mBehindOffset);
    }

    private void slideTo(int x, float behindAlpha, boolean animate) {
        if (animate) {
            ObjectAnimator.ofFloat(mAbove, View.TRANSLATION_X, x).setDuration(ANIMATION_MILLIS).start();
            ObjectAnimator.ofFloat(mBehind, View.ALPHA, behindAlpha).setDuration(ANIMATION_MILLIS).start();
        } else {
            mAbove.setTranslationX(x);
            mBehind.setAlpha(behindAlpha);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow runs along the content's left edge while the content is slid away.
        float edge = mAbove.getTranslationX();
        if (mShadowDrawable != null && mShadowWidth > 0 && edge > 0) {
            mShadowDrawable.setBounds((int) edge - mShadowWidth, 0, (int) edge, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }

    /** Holds the content; while the menu shows, a tap on it shows the content again. */
    private static class AboveFrame extends FrameLayout {
        private final SlidingMenu menu;

        AboveFrame(Context context, SlidingMenu menu) {
            super(context);
            this.menu = menu;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return menu.isMenuShowing() || super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (menu.isMenuShowing()) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    menu.showContent(true);
                }
                return true;
            }
            return super.onTouchEvent(event);
        }

        @Override
        public void setTranslationX(float translationX) {
            super.setTranslationX(translationX);
            menu.invalidate();
        }
    }
}
