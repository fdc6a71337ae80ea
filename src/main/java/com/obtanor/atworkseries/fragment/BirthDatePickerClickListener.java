/*
 * Opens a date picker dialog on click, with the owning CardEditFragment as its result handler and,
 * when a birth date is already set, pre-filled with that date.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.doctor.R;

import java.util.Calendar;

class BirthDatePickerClickListener implements View.OnClickListener
{

    BirthDatePickerClickListener(CardEditFragment cardEditFragment)
    {
        owner = cardEditFragment;
    }

    @Override
    public void onClick(View v)
    {
    	// Uses the child fragment manager so the dialog belongs to the owning fragment.
    	com.doomonafireball.betterpickers.datepicker.DatePickerBuilder dpb = new com.doomonafireball.betterpickers.datepicker.DatePickerBuilder()
        .setFragmentManager(owner.getChildFragmentManager())
        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
        .addDatePickerDialogHandler(owner);
    	dpb.setReference(1);
    	// With no stored birth date the picker opens on its own default date.
    	if (owner.dateOfBirth!=null)
    	{
    		dpb.setYear(owner.dateOfBirth.get(Calendar.YEAR));
    		dpb.setMonthOfYear(owner.dateOfBirth.get(Calendar.MONTH));
    		dpb.setDayOfMonth(owner.dateOfBirth.get(Calendar.DAY_OF_MONTH));
    	}
    	
        dpb.show();

    }
    final CardEditFragment owner;
}
