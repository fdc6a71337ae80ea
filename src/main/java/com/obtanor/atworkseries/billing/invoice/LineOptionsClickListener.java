/*
 * Opens the popup menu for one invoice line, anchored on its options button, and hands the chosen
 * item to a listener carrying that line's id and type.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.content.Context;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import com.obtanor.atworkseries.doctor.R;

class LineOptionsClickListener implements View.OnClickListener {
	final InvoiceLineAdapter	adapter;

	private final long			lineId;
	private final String		lineType;

	LineOptionsClickListener(InvoiceLineAdapter a, long lineId, String lineType) {
		adapter = a;
		this.lineId = lineId;
		this.lineType = lineType;
	}

	@Override
	public void onClick(View view) {
		// When the fragment shows as a dialog the menu uses the dialog's context, otherwise the
		// activity, so the popup attaches to the window actually on screen.
		Context context = adapter.fragment.showsDialog ? adapter.fragment.getDialog().getContext() : adapter.fragment.getActivity();
		PopupMenu menu = new PopupMenu(context, view);
		MenuInflater inflater = menu.getMenuInflater();
		inflater.inflate(R.menu.billing_menu_invoice_line, menu.getMenu());
		menu.setOnMenuItemClickListener(new LineMenuItemListener(this, lineId, lineType));
		menu.show();
	}
}
