package com.obtanor.atworkseries.wizardpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import co.juliansuarez.libwizardpager.wizard.ui.ReviewFragment;

public class StepPagerAdapter extends FragmentStatePagerAdapter {
    final FirstStepsActivity activity;

    private int maxPage; // Used to set a maximum page for the pager's content.  This allows pages to appear and disappear by returning different values here.
    private Fragment primaryFragment;

    public StepPagerAdapter(FirstStepsActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    public int getMaxPage() {
        return maxPage;
    }
    public void setMaxPage(int newMaxPage) {
        // A negative max is treated as no limit.
        if (newMaxPage < 0) {
            newMaxPage = Integer.MAX_VALUE;
        }
        maxPage = newMaxPage;
    }

    @Override
    // until pages are loaded, behave as though there is a single page
    public int getCount() {
        // Example: maxPage 1 with two pages gives min(2, 3) = 2.
        return (int) Math.min(maxPage + 1L, activity.pages == null ? 1 : activity.pages.size() + 1);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions at or past pages.size() get the final-page fragment.
        if (activity.pages == null || position >= activity.pages.size()) {
            return new ReviewFragment();
        }
        return activity.pages.get(position).createFragment();
    }

    @Override
    public int getItemPosition(Object object) {
        // -1 is POSITION_UNCHANGED, so after notifyDataSetChanged only the visible fragment
        // survives.
        return (object == primaryFragment) ? -1 : POSITION_NONE; // keep the current page, recreate the others
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Tracked so getItemPosition can tell the visible page from the rest.
        primaryFragment = (Fragment) object;
    }
}
