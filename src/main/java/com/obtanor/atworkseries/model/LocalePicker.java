/*
 * Builds a list of locale names sorted alphabetically and shows it in an AlertDialog. The tapped
 * row's position is mapped back to its locale through the same sorted array, and that locale is
 * handed to the callback.
 */
package com.obtanor.atworkseries.model;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog listing the locales of LocaleData by name; the one tapped goes to the callback.
 */
public class LocalePicker {

    public static void show(Context context, LocaleCallback callback) {
        LocaleEntry[] entries = LocaleData.create().getLocales();
        // Sorting happens before the names are copied, so names[i] and entries[i] share an index;
        // PickListener depends on that.
        Arrays.sort(entries, new NameComparator());
        String[] names = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            names[i] = entries[i].getName();
        }
        new AlertDialog.Builder(context)
                .setItems(names, new PickListener(entries, callback))
                .show();
    }

    static class NameComparator implements Comparator<LocaleEntry> {
        @Override
        public int compare(LocaleEntry a, LocaleEntry b) {
            // Plain String.compareTo orders names by UTF-16 code units and is case-sensitive, not
            // by locale collation.
            return a.getName().compareTo(b.getName());
        }
    }

    static class PickListener implements DialogInterface.OnClickListener {
        private final LocaleEntry[] entries;
        private final LocaleCallback callback;

        PickListener(LocaleEntry[] entries, LocaleCallback callback) {
            this.entries = entries;
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the tapped row's index in names, and so also the index in the sorted
            // entries array.
            Locale selected = entries[which].locale;
            callback.onLocaleSelected(selected);
        }
    }

}
