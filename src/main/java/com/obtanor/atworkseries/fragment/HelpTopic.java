/*
 * Help topics a caller can request; only BILLING_OPTIONS maps to its own page in the help
 * fragment.
 */
package com.obtanor.atworkseries.fragment;

public enum HelpTopic {
    DEFAULT, BILLING_OPTIONS,
    INVOICELINE, INVOICEBODY, PAYMENT_ACCEPT
}
