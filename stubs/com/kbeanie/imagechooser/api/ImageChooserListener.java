/*
 * Small replacement for kbeanie image-chooser-library's ImageChooserListener, written from this
 * app's calls; the library is not served.
 */
package com.kbeanie.imagechooser.api;

/**
 * Told the outcome of ImageChooserManager.submit; called from a background thread.
 */
public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
