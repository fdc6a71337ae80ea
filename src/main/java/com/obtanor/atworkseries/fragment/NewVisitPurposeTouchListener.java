/*
 * Opens the purpose auto-complete drop-down on any touch and returns false, so the field still
 * handles the touch itself.
 */
package com.obtanor.atworkseries.fragment;

import android.view.MotionEvent;
import android.view.View;

class NewVisitPurposeTouchListener implements View.OnTouchListener {
    final VisitNewFragment fragment;

    NewVisitPurposeTouchListener(VisitNewFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        this.fragment.purposeInput.showDropDown();
        return false;
    }

}
