/*
 * Sets the owner's currentTemplate to the print or e-mail template according to the chosen item
 * and reloads the preview; only those two items return true, so any other item is reported as not
 * handled.
 */
package com.obtanor.atworkseries.fragment;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obtanor.atworkseries.doctor.R;

/**
 * Popup menu listener that switches the visit print preview between the
 * print and e-mail templates.
 */
class TemplateMenuListener implements PopupMenu.OnMenuItemClickListener {
	final VisitPrintFragment owner;
	
	TemplateMenuListener(VisitPrintFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean handled = false;
		
		if (item.getItemId() == R.id.menu_tplprint) {
			owner.currentTemplate = owner.printTemplate;
			owner.reloadContent();
			handled = true;
		} else if (item.getItemId() == R.id.menu_tplemail) {
			owner.currentTemplate = owner.emailTemplate;
			owner.reloadContent();
			handled = true;
		}
		
		return handled;
	}
}
