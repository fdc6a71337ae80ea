package com.obtanor.atworkseries.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import com.obtanor.atworkseries.BaseApplication;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.util.AppUtils;

import java.text.DecimalFormat;

/**
 * Base fragment that loads the shared database, the default preferences, the default company and
 * its currency formats in onCreate. It also offers showAlert, which shows a FinishOnOkDialog with
 * a single OK button.
 */
public class MessageDialog extends DialogFragment {
    public DecimalFormat currencyFormat;
    public DecimalFormat numberFormat;
    public AppDatabase dataManager;
    public CompanyInfo store;
    protected SharedPreferences preferences;

    /**
     * This fragment must be attached, since getString and getFragmentManager need it. Setting
     * "hnb" hides the No button, so OK is the only button.
     */
    public void showAlert(Activity activity, String message, boolean finishOnOK) {
        ConfirmDialog dialog = new FinishOnOkDialog(this, finishOnOK, activity);
        Bundle args = new Bundle();
        args.putString("msg", message);
        args.putString("ptb", getString(R.string.title_ok));
        args.putBoolean("hnb", true);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "alert");
    }

    public void showMessage(String message) {
        // The null activity is never used, because finishOnOK is false.
        showAlert(null, message, false);
    }

    // Compares the stored value in the default preferences with the expected one.
    public boolean hasDefaultPreference(Activity activity) {
        // Needs onCreate to have run first, because preferences is set there.
        return preferences.getString(BaseApplication.getKeyRegistered(), BaseApplication.getDefaultHash()).equals(BaseApplication.getExpectedHash());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataManager = AppDatabase.getInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The company is loaded before the formats because both format calls take it.
        store = dataManager.getDefaultCompany();
        currencyFormat = AppUtils.getCurrencyFormat(store, dataManager);
        numberFormat = AppUtils.getCurrencyFormatNoSymbol(store, dataManager);
    }


}
