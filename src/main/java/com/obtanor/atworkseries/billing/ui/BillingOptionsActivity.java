/*
 * Settings screen for billing defaults: company locale and currency, default payment method and
 * item, the invoice status dialog, and tax and discount switches. onCreate wires views to small
 * listener classes in this package, which reach back into this activity's package-private fields
 * and methods. LoadLocalesTask builds the locale data off the main thread and calls
 * updateLocaleViews when it finishes. Changes are written through session as they happen: the
 * toggles save company preferences and a picked locale goes through saveLocale. Each write is
 * followed by loadSettings so appSettings and the number formats reflect the new values.
 */
package com.obtanor.atworkseries.billing.ui;

import android.app.ActionBar;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obtanor.atworkseries.BaseActivity;
import com.obtanor.atworkseries.database.adapter.PaymentMethodAdapter;
import com.obtanor.atworkseries.billing.invoice.StatusDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.HelpDialogFragment;
import com.obtanor.atworkseries.fragment.HelpTopic;
import com.obtanor.atworkseries.fragment.ItemPickerDialog;
import com.obtanor.atworkseries.fragment.ItemPickedListener;
import com.obtanor.atworkseries.fragment.PaytypePickerDialog;
import com.obtanor.atworkseries.fragment.PaytypeSelectListener;
import com.obtanor.atworkseries.fragment.GroupVisibilityToggleListener;
import com.obtanor.atworkseries.model.LocaleData;
import com.obtanor.atworkseries.model.LocalePicker;
import com.obtanor.atworkseries.ui.autocomplete.AutoCompleteHelper;
import com.obtanor.atworkseries.ui.autocomplete.AutoCompleteWatcher;
import com.obtanor.atworkseries.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BillingOptionsActivity extends BaseActivity implements
		ItemPickedListener, PaytypeSelectListener {

	/**
	 * Carries two view tags, the chosen Locale object and its code string; saveLocale reads only
	 * the code tag.
	 */
	TextView localeButton;
	String[] discountTypes;

	private TextView currencyButton;

	/**
	 * Filled and then sorted by LoadLocalesTask on its background thread.
	 */
	ArrayList<String> localeNames = new ArrayList<String>();
	/**
	 * Locale display name to locale code, filled by LoadLocalesTask; a repeated name keeps the
	 * last code put in.
	 */
	HashMap<String, String> localeCodesByName;
	/**
	 * Keyed by locale code with the currency code as value, as LoadLocalesTask fills it.
	 */
	HashMap<String, String> currencyCodesByName;
	/**
	 * Null until LoadLocalesTask assigns it; onLocaleClick checks it before opening the picker.
	 */
	LocaleData localeData;
	Locale locale;
	private AutoCompleteTextView paymentTypeField;
	Long companyId;
	AutoCompleteTextView defaultItemField;

	AutoCompleteTextView noChargeItemField;
	private TextWatcher paymentTypeWatcher;

	/**
	 * Needs locale to be set first, which happens in LoadLocalesTask and LocaleChangeListener. The
	 * currency label shows the currency code that LocaleData derives from that locale.
	 */
	final void updateLocaleViews() {
		localeButton.setText(LocaleData.getDisplayName(locale));
		localeButton.setTag(R.id.locale_setup_locale_object, locale);
		localeButton.setTag(R.id.locale_setup_locale_key, LocaleData.getLocaleCode(locale));
		
		currencyButton.setText(LocaleData.getCurrencyCode(locale));
	}

	private void loadLocales() {
		new LoadLocalesTask(this).execute();
	}

	/**
	 * The code comes from the key tag, which onCreate seeds from appSettings and
	 * LocaleChangeListener replaces, so it holds the latest selection. The same update writes
	 * co_currency as an empty string.
	 */
	final void saveLocale() {
		String localeCode = (String) localeButton.getTag(R.id.locale_setup_locale_key);
		ContentValues cv = new ContentValues();
		cv.put("_id", companyId);
		cv.put("co_currency", "");
		cv.put("co_locale", localeCode);
		session.updateCompany(companyId, cv);
	}

	protected void openInvoiceStatus() {
		StatusDialog.show(getSupportFragmentManager(), "invoice", new InvoiceStatusCallback(this));
	}

	/**
	 * fieldId is passed through to the picker; onPaytypeSelected receives it back but writes the
	 * chosen name into paymentTypeField whatever its value.
	 */
	protected void openPaymentMethods(int fieldId) {
		PaytypePickerDialog.show(getSupportFragmentManager(), fieldId,
				getString(R.string.title_payment_methods), this);
	}

	@Override
	public void onItemPicked(int fieldId, long id, String name,
			String serialNumber, String quantity, String price) {

		// Only picks for the default item field are applied: the item id and name go into view
		// tags and the name into the text. Any other fieldId leaves the views unchanged.
		if (fieldId == R.id.invoice_form_default_item) {
			defaultItemField.setTag(R.id.tag_id, id);
			defaultItemField.setTag(R.id.tag_name, name);
			defaultItemField.setText(name);
		}

	}

	@Override
	public void onPaytypeSelected(int fieldId, String methodName) {
		paymentTypeField.setText(methodName);

	}

	protected void openItemPicker(int fieldId) {
		ItemPickerDialog.show(getSupportFragmentManager(), fieldId,
				getString(R.string.title_items), this);

	}

	/**
	 * Rebuilds appSettings from session's default company and derives both number formats from it.
	 * Runs in onResume and after every saved change, so the in-memory settings follow what was
	 * written.
	 */
	protected void loadSettings() {
		appSettings = session.getDefaultCompany();
		priceFormat = AppUtils.getCurrencyFormat(appSettings, session);
		quantityFormat = AppUtils.getCurrencyFormatNoSymbol(appSettings,
				session);

	}

	@Override
	protected void onCreate(Bundle bundle) {
		// Set before super.onCreate so the base class already has the screen name while it creates
		// itself.
		screenName = "billing options";

		super.onCreate(bundle);

		// Keeps the soft keyboard hidden when the screen opens, even though it contains text
		// fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.activity_company_currencydates);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		actionBar.setTitle(R.string.title_billing_options);

		setTitle(R.string.title_billing_options);

		// saveLocale uses this id both as the row to update and as the _id value it writes.
		companyId = appSettings.getCompanyId();
		discountTypes = getResources().getStringArray(R.array.discount_types);
		localeButton = (TextView) findViewById(R.id.co_locale_btn);
		findViewById(R.id.co_locale_block).setOnClickListener(
				new LocaleClickListener(this));

		// Seeds both locale tags from the saved settings, so saveLocale has a code even if neither
		// the task nor the picker has set one.
		Locale deviceLocale = appSettings.getLocale();
		localeButton.setTag(R.id.locale_setup_locale_object, deviceLocale);
		localeButton.setTag(R.id.locale_setup_locale_key, LocaleData.getLocaleCode(deviceLocale));
		currencyButton = (TextView) findViewById(R.id.co_currency_btn);
		// Runs asynchronously; currencyButton is looked up first because the task's onPostExecute
		// writes to it through updateLocaleViews.
		loadLocales();
		// The adapters below are built with the action bar's themed context rather than the
		// activity itself.
		Context context = getActionBar().getThemedContext();

		paymentTypeField = (AutoCompleteTextView) findViewById(R.id.invoice_form_paytype);
		paymentTypeField.setText(appSettings.getSetting("if_payt"));

		paymentTypeField.setAdapter(PaymentMethodAdapter
				.create(context, appSettings, session));
		// A threshold of 1 makes suggestions appear after a single typed character.
		paymentTypeField.setThreshold(1);

		defaultItemField = (AutoCompleteTextView) findViewById(R.id.invoice_form_default_item);

		// Binds the default item field to the "if_dit" setting, starting from its saved value.
		AutoCompleteHelper.bind(session, appSettings,
				context, "if_dit",
				appSettings.getSetting("if_dit"),
				defaultItemField, null, null, null);

		noChargeItemField = (AutoCompleteTextView) findViewById(R.id.invoice_form_item_nocharge);


		// Keyed to the same "if_payt" setting the field was filled from; onDestroy removes it
		// again.
		paymentTypeWatcher = new AutoCompleteWatcher(appSettings.getCompanyId(),
				"if_payt");

		paymentTypeField.addTextChangedListener(paymentTypeWatcher);

		findViewById(R.id.btn_invoice_form_paytype).setOnClickListener(
				new PaymentMethodClickListener(this));

		findViewById(R.id.btn_invoice_form_default_item).setOnClickListener(
				new DefaultItemClickListener(this));

		findViewById(R.id.btn_invoice_form_item_nocharge)
				.setOnClickListener(
						new NoChargeItemClickListener(this));

		View billingOptionsBlock = findViewById(R.id.block_billing_options);

		findViewById(R.id.title_billing_options).setOnClickListener(new GroupVisibilityToggleListener(
				false, new View[] { billingOptionsBlock }));

		View listsBlock = findViewById(R.id.block_lists);

		findViewById(R.id.title_lists).setOnClickListener(new GroupVisibilityToggleListener(false,
				new View[] { listsBlock }));

		findViewById(R.id.btn_status_invoice).setOnClickListener(
				new InvoiceStatusClickListener(this));

		// TaxToggleListener stores "2" when checked and "1" when unchecked, which matches the
		// check below.
		ToggleButton taxButton = (ToggleButton) findViewById(R.id.use_tax);
		// tax type 1 means tax is turned off
		boolean taxEnabled = appSettings.getTaxType() != 1;
		taxButton.setChecked(taxEnabled);
		taxButton.setOnClickListener(new TaxToggleListener(this, taxButton));

		ToggleButton discountButton = (ToggleButton) findViewById(R.id.use_discount);
		// Any discount type other than "1", including null, counts as enabled, because the literal
		// is the receiver of equals. DiscountToggleListener writes "3" or "1".
		boolean discountEnabled = !"1".equals(appSettings
				.getDiscountType());
		discountButton.setChecked(discountEnabled);
		discountButton.setOnClickListener(new DiscountToggleListener(this,
				discountButton));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.billing_menu_options, menu);

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Detaches the watcher that onCreate attached to the same field.
		paymentTypeField.removeTextChangedListener(paymentTypeWatcher);

	}

	/**
	 * Taps do nothing until LoadLocalesTask has set localeData.
	 */
	public void onLocaleClick(View view) {
		if (localeData != null) {
			LocalePicker.show(this, new LocaleChangeListener(this));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unhandled items return false so the framework keeps looking for a handler.
		boolean result = true;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
		} else if (itemId == R.id.menu_help) {
			HelpDialogFragment.show(getSupportFragmentManager(),
					HelpTopic.BILLING_OPTIONS);
		} else {
			result = false;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, so values changed elsewhere show up here.
		loadSettings();

	}

	/**
	 * Saves whatever locale code the button's key tag currently holds.
	 */
	public void onSaveClick(View view) {
		saveLocale();
	}

}
