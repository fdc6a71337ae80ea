/*
 * Dialog that wraps a preview view with three buttons, use, edit and cancel, each handled by a
 * listener that keeps this dialog to reach the owning recently used fragment.
 */
package com.obtanor.atworkseries.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.obtanor.atworkseries.doctor.R;

class TemplatePreviewDialog extends DialogFragment{
	final RecentlyUsedTemplatesFragment fragment;
	private final String title;
	private final long templateId;
	private final String text;
	private final View view;

	TemplatePreviewDialog(RecentlyUsedTemplatesFragment fragment, String title, View view, long templateId, String text) {
		
		this.fragment = fragment;
		this.title = title;
		this.view = view;
		this.templateId = templateId;
		this.text = text;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The view was already filled by showPreview, so the dialog only adds the title and
		// buttons around it; the template id and text are handed to the use and edit handlers.
		Dialog dialog = new AlertDialog.Builder(getActivity())				
			.setTitle(title)
			.setView(view)
			.setPositiveButton("Use this", new RecentUseTemplateClickListener(this, templateId, text))
			.setNeutralButton(R.string.edit, new RecentEditTemplateClickListener(this, templateId))
			.setNegativeButton(R.string.title_cancel, new RecentPreviewCancelClickListener(this)).create();
        return dialog;
	}
	
}
