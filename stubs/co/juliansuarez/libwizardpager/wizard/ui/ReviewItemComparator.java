/*
 * Part of the small replacement for WizardPager's ReviewFragment; the library is not served.
 */
package co.juliansuarez.libwizardpager.wizard.ui;

import java.util.Comparator;

import co.juliansuarez.libwizardpager.wizard.model.ReviewItem;

/**
 * Orders review items by weight.
 */
class ReviewItemComparator implements Comparator<ReviewItem> {

    @Override
    public int compare(ReviewItem a, ReviewItem b) {
        return a.getWeight() > b.getWeight() ? 1 : (a.getWeight() < b.getWeight() ? -1 : 0);
    }
}
