/*
 * Fragment that renders a FormPage's fields into a layout with three fixed label-and-text slots,
 * filling as many slots as the page has keys, and writes each edit back into the page's data. It
 * finds its page by key through the host activity's callbacks, which onAttach sets before onCreate
 * uses them. Fields are filled in onCreateView and watchers are added in onViewCreated, so setting
 * the initial text fires no watcher. It also hides the soft keyboard when the pager makes the page
 * non-visible.
 */
package com.obtanor.atworkseries.wizardpager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;

import co.juliansuarez.libwizardpager.wizard.ui.PageFragmentCallbacks;

public class FormPageFragment extends Fragment {
    private static final String ARG_KEY = "key";
    /**
     * Read from the arguments in onCreate and used to look up the page.
     */
    private String pageKey;
    private EditText firstEdit;
    private EditText secondEdit;
    /**
     * Stays null when the page has fewer than three keys; firstEdit is null until a view with at
     * least one key is built.
     */
    private EditText thirdEdit;
    /**
     * Resolved in onCreate. With the instance retained, it keeps pointing at the same page across
     * configuration changes.
     */
    FormPage page;
    /**
     * Set in onAttach and cleared in onDetach, so it is usable only while the fragment is
     * attached.
     */
    private PageFragmentCallbacks callbacks;

    /**
     * The key travels in the arguments bundle, so a fragment recreated by the framework can still
     * find its page.
     */
    public static FormPageFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        FormPageFragment fragment = new FormPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // set form field values, hints, labels and visibility
    protected void bindField(EditText fld, TextView label, String key, String hint, String lblText, int inputType) {
        // The field shows whatever the page's data already holds under this key.
        fld.setText(page.getData().getString(key));
        fld.setHint(hint);
        fld.setInputType(inputType);
        // This is an exact equality test, so only an input type equal to the multi-line flag alone
        // turns off single-line mode; a combined value such as a text class plus that flag does
        // not match.
        if (inputType == InputType.TYPE_TEXT_FLAG_MULTI_LINE) {
            fld.setSingleLine(false);
            fld.setHorizontalScrollBarEnabled(false);
        }
        label.setText(lblText);
        // Only slots that have a key reach this point; slots past the key count keep the
        // visibility the layout gives them.
        fld.setVisibility(View.VISIBLE);
        label.setVisibility(View.VISIBLE);
    }

    // watch each field and on change update that model field
    protected void addWatcher(EditText fld, final String key) {
        // Each call creates a separate watcher that holds this fragment and its own key.
        fld.addTextChangedListener(new FieldTextWatcher(this, key));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time, before onCreate would need the callbacks to look up the page.
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        callbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes; onAttach runs again for the new
        // activity and refreshes the callbacks.
        setRetainInstance(true);
        pageKey = getArguments().getString(ARG_KEY);
        // The cast requires the page under this key to be a FormPage.
        page = (FormPage) callbacks.onGetPage(pageKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wizard_2text, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(page.getTitle());

        String[] keys = page.keys;
        String[] hints = page.hints;
        String[] labels = page.labels;
        int[] inputTypes = page.inputTypes;
        // The index picks the slot: the two-key info page fills text1 and text2 and leaves
        // thirdEdit null. Keys past the third match no branch and are not shown.
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String hint = hints[i];
            String lbltext = labels[i];
            int inputType = inputTypes[i];
            if (i == 0) {
                firstEdit = ((EditText) rootView.findViewById(R.id.text1));
                TextView label = ((TextView) rootView.findViewById(R.id.label1));
                bindField(firstEdit, label, key, hint, lbltext, inputType);
            }
            if (i == 1) {
                secondEdit = ((EditText) rootView.findViewById(R.id.text2));
                TextView label = ((TextView) rootView.findViewById(R.id.label2));
                bindField(secondEdit, label, key, hint, lbltext, inputType);
            }
            if (i == 2) {
                thirdEdit = ((EditText) rootView.findViewById(R.id.text3));
                TextView label = ((TextView) rootView.findViewById(R.id.label3));
                bindField(thirdEdit, label, key, hint, lbltext, inputType);
            }
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the same indexes as onCreateView, so each watcher lands on the slot bound to that
        // key.
        String[] keys = page.keys;
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (i == 0) {
                addWatcher(firstEdit, key);
            }
            if (i == 1) {
                addWatcher(secondEdit, key);
            }
            if (i == 2) {
                addWatcher(thirdEdit, key);
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // hide the keyboard when this page is no longer visible
        if (firstEdit != null) {
            // A non-null firstEdit means a view was built, so getView() can supply a window token.
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Only leaving the page hides the keyboard; becoming visible does not open it.
            if (!menuVisible) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }
}
