/*
 * Small replacement for kbeanie image-chooser-library's FileUtils, written from this app's calls;
 * the library is not served.
 */
package com.kbeanie.imagechooser.api;

/**
 * File name helpers.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** The text after the last '.' of the name, or "" when it has none. */
    public static String getFileExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
