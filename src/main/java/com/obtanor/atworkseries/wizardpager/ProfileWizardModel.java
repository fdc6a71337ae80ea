/*
 * Defines the two-page first-steps wizard, personal info followed by office details, as FormPages,
 * and later gathers their entered values into a CompanyInfo. The pages are kept in fields when
 * onNewRootPageList builds them, and createProfile reads their data bundles directly by key.
 * createProfile therefore needs onNewRootPageList to have run first.
 */
package com.obtanor.atworkseries.wizardpager;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.CompanyInfo;

import co.juliansuarez.libwizardpager.wizard.model.AbstractWizardModel;
import co.juliansuarez.libwizardpager.wizard.model.Page;
import co.juliansuarez.libwizardpager.wizard.model.PageList;

public class ProfileWizardModel extends AbstractWizardModel {
    private Page infoPage;
    /**
     * Held as Page, the type setRequired returns, and cast back to FormPage in createProfile.
     */
    private Page officePage;

    public ProfileWizardModel(Context context) {
        super(context);
    }

    @Override
    protected PageList onNewRootPageList() {
        // Only name1 is required here, so an empty name keeps this page incomplete; the email may
        // stay blank. Hints are empty strings for every field.
        infoPage = new FormPage(this,
                mContext.getString(R.string.title_firststeps_your_info), // pagetitle
                new String[]{"name1", "email"}, // keys
                new String[]{mContext.getString(R.string.title_firststeps_your_name), mContext.getString(R.string.title_firststeps_your_email)}, // labels
                new String[]{"", ""}, // hints
                new int[]{InputType.TYPE_TEXT_FLAG_CAP_WORDS, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS}, // input-types
                new String[]{"name1"}) // required
                .setRequired(true);

        // No required keys, so isCompleted() always returns true for this page.
        officePage = new FormPage(this,
                mContext.getString(R.string.title_firststeps_your_office), // pagetitle
                new String[]{"name2", "address", "phone"}, // keys
                new String[]{mContext.getString(R.string.title_firststeps_your_office_name), // labels
                        mContext.getString(R.string.title_firststeps_your_office_address),
                        mContext.getString(R.string.title_firststeps_your_office_phone)},
                new String[]{"", "", ""}, // hints
                new int[]{InputType.TYPE_TEXT_FLAG_MULTI_LINE, InputType.TYPE_TEXT_FLAG_MULTI_LINE, InputType.TYPE_CLASS_PHONE}, // input-types
                new String[]{}) // required
                .setRequired(true);

        // This order sets the page indexes. With name1 empty, the activity's max page is 0 and
        // only this first page is reachable.
        return new PageList(infoPage, officePage);
    }

    public CompanyInfo createProfile() {
        // Both casts hold because onNewRootPageList stores FormPage instances in these fields.
        FormPage infoPg = (FormPage) infoPage;
        FormPage officePg = (FormPage) officePage;
        Bundle infoData = infoPg.getData();
        // A key never entered returns null, so any field the user skipped reaches the profile as
        // null.
        String name1 = infoData.getString("name1");
        String email = infoData.getString("email");

        Bundle officeData = officePg.getData();
        String name2 = officeData.getString("name2");
        String addr = officeData.getString("address");
        String phone = officeData.getString("phone");

        CompanyInfo profile = new CompanyInfo();
        profile.setName2(name2);
        // The info page's name becomes the profile name, and the office name goes to name2.
        profile.setName(name1);
        profile.setEmail(email);
        profile.setAddress(addr);
        profile.setPhone(phone);
        return profile;
    }
}
