/*
 * Template button handler that shows the print fragment's template popup, anchored to the tapped
 * button.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class PrintTemplateClickListener implements View.OnClickListener {
    final VisitPrintFragment fragment;

    PrintTemplateClickListener(VisitPrintFragment visitPrintFragment) {
        this.fragment = visitPrintFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showTemplateMenu(v);
    }
}
