package com.obtanor.atworkseries.wizardpager;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import co.juliansuarez.libwizardpager.wizard.model.AbstractWizardModel;
import co.juliansuarez.libwizardpager.wizard.model.ModelCallbacks;
import co.juliansuarez.libwizardpager.wizard.model.Page;
import co.juliansuarez.libwizardpager.wizard.ui.PageFragmentCallbacks;
import co.juliansuarez.libwizardpager.wizard.ui.ReviewFragment;
import co.juliansuarez.libwizardpager.wizard.ui.StepPagerStrip;

import com.obtanor.atworkseries.BaseActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;

import java.util.List;

/**
 * Wizard over the model's pages plus one final page at position pages.size(). Pressing Finish on
 * that final page saves the profile.
 */
public class FirstStepsActivity extends BaseActivity
        implements ModelCallbacks, PageFragmentCallbacks,
        ReviewFragment.Callbacks {
    ViewPager pager; // The pager widget, which handles animation and allows swiping horizontally to access previous and next wizard steps.
    StepPagerAdapter pagerAdapter; // The pager adapter, which provides the pages to the view pager widget.
    private Button nextButton; // The next or finish button.
    private Button prevButton; // The previous button.

    private ProfileWizardModel model; // The wizard model holding the pages.
    List<Page> pages; // The current sequence of wizard pages.
    StepPagerStrip stepStrip; // The strip that displays the number of wizard pages and allows clicking to a particular page.

    boolean reviewMode; // Whether the next button should return to the review page.
    boolean ignoreNextPageSelect; // Whether the next page selection should be ignored.

    /**
     * The final page shows Finish. Elsewhere the next button is disabled on the max page, which
     * stops the user moving past the blocking page.
     */
    final void updateNavigation() {
        int position = pager.getCurrentItem();

        if (position == pages.size()) {
            nextButton.setText(R.string.title_finish);
            nextButton.setBackgroundResource(R.drawable.finish_background);
            nextButton.setTextAppearance(this, R.style.TextAppearanceFinish);
        } else {
            nextButton.setText(reviewMode ? R.string.title_review : R.string.title_next);
            nextButton.setBackgroundResource(R.drawable.selectable_item_background);
            // Resolved from the theme so the button drops the Finish appearance when leaving the
            // final page.
            TypedValue v = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.textAppearanceMedium, v,true);
            nextButton.setTextAppearance(this, v.resourceId);
            nextButton.setEnabled(position != pagerAdapter.getMaxPage());
        }

        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        prevButton.setVisibility(position <= 0 ? View.INVISIBLE : View.VISIBLE);
    }

    // Sets the max page to the first required page that is not yet completed (or past the last page if all are).
    // Returns true if the max page changed.
    private boolean updateMaxPage() {
        boolean changed = false;
        // The default of pages.size() + 1 means no page blocks. With two pages it is 3, and
        // getCount caps at 3 (both pages plus the final one).
        int maxPage = pages.size() + 1;
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            // The first page that is required and not completed sets the limit. For a blocking page
            // at index 0 the limit is 0, and only that page is shown.
            if (page.isRequired() && !page.isCompleted()) {
                maxPage = i;
                break;
            }
        }

        if (pagerAdapter.getMaxPage() != maxPage) {
            pagerAdapter.setMaxPage(maxPage);
            changed = true;
        }

        return changed;
    }

    @Override
    public AbstractWizardModel onGetModel() {
        return model;
    }

    @Override
    public void onPageDataChanged(Page page) {
        // Only a required page can move the max page. The adapter and buttons refresh only
        // when it actually moved.
        if (page.isRequired() && updateMaxPage()) {
            pagerAdapter.notifyDataSetChanged();
            updateNavigation();
        }
    }

    @Override
    public void onEditScreenAfterReview(String pageToReview) {
        // Search for the page position.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i).getKey().equals(pageToReview)) {
                // The next page selection is ignored so review mode stays on.
                ignoreNextPageSelect = true;
                reviewMode = true;

                // Set the pager position.
                pager.setCurrentItem(i);
                updateNavigation();

                break;
            }
        }
    }

    @Override
    public Page onGetPage(String key) {
        return model.findByKey(key);
    }

    /**
     * The strip counts the pages plus the final page, even while getCount shows fewer because a
     * page blocks.
     */
    public void loadPages() {
        pages = model.getCurrentPageSequence();
        updateMaxPage();
        stepStrip.setPageCount(pages.size() + 1);
        pagerAdapter.notifyDataSetChanged();
        updateNavigation();
    }

    protected void saveProfile() {
        // Writes the wizard values to the current company. The preference flag is set and home
        // opened only if the update succeeds; otherwise a toast is shown and the user stays here.
        CompanyInfo profile = model.createProfile();
        long id = session.getDefaultCompanyId();
        ContentValues cv = new  ContentValues();
        cv.put("co_name", profile.getName());
        cv.put("co_name2", profile.getName2());
        cv.put("co_email", profile.getEmail());
        cv.put("co_address", profile.getAddress());
        cv.put("co_phone", profile.getPhone());
        boolean updated = session.updateCompany(id, cv);
        if (! updated){
            AppUtils.showToast(this, getString(R.string.msg_failed_to_save_changes));
        } else {
            prefs.edit().putBoolean("D6F513EFE87C0CA955531F153669DE02", true).commit();
            ActivityLauncher.openHome(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = "first steps";
        model = new ProfileWizardModel(this);

        super.onCreate(savedInstanceState);

        getActionBar().hide();

        setContentView(R.layout.activity_wizard);

        // Saved model state is restored before the adapter and pages load, so they read the
        // restored values.
        if (savedInstanceState != null)
            model.load(savedInstanceState.getBundle("model"));

        // Paired with model.unregisterListener(this) in onDestroy.
        model.registerListener(this);

        pagerAdapter = new StepPagerAdapter(this, getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        stepStrip = (StepPagerStrip) findViewById(R.id.strip);
        stepStrip.setOnPageSelectedListener(new StripPageListener(this));

        nextButton = (Button) findViewById(R.id.next_button);
        prevButton = (Button) findViewById(R.id.prev_button);

        pager.setOnPageChangeListener(new PageChangeListener(this));
        nextButton.setOnClickListener(new NextButtonListener(this));
        prevButton.setOnClickListener(new PrevButtonListener(this));

        // Must run after the pager, strip and buttons are assigned, since it uses all of them.
        loadPages();
        updateNavigation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.unregisterListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "model" key that onCreate reads back.
        outState.putBundle("model", model.save());
    }
}
