/*
 * Hands a click to the owning CardEditFragment's visit-status picker, passing the status button
 * captured at construction rather than the clicked view.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.Button;

class ButtonClickListener implements View.OnClickListener
{

	ButtonClickListener(CardEditFragment cardEditFragment, Button statusButton)
	{
		owner = cardEditFragment;
		button = statusButton;
	}

	@Override
	public void onClick(View v)
	{
		owner.showVisitStatusPicker(button);
	}

	final CardEditFragment owner;
	private final Button button;
}
