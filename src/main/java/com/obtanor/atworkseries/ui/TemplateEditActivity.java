/*
 * Single-pane editor for a note template, fed the launching intent's extras, that slides in from
 * the bottom and out through the top. Saving returns the file path, title and category, while
 * clearing returns an "action" extra of 3. Both finish with RESULT_OK.
 */
package com.obtanor.atworkseries.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.TemplateEditFragment;
import com.obtanor.atworkseries.fragment.TemplateEditListener;

public class TemplateEditActivity extends SimpleSinglePaneActivity implements TemplateEditListener {
	
	@Override
	protected Fragment createFragment() {
		TemplateEditFragment fragment = new TemplateEditFragment();
		fragment.setArguments(bundleFromIntent(getIntent()));
		
		return fragment;
	}
	
	@Override
	public void onTemplateSaved(String filePath, String category, String title) {
		Intent intent = new Intent();

		// Keys "tf" and "tt" are the same ones PickTemplateActivity puts in its result.
		intent.putExtra("tf", filePath);
		intent.putExtra("tt", title);
		intent.putExtra("tpl_category", category);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onTemplateCleared() {
		Intent intent = new Intent();

		intent.putExtra("action", 3);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected int getEnterAnimation() {
		return R.anim.slide_in_bottom;
	}
	
	@Override
	protected int getExitAnimation() {
		return R.anim.slide_out_top;
	}
	
	@Override
	protected int getBackEnterAnimation() {
		return R.anim.slide_in_top;
	}
	
	@Override
	protected int getBackExitAnimation() {
		return R.anim.slide_out_bottom;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		screenName = "template edit";
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Edit mode needs an "id" extra above zero; with no extras or no id, getLong gives 0 and
		// the new-template title is shown.
		boolean isEditMode = extras != null && extras.getLong("id") > 0L;
		String title = isEditMode ? getString(R.string.title_edit_note_template) : getString(R.string.title_new_note_template);
		setActionBarTitle(title, getExpandIcon());
	}
}
