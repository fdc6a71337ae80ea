/*
 * Handles taps on the step strip by moving the pager to the tapped step, clamped to the last page
 * the adapter currently exposes.
 */
package com.obtanor.atworkseries.wizardpager;

import co.juliansuarez.libwizardpager.wizard.ui.StepPagerStrip;

class StripPageListener implements StepPagerStrip.OnPageSelectedListener {
    final FirstStepsActivity activity;

    StripPageListener(FirstStepsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStripSelected(int position) {
        // With three steps shown but a max page of 0, getCount() is 1, so a tap on step 2 becomes
        // position 0.
        position = Math.min(activity.pagerAdapter.getCount() - 1, position);
        // The pager is moved only when the target differs from the current page.
        if (activity.pager.getCurrentItem() != position)
            activity.pager.setCurrentItem(position);
    }
}
