package com.obtanor.atworkseries.wizardpager;

import android.support.v4.view.ViewPager;

 // The page change listener for the pager.  Updates various views and state as the user swipes between pages.
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final FirstStepsActivity activity;

    PageChangeListener(FirstStepsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.stepStrip.setCurrentPage(position);
        // A selection caused by review is swallowed once, which keeps reviewMode on. Any other
        // selection ends review mode.
        if (activity.ignoreNextPageSelect) {
            activity.ignoreNextPageSelect = false;
            return;
        }
        activity.reviewMode = false;
        activity.updateNavigation();
    }
}
