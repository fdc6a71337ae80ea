/*
 * Small replacement for kbeanie image-chooser-library's ChosenVideo, written from this app's calls;
 * the library is not served.
 */
package com.kbeanie.imagechooser.api;

/**
 * A chosen video: the path of the video in the chooser's folder.
 */
public class ChosenVideo {

    private String videoFilePath;

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }
}
