/*
 * Small replacement for aFileChooser's FileChooserActivity, written from this app's calls; the
 * library is not served.
 */
package com.ipaulpro.afilechooser;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the files of the folder given as the "base_path" extra (external storage when absent).
 * Tapping a folder opens it and Back returns to its parent; tapping a file returns it with
 * RESULT_OK and the file's Uri as the data.
 */
public class FileChooserActivity extends ListActivity {

    public static final String PATH = "base_path";

    private File mBaseDir;
    private File mCurrentDir;
    private final List<File> mFiles = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String basePath = getIntent().getStringExtra(PATH);
        mBaseDir = basePath != null ? new File(basePath) : Environment.getExternalStorageDirectory();
        String current = savedInstanceState != null ? savedInstanceState.getString("current") : null;
        showFolder(current != null ? new File(current) : mBaseDir);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current", mCurrentDir.getPath());
    }

    private void showFolder(File dir) {
        mCurrentDir = dir;
        setTitle(dir.getPath());
        mFiles.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isHidden()) {
                    mFiles.add(file);
                }
            }
        }
        Collections.sort(mFiles, new FileComparator());
        List<String> names = new ArrayList<String>();
        for (File file : mFiles) {
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File file = mFiles.get(position);
        if (file.isDirectory()) {
            showFolder(file);
        } else {
            Intent data = new Intent();
            data.setData(Uri.fromFile(file));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        File parent = mCurrentDir.getParentFile();
        if (!mCurrentDir.equals(mBaseDir) && parent != null) {
            showFolder(parent);
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
