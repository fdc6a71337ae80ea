package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.billing.navigation.BillingNavigator;

class SubscribeClickListener implements View.OnClickListener {
  final BillingHomeFragment fragment;

  SubscribeClickListener(BillingHomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // The filter is read fresh per click, so the sales register uses the filter shown now.
    BillingNavigator.openSalesRegisterReport(fragment.getActivity(), fragment.billingFilter.toJson());
  }
}
