/*
 * Turns any click on its view into a call to the owning CardEditFragment's saveResult.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class ActionClickListener implements View.OnClickListener
{

    ActionClickListener(CardEditFragment cardEditFragment)
    {
        owner = cardEditFragment;
    }

    @Override
    public void onClick(View v)
    {
        owner.saveResult();
    }

    final CardEditFragment owner;
}
