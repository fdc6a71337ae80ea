package com.obtanor.atworkseries.model;

/**
 * Payment state of a fee or invoice, from its amount and the sum paid.
 */
public enum PaymentStatus {
    PENDING_PAYMENT, PARTIALLY_PAID, FULLY_PAID, OVERPAYMENT
}
