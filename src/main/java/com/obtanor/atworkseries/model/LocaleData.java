package com.obtanor.atworkseries.model;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import android.content.Context;

import com.obtanor.atworkseries.util.AppUtils;

/**
 * The locales the device offers that have a country, and so a currency. A locale is stored by its
 * code, Locale.toString(), e.g. "en_US".
 */
public class LocaleData {

    public Context context;
    private LocaleEntry[] locales;

    private LocaleData(LocaleEntry[] locales) {
        this.locales = locales;
    }

    public static LocaleData create() {
        ArrayList<LocaleEntry> entries = new ArrayList<LocaleEntry>();
        for (Locale locale : Locale.getAvailableLocales()) {
            if (AppUtils.isNotBlank(locale.getCountry()) && AppUtils.isNotBlank(getCurrencyCode(locale))) {
                entries.add(new LocaleEntry(locale));
            }
        }
        return new LocaleData(entries.toArray(new LocaleEntry[entries.size()]));
    }

    public LocaleEntry[] getLocales() {
        return locales;
    }

    public static String getLocaleCode(Locale locale) {
        return locale.toString();
    }

    public static String getDisplayName(Locale locale) {
        return locale.getDisplayName();
    }

    /**
     * The ISO code of the locale's currency, or "" when the locale has none.
     */
    public static String getCurrencyCode(Locale locale) {
        try {
            Currency currency = Currency.getInstance(locale);
            return currency != null ? currency.getCurrencyCode() : "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The listed locale with this code; the device locale when the code is not listed.
     */
    public static Locale resolveLocale(Context context, LocaleData data, String code) {
        for (LocaleEntry entry : data.getLocales()) {
            if (entry.getCode().equals(code)) {
                return entry.locale;
            }
        }
        return Locale.getDefault();
    }

}
