/*
 * Shows one customer's details and, when the customer has a parent, a block linking to that
 * parent. onCreate reads the id and display flags from the arguments, and onViewCreated loads the
 * customer and parent and binds the views. Taps go to listeners that open the editor or other
 * customer screens. An edit made in the card editor returns to onActivityResult and is handed to
 * the host activity, which must implement OnCustomerSavedListener because onAttach casts it.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.util.AppUtils;

import java.util.Calendar;

public class CustomerInfoFragment extends BaseVisitFragment {


    /**
     * Display flags taken from the arguments. All three are forwarded in the editor bundle, but
     * only showPicture changes this screen.
     */
    boolean showPicture, showCustomerEdit, showParentInfo;
    Customer customer;
    private long customerId;
    /**
     * Null when the customer has no parent; ParentCallClickListener checks for this before it
     * navigates.
     */
    Customer parent;
    private OnCustomerSavedListener callback;


    protected void setupViews() {

        // customerId must already have been set from the arguments in onCreate.
        customer = dataManager.loadEntity(customerId);
        if(customer.hasParent())
            parent = dataManager.loadEntity(customer.getParentId());
        else
            parent = null;

        bindCustomerDetails();

        View view = getView();


        view.findViewById(R.id.customer_info_block).setOnClickListener(new CustomerEditClickListener(this));

        View callButton = view.findViewById(R.id.btn_customer_picture);
        callButton.setOnClickListener(new CustomerCallClickListener(this));
        // The visibility is inverted: the button is hidden when showPicture is true and shown
        // otherwise.
        callButton.setVisibility(showPicture ? View.GONE : View.VISIBLE);

        TextView name = (TextView) view.findViewById(R.id.parent_fullname);

        String pname = parent != null ? parent.getFullName() : getString(R.string.title_not_set);
        name.setText(pname);
        // The parent block needs both a loaded parent and the use_subcustomers resource flag. Its
        // name text is still set, to a placeholder, when there is no parent.
        boolean showparent = parent != null && getResources().getBoolean(R.bool.use_subcustomers);
        LinearLayout parentDetail = (LinearLayout) view.findViewById(R.id.parent_info_block);
        parentDetail.setVisibility(showparent ? View.VISIBLE : View.GONE);
        // The listener is attached even while the block is hidden, which is why the click handler
        // checks for a null parent.
        parentDetail.setOnClickListener(new ParentCallClickListener(this));

    }


    protected void bindCustomerDetails() {

        View view = getView();

        TextView customerfullname = (TextView) view.findViewById(R.id.customer_fullname);
        TextView customersexage = (TextView) view.findViewById(R.id.customer_sex_age);
        TextView tvdate = (TextView) view.findViewById(R.id.customer_datecreated);
        TextView tvid = (TextView) view.findViewById(R.id.customer_id);
        // A non-blank "lc" profile setting replaces the default label. For example, a label "abc"
        // and id 42 show as "ABC 42".
        String tLabel = profile.getSetting("lc");
        tLabel = AppUtils.isNotBlank(tLabel) ? tLabel : getString(R.string.data_label_customer);
        String tId = String.valueOf(customer.getId());
        tvid.setText(tLabel.toUpperCase() + " " + tId);

        String name = customer.getFullName();
        customerfullname.setText(name);
        // Inactive customers get their name drawn in the android_ltred color.
        int textColor = customer.isActive() ? getResources().getColor(android.R.color.primary_text_light) : getResources().getColor(R.color.android_ltred);
        customerfullname.setTextColor(textColor);

        // Builds text such as "<female title> / 34": the sex comes first and the age follows after
        // a slash, or whichever one is present is shown alone. If both are blank, the view is
        // hidden.
        String sexage = "";
        String age = customer.getAge();
        sexage = customer.isFemale() ? getString(R.string.title_female) : sexage;
        // If both isFemale and isMale returned true, the male title would win because it is
        // applied last.
        sexage = customer.isMale() ? getString(R.string.title_male) : sexage;

        if (AppUtils.isNotBlank(age)) {
            sexage = sexage + (AppUtils.isNotBlank(sexage) ? " / " + age : age);
        }
        customersexage.setText(sexage);
        customersexage.setVisibility(AppUtils.isNotBlank(sexage) ? View.VISIBLE : View.GONE);


        Calendar dateCreated = customer.getDateCreated();

        if (dateCreated != null) {
            String df = AppUtils.formatDateWithStyle(profile, dateCreated.getTime(), 2);
            tvdate.setText(getActivity().getString(R.string.title_customer_since, df));
        }
        // Hidden when there is no date, so the text that was never set does not show.
        tvdate.setVisibility(dateCreated == null ? View.GONE : View.VISIBLE);
    }


    protected Bundle packCustomerData() {

        Bundle data = new Bundle();
        // The id, parent and name keys here are the same keys that onActivityResult reads back
        // from the editor's result.
        data.putLong("2131362093", customer.getId());
        data.putLong("2131361816", customer.getParentId());
        data.putString("2131362094", customer.getFirstName());
        data.putString("2131362095", customer.getLastName());
        data.putBoolean("2131361817", showParentInfo);
        data.putBoolean("2131361818", showPicture);
        data.putBoolean("2131361819", showCustomerEdit);
        return data;
    }


    @Override
    public int getTitleRes() {
        return R.string.blank;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one CustomerEditClickListener uses when it opens the editor.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int editType = data.getIntExtra("type", 0);
                    if (editType == 1) {
                        // The ids come back as strings and are parsed with Long.valueOf. A blank
                        // customer id skips the callback.
                        String custId = data.getStringExtra("2131362093");
                        String pcustId = data.getStringExtra("2131361816");
                        String firstName = data.getStringExtra("2131362094");
                        String lastName = data.getStringExtra("2131362095");
                        if (AppUtils.isNotBlank(custId)) {
                            callback.onCustomerSaved(Long.valueOf(custId), Long.valueOf(pcustId), firstName, lastName);
                        }
                    }
                }


                break;
        }

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // OnCustomerSavedListener.
        this.callback = (OnCustomerSavedListener) activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);

        // Arguments are required. "ccc", "ccp" and "ccn" hold the picture, edit and parent flags
        // and "cid" holds the customer id; an absent boolean reads as false and an absent long as
        // 0.
        Bundle extras = getArguments();
        showPicture = extras.getBoolean("ccc");
        showCustomerEdit = extras.getBoolean("ccp");
        showParentInfo = extras.getBoolean("ccn");
        customerId = extras.getLong("cid");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout parameters are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_customerinfo_view, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Setup happens here because setupViews and bindCustomerDetails find views through
        // getView(), which returns the view only after onCreateView has returned.
        setupViews();
    }
}
