/*
 * Wizard page described by parallel arrays of field keys, labels, hints and input types, whose
 * values live in the page's data bundle under those keys. It lists each field for the review
 * screen and counts as completed once each required key holds non-empty text; its fragment renders
 * the fields and writes edits back into that bundle.
 */
package com.obtanor.atworkseries.wizardpager;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import co.juliansuarez.libwizardpager.wizard.model.ModelCallbacks;
import co.juliansuarez.libwizardpager.wizard.model.Page;
import co.juliansuarez.libwizardpager.wizard.model.ReviewItem;

import java.util.ArrayList;

public class FormPage extends Page {
    // parallel arrays, one entry per field
    protected String[] keys;   // field keys
    protected String[] labels;  // field labels
    protected String[] hints;  // field hint text
    protected int[] inputTypes; // field input types
    /**
     * A subset of keys; an empty array makes the page always complete.
     */
    protected String[] requiredKeys; // required keys

    public FormPage(ModelCallbacks parent, String title, String[] keys, String[] labels,
            String[] hints, int[] inputTypes, String[] requiredKeys) {
        super(parent, title);
        this.keys = keys;
        this.labels = labels;
        this.hints = hints;
        this.inputTypes = inputTypes;
        this.requiredKeys = requiredKeys;
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        for (int i=0;i<keys.length;i++) {  // keys ordered
            String key = keys[i];
            String label = labels[i];
            // A field never typed into has no entry, so its review value is null.
            dest.add(new ReviewItem(label, mData.getString(key), getKey(), -1));
        }
    }

    @Override
    public Fragment createFragment() {
        return FormPageFragment.newInstance(getKey());
    }

    // true when every required key has a value
    @Override
    public boolean isCompleted() {
        // With no required keys the loop does not run, and the page reports completed.
        for (String rKey : requiredKeys) {
            String val = mData.getString(rKey);
            // Null and "" both count as missing, so an untouched field and a cleared field both
            // block completion; a single space counts as a value.
            if (TextUtils.isEmpty(val)) {
                return false;
            }
        }
        return true;
    }
}
