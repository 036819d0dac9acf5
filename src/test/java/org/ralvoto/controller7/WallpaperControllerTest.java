/*
 * Checks how the controller builds its panel background. A custom picture saved privately as
 * controller_wallpaper.png has a wide transparent border trimmed off. A missing or unreadable
 * picture falls back to a near-opaque drawable in the panel colour. Turning on the blur preference
 * produces a screen-sized blurred bitmap that the panel then paints. The helper writes the
 * picture, enables the custom setting and only then asks the controller to rebuild, and each test
 * relies on that order.
 */
package org.ralvoto.controller7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.io.OutputStream;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.junit.Test;
import org.ralvoto.controller7.util.AppSettings;
import org.ralvoto.controller7.widget.PushView;
import org.ralvoto.uihelper.BlurHelper;
import org.ralvoto.uihelper.BlurUtils;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperControllerTest extends AppTestBase {

    /** A 100x200 picture, transparent but for a red block inset by border on each side. */
    private Bitmap customWallpaper(int border) throws Exception {
        Bitmap picture = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // A new ARGB_8888 bitmap starts fully transparent, so clipping before drawColor paints
        // only the inner block and leaves the border transparent.
        canvas.clipRect(border, border, 100 - border, 200 - border);
        canvas.drawColor(Color.RED);
        // Mode 0 is private mode, which overwrites any picture left by an earlier call in the same
        // test.
        try (OutputStream out = app.openFileOutput("controller_wallpaper.png", 0)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The setting has to be on before updateWallpaper runs, and the cast assumes that a
        // readable picture always comes back as a BitmapDrawable.
        AppSettings.setCustomWallpaperEnabled(app, true);
        return ((BitmapDrawable) app.getController().updateWallpaper()).getBitmap();
    }

    @Test
    public void customPictureLosesTransparentBorderOverTenPixels() throws Exception {
        // With a 20 pixel border the red block is 100 - 2*20 = 60 wide and 200 - 2*20 = 160 high,
        // and a red pixel at (0, 0) shows that the crop starts exactly at the block's corner.
        Bitmap cropped = customWallpaper(20);
        assertEquals(60, cropped.getWidth());
        assertEquals(160, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        // An 8 pixel border is below the ten-pixel threshold in the test name, so the picture
        // keeps its full width of 100.
        assertEquals(100, customWallpaper(8).getWidth());
    }

    @Test
    public void defaultIsThePanelColourWithoutCustomPictureOrWhenItCannotBeRead() throws Exception {
        ColorDrawable colour = (ColorDrawable) app.getController().getWallpaper();
        // Only the RGB bits are compared under the 0xFFFFFF mask, because the alpha is checked on
        // its own as 244 out of 255.
        assertEquals(app.getResources().getColor(R.color.controller_bg) & 0xFFFFFF, colour.getColor() & 0xFFFFFF);
        assertEquals(244, colour.getAlpha());

        try (OutputStream out = app.openFileOutput("controller_wallpaper.png", 0)) {
            // Three bytes that cannot be decoded as an image, so the rebuild has to fall back to
            // the colour drawable.
            out.write(new byte[] {1, 2, 3});
        }
        AppSettings.setCustomWallpaperEnabled(app, true);
        assertTrue(app.getController().updateWallpaper() instanceof ColorDrawable);
    }

    @Test
    public void blurredWallpaperIsDrawnByThePanel() throws Exception {
        customWallpaper(0);
        // commit writes synchronously, so the preference change is in place before the polling
        // starts.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(AppSettings.KEY_BLUR_EFFECT, true).commit();
        // Polls at most 500 times at 10 ms, about five seconds, for the blur to finish, and stops
        // early once it is done. idle then runs any main-looper work that was posted when the blur
        // finished.
        for (int i = 0; i < 500 && !BlurHelper.isBlurDone(); i++) {
            Thread.sleep(10);
        }
        idle();
        Bitmap blurred = BlurUtils.getBlurBitmap();
        // The blurred bitmap is sized short side by long side, so it has portrait dimensions.
        assertEquals(AppSettings.getMinScreenSize(app), blurred.getWidth());
        assertEquals(AppSettings.getMaxScreenSize(app), blurred.getHeight());

        PushView panel = panel();
        // An exact 200 by 300 measure and layout give the panel bounds, so draw has an area to
        // paint into.
        panel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 200, 300);
        Bitmap shown = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(shown));
        int pixel = shown.getPixel(1, 1);
        // A strongly red pixel with little green shows that the blurred red picture is drawn
        // instead of the panel colour. The loose thresholds allow for blur and blending.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
    }
}
