/*
 * Small replacement for kbeanie image-chooser-library's VideoChooserListener, written from this
 * app's calls; the library is not served.
 */
package com.kbeanie.imagechooser.api;

/**
 * Told the outcome of VideoChooserManager.submit; called from a background thread.
 */
public interface VideoChooserListener {
    void onVideoChosen(ChosenVideo video);

    void onError(String reason);
}
