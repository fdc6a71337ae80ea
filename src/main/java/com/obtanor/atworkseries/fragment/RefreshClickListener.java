/*
 * Refresh button handler that re-renders the current template and reloads the preview through the
 * print fragment.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final VisitPrintFragment fragment;

    RefreshClickListener(VisitPrintFragment visitPrintFragment) {
        this.fragment = visitPrintFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadContent();
    }
}
