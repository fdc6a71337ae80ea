package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.billing.navigation.BillingNavigator;

class RestoreClickListener implements View.OnClickListener {
  final BillingHomeFragment fragment;

  /**
   * Criteria are read on each click, so restore follows the current filter.
   */
  RestoreClickListener(BillingHomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    BillingNavigator.restorePurchases(fragment.getActivity(), fragment.billingFilter.getCriteria());
  }
}
