/*
 * On click, has the owning CardEditFragment bind its parent section in the given layout, passing
 * 0L and the visibility flag fixed at construction.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class ToggleClickListener implements View.OnClickListener
{

	ToggleClickListener(CardEditFragment cardEditFragment, View inputLayout, boolean visible)
	{
		owner = cardEditFragment;
		this.inputLayout = inputLayout;
		this.visible = visible;
	}

	@Override
	public void onClick(View v)
	{
		owner.bindParentSection(inputLayout, 0L, visible);
	}

	final CardEditFragment owner;
	private final View inputLayout;
	private final boolean visible;
}
