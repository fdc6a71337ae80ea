/*
 * Feeds a list view with one row per remote file, taken from a list of Metadata entries. setItems
 * filters and refills the list. getView inflates a fresh row from the fragment's pendingAction
 * layout and binds it. bindView splits each file name into a name part and a stamp part, and gives
 * the row's options button a listener that reports the row position back to the fragment.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the entries of a remote folder for a BackupListFragment. Only entries that are FileMetadata
 * instances are kept, so bindView can cast them without checking.
 */
public class BackupListAdapter extends BaseAdapter {

    private List<Metadata> items;
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(
            DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
    /**
     * Used by getView to inflate rows and by BackupOptionsClickListener to reach showItemMenu.
     */
    final BackupListFragment fragment;

    /**
     * Takes a raw List, which is passed to setItems unchecked.
     */
    public BackupListAdapter(BackupListFragment backupListFragment, List someItems) {
        super();
        fragment = backupListFragment;
        setItems(someItems);
    }

    /**
     * Refills the list in place. A null input gives an empty list, and entries of any other Metadata
     * type are dropped.
     */
    final void setItems(List<Metadata> someItems) {
        if (someItems == null) {
            someItems = new ArrayList<Metadata>();
        }
        // items is still null when the constructor calls setItems, so it is created here once and
        // then cleared and refilled in place on each later call.
        if (items == null) {
            items = new ArrayList<Metadata>();
        }
        items.clear();
        for (Metadata item : someItems) {
            if (item instanceof FileMetadata) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    protected void bindView(int position, View view) {
        TextView dateLabel = (TextView) view.findViewById(R.id.backup_datetime);
        TextView nameLabel = (TextView) view.findViewById(R.id.backup_name_size);
        FileMetadata entry = (FileMetadata) items.get(position);
        // Names are split on " __ ". For example, "NAME __ STAMP" gives ["NAME", "STAMP"] after
        // trimming, while a name without the separator gives a single element and an empty stamp.
        String labels[] = entry.getName().split(" __ ");
        String fileName = AppUtils.trimString(labels[0]);
        String dateStamp = "";
        if (labels.length > 1) {
            dateStamp = AppUtils.trimString(labels[1]);
        }
        // With no stamp, the date label shows the file name and the name label is hidden.
        if (AppUtils.isBlank(dateStamp)) {
            dateLabel.setText(fileName);
            nameLabel.setVisibility(TextView.GONE);
        } else {
            dateLabel.setText(dateStamp);
            nameLabel.setText(fileName);
        }
        View menu = view.findViewById(R.id.backup_options);
        // The listener captures this row's position, so the menu acts on the entry at that index
        // in items.
        menu.setOnClickListener(new BackupOptionsClickListener(this, position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when setItems refills the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so a name label hidden
        // by bindView never carries over to another row.
        View vi = fragment.getLayoutInflater(null).inflate(fragment.pendingAction, null);
        bindView(position, vi);
        return vi;
    }

}
