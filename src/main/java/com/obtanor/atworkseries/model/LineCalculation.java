package com.obtanor.atworkseries.model;

import java.io.Serializable;

/**
 * The amounts of one fee line, as AppDatabase.buildLineItem computes them from quantity, rate, tax
 * and discount settings. discountRate is the discount as entered: a percentage when
 * discountIsPercent is set, else a flat amount.
 */
public class LineCalculation implements Serializable {

    public double quantity;
    public double rate;
    public double amount;
    public double grossAmount;
    public double costAmount;
    public double discountAmount;
    public double discountRate;
    public double tax1Amount;
    public double tax2Amount;
    public double tax1Rate;
    public double tax2Rate;
    public int taxType;
    public boolean taxable;
    public boolean taxIncluded;
    public boolean pricesIncludeTax;
    public boolean discountIsPercent;
    public boolean discountBeforeTax;

}
