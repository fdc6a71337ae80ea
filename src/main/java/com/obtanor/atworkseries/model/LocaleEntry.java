package com.obtanor.atworkseries.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * One locale offered for money and date formats: its code, its display name and the code of its
 * currency.
 */
public class LocaleEntry implements Serializable {

    final Locale locale;
    public String currencyCode;

    LocaleEntry(Locale locale) {
        this.locale = locale;
        this.currencyCode = LocaleData.getCurrencyCode(locale);
    }

    public String getCode() {
        return LocaleData.getLocaleCode(locale);
    }

    public String getName() {
        return LocaleData.getDisplayName(locale);
    }

}
