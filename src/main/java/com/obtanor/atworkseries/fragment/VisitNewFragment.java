/*
 * Builds the screen for a new visit as four cards: date and time, customer, purpose and category.
 * onCreate sets the start to the next half hour and may preload a customer from the cid argument.
 * onCreateView builds the cards, and onViewCreated wires the auto-complete fields, the customer
 * buttons and the default status before filling in the date and customer cards. The listeners call
 * back into showDatePicker and editCustomer, and the picked values return through onActivityResult
 * under request codes 4 and 3. Saving checks customer and purpose, inserts the task and, on
 * success, opens the visit editor and finishes this activity.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.obtanor.atworkseries.database.adapter.NameSearchAdapter;
import com.obtanor.atworkseries.database.adapter.SearchTitleAdapter;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.LabelValue;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.ui.CardEditActivity;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;

import it.gmariotti.cardslib.library.view.CardView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VisitNewFragment extends BaseVisitFragment {
    private it.gmariotti.cardslib.library.internal.Card cardCustomer;
    private it.gmariotti.cardslib.library.internal.Card cardDateTime;
    private it.gmariotti.cardslib.library.internal.Card cardPurpose;
    /**
     * Package-visible so NewVisitCategoryTouchListener can open its drop-down; assigned in
     * onViewCreated.
     */
    AutoCompleteTextView categoryInput;
    /**
     * Starts empty and is filled from the cid argument or from the customer editor result;
     * updateCustomerCard treats an id of 0 with a name as a new customer.
     */
    Customer customer = new Customer();
    /**
     * Package-visible so NewVisitPurposeTouchListener can open its drop-down; assigned in
     * onViewCreated.
     */
    AutoCompleteTextView purposeInput;
    /**
     * The task being built; its start date and label are set early, and its title, code and
     * customer are set only in saveVisit, just before insertion.
     */
    Task visit = new Task();
    private it.gmariotti.cardslib.library.internal.Card cardCategory;

    /**
     * Writes two lines to the date button: the profile-styled date, then the weekday name and the
     * short-style time, for example "Monday, 10:30 AM" on the second line.
     */
    private void updateDateTime() {
        Date localDate = this.visit.getStartDate().getTime();
        String str1 = AppUtils.formatDateWithStyle(this.profile, localDate, 1);
        String str2 = DateFormat.getTimeInstance(3).format(localDate);
        String str3 = new SimpleDateFormat("EEEE").format(localDate);
        ((TextView) getView().findViewById(R.id.btn_visit_date)).setText(new StringBuilder(String.valueOf(str1)).append("\n").append(str3).append(", ").append(str2).toString());
    }

    /**
     * A blank name keeps the generic customer title; with a name, an id of 0 shows the
     * new-customer title and any other id shows the generic one.
     */
    private void updateCustomerCard() {
        ((EditText) getView().findViewById(R.id.visit_customer_name)).setText(this.customer.getName());
        String str = getActivity().getString(R.string.title_card_customer);
        if (AppUtils.isNotBlank(this.customer.getName())) {
            if (this.customer.getId() == 0L) {
                str = getString(R.string.title_customer_new_);
            } else {
                str = getString(R.string.title_card_customer);
            }
        }
        this.cardCustomer.getCardHeader().setTitle(str);
        // The card must be refreshed for the new header title to appear.
        this.cardCustomer.getCardView().refreshCard(this.cardCustomer);
    }

    /**
     * Checks the customer name first, then the purpose, and stops at the first blank one with a
     * message; the category may be blank.
     */
    private void saveVisit() {
        String str1 = this.purposeInput.getText().toString();
        String str2 = this.categoryInput.getText().toString();
        if (AppUtils.isBlank(this.customer.getName()))
            showMessage(getString(R.string.msg_patient_is_required));
        else if (AppUtils.isBlank(str1)) {
            showMessage(getString(R.string.msg_purpose_is_required));
        } else {
            this.visit.setTitle(str1);
            this.visit.setCode(str2);
            this.visit.setItem(this.customer);
            // Taken before the insert: a customer that already has an id opens the editor with 1,
            // otherwise with 0.
            boolean bool = this.visit.getItem().getId() > 0L;
            // insertProject returns the new id, and a value of 0 or less is treated as a failure
            // below.
            long l = this.dataManager.insertProject(this.visit, this.profile);
            // The editor is opened and this screen closed only when the save succeeded.
            showToast(l > 0L ? "Saved the appointment" : "Failed to save appointment");
            if (l <= 0L) {
                return;
            }
            ActivityLauncher.openVisitEditTab(getActivity(), l, bool ? 1 : 0);
            getActivity().finish();
        }

    }

    /**
     * Each card creator pairs a layout with a header titled from a string resource; the card body
     * comes from the layout.
     */
    protected it.gmariotti.cardslib.library.internal.Card createDateTimeCard() {
        it.gmariotti.cardslib.library.internal.Card card = new it.gmariotti.cardslib.library.internal.Card(getActivity(), R.layout.card_visit_schedule);
        it.gmariotti.cardslib.library.internal.CardHeader header = new it.gmariotti.cardslib.library.internal.CardHeader(getActivity());
        header.setTitle(getActivity().getString(R.string.title_card_visit_date));
        card.addCardHeader(header);
        return card;
    }

    /**
     * The request code comes back to onActivityResult, where 4 updates the start date and the date
     * button.
     */
    protected void showDatePicker(Calendar calendar, int requestCode) {
        ActivityLauncher.pickDateTimeNotAnd(this, calendar, getString(R.string.title_visit_date_time),
                getString(R.string.title_ok), Integer.valueOf(requestCode));
    }

    protected it.gmariotti.cardslib.library.internal.Card createPurposeCard() {
        it.gmariotti.cardslib.library.internal.Card card = new it.gmariotti.cardslib.library.internal.Card(getActivity(), R.layout.card_visit_purpose);
        it.gmariotti.cardslib.library.internal.CardHeader header = new it.gmariotti.cardslib.library.internal.CardHeader(getActivity());
        header.setTitle(getActivity().getString(R.string.title_card_purpose));
        card.addCardHeader(header);
        return card;
    }

    protected it.gmariotti.cardslib.library.internal.Card createCategoryCard() {
        it.gmariotti.cardslib.library.internal.Card card = new it.gmariotti.cardslib.library.internal.Card(getActivity(),
                R.layout.card_visit_category);
        it.gmariotti.cardslib.library.internal.CardHeader header = new it.gmariotti.cardslib.library.internal.CardHeader(getActivity());
        header.setTitle(getActivity().getString(R.string.title_card_category));
        card.addCardHeader(header);
        return card;
    }

    @Override
    public int getTitleRes() {
        return R.string.blank;
    }

    protected it.gmariotti.cardslib.library.internal.Card createCustomerCard() {
        it.gmariotti.cardslib.library.internal.Card card = new it.gmariotti.cardslib.library.internal.Card(getActivity(), R.layout.card_visit_customer);
        it.gmariotti.cardslib.library.internal.CardHeader header = new it.gmariotti.cardslib.library.internal.CardHeader(getActivity());
        header.setTitle(getActivity().getString(R.string.title_card_customer));
        card.addCardHeader(header);
        return card;
    }

    /**
     * Sends the current id and names under numeric-string keys with type 1; case 3 of
     * onActivityResult reads the same keys back, taking the id as a string.
     */
    protected void editCustomer() {
        Bundle localBundle = new Bundle();
        localBundle.putLong("2131362093", this.customer.getId());
        localBundle.putString("2131362094", this.customer.getFirstName());
        localBundle.putString("2131362095", this.customer.getLastName());
        Intent localIntent = new Intent(getActivity(), CardEditActivity.class);
        localIntent.putExtra("data", localBundle);
        localIntent.putExtra("type", 1);
        startActivityForResult(localIntent, 3);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and any other result code leaves the state unchanged.
        switch (requestCode) {
            default:
                break;
            // Inserts the picked tag into the EditText whose view tag came back under tf.
            case 2:
                if (resultCode == -1) {
                    String tag = data.getStringExtra("tf");
                    String key = data.getStringExtra("tt");
                    AppUtils.insertHtml((EditText) getView().findViewWithTag(tag), key, false);
                }
                break;
            case 4:
                if (resultCode == -1) {
                    // A missing fromdate extra gives 0 milliseconds.
                    Long dateMillis = Long.valueOf(data.getLongExtra("fromdate", 0L));
                    this.visit.getStartDate().setTimeInMillis(dateMillis.longValue());
                    updateDateTime();
                }
                break;
            case 3: {
                // Ignored unless the result is OK, carries data and reports type 1, the type that
                // editCustomer sent.
                if ((resultCode != -1) || (data == null) || (data.getIntExtra("type", 0) != 1))
                    break;
                String idStr = data.getStringExtra("2131362093");
                String code = data.getStringExtra("2131362094");
                String note = data.getStringExtra("2131362095");
                // A blank id string becomes 0, so the header shows the new-customer title; a
                // non-numeric string makes Long.valueOf throw NumberFormatException.
                long id = (!AppUtils.isBlank(idStr)) ? Long.valueOf(idStr).longValue() : 0L;
                this.customer.setId(id);
                this.customer.setFirstName(code);
                this.customer.setLastName(note);
                updateCustomerCard();
            }
            break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start at the next half hour
        Calendar calendar = Calendar.getInstance();
        int i = calendar.get(Calendar.MINUTE);
        // For example, 10:12 becomes 10:30, and 10:45 becomes 11:00 because MINUTE 60 rolls into
        // the next hour in the lenient Calendar; 10:00 becomes 10:30, and exactly 10:30 stays
        // 10:30.
        calendar.set(Calendar.MINUTE, i > 30 ? 60 : 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        this.visit.setStartDate(calendar);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getLong gives 0 when cid is absent, so the empty new customer is kept.
            long l = bundle.getLong("cid");
            if (l > 0L) {
                this.customer = this.dataManager.loadEntity(l);
            }
        }
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.visit_add, menu);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visit_new, null);
        this.cardDateTime = createDateTimeCard();
        this.cardCustomer = createCustomerCard();
        this.cardPurpose = createPurposeCard();
        this.cardCategory = createCategoryCard();
        // Only the date card gets a click listener; the customer is edited through the search
        // button and name field wired in onViewCreated.
        this.cardDateTime.setOnClickListener(new DateTimeCardClickListener(this));
        ((CardView) view.findViewById(R.id.card_schedule_datetime)).setCard(this.cardDateTime);
        ((CardView) view.findViewById(R.id.card_schedule_customer)).setCard(this.cardCustomer);
        ((CardView) view.findViewById(R.id.card_schedule_purpose)).setCard(this.cardPurpose);
        ((CardView) view.findViewById(R.id.card_schedule_category)).setCard(this.cardCategory);
        return view;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        if (item.getItemId() == R.id.menu_save) {
            saveVisit();
        } else if (item.getItemId() == R.id.menu_cancel) {
            getActivity().finish();
        } else {
            flag = false;
        }
        return flag;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.purposeInput = ((AutoCompleteTextView) getView().findViewById(R.id.visit_purpose));
        this.purposeInput.setAdapter(NameSearchAdapter.create(getActivity(), this.profile, this.dataManager));
        // A threshold of 1 starts suggestions after one typed character, and the touch listener
        // also opens the list on touch.
        this.purposeInput.setThreshold(1);
        this.purposeInput.setOnTouchListener(new NewVisitPurposeTouchListener(this));
        this.categoryInput = ((AutoCompleteTextView) getView().findViewById(R.id.visit_category));
        this.categoryInput.setAdapter(SearchTitleAdapter.create(getActivity(), this.profile, this.dataManager));
        this.categoryInput.setThreshold(1);
        this.categoryInput.setOnTouchListener(new NewVisitCategoryTouchListener(this));
        // Both the search button and the customer name field open the same customer editor.
        getView().findViewById(R.id.btn_search).setOnClickListener(new NewVisitCustomerClickListener(this));
        getView().findViewById(R.id.visit_customer_name).setOnClickListener(new CustomerClickListener(this));
        // The label is taken from the profile's status of type 1; the date and customer views are
        // filled last, once the view and the start date from onCreate both exist.
        LabelValue labelValue = this.dataManager.findStatus(this.profile.getId(), 1);
        this.visit.setLabel(labelValue.value);
        updateDateTime();
        updateCustomerCard();
    }

}
