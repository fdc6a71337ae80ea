/*
 * Shows the subclass's fragment in root_container of an empty single-pane layout, titled from the
 * intent's EXTRA_TITLE extra when present. Only a fresh create builds and adds the fragment.
 */
package com.obtanor.atworkseries;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.doctor.R;

/**
 * A simple single-pane activity that reuses the same {@link Fragment} across
 * screen configuration changes. Subclasses only need to implement the
 * {@link #createFragment()} to provide the desired {@link Fragment}.
 */
public abstract class SimpleSinglePaneActivity extends BaseActivity {
    private Fragment paneFragment;

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_singlepane_empty);
        if (getIntent().hasExtra("android.intent.extra.TITLE")) {
            setTitle(getIntent().getStringExtra("android.intent.extra.TITLE"));
        }
        // When the extra is absent the current title is kept.
        CharSequence explicitTitle = getIntent().getStringExtra("android.intent.extra.TITLE");
        setTitle(explicitTitle != null ? explicitTitle : getTitle());
        if (savedInstanceState == null) {
        	paneFragment = createFragment();
            // Arguments the fragment already has are kept, and the intent's data and extras are
            // merged on top, replacing equal keys.
            Bundle intentBundle = paneFragment.getArguments();
            if (intentBundle == null) {
                paneFragment.setArguments(bundleFromIntent(getIntent()));
            } else {
                intentBundle.putAll(bundleFromIntent(getIntent()));
            }
            getSupportFragmentManager().beginTransaction().add(R.id.root_container, paneFragment, "single_pane").commit();
        } else {
        	// After recreation the fragment manager has restored the fragment, so it is found by
        	// its "single_pane" tag instead of being added twice.
        	paneFragment = getSupportFragmentManager().findFragmentByTag("single_pane");
        }
    }

}
