/*
 * Runs the app's startup under Robolectric and prints what it sees instead of asserting. It prints
 * whether the controller is on and its bar attached just after the application exists, whether the
 * controller is still on after the settings activity is set up, and the screen's title and list
 * rows. It then draws the whole window into a bitmap and saves it as a PNG under target, so the
 * screen can be looked at by eye.
 */
package org.ralvoto.controller7;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvoto.controller7.settings.MainSettings;
import org.ralvoto.controller7.util.AppSettings;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as Android does it, hosted by Robolectric: the framework creates ControllerApp
 * (which starts the controller), then the launcher activity shows the main settings screen.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ControllerApp app = ControllerApp.getInstance();
        System.out.println("Controller on: " + AppSettings.isControllerEnabled(app)
                + ", bar attached: " + app.getController().getFloatingView().isAttached());
        MainSettings screen = Robolectric.setupActivity(MainSettings.class);
        System.out.println("Controller on after the licence check: " + AppSettings.isControllerEnabled(app));
        System.out.println("Screen: " + screen.getTitle());
        View root = screen.getWindow().getDecorView();
        printRows(root);
        // setupActivity has already laid out the decor view, so its size follows the configured
        // screen qualifiers, and native graphics mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // try-with-resources closes the file even if compress throws; the target directory must
        // already exist, as it does in a Maven build.
        try (FileOutputStream out = new FileOutputStream("target/main-settings.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/main-settings.png");
    }

    private static void printRows(View view) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                // Each row must be a ViewGroup whose first child is a TextView, or the cast throws
                // and the run fails. Only rows the list has created are visited, so rows outside
                // the window are not printed.
                System.out.println("  row: " + ((TextView) ((android.view.ViewGroup) list.getChildAt(i)).getChildAt(0)).getText());
            }
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printRows(group.getChildAt(i));
            }
        }
    }
}
