/*
 * Pager whose touch interception catches IllegalArgumentException from the base implementation,
 * prints its stack trace and keeps running.
 */
package com.obtanor.atworkseries.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Stays false when the base call throws, so that event is not intercepted and goes on to
        // the child views.
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        return result;
    }
}
