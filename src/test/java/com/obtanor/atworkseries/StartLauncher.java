/*
 * Builds MainActivity, then repeatedly runs the main looper, takes the next activity the current
 * one started and builds it from that intent, printing each screen along the way. The walk ends
 * after ten hops, when no further intent is started, or on an intent without a component.
 * printTexts walks the decor view tree depth first and prints each non-empty text of a visible
 * TextView, skipping the whole subtree of a view that is not visible. savePng draws the last
 * screen's root view into a bitmap and writes it as a PNG file.
 */
package com.obtanor.atworkseries;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -Pstart test): Android's start under Robolectric. BaseApplication is created,
 * then the launcher activity; each activity it starts is followed, every screen's visible texts are
 * printed and the last screen is saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        printScreen(activity);
        // Ten hops at most, so a chain of screens that keep starting one another still ends.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // An intent without a component cannot be built into an activity here, so the walk
            // stops at it.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The class named by the intent is loaded and narrowed to Activity; asSubclass throws
            // if it is not one.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            printScreen(activity);
        }
        savePng(activity, new File("target/start-screen.png"));
    }

    private static void printScreen(Activity activity) {
        ShadowLooper.idleMainLooper();
        System.out.println("=== " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A root that was never laid out has a width or height of 0. 480 by 800 is used instead,
        // so createBitmap gets positive sizes.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
