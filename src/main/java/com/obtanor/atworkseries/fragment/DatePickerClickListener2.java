package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.doctor.R;

import java.util.Calendar;

class DatePickerClickListener2 implements View.OnClickListener
{

    DatePickerClickListener2(CardEditFragment cardEditFragment)
    {
        owner = cardEditFragment;
    }

    @Override
    public void onClick(View v)
    {
    	com.doomonafireball.betterpickers.datepicker.c_2 dpb = new com.doomonafireball.betterpickers.datepicker.c_2()
        .a(owner.getChildFragmentManager())
        .a(R.style.BetterPickersDialogFragment_Light)
        .a(owner);
    	dpb.b(1);
    	// Year, month and day are passed only when a date of birth is stored.
    	if (owner.dateOfBirth!=null)
    	{
    		dpb.e(owner.dateOfBirth.get(Calendar.YEAR));
    		// Calendar.MONTH is zero-based and is passed as is, so March goes in as 2.
    		dpb.c(owner.dateOfBirth.get(Calendar.MONTH));
    		dpb.d(owner.dateOfBirth.get(Calendar.DAY_OF_MONTH));
    	}
    	
        dpb.a();

    }
    final CardEditFragment owner;
}
