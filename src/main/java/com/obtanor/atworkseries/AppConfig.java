package com.obtanor.atworkseries;

/**
 * App-wide constants.
 */
public class AppConfig {

    /**
     * The p_group of company settings in the prefs table (labels, billing options). It is numeric,
     * so it can stand in SQL both bare and quoted.
     */
    public static final int PREF_GROUP_COMPANY = 1;
}
