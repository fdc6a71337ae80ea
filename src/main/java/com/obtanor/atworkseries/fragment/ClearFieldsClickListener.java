/*
 * Resets a header label and a pair of text inputs on click, and hides the layout that holds the
 * inputs.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class ClearFieldsClickListener implements View.OnClickListener
{

    ClearFieldsClickListener(CardEditFragment cardEditFragment, TextView headerInput, LinearLayout inputLayout,
                             EditText firstInput, EditText secondInput)
    {
        owner = cardEditFragment;
        this.headerInput = headerInput;
        this.inputLayout = inputLayout;
        this.firstInput = firstInput;
        this.secondInput = secondInput;

    }

    @Override
    public void onClick(View v)
    {
        headerInput.setText("");
        // INVISIBLE rather than GONE keeps the layout's space, so the views around it do not shift
        // when the section is cleared.
        inputLayout.setVisibility(View.INVISIBLE);
        firstInput.setText("");
        secondInput.setText("");
    }

    final CardEditFragment owner;
    private final TextView headerInput;
    private final LinearLayout inputLayout;
    private final EditText firstInput;
    private final EditText secondInput;

}
