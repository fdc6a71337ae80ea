/*
 * Shows one customer, loaded by the cid argument, as a customer info child fragment and three
 * cards: notes, address with contacts, and other details. onActivityResult handles request code 1
 * and uses the intent's type extra to pick an update method. That method writes the changed
 * columns through dataManager and then reloads. reloadCustomer is the main refresh path: it reads
 * the customer again, rebuilds the info fragment and refills every card. onResume calls it, so the
 * cards from onCreateView must exist first. The build*Bundle methods put customer values under the
 * same numeric keys that the matching update methods read back.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtanor.atworkseries.database.adapter.LabelValueAdapter;
import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.LabelValue;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;

import it.gmariotti.cardslib.library.view.CardView;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomerEditFragment extends BaseFragment
{
    /**
     * The notes card uses the text-edit layout; refreshNotesCard later fills its visit_text_value
     * view.
     */
    protected it.gmariotti.cardslib.library.internal.Card createNotesCard()
    {
        it.gmariotti.cardslib.library.internal.Card card = new it.gmariotti.cardslib.library.internal.Card(getActivity(), R.layout.card_visit_text_edit);
        it.gmariotti.cardslib.library.internal.CardHeader header = new it.gmariotti.cardslib.library.internal.CardHeader(getActivity());
        header.setTitle(getString(R.string.title_notes));
        card.addCardHeader(header);
        return card;
    }

    protected void refreshHeader()
    {
        TextView fullNameView = (TextView) headerCard.getCardView().findViewById(R.id.customer_fullname);
        TextView statusView = (TextView) headerCard.getCardView().findViewById(R.id.customer_status);
        // Ids above zero count as stored customers; zero or less shows the new-customer label.
        boolean isExistingCustomer = customer.getId() > 0;
        String status = isExistingCustomer ? getActivity().getString(R.string.title_existing_customer).toUpperCase()
                : getActivity().getString(R.string.title_new_customer).toUpperCase();
        String fullName = customer.getFullName();
        // A blank name falls back to a prompt text, so the name line is not left empty.
        if (AppUtils.isBlank(fullName))
        {
            fullName = getString(R.string.title_enter_customer_name_);
        }
        fullNameView.setText(fullName);
        statusView.setText(status);
    }

    @Override
    public int getTitleRes()
    {
        return R.string.blank;
    }

    public ArrayList<LabelValue> buildVisitItems()
    {
        FragmentActivity activity = getActivity();
        String referredBy = customer.getReferredBy();
        String age = customer.getAge();
        String gender = customer.getGender(activity);
        Calendar dob = customer.getDateOfBirth();
        // Stays empty when no birth date is set, so the list shows a blank value instead of
        // failing on null.
        String dobString = "";
        if (dob != null)
        {
            // Formatting here takes the profile, unlike the formatDateTime call used when saving
            // the birth date.
            dobString = AppUtils.formatDate(profile, dob.getTime());
        }
        // Row order here is the order shown in the others card: age, gender, birth date, referral.
        ArrayList<LabelValue> items = new ArrayList<LabelValue>();
        items.add(new LabelValue(getString((R.string.title_age)), age));
        items.add(new LabelValue(getString((R.string.title_gender)), gender));
        items.add(new LabelValue(getString((R.string.title_dob)), dobString));
        items.add(new LabelValue(getString((R.string.title_referred_by)), referredBy));
        return items;
    }

    public ArrayList<LabelValue> buildContactItems()
    {
        // Feeds the label-value list inside the address card, below the address text.
        ArrayList<LabelValue> items = new ArrayList<LabelValue>();
        items.add(new LabelValue(getString((R.string.title_phone)), customer.getPhone1()));
        items.add(new LabelValue(getString((R.string.title_alt_phone)), customer.getPhone2()));
        items.add(new LabelValue(getString((R.string.title_email)), customer.getEmail()));
        return items;
    }

    public Bundle buildContactBundle()
    {
        // These keys are the ones updateContactFromIntent reads back from a result intent.
        Bundle saveBundle = new Bundle();
        saveBundle.putString("2131362083", customer.getAddress());
        saveBundle.putString("2131362084", customer.getPhone1());
        saveBundle.putString("2131362085", customer.getPhone2());
        saveBundle.putString("2131362086", customer.getEmail());
        return saveBundle;
    }

    public Bundle buildNotesBundle()
    {
        // Only the first key is read back, by updateNotesFromIntent; the other two carry the hint
        // and title strings.
        Bundle saveBundle = new Bundle();
        saveBundle.putString("2131362132", customer.getText1());
        saveBundle.putString("2131361815", getString(R.string.hint_note_text));
        saveBundle.putString("2131362130", getActivity().getString(R.string.title_notes));
        return saveBundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; other codes, cancelled results and null data change
        // nothing.
        switch (requestCode)
        {
            case 1:
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data != null)
                    {
                        // The type picks what changed: 1 name, 5 notes, 2 contact, 3 other
                        // details. Type 0, the default when the extra is missing, matches none of
                        // them.
                        int type = data.getIntExtra("type", 0);
                        if (type == 1)
                        {
                            updateNameFromIntent(data);
                        }
                        if (type == 5)
                        {
                            updateNotesFromIntent(data);
                        }
                        if (type == 2)
                        {
                            updateContactFromIntent(data);
                        }
                        if (type == 3)
                        {
                            updateCustomerFromIntent(data);
                        }
                    }
                }

                break;

            default:
                break;
        }
    }

    private void updateCustomerFromIntent(Intent data)
    {
        // These keys are the ones buildSaveBundle writes.
        String referredBy = data.getStringExtra("2131362104");
        String age = data.getStringExtra("2131362103");
        String dateOfBirthString = data.getStringExtra("2131362102");
        boolean isMale = data.getBooleanExtra("2131362099", false);
        boolean isFemale = data.getBooleanExtra("2131362100", false);
        customer.setReferredBy(referredBy);
        customer.setAge(age);
        // With neither flag set the gender is cleared; if both are set, male wins and the gender
        // is 1.
        if (!isMale && !isFemale)
        {
            customer.setGender(null);
        }
        else
        {
            customer.setGender(isMale ? "1" : "2");
        }
        // The birth date arrives as epoch milliseconds in text. Blank text clears it, and
        // non-numeric text makes Long.valueOf throw NumberFormatException.
        if (AppUtils.isBlank(dateOfBirthString))
        {
            customer.setDateOfBirth((Calendar) null);
        }
        else
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.valueOf(dateOfBirthString));
            customer.setDateOfBirth(calendar);
        }
        // Stored as formatDateTime text, or as an empty string when there is no birth date.
        String dob = customer.getDateOfBirth() != null ? AppUtils.formatDateTime(customer.getDateOfBirth().getTime()) : "";

        ContentValues values = new ContentValues();
        values.put("_id", customer.getId());
        values.put("en_gender", customer.getGender());
        values.put("en_age", customer.getAge());
        values.put("en_refer", customer.getReferredBy());
        values.put("en_dob", dob);
        // Only the listed columns and the id are sent; reloadCustomer then replaces the in-memory
        // customer with the stored one.
        dataManager.updateEntity(values);
        reloadCustomer();
    }

    private void updateContactFromIntent(Intent data)
    {
        String address = data.getStringExtra("2131362083");
        String phone1 = data.getStringExtra("2131362084");
        String phone2 = data.getStringExtra("2131362085");
        String email = data.getStringExtra("2131362086");

        // The extras go in unchecked, so a missing extra is put into its column as null.
        ContentValues values = new ContentValues();
        values.put("_id", customer.getId());
        values.put("en_address", address);
        values.put("en_phone1", phone1);
        values.put("en_phone2", phone2);
        values.put("en_email", email);
        dataManager.updateEntity(values);
        reloadCustomer();
    }

    private void updateNotesFromIntent(Intent data)
    {
        String notes = data.getStringExtra("2131362132");
        // Replaces the whole notes text; a missing extra puts null.
        ContentValues values = new ContentValues();
        values.put("_id", customer.getId());
        values.put("en_text1", notes);

        dataManager.updateEntity(values);
        reloadCustomer();
    }

    protected void updateNameFromIntent(Intent data)
    {
        String prefix = data.getStringExtra("2131362093");
        String firstName = data.getStringExtra("2131362094");
        String lastName = data.getStringExtra("2131362095");
        // Only the in-memory customer and the header change here; nothing is written. The next
        // reloadCustomer, for example from onResume, replaces these names with the stored ones.
        customer.setPrefix(prefix);
        customer.setFirstName(firstName);
        customer.setLastName(lastName);
        refreshHeader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments must not be null here; a missing cid gives id 0.
        customerId = args.getLong("cid");
        hideAddVisit = args.getBoolean("ceef_caav", false);
        if (savedInstanceState != null)
        {
            // The restored customer is only used until onResume reloads it from dataManager by
            // customerId.
            customer = (Customer) savedInstanceState.getSerializable("customer");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.customer_edit, menu);
        // The add-visit item is hidden when the arguments ask for it, and shown by default.
        menu.findItem(R.id.menu_add_visit).setVisible(!hideAddVisit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Cards are rebuilt with each new view; reloadCustomer fills them later, from onResume.
        View rootView = inflater.inflate(R.layout.fragment_visit_customer_edit, null);

        // this is notes card
        notesCard = createNotesCard();
        addressCard = createAddressCard();
        othersCard = createOthersCard();

        // The values 5, 2 and 3 are the same as the notes, contact and other-details types that
        // onActivityResult checks, and 1 equals the request code it handles.
        notesCard.setOnClickListener(new EditCardClickListener(this, 5, 1));
        addressCard.setOnClickListener(new EditCardClickListener(this, 2, 1));
        othersCard.setOnClickListener(new EditCardClickListener(this, 3, 1));
        // A long press on the notes card goes to the save-as confirmation instead of the plain
        // click handler.
        notesCard.setOnLongClickListener(new CardNotesClickListener(this));
        CardView notesCardView = (CardView) rootView.findViewById(R.id.card_customer_notes);
        notesCardView.setCard(notesCard);
        CardView addressCardView = (CardView) rootView.findViewById(R.id.card_customer_address);
        addressCardView.setCard(addressCard);
        CardView othersCardView = (CardView) rootView.findViewById(R.id.card_customer_others);
        othersCardView.setCard(othersCard);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        switch (item.getItemId())
        {
            case R.id.menu_add_visit:
                // Uses the loaded customer's id, so it relies on reloadCustomer having run in
                // onResume.
                ActivityLauncher.openVisitAdd(getActivity(), customer.getId());
                result = true;
                break;
            default:
                // Other items fall through to the base fragment.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on each resume so that changes stored elsewhere show up; this needs the cards
        // from onCreateView.
        reloadCustomer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so a recreated fragment starts with the last loaded customer.
        outState.putSerializable("customer", customer);
    }

    /**
     * Comes from the cid argument; every reload reads this id, not the customer object's own id.
     */
    private long customerId;
    private it.gmariotti.cardslib.library.internal.Card headerCard;
    private Customer customer;

    private it.gmariotti.cardslib.library.internal.Card notesCard;
    private it.gmariotti.cardslib.library.internal.Card addressCard;
    private it.gmariotti.cardslib.library.internal.Card othersCard;
    /**
     * Replaced by a new instance on each showCustomerInfo call.
     */
    private CustomerInfoFragment customerInfoFragment;
    /**
     * Comes from the ceef_caav argument; true hides the add-visit menu item.
     */
    private boolean hideAddVisit;

    protected it.gmariotti.cardslib.library.internal.Card createAddressCard()
    {
        it.gmariotti.cardslib.library.internal.Card card = new it.gmariotti.cardslib.library.internal.Card(getActivity(), R.layout.card_customer_address);
        it.gmariotti.cardslib.library.internal.CardHeader header = new it.gmariotti.cardslib.library.internal.CardHeader(getActivity());
        header.setTitle(getActivity().getString(R.string.title_address));
        card.addCardHeader(header);
        return card;
    }

    public Bundle buildSaveBundle()
    {
        Bundle saveBundle = new Bundle();
        saveBundle.putString("2131362102", new StringBuilder(String.valueOf(customer.getDobMillis())).toString());
        // Age and referral are trimmed before being handed over.
        saveBundle.putString("2131362103", AppUtils.trimString(customer.getAge()));
        saveBundle.putString("2131362104", AppUtils.trimString(customer.getReferredBy()));
        boolean isMale = customer.isMale();
        boolean isFemale = customer.isFemale();
        saveBundle.putBoolean("2131362099", isMale);
        saveBundle.putBoolean("2131362100", isFemale);
        saveBundle.putLong("2131362102", customer.getDobMillis());
        return saveBundle;
    }

    protected void showSaveAsDialog()
    {
        String msgTemplate = getActivity().getString(R.string.message_confirm_saveas_template);
        // SaveAsConfirmHandler calls editNotes when the user confirms.
        ConfirmDialog dialog = new SaveAsConfirmHandler(this);

        Bundle args = new Bundle();
        // The template text is passed as is under msg; no values are filled into it here.
        args.putString("msg", msgTemplate);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "confirm_saveas");
    }

    /**
     * Edit card called from SaveAsConfirmHandler
     */
    public void editNotes()
    {
        // Hands the current notes text to editTemplateValue together with the number 2.
        ActivityLauncher.editTemplateValue(this, customer.getText1(), Integer.valueOf(2));
    }

    protected void reloadCustomer()
    {
        // Order matters: the customer must be loaded before the cards read it, and the cards must
        // already exist from onCreateView.
        customer = dataManager.loadEntity(customerId);
        showCustomerInfo();
        refreshAddressCard();
        refreshNotesCard();
        refreshOthersCard();
    }

    private void refreshAddressCard()
    {
        CardView cardView = addressCard.getCardView();
        TextView shortAddressView = (TextView) cardView.findViewById(R.id.customer_address);
        String address = customer.getAddress();
        shortAddressView.setText(address);
        LabelValueListLayout listLayout = (LabelValueListLayout) cardView.findViewById(R.id.list);
        // Builds a new adapter on each refresh from the phone, alternate phone and email rows.
        listLayout.setAdapter(new LabelValueAdapter(getActivity(), buildContactItems()));
        cardView.refreshCard(this.addressCard);
    }

    private void refreshNotesCard()
    {
        TextView notesView = (TextView) notesCard.getCardView().findViewById(R.id.visit_text_value);
        String notes = customer.getText1();
        // Blank notes leave whatever text the view already had; non-blank notes are rendered as
        // HTML.
        if (AppUtils.isNotBlank(notes)) notesView.setText(Html.fromHtml(notes));
    }

    private void refreshOthersCard()
    {
        it.gmariotti.cardslib.library.view.CardView cardView = othersCard.getCardView();
        LabelValueListLayout layout = (LabelValueListLayout) cardView.findViewById(R.id.list);
        layout.setAdapter(new LabelValueAdapter(getActivity(), buildVisitItems()));
        cardView.refreshCard(othersCard);
    }

    protected void showCustomerInfo()
    {
        // A new info fragment is made on every reload and gets this fragment's own arguments
        // bundle, so it sees the same cid.
        customerInfoFragment = new CustomerInfoFragment();
        Bundle args = getArguments();
        customerInfoFragment.setArguments(args);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Adds the fragment on first show and replaces it afterwards, both under the customerinfo
        // tag, so only one copy sits in the container.
        if (getFragmentManager().findFragmentByTag("customerinfo") == null)
        {
            ft.add(R.id.fragment_customer_info, customerInfoFragment, "customerinfo").commit();
        }
        else
        {
            ft.replace(R.id.fragment_customer_info, customerInfoFragment, "customerinfo").commit();
        }
    }

    final Bundle buildCustomerBundle()
    {
        Bundle saveBundle = new Bundle();
        saveBundle.putLong("2131362093", customer.getId());
        saveBundle.putString("2131362094", customer.getFirstName());
        saveBundle.putString("2131362095", customer.getLastName());
        saveBundle.putLong("2131361816", customer.getParentId());
        saveBundle.putBoolean("2131361819", customer.hasParent());
        return saveBundle;
    }

    protected it.gmariotti.cardslib.library.internal.Card createOthersCard()
    {
        it.gmariotti.cardslib.library.internal.Card card = new it.gmariotti.cardslib.library.internal.Card(getActivity(), R.layout.card_customer_others);
        it.gmariotti.cardslib.library.internal.CardHeader header = new it.gmariotti.cardslib.library.internal.CardHeader(getActivity());
        header.setTitle(getActivity().getString(R.string.title_others));
        card.addCardHeader(header);
        return card;
    }

    /**
     * Lets other code run the same full reload that onResume runs.
     */
    public void refresh()
    {
        reloadCustomer();
    }
}
