/*
 * Handles taps on the tag list. It copies the tapped entry's value, not its label, to the system
 * clipboard and then shows an alert with the paste instructions string.
 */
package com.obtanor.atworkseries.ui;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.LabelValue;

class TagItemClickListener implements AdapterView.OnItemClickListener {

	final TagListFragment fragment;
	private final TagListAdapter adapter;
	
	TagItemClickListener(TagListFragment pF, TagListAdapter adapter){
		this.fragment = pF;
		this.adapter = adapter;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
	
		// Looks the row up by position in the same list the adapter draws from, so row and entry
		// match.
		LabelValue item = adapter.tagItems.get(position);
		
		String tag = item.value;
		
		// Uses the android.content ClipboardManager, whose setText stores plain text.
		ClipboardManager clipboard = (ClipboardManager)fragment.getActivity().getSystemService(fragment.getActivity().CLIPBOARD_SERVICE);
		clipboard.setText(tag);
		
		fragment.showAlert(
				fragment.getActivity(),
				fragment.getActivity().getString(R.string.msg_instructions_paste_tag),
				true);
		
		// paste to where ever needed
		
	}
	
}
