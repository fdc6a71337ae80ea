/*
 * Single-pane host for TagListFragment, shown without a title bar.
 */
package com.obtanor.atworkseries.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;

public class TagListActivity extends SimpleSinglePaneActivity {
	
	@Override
	protected Fragment createFragment() {
		return new TagListFragment();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and any content being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		screenName = "tag list";
		super.onCreate(savedInstanceState);
	}
}
