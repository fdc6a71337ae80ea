/*
 * Empties the one text input it was built with whenever its view is clicked; the owning fragment
 * is kept but not called.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.EditText;

class ClearFieldClickListener implements View.OnClickListener
{

	ClearFieldClickListener(CardEditFragment cardEditFragment, EditText input2)
	{
		owner = cardEditFragment;
		input = input2;
	}

	@Override
	public void onClick(View v)
	{
		input.setText("");
	}

	final CardEditFragment owner;
	private final EditText input;

}
