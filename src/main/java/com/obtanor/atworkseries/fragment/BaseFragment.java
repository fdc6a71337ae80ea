/*
 * Common base for the app's fragments. onCreate loads shared services into public fields that
 * subclasses and helper classes read: the database singleton, tag mappings, the public key,
 * default preferences, the default company profile and two number formats. It merges print
 * templates with task and customer data to send an SMS, or an email with zipped attachments, and
 * copies the merged text to the clipboard. The hosting activity must implement FragmentListener:
 * onAttach stores it, and onActivityCreated announces the fragment to it before setting the title.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Toast;

import com.obtanor.atworkseries.BaseApplication;
import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.backup.DropboxSetupFragment;
import com.obtanor.atworkseries.model.AttachmentScope;
import com.obtanor.atworkseries.model.Attachment;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.Payload;
import com.obtanor.atworkseries.model.RecipientType;
import com.obtanor.atworkseries.model.TagMapper;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.ui.FragmentListener;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.EmailSender;
import com.obtanor.atworkseries.util.HtmlText;
import com.obtanor.atworkseries.util.MergeTemplate;
import com.obtanor.atworkseries.util.SmsSender;
import com.obtanor.atworkseries.util.TemplateMerger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class BaseFragment extends Fragment {

	/**
	 * Set in onCreate from the singleton; helper classes such as BackupExportTask read it
	 * directly, so they depend on onCreate having run.
	 */
	public AppDatabase dataManager;
	protected String appKey;

	/**
	 * The attaching activity cast in onAttach; a host that does not implement FragmentListener
	 * fails there with a ClassCastException.
	 */
	private FragmentListener host;
	/**
	 * Default company loaded in onCreate; its id selects templates and attachments, and its email
	 * is the company address.
	 */
	public CompanyInfo profile;
	protected DecimalFormat currencyFormat;
	public DecimalFormat plainFormat;
	public SharedPreferences preferences;
	public TagMapper config;

	protected String formatAmount(double amt) {
		return formatAmount(amt, true);
	}

	/**
	 * Chooses between the two formats built in onCreate: with the symbol when includeCurrency is
	 * true, the bare number otherwise.
	 */
	protected String formatAmount(double amt, boolean includeCurrency) {
		return includeCurrency ? currencyFormat.format(amt) : plainFormat
				.format(amt);
	}

	protected void showToastResource(int resourceId) {
		Toast.makeText(getActivity(), getString(resourceId), Toast.LENGTH_SHORT)
				.show();
	}

	// fill the SMS template, send it and copy the result to the clipboard
	public void copySummaryToClipboard(long taskId) {
		Task task = dataManager.loadProject(taskId);
		Customer customer = task.getItem();
		// Template 3 of the company profile supplies the text, merged in rich mode with the task
		// and its customer.
		Payload template = dataManager.loadPrintTemplate(profile.getId(), 3);
		String mobile = AppUtils.trimString(customer.getPhone1());
		String templText = template.getVs();
		MergeTemplate mergeData = TemplateMerger.buildMergeData(getActivity(),
				config, MergeTemplate.MODE_RICH, profile, task, customer);
		String merged = mergeData.fill(templText);
		merged = HtmlText.brToNewlines(merged);
		// The merged text is handed to SmsSender first and then put on the clipboard as well.
		SmsSender.sendSms(this, 0, mobile, merged);

		FragmentActivity activity = getActivity();
		((ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE)).setText(merged);
	}

	// send a zip file generated from the attachments of the transaction
	public void sendZipEmail(long taskId, RecipientType type,
			AttachmentScope scope, Integer requestId) {

		Task task = dataManager.loadProject(taskId);
		Customer customer = task.getItem();
		// Template 2 supplies both the subject, from its tag, and the body.
		Payload template = dataManager.loadPrintTemplate(profile.getId(), 2);
		String subject = template.getVsTag();
		String emailTo = "";

		// TO_BOTH joins the customer and company addresses with a semicolon; a null type throws
		// NullPointerException at the switch.
		switch (type) {
		case TO_CUSTOMER:
			emailTo = customer.getEmail();
			break;

		case TO_COMPANY:
			emailTo = profile.getEmail();
			break;

		case TO_BOTH:
			emailTo = customer.getEmail() + ";" + profile.getEmail();
			break;
		}

		String msgBody = template.getVs();

		// Merge the data into the subject and body
		MergeTemplate mergeData = TemplateMerger.buildMergeData(getActivity(),
				config, MergeTemplate.MODE_PLAIN, profile, task, customer);
		subject = mergeData.fill(subject);
		msgBody = mergeData.fill(msgBody);

		File tempDir = AppUtils.getTempDir(getActivity());

		// Copy all the attachments to the project's temp folder
		int size = 0;
		// With scope NONE nothing is copied and size stays 0, so no folder is passed to the
		// sender.
		if (scope != AttachmentScope.NONE) {
			ArrayList<Attachment> items = dataManager.loadAttachmentsByScope(
					profile.getId(), task.getTaskId(), null, scope);
			for (int i = 0; i < items.size(); i++) {
				Attachment img = items.get(i);
				size++;
				File emailTemp = AppUtils.getTempProjectFolder(getActivity(),
						customer.getId(), task.getTaskId());
				AppUtils.copyFileTo(img.getUri().replace("file://", ""),
						emailTemp.getPath());
			}
		}

		String zipFilename;

		String descr = profile.getSetting("lc");
		if (!AppUtils.isNotBlank(descr)) {
			descr = getString(R.string.data_label_customer);
		}

		// For example, temp dir /t, label Customer, customer id 42 and time 1000 ms give
		// /t/Customer42_1000.zip.
		zipFilename = tempDir + "/" + descr + customer.getId() + "_"
				+ new Date().getTime() + ".zip";

		// The zip path is built before tempDir is reassigned, so it stays in the plain temp dir
		// while the folder sent is the project folder, or null.
		if (size > 0) {
			tempDir = AppUtils.getTempProjectFolder(getActivity(),
					customer.getId(), task.getTaskId());
		} else {
			tempDir = null;
		}

		EmailSender.sendEmailWithAttachment(this, requestId, emailTo, subject,
				msgBody, tempDir, zipFilename);

		// The body is parsed as HTML before copying, so the clipboard gets styled text rather than
		// raw tags.
		FragmentActivity activity = getActivity();
		((ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE)).setText(Html
				.fromHtml(msgBody));
	}

	/*
	 * show a message in an alert dialog. if finishOnDismiss is set, then close
	 * the activity.
	 */
	public void showAlert(Activity activity, String msg,
			boolean finishOnDismiss) {
		AlertMessageDialog newFragment = new AlertMessageDialog(this,
				finishOnDismiss, activity);
		// The dialog receives its message, positive button title and the hnb flag through these
		// argument keys.
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		bundle.putString("ptb", getString(R.string.title_ok));
		bundle.putBoolean("hnb", true);

		newFragment.setArguments(bundle);
		newFragment.show(getFragmentManager(), "alert");
	}

	protected void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Checks whether the stored registration value matches the expected one.
	 */
	public boolean isCloudLinked(Activity act) {
		// Falls back to the application's default hash when nothing is stored, then compares the
		// value with the expected hash.
		String dboxLink = preferences.getString(BaseApplication.getKeyRegistered(),
				BaseApplication.getDefaultHash());
		return dboxLink.equals(BaseApplication.getExpectedHash());
	}

	public boolean hasConnection(Context act) {
		// Delegates to DropboxSetupFragment.hasToken for the given context.
		return DropboxSetupFragment.hasToken(act);
	}
	
	public void showMessage(String msg) {
		showAlert(null, msg, false);
	}

	protected void updateTitle() {
		getActivity().setTitle(getTitleRes());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host is told about this fragment before the title is set.
		host.showFragment(this);
		updateTitle();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		host = (FragmentListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataManager = AppDatabase
				.getInstance();
		config = ((BaseApplication) getActivity().getApplication())
				.getTagMappings();
		appKey = ((BaseApplication) getActivity().getApplication())
				.getPublicKey();
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		profile = dataManager.getDefaultCompany();
		currencyFormat = AppUtils.getCurrencyFormat(profile, dataManager);
		plainFormat = AppUtils.getCurrencyFormatNoSymbol(profile, dataManager);
		// Retaining the instance keeps these loaded fields across activity re-creation.
		setRetainInstance(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {

		// Up navigates to the parent activity in the same task; other items fall through to the
		// superclass.
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(getActivity());
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Subclasses override this to supply their title; the default is a blank string resource.
	 */
	public int getTitleRes() {
		return R.string.blank;
	}
}
