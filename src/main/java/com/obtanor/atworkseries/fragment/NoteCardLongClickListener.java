/*
 * On a long press of the text card, asks the owner to show the save-as-template prompt and returns
 * true to mark the press consumed.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;

class NoteCardLongClickListener implements Card.OnLongCardClickListener {
    final VisitNoteEditFragment owner;

    NoteCardLongClickListener(VisitNoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(Card cardBase, View view) {
        owner.confirmSaveAs();
        return true;
    }
}
