package com.obtanor.atworkseries.fragment;

import android.view.View;

class CancelClickListener6 implements View.OnClickListener {
    final VisitPrintFragment fragment;

    CancelClickListener6(VisitPrintFragment visitPrintFragment) {
        this.fragment = visitPrintFragment;
    }

    @Override
    public void onClick(View v) {
        // Closes the activity without sending. Temp files remain until the next cleanup.
        fragment.getActivity().finish();
    }
}
