/*
 * Card click handler that opens CardEditActivity for one section of the customer edit fragment.
 * The type chosen at construction selects which bundle the fragment builds and is also sent as the
 * "type" extra. The request code routes the editor's result back to the fragment's
 * onActivityResult.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obtanor.atworkseries.ui.CardEditActivity;

public class EditCardClickListener implements it.gmariotti.cardslib.library.internal.Card.OnCardClickListener {


    final CustomerEditFragment fragment;
    private int type;
    private int requestCode;

    public EditCardClickListener(CustomerEditFragment bc, int type, int requestCode) {
        this.fragment = bc;
        this.type = type;
        this.requestCode = requestCode;
    }


    private Bundle buildData() {

        Bundle data = null;
        // Types 1, 2, 3 and 5 select the customer, contact, save and notes bundles. Any other type
        // leaves data null, so the editor receives a null "data" extra.
        switch (type) {
            case 1:
                data = fragment.buildCustomerBundle();
                break;
            case 2:
                data = fragment.buildContactBundle();
                break;
            case 3:
                data = fragment.buildSaveBundle();
                break;
            case 5:
                data = fragment.buildNotesBundle();
                break;
        }

        return data;
    }

    @Override
    public void onClick(it.gmariotti.cardslib.library.internal.Card card, View signView) {

        Intent intent = new Intent(fragment.getActivity(), CardEditActivity.class);
        intent.putExtra("data", buildData());
        intent.putExtra("type", type);
        fragment.startActivityForResult(intent, requestCode);
    }
}
