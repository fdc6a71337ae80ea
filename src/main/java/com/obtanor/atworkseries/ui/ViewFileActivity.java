/*
 * Shows one attachment in a file view fragment and titles the action bar with the attachment
 * file's name, loaded by id from the session.
 */
package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.fragment.FileViewFragment;
import com.obtanor.atworkseries.model.Attachment;

import java.io.File;

public class ViewFileActivity extends SimpleSinglePaneActivity {

    @Override
    protected Fragment createFragment() {
	return new FileViewFragment();
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	this.screenName = "file view";
	super.onCreate(savedInstanceState);
	
	// With no extras the title stays empty.
	String title = "";
	Bundle extras = getIntent().getExtras();
	if (extras != null) {
	    // Bundle.getLong returns 0 when "id" is absent.
	    long id = extras.getLong("id");
	    Attachment attachment = session.loadAttachment(id);
	    File file = new File(attachment.getFilePath());
	    // Only the last path segment is shown; for example, a path ending in /docs/report.pdf
	    // gives "report.pdf".
	    title = file.getName();
	}
	ActionBar ab = getActionBar();
	ab.setTitle(title);
	ab.setDisplayHomeAsUpEnabled(true);
	ab.setDisplayShowHomeEnabled(false);
    }
}
