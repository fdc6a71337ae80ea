package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.billing.navigation.BillingNavigator;

class RestoreClickListener implements View.OnClickListener {
  final BillingHomeFragment fragment;

  /**
   * The filter is read on each click, so the payments report follows the current filter.
   */
  RestoreClickListener(BillingHomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    BillingNavigator.openPaymentsReport(fragment.getActivity(), fragment.billingFilter.toJson());
  }
}
