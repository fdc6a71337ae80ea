/*
 * Small replacement for WizardPager's PageFragmentCallbacks, written from this app's calls; the
 * library is not served.
 */
package co.juliansuarez.libwizardpager.wizard.ui;

import co.juliansuarez.libwizardpager.wizard.model.Page;

/**
 * Implemented by the activity that hosts page fragments, so a fragment can find its page by key.
 */
public interface PageFragmentCallbacks {
    Page onGetPage(String key);
}
