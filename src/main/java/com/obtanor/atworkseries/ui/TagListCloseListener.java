/*
 * Close button handler that finishes the activity hosting the tag list fragment.
 */
package com.obtanor.atworkseries.ui;

import android.view.View;

class TagListCloseListener implements View.OnClickListener {

	final TagListFragment fragment;
	
	TagListCloseListener(TagListFragment pF){
		this.fragment = pF;
	}
	
	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
