package com.obtanor.atworkseries.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows all category suggestions on touch. Returns false so the field still takes focus and places
 * the cursor.
 */
class NewVisitCategoryTouchListener implements View.OnTouchListener {
    final VisitNewFragment fragment;

    NewVisitCategoryTouchListener(VisitNewFragment paramVisitNewFragment) {
        this.fragment = paramVisitNewFragment;
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        this.fragment.categoryInput.showDropDown();
        return false;
    }
}
