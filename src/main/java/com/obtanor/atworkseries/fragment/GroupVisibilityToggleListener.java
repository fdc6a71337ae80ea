package com.obtanor.atworkseries.fragment;

import android.view.View;

/** Toggles the visibility of a group of views on each click. */
public class GroupVisibilityToggleListener implements View.OnClickListener {
    boolean hidden = false;
    private View[] views;

    /**
     * Looks up each id under root; an id that is not found gives null and a
     * NullPointerException.
     */
    public GroupVisibilityToggleListener(boolean visible, View root, int... ids) {
        this.views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View view = root.findViewById(ids[i]);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            this.views[i] = view;
        }
        // hidden is the reverse of the initial visibility, so the first click flips it.
        this.hidden = !visible;
    }

    public GroupVisibilityToggleListener(boolean visible, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        this.hidden = !visible;
        // Keeps the caller's array itself, not a copy.
        this.views = views;
    }

    public void onClick(View v) {
        this.hidden = (!this.hidden);
        for (int i = 0; i < this.views.length; i++) {
            this.views[i].setVisibility(this.hidden ? View.GONE : View.VISIBLE);
        }
    }

}
