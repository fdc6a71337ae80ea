/*
 * Edits the company's e-mail template record, loaded as print template type 2, which holds an
 * appointment and a visit part, each with a title and an HTML body. Arguments can hide either
 * block or stop a label tap from toggling its group of title, body and toolbar. onCreateView loads
 * the record and fills the editors; save validates all four fields, builds JSON through the loaded
 * Payload, updates the record and reports the result to TemplateSetupEmailListener. Reset only
 * loads built-in defaults into the editors, so they are stored on a later save.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.commonsware.cwac.richedit.RichEditText;
import com.obtanor.atworkseries.database.DatabaseHelper;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Payload;
import com.obtanor.atworkseries.ui.TagListActivity;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.widgets.RichTextBinder;

import org.json.JSONObject;

/**
 * Screen for setting up the e-mail templates.
 */
public class TemplateSetupEmailFragment extends BaseVisitFragment {
	
	TemplateSetupEmailListener listener;
	/**
	 * From "hap"; when true the whole appointment block is set to GONE.
	 */
	private boolean hideAppointment;
	/**
	 * From "hcv"; when true the whole visit block is set to GONE.
	 */
	private boolean hideVisit;
	private RichEditText appointmentText;
	private RichEditText visitText;
	private TextView appointmentLabel;
	private TextView appointmentTitle;
	private TextView visitLabel;
	private TextView visitTitle;
	/**
	 * Record loaded in onCreateView; saveTemplate builds the JSON through it and uses its record
	 * id as the row key.
	 */
	private Payload template;
	/**
	 * When true the matching label gets no click listener, so its group cannot be toggled.
	 */
	private boolean visitLabelDisabled;
	private boolean appointmentLabelDisabled;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (TemplateSetupEmailListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		Bundle args = getArguments();
		if(args != null){
			// Missing keys default to false, so by default both blocks show and both labels
			// toggle.
			hideAppointment = args.getBoolean("hap", false);
			hideVisit = args.getBoolean("hcv", false);

			appointmentLabelDisabled = args.getBoolean("sea", false);
			visitLabelDisabled = args.getBoolean("secv", false);			
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflator) {
		inflator.inflate(R.menu.tpl_setup_email, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frament_template_setup_email, null);
		appointmentText = (RichEditText) view.findViewById(R.id.tpl_appointment_text);
		appointmentTitle = (TextView) view.findViewById(R.id.tpl_appointment_title);
		appointmentLabel = (TextView) view.findViewById(R.id.tpl_appointment_label);
		visitText = (RichEditText) view.findViewById(R.id.tpl_visit_text);
		visitTitle = (TextView) view.findViewById(R.id.tpl_visit_title);
		visitLabel = (TextView) view.findViewById(R.id.tpl_visit_label);
		
		View appointmentRichText = view.findViewById(R.id.richtext_appointment);
		View visitRichText = view.findViewById(R.id.richtext_visit);
		
		// Set the toggle listeners for the rich text toolbars.
		RichTextBinder.bindToolbarByTag(this,view, "appointment", appointmentText);
		RichTextBinder.bindToolbarByTag(this,view, "visit", visitText);

		// The title, body and toolbar of a part are toggled together as one group.
		if(!appointmentLabelDisabled)
			appointmentLabel.setOnClickListener(new GroupVisibilityToggleListener(false, 
				new View[]{appointmentTitle,appointmentText, appointmentRichText}));

		if(!visitLabelDisabled)
			visitLabel.setOnClickListener(new GroupVisibilityToggleListener(false, 
				new View[]{visitTitle, visitText, visitRichText}));
		
		view.findViewById(R.id.block_appointment).setVisibility(hideAppointment ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.block_visit).setVisibility(hideVisit ? View.GONE : View.VISIBLE);
				
		// Load the e-mail template record of the company.
		template = dataManager.loadPrintTemplate(profile.getCompanyId(), 2);
		
		// Runs after the editors and template are assigned, since loadFields reads both.
		loadFields();
		
		return view;
	}

	protected void loadFields() {

		String appointment = template.getAp();
		String appointmentTitle = template.getApTag();
		String visit = template.getVs();
		String visitTitle = template.getVsTag();
		
		appointmentText.setText(Html.fromHtml(appointment));
		// The prefix is needed because the locals above shadow the title fields.
		this.appointmentTitle.setText(appointmentTitle);
		visitText.setText(Html.fromHtml(visit));
		this.visitTitle.setText(visitTitle);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		
		if(item.getItemId() == R.id.menu_save){
			saveTemplate();
			consumed = true;
		}else if(item.getItemId() == R.id.menu_reset){
			
			confirmReset();
			
			consumed = true;
		}else if(item.getItemId() == R.id.menu_tags){
			startActivityForResult(new Intent(getActivity(), TagListActivity.class), 1);
			consumed = true;
		}
		
		// Items not handled here return false instead of going to the superclass.
		return consumed;
	}
	
	private void confirmReset(){
		String message = getActivity().getString(R.string.msg_load_the_original_email_templates_);
		
		ResetTemplatesDialog dialog = new ResetTemplatesDialog(this);
		Bundle args = new Bundle();
		args.putString("msg", message);
		dialog.setArguments(args);
		dialog.show(getFragmentManager(), "reset_dialog");				
	}
	
	protected void resetToDefaults(){
		// The default JSON is parsed by a new Payload of type 2, the same type used to load the
		// stored e-mail record.
		String defaultJsonString = DatabaseHelper.getEmailTemplate(getActivity());
		Payload payload = new Payload();
		payload.setType(2);
		payload.setJsonData(defaultJsonString);
		// Only the editors change; the stored record stays as it is until saveTemplate runs.
		appointmentText.setText(Html.fromHtml(payload.getAp()));
		appointmentTitle.setText(payload.getApTag());
		visitText.setText(Html.fromHtml(payload.getVs()));
		visitTitle.setText(payload.getVsTag());
		
		showMessage(getActivity().getString(R.string.msg_done_changing_default_templates));
	}
	
	public boolean saveTemplate() {
		
		boolean isSucessful = false;
		
		String apText = Html.toHtml(appointmentText.getText());
		String apTitle = appointmentTitle.getText().toString();
		String vsText = Html.toHtml(visitText.getText());
		String vsTitle = visitTitle.getText().toString();
		
		// Bodies are checked before titles; the appointment checks show the title-required message
		// and the visit checks the text-required message.
		if (AppUtils.isBlank(apText)) {
			showMessage(getString(R.string.msg_template_title_required));
			return isSucessful;
		}else if(AppUtils.isBlank(vsText)){
			showMessage(getString(R.string.msg_template_text_required));
			return isSucessful;
		}else if(AppUtils.isBlank(apTitle)){
			showMessage(getString(R.string.msg_template_title_required));
			return isSucessful;
		}else if(AppUtils.isBlank(vsTitle)){
			showMessage(getString(R.string.msg_template_text_required));
			return isSucessful;
		}
		
		JSONObject json = template.buildFullJson(apTitle, apText, vsTitle, vsText);
		
		ContentValues values = new ContentValues();
		// The update targets the loaded record's id, so it writes over the company's existing
		// e-mail record.
		values.put("_id", template.getRecordId());
		values.put("tp_text", json.toString());
		
		isSucessful = dataManager.updatePrintTemplate(values);
		// The listener hears both success and failure of the update; blank-field failures return
		// false without calling it.
		listener.onEmailSaved(isSucessful);
		return isSucessful;
	}
}
