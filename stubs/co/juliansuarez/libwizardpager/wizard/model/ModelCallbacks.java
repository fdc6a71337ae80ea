/*
 * Small replacement for WizardPager's ModelCallbacks, written from this app's calls; the library is
 * not served. The app has no branching pages, so only page data changes are reported.
 */
package co.juliansuarez.libwizardpager.wizard.model;

/**
 * Told when the data of a page changes.
 */
public interface ModelCallbacks {
    void onPageDataChanged(Page page);
}
