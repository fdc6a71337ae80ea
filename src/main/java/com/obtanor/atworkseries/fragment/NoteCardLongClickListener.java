package com.obtanor.atworkseries.fragment;

import android.view.View;

import it.gmariotti.cardslib.library.a.a_2;

/**
 * A long press asks to save the card's text as a template; returning true consumes the press.
 */
class NoteCardLongClickListener implements it.gmariotti.cardslib.library.a.e {
    final VisitNoteEditFragment owner;

    NoteCardLongClickListener(VisitNoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean a(a_2 cardBase, View view) {
        owner.confirmSaveAs();
        return true;
    }
}
