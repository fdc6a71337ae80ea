/*
 * Shows one stored attachment as a zoomable image and offers sharing and renaming from the options
 * menu. onCreate reads the attachment id from the arguments, loads the record through dataManager
 * and keeps its path, and onActivityCreated then hands that path to the shared image loader and
 * attaches pinch-zoom to the ImageView. When the menu is built, the share provider gets a send
 * intent for the same path, and the title item opens an edit dialog whose save callback shows a
 * toast. Both the share intent and the title dialog read the attachment loaded in onCreate.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ShareActionProvider;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obtanor.atworkseries.dialog.FileEditDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Attachment;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;

public class FileViewFragment extends BaseVisitFragment {
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    private DisplayImageOptions imageOptions;
    private ImageView photoView;
    private PhotoViewAttacher photoViewAttacher;
    private Attachment file;
    private ShareActionProvider shareProvider;
    private String filePath;

    private Intent createShareIntent() {
        Intent localIntent = new Intent();
        localIntent.setAction("android.intent.action.SEND");
        localIntent.putExtra("android.intent.extra.STREAM", Uri.parse(this.file.getPath()));
        localIntent.setType("image/*");
        return localIntent;
    }

    /**
     * The dialog edits the record by id; SaveResultListener only shows a toast on save and does
     * not reload the displayed image.
     */
    private void showTitleDialog() {
        FileEditDialog localFileEditDialog = FileEditDialog.newInstance(getActivity(), this.dataManager, this.file.getId());
        localFileEditDialog.setListener(new SaveResultListener(this));
        localFileEditDialog.show(getFragmentManager(), "title_dialog");
    }

    @Override
    public int getTitleRes() {
        return R.string.blank;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.photoView = ((ImageView) getView().findViewById(R.id.iv_photo));
        // filePath and imageOptions are set in onCreate, which has run by now, and the view must
        // already exist so that iv_photo can be found.
        imageLoader.displayImage(filePath, this.photoView, this.imageOptions);
        // The attacher adds zoom and pan gestures to the ImageView.
        this.photoViewAttacher = new PhotoViewAttacher(this.photoView);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
            // These options are the ones displayImage uses: reset the view before loading, scale
            // to the exact view size, decode as RGB_565 and fade in over 300 ms.
            this.imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();
        } catch (Exception e) {
        }
        Bundle localBundle = getArguments();
        if (localBundle != null) {
            // getLong returns 0 when the id key is absent, and that value is passed to
            // loadAttachment as is.
            long l = localBundle.getLong("id");
            this.file = this.dataManager.loadAttachment(l);
            this.filePath = this.file.getPath();
            new File(this.filePath).getName();
        }

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.file_view, menu);
        this.shareProvider = ((ShareActionProvider) menu.findItem(R.id.menu_share).getActionProvider());
        // The share intent is set once, when the menu is created, from the attachment path.
        this.shareProvider.setShareIntent(createShareIntent());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_view, null);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        // Home and cancel both finish the hosting activity; any other item returns false so the
        // default handling can run.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        } else if (item.getItemId() == R.id.menu_title) {
            showTitleDialog();
        } else if (item.getItemId() == R.id.menu_cancel) {
            getActivity().finish();
        } else {
            flag = false;
        }
        return flag;
    }

}
