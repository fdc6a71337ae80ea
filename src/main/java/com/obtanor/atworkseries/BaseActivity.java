/*
 * Common base for the app's screens. onCreate picks an entry transition, then fills shared fields
 * from the AppDatabase singleton, the BaseApplication (public key, tag mappings), the default
 * preferences and the default company, sets up the action bar and finally calls the
 * onActivityReady hook. onResume opens the database and onPause closes it, so subclasses use
 * session between those two calls. It also offers alert and toast helpers, preference-based
 * registration, licence and renewal checks, and animation hooks that subclasses can override.
 */
package com.obtanor.atworkseries;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.backup.DropboxSetupFragment;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.model.TagMapper;
import com.obtanor.atworkseries.sidemenu.MenuController;
import com.obtanor.atworkseries.ui.FragmentListener;
import com.obtanor.atworkseries.util.AppUtils;

import java.text.DecimalFormat;
import java.util.Date;

public class BaseActivity extends FragmentActivity implements FragmentListener {
    
    protected String screenName;
    
    public AppDatabase session;
    protected String publicKey;
    protected TagMapper tagMappings;
    public SharedPreferences prefs;
    protected DecimalFormat priceFormat;
    protected DecimalFormat quantityFormat;
    /**
     * Default company loaded in onCreate; createHelper reads it when called, so helpers must be
     * created after onCreate.
     */
    public CompanyInfo appSettings;
    
	protected MenuController helper;

    /**
     * Copies the intent's data URI under "_uri" and then all extras into a new bundle. A null
     * intent gives an empty bundle, and because putAll runs last, an extra itself named "_uri"
     * replaces the data URI.
     */
    public static Bundle bundleFromIntent(Intent intent) {
        Bundle bundle = new Bundle();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                bundle.putParcelable("_uri", uri);
            }
            Bundle extra = intent.getExtras();
            if (extra != null) {
                bundle.putAll(extra);
            }
        }
        return bundle;
    }
    
    public MenuController createHelper(Activity activity, Integer menuRes) {
        helper = new MenuController(activity, appSettings, menuRes, null);
        return helper;
    }
    
    /**
     * Shows a one-button alert with the message under "msg", the OK label under "ptb" and "hnb"
     * set to true. When onCloseFinish is true, confirming finishes hostActivity, so hostActivity
     * must then be non-null; showMessage passes null together with false.
     */
    public void showAlert(Activity hostActivity, String message, boolean onCloseFinish) {
        ConfirmDialog dialog = new FinishOnCloseAlert(this, onCloseFinish, hostActivity);
        Bundle args = new Bundle();
        args.putString("msg", message);
        args.putString("ptb", this.getString(R.string.title_ok));
        args.putBoolean("hnb", true);
        dialog.setArguments(args);
        dialog.show(this.getSupportFragmentManager(), "alert");
    }
    
    protected Drawable getExpandIcon() {
    	return this.getResources().getDrawable(R.drawable.actbar_light_navigation_expand);
    }
    
    /**
     * Replaces the standard title with the inflated actionbar_title_blue view, which shows title
     * in text1; a null icon keeps the current icon. The screen must have an action bar.
     */
    protected void setActionBarTitle(String title, Drawable icon) {
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        if (icon != null) {
	        actionBar.setIcon(icon);
        }
        
        View customView = this.getLayoutInflater().inflate(R.layout.actionbar_title_blue, null);
        TextView text = (TextView) customView.findViewById(R.id.text1);
        text.setText(title);
        actionBar.setCustomView(customView);

    }
    
    /**
     * Reads the stored value under the registered key, falling back to getDefaultHash when the key
     * is missing, and is true only if that value equals getExpectedHash; isLicensed works the same
     * way with the licence key.
     */
    public boolean isRegistered(Activity activity) {
      return prefs.getString(BaseApplication.getKeyRegistered(), BaseApplication.getDefaultHash()).equals(BaseApplication.getExpectedHash());
    }
    
    public boolean isLicensed(Context context) {
        return prefs.getString(BaseApplication.getKeyLicense(), BaseApplication.getDefaultHash()).equals(BaseApplication.getExpectedHash());
    }
    
    /**
     * The first call with no stored date saves the current time and returns false. Later calls
     * count whole days since that date by integer division by 86400000 ms and return true once the
     * count reaches days: 10 days and 5 hours later, days 10 gives true and days 11 gives false.
     */
    public boolean isRenewalDue(Context context, int days) {
    	boolean isExpired = false;
    	
    	long now = new Date().getTime();
    	long lastCheck = prefs.getLong(BaseApplication.getKeyLastCheckDate(), 0L);
    	
    	if (lastCheck == 0L) { //Store our first check date
    		prefs.edit().putLong(BaseApplication.getKeyLastCheckDate(), now).commit();
    	} else {
    		//Check for renewal period
    		isExpired = days <= (now - lastCheck) / 86400000L;
    	}
    	return isExpired;
    }


    protected boolean shouldAnimate() {
        return true;
    }

    protected int getEnterAnimation() {
        return R.anim.slide_in_right;
    }

    protected int getExitAnimation() {
        return R.anim.slide_out_left;
    }

    protected int getBackEnterAnimation() {
        return R.anim.slide_in_left;
    }

    protected int getBackExitAnimation() {
        return R.anim.slide_out_right;
    }

    protected void showToast(String msg) {
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showAlert(null, message, false);
    }

    protected void startStartupService() {
        startService(new Intent(this, Startup.class));
    }

    public boolean checkCompanyAccess() {
        return DropboxSetupFragment.hasToken(this);
    }
    
    /**
     * Hook called as the last step of onCreate, after every shared field is set; empty here.
     */
    public void onActivityReady() {
    	
    }

    @Override
    protected void onCreate(Bundle bundle) {

        // The enter animation plays when the "ba_nt" extra is absent or true; only an explicit
        // false skips it.
        if (!getIntent().hasExtra("ba_nt") || getIntent().getBooleanExtra("ba_nt", true)) {
        	if (shouldAnimate()) {
        		overridePendingTransition(getEnterAnimation(), getExitAnimation());
        	}
        }

        super.onCreate(bundle);

        // The singleton is created in BaseApplication.onCreate, which Android runs before any
        // activity.
        this.session = AppDatabase.getInstance();

        // The cast needs the app's application class to be BaseApplication; publicKey and
        // tagMappings are null if their asset failed to load there.
        BaseApplication application = (BaseApplication) getApplication();
        this.publicKey = application.getPublicKey();
        this.tagMappings = application.getTagMappings();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        appSettings = this.session.getDefaultCompany();
        priceFormat = AppUtils.getCurrencyFormat(appSettings, this.session);
        quantityFormat = AppUtils.getCurrencyFormatNoSymbol(appSettings, this.session);
        
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayUseLogoEnabled(false);
        }
        
        onActivityReady();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes every screen except MainActivity, where it returns false without
                // calling super.
                if (!(this instanceof MainActivity)) {
                    finish();
                    isHandled = true;
                    break;
                } else {
                    isHandled = false;
                    break;
                }
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        session.closeDatabase();
        if (shouldAnimate()) {
        	overridePendingTransition(getBackEnterAnimation(), getBackExitAnimation());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.session.openDatabase();
        
    }

	@Override
	public void showFragment(Fragment frag) {
		//no implementation
	}

}
