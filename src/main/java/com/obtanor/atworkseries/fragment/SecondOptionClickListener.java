/*
 * On click, starts a contact pick through ActivityLauncher for the owning CardEditFragment, tagged
 * with the number 2.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.util.ActivityLauncher;

class SecondOptionClickListener implements View.OnClickListener
{

	SecondOptionClickListener(CardEditFragment cardEditFragment)
	{
		owner = cardEditFragment;
	}

	@Override
	public void onClick(View v)
	{
		ActivityLauncher.pickContactForResult(owner, Integer.valueOf(2));
	}

	final CardEditFragment owner;
}
