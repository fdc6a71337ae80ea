/*
 * Opens a time picker whose result goes to the fragment's onDialogTimeSet. The tapped button's
 * view id is passed as the picker's reference, and onDialogTimeSet uses that id to find this
 * button again, follow its tag to the date button and update both.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.Button;

import com.obtanor.atworkseries.doctor.R;

class TimePickerClickListener implements View.OnClickListener {
	final CardEditFragment fragment;
	private final Button button;
	
	TimePickerClickListener(CardEditFragment fragment, Button time){
		this.fragment = fragment;			
		this.button = time;
	}		

	@Override
	public void onClick(final View v) {
		int viewId = button.getId();
		
        com.doomonafireball.betterpickers.timepicker.TimePickerBuilder timePickerDialog = new com.doomonafireball.betterpickers.timepicker.TimePickerBuilder()
                .setFragmentManager(fragment.getFragmentManager())
                .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                .addTimePickerDialogHandler(fragment);
        
        // Without this reference, onDialogTimeSet could not tell which button to update.
        timePickerDialog.setReference(viewId);
		timePickerDialog.show();
	}
	

}
