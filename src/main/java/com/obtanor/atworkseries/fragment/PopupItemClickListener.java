/*
 * Popup handler that passes the chosen menu item, with the attachment and row position captured at
 * bind time, to the edit fragment's handleAttachmentMenu. That method's boolean becomes the
 * consumed flag.
 */
package com.obtanor.atworkseries.fragment;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obtanor.atworkseries.model.Attachment;

class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final PopupClickListener popup;
    private final Attachment item;
    private final int position;

    PopupItemClickListener(PopupClickListener popupClickListener, Attachment item, int position) {
        this.popup = popupClickListener;
        this.item = item;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item1) {
        return popup.adapter.fragment.handleAttachmentMenu(item1, item, position);

    }
}
