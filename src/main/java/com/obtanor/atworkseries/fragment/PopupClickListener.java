/*
 * Overflow button handler for an attachment row. It builds the file actions popup, adjusts its
 * entries from flags captured when the row was bound, and hands the chosen item to a
 * PopupItemClickListener.
 */
package com.obtanor.atworkseries.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Attachment;

class PopupClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    private final View anchor;
    private final boolean shared;
    private final boolean canEdit;
    private final boolean isScribble;
    private final Attachment item;
    private final int position;

    PopupClickListener(FileListAdapter fileListAdapter, View anchor, boolean shared, boolean canEdit, boolean isScribble, Attachment item, int position) {
        this.adapter = fileListAdapter;

        this.anchor = anchor;
        this.shared = shared;
        this.canEdit = canEdit;
        this.isScribble = isScribble;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(adapter.fragment.getActivity(), anchor);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_file_actions, popup.getMenu());
        Menu menu = popup.getMenu();
        MenuItem mnuPublic = menu.findItem(R.id.menu_public);
        // The title offers the opposite of the current state: a shared file shows the not-shared
        // title and an unshared file shows the shared title.
        mnuPublic.setTitle(shared ? R.string.title_not_shared_with_customer : R.string.title_shared_with_customer);
        MenuItem mnuChange = menu.findItem(R.id.menu_change);
        // Change is visible for images and videos that can be replaced and for scribbles. For a
        // scribble it is retitled to edit scribble.
        mnuChange.setVisible(canEdit || isScribble);
        if (isScribble) {
            mnuChange.setTitle(R.string.title_edit_scribble);
        }
        popup.setOnMenuItemClickListener(new PopupItemClickListener(this, item, position));
        popup.show();
    }
}
