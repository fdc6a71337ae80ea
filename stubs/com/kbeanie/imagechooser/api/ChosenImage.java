/*
 * Small replacement for kbeanie image-chooser-library's ChosenImage, written from this app's calls;
 * the library is not served.
 */
package com.kbeanie.imagechooser.api;

/**
 * A chosen image: the path of the image in the chooser's folder and of its thumbnail.
 */
public class ChosenImage {

    private String filePathOriginal;
    private String fileThumbnail;

    public String getFilePathOriginal() {
        return filePathOriginal;
    }

    public void setFilePathOriginal(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFileThumbnail() {
        return fileThumbnail;
    }

    public void setFileThumbnail(String fileThumbnail) {
        this.fileThumbnail = fileThumbnail;
    }
}
