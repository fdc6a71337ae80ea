/*
 * Edits the company's print template record, loaded as type 1, which holds a header, body and
 * footer as HTML. Each section title toggles the visibility of its editor and toolbar, starting
 * from a hidden state taken from the arguments. onCreateView must assign the editors and the
 * template before loadTexts fills them. saveTemplate converts each editor through toStorageString,
 * requires a header and body, builds JSON through the loaded Payload, writes it under the record's
 * id and reports the outcome to TemplateSetupPrintListener.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.richedit.RichEditText;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Payload;
import com.obtanor.atworkseries.ui.TagListActivity;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.HtmlText;
import com.obtanor.atworkseries.widgets.RichTextBinder;

import org.json.JSONObject;

/**
 * Screen for setting up the print header, body and footer templates.
 */
public class TemplateSetupPrintFragment extends BaseVisitFragment {

	TemplateSetupPrintListener listener;
	/**
	 * Starting hidden state for the header group, from "hth", handed to its toggle listener.
	 */
	private boolean headerHidden;
	private boolean bodyHidden;
	private boolean footerHidden;
	private RichEditText headerText;
	private RichEditText footerText;
	private RichEditText bodyText;
	private Payload template;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (TemplateSetupPrintListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		Bundle args = getArguments();
		if(args != null){
			// Missing keys default to false, so each section starts in the not-hidden state.
			headerHidden = args.getBoolean("hth", false);
			bodyHidden = args.getBoolean("htb", false);
			footerHidden = args.getBoolean("htf", false);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflator) {
		inflator.inflate(R.menu.tpl_setup_print, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frament_template_setup_print, null);
		headerText = (RichEditText) view.findViewById(R.id.tpl_header_text);
		bodyText = (RichEditText) view.findViewById(R.id.tpl_body_text);
		footerText = (RichEditText) view.findViewById(R.id.tpl_footer_text);
		
		// The groups here are given as view ids that the toggle listener resolves within the root
		// view.
		view.findViewById(R.id.tpl_header_title).setOnClickListener(new GroupVisibilityToggleListener(headerHidden, 
				view, new int[]{R.id.tpl_header_text, R.id.tpl_header_richtext}));
		view.findViewById(R.id.tpl_body_title).setOnClickListener(new GroupVisibilityToggleListener(bodyHidden, 
				view, new int[]{R.id.tpl_body_text, R.id.tpl_body_richtext}));
		view.findViewById(R.id.tpl_footer_title).setOnClickListener(new GroupVisibilityToggleListener(footerHidden, 
				view, new int[]{R.id.tpl_footer_text, R.id.tpl_footer_richtext}));
		
		// Set the toggle listeners for the rich text toolbars.
		RichTextBinder.bindToolbarByTag(this,view, "header", headerText);
		RichTextBinder.bindToolbarByTag(this,view, "body", bodyText);
		RichTextBinder.bindToolbarByTag(this,view, "footer", footerText);

		// Load the print template record of the company.
		template = dataManager.loadPrintTemplate(profile.getCompanyId(), 1);
		
		// Runs after the template and editors are assigned, since loadTexts reads both.
		loadTexts();
		return view;
	}

	protected void loadTexts() {
		
		String header = template.getHeader();
		String body = template.getBody();
		String footer = template.getFooter();
		
		// Stored text is escaped before Html.fromHtml. toStorageString applies unescapeHtmlTags to
		// the header, body and footer on save.
		header = HtmlText.escapeHtmlTags(header);
		body = HtmlText.escapeHtmlTags(body);
		footer = HtmlText.escapeHtmlTags(footer);

		headerText.setText(Html.fromHtml(header));
		bodyText.setText(Html.fromHtml(body));
		footerText.setText(Html.fromHtml(footer));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		
		if(item.getItemId() == R.id.menu_save){
			saveTemplate();
			consumed = true;
		}else if(item.getItemId() == R.id.menu_tags){
			startActivityForResult(new Intent(getActivity(), TagListActivity.class), 1);
			consumed = true;
		}
		
		// Items not handled here return false instead of going to the superclass.
		return consumed;
	}
	
	public boolean saveTemplate() {
		boolean isSucessful = false;
		
		// Each part goes through toStorageString so the saved text is in the form loadTexts reads
		// back.
		String header = toStorageString(headerText.getText());
		String body = toStorageString(bodyText.getText());
		String footer = toStorageString(footerText.getText());

		// The footer may be blank; only the header and body are required.
		if (AppUtils.isBlank(header)) {
			showMessage(getString(R.string.msg_header_required));
			return isSucessful;
		}else if(AppUtils.isBlank(body)){
			showMessage(getString(R.string.msg_body_required));
			return isSucessful;
		}
		
		JSONObject json = template.buildHeaderJson(header, body, footer);
		
		ContentValues values = new ContentValues();
		// The update targets the loaded record's id, so it writes over the company's existing
		// print record.
		values.put("_id", template.getRecordId());
		values.put("tp_text", json.toString());
		
		isSucessful = dataManager.updatePrintTemplate(values);
		// Only reached after validation, so the listener is not told about blank-field failures.
		listener.onSaved(isSucessful);
		return isSucessful;
	}

	/**
	 * Converts the text to the HTML form that is stored.
	 */
    protected String toStorageString(Editable text) {
    	// HtmlText.unescapeHtmlTags is applied to the Html.toHtml output, the counterpart of the
    	// escapeHtmlTags calls in loadTexts.
    	return HtmlText.unescapeHtmlTags(Html.toHtml(text));
	}
}
