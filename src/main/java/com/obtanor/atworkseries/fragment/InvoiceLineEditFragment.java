/*
 * Shows a dialog that adds or edits one invoice line. It reads the visit, transaction and line ids
 * from its arguments, then fills the inputs from a stored line or from store defaults. Any edit to
 * rate, quantity, tax or discount runs updateTotals, which rebuilds a LineCalculation, shows the
 * amount, and shows or hides the tax, discount and advanced blocks. save() chooses which record to
 * write from which ids are zero, then dismisses. The small click listener classes call back into
 * this fragment through its package-visible members.
 */
package com.obtanor.atworkseries.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.dialog.MessageDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.LineCalculation;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.ui.autocomplete.AutoCompleteHelper;
import com.obtanor.atworkseries.util.AppUtils;

import java.text.DecimalFormat;

public class InvoiceLineEditFragment extends MessageDialog implements ItemPickedListener {

    /**
     * When no transaction id is given, this must be set before onCreate runs, because the abort
     * path calls it without checking for null. onDismiss does check it.
     */
    public LineEditListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        long visitId = args.getLong("visitid", 0);
        visit = dataManager.loadProject(visitId);

        // A transaction id of 0 means a new invoice. A nonzero transaction id with a line id of 0
        // adds a line, and two nonzero ids edit that line.
        transactionId = args.getLong("transactionid", 0);
        transactionLineId = args.getLong("transactionlineid", 0);
        if (transactionId == 0) {
            // With no default preference and a true milestone check, the editor aborts. It tells
            // the listener, dismisses, and returns before the default item is read.
            if (!hasDefaultPreference(getActivity()) && dataManager.checkTransactionMilestone()) {
                listener.onEditAborted();
                dismiss();
                return;
            }
            // The default item setting holds either an item id or a plain item name
            String itemParam = store.getSetting("if_dit");
            long itemId = AppUtils.parseLong(itemParam);
            // When the setting parses to a positive number, it is looked up as an item id, and
            // both the id and the name are set only if a row is found. Any exception from the
            // re-parse or the query is swallowed, which leaves both fields unset.
            if (itemId > 0) {
                try {
                    long id = Long.valueOf(itemParam);
                    Cursor c = dataManager.queryItem(id);
                    if (c.moveToFirst()) {
                        this.itemId = id;
                        itemName = AppDatabase.getStringColumn(c, "i_name");
                    }
                    c.close();
                } catch (Exception e) {
                }
            } else {
                itemName = AppUtils.trimString(itemParam);
            }
        }

        if (savedInstanceState != null) {
            lineTotals = (LineCalculation) savedInstanceState.getSerializable("lineTotals");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.billing_fragment_invoice_edit, null);

        titleInput = (AutoCompleteTextView) v.findViewById(R.id.line_title);
        descriptionInput = (EditText) v.findViewById(R.id.line_description);
        amountView = (TextView) v.findViewById(R.id.line_amount);
        rateInput = (EditText) v.findViewById(R.id.line_rate);
        qtyInput = (EditText) v.findViewById(R.id.line_qty);
        taxInput = (EditText) v.findViewById(R.id.line_tax);
        advancedBlock = v.findViewById(R.id.block_advanced);
        Button btn = (Button) v.findViewById(R.id.btn_save);
        discountBlock = v.findViewById(R.id.block_discount);
        taxBlock = v.findViewById(R.id.block_tax);
        advancedButton = v.findViewById(R.id.btn_advanced);
        // The tag holds the numeric amount that save() reads. It starts at 0.0 and is replaced on
        // every updateTotals.
        amountView.setTag(0.0);

        // One shared watcher recomputes the totals on every text change in rate, quantity, tax and
        // discount.
        rateInput.addTextChangedListener(textWatcher);
        qtyInput.addTextChangedListener(textWatcher);
        taxInput.addTextChangedListener(textWatcher);

        taxableToggle = (ToggleButton) v.findViewById(R.id.line_taxable);
        taxableToggle.setOnClickListener(new TaxableClickListener(this));

        discountInput = (EditText) v.findViewById(R.id.line_discount);
        discountInput.addTextChangedListener(textWatcher);
        discountPctToggle = (ToggleButton) v.findViewById(R.id.line_discount_ispct);
        discountPctToggle.setOnClickListener(new DiscountPctClickListener(this));

        ActionBar actionBar = getActivity().getActionBar();
        Context ctx = actionBar.getThemedContext();

        // The default item goes to autocomplete as its id string when one was found, and otherwise
        // as the item name. The name stays null when an existing transaction is being edited.
        AutoCompleteHelper.bind(dataManager, store, ctx, null,
                itemId != null ? itemId + "" : itemName, titleInput, rateInput,
                descriptionInput, taxInput);

        btn.setOnClickListener(new LineSaveClickListener(this));

        advancedButton.setOnClickListener(new AdvancedClickListener(this));

