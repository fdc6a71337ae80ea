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
    // Criteria are read fresh per click, so subscription uses the filter shown now.
    BillingNavigator.startSubscription(fragment.getActivity(), fragment.billingFilter.getCriteria());
  }
}
