/*
 * Lets the user move an attachment to one of three tabs. showMoveTo puts the attachment into the
 * arguments, and onCreate reads it back. onCreateView pre-checks the radio button that matches its
 * ref tag. TabClickListener records each clicked tab in selectedTab. MoveSaveClickListener writes
 * the chosen tag through the dataManager loaded by MessageDialog.onCreate and reports it to the
 * host activity, which must implement MoveToListener.
 */
package com.obtanor.atworkseries.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Attachment;

public class MoveToDialog extends MessageDialog {
    private static final String FILE_ARG_KEY = null;
    Attachment file;
    MoveToListener listener;
    int selectedTab;

    public static MoveToDialog showMoveTo(Fragment parentFragment, Attachment file) {
        MoveToDialog dialog = new MoveToDialog();
        Bundle args = new Bundle();
        // show only schedules a fragment transaction, so onAttach and onCreate run after this
        // method returns.
        args.putSerializable(FILE_ARG_KEY, file);
        dialog.setArguments(args);
        dialog.show(parentFragment.getFragmentManager(), "moveto_dialog");
        return dialog;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host activity implements MoveToListener.
        listener = (MoveToListener) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the attachment under the same key that showMoveTo used.
        file = (Attachment) getArguments().getSerializable(FILE_ARG_KEY);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 1 = Window.FEATURE_NO_TITLE
        dialog.getWindow().requestFeature(1);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_file_moveto, null);
        String fileTabId = file.getRefTag();
        RadioButton tab1Button = (RadioButton) dialogView.findViewById(R.id.tab_1);
        RadioButton tab2Button = (RadioButton) dialogView.findViewById(R.id.tab_2);
        RadioButton tab3Button = (RadioButton) dialogView.findViewById(R.id.tab_3);
        tab1Button.setOnClickListener(new TabClickListener(this));
        tab2Button.setOnClickListener(new TabClickListener(this));
        tab3Button.setOnClickListener(new TabClickListener(this));
        // Pre-checking does not set selectedTab, so saving without a click keeps the current tag.
        // If the tag matches none of the three, no button is checked.
        tab1Button.setChecked("pr_text1".equals(fileTabId));
        tab2Button.setChecked("pr_text2".equals(fileTabId));
        tab3Button.setChecked("pr_text3".equals(fileTabId));
        dialogView.findViewById(R.id.btn_save).setOnClickListener(new MoveSaveClickListener(this));
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new MoveCancelClickListener(this));
        return dialogView;
    }
}
