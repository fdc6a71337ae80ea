/*
 * Lists items for picking, filtered by the search field, with an add button for a new item and
 * long press to edit one. Loading runs through ItemSearchTask, which reads searchField and
 * replaces adapter on listView. It runs on every resume and after each save or delete reported by
 * ItemEditDialog, because the picker registers itself as that dialog's listener. A tap passes the
 * row's values and pickerType to the ItemPickedListener and closes the picker.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.dialog.MessageDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ItemPickerDialog extends MessageDialog implements AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener, ItemEditListener
{
	/**
	 * Package-visible so ItemSearchTask can read the search text and swap adapters. adapter stays
	 * null until the first load finishes.
	 */
	EditText searchField;
	StickyListHeadersListView listView;
	ItemPickerAdapter adapter;
	
	private String title;
	/**
	 * Not interpreted here; it is only passed back unchanged in onItemPicked.
	 */
	public int pickerType;
	
	/**
	 * Set only by show and not kept in saved state.
	 */
	private ItemPickedListener pickedListener;

	public static void show(FragmentManager fm, int type, String title, ItemPickedListener listener)
	{
		ItemPickerDialog dialog = new ItemPickerDialog();
		dialog.pickerType = type;
		dialog.title = title;
		dialog.pickedListener = listener;

		dialog.show(fm, "items_picker");
	}

	/**
	 * Each call starts a new task, and the search term is captured when that task starts.
	 */
	protected void loadItems()
	{
		ItemSearchTask task = new ItemSearchTask(this);
		task.execute();
	}

	@Override
	public void onItemSaved(long itemId)
	{
		loadItems();
	}

	@Override
	public void onItemDeleted(long itemId)
	{
		loadItems();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		// The title comes from show, set before the dialog is created.
		dlg.setTitle(title);
		return dlg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.billing_fragment_picker_item, null);

		searchField = (EditText)v.findViewById(R.id.search);
		searchField.addTextChangedListener(new SearchTextWatcher(this));

		listView = (StickyListHeadersListView) v.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(v.findViewById(R.id.empty));
		listView.setDrawingListUnderStickyHeader(true);
		// Headers scroll away with the list instead of staying pinned at the top.
		listView.setAreHeadersSticky(false);
		listView.setOnItemLongClickListener(this);

		// Setup buttons
		View button;
		button = v.findViewById(R.id.btn_add);
		button.setOnClickListener(new AddItemListener(this));
		button = v.findViewById(R.id.btn_cancel);
		button.setOnClickListener(new CancelPickerListener(this));

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
	{
		// Row values are columns of the cursor from queryLineTitles, read through the list view's
		// adapter.
		Cursor c = (Cursor) ((StickyListHeadersListView) listView).getAdapter().getItem(position);

		long itemId = AppUtils.parseLong(AppDatabase.getStringColumn(c, "_id"));
		String title = AppDatabase.getStringColumn(c, "title");
		String desc = AppDatabase.getStringColumn(c, "description");
		String price = AppDatabase.getStringColumn(c, "price");
		String taxrate = AppDatabase.getStringColumn(c, "taxrate");

		// pickedListener must have been set by show before any tap.
		pickedListener.onItemPicked(pickerType, itemId, title, desc, price, taxrate);

		dismiss();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v, int position, long id)
	{
		// Reads the row through the adapter field that the last ItemSearchTask installed.
		Cursor c = (Cursor) adapter.getItem(position);

		String sid = AppDatabase.getStringColumn(c, "_id");
		String title = AppDatabase.getStringColumn(c, "title");
		long itemId = 0;
		// A blank or unparsable _id leaves itemId at 0.
		if (AppUtils.isNotBlank(sid)) {
			try {
				itemId = Long.valueOf(sid);
			}
			catch (Exception ex) {
				//ignore
			}
		}

		// A row with a positive id opens for editing and loads from the database. Otherwise the
		// editor opens as a new item prefilled with the row's title.
		if (itemId > 0) {
			ItemEditDialog.show(getFragmentManager(), itemId, null, this);
		}
		else {
			ItemEditDialog.show(getFragmentManager(), itemId, title, this);
		}

		// Returning true consumes the long press, so onItemClick does not also fire and close the
		// picker.
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refreshes the list each time the picker returns to the foreground.
		loadItems();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Hide keyboard
		getDialog().getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
