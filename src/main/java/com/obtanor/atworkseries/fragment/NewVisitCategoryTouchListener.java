/*
 * Opens the category auto-complete drop-down on any touch and returns false, so the field still
 * handles the touch itself.
 */
package com.obtanor.atworkseries.fragment;

import android.view.MotionEvent;
import android.view.View;

class NewVisitCategoryTouchListener implements View.OnTouchListener {
    final VisitNewFragment fragment;

    NewVisitCategoryTouchListener(VisitNewFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        this.fragment.categoryInput.showDropDown();
        return false;
    }
}
