package com.obtanor.atworkseries.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.model.Attachment;

import java.io.File;

/**
 * Edits an attachment's title, showing its file path read-only.
 */
public class FileEditDialog extends LayoutDialog {
    AppDatabase dataManager;
    Attachment file;
    FileSavedListener listener;

    /**
     * The attachment is loaded now. The layout id and the attachment id go into the arguments, so
     * that onCreate can reload the attachment when the system re-creates this dialog.
     */
    public static FileEditDialog newInstance(Context context, AppDatabase dataManager, long fileId) {
        Attachment file = dataManager.loadAttachment(fileId);
        FileEditDialog dialog = new FileEditDialog();
        dialog.file = file;
        dialog.dataManager = dataManager;
        Bundle args = new Bundle();
        args.putInt(LayoutDialog.LAYOUT_ID_KEY, R.layout.dialog_file_title);
        args.putLong("fid", fileId);
        dialog.setArguments(args);
        return dialog;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created instance has only its arguments, so the attachment is loaded again.
        if (file == null) {
            dataManager = AppDatabase.getInstance();
            file = dataManager.loadAttachment(getArguments().getLong("fid"));
        }
    }

    protected void setupView(View dialogLayout) {
        ((TextView) dialogLayout.findViewById(R.id.file_path)).setText(new File(file.getPath()).getPath());
        EditText textDescription = (EditText) dialogLayout.findViewById(R.id.file_description);
        textDescription.setText(file.getTitle());
        dialogLayout.findViewById(R.id.btn_save).setOnClickListener(new FileSaveClickListener(this, textDescription));
        dialogLayout.findViewById(R.id.btn_clear).setOnClickListener(new FileClearClickListener(this, textDescription));
        dialogLayout.findViewById(R.id.btn_cancel).setOnClickListener(new FileCancelClickListener(this));
    }

    /**
     * Called after Save has stored the title. It is not kept when the system re-creates the
     * dialog; without it Save only stores the title.
     */
    public void setListener(FileSavedListener listener) {
        this.listener = listener;
    }
}
