/*
 * Reacts to a selection by copying the fragment's current filter key into the billing filter as
 * its date string and then reloading the fragment's data.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obtanor.atworkseries.util.DateRange;

class FilterSelectionListener implements AdapterView.OnItemSelectedListener {
  final BillingHomeFragment fragment;

  FilterSelectionListener(BillingHomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    String selectedKey = fragment.currentFilterKey();
    selectedKey.startsWith(DateRange.customKey);
    // This runs before reloadData so the reload sees the newly selected key.
    fragment.billingFilter.setDateString(selectedKey);
    fragment.reloadData();
  }

  /**
   * An emptied selection leaves the filter and data as they were.
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
