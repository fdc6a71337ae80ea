/*
 * Small replacement for WizardPager's ReviewItem, written from this app's calls; the library is not served.
 */
package co.juliansuarez.libwizardpager.wizard.model;

/**
 * One line of the review page: a title, the value entered and the key of the page it came from.
 * Lines are ordered by weight.
 */
public class ReviewItem {

    private String mTitle;
    private String mDisplayValue;
    private String mPageKey;
    private int mWeight;

    public ReviewItem(String title, String displayValue, String pageKey, int weight) {
        mTitle = title;
        mDisplayValue = displayValue;
        mPageKey = pageKey;
        mWeight = weight;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDisplayValue() {
        return mDisplayValue;
    }

    public String getPageKey() {
        return mPageKey;
    }

    public int getWeight() {
        return mWeight;
    }
}
