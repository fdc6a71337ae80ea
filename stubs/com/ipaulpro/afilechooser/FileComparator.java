/*
 * Part of the small replacement for aFileChooser; the library is not served.
 */
package com.ipaulpro.afilechooser;

import java.io.File;
import java.util.Comparator;

/**
 * Folders first, then by name, ignoring case.
 */
class FileComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        if (a.isDirectory() != b.isDirectory()) {
            return a.isDirectory() ? -1 : 1;
        }
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
