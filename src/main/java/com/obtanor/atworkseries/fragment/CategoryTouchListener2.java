package com.obtanor.atworkseries.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows all category suggestions on touch. Returns false so the field still takes focus and places
 * the cursor.
 */
class CategoryTouchListener2 implements View.OnTouchListener {
    final VisitNewFragment fragment;

    CategoryTouchListener2(VisitNewFragment paramVisitNewFragment) {
        this.fragment = paramVisitNewFragment;
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        this.fragment.categoryInput.showDropDown();
        return false;
    }
}
