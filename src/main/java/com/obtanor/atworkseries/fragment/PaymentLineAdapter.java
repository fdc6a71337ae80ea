/*
 * Adapts the owning PaymentDialogFragment's entries list to rows, reading that list on every call
 * so the count and items follow the owner's current contents. Each row shows the title, an
 * optional description, the formatted amount and an include checkbox. CheckBoxClickListener copies
 * the checkbox state into the entry and asks the owner to update the total, while
 * BlockInvoiceClickListener on the row block hands a visit other than the current balance to the
 * owner.
 */
package com.obtanor.atworkseries.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

class PaymentLineAdapter extends BaseAdapter {
	final PaymentDialogFragment owner;
	
	PaymentLineAdapter(PaymentDialogFragment owner) {
		this.owner = owner; 
	}
	
	@Override
	public int getCount() {
		return owner.entries.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return owner.entries.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.billing_list_item_payment_accept, null);
		}
		
		// Fields are bound on every call, so a recycled row shows this position's line.
		PaymentLine entry = owner.entries.get(position);
		String title = entry.title;
		String description = entry.description;
		TextView titleView = (TextView) convertView.findViewById(R.id.line_title);
		titleView.setText(title);
		TextView descView = (TextView) convertView.findViewById(R.id.line_description);
		descView.setText(description);
		// A blank description collapses its view, so rows without one take no space for it.
		descView.setVisibility(AppUtils.isNotBlank(description)?View.VISIBLE:View.GONE);
		
		EditText payment = (EditText) convertView.findViewById(R.id.line_amount);
		payment.setText(AppUtils.formatNumber(entry.amount));
		
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.line_options);
		checkBox.setTag(AppUtils.formatNumber(entry.amount));
		checkBox.setChecked(entry.checked);
		// Fresh listeners replace those left on a recycled row on each bind, so a click acts on
		// this position's entry rather than the one the row showed before.
		checkBox.setOnClickListener(new CheckBoxClickListener(this, checkBox, entry));
		
		convertView.findViewById(R.id.block_invoice).setOnClickListener(new BlockInvoiceClickListener(this, entry));
		
		return convertView;
	}

}
