package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.view.View;

import com.obtanor.atworkseries.billing.navigation.BillingNavigator;

/**
 * Opens the balance due report with the filter read at click time, not when the listener was
 * built.
 */
class PurchaseClickListener implements View.OnClickListener {
  final BillingHomeFragment fragment;

  PurchaseClickListener(BillingHomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    BillingNavigator.openBalanceDueReport((Activity) fragment.getActivity(), fragment.billingFilter.toJson());
  }
}
