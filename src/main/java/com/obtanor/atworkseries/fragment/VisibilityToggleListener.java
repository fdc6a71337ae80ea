/*
 * Toggles the target view on each click: a visible view becomes gone, and any other state,
 * including invisible, becomes visible.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class VisibilityToggleListener implements View.OnClickListener {
    final PaymentDialogFragment fragment;
    private final View target;

    VisibilityToggleListener(PaymentDialogFragment bc, View targetView) {
        this.fragment = bc;
        target = targetView;
    }


    public void onClick(View view) {
        int visibility = target.getVisibility();
        int newVisibility = visibility == View.VISIBLE ? View.GONE : View.VISIBLE;
        target.setVisibility(newVisibility);
    }
}