        Button cancelBtn = (Button) v.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new LineEditCancelClickListener(this));

        v.findViewById(R.id.btn_search).setOnClickListener(new SearchClickListener(this));

        // Get current values
        Cursor c = dataManager.queryTranlineDetails(transactionLineId);
        // An existing line supplies both its own values and its transaction's tax and discount
        // settings.
        if (c.moveToFirst()) {
            taxType = AppDatabase.getIntColumn(c, "tl_taxtype");
            taxInclusive = AppDatabase.getBooleanColumn(c, "tran_taxinc");
            applyDiscountBeforeTax = AppDatabase.getBooleanColumn(c, "tran_applydiscb4tax");
            discountType = AppDatabase.getStringColumn(c, "tran_disctype");

            String qty = formatNumber(AppDatabase.getDoubleColumn(c, "tl_qty"));
            String title = AppDatabase.getStringColumn(c, "tl_title");
            String description = AppDatabase.getStringColumn(c, "tl_description");
            String rate = formatNumber(AppDatabase.getDoubleColumn(c, "tl_rate"));
            String tax = formatNumber(AppDatabase.getDoubleColumn(c, "tl_tax1rate"));
            String discount = formatNumber(AppDatabase.getDoubleColumn(c, "tl_disc"));
            String discountRate = formatNumber(AppDatabase.getDoubleColumn(c, "tl_discrate"));
            double amount = AppDatabase.getDoubleColumn(c, "tl_amount");
            boolean isTaxable = AppDatabase.getBooleanColumn(c, "tl_taxable");
            taxableToggle.setChecked(isTaxable);
            boolean discountPct = AppDatabase.getBooleanColumn(c, "tl_discispct");
            // When the percent flag is set, the discount field shows the stored rate; otherwise it
            // shows the stored discount amount.
            discountInput.setText(!discountPct ? discount : discountRate);
            discountPctToggle.setChecked(discountPct);

            titleInput.setText(title);
            descriptionInput.setText(description);
            qtyInput.setText(qty);
            rateInput.setText(rate);
            taxInput.setText(tax);
            amountView.setText(numberFormat.format(amount));
        } else {
            // With no stored line, the tax and discount settings come from the store. The taxable
            // toggle starts on unless taxType is 1.
            taxType = store.getTaxType();
            taxableToggle.setChecked(taxType != 1);

            applyDiscountBeforeTax = store.isDiscountBeforeTax();
            discountType = store.getDiscountType();
        }
        c.close();

        // This recomputes the totals from the filled inputs and replaces the stored amount text
        // with the computed one. It also sets the amount tag and the visibility of the blocks.
        updateTotals();

        if (!isExtrasVisible()) {
            advancedButton.setBackgroundResource(0);
            advancedButton.setClickable(false);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dialog is titled as an edit only when both the transaction id and the line id are
        // positive.
        if (transactionId > 0 && transactionLineId > 0) {
            getDialog().setTitle(getString(R.string.title_edit_fee));
        } else {
            getDialog().setTitle(getString(R.string.title_add_fee));
        }

        if (AppUtils.isBlank(titleInput.getText().toString())) {
            titleInput.requestFocus();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        qtyInput.removeTextChangedListener(textWatcher);
        rateInput.removeTextChangedListener(textWatcher);
    }

    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // This can be null, for example when the caller set no listener.
        if (listener != null) {
            listener.onEditDismissed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("lineTotals", lineTotals);
    }

    /**
     * The pattern drops trailing zeros and has no thousands grouping, so 2.50 shows as 2.5 and 3.0
     * shows as 3.
     */
    private String formatNumber(double value) {
        return decimalFormat.format(value);
    }

    private void updateTaxVisibility() {
        // The tax field shows only while taxable is checked. The whole tax block hides when
        // taxType is 1.
        taxInput.setVisibility(taxableToggle.isChecked() ? View.VISIBLE : View.GONE);
        boolean isTaxVis = taxType != 1;
        taxBlock.setVisibility(isTaxVis ? View.VISIBLE : View.GONE);
    }

    private void updateDiscountVisibility() {
        // Only discount type "3" shows the discount block. Any other value, including null, hides
        // it.
        boolean isLineDiscount = "3".equals(discountType);
        discountBlock.setVisibility(isLineDiscount ? View.VISIBLE : View.GONE);
    }

    final void toggleAdvanced() {
        // The current visibility is read first, so each call inverts it and saves the new state as
        // "1" or "0".
        boolean b = advancedBlock.getVisibility() == View.VISIBLE;
        b = !b;

        // Remember whether the advanced block is shown
        dataManager.saveCompanyPreference(store.getId(), "if_av", b ? "1" : "0");

        advancedBlock.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    final boolean isExtrasVisible() {
        // True when the tax block or the discount block is visible. This decides whether the
        // advanced button is active.
        boolean b = taxBlock.getVisibility() == View.VISIBLE;
        b = b || discountBlock.getVisibility() == View.VISIBLE;
        return b;
    }

    protected void save() {
        // This runs first so that lineTotals and the amount tag match the current inputs before
        // anything is written.
        updateTotals();

        String title = titleInput.getText().toString();
        // This is null when no item id tag was set on the title field.
        Long inventoryItemId = (Long) titleInput.getTag(R.id.tag_id);
        String description = descriptionInput.getText().toString();
        double amount = AppUtils.toDoubleOrZero(amountView.getTag().toString());
        double rate = AppUtils.editableToDouble(rateInput.getText());
        double qty = AppUtils.editableToDouble(qtyInput.getText());

        // A new invoice is created when there is no transaction, a line is added when there is no
        // line id, and a positive line id is updated along with its raw quantity, rate and amount.
        if (transactionId == 0) {
            dataManager.insertInvoice(visit, store, inventoryItemId, title,
                    description, discountType, lineTotals);
        } else if (transactionLineId == 0) {
            dataManager.addTranline(store, transactionId, inventoryItemId,
                    title, description, lineTotals);
        } else if (transactionLineId > 0) {
            dataManager.updateTranline(store, transactionId, transactionLineId,
                    title, description, qty, rate, amount, lineTotals);
        }

        dismiss();
    }

    protected void openItemSearch(int editTextId) {
        // The picker returns through onItemPicked along with editTextId, so the result can be
        // matched to the field it was opened for.
        ItemPickerDialog.show(getFragmentManager(), editTextId,
                getString(R.string.title_items), this);
    }

    public void onItemPicked(int editId, long id, String title, String description, String rate, String taxRate) {
        // A pick meant for any other field is ignored.
        if (editId == titleInput.getId()) {
            titleInput.setText(title);
            titleInput.setTag(R.id.tag_id, id);
            descriptionInput.setText(description);
            // A blank rate or tax rate clears its field; otherwise the value is parsed and
            // reformatted, with the rate formatted as money. A non-blank tax rate also turns
            // taxable on, so "7" checks the toggle and "" unchecks it.
            rate = AppUtils.isNotBlank(rate) ? AppUtils.formatMoney(Double.valueOf(rate).doubleValue()) : "";
            taxRate = AppUtils.isNotBlank(taxRate) ?
            AppUtils.formatNumber(Double.valueOf(taxRate).doubleValue()) : "";
            rateInput.setText(rate);
            taxInput.setText(taxRate);
            boolean isTaxable = AppUtils.isNotBlank(taxRate);
            taxableToggle.setChecked(isTaxable);
            updateTaxVisibility();
        }
    }

    /**
     * This builds a LineCalculation from the current inputs. The taxable state is passed for both
     * tax flags, along with a fixed 0.0 and two nulls, and line items are taxed unless taxType is
     * 1. The resulting amount goes to both the amount text and its tag.
     */
    protected void updateTotals() {
        double qty = AppUtils.editableToDouble(qtyInput.getText());
        double rate = AppUtils.editableToDouble(rateInput.getText());
        double tax = AppUtils.editableToDouble(taxInput.getText());
        boolean isTaxable = taxableToggle.isChecked();
        double discount = AppUtils.editableToDouble(discountInput.getText());
        boolean discountPct = discountPctToggle.isChecked();
        boolean taxLineItems = this.taxType != 1;

        lineTotals = dataManager.buildLineItem(qty, rate, isTaxable, isTaxable, tax, 0.0,
                discount, discountPct, applyDiscountBeforeTax, null,
                null, taxLineItems, taxType, taxInclusive);

        double amount = lineTotals.amount;

        String amountStr = numberFormat.format(amount);
        amountView.setText(amountStr);
        amountView.setTag(amount);

        updateTaxVisibility();
        updateDiscountVisibility();

        // When no extras are visible, the advanced block hides and the button loses its background
        // and click handling. Otherwise both are shown and active.
        if (!isExtrasVisible()) {
            advancedBlock.setVisibility(View.GONE);
            advancedButton.setBackgroundResource(0);
            advancedButton.setClickable(false);
        } else {
            advancedBlock.setVisibility(View.VISIBLE);
            advancedButton.setBackgroundResource(R.drawable.spinner_background_ab_gray);
            advancedButton.setClickable(true);
        }
    }

    /**
     * These three fields have package access so that the click listener classes can use them.
     */
    AutoCompleteTextView titleInput;
    EditText discountInput;
    EditText taxInput;
    private EditText descriptionInput;
    private TextView amountView;
    private EditText rateInput;
    private EditText qtyInput;
    private View advancedBlock;
    private View discountBlock;
    private View taxBlock;
    private Task visit;
    private View advancedButton;
    private long transactionId;
    private long transactionLineId;
    private ToggleButton discountPctToggle;
    private ToggleButton taxableToggle;
    private boolean applyDiscountBeforeTax;
    private String discountType;
    private boolean taxInclusive;
    /**
     * This starts at 1, the value that hides tax, until a stored line or a store setting replaces
     * it.
     */
    private int taxType = 1;
    private Long itemId;
    private String itemName;

    /**
     * These are the last computed totals. They are saved in the instance state and passed to every
     * save path.
     */
    private LineCalculation lineTotals;

    private DecimalFormat decimalFormat = new DecimalFormat("#.##############");;

    /**
     * Only onTextChanged acts, so every change to a watched field recomputes the totals.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateTotals();
        }

        public void afterTextChanged(Editable elt) {
        }
    };

}
