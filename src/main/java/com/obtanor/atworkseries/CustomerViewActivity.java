/*
 * Shows one customer as tabs: an editable personal-info page, visit history and, when the customer
 * supports them and the use_subcustomers flag is on, sub-customers. canShowTabs loads the customer
 * from the "cid" extra during BaseTabPagerActivity.onCreate; if none is found the screen finishes,
 * otherwise onCreate sets the action bar title and records a recent item. The delete and activate
 * menu items first show confirmation dialogs, and deleteCustomer and toggleActive apply the
 * change. onCustomerSaved writes saved names and parent. Each write reloads customer and refreshes
 * the views that show it.
 */
package com.obtanor.atworkseries;

import android.app.ActionBar;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.BaseFragment;
import com.obtanor.atworkseries.fragment.CustomerEditFragment;
import com.obtanor.atworkseries.fragment.CustomerSubListFragment;
import com.obtanor.atworkseries.fragment.OnCustomerSavedListener;
import com.obtanor.atworkseries.fragment.VisitHistoryFragment;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.RecentItem;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class CustomerViewActivity extends BaseTabPagerActivity implements OnCustomerSavedListener {

    /**
     * Resource flag that, together with customer.supportsSubCustomers, decides whether
     * getTabTitles adds the third title.
     */
    boolean hasSubCustomers = false;

    private Customer customer;
    private Customer parentCustomer;

    /**
     * Page fragments are stored when the pager asks createPageFragment for them; toggleActive and
     * onCustomerSaved call personalInfoFragment.refresh, so page 0 must have been created by then.
     */
    private CustomerEditFragment personalInfoFragment;
    private VisitHistoryFragment visitHistoryFragment;
	private CustomerSubListFragment subCustomersFragment;
    
    /**
     * A sub-customer gets the plain message. A top-level customer's children are joined with
     * commas, e.g. children Ann and Bo give "Ann, Bo" in the with-child message; with no children
     * the plain message gets an empty argument.
     */
    private void confirmDelete() {
    	ConfirmDialog dialog = new DeleteCustomerDialog(this);
        Bundle args = new Bundle();
        if (customer.hasParent()) {
        	args.putString("msg", getString(R.string.msg_confirm_delete_customer));
        	
        } else {
        	String childNames = "";
        	ArrayList<Customer> childEntities = session.loadChildEntities(customer.getId());
        	
        	if (childEntities.size() > 0) {
        		for(int i=0;i<childEntities.size();i++) {
        			if (childNames.equals("")) {
        				childNames = childEntities.get(i).getName();
        			} else {
        				childNames += ", " + childEntities.get(i).getName();
        			}
        		}
        		args.putString("msg", getString(R.string.msg_confirm_delete_customer_with_child, childNames));
        		
        	} else {
        		args.putString("msg", getString(R.string.msg_confirm_delete_customer, ""));
        	}
        }
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "delete_dialog");
    }
    
    /**
     * Needs mounted external storage because customer folders are removed. Child ids are collected
     * before deleteEntity runs; if the delete fails no folder is touched and the screen stays
     * open.
     */
    final void deleteCustomer() {
        if (!AppUtils.isExternalStorageMounted()) {
            showMessage(getString(R.string.msg_sdcard_is_not_writable));
            return;
        }
        
        ArrayList<Customer> childEntities = session.loadChildEntities(customer.getId());
        
        if (session.deleteEntity(customer.getId())) {
            // An IOException on one folder is logged and the remaining folders are still deleted;
            // success is shown and the screen closes.
            try {
                FileUtils.deleteDirectory(AppUtils.getCustomerFolder(getApplication(), appSettings.getCompanyId(), customer.getId()));
            } catch (IOException e) {
                e.printStackTrace();
            }
                
            if (childEntities.size() > 0) {
            	for(int i=0;i<childEntities.size();i++) {
            		try {
            			FileUtils.deleteDirectory(AppUtils.getCustomerFolder(getApplication(), appSettings.getCompanyId(), childEntities.get(i).getId()));
            		} catch (IOException e) {
            			e.printStackTrace();
            		}
            	}
            }
            Toast.makeText(this, this.getString(R.string.msg_customer_delete_success), Toast.LENGTH_LONG).show();
            finish();
        } else {
        	Toast.makeText(this, this.getString(R.string.msg_customer_delete_failed), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * The message follows the current state: an active customer is asked about deactivation, an
     * inactive one about activation.
     */
    private void confirmToggleActive() {
        ConfirmDialog dialog = new ToggleActiveDialog(this);
        Bundle args = new Bundle();
        if (customer.isActive()) {
        	args.putString("msg", getString(R.string.msg_confirm_update_customer_inactive));
        } else {
        	args.putString("msg",getString(R.string.msg_confirm_update_customer_active));
        }
        
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "update_dialog");
    }
    
    /**
     * Both messages are picked from customer.isActive() before the customer is reloaded. The menu
     * and the info page refresh whatever the update result.
     */
    final void toggleActive() {
        ContentValues values = new ContentValues();
        // isinactive receives the current isActive, so the flag flips: an active customer is
        // written as inactive and an inactive one as active.
        values.put("_id", customer.getId());
        values.put("isinactive", customer.isActive());
        
        
        if (session.updateEntityWithChildren(values)) {
            Toast.makeText(this, (customer.isActive() ? 
                    this.getString(R.string.msg_customer_deactivate_success) : 
                    this.getString(R.string.msg_customer_activate_success)), Toast.LENGTH_LONG).show();
        } else {

            Toast.makeText(this, (customer.isActive() ? 
                    this.getString(R.string.msg_customer_deactivate_failed) : 
                    this.getString(R.string.msg_customer_activate_failed)), Toast.LENGTH_LONG).show();
        }
        // Reloading lets the menu title and the next toggle see the new state;
        // invalidateOptionsMenu has Android call onCreateOptionsMenu again.
        customer = session.loadEntity(customer.getId());
        invalidateOptionsMenu();
        personalInfoFragment.refresh();
    }
    
    

    /**
     * Page 0 gets the intent's data and extras plus "ccc" and "ccp" set to true, and page 1 gets
     * the plain intent bundle. Page 2 exists only when customer supportsSubCustomers; any other
     * position returns null.
     */
    @Override
    protected Fragment createPageFragment(int position) {
    	BaseFragment fragment = null;
        if (position == 0) {
            personalInfoFragment = new CustomerEditFragment();
            Bundle args = bundleFromIntent(getIntent());
            args.putBoolean("ccc", true);
            args.putBoolean("ccp", true);
            personalInfoFragment.setArguments(args);
            fragment = personalInfoFragment;
        } else if (position == 1) {
            visitHistoryFragment = new VisitHistoryFragment();
            visitHistoryFragment.setArguments(bundleFromIntent(getIntent()));
            fragment = visitHistoryFragment;
        } else if (customer.supportsSubCustomers() && position == 2) {
        	subCustomersFragment = new CustomerSubListFragment();
        	subCustomersFragment.setArguments(bundleFromIntent(getIntent()));
        	fragment = subCustomersFragment;
        }
		return fragment;
    }
    
	/**
	 * A parentCustomerId above 0 is stored as the parent; 0 or less writes a null en_parent,
	 * making the customer top-level.
	 */
	@Override
	public void onCustomerSaved(long customerId, long parentCustomerId, String firstName, String lastName) {
		ContentValues values = new ContentValues();

		values.put("_id", customerId);
		values.put("en_co_id", appSettings.getCompanyId());
		values.put("en_fname", firstName);
		values.put("en_lname", lastName);
		if (parentCustomerId > 0) {
			values.put("en_parent", parentCustomerId);
		} else {
			values.putNull("en_parent");
		}
		
		session.updateEntity(values);
		
		// Reloaded so the title and the tab count reflect the saved parent and names.
		customer = session.loadEntity(customerId);
		updateActionBarTitle();
		// Gaining or losing a parent removes or adds the sub-customers tab.
		viewPager.getAdapter().notifyDataSetChanged();
		tabStrip.notifyDataSetChanged();
		personalInfoFragment.refresh();
	}

	/**
	 * Runs inside BaseTabPagerActivity.onCreate, before the rest of this class's onCreate, and is
	 * where customer is first set. A missing "cid" extra reads as 0; when no customer is loaded it
	 * returns false and the base class finishes the screen.
	 */
	@Override
	protected boolean canShowTabs() {

		boolean retValue = true;
		
		long entityId = getIntent().getLongExtra("cid", 0L);
		this.customer = session.loadEntity(entityId);

		if (this.customer == null) {
			retValue = false;
		} else {
			if (this.customer.hasParent()) {
				parentCustomer = session.loadEntity(customer.getParentId());
			}
		}
		return retValue;
	}

	/**
	 * The first two titles are always present; the third is added only when both
	 * customer.supportsSubCustomers and hasSubCustomers are true.
	 */
	@Override
	protected String[] getTabTitles() {
		List<String> retList = new ArrayList<String>();
		retList.add(getString(R.string.tab_personal_info));
	    retList.add(getString(R.string.title_visit_history));
	    
	    if (customer.supportsSubCustomers() && hasSubCustomers) {
	    	retList.add(getString(R.string.title_sub_customers));
	    }
		return  retList.toArray(new String[retList.size()]);
	}
    
	/**
	 * The subtitle is the sub-customer label when the customer has a parent; otherwise it is the
	 * company's "lc" setting if that is not blank, else the default customer label.
	 */
	protected void updateActionBarTitle() {
		ActionBar actionBar = this.getActionBar();
		String dataLabelDefault = appSettings.getSetting("lc");
		String dataLabelDefaultResult;
		if (!AppUtils.isNotBlank(dataLabelDefault)) {
			dataLabelDefaultResult = getString(R.string.data_label_customer);
		} else {
			dataLabelDefaultResult = dataLabelDefault;
		}

		String dataLabelSubTitle = customer.hasParent() ? this.getString(R.string.title_sub_customer) : dataLabelDefaultResult;

		actionBar.setTitle(customer.getName());
		actionBar.setSubtitle(dataLabelSubTitle);

	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        this.screenName = "customer view";
        // Read before super.onCreate, where the pager first counts the tabs.
        hasSubCustomers = this.getResources().getBoolean(R.bool.use_subcustomers);
    	super.onCreate(savedInstanceState);
    	
        // No customer was found, the activity is already finishing
        if (customer == null) {
            return;
        }
    	
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        
        updateActionBarTitle();

        // Same label fallback as updateActionBarTitle but without the sub-customer case; it is
        // stored with the recent item.
        String dataLabelDefault = appSettings.getSetting("lc");
		if (!AppUtils.isNotBlank(dataLabelDefault)) {
			dataLabelDefault = getString(R.string.data_label_customer);
		}

        // Records this customer through RecentItem.saveRecent in prefs under the company id, with
        // its id as a string and the current time.
        RecentItem.saveRecent(prefs, new RecentItem("" + customer.getId(), "customer", customer.getName(), dataLabelDefault, new Date()), appSettings.getCompanyId());
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.customer_view, menu);
        
		MenuItem menuItem = (MenuItem) menu.findItem(R.id.menu_activate_customer);
		// The title follows customer.isActive(), the same value toggleActive uses to pick its
		// messages.
		menuItem.setTitle(customer.isActive() ? R.string.title_deactivate_customer : R.string.title_activate_customer);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unrecognised items return false without calling super, so BaseActivity's handling is not
        // reached from here.
        boolean retValue = true;
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else if (item.getItemId() == R.id.menu_add_visit) {
        	ActivityLauncher.openVisitAdd(this, customer.getId());
        } else if (item.getItemId() == R.id.menu_delete) {
        	confirmDelete();
        } else if (item.getItemId() == R.id.menu_activate_customer) {
            confirmToggleActive();
        } else {
            retValue = false;
        }
        return retValue;
    }

}
