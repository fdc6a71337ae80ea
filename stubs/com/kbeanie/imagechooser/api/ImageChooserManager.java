/*
 * Small replacement for kbeanie image-chooser-library's ImageChooserManager, written from this
 * app's calls; the library is not served.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a picture with the camera (type 291) or picks an existing image (type 294). The image ends
 * up in the chooser's folder; submit hands it, with a thumbnail when asked, to the listener.
 */
public class ImageChooserManager extends MediaChooserManager {

    public static final int TYPE_CAPTURE_PICTURE = 291;
    public static final int TYPE_CHOOSE_IMAGE = 294;

    private static final int THUMBNAIL_SIZE = 300;

    private final boolean shouldCreateThumbnails;
    private ImageChooserListener listener;

    public ImageChooserManager(Activity activity, int type, String foldername, boolean shouldCreateThumbnails) {
        super(activity, type, foldername);
        this.shouldCreateThumbnails = shouldCreateThumbnails;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Starts the camera or the picker; returns the path the camera writes to (null for the picker). */
    public String choose() throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("ImageChooserListener cannot be null");
        }
        if (type == TYPE_CAPTURE_PICTURE) {
            return startCapture(MediaStore.ACTION_IMAGE_CAPTURE, "jpg");
        } else if (type == TYPE_CHOOSE_IMAGE) {
            return startPick("image/*");
        }
        throw new IllegalArgumentException("Unknown chooser type " + type);
    }

    @Override
    void process(int requestCode, Intent data) {
        try {
            String path = chosenPath(requestCode, TYPE_CAPTURE_PICTURE, data, "jpg", "image");
            ChosenImage image = new ChosenImage();
            image.setFilePathOriginal(path);
            if (shouldCreateThumbnails) {
                image.setFileThumbnail(createThumbnail(path));
            }
            listener.onImageChosen(image);
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }

    /** Writes a scaled-down JPEG copy of the image next to it and returns its path. */
    private String createThumbnail(String path) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= THUMBNAIL_SIZE && bounds.outHeight / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("The image could not be read");
        }
        File thumbnail = new File(getDirectory(), "thumbnail_" + new File(path).getName());
        FileOutputStream out = new FileOutputStream(thumbnail);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return thumbnail.getPath();
    }
}
