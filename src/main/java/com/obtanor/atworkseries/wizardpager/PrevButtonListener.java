/*
 * Click handler for the previous button that moves the pager back one page.
 */
package com.obtanor.atworkseries.wizardpager;

import android.view.View;

class PrevButtonListener implements View.OnClickListener {
    final FirstStepsActivity activity;

    PrevButtonListener(FirstStepsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity makes this button invisible at position 0, so clicks come only from
        // position 1 or later.
        activity.pager.setCurrentItem(activity.pager.getCurrentItem() - 1);
    }
}
