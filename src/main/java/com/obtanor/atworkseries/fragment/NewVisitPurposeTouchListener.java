package com.obtanor.atworkseries.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows all purpose suggestions on touch. Returns false so the field still takes focus and places
 * the cursor.
 */
class NewVisitPurposeTouchListener implements View.OnTouchListener {
    final VisitNewFragment fragment;

    NewVisitPurposeTouchListener(VisitNewFragment paramVisitNewFragment) {
        this.fragment = paramVisitNewFragment;
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        this.fragment.purposeInput.showDropDown();
        return false;
    }

}
