package com.obtanor.atworkseries.fragment;

import android.view.View;

/** Toggles the visibility of a group of views on each click. */
public class GroupVisibilityToggleListener implements View.OnClickListener {
    boolean hidden = false;
    private View[] views;

    /**
     * Looks up each id under paramView; an id that is not found gives null and a
     * NullPointerException.
     */
    public GroupVisibilityToggleListener(boolean paramBoolean, View paramView, int... paramVarArgs) {
        this.views = new View[paramVarArgs.length];
        for (int i = 0; i < paramVarArgs.length; i++) {
            View view = paramView.findViewById(paramVarArgs[i]);
            view.setVisibility(paramBoolean ? View.VISIBLE : View.GONE);
            this.views[i] = view;
        }
        // hidden is the reverse of the initial visibility, so the first click flips it.
        this.hidden = !paramBoolean;
    }

    public GroupVisibilityToggleListener(boolean paramBoolean, View... paramVarArgs) {
        for (int i = 0; i < paramVarArgs.length; i++) {
            paramVarArgs[i].setVisibility(paramBoolean ? View.VISIBLE : View.GONE);
        }
        this.hidden = !paramBoolean;
        // Keeps the caller's array itself, not a copy.
        this.views = paramVarArgs;
    }

    public void onClick(View paramView) {
        this.hidden = (!this.hidden);
        for (int i = 0; i < this.views.length; i++) {
            this.views[i].setVisibility(this.hidden ? View.GONE : View.VISIBLE);
        }
    }

}
