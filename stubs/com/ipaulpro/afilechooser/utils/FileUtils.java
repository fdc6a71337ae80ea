/*
 * Small replacement for aFileChooser's FileUtils, written from this app's calls; the library is not
 * served.
 */
package com.ipaulpro.afilechooser.utils;

import android.net.Uri;

import java.io.File;

/**
 * File helpers for the chooser's results.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** The file a file:// Uri points to, or null for any other Uri. */
    public static File getFile(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        return null;
    }
}
