/*
 * Edits one visit (a Task) loaded by the id in the intent extras. The visit's start date is used
 * for the title and the customer's name for the subtitle, and the visit is recorded as a recent
 * item. Six tab pages are built lazily by createPageFragment, in the same order as getTabTitles:
 * customer, three notes, dates and billing. The visit and customer fields are shared by every page
 * and menu action. They are restored from saved state on recreation and reloaded by
 * onVisitChanged. Deletion runs through DeleteVisitDialog, which calls back into deleteVisit after
 * the user confirms.
 */
package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obtanor.atworkseries.BaseTabPagerActivity;
import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.dialog.MoveToListener;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.VisitFeesFragment;
import com.obtanor.atworkseries.fragment.CustomerEditFragment;
import com.obtanor.atworkseries.fragment.LabelsEditDialog;
import com.obtanor.atworkseries.fragment.OnCustomerSavedListener;
import com.obtanor.atworkseries.fragment.VisitChangeListener;
import com.obtanor.atworkseries.fragment.VisitNoteEditFragment;
import com.obtanor.atworkseries.fragment.VisitSummaryFragment;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.RecentItem;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.CalendarUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;

/**
 * Activity for editing visits.
 * 
 * The title shows the date of the visit and the subtitle the customer name. Tabs switch between
 * the customer information, the three visit notes, the visit dates and the billing of the visit.
 * 
 * The overflow menu allows deleting, printing, adding to the calendar, showing the visit history
 * and editing the tab labels.
 * 
 *
 */
public class VisitEditActivity extends BaseTabPagerActivity implements MoveToListener, OnCustomerSavedListener, VisitChangeListener {

    /** The current visit being edited */
    private Task visit;
    /** The customer attached this visit */
    private Customer customer;

