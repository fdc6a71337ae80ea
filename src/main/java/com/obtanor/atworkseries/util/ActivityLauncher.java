/*
 * Static helpers that open the app's screens: each builds an explicit intent for a target
 * activity, adds extras under short keys that the target reads, and starts it from a support
 * Fragment or an Activity. Fragment variants send results back to that fragment's
 * onActivityResult, while Activity variants use the activity itself. Most helpers set
 * FLAG_ACTIVITY_CLEAR_TOP, so an instance of the target already in the task is brought forward and
 * the activities above it are closed. The only state kept is the manage-data preference, which
 * openManageData writes and openManageDataDefault reads back.
 */
package com.obtanor.atworkseries.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.CustomerViewActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.billing.Up;
import com.obtanor.atworkseries.ui.CompanyEditActivity;
import com.obtanor.atworkseries.ui.DateTimeInputActivity;
import com.obtanor.atworkseries.ui.DropboxSetup;
import com.obtanor.atworkseries.ui.HelpActivity;
import com.obtanor.atworkseries.ui.HomeActivity;
import com.obtanor.atworkseries.ui.ManageDataActivity;
import com.obtanor.atworkseries.ui.ManageDataLocalActivity;
import com.obtanor.atworkseries.ui.MyBackupsActivity;
import com.obtanor.atworkseries.ui.MyFilesActivity;
import com.obtanor.atworkseries.ui.PickContactActivity;
import com.obtanor.atworkseries.ui.PickCustomerActivity;
import com.obtanor.atworkseries.ui.PickTemplateActivity;
import com.obtanor.atworkseries.ui.RecentRecordsActivity;
import com.obtanor.atworkseries.ui.TemplateEditActivity;
import com.obtanor.atworkseries.ui.TemplateEmailEditActivity;
import com.obtanor.atworkseries.ui.TemplatePrintEditActivity;
import com.obtanor.atworkseries.ui.TemplateSetupActivity;
import com.obtanor.atworkseries.ui.ViewFileActivity;
import com.obtanor.atworkseries.ui.VisitAddActivity;
import com.obtanor.atworkseries.ui.VisitEditActivity;
import com.obtanor.atworkseries.ui.VisitHistoryActivity;
import com.obtanor.atworkseries.ui.VisitPrintActivity;
import com.obtanor.atworkseries.wizardpager.FirstStepsActivity;

import java.util.Calendar;
import java.util.Date;

public class ActivityLauncher {
	
	//
	// Fragments
	//
	
