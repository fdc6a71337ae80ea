/*
 * Base for dialogs whose content comes from a layout resource id stored in the arguments.
 * Subclasses fill the inflated view in setupView.
 */
package com.obtanor.atworkseries.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutDialog extends DialogFragment {
    public static String LAYOUT_ID_KEY = "viewid";
    int layoutId;

    protected abstract void setupView(View view);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set and hold LAYOUT_ID_KEY. A missing key reads as 0, and
        // inflating 0 then fails.
        layoutId = getArguments().getInt(LAYOUT_ID_KEY);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 1 = Window.FEATURE_NO_TITLE
        getDialog().getWindow().requestFeature(1);
        // The view is inflated without being attached, because DialogFragment sets it as the
        // dialog's content after onCreateView returns.
        View view = inflater.inflate(layoutId, container, false);
        setupView(view);
        return view;
    }
}
