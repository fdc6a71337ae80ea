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
     * The attachment is loaded now. Only the layout id goes into the arguments; file and
     * dataManager are kept in fields of this instance.
     */
    public static FileEditDialog newInstance(Context context, AppDatabase dataManager, long fileId) {
        Attachment file = dataManager.loadAttachment(fileId);
        FileEditDialog dialog = new FileEditDialog();
        dialog.file = file;
        dialog.dataManager = dataManager;
        Bundle args = new Bundle();
        args.putInt(LayoutDialog.LAYOUT_ID_KEY, R.layout.dialog_file_title);
        dialog.setArguments(args);
        return dialog;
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
     * Must be set before Save is pressed, because the save handler calls the listener
     * unconditionally.
     */
    public void setListener(FileSavedListener listener) {
        this.listener = listener;
    }
}
