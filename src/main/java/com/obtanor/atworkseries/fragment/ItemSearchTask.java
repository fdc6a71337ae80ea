package com.obtanor.atworkseries.fragment;

import android.database.Cursor;
import android.os.AsyncTask;

/**
 * Runs the item query in the background. The adapter is then built and swapped in on the main
 * thread.
 */
class ItemSearchTask extends AsyncTask<Void, Void, Boolean> {
	final ItemPickerDialog picker;
	private Cursor c;
	ItemSearchTask(ItemPickerDialog p_picker) {
		super();
		this.picker = p_picker;
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		String term = picker.searchField.getText().toString();
		c = picker.dataManager.queryLineTitles(picker.store.getId(), term, true);
		return true;
	}
	@Override
	protected void onPostExecute(Boolean result) {
		picker.adapter = new ItemPickerAdapter(picker, picker.getActivity(), c);
		picker.listView.setAdapter((ItemPickerAdapter) picker.adapter);
	}
}
