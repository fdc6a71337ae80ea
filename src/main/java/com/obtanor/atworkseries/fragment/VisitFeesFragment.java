/*
 * Shows one visit's fee card and account balance and routes taps on them to the billing dialogs.
 * onCreate loads the visit from the "id" argument; onActivityCreated and onResume then run
 * loadFees, which reads the first transaction, the totals and a transaction count, and redraws the
 * balance block and the card. Each dialog opened from here gets a callback that calls loadFees
 * again, so transactionId, hasFees and balance are refreshed after every change. The view must
 * exist before loadFees runs, since it writes into feesCard and balanceBlock.
 */
package com.obtanor.atworkseries.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtanor.atworkseries.billing.invoice.InvoiceFragment;
import com.obtanor.atworkseries.billing.navigation.BillingNavigator;
import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.PaymentStatus;
import com.obtanor.atworkseries.model.ProjectTotals;
import com.obtanor.atworkseries.model.Task;

import it.gmariotti.cardslib.library.view.CardView;

public class VisitFeesFragment extends BaseVisitFragment {

    /**
     * Loaded in onCreate and again on every onResume; loadFees and addVisitFee read its item id.
     */
    private Task visit;
    private long visitId;
    /**
     * Id of the visit's first transaction row, or 0 when the query returns none; openPaymentDialog
     * does nothing while it is 0.
     */
    private long transactionId;
    /**
     * Shown as the fee number on the card, which is visible only while hasFees is true.
     */
    private String transactionCode;
    /**
     * True when at least one transaction exists for the visit; package-visible so the click
     * listeners can choose between creating a fee and paying one.
     */
    boolean hasFees;
    private it.gmariotti.cardslib.library.internal.Card feesCard;
    private View balanceBlock;
    /**
     * Totals from computeTotals, replaced on every loadFees and read by both updateBalance and
     * bindFeeCard.
     */
    private ProjectTotals balance;

