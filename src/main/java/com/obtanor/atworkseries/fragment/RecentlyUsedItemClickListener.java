/*
 * Item click handler for the recently used list: it takes the Assignment at the clicked position
 * from the fragment's current list and opens a preview of it.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obtanor.atworkseries.model.Assignment;

class RecentlyUsedItemClickListener implements AdapterView.OnItemClickListener {
	final RecentlyUsedTemplatesFragment fragment;

	RecentlyUsedItemClickListener(RecentlyUsedTemplatesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Assignment selectedItem = (Assignment) fragment.recentTemplates.get(position);
		// The adapter's row id, not a field of the item, is passed on as the template id.
		fragment.showPreview(id, selectedItem.getName(), selectedItem.getCode());
	}
}
