/*
 * Edits the two SMS message templates, one for appointments and one for visits, which are stored
 * together as a single print-template record of type 3 for the current profile. onCreateView loads
 * that record and fills the two text fields, and each field starts hidden and is shown or hidden
 * again by tapping its label. Save checks that both texts are non-blank, packs them into JSON
 * through the payload and updates the record by its id. Reset asks for confirmation and, through
 * ResetTemplateDialog, refills the fields from the default text without saving. The tags item
 * starts TagListActivity for a result.
 */
package com.obtanor.atworkseries.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.database.DatabaseHelper;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Payload;
import com.obtanor.atworkseries.ui.TagListActivity;
import com.obtanor.atworkseries.util.AppUtils;

import org.json.JSONObject;

public class TemplateSetupSmsFragment extends BaseVisitFragment {
    private EditText appointmentInput;
    private EditText visitInput;
    private Payload template;

    /**
     * The confirm dialog reads its text from the msg argument; confirming calls loadDefaults.
     */
    private void showResetDialog() {
        ConfirmDialog localResetTemplateDialog = new ResetTemplateDialog(this);
        Bundle localBundle = new Bundle();
        localBundle.putString("msg", getActivity().getString(R.string.msg_load_the_original_sms_templates_));
        localResetTemplateDialog.setArguments(localBundle);
        localResetTemplateDialog.show(getFragmentManager(), "reset_dialog");
    }

    protected void showTemplates() {
        String str1 = this.template.getApAlias();
        String str2 = this.template.getVsAlias();
        this.appointmentInput.setText(str1);
        this.visitInput.setText(str2);
    }

    /**
     * Returns true only when both fields are non-blank and the update reports success; a blank
     * field shows a message and nothing is written. The appointment field is checked first, so
     * with both fields blank only the appointment message appears.
     */
    public boolean saveTemplates() {
        boolean flag = false;
        String appointment = this.appointmentInput.getText().toString();
        String visit = this.visitInput.getText().toString();
        if (AppUtils.isBlank(appointment)) {
            showMessage(getString(R.string.msg_appointment_template_is_required));
        } else if (AppUtils.isBlank(visit)) {
            showMessage(getString(R.string.msg_visit_template_is_required));
        } else {
            JSONObject json = this.template.buildApVsJson(appointment, visit);
            ContentValues values = new ContentValues();
            // The record id of the loaded template selects the row, and tp_text holds the whole
            // JSON, so both aliases are always written together.
            values.put("_id", Long.valueOf(this.template.getRecordId()));
            values.put("tp_text", json.toString());
            flag = this.dataManager.updatePrintTemplate(values);
            showMessage(flag ? getString(R.string.msg_setting_was_saved) : getString(R.string.msg_failed_to_save_setting));
        }
        return flag;
    }

    protected void loadDefaults() {
        // The default text is parsed with a throwaway Payload of type 3 so the same alias getters
        // apply; this.template is untouched, and a later save writes the refilled field text.
        String defaultSms = DatabaseHelper.getSmsTemplate(getActivity());
        Payload payload = new Payload();
        payload.setType(3);
        payload.setJsonData(defaultSms);
        this.appointmentInput.setText(payload.getApAlias());
        this.visitInput.setText(payload.getVsAlias());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tpl_setup_sms, menu);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.frament_template_setup_sms, null);
        TextView appLabel = (TextView) localView.findViewById(R.id.tpl_appointment_label);
        TextView visitLabel = (TextView) localView.findViewById(R.id.tpl_visit_label);
        this.appointmentInput = ((EditText) localView.findViewById(R.id.tpl_appointment_text));
        this.visitInput = ((EditText) localView.findViewById(R.id.tpl_visit_text));
        // Passing false hides each input at once, so the first tap on its label shows it.
        appLabel.setOnClickListener(new GroupVisibilityToggleListener(false, new View[]{this.appointmentInput}));
        visitLabel.setOnClickListener(new GroupVisibilityToggleListener(false, new View[]{this.visitInput}));
        // The template must be loaded before showTemplates, which reads its two aliases into the
        // fields.
        this.template = this.dataManager.loadPrintTemplate(this.profile.getId(), 3);
        showTemplates();
        return localView;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bool = true;
        if (item.getItemId() == R.id.menu_save) {
            saveTemplates();
        } else if (item.getItemId() == R.id.menu_reset) {
            showResetDialog();
        } else if (item.getItemId() == R.id.menu_tags) {
            Intent localIntent = new Intent(getActivity(), TagListActivity.class);
            // Opens the tag list for a result under request code 1.
            startActivityForResult(localIntent, 1);
        } else {
            bool = false;
        }
        return bool;
    }

}
