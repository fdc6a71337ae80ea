/*
 * Queries item titles for the picker in the background. onPreExecute reads the search term on the
 * UI thread, doInBackground queries by store id and term, and onPostExecute installs a new adapter
 * over the result.
 */
package com.obtanor.atworkseries.fragment;

import android.database.Cursor;
import android.os.AsyncTask;

class ItemSearchTask extends AsyncTask<Void, Void, Boolean> {
	final ItemPickerDialog picker;
	private Cursor c;
	private String term;
	ItemSearchTask(ItemPickerDialog p_picker) {
		super();
		this.picker = p_picker;
	}
	@Override
	protected void onPreExecute() {
		term = picker.searchField.getText().toString();
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		c = picker.dataManager.queryLineTitles(picker.store.getId(), term, true);
		return true;
	}
	@Override
	protected void onPostExecute(Boolean result) {
		ItemPickerAdapter previous = picker.adapter;
		picker.adapter = new ItemPickerAdapter(picker, picker.getActivity(), c);
		picker.listView.setAdapter(picker.adapter);
		// changeCursor(null) closes the old adapter's cursor, and it runs only after the list has
		// switched to the new adapter.
		if (previous != null) {
			previous.changeCursor(null);
		}
	}
}
