/*
 * Handles taps on the visit date card by opening the date-time picker at the visit's current start
 * date under request code 4, which VisitNewFragment.onActivityResult reads back.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class DateTimeCardClickListener implements it.gmariotti.cardslib.library.internal.Card.OnCardClickListener {
    final VisitNewFragment fragment;

    DateTimeCardClickListener(VisitNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(it.gmariotti.cardslib.library.internal.Card card, View v) {
        this.fragment.showDatePicker(this.fragment.visit.getStartDate(), 4);
    }

}