    public VisitFeesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) { // visit id
            visitId = args.getLong("id");
            visit = dataManager.loadProject(visitId);
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.blank;
    }

    /**
     * Maps a payment status to the colour of the amount due: red for pending, green for fully paid
     * or overpaid, orange for partial, blue for anything else.
     */
    private int statusColor(PaymentStatus status) {
        int color;
        switch (status) {
            case PENDING_PAYMENT:
                color = getResources().getColor(R.color.android_red);
                break;
            case FULLY_PAID:
                color = getResources().getColor(R.color.android_green);
                break;
            case OVERPAYMENT:
                color = getResources().getColor(R.color.android_green);
                break;
            case PARTIALLY_PAID:
                color = getResources().getColor(R.color.android_orange);
                break;
            default:
                color = getResources().getColor(R.color.android_blue);
        }
        return color;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visit_fees, null);
        // The card is built once per view; bindFeeCard later fills its fields and rebinds its
        // buttons on every load.
        feesCard = createFeesCard();
        feesCard.setShadow(false);
        ((CardView) view.findViewById(R.id.card_fees_visit)).setCard(feesCard);

        balanceBlock = view.findViewById(R.id.block_account_balance);
        // Tapping the balance block opens the payment dialog through addVisitFee.
        balanceBlock.setOnClickListener(new BalanceClickListener(this));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load happens here, after onCreateView has set feesCard and balanceBlock.
        loadFees();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs right after onActivityCreated, so the fees load twice; later
        // resumes pick up a visit saved while the fragment was paused.
        reloadVisit();
    }

    private void reloadVisit() {
        visit = dataManager.loadProject(visitId);
        loadFees();
    }

    /**
     * Shows the visit's balance amount in the balance block, e.g. an amount of 12.5 is formatted
     * into the text and keeps the block visible.
     */
    private void updateBalance() {
        double value = balance.getAmount();
        balance.getTotal();
        balance.getPaid();
        ((TextView) this.getView().findViewById(R.id.account_balance)).setText(formatAmount(value));
        // Exact comparison: only an amount of exactly 0 hides the block, while any other value,
        // negative included, shows it.
        int visibility = value == 0 ? View.GONE : View.VISIBLE;
        balanceBlock.setVisibility(visibility);
    }

    /**
     * Refreshes everything this screen shows. The first row of the transaction query gives
     * transactionId and transactionCode, and an empty result sets transactionId to 0. Totals come
     * from computeTotals for the visit's item and the visit, and hasFees from a separate count.
     * updateBalance and bindFeeCard must run after these fields are set, since both read them.
     */
    protected void loadFees() {
        Cursor trans = dataManager.queryProjectTransactions(visitId);
        if (trans.moveToFirst()) {
            transactionId = AppDatabase.getLongColumn(trans, "_id");
            transactionCode = AppDatabase.getStringColumn(trans, "tran_id");
        } else
            transactionId = 0;
        // The cursor is closed as soon as the first row has been read.
        trans.close();
        balance = dataManager.computeTotals(profile, visit.getItem().getId(), visitId);
        hasFees = dataManager.countProjectTransactions(visitId) > 0;
        updateBalance();
        bindFeeCard();
    }

    /**
     * Writes the totals into the fee card and rebinds its two buttons; the amount due is coloured
     * by status and the payment listener captures the status of this load.
     */
    private void bindFeeCard() {
        CardView feesCardView = (CardView) feesCard.getCardView();
        double value = balance.getProjectTotal();
        balance.getProjectBalance();
        PaymentStatus status = balance.createStatus(getActivity());
        double paid = balance.getProjectPaid();
        TextView fcode = (TextView) feesCardView.findViewById(R.id.fee_number);
        fcode.setText(transactionCode);
        TextView famount = (TextView) feesCardView.findViewById(R.id.amount_due);
        TextView fbalance = (TextView) feesCardView.findViewById(R.id.amount_balance);
        TextView fpaid = (TextView) feesCardView.findViewById(R.id.amount_status);
        famount.setText(formatAmount(value));
        famount.setTextColor(statusColor(status));
        fbalance.setText(formatAmount(paid));
        // Label by status: PARTIALLY_PAID gives the pay-balance label, PENDING_PAYMENT the pay-now
        // label, and FULLY_PAID, OVERPAYMENT or any other status keep the paid label.
        String statusText = getString(R.string.action_paid);
        statusText = status == PaymentStatus.PARTIALLY_PAID ? getString(R.string.action_pay_balance) : statusText;
        statusText = status == PaymentStatus.OVERPAYMENT ? getString(R.string.action_paid) : statusText;
        statusText = status == PaymentStatus.PENDING_PAYMENT ? getString(R.string.action_pay_now)
                : statusText;
        fpaid.setText(statusText);
        // The paid amount shows only for PARTIALLY_PAID or OVERPAYMENT and is hidden for every
        // other status.
        int paidBack = status != PaymentStatus.PARTIALLY_PAID && status != PaymentStatus.OVERPAYMENT ?
                View.GONE : View.VISIBLE;
        fbalance.setVisibility(paidBack);
        fcode.setVisibility(hasFees ? View.VISIBLE : View.GONE);
        // Without fees the status label becomes the add-fee prompt, matching the listeners, which
        // then open the fee editor.
        if (!hasFees) {
            fpaid.setText(getString(R.string.title_add_fee));
        }

        ((LinearLayout) feesCardView.findViewById(R.id.btn_add_fee)).setOnClickListener(new AddFeeClickListener(this));
        ((LinearLayout) feesCardView.findViewById(R.id.btn_add_payment)).setOnClickListener(
                new FeeCardPaymentClickListener(this, status));

        feesCardView.refreshCard(feesCard);
    }

    /**
     * Opens the fee line editor on the current transaction, which is 0 when the visit has none
     * yet, with transaction line id 0; its callback reloads the fees when the editor is dismissed.
     */
    final void openFeeEditor() {
        InvoiceLineEditFragment dlg = new InvoiceLineEditFragment();
        dlg.listener = new EditFeeCallback(this);
        Bundle args = new Bundle();
        args.putLong("visitid", visitId);
        args.putLong("transactionid", transactionId);
        args.putLong("transactionlineid", 0);
        dlg.setArguments(args);
        dlg.show(getFragmentManager(), "edit_dialog");
    }

    /**
     * Opens the payment editor for the current transaction, passing 0 as its second id; a saved
     * payment reloads the fees.
     */
    final void confirmPayment() {
        EditPaymentDialog.show(getFragmentManager(), transactionId, 0, new PaymentCallback(this));
    }

    /**
     * Opens the payments list for the current transaction; any change reported there reloads the
     * fees.
     */
    final void confirmRefund() {
        PaymentsDialog.show(getFragmentManager(), transactionId, new RefundCallback(this));
    }

    /**
     * Does nothing without a transaction. With more than 4 lines, e.g. 5, it opens the full
     * invoice screen; with 4 or fewer it shows the fees dialog, whose callback reloads the fees.
     */
    final void openPaymentDialog() {
        if (transactionId > 0) {
            Cursor cursor = dataManager.queryTranlines(transactionId);
            int count = cursor.getCount();
            cursor.close();
            if (count > 4)
                BillingNavigator.openInvoice(getActivity(), transactionId);
            else
                InvoiceFragment.showFeesDialog(getFragmentManager(),
                        transactionId, new BillingCallback(this));
        }
    }

    /**
     * Builds the card from the fee card layout with a titled header; bindFeeCard fills its fields
     * later.
     */
    protected it.gmariotti.cardslib.library.internal.Card createFeesCard() {
        it.gmariotti.cardslib.library.internal.Card card =
                new it.gmariotti.cardslib.library.internal.Card(getActivity(), R.layout.card_visit_fees);
        it.gmariotti.cardslib.library.internal.CardHeader cardHeader = new it.gmariotti.cardslib.library.internal.CardHeader(getActivity());
        cardHeader.setTitle(getString(R.string.title_visit_fee));
        card.addCardHeader(cardHeader);
        return card;
    }

    /**
     * Opens the payment dialog for the visit's item and this visit; completion reloads the fees.
     */
    protected void addVisitFee() {
        PaymentDialogFragment.openPaymentDialog(getFragmentManager(),
                visit.getItem().getId(), visitId, new FeeSelectCallback(this));
    }
}