	public static void editTemplateCategory(Fragment fr, String docTypeId, String category, Integer requestCode) {
		// Opens the template editor for a category, passing the category and the document type id
		// as extras. A null request code starts it without expecting a result.
		Intent intent = new Intent(fr.getActivity(), TemplateEditActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tpl_category", category);
		intent.putExtra("tpl_any", docTypeId);
		if (requestCode != null)
			fr.startActivityForResult(intent, requestCode);			
		else
			fr.startActivity(intent);			
	}

	/**
	 * Opens the same editor as editTemplateCategory, but passes a single template file under
	 * "tpl_value" instead of category extras.
	 */
	public static void editTemplateValue(Fragment fr, String templateFile, Integer requestCode) {
		Intent intent = new Intent(fr.getActivity(), TemplateEditActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tpl_value", templateFile);
		if (requestCode != null)
			fr.startActivityForResult(intent, requestCode);			
		else
			fr.startActivity(intent);			
	}
	
	/**
	 * Passes both the template file and the customer id, so the editor gets the customer context
	 * along with the file.
	 */
	public static void editTemplateForCustomer(Fragment fr, long customerId, String templateFile, Integer requestCode) {
		Intent intent = new Intent(fr.getActivity(), TemplateEditActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tf", templateFile);
		intent.putExtra("id", customerId);
		if (requestCode != null)
			fr.startActivityForResult(intent, requestCode);			
		else
			fr.startActivity(intent);			
	}

	
	/**
	 * requestCode must be non-null, because it is unboxed to int when passed to
	 * startActivityForResult.
	 */
	public static void editPrintTemplateForResult(Fragment fr, Integer requestCode) {
		Intent intent = new Intent(fr.getActivity(), TemplatePrintEditActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fr.startActivityForResult(intent, requestCode);			
	}
	
	/**
	 * The hap and hcv flags are passed through from the caller, while "sea" and "secv" are always
	 * sent as true from this entry point.
	 */
	public static void editEmailTemplateForResult(Fragment fr, boolean hap, boolean hcv, Integer requestCode) {
		Intent intent = new Intent(fr.getActivity(), TemplateEmailEditActivity.class);
		intent.putExtra("hap", hap);
		intent.putExtra("hcv", hcv);
		intent.putExtra("sea", true);
		intent.putExtra("secv", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fr.startActivityForResult(intent, requestCode);			
	}

	/**
	 * Prints by customer id plus visit code with "vt" set to 2, whereas printVisitWithTemplate
	 * keys on the visit id and sends "vt" 1. The dialog title comes from the title_template_print
	 * string resource.
	 */
	public static void printTemplateForVisit(Fragment fr, long customerId, String visitCode) {
		Intent intent = new Intent(fr.getActivity(), VisitPrintActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("cid", customerId);
		intent.putExtra("at", true);
		intent.putExtra("vt", 2);
		intent.putExtra("vc", visitCode);
		intent.putExtra("dtmp", fr.getString(R.string.title_template_print));
		intent.putExtra("dtcc", true);
		
		fr.startActivity(intent);			
	}
	
	
	/**
	 * Unlike the other nullable-code helpers, a null request code here starts nothing at all,
	 * because there is no plain-start fallback.
	 */
	public static void pickTemplateForResult(Fragment fr, String templateFile, Integer requestCode) {
		Intent intent = new Intent(fr.getActivity(), PickTemplateActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tf", templateFile);

		if (requestCode != null)
			fr.startActivityForResult(intent, requestCode);			
	}
	
	
	/**
	 * Adds "po" set to true, which is the only difference from pickCustomerForResult.
	 */
	public static void pickCustomerForOrder(Fragment fr, Integer requestCode) {
		Intent intent = new Intent(fr.getActivity(), PickCustomerActivity.class);
		intent.putExtra("po", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fr.startActivityForResult(intent, requestCode);
	}

	
	public static void pickCustomerForResult(Fragment fr, Integer requestCode) {
		Intent intent = new Intent(fr.getActivity(), PickCustomerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fr.startActivityForResult(intent, requestCode);
	}
	
	
	/**
	 * The dates are sent only when both are positive. For example, fromTime 0 with toTime 5000
	 * sends neither, so the picker receives no initial range. "and" is always true and "type" is
	 * 2.
	 */
	public static void pickDateRangeAnd(Fragment fr, long fromTime, long toTime, String title, String positiveNavLabel, int requestCode) {
		Intent intent = new Intent(fr.getActivity(), DateTimeInputActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("title_positive", positiveNavLabel);
		if (fromTime > 0 && toTime > 0) {
			intent.putExtra("fromdate", fromTime);
			intent.putExtra("todate", toTime);
		}
		intent.putExtra("and", true);
		intent.putExtra("type", 2);
		fr.startActivityForResult(intent, requestCode);
	}
	

	/**
	 * Always sends both dates, even when they are zero, and never sends "and".
	 */
	public static void pickDateRangeForResult(Fragment fr, long fromTime, long toTime, String title, String positiveNavLabel, int requestCode) {
		Intent intent = new Intent(fr.getActivity(), DateTimeInputActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("title_positive", positiveNavLabel);
		intent.putExtra("fromdate", fromTime);
		intent.putExtra("todate", toTime);
		intent.putExtra("type", 2);
		fr.startActivityForResult(intent, requestCode);
	}
		

	public static void pickContactForResult(Fragment fr, Integer requestCode) {
		Intent intent = new Intent(fr.getActivity(), PickContactActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fr.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * A null calendar falls back to the current time, so "fromdate" is always present. "type" is 1
	 * here, against 2 in the range pickers, and no "todate" is sent.
	 */
	public static void pickDateTimeForResult(Fragment fr, Calendar dateTime, Boolean and, String title, String positiveNavLabel, Integer requestCode) {
	    Intent intent = new Intent(fr.getActivity(), DateTimeInputActivity.class);
	    intent.putExtra("title", title);
	    intent.putExtra("title_positive", positiveNavLabel);
	    intent.putExtra("and", and);
	    long time = dateTime!=null? dateTime.getTimeInMillis() : new Date().getTime();
	    intent.putExtra("fromdate", time);
	    intent.putExtra("type", 1);
	    fr.startActivityForResult(intent, requestCode);
	  }

	/**
	 * Same as pickDateTimeForResult, with "and" fixed to false.
	 */
	public static void pickDateTimeNotAnd(Fragment fr, Calendar dateTime, String title, String positiveNavLabel, Integer requestCode) {
		pickDateTimeForResult(fr, dateTime, false, title, positiveNavLabel, requestCode);
	}

	//
	// Activities
	//
	
	public static void openVisitAdd(Activity c, long customerId) {
		// Same target as openNewVisit, but carries the customer id under "cid".
		Intent myIntent = new Intent(c, VisitAddActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		myIntent.putExtra("cid", customerId);
		c.startActivity(myIntent);				
	}
	
	/**
	 * Always requests back navigation and clear-top, differing from openVisitEditBa only in the
	 * fixed flag.
	 */
	public static void openVisitEditTab(Activity a, long vid, int tab) {
		openVisitEditBa(a, vid, tab, true);
	}
	
	public static void openVisitEditBa(Activity a, long vid, int tab, boolean backNavigation) {
		openVisitEdit(a, vid, tab, backNavigation, true);
	}
	
	public static void openNewVisit(Activity a) {
		Intent intent = new Intent(a, VisitAddActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	a.startActivity(intent);
	}
	
	/**
	 * "action" is always 2. Clear-top is applied only when requested; without it, a new editor
	 * instance is stacked on top of the task.
	 */
	public static void openVisitEdit(Activity a, long vid, int tab, boolean backNavigation, boolean clearTop) {
	    Intent intent = new Intent(a, VisitEditActivity.class);
	    if (clearTop)
	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    
	    intent.putExtra("action", 2);
	    intent.putExtra("ba_nt", backNavigation);
	    intent.putExtra("id", vid);
	    intent.putExtra("tab", tab);
	    
	    a.startActivity(intent);
	}
	
	/**
	 * Sends both the customer id and the visit id, under separate keys.
	 */
	public static void openVisitHistory(Activity c, long cid, long vid) {
		Intent myIntent = new Intent(c, VisitHistoryActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		myIntent.putExtra("cid", cid);
		myIntent.putExtra("vid", vid);
		c.startActivity(myIntent);
	}	
	
	/**
	 * Sends only the visit id, so none of the template extras set by printVisitWithTemplate are
	 * present.
	 */
	public static void printVisit(Activity c, long vid) {
		Intent myIntent = new Intent(c, VisitPrintActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		myIntent.putExtra("vid", vid);
		c.startActivity(myIntent);			
	}


	public static void printVisitWithTemplate(Activity c, long vid) {
		Intent myIntent = new Intent(c, VisitPrintActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		myIntent.putExtra("vid", vid);
		myIntent.putExtra("at", true);
		myIntent.putExtra("vt", 1);
		myIntent.putExtra("dtmp", c.getString(R.string.title_template_print));
		myIntent.putExtra("dtcc", true);
		c.startActivity(myIntent);			
	}
	
	/**
	 * Finishes the calling activity after starting home, so the caller is removed even when it is
	 * not above home in the task.
	 */
	public static void openHome(Activity c) {
		Intent myIntent = new Intent(c, HomeActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(myIntent);
		c.finish();
	}


	public static void openCompanyEdit(Activity c) {
		Intent myIntent = new Intent(c, CompanyEditActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(myIntent);			
	}
	
	/**
	 * Sets no flags, but finishes the caller, so back navigation from first steps does not return
	 * to it.
	 */
	public static void openFirstSteps(Activity c) {
		Intent myIntent = new Intent(c, FirstStepsActivity.class);
		c.startActivity(myIntent);			
		c.finish();
	}	

	
	/**
	 * The same id is sent under both "id" and "cid".
	 */
	public static void openCustomerView(Activity c, long id) {
		Intent myIntent = new Intent(c, CustomerViewActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		myIntent.putExtra("id", id);
		myIntent.putExtra("cid", id);
		c.startActivity(myIntent);			
	}
	
	public static void openDropboxSetup(Activity c, Integer requestCode) {
		Intent intent = new Intent(c, DropboxSetup.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (requestCode != null)
			c.startActivityForResult(intent, requestCode);			
		else
			c.startActivity(intent);			
	}

	/**
	 * The argument is not used as a request code. It travels as the "reason" extra, and the screen
	 * is started without expecting a result.
	 */
	public static void showUpgradePrompt(Activity c, int requestCode) {
		Intent intent = new Intent(c, Up.class);
		intent.putExtra("reason", requestCode);
		c.startActivity(intent);			
	}

	public static void openTemplateSetup(Activity c) {
		Intent intent = new Intent(c, TemplateSetupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(intent);
	}
	

	/**
	 * Plain start with no flags or extras, so repeated calls stack new instances.
	 */
	public static void openRecentRecords(Activity c) {
		c.startActivity(new Intent(c, RecentRecordsActivity.class));
	}


	public static void viewFile(Activity c, long fileId) {
		Intent intent = new Intent(c, ViewFileActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("id", fileId);
		c.startActivity(intent);
	}
	
	/**
	 * The help document name is passed under "file".
	 */
	public static void openHelp(Activity c, String helpDoc) {
		Intent myIntent = new Intent(c, HelpActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		myIntent.putExtra("file", helpDoc);
		c.startActivity(myIntent);
	}
	
	
	public static void openManageData(Activity c, boolean forceLocal, boolean finishSource) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		Editor edit = prefs.edit();
		// The choice is saved before launching; commit writes synchronously, so a following
		// openManageDataDefault already sees the new value.
		edit.putBoolean("48C68C608A6E1F8EFE7A2611BD08FDD0", forceLocal);
		edit.commit();			
		
	    // forceLocal picks between the local and the regular manage-data screen.
	    Intent intent = new Intent(c, forceLocal ? ManageDataLocalActivity.class : ManageDataActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(intent);			
		if (finishSource)
			c.finish();
	}
	
	public static void openManageDataDefault(Activity c) {
		// Defaults to true when nothing has been stored yet, so the first call opens the local
		// screen. The value read here is written straight back by openManageData.
		boolean loc = PreferenceManager.getDefaultSharedPreferences(c).getBoolean("48C68C608A6E1F8EFE7A2611BD08FDD0", true);
		openManageData(c, loc, false);
	}

	public static void openBackups(Activity c) {
		Intent intent = new Intent(c, MyBackupsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(intent);
	}
	
	public static void openMyFiles(Activity c) {
		Intent intent = new Intent(c, MyFilesActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(intent);
	}
}
