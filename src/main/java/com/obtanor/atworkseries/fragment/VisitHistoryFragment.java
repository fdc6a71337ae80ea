/*
 * Lists past visits in an expandable list and lets the user filter them by category, print them
 * and toggle the fee display. onCreate loads the visit and the customer from the "vid" and "cid"
 * arguments, and onCreateView hands this fragment to the adapter, which onResume reloads. A long
 * press opens a per-visit popup handled by HistoryMenuClickListener. The category dialog writes
 * selectedCategory back into this fragment and then reloads the adapter itself.
 */
package com.obtanor.atworkseries.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.util.ActivityLauncher;

import java.util.HashMap;

/**
 * Shows an expandable list of visits. The options menu is only offered
 * when a customer is specified.
 */
public class VisitHistoryFragment extends BaseVisitFragment {

    /**
     * Customer loaded from the "cid" argument; it stays null without a positive id, and the menu
     * actions that read its id are reachable only when it is set.
     */
    Customer category;
    private ExpandableListView list;
    /**
     * Package-visible so the long-press listener and the category dialog can read groups and
     * titles and reload it.
     */
    VisitHistoryAdapter adapter;
    private long visitId;
    Task visitInfo;
    HashMap<Long, VisitHistoryItem> groupItems = new HashMap<Long, VisitHistoryItem>();
    /**
     * Category title used as the filter, or null for none; restored from saved state only when a
     * customer is set, and passed to the history print.
     */
    String selectedCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getLong returns 0 for a missing key, so an absent id fails the > 0 check below and
            // leaves the matching field unset.
            long vid = args.getLong("vid");
            long cid = args.getLong("cid");
            if (vid > 0) {
                visitInfo = dataManager.loadProject(vid);
                visitId = vid;
            }
            if (cid > 0) {
                this.category = dataManager.loadEntity(cid);
            }
        }
        if (category != null) {
            setHasOptionsMenu(true);
            // Restores the filter after recreation, using the key onSaveInstanceState writes.
            if (savedInstanceState != null) {
                selectedCategory = savedInstanceState.getString("selectedCategory");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null; onCreate reads it back only when a customer is set.
        outState.putString("selectedCategory", selectedCategory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visit_history, null);
        list = (ExpandableListView) view.findViewById(R.id.list);
        adapter = new VisitHistoryAdapter(this);
        list.setAdapter(adapter);
        // The empty view is shown in place of the list when the adapter has no groups.
        list.setEmptyView(view.findViewById(R.id.empty));
        list.setOnItemLongClickListener(new HistoryLongClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the adapter's visits on every resume, including the first display.
        refreshList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.visit_history, menu);
    }

    /**
     * Menu actions print the history, add a visit for the customer, toggle fee display or open the
     * category filter; unrecognised ids return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_print) {
            printVisitHistory();

        } else if (item.getItemId() == R.id.menu_add_visit) {
            ActivityLauncher.openVisitAdd(getActivity(), category.getId());

        } else if (item.getItemId() == R.id.menu_billing) {
            toggleFeeVisibility(item);

        } else if (item.getItemId() == R.id.menu_filter) {
            showCategoryDialog();
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_billing);
        if (item != null) {
            // A missing preference counts as visible, so the item first reads as hide fees and
            // switches to show fees once fees are hidden.
            boolean feesVisible = preferences.getBoolean("FB322E84DF6E4CEB78EC78F956101480", true);
            item.setTitle(feesVisible ? R.string.title_hide_fees : R.string.title_show_fees);
        }
    }

    /**
     * Flips the stored fee-visibility flag (missing means visible, so the first toggle hides
     * fees), commits it synchronously, invalidates the menu so onPrepareOptionsMenu renames the
     * item, then redraws the list.
     */
    private void toggleFeeVisibility(MenuItem item) {
        boolean vis = preferences.getBoolean("FB322E84DF6E4CEB78EC78F956101480", true);
        preferences.edit().putBoolean("FB322E84DF6E4CEB78EC78F956101480", !vis).commit();
        getActivity().invalidateOptionsMenu();
        adapter.notifyDataSetChanged();
    }

    /**
     * The dialog is given this fragment so its click listener can set selectedCategory and reload
     * the adapter.
     */
    private void showCategoryDialog() {
        CategoryDialogFragment dialog = new CategoryDialogFragment(this);
        dialog.show(this.getFragmentManager(), "category");
    }

    /**
     * Reloads the adapter's data and then notifies the list so it redraws.
     */
    protected void refreshList() {
        adapter.loadVisits();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the per-visit popup anchored at the pressed row view, with a listener that keeps the
     * visit id.
     */
    protected void showItemMenu(View v, long id) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.visit_history_context, popup.getMenu());
        popup.setOnMenuItemClickListener(new HistoryMenuClickListener(this, id));
        popup.show();
    }

    /**
     * Prints the customer's history through a template, passing the selected category, which may
     * be null.
     */
    protected void printVisitHistory() {
        ActivityLauncher.printTemplateForVisit(this, category.getId(), selectedCategory);
    }

    /**
     * Prints a single visit; called from the per-visit popup menu.
     */
    protected void printVisit(long id) {
        ActivityLauncher.printVisitWithTemplate(getActivity(), id);
    }
}
