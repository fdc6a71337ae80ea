package com.obtanor.atworkseries.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Currency;

import org.apache.commons.lang3.builder.ToStringBuilder;

import android.content.Context;

/**
 * Fee totals of one visit (project) and of the whole customer account. Amounts are compared and
 * returned rounded half-even to the money precision.
 */
public class ProjectTotals implements Serializable {

    private int precision;
    private double projectTotal;
    private double projectPaid;
    private double total;
    private double paid;
    private double balanceExisting;

    /**
     * projectTotal and projectPaid belong to the visit; total and paid to the customer's account,
     * to which balanceExisting (an opening balance) is added.
     */
    public ProjectTotals(int precision, double projectTotal, double projectPaid, double total, double paid,
                         double balanceExisting) {
        this.precision = precision;
        this.projectTotal = projectTotal;
        this.projectPaid = projectPaid;
        this.total = total;
        this.paid = paid;
        this.balanceExisting = balanceExisting;
    }

    /**
     * Totals of a single document in the given currency (an ISO code); a blank or unknown code
     * rounds to 2 decimals.
     */
    public ProjectTotals(String currency, double total, double paid) {
        this(currencyPrecision(currency), total, paid, total, paid, 0.0d);
    }

    private static int currencyPrecision(String currency) {
        try {
            int digits = Currency.getInstance(currency).getDefaultFractionDigits();
            return digits < 0 ? 2 : digits;
        } catch (RuntimeException e) {
            return 2;
        }
    }

    private double round(double value) {
        return new BigDecimal(value).setScale(precision, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }

    /**
     * What the customer owes on the account: all fees less all payments, plus the opening balance.
     */
    public double getAmount() {
        return round(total - paid + balanceExisting);
    }

    public double getTotal() {
        return round(total);
    }

    public double getPaid() {
        return round(paid);
    }

    public double getProjectTotal() {
        return round(projectTotal);
    }

    public double getProjectPaid() {
        return round(projectPaid);
    }

    public double getProjectBalance() {
        return round(projectTotal - projectPaid);
    }

    /**
     * The visit's payment state: nothing paid is pending, less than the total is partly paid,
     * the total is fully paid and more is an overpayment. A visit without fees counts as paid.
     */
    public PaymentStatus createStatus(Context context) {
        double amountDue = getProjectTotal();
        double amountPaid = getProjectPaid();
        if (amountPaid > amountDue) {
            return PaymentStatus.OVERPAYMENT;
        }
        if (amountPaid == amountDue) {
            return PaymentStatus.FULLY_PAID;
        }
        if (amountPaid <= 0) {
            return PaymentStatus.PENDING_PAYMENT;
        }
        return PaymentStatus.PARTIALLY_PAID;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
