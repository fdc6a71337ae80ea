/*
 * Opens CardEditActivity for the info fragment's customer. It passes the packed customer bundle as
 * "data" with type 1, and the result comes back to the fragment's onActivityResult under request
 * code 1.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obtanor.atworkseries.ui.CardEditActivity;

class CustomerEditClickListener implements View.OnClickListener {
    final CustomerInfoFragment fragment;

    CustomerEditClickListener(CustomerInfoFragment bc) {
        this.fragment = bc;
    }

    public void onClick(View view) {

        Intent intent = new Intent(fragment.getActivity(), CardEditActivity.class);
        Bundle data = fragment.packCustomerData();
        intent.putExtra("data", data);
        intent.putExtra("type", 1);
        fragment.startActivityForResult(intent, 1);
    }
}
