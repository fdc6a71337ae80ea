/*
 * Small replacement for WizardPager's PageList, written from this app's calls; the library is not served.
 */
package co.juliansuarez.libwizardpager.wizard.model;

import java.util.ArrayList;

/**
 * The pages of a wizard, in order.
 */
public class PageList extends ArrayList<Page> {

    public PageList(Page... pages) {
        for (Page page : pages) {
            add(page);
        }
    }
}
