/*
 * Empties the owning CardEditFragment's visitText field on click; that field must be set before
 * the first click.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class VisitTextClearClickListener implements View.OnClickListener
{

    VisitTextClearClickListener(CardEditFragment cardEditFragment)
    {
        owner = cardEditFragment;
    }

    @Override
    public void onClick(View v)
    {
        owner.visitText.setText("");
    }

    final CardEditFragment owner;


}
