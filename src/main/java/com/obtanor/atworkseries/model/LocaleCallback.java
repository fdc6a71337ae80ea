package com.obtanor.atworkseries.model;

import java.util.Locale;

/**
 * Receives the locale picked in LocalePicker.
 */
public interface LocaleCallback {

    void onLocaleSelected(Locale selected);

}
