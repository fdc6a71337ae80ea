/*
 * Print button handler that asks the print fragment to offer the rendered HTML file to an outside
 * viewer.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class PrintClickListener implements View.OnClickListener {
    final VisitPrintFragment fragment;

    PrintClickListener(VisitPrintFragment visitPrintFragment) {
        this.fragment = visitPrintFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openHtmlChooser();
    }
}