    /** UI for editing customer */
    private CustomerEditFragment detailsFragment;
    /** UI for editing first visit note */
    private VisitNoteEditFragment note1Fragment;
    /** UI for editing second visit note */
    private VisitNoteEditFragment note2Fragment;
    /** UI for editing third visit note */
    private VisitNoteEditFragment note3Fragment;
    /** UI for editing the visit dates */
    private VisitSummaryFragment summaryFragment;
    /** UI for editing billing related to the visit */
    private VisitFeesFragment billingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Assigned before super.onCreate so it is already in place for the base class's own setup.
    	this.screenName = "visit edit";
    	super.onCreate(savedInstanceState);
    	// Defaults apply only when there are no extras at all. If extras exist without "tab",
    	// getInt returns 0 and the customer tab opens instead of tab 4, the dates tab.
    	long id = 0;
    	int tab = 4;
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		id = extras.getLong("id");
    		tab = extras.getInt("tab");
    	}
    	// If the id matches no visit, the activity finishes. The else branch keeps the null visit
    	// from being used below.
    	visit = session.loadProject(id);
    	if (visit == null) {
    		finish();  	
    	} else {
    		if (savedInstanceState != null) {
    			// On recreation, the serialized copy from onSaveInstanceState replaces the freshly
    			// loaded one. The database load above still decides whether the screen opens at
    			// all.
    			visit = (Task)savedInstanceState.getSerializable("visit");
    		}
    		this.customer = visit.getItem();
    		// Tab indexes match the positions in createPageFragment, 0 to 5.
    		viewPager.setCurrentItem(tab);
    		Calendar visitDate = visit.getStartDate();
    		String date = AppUtils.formatDateWithStyle(appSettings, visitDate.getTime(), DateFormat.MEDIUM);
    		ActionBar ab = getActionBar();
    		ab.setTitle(getString(R.string.title_project_screen, date));
    		ab.setSubtitle(customer.getName());
    		ab.setDisplayHomeAsUpEnabled(true);
    		ab.setDisplayShowHomeEnabled(false);
    		tabStrip.setIndicatorColor(getIndicatorColor());
    		// The recent entry is keyed by the visit id as a string with type "project" and saved
    		// under the current company id.
    		RecentItem rec = new RecentItem("" + id, "project", getString(R.string.title_visit_on_, 
    				AppUtils.formatDateWithStyle(appSettings, visit.getStartDate().getTime(), DateFormat.MEDIUM)), 
    				visit.describe(appSettings), visit.getStartDate().getTime());
    		RecentItem.saveRecent(prefs, rec, appSettings.getCompanyId());
    	}
    }

    /**
     * Builds the page for one tab position. Its arguments start from the intent extras, so every
     * page also receives the visit id, and only positions 0 to 5 produce a page. Any other
     * position returns null.
     */
    @Override
    protected Fragment createPageFragment(int position) {
    	Fragment fragment = null;
    	Bundle args = new Bundle();
    	
    	args.putAll(bundleFromIntent(getIntent()));

    	// Re-read from the visit on each page creation, so pages built after a reload use the
    	// current customer.
    	customer = visit.getItem();

    	// Setup the name labels for customer and top customer fields
    	String lc = appSettings.getSetting("lc");
    	if (!AppUtils.isNotBlank(lc)) {
    		lc = getString(R.string.data_label_customer);
    	}
    	// Setup the name labels for customer and top customer fields
    	String ln1 = appSettings.getSetting("ln1");
    	// A blank or missing label setting falls back to the default label resource. The same
    	// fallback is used in getTabTitles, so tab titles and page titles agree.
    	if (!AppUtils.isNotBlank(ln1)) {
    		ln1 = getString(R.string.data_label_project_text_1);
    	}
    	String ln2 = appSettings.getSetting("ln2");
    	if (!AppUtils.isNotBlank(ln2)) {
    		ln2 = getString(R.string.data_label_project_text_2);
    	}
    	String ln3 = appSettings.getSetting("ln3");
    	if (!AppUtils.isNotBlank(ln3)) {
    		ln3 = getString(R.string.data_label_project_text_3);
    	}
    	
    	if (position == 0) {
    		// The customer page is keyed by the customer id, not the visit id.
    		args.putLong("cid", customer.getId());
    		args.putBoolean("ccn", true);
    		args.putBoolean("ceef_caav", true);
    		detailsFragment = new CustomerEditFragment();
    		detailsFragment.setArguments(args);
    		fragment = detailsFragment;
    	}
    	if (position == 1) {
    		args.putString("title", ln1);
    		args.putString("value", visit.getSubtitle());
    		args.putString("hint", getString(R.string.hint_note_text));
    		// The "col" key names the note column. onMoveTarget matches these same values,
    		// pr_text1 to pr_text3, to pick a tab.
    		args.putString("col", "pr_text1");
    		note1Fragment = new VisitNoteEditFragment();
    		note1Fragment.setArguments(args);
    		fragment = note1Fragment;
    	}
    	if (position == 2) {
    		args.putString("title", ln2);
    		args.putString("value", visit.getStatus());
    		args.putString("hint", getString(R.string.hint_note_text));
    		args.putString("col", "pr_text2");
    		note2Fragment = new VisitNoteEditFragment();
    		note2Fragment.setArguments(args);
    		fragment = note2Fragment;
    	}
    	if (position == 3) {
    		args.putString("title", ln3);
    		args.putString("value", visit.getTag());
    		args.putString("hint", getString(R.string.hint_note_text));
    		args.putString("col", "pr_text3");
    		note3Fragment = new VisitNoteEditFragment();
    		note3Fragment.setArguments(args);
    		fragment = note3Fragment;
    	}
    	if (position == 4) {
    		summaryFragment = new VisitSummaryFragment();
    		summaryFragment.setArguments(args);
    		fragment = summaryFragment;
    	}
    	if (position == 5) {
    		billingFragment = new VisitFeesFragment();
    		billingFragment.setArguments(args);
    		fragment = billingFragment;
    	}
    	return fragment;
    }	
    
    // What tab title to display on each screen
    @Override
    protected String[] getTabTitles() {
    	// Order must match the positions in createPageFragment, or titles would label the wrong
    	// pages.
    	String lc = appSettings.getSetting("lc");
    	lc = !AppUtils.isNotBlank(lc) ? getString(R.string.data_label_customer) : lc;
    	// Setup the name labels for customer and top customer fields
    	String ln1 = appSettings.getSetting("ln1");
    	if (!AppUtils.isNotBlank(ln1)) {
    		ln1 = getString(R.string.data_label_project_text_1);
    	}
    	String ln2 = appSettings.getSetting("ln2");
    	if (!AppUtils.isNotBlank(ln2)) {
    		ln2 = getString(R.string.data_label_project_text_2);
    	}
    	String ln3 = appSettings.getSetting("ln3");
    	if (!AppUtils.isNotBlank(ln3)) {
    		ln3 = getString(R.string.data_label_project_text_3);
    	}
    	String[] labels = {lc, ln1, ln2, ln3, 
                getString(R.string.title_tab_dates), getString(R.string.data_label_billing)};
    	return labels;
    }
    
    @Override    
    protected void onResume() {
    	super.onResume();
    	// Runs on every resume, not only after the first creation.
    	startStartupService();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Saves the in-memory visit so onCreate can restore it after the activity is recreated.
	    outState.putSerializable("visit", visit);
	}       

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.visit_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled = true;
        // Unmatched items return false, so the framework continues its normal menu handling.
        if (item.getItemId() == android.R.id.home) {
        	ActivityLauncher.openHome(this);
        } else if (item.getItemId() == R.id.menu_delete) {
	        	confirmDeleteVisit();
        } else if (item.getItemId() == R.id.menu_print) {
	        	printCurrentVisit();
        } else if (item.getItemId() == R.id.menu_calendar) {
        	addToCalendar();
        } else if (item.getItemId() == R.id.menu_history) {
        	// History is opened for the visit's customer, with the current visit id passed along.
        	ActivityLauncher.openVisitHistory(VisitEditActivity.this, customer.getId(), visit.getTaskId());	
        } else if (item.getItemId() == R.id.menu_cancel) {
        	NavUtils.navigateUpFromSameTask(this);
        } else if (item.getItemId() == R.id.menu_options) {
        	VisitOptionsListener listener = new VisitOptionsListener(VisitEditActivity.this);
        	LabelsEditDialog.show(getSupportFragmentManager(), listener);
        } else {
        	handled = false;
        }
        return handled;

    }

    /**
     * Deletes nothing unless external storage is mounted. It then removes the database row first,
     * and removes the attachment folder only when that succeeds.
     */
    void deleteVisit() {
		if (!AppUtils.isExternalStorageMounted()) {
			showMessage(getString(R.string.msg_sdcard_is_not_writable));
		} else {
			boolean ok = session.deleteProject(visit.getTaskId());
			if (ok) {
				// If the visit was deleted, remove the attachments folder if it exists
				try {
					File storePath = AppUtils.getProjectFolder(getApplication(), 
							appSettings.getCompanyId(), customer.getId(), visit.getTaskId());
					// A failure here is only printed. The visit still counts as deleted, and the
					// screen still closes.
					FileUtils.deleteDirectory(storePath);
				} catch(IOException e) {
					e.printStackTrace();
				}
				showToast(getString(R.string.msg_visit_was_deleted));
				ActivityLauncher.openHome(VisitEditActivity.this);
				// Finished after opening home so the back button cannot return to this screen,
				// whose visit no longer exists.
				finish();
			} else {
				showToast(getString(R.string.msg_failed_to_delete_visit));
			}
		}
    }
    
    /**
     * Shows the confirm dialog with its message under "msg". Confirming calls deleteVisit through
     * DeleteVisitDialog.onConfirmed.
     */
    private void confirmDeleteVisit() {
	DeleteVisitDialog listener = new DeleteVisitDialog(VisitEditActivity.this);
	ConfirmDialog dialog = listener;
	Bundle args = new Bundle();
	args.putString("msg", getString(R.string.msg_confirm_delete_visit));
	dialog.setArguments(args);
	dialog.show(getSupportFragmentManager(), "delete_dialog");
	
    }
    
    private void printCurrentVisit() {
		ActivityLauncher.printVisit(this, visit.getTaskId());
    }
    
    private void addToCalendar() {
	CalendarUtils.addCalendarEvent(VisitEditActivity.this, appSettings, visit);
    }

    /**
     * Re-links the visit to the saved customer. On success the edit screen is reopened at tab 0,
     * the customer tab, and on failure nothing is shown.
     */
    @Override
    public void onCustomerSaved(long id, long contactId, String title, String target) {
    	long taskId = visit.getTaskId();
    	boolean ok = session.updateProjectEntity(taskId, id, contactId, title, target);
    	if (ok) {
    		ActivityLauncher.openVisitEditBa(this, taskId, 0, false);
    	}
    }

    /**
     * The visit's note field holds the normal color string, which Color.parseColor must accept,
     * such as #RRGGBB, or it throws IllegalArgumentException. A label of "1" on a visit whose
     * start date has already passed switches to the light red resource. For example, label "1"
     * with a start yesterday gives light red, and label "0" uses the note color.
     */
    private int getIndicatorColor() {
		String none = visit.getNote();
		String red = visit.getLabel();
		Calendar dlDate = visit.getStartDate();
		int iColor;
		if (dlDate != null && "1".equals(red) && Calendar.getInstance().after(dlDate)) {
			// The color resource's text is turned into a string and parsed again.
			iColor = Color.parseColor(getResources().getText(R.color.android_ltred) + "");
		} else {
			iColor = Color.parseColor(none);
		}
		return iColor;
    }

	/**
	 * Reloads attachments on each note page that has been built, since the fields stay null until
	 * their page is created. It then moves to the tab for the target column; for example,
	 * "pr_text2" selects tab 2, and any other target only reloads.
	 */
	@Override
	public void onMoveTarget(String target) {
		if (this.note1Fragment != null) {
			this.note1Fragment.reloadAttachments();
		}
		if (this.note2Fragment != null) {
			this.note2Fragment.reloadAttachments();
		}
		if (this.note3Fragment != null) {
			this.note3Fragment.reloadAttachments();
		}
		if ("pr_text1".equals(target)) {
    		viewPager.setCurrentItem(1, true);
    	}
    	if ("pr_text2".equals(target)) {
    		viewPager.setCurrentItem(2, true);
    	}
    	if ("pr_text3".equals(target)) {
    		viewPager.setCurrentItem(3, true);
    	}
	}

	/**
	 * Called after a page changes the visit. The indicator color is recomputed because it depends
	 * on the start date and label.
	 */
	@Override
	public void onVisitChanged() {
		// Reload the visit, in case it changed
		visit = session.loadProject(visit.getTaskId());
		tabStrip.setIndicatorColor(getIndicatorColor());
	}
}
