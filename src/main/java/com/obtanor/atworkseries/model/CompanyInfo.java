package com.obtanor.atworkseries.model;

import java.io.Serializable;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

import com.obtanor.atworkseries.util.AppUtils;

/**
 * The practice profile (a company row) with its preferences (prefs rows of the company group,
 * keyed by p_key). Invoice preferences: if_tt tax type (1 = no tax), if_dt discount type (1 = no
 * discount, 3 = per line), if_payt default payment method, if_dit default item.
 */
public class CompanyInfo implements Serializable {

    private long id;
    private boolean isDefault;
    private boolean system;
    private String name;
    private String name2;
    private String address;
    private String phone;
    private String email;
    private String currency;
    private String schedule;
    private String locale;
    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String text5;
    private Map<String, String> properties = new HashMap<String, String>();

    public CompanyInfo() {
    }

    public long getId() {
        return id;
    }

    public long getCompanyId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    /**
     * The owner's name (co_name).
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The office name (co_name2).
     */
    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    /**
     * The title shown for the practice: the office name, when there is one.
     */
    public String getDisplayName() {
        return name2;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The stored currency code; when none is stored (the billing options store "") the currency of
     * the locale.
     */
    public String getCurrency() {
        return AppUtils.isBlank(currency) ? LocaleData.getCurrencyCode(getLocale()) : currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    /**
     * The stored locale code (as LocaleData.getLocaleCode gives it, e.g. "en_US") as a Locale; the
     * device locale when none is stored.
     */
    public Locale getLocale() {
        if (AppUtils.isBlank(locale)) {
            return Locale.getDefault();
        }
        String[] parts = locale.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Decimals of money amounts: those of the locale's currency, or 2 when the locale has none.
     */
    public int getMoneyPrecision() {
        try {
            int digits = Currency.getInstance(getLocale()).getDefaultFractionDigits();
            return digits < 0 ? 2 : digits;
        } catch (IllegalArgumentException e) {
            return 2;
        }
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * The stored preference, or null when it is not set.
     */
    public String getSetting(String key) {
        return properties.get(key);
    }

    /**
     * The stored preference, or defaultValue when it is blank.
     */
    public String getPreference(String key, String defaultValue) {
        String value = properties.get(key);
        return AppUtils.isBlank(value) ? defaultValue : value;
    }

    public int getTaxType() {
        return Integer.parseInt(getPreference("if_tt", "1"));
    }

    public String getDiscountType() {
        return getPreference("if_dt", "1");
    }

    /**
     * No tax rates are kept with the profile: new fees start at 0.
     */
    public double getTax1Rate() {
        return 0.0d;
    }

    public double getTax2Rate() {
        return 0.0d;
    }

    /**
     * Prices are entered without tax.
     */
    public boolean isTaxIncluded() {
        return false;
    }

    /**
     * Discounts are taken after tax.
     */
    public boolean isDiscountBeforeTax() {
        return false;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
