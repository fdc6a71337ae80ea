/*
 * Edits one template: a positive "id" argument loads the stored record, otherwise a new Assignment
 * is filled from the title, category and text arguments. The view shows the name, a category field
 * with suggestions from stored categories, and a rich text body rendered from HTML. Save validates
 * the fields, inserts or updates them, and reports to the activity's TemplateEditListener. Delete
 * goes through ConfirmDeleteDialog, which calls back deleteTemplate; the delete item and the id
 * view exist only in edit mode.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.commonsware.cwac.richedit.RichEditText;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Assignment;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.widgets.RichTextBinder;

import java.util.ArrayList;

/**
 * Screen for creating or editing a single template.
 */
public class TemplateEditFragment extends BaseVisitFragment {

	TemplateEditListener listener;
	private EditText titleView;
	AutoCompleteTextView categoryView;
	private TextView idView;
	private RichEditText textView;
	private Assignment template;
	/**
	 * True only when an existing record was loaded; it controls the delete item, the id view and
	 * whether save updates or inserts.
	 */
	private boolean editing;
	/**
	 * Stays 0 when no arguments are given; after an insert it holds the new row id, used to read
	 * the saved template back.
	 */
	private long templateId;
	/**
	 * Value of the "tpl_any" argument, handed back unchanged as the first argument of
	 * onTemplateSaved.
	 */
	private String extra;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (TemplateEditListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String title = "", catagory = "", text = "";
		
		Bundle args = getArguments();
		if(args != null){
			templateId = args.getLong("id");
			title = args.getString("tpl_title");
			catagory = args.getString("tpl_category");
			text = args.getString("tpl_value");
			extra = args.getString("tpl_any");
			
			// The category "Default" is treated as no category, both here and in saveTemplate.
			if(catagory != null && catagory.equals("Default"))
				catagory = "";
		}

		// Example: id 42 loads record 42 for editing; a missing or 0 id gives a new template built
		// from the other arguments.
		if(templateId > 0){
			editing = true;
			template = dataManager.loadTemplateNote(templateId);			
		}else{

			// Generate an empty template to edit.
			template = new Assignment();
			
			// Use extra fields as the parameters
			template.setName(title);
			template.setDetail(catagory);
			template.setCode(text);
		}
		
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflator) {
		menuInflator.inflate(R.menu.template_edit, menu);
		MenuItem delete = menu.findItem(R.id.menu_delete);
		// Delete is hidden for new templates, since idView, which the delete path parses, is only
		// set up in edit mode.
		delete.setVisible(editing);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_template_edit, null);
		
		// Template Name
		titleView = (EditText) view.findViewById(R.id.template_title);
		titleView.setText(template.getName());

		// Category
		categoryView = (AutoCompleteTextView) view.findViewById(R.id.template_category);
        // Suggestions are loaded from storage each time the view is created.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line,loadCategories());
        categoryView.setAdapter(adapter);
        categoryView.setOnTouchListener(new TemplateCategoryTouchListener(this));        
		categoryView.setText(template.getDetail());

		// Template Body.
		textView = (RichEditText) view.findViewById(R.id.template_text);
		RichTextBinder.bindToolbarWithoutFragment(view, textView);
		// A new template given no text argument has a null code, so the body is then left empty.
		if(template.getCode() != null)
		{
			textView.setText(Html.fromHtml(template.getCode()));
		}
		
		// ID
		if(editing){
			idView = (TextView) view.findViewById(R.id.template_id);
			idView.setText(String.valueOf(template.getAssignmentId()));		
		}
		
		return view;
	}

	protected ArrayList<String> loadCategories() {
		return dataManager.loadNoteCategories(profile.getCompanyId(), "", null,null,null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		
		if(item.getItemId() == R.id.menu_save){
			saveTemplate();
			consumed = true;
		}else if(item.getItemId() == R.id.menu_delete){
			// The id is read back from the text onCreateView put in idView.
			long id = Long.parseLong(idView.getText().toString());
			confirmDelete(id, titleView.getText().toString());
			consumed = true;
		}else if(item.getItemId() == R.id.menu_clear){
			clearText();
			consumed = true;
		}else if(item.getItemId() == R.id.menu_cancel){
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
			consumed = true;
		}else{
			consumed = super.onOptionsItemSelected(item);
		}
		
		return consumed;
	}
	
	private void confirmDelete(long templateId, String title){
		String message = getActivity().getString(R.string.message_confirm_delete_template, title);
		
		ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this);
		Bundle args = new Bundle();
		// The id goes in as a string, matching the String parameter that
		// ConfirmDeleteDialog.onConfirmed passes to deleteTemplate.
		args.putString("id", String.valueOf(templateId));
		args.putString("msg", message);
		dialog.setArguments(args);
		dialog.show(getFragmentManager(), "confirm_delete");				
	}
	
	public void deleteTemplate(String idString){
		// Parses the id string back to a number; a non-numeric string throws
		// NumberFormatException.
		long id = Long.valueOf(idString).longValue();
		// The listener is told in both cases, but the activity result is set to OK only when the
		// delete succeeded.
		if(dataManager.deleteTemplateNote(id)){
			listener.onTemplateCleared();
			getActivity().setResult(Activity.RESULT_OK);
		}else{
			listener.onTemplateCleared();
		}
	}
	
	private void clearText() {
		
		// Clear rich edit text.
		textView.setText("");
	}
	
	private void saveTemplate() {
		
		String titleText = titleView.getText().toString();
		String categoryText = categoryView.getText().toString();
		// The body is stored as HTML generated from the rich text spans.
		String bodyText = Html.toHtml(textView.getText());
		
		// Each failed check shows a message and returns before anything is written.
		if (AppUtils.isBlank(titleText)) {
			showMessage(getString(R.string.msg_template_title_required));
			return;
		}else if(AppUtils.isBlank(bodyText)){
			showMessage(getString(R.string.msg_template_text_required));
			return;
		}
		
		if (categoryText.equals("Default")) {
			categoryText = "";
		}
		
		ContentValues values = new ContentValues();
		values.put("tn_name", titleText);
		values.put("tn_cat", categoryText);
		values.put("tn_text", bodyText);
		// The company id ties the template to the current profile's company, the same scope used
		// to load the categories.
		values.put("tn_co_id", profile.getCompanyId());
		values.put("tn_type", "");
		
		boolean isSuccessful = false;
		
		// Edit mode updates the row whose id is shown; otherwise the insert returns the new id,
		// and any value above 0 counts as success.
		if(editing){
			long id = Long.parseLong(idView.getText().toString());

			isSuccessful = dataManager.updateTemplateNote(values, id);
		}else{
			templateId = dataManager.insertTemplateNote(values);
			isSuccessful = templateId > 0;
		}

		if(isSuccessful){
			// On success the row is read back so the listener gets the body as stored; on failure
			// an empty text is sent instead.
			Assignment refreshedTemplate = dataManager.loadTemplateNote(templateId);
			listener.onTemplateSaved(extra, categoryText, refreshedTemplate.getCode());
			
		}else{
			listener.onTemplateSaved(extra, categoryText, "");
		}
	}

	@Override
	public int getTitleRes() {
		return R.string.blank;
	}
}
