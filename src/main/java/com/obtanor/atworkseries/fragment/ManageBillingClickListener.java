package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.billing.navigation.BillingNavigator;

class ManageBillingClickListener implements View.OnClickListener {
  final BillingHomeFragment fragment;

  ManageBillingClickListener(BillingHomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Only the activity is passed; the filter plays no part in billing options.
    BillingNavigator.openBillingOptions(fragment.getActivity());
  }
}
