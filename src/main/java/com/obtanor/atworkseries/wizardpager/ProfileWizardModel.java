package com.obtanor.atworkseries.wizardpager;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.CompanyInfo;

/**
 * Two-page model: personal info first, then office details. createProfile reads both pages back
 * into a CompanyInfo.
 */
public class ProfileWizardModel extends co.juliansuarez.libwizardpager.wizard.a.a_2 {
    private co.juliansuarez.libwizardpager.wizard.a.c_2 infoPage;
    private co.juliansuarez.libwizardpager.wizard.a.c_2 officePage;

    public ProfileWizardModel(Context context) {
        super(context);
    }

    @Override
    protected co.juliansuarez.libwizardpager.wizard.a.d a() {
        // The five arrays are parallel and must have equal lengths. Only name1 is required, so
        // this page blocks until a name is entered.
        infoPage = new FormPage(this,
                a.getString(R.string.title_firststeps_your_info), // pagetitle
                new String[]{"name1", "email"}, // keys
                new String[]{a.getString(R.string.title_firststeps_your_name), a.getString(R.string.title_firststeps_your_email)}, // labels
                new String[]{"", ""}, // hints
                new int[]{InputType.TYPE_TEXT_FLAG_CAP_WORDS, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS}, // input-types
                new String[]{"name1"}) // required
                .a(true);

        // No required keys, so f() always returns true for this page.
        officePage = new FormPage(this,
                a.getString(R.string.title_firststeps_your_office), // pagetitle
                new String[]{"name2", "address", "phone"}, // keys
                new String[]{a.getString(R.string.title_firststeps_your_office_name), // labels
                        a.getString(R.string.title_firststeps_your_office_address),
                        a.getString(R.string.title_firststeps_your_office_phone)},
                new String[]{"", "", ""}, // hints
                new int[]{InputType.TYPE_TEXT_FLAG_MULTI_LINE, InputType.TYPE_TEXT_FLAG_MULTI_LINE, InputType.TYPE_CLASS_PHONE}, // input-types
                new String[]{}) // required
                .a(true);

        return new co.juliansuarez.libwizardpager.wizard.a.d(infoPage, officePage);
    }

    /**
     * Bundle.getString returns null for a key never entered, and those nulls are passed on to the
     * profile as they are.
     */
    public CompanyInfo createProfile() {
        FormPage infoPg = (FormPage) infoPage;
        FormPage officePg = (FormPage) officePage;
        Bundle infoData = infoPg.a();
        String name1 = infoData.getString("name1");
        String email = infoData.getString("email");

        Bundle officeData = officePg.a();
        String name2 = officeData.getString("name2");
        String addr = officeData.getString("address");
        String phone = officeData.getString("phone");

        CompanyInfo profile = new CompanyInfo();
        profile.setName2(name2);
        profile.setName(name1);
        profile.setEmail(email);
        profile.setAddress(addr);
        profile.setPhone(phone);
        return profile;
    }
}
