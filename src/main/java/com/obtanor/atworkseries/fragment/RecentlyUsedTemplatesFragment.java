/*
 * Shows the company's recently used templates in a list and lets the user preview, use or edit
 * one. The activity must implement TemplateChosenListener, which onAttach casts it to. Each resume
 * reloads recentTemplates from the data manager and sets a new adapter; tapping a row opens
 * TemplatePreviewDialog, whose buttons call back into this fragment. Editing is launched with
 * request code 9, and its result reloads the list and shows a success or failure toast chosen by
 * the returned action.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Assignment;
import com.obtanor.atworkseries.util.ActivityLauncher;

import java.util.ArrayList;

/**
 * Implements the recently used template screen.
 */
public class RecentlyUsedTemplatesFragment extends BaseVisitFragment {

	TemplateChosenListener listener;
	private ListView list;
	/**
	 * Read by position by the item click handler; it is replaced on each reload, and a new adapter
	 * is set after each replacement.
	 */
	ArrayList<Assignment> recentTemplates = new ArrayList<Assignment>();
	/**
	 * Filter from the "tf" argument; it is only passed on when launching the editor, not used to
	 * load the list.
	 */
	private String filter;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (TemplateChosenListener) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		Bundle args = getArguments();
		if(args != null){
			filter = args.getString("tf");
		}		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_templates_recentlyused, null);
		
		list = (ListView) view.findViewById(R.id.list);
        RecentlyUsedAdapter adapter = new RecentlyUsedAdapter(this);
        list.setAdapter(adapter);
		list.setOnItemClickListener(new RecentlyUsedItemClickListener(this));
		
		return view;
	}

    @Override
    public void onResume() {
            super.onResume();
            
            // Reloading on every resume keeps the list current after returning from the editor or
            // other screens.
            reloadRecent();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            if(resultCode == Activity.RESULT_OK){
            	
                reloadRecent();
                
        		// Only request code 9, the edit launch, is expected to carry an "action" extra;
        		// action 3 picks the delete message, any other value the update message.
        		if (requestCode == 9){
        			Bundle bundle = data.getExtras();
    				
    				int action = bundle.getInt("action");
    				
    				if(action == 3)
    					showToastResource(R.string.message_delete_template_success);
    				else
    					showToastResource(R.string.message_update_template_success);
        		}
                
            }else if (resultCode != Activity.RESULT_CANCELED && requestCode == 9){
            	// For results other than OK or cancel, action 3 shows delete-failed and other actions
            	// show update-failed.
            	Bundle bundle = data.getExtras();
				
				int action = bundle.getInt("action");
				
				if(action == 3)
					showToastResource(R.string.message_delete_template_failed);
				else
					showToastResource(R.string.message_update_template_failed);
            }
    }
    
    private void reloadRecent(){
    	// The query is scoped by the profile's company id, with an empty string and null as its
    	// other criteria.
    	recentTemplates = dataManager.loadRecentNotes(profile.getCompanyId(), "",null);
    	// The list is null until onCreateView has run, so before that a reload only refreshes the
    	// data.
    	if(list != null)
    		list.setAdapter(new RecentlyUsedAdapter(this));
    }
    
    @Override
	public int getTitleRes() {
		return R.string.blank;
	}
    
    void showPreview(long templateId, String title, String text){

		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View view = layoutInflater.inflate(R.layout.dialog_template_preview, null);
		
		TextView view1 = (TextView) view.findViewById(R.id.text1);
		TextView view2 = (TextView) view.findViewById(R.id.text2);
		
		view1.setText(title);
		
		// The template code is stored as HTML, so it is rendered as styled text in the preview
		// rather than shown as tags.
		Spanned span = Html.fromHtml(text);
		view2.setText(span);
	
		// The dialog keeps this fragment so its button handlers can call editTemplate and reach
		// the data manager and listener.
		TemplatePreviewDialog dialog = new TemplatePreviewDialog(this, title, view, templateId,text);
		dialog.show(getFragmentManager(), "preview_dialog");
	}

	protected void editTemplate(long templateId) {
		
		// Request code 9 is the value onActivityResult checks to show the edit result toasts.
		ActivityLauncher.editTemplateForCustomer(this, templateId, filter, 9);
	}
}
