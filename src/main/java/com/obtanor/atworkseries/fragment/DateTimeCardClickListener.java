package com.obtanor.atworkseries.fragment;

import android.view.View;

/**
 * Opens the date and time picker for the visit start; code 4 matches onActivityResult.
 */
class DateTimeCardClickListener implements it.gmariotti.cardslib.library.internal.Card.OnCardClickListener {
    final VisitNewFragment fragment;

    DateTimeCardClickListener(VisitNewFragment paramVisitNewFragment) {
        this.fragment = paramVisitNewFragment;
    }

    @Override
    public void onClick(it.gmariotti.cardslib.library.internal.Card paramCard, View paramView) {
        this.fragment.showDatePicker(this.fragment.visit.getStartDate(), 4);
    }

}
