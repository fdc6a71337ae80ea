/*
 * On click, starts a customer pick through ActivityLauncher for the owning CardEditFragment,
 * tagged with the number 1.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.util.ActivityLauncher;

class FirstOptionClickListener implements View.OnClickListener
{

	FirstOptionClickListener(CardEditFragment cardEditFragment)
	{
		owner = cardEditFragment;
	}
	
	@Override
	public void onClick(View v)
	{
		ActivityLauncher.pickCustomerForResult(owner, Integer.valueOf(1));
	}

	final CardEditFragment owner;
}
