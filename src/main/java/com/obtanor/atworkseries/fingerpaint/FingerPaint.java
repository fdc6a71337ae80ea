/*
 * Scribble pad activity that hosts a DrawingView and owns the strokePaint, which the view and the
 * color listener both read and change. onCreate builds the paint from the saved stroke color and
 * sets up the color picker; the menu switches eraser mode, clears, picks a color, saves or
 * cancels. Eraser mode has no flag of its own: it is a stroke width of 50 with a CLEAR transfer
 * mode. Saving writes the view's drawing cache as a JPEG and returns its path to the caller.
 */
package com.obtanor.atworkseries.fingerpaint;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FingerPaint extends FingerPaintBase {
	private DrawingView drawingView;
	private com.fourmob.colorpicker.ColorPickerDialog colorPicker;

    /**
     * Shared with DrawingView and ColorSelectedListener; its stroke width also marks eraser mode.
     */
    Paint strokePaint;
    
    /**
     * The "data" extra from the launching intent, handed back unchanged in the result.
     */
    private String extraData;
    private void saveDrawing() {
        if (!AppUtils.isExternalStorageMounted()) {
            showMessage(getString(R.string.msg_sdcard_is_not_writable));
        } else {
			try {
				// Relies on the drawing cache that createDrawingView turns on; the cache holds
				// what onDraw renders, white background included.
				Bitmap outputBitmap = drawingView.getDrawingCache(false);
				File outputFile = new File(AppUtils.getTempDir(this), "files/scribble.jpg");
				outputFile.getParentFile().mkdirs();
				// Returns false when the file already exists; the stream below overwrites it
				// anyway.
				outputFile.createNewFile();
				
				FileOutputStream fOut = new FileOutputStream(outputFile);
				try {
					// Quality 100; the finally block closes the stream even if compress throws.
					outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				} finally {
					fOut.close();
				}
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra("out", outputFile.getPath());
				returnIntent.putExtra("data", extraData);
				// The result carries the image path in "out"; if an exception is thrown, no result
				// is set and the activity stays open.
				setResult(RESULT_OK, returnIntent);
				finish();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }
    
	private void showColorPicker() {
		colorPicker.show(getSupportFragmentManager(), "colorpicker");
	}

	protected DrawingView createDrawingView() {
		DrawingView drawingView = new DrawingView(this, this);
		drawingView.setDrawingCacheEnabled(true);
		return drawingView;
	}

	/**
	 * The exact float comparison works because this class only ever sets widths of 2 and 50.
	 */
	protected boolean isEraserMode() {
		return strokePaint.getStrokeWidth()==50f;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		screenName = "finger paint";
		super.onCreate(savedInstanceState);
		
        drawingView = createDrawingView();

        setContentView(drawingView);
        
        Intent intent = getIntent();
        extraData = intent.getStringExtra("data");
        
		ActionBar ac = getActionBar();
		ac.setTitle(R.string.title_scribble_pad);
		ac.setDisplayHomeAsUpEnabled(true);
		ac.setDisplayShowHomeEnabled(false);
		ac.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_bg_black));
        
	    // Stroke color comes from preferences and is black when absent; it is also the picker's
	    // starting selection.
	    int strokeColor = prefs.getInt("743047B2745CCA5C5E24A8A3D836B33D", Color.BLACK);
	    this.strokePaint = new Paint();
	    strokePaint.setAntiAlias(true);
	    strokePaint.setDither(true);
	    strokePaint.setColor(strokeColor);
	    strokePaint.setStyle(Paint.Style.STROKE);
	    strokePaint.setStrokeJoin(Paint.Join.ROUND);
	    strokePaint.setStrokeCap(Paint.Cap.ROUND);
	    strokePaint.setStrokeWidth(2);

	    colorPicker = new com.fourmob.colorpicker.ColorPickerDialog();
	    colorPicker.initialize(R.string.title_pick_a_color, new int[] {
				Color.CYAN,
				Color.LTGRAY,
				Color.BLACK,
				Color.BLUE,
				Color.GREEN,
				Color.MAGENTA,
				Color.RED,
				Color.GRAY,
				Color.YELLOW },
					strokeColor,
	              3,
	              2);
        colorPicker.setOnColorSelectedListener(new ColorSelectedListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fingerpaint, menu);
		
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
        // Every menu action first resets the transfer mode and alpha, so only the erase branch
        // below puts CLEAR mode back.
        strokePaint.setXfermode(null);
        strokePaint.setAlpha(0xff);
		if (item.getItemId()==android.R.id.home) {
			finish();
		} else if (item.getItemId()==R.id.menu_color) {
			showColorPicker();
		} else
		if (item.getItemId()==R.id.menu_clear) {
			drawingView.clear();
		} else
		if (item.getItemId()==R.id.menu_erase) {
			// Leaving eraser mode restores width 2 and black, not the color picked earlier.
			if (isEraserMode()) {
			    strokePaint.setStrokeWidth(2);
                strokePaint.setStrokeWidth(2);
                strokePaint.setColor(Color.BLACK);
			} else {
			    strokePaint.setStrokeWidth(50);
	            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			}
            // Triggers onPrepareOptionsMenu, so menu visibility and the erase title follow the new
            // mode.
            invalidateOptionsMenu();
		} else if (item.getItemId()==R.id.menu_save) {
			saveDrawing();
		} else
		if (item.getItemId()==R.id.menu_cancel) {
			finish();
		} else
			handled = super.onOptionsItemSelected(item);
		return handled;
	}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	MenuItem itemClear = menu.findItem(R.id.menu_clear);
    	MenuItem itemErase = menu.findItem(R.id.menu_erase);
    	MenuItem itemColor = menu.findItem(R.id.menu_color);
    	
    	// While erasing, color and clear are hidden and the erase item offers the way back to
    	// writing.
    	boolean isErasing = isEraserMode();
    	itemColor.setVisible(!isErasing);
    	itemClear.setVisible(!isErasing);
    	itemErase.setTitle(isErasing?"Write":"Eraser");
    	
    	return super.onPrepareOptionsMenu(menu);
    }
	
}
