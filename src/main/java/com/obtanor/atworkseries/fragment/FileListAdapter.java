/*
 * Shows the edit fragment's attachments list as rows and reads that list on every call instead of
 * keeping a copy. getView picks a layout by attachment type and fills in the title, the shared
 * colour and the thumbnail. It also wires click, long-click and popup listeners, plus play and
 * stop listeners for audio, all of which call back into the fragment. One MediaPlayer in player is
 * shared by every audio row.
 */
package com.obtanor.atworkseries.fragment;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Attachment;
import com.obtanor.atworkseries.util.AppUtils;

import java.io.File;
import java.io.IOException;

public class FileListAdapter extends BaseAdapter {
    final VisitNoteEditFragment fragment;
    /**
     * The clip currently loaded, shared by all audio rows; null when nothing is loaded. Play and
     * stop listeners release it before replacing or clearing it.
     */
    protected MediaPlayer player;

    public FileListAdapter(VisitNoteEditFragment visitNoteEditFragment) {
        this.fragment = visitNoteEditFragment;
    }

    /**
     * Creates a player, prepares it on the file's path and starts it. On an IOException the stack
     * trace is printed and the player is still returned, so the result is never null.
     */
    protected MediaPlayer playAudio(File file) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    @Override
    public int getCount() {
        return fragment.attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return fragment.attachments.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts, audio and everything else, matching the values getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 (audio) maps to view type 1 and every other type maps to 0.
        return fragment.attachments.get(position).getType() == 3 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Attachment attachment = fragment.attachments.get(position);

        String uri = attachment.getUri();
        // attachment types: 2 = image, 3 = audio, 5 = scribble
        boolean isAudio = attachment.getType() == 3;
        boolean isImage = attachment.getType() == 2;
        boolean isScribble = attachment.getType() == 5;
        // convertView is kept only for types other than image, audio and scribble. Those three
        // always inflate a fresh row, and so does any type when there is no row to reuse.
        View view = convertView;
        if (isAudio) {
            view = fragment.getLayoutInflater(null).inflate(R.layout.list_item_file_audio, null);
        } else if (isImage || isScribble || view == null) {
            view = fragment.getLayoutInflater(null).inflate(R.layout.list_item_file, null);
        }
        TextView txtName = (TextView) view.findViewById(R.id.file_title);
        if (txtName != null) {
            String name = attachment.getTitle();
            // A blank title falls back to the file name from the URI. For example, a uri ending in
            // /notes/a.jpg shows a.jpg.
            if (!AppUtils.isNotBlank(name)) {
                File f = new File(uri);
                name = f.getName();
            }
            txtName.setText(name);
        }
        // Only audio rows get play and stop listeners. The null checks let a layout without these
        // buttons pass.
        if (attachment.getType() == 3) {
            File file = new File(attachment.getUri());
            ImageButton btnStop = (ImageButton) view.findViewById(R.id.btn_stop);
            ImageButton btnStart = (ImageButton) view.findViewById(R.id.btn_start);
            if (btnStart != null) {
                btnStart.setOnClickListener(new AudioPlayClickListener(this, file));
            }
            if (btnStop != null) {
                btnStop.setOnClickListener(new AudioStopClickListener(this));
            }
        }
        boolean isAttachmentPublic = attachment.isShared();
        LinearLayout iconPublic = (LinearLayout) view.findViewById(R.id.file_public);
        // Shared attachments get the grey background and unshared ones get the light red one.
        iconPublic.setBackgroundResource(isAttachmentPublic ? R.color.ltgray_3 : R.color.android_ltred);
        ImageView image = (ImageView) view.findViewById(R.id.file_pic);
        // Thumbnails are loaded only for images and scribbles, using the fragment's image loader
        // and display options.
        if (isImage || isScribble) {
            fragment.imageLoader.displayImage(uri, image, fragment.displayOptions);
        }
        View btnItem = view.findViewById(R.id.block_item);
        // Both listeners capture this row's position, so they act on whatever item is at that
        // index when they fire.
        btnItem.setOnClickListener(new AttachmentClickListener(this, position));
        btnItem.setOnLongClickListener(new ItemLongClickListener(this, position));
        View btnPopup = view.findViewById(R.id.btn_popup);
        // Images and videos can be replaced, so either is passed as the popup's canEdit argument.
        btnPopup.setOnClickListener(new PopupClickListener(this, btnPopup, isAttachmentPublic, isImage || attachment.getType() == 4, isScribble, attachment, position));
        return view;
    }
}
