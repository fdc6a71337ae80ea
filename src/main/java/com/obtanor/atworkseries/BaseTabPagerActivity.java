/*
 * Base for screens that show pages in a ViewPager with a PagerSlidingTabStrip above it. onCreate
 * runs BaseActivity's setup and asks canShowTabs. It then inflates the layout, attaches a
 * TabsPagerAdapter built with this activity and links the strip to the pager. Subclasses supply
 * pages and titles through createPageFragment and getTabTitles.
 */
package com.obtanor.atworkseries;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.astuetz.PagerSlidingTabStrip;
import com.obtanor.atworkseries.doctor.R;

public abstract class BaseTabPagerActivity extends BaseActivity {

    private TabsPagerAdapter pagerAdapter;
    protected ViewPager viewPager;
    private Drawable backgroundDrawable = null;
    private int indicatorColor = 0xff96aa39;

    protected PagerSlidingTabStrip tabStrip;
    private Drawable.Callback pageCallback = new PagerDrawableCallback(this);
    
    private int getLayoutRes() {
		return R.layout.activity_tabpager;
	}
	
	//R.id.tabs
	private int getTabsId() {
		return R.id.tabs;
	}
	//R.id.pager
	private int getPagerId() {
		return R.id.pager;
	}
	
	protected abstract Fragment createPageFragment(int position);
    
    /**
     * Runs after BaseActivity.onCreate, so session is usable; returning false finishes the screen
     * before setContentView, leaving tabStrip and viewPager null.
     */
    protected boolean canShowTabs() {
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (!canShowTabs()) {
            this.finish();
            return;
        }
        
        setContentView(getLayoutRes()); //R.layout.activity_tabpager

        tabStrip = (PagerSlidingTabStrip) findViewById(getTabsId());
        tabStrip.setIndicatorColor(getResources().getColor(R.color.android_ltblue));

        viewPager = (ViewPager) findViewById(getPagerId());
        pagerAdapter = new TabsPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // 4 dp in pixels for this display, e.g. 8 px at density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        // The strip builds its tabs from the pager's adapter, so the adapter is set first.
        tabStrip.setViewPager(viewPager);
    }
    
    final Handler handler = new Handler();
    
    protected abstract String[] getTabTitles();


}
