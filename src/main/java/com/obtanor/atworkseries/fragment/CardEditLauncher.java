/*
 * Opens the card edit screen when a card is clicked, sending the card type and an extras bundle,
 * and starts it for the given request code so the owner receives the result. Only type 5 gets
 * extras, taken from the owner's getEditorArguments; any other type sends a null bundle.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obtanor.atworkseries.ui.CardEditActivity;

import it.gmariotti.cardslib.library.internal.Card;

public class CardEditLauncher implements Card.OnCardClickListener {
    final VisitNoteEditFragment owner;
    private int requestCode;
    private int type;

    public CardEditLauncher(VisitNoteEditFragment owner, int type, int requestCode) {
        this.owner = owner;
        this.type = type;
        this.requestCode = requestCode;
    }

    private Bundle buildCardExtras() {
        Bundle b = null; 
        switch (type) {
            case 5:
                b = owner.getEditorArguments();
                break;
        }
        return b;
    }
    @Override
    public void onClick(Card card, View view) {
        Intent intent = new Intent(owner.getActivity(), CardEditActivity.class);
        intent.putExtra("data",buildCardExtras());
        intent.putExtra("type", type);
        owner.startActivityForResult(intent, requestCode);
    }
}
