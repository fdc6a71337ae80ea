package com.obtanor.atworkseries.model;

/**
 * Who a visit email is addressed to.
 */
public enum RecipientType {
    TO_COMPANY, TO_CUSTOMER, TO_BOTH
}
