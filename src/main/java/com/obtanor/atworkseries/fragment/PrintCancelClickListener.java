/*
 * Cancel button handler that finishes the host activity, leaving the preview without printing or
 * sending.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class PrintCancelClickListener implements View.OnClickListener {
    final VisitPrintFragment fragment;

    PrintCancelClickListener(VisitPrintFragment visitPrintFragment) {
        this.fragment = visitPrintFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
