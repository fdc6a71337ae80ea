/*
 * Small replacement for kbeanie image-chooser-library's VideoChooserManager, written from this
 * app's calls; the library is not served.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Picks an existing video (type 295) or records one with the camera (type 296). The video ends up
 * in the chooser's folder; submit hands it to the listener.
 */
public class VideoChooserManager extends MediaChooserManager {

    public static final int TYPE_PICK_VIDEO = 295;
    public static final int TYPE_CAPTURE_VIDEO = 296;

    private VideoChooserListener listener;

    public VideoChooserManager(Activity activity, int type, String foldername) {
        super(activity, type, foldername);
    }

    public void setVideoChooserListener(VideoChooserListener listener) {
        this.listener = listener;
    }

    /** Starts the camera or the picker; returns the path the camera writes to (null for the picker). */
    public String choose() throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("VideoChooserListener cannot be null");
        }
        if (type == TYPE_CAPTURE_VIDEO) {
            return startCapture(MediaStore.ACTION_VIDEO_CAPTURE, "mp4");
        } else if (type == TYPE_PICK_VIDEO) {
            return startPick("video/*");
        }
        throw new IllegalArgumentException("Unknown chooser type " + type);
    }

    @Override
    void process(int requestCode, Intent data) {
        try {
            String path = chosenPath(requestCode, TYPE_CAPTURE_VIDEO, data, "mp4", "video");
            ChosenVideo video = new ChosenVideo();
            video.setVideoFilePath(path);
            listener.onVideoChosen(video);
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }
}
