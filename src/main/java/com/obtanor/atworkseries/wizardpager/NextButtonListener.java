/*
 * Click handler for the wizard's forward button. On the review position, whose index equals the
 * page count, it saves the profile; in review mode it jumps to the adapter's last page; otherwise
 * it moves ahead one page.
 */
package com.obtanor.atworkseries.wizardpager;

import android.view.View;

 // The onClick listener for the Next or Finish button.
class NextButtonListener implements View.OnClickListener {
    final FirstStepsActivity activity;

    NextButtonListener(FirstStepsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With two pages the review page is index 2, so a click there saves the profile. In review
        // mode the jump target is getCount() - 1, which is the review page unless maxPage limits
        // the count.
        if (activity.pager.getCurrentItem() == activity.pages.size())
            activity.saveProfile();
        else if (activity.reviewMode)
            activity.pager.setCurrentItem(activity.pagerAdapter.getCount() - 1);
        else
            activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
    }
}
