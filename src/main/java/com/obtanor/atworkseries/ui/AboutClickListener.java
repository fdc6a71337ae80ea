/*
 * Opens the AboutApp screen from the home activity with an explicit intent each time the bound
 * view is clicked.
 */
package com.obtanor.atworkseries.ui;

import android.content.Intent;
import android.view.View;

class AboutClickListener implements View.OnClickListener {
	final HomeActivity activity;
	
	AboutClickListener(HomeActivity a){
		this.activity = a;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(activity, AboutApp.class);
		activity.startActivity(intent);
	}
}
