/*
 * Builds one edit form, chosen by the integer type argument (name, address, other details, notes,
 * rich text, or visit date and status), fills it from the bundle passed under "data", and returns
 * the edited values to the host activity. onCreate reads the arguments, and onCreateView inflates
 * the matching card and wires Cancel and Save. For the others card, onViewCreated shows the birth
 * date once the view exists. Small listener classes in this package call back into the fragment
 * for pickers, speech input, templates and status choice. Picker and activity results arrive in
 * onDialogTimeSet, onDialogDateSet and onActivityResult, which write straight into the views.
 * saveResult reads the views back under the same string keys the card was filled from and hands
 * the Intent to the host through IntentResultCallback.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.commonsware.cwac.richedit.RichEditText;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.database.adapter.NameSearchAdapter;
import com.obtanor.atworkseries.database.adapter.SearchTitleAdapter;
import com.obtanor.atworkseries.model.LabelValue;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.widgets.RichTextBinder;
import com.obtanor.atworkseries.widgets.StyleToggleListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Years;

public class CardEditFragment extends BaseVisitFragment 
	implements com.doomonafireball.betterpickers.datepicker.DatePickerDialogFragment.DatePickerDialogHandler, com.doomonafireball.betterpickers.timepicker.TimePickerDialogFragment.TimePickerDialogHandler {
	
	private int cardType; // 1=name, 2=address, 3=others, 4=notes, 5=rich text, 7 and 8=visit date/status
	/**
	 * Field values for the card, taken from the "data" argument in onCreate and read by every
	 * create*Card method and by the parent-section helpers.
	 */
	Bundle args;
	/**
	 * Receives the Intent built by saveResult; it is set in onAttach, so it exists before any
	 * button can be clicked.
	 */
	IntentResultCallback host;
	/**
	 * Set only by the rich text card (type 5); saveResult reads it to turn the edited spans back
	 * into HTML.
	 */
	RichEditText visitText;
	/**
	 * Birth date behind the others card, where null means not set. createOthersCard seeds it,
	 * onDialogDateSet changes it and showDateOfBirth renders it.
	 */
	Calendar dateOfBirth;
	
	public CardEditFragment(){}
	
	@Override
	public int getTitleRes() {
		return R.string.blank;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement IntentResultCallback, or this cast throws
		// ClassCastException when the fragment attaches.
		host = (IntentResultCallback) activity;
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// Arguments must be present and must hold a Bundle under "data"; a missing type reads as
		// 0, which matches no card below.
		Bundle extras = getArguments();
		args = (Bundle) extras.get("data");
		cardType = extras.getInt("type"); // determines the card to be shown
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Each supported type replaces this null, and every card layout must contain btn_cancel
		// and btn_save, because both are looked up without a check afterwards.
		View layout = null;
		
		// START - For entity fragment
		
		if (cardType == 1) {
			layout = createNameCard(inflater);
		}
		
		if (cardType == 4) {
			layout = createNotesCard(inflater);
		}
		
		if (cardType == 2) {
			layout = createAddressCard(inflater);
		}
		
		if (cardType == 3) {
			layout = createOthersCard(inflater);
		}
		
		if (cardType == 5) {
			layout = createRichTextCard(inflater);
		}		
		
		// END - For entity fragment
		
		if (cardType == 7) {
			layout = createVisitCard(inflater);
		}
		
		// Types 7 and 8 share one visit layout.
		if (cardType == 8) {
			layout = createVisitCard(inflater);
		}		
		
		View cancel = layout.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new CancelClickListener(this));	
		
		View save = layout.findViewById(R.id.btn_save);
		save.setOnClickListener(new ActionClickListener(this));
		
		return layout;
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		// Needs to be called from onViewCreated because dateOfBirth needs
		// to be populated (which is done in onCreateView)
		if (cardType == 3) {
			showDateOfBirth();
		}
	}	
	
	/**
	 * Handle the result returned by other activities
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode){
		case 1:{
			// Request 1 returns a customer pick, whose id, parent id and names replace the current
			// name fields; missing ids read as 0.
			if (resultCode == Activity.RESULT_OK && data != null) {
		    	
				long customerId = data.getLongExtra("_id", 0);
				long customerParentId = data.getLongExtra("en_parent", 0);
				String fname = data.getStringExtra("en_fname");
				String lname = data.getStringExtra("en_lname");			
				applyCustomerSelection(customerId, customerParentId, fname, lname);			
			}	
			break;
		}
		case 2:{
			// Request 2 closes the form as soon as the launched activity reports success.
			if (resultCode == Activity.RESULT_OK && data != null) {
				getActivity().finish();
			}	
			break;
		}
		case 3:{
			// Request 3 returns a parent pick; the picked id becomes the new parent shown in the
			// parent section.
			if (resultCode == Activity.RESULT_OK && data != null) {
		    	
				long customerId = data.getLongExtra("_id", 0);
				long customerParentId = data.getLongExtra("en_parent", 0);
				String fname = data.getStringExtra("en_fname");
				String lname = data.getStringExtra("en_lname");	
				applyParentCustomer(customerId, fname, lname);
			}	
			break;
		}
		case 4: {
		    if (resultCode == Activity.RESULT_OK) {
		    	
		    	// tf is the tag of the field that asked for the template and tt is the text to
		    	// insert; the field is found by that tag in the current view.
		    	String tf = data.getStringExtra("tf");
		    	String tt = data.getStringExtra("tt");
		    	EditText et = (EditText) getView().findViewWithTag(tf); 
		    	
				AppUtils.insertHtml(et, tt, true); 
		    }
		    break;
		}
		case 5: {
		    if (resultCode == Activity.RESULT_OK) {
		    	
		        // Only the first recognition candidate is inserted, and an empty list would make
		        // get(0) throw.
		        ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		        String details = text.get(0);

		    	// Dictated text always goes into the field tagged note_text, the same tag that
		    	// openTemplate passes.
		    	EditText et = (EditText) getView().findViewWithTag("note_text"); 
		    	
				AppUtils.insertHtml(et, details, false);
		    }
		    break;
		} 
		}	
	}

	/**
	 * Copies a picked customer into the name card's views, hides the id block when the id is 0,
	 * and rebuilds the parent section with the picked parent id.
	 */
	private void applyCustomerSelection(long customerId, long customerParentId, String fname,
			String lname) {
		
		View v = getView();
		
		TextView tvCustomerId = (TextView) v.findViewById(R.id.customer_id);
		LinearLayout tvIdBlock = (LinearLayout) v.findViewById(R.id.customer_id_block);
		EditText tvFname = (EditText) v.findViewById(R.id.customer_fname);
		EditText tvLname = (EditText) v.findViewById(R.id.customer_lname);

		tvCustomerId.setText(customerId + "");
		tvFname.setText(fname);
		tvLname.setText(lname);
		tvIdBlock.setVisibility(customerId == 0 ? View.INVISIBLE : View.VISIBLE);

		// Reads the same show-parent flag the card was built with, so a pick does not change
		// whether the parent block may appear.
		boolean showParent = args.getBoolean("2131361819");
		bindParentSection(v, customerParentId, showParent );
	}
	
	/**
	 * Only the parent section changes; the picked customer's id becomes the parent id shown and
	 * stored on the parent button.
	 */
	private void applyParentCustomer(long customerId, String fname,
			String lname) {
		
		View v = getView();
		
		boolean showParent = args.getBoolean("2131361819");
		bindParentSection(v, customerId, showParent );
	}	
	
	/**
	 * Builds type 1, made of the id, first and last name from args, the parent section, and the
	 * search, contacts and clear buttons, whose visibility comes from boolean flags in args.
	 */
	private View createNameCard(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.card_customer_name_edit, null);

		TextView tvCustomerId = (TextView) view.findViewById(R.id.customer_id);
		LinearLayout tvIdBlock = (LinearLayout) view.findViewById(R.id.customer_id_block);
		EditText tvFname = (EditText) view.findViewById(R.id.customer_fname);
		EditText tvLname = (EditText) view.findViewById(R.id.customer_lname);

		// A missing id reads as 0, which leaves the id text empty and its block invisible below.
		long customerId = args.getLong("2131362093");
		String fname = AppUtils.trimString(args.getString("2131362094"));
		String lname = AppUtils.trimString(args.getString("2131362095"));

		boolean showParent = args.getBoolean("2131361819");
		bindParentSection(view, args.getLong("2131361816", 0), showParent );
		
		// With id 42 the text is "42" and the block is visible; with 0 the text is blank and the
		// block is invisible but still takes its space.
		tvCustomerId.setText(customerId > 0 ? customerId + "" : "");
		tvIdBlock.setVisibility(customerId > 0 ? View.VISIBLE : View.INVISIBLE);
		tvFname.setText(fname);
		tvLname.setText(lname);
		
    	View btnSearchCustomer = view.findViewById(R.id.btn_search);
    	btnSearchCustomer.setOnClickListener(new FirstOptionClickListener(this)); 

    	View btnContacts = view.findViewById(R.id.btn_contacts);
    	btnContacts.setOnClickListener(new SecondOptionClickListener(this));         	
    	
    	View btnClear = view.findViewById(R.id.btn_clear);
    	btnClear.setOnClickListener(new ClearFieldsClickListener(this, tvCustomerId, tvIdBlock, tvFname, tvLname));     	
		
		// All three flags default to false, so by default the search block and clear button show
		// and the contacts button is gone.
		boolean hideSearchBlock = args.getBoolean("2131361818", false);
		boolean hideClear = args.getBoolean("2131361817", false);
		boolean showContacts = args.getBoolean("2131361820", false);	    	
    	
    	View blockPick = view.findViewById(R.id.block_pick);
    	blockPick.setVisibility(hideSearchBlock ? View.GONE : View.VISIBLE);
    	
    	btnClear.setVisibility(hideClear ? View.GONE : View.VISIBLE);
    	btnContacts.setVisibility(showContacts  ? View.VISIBLE : View.GONE);

		return view;
	}
	
	/**
	 * Builds type 2 from four plain text fields; saveResult reads them back under the same keys.
	 */
	private View createAddressCard(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.card_customer_address_edit, null);
		
		EditText tvAddress = (EditText) view.findViewById(R.id.customer_address);
		EditText tvPhone1 = (EditText) view.findViewById(R.id.customer_phone_1);
		EditText tvPhone2 = (EditText) view.findViewById(R.id.customer_phone_2);
		EditText tvEmail = (EditText) view.findViewById(R.id.customer_email);

		String address = AppUtils.trimString(args.getString("2131362083"));
		String phone1 = AppUtils.trimString(args.getString("2131362084"));
		String phone2 = AppUtils.trimString(args.getString("2131362085"));
		String email = AppUtils.trimString(args.getString("2131362086"));
		
		tvAddress.setText(address);
		tvPhone1.setText(phone1);
		tvPhone2.setText(phone2);
		tvEmail.setText(email);

		return view;
	}
	
	/**
	 * Builds type 4, a single notes field with a clear button bound to that field only.
	 */
	private View createNotesCard(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.card_customer_notes_edit, null);
		
		EditText tvNotes = (EditText) view.findViewById(R.id.customer_notes);
		String text = AppUtils.trimString(args.getString("2131362098"));
		tvNotes.setText(text);
		
    	View btnClear = view.findViewById(R.id.btn_clear);
    	btnClear.setOnClickListener(new ClearFieldClickListener(this, tvNotes));  		
		
		return view;
	}
	
	// Rich text card - card_visit_text_1_edit
	private View createRichTextCard(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.card_visit_text_1_edit, null);
		
		// visitText must be assigned before the toolbar and style listeners below are built, since
		// they all take it as an argument.
		visitText = (RichEditText) view.findViewById(R.id.visit_text_value);	
		RichTextBinder.bindToolbar(this, view, visitText, true); 
		
		TextView tvTitle = (TextView) view.findViewById(R.id.visit_text_title);	
		
		String text = AppUtils.trimString(args.getString("2131362132"));
		String title = AppUtils.trimString(args.getString("2131362130"));
		String hint = AppUtils.trimString(args.getString("2131361815"));			
		
		// Stored text is HTML; it is parsed into styled spans here, and saveResult turns the spans
		// back into HTML with Html.toHtml.
		Spanned stext = Html.fromHtml(text);
		
		visitText.setText(stext);
		visitText.setHint(hint);
		tvTitle.setText(title);
		
    	View btnTemplate = view.findViewById(R.id.btn_template);
    	btnTemplate.setOnClickListener(new TemplateClickListener(this));	    	
		
		View btnSpeak = view.findViewById(R.id.btn_speak);        
    	btnSpeak.setOnClickListener(new SpeakClickListener(this)); 		
		
    	View btnClear = view.findViewById(R.id.btn_clear);
    	btnClear.setOnClickListener(new VisitTextClearClickListener(this));  		
		
		View rtBold = view.findViewById(R.id.btn_richtext_bold);
		rtBold.setOnClickListener(new StyleToggleListener(visitText, RichEditText.BOLD)); 
		View rtItalics = view.findViewById(R.id.btn_richtext_italics);
		rtItalics.setOnClickListener(new StyleToggleListener(visitText, RichEditText.ITALIC)); 
		View rtUnderline = view.findViewById(R.id.btn_richtext_underline);
		rtUnderline.setOnClickListener(new StyleToggleListener(visitText, RichEditText.UNDERLINE));
		View rtRemove = view.findViewById(R.id.btn_richtext_remove);
		// The remove button gets a null style instead of a specific effect.
		rtRemove.setOnClickListener(new StyleToggleListener(visitText, null));
		
		return view;
	}	
		
	/**
	 * Builds type 3, made of age, referred-by, the gender radios and the birth date button; the
	 * date itself is rendered later by showDateOfBirth, which needs getView().
	 */
	protected View createOthersCard(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.card_customer_others_edit, null);
		
		EditText tvAge = (EditText) view.findViewById(R.id.customer_age);
		EditText tvLname = (EditText) view.findViewById(R.id.customer_referredby);
    	
		RadioButton rbMale = (RadioButton) view.findViewById(R.id.customer_gender_male);
		RadioButton rbFemale = (RadioButton) view.findViewById(R.id.customer_gender_female);        
		
		String referredBy = AppUtils.trimString(args.getString("2131362104"));
		String age = AppUtils.trimString(args.getString("2131362103"));
		// A stored birth date of 0, or a missing key, means not set.
		long dob = args.getLong("2131362102");
		boolean isMale = args.getBoolean("2131362099");
		boolean isFemale = args.getBoolean("2131362100");			
		
		rbMale.setChecked(isMale);
		rbFemale.setChecked(isFemale);
		
		tvAge.setText(age);
		tvLname.setText(referredBy);
		
		Button btnDOB = (Button) view.findViewById(R.id.btn_customer_dob);
		btnDOB.setOnClickListener(new BirthDatePickerClickListener(this));

		// This is used for populating the date picker showing the dateOfBirth
		dateOfBirth = null;
		// The field is cleared first, so only the argument decides the starting value each time
		// the card is built.
		if (dob != 0) {
			dateOfBirth = Calendar.getInstance();
			dateOfBirth.setTimeInMillis(dob);
		}
		
		return view;
	}
	
	/**
	 * Renders dateOfBirth in two views: the button shows a formatted date, and the customer_dob
	 * field holds the epoch milliseconds as text, which saveResult sends out. When unset, they
	 * show "Not set" and an empty string.
	 */
	private void showDateOfBirth() {
		View view = getView();
		
		EditText tvDOBInt = (EditText) view.findViewById(R.id.customer_dob);
		
		Button btnDOB = (Button) view.findViewById(R.id.btn_customer_dob);     
		if (dateOfBirth == null) {				
			btnDOB.setText("Not set");
			tvDOBInt.setText("");
		} else {
			btnDOB.setText(AppUtils.formatDate(profile, dateOfBirth.getTime()));
			tvDOBInt.setText(dateOfBirth.getTimeInMillis() + "");
		}		
		
	}
	
	/**
	 * Builds the visit card for types 7 and 8. The visit_date button's tag holds the visit's epoch
	 * milliseconds, and the visit_time button's tag holds the visit_date button's id;
	 * onDialogTimeSet follows that chain, and saveResult reads the milliseconds from visit_date.
	 */
	private View createVisitCard(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.card_visit_dateststatus_edit, null);
		
		// Set the date and status values
		long millis = args.getLong("2131362117");
		
		// A missing time reads as 0 and shows the epoch start.
		Calendar startDate = Calendar.getInstance();		
		startDate.setTimeInMillis(millis);		
		
		DateFormat tformat = DateFormat.getTimeInstance(DateFormat.SHORT); // 7:06 PM
		String startDateString = AppUtils.formatDateWithStyle(profile, startDate.getTime(), DateFormat.LONG);
		String startTimeString = tformat.format(startDate.getTime());
		
		Button date_button = (Button) view.findViewById(R.id.visit_time);	
		Button time_button = (Button) view.findViewById(R.id.visit_date);
		ImageView view_color = (ImageView) view.findViewById(R.id.visit_status_color);
		
		String status = args.getString("2131361810");
		String statusLabel = args.getString("2131362300");
		
		TextView tvStatus = (TextView) view.findViewById(R.id.visit_status);
		// The status code lives in the tag and the label in the text; saveResult sends the tag.
		tvStatus.setTag(status);
		tvStatus.setText(statusLabel);
		
		View visitStatusBlock = view.findViewById(R.id.block_status);
		visitStatusBlock.setOnClickListener(new ButtonClickListener(this, time_button));
		
		date_button.setText(startTimeString);
		// Links the time button to the date button by view id, so onDialogTimeSet can find the
		// date to combine with the picked time.
		date_button.setTag(time_button.getId());
		date_button.setOnClickListener(new TimePickerClickListener(this, date_button));
		
		time_button.setText(startDateString);
		// The long is autoboxed to Long; onDialogTimeSet, DatePickerClickListener and saveResult
		// all cast this tag back to Long.
		time_button.setTag(millis);  
		
		// The date picker listener gets the button holding the milliseconds first and the time
		// button second.
		time_button.setOnClickListener(new DatePickerClickListener(this, time_button, date_button, status, view_color));

		// Calculate background color.
		updateVisitBackground(startDate.getTimeInMillis(), status, view_color);
		
		// Customize hidden items
		boolean hideStatus = args.getBoolean("2131361812", false);
		// This is the same block_status view found above, so hiding it also removes the status
		// picker entry point.
		View blockVisitStatus = view.findViewById(R.id.block_status);
		blockVisitStatus.setVisibility(hideStatus ? View.GONE : View.VISIBLE);

		AutoCompleteTextView visitPurpose = (AutoCompleteTextView) view.findViewById(R.id.visit_purpose);	
		
		visitPurpose.setText(args.getString("2131362120")); 			
		visitPurpose.setAdapter(NameSearchAdapter.create(getActivity(), profile, dataManager));
		// Suggestions start after one typed character.
		visitPurpose.setThreshold(1);	
		visitPurpose.setOnTouchListener(new PurposeTouchListener(this, visitPurpose));
		
		AutoCompleteTextView visitTitle = (AutoCompleteTextView) view.findViewById(R.id.visit_category);	
		
		visitTitle.setText(args.getString("2131362112")); 			
		visitTitle.setAdapter(SearchTitleAdapter.create(getActivity(), profile, dataManager));
		visitTitle.setThreshold(1);	
		visitTitle.setOnTouchListener(new CategoryTouchListener(this, visitTitle));

		TextView tvTitle = (TextView) view.findViewById(R.id.title);	
		tvTitle.setText(args.getString("2131362114")); 
		
    	View btnClear = view.findViewById(R.id.btn_clear);
    	// Clears only the category field; purpose text is kept.
    	btnClear.setOnClickListener(new ClearTextClickListener(this, visitTitle));  		
		
		return view;
	}	
	
	@Override
	public void onDialogTimeSet(int viewId, int hour, int minute) {
		// viewId is the picker reference set by TimePickerClickListener, which is the time
		// button's id; an unknown id or a missing tag ignores the pick.
		Button button1 = (Button) getView().findViewById(viewId);
		if (button1 == null) return;
		
		Integer id = (Integer) button1.getTag();
		if (id == null) return;
		
		Button button2 = (Button) getView().findViewById(id.intValue());
		
		// The date button's tag must be a Long; a null tag would throw when it is unboxed below.
		Long dateInMillis = (Long) button2.getTag();
		
		// Only hour and minute change: a stored 09:30 with a pick of 14:05 becomes 14:05 on the
		// same day, with seconds and milliseconds kept.
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(dateInMillis);
		date.set(Calendar.HOUR_OF_DAY, hour);
		date.set(Calendar.MINUTE, minute); 
		
		DateFormat tformat = DateFormat.getTimeInstance(DateFormat.SHORT);
		String timeString = tformat.format(date.getTime());
		String dateString = AppUtils.formatDateWithStyle(profile, date.getTime(), DateFormat.LONG);
		
		button2.setText(dateString);
		// The updated milliseconds are written back, so a later save or date pick sees the new
		// time.
		button2.setTag(date.getTimeInMillis()); 
		
		button1.setText(timeString);
	}

	@Override
	public void onDialogDateSet(int viewId, int year, int monthOfYear, int dayOfMonth) {

	    // Only reference 1 is handled; any other reference is ignored.
	    if (viewId == 1) {
	    	// A first pick with no stored date starts from now, and year, month and day then
	    	// overwrite it, leaving the current time of day.
	    	if (dateOfBirth == null) {
	    		dateOfBirth = Calendar.getInstance();
	    	}
	    	
	    	dateOfBirth.set(Calendar.YEAR, year);
	    	dateOfBirth.set(Calendar.MONTH, monthOfYear);
	    	dateOfBirth.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	    	
	    	showDateOfBirth();
	    	
	        // Age = (Today – Birth date) in years
	        LocalDate bd = new LocalDate(dateOfBirth.getTime());
	        // Counts whole years from the start of the birth day to now, so a birthday still ahead
	        // this year is not counted: a birth day one day later in the calendar than today, 30
	        // years back, gives 29.
	        Years age = Years.yearsBetween(bd.toDateTimeAtStartOfDay(), new DateTime());
			EditText tvAge = (EditText) getView().findViewById(R.id.customer_age);
			tvAge.setText(age.getYears() + "");	        
	    }
	}
    
    /**
     * Looks up the status's st_type and picks a background from it and the visit time. An unknown
     * status leaves the type empty, the cursor is closed before any view is touched, and a null
     * view skips the colouring.
     */
    protected void updateVisitBackground(long millis, String status, View bg) {
    	String type = "";
		
		Cursor c = dataManager.queryStatus(status);
		
		if (c.moveToFirst()) {
			type = AppDatabase.getStringColumn(c, "st_type");
		} 
		
		c.close();
		
		if (bg != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(millis);
			bg.setBackgroundResource(Task.getStatusColor(type, cal));
		}
    }    
	    
    protected void bindParentSection(View view, long customerParentId, boolean showParent ) {
		// The parent block shows only when both the caller's flag and the use_subcustomers
		// resource are true.
		boolean useSubcustomers = showParent && getResources().getBoolean(R.bool.use_subcustomers);
		
		View blockParent = view.findViewById(R.id.block_parent);
		blockParent.setVisibility(useSubcustomers ? View.VISIBLE : View.GONE);
		
		String rootCustomerName = getString(R.string.title_belongs_to);
		// Without a parent (id 0 or less), the button shows the title_belongs_to text instead of a
		// name.
		String parentCustomerName = rootCustomerName;
		
		if (customerParentId > 0) {
			parentCustomerName = dataManager.loadEntity(customerParentId).getName();
		}		

		Button customer_id = (Button) view.findViewById(R.id.customer_sub_id);
		customer_id.setText(parentCustomerName);
		// The tag holds the parent id as a Long; saveResult sends it as text, so no parent comes
		// out as "0".
		customer_id.setTag(customerParentId);
		customer_id.setOnClickListener(new ThirdOptionClickListener(this));	  
		
		View vClearParent = view.findViewById(R.id.btn_clear_parent);
		// The clear-parent control shows only when a parent is set; ToggleClickListener gets the
		// same view and flag.
		vClearParent.setVisibility(customerParentId > 0 ? View.VISIBLE : View.GONE);
		vClearParent.setOnClickListener(new ToggleClickListener(this, view, showParent));		
    }	    
    
    protected void openTemplate() {

    	// Request code 4 routes the chosen template back to onActivityResult, and note_text is the
    	// tag of the field to fill.
    	ActivityLauncher.pickTemplateForResult(this, "note_text", 4);
    }
    
    protected void showVisitStatusPicker(final Button time_button){
		// Fetches the statuses for the profile's company in category 1.
		ArrayList<LabelValue> options = dataManager.findStatusesByCategory(profile.getCompanyId(), 1); 
		
		String[] array = new String[options.size()];
		
		// Labels are copied in list order, so dialog item i matches options.get(i).
		for (int i = 0; i < options.size(); i ++) {
			
			LabelValue status = options.get(i);
			
			array[i] = status.label;
		}
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle(getString(R.string.title_select_a_visit_status));
	    builder.setItems(array, new StatusChoiceListener(this, options, time_button));
	    builder.create().show();  
	}
    
    protected void startSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The recognition language is fixed to en-US.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        // Any launch failure, such as no installed recognizer, is caught and reported with a toast
        // instead of crashing.
        try {
            startActivityForResult(intent, 5);
        } catch (Exception e) {
            showToast("Error initializing speech to text engine.");
        }
    }	    
	
    /**
     * Collects the visible card's values into an Intent that always carries the type, then hands
     * it to host. The name and visit cards can stop early with a message, and then nothing is
     * handed over.
     */
    protected void saveResult() {
        View view = getView();
    	
		Intent intent = new Intent();
		intent.putExtra("type",  cardType);
		
		if (cardType == 3) {	
			
			// Read the values from the edit texts above
			String age = ((EditText) view.findViewById(R.id.customer_age)).getText().toString();
			// Reads the text that showDateOfBirth wrote, which is epoch milliseconds or empty.
			String dob_int = ((EditText) view.findViewById(R.id.customer_dob)).getText().toString();
			String referred_by = ((EditText) view.findViewById(R.id.customer_referredby)).getText().toString();
			RadioButton radioMale = (RadioButton) view.findViewById(R.id.customer_gender_male);
			RadioButton radioFemale = (RadioButton) view.findViewById(R.id.customer_gender_female);      			
			boolean isMale = radioMale.isChecked();
			boolean isFemale = radioFemale.isChecked();	
			
			intent.putExtra("2131362103", age);
			intent.putExtra("2131362102", dob_int);
			intent.putExtra("2131362104", referred_by);
			intent.putExtra("2131362099", isMale);
			intent.putExtra("2131362100", isFemale);	      
		}
		if (cardType == 2) {	
			
			String address = ((EditText) view.findViewById(R.id.customer_address)).getText().toString();
			String phone1 = ((EditText) view.findViewById(R.id.customer_phone_1)).getText().toString();
			String phone2 = ((EditText) view.findViewById(R.id.customer_phone_2)).getText().toString();
			String email = ((EditText) view.findViewById(R.id.customer_email)).getText().toString();

			intent.putExtra("2131362083", address);
			intent.putExtra("2131362084", phone1);
			intent.putExtra("2131362085", phone2);
			intent.putExtra("2131362086", email);				      
		}
		if (cardType == 4) {	

			String comment = ((EditText) view.findViewById(R.id.customer_notes)).getText().toString();
			intent.putExtra("2131362098", comment);
		}
		if (cardType == 1) {
	    	
			EditText tvFname = (EditText) view.findViewById(R.id.customer_fname);
			EditText tvLname = (EditText) view.findViewById(R.id.customer_lname);
			
			String fname = tvFname.getText().toString();
			String lname = tvLname.getText().toString();	
			
			// A name needs at least one non-blank part; if first and last name are both blank, the
			// save stops.
			if (AppUtils.isBlank(fname) && AppUtils.isBlank(lname)) {
				showMessage(getString(R.string.msg_validate_customer_name_blank));
				return;
			}

			String customerId = ((TextView) view.findViewById(R.id.customer_id)).getText().toString();
			// The parent id comes from the button tag set in bindParentSection.
			String customerParentId = ((Button) view.findViewById(R.id.customer_sub_id)).getTag().toString();
			
			intent.putExtra("2131362094", fname);
			intent.putExtra("2131362095", lname);
			intent.putExtra("2131362093", customerId);
			intent.putExtra("2131361816", customerParentId);	  
		}
		if (cardType == 5) {
			// Converts spans back to HTML, matching what createRichTextCard parsed.
			String note = Html.toHtml(visitText.getText());
			intent.putExtra("2131362132", note);
		}	
		
		if (cardType == 7) {
	    	
			Button time_button = (Button) view.findViewById(R.id.visit_date);	
			TextView tvStatus = (TextView) view.findViewById(R.id.visit_status);
			EditText tvPurpose = (EditText) view.findViewById(R.id.visit_purpose);
			EditText tvTitle = (EditText) view.findViewById(R.id.visit_category);

			// The milliseconds come from the visit_date tag, which time picks keep current.
			Long millis = (Long) time_button.getTag();
			String status = (String) tvStatus.getTag();
			String purpose = tvPurpose.getText().toString();
			String title = tvTitle.getText().toString();
			
			// Purpose is required, while the category may be blank.
			if (AppUtils.isBlank(purpose)) {
				showMessage(getString(R.string.msg_purpose_is_required));
				return;
			}
			
			intent.putExtra("2131362120", AppUtils.trimString(purpose));
			intent.putExtra("2131362112", AppUtils.trimString(title));
			intent.putExtra("2131362117", millis);
			intent.putExtra("2131361810", status);	
		}
		
		// Reached only when validation passed or the card has no validation.
		host.handleResult(intent);	
	}
}
