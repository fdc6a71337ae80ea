/*
 * Part of the small replacement for kbeanie image-chooser-library; the library is not served.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * What the image and video choosers share: the folder the media goes to, starting the camera or
 * picker intent, and bringing a picked file into the folder.
 */
abstract class MediaChooserManager {

    protected final Activity activity;
    protected final int type;
    protected final String foldername;
    protected String filePathOriginal;

    MediaChooserManager(Activity activity, int type, String foldername) {
        this.activity = activity;
        this.type = type;
        this.foldername = foldername;
    }

    /** The folder under external storage where chosen media is kept; created when missing. */
    protected File getDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), foldername);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Restores the path of the file the camera writes to, after the activity was recreated. */
    public void reinitialize(String path) {
        filePathOriginal = path;
    }

    /** Starts a capture intent that writes to a new file in the folder; returns that file's path. */
    protected String startCapture(String action, String extension) {
        File file = new File(getDirectory(), System.currentTimeMillis() + "." + extension);
        filePathOriginal = file.getPath();
        Intent intent = new Intent(action);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, type);
        return filePathOriginal;
    }

    /** Handles the camera's or picker's result on a background thread. */
    public void submit(int requestCode, Intent data) {
        new Thread(new MediaProcessor(this, requestCode, data)).start();
    }

    /** Turns the result into the chosen media and hands it to the listener. */
    abstract void process(int requestCode, Intent data);

    /**
     * The chosen file: the camera's file for the capture type, else the picked one. It must
     * exist.
     */
    protected String chosenPath(int requestCode, int captureType, Intent data, String extension, String what)
            throws IOException {
        String path = requestCode == captureType ? filePathOriginal : locatePicked(data, extension);
        if (path == null || !new File(path).exists()) {
            throw new IOException("The " + what + " could not be found");
        }
        return path;
    }

    /** Starts a picker for the given MIME type; the path is known only once submit runs. */
    protected String startPick(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        activity.startActivityForResult(intent, type);
        return null;
    }

    /**
     * The picked media as a file in the folder: a file Uri is used where it is, anything else is
     * copied in.
     */
    protected String locatePicked(Intent data, String defaultExtension) throws IOException {
        if (data == null || data.getData() == null) {
            throw new IOException("No file was chosen");
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                activity.getContentResolver().getType(uri));
        if (extension == null) {
            extension = defaultExtension;
        }
        File copy = new File(getDirectory(), System.currentTimeMillis() + "." + extension);
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Could not open " + uri);
        }
        OutputStream out = new FileOutputStream(copy);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return copy.getPath();
    }

    private static class MediaProcessor implements Runnable {
        private final MediaChooserManager manager;
        private final int requestCode;
        private final Intent data;

        MediaProcessor(MediaChooserManager manager, int requestCode, Intent data) {
            this.manager = manager;
            this.requestCode = requestCode;
            this.data = data;
        }

        @Override
        public void run() {
            manager.process(requestCode, data);
        }
    }
}
