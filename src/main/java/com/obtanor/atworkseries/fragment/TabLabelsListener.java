/*
 * Interface with no methods, taken as a parameter by LabelsEditDialog.show.
 */
package com.obtanor.atworkseries.fragment;

public interface TabLabelsListener
{
}
