/*
 * On click, starts a customer-for-order pick through ActivityLauncher for the owning
 * CardEditFragment, tagged with the number 3.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.util.ActivityLauncher;

class ThirdOptionClickListener implements View.OnClickListener
{

	ThirdOptionClickListener(CardEditFragment cardEditFragment)
	{
		owner = cardEditFragment;
	}

	@Override
	public void onClick(View v)
	{
		ActivityLauncher.pickCustomerForOrder(owner, Integer.valueOf(3));
	}

	final CardEditFragment owner;
}
