/*
 * Singleton that owns the floating view, the receivers that drive it, and the wallpaper drawable
 * it shows. registerReceivers creates the view, loads the wallpaper and registers the screen and
 * package receivers, and unregisterReceivers detaches the view and undoes the registration.
 * updateWallpaper chooses a custom image file, a color resource or the system wallpaper and turns
 * the result into a bitmap. When the blur setting is on, it passes the bitmap to BlurHelper with a
 * BlurCallback that later tells the floating view. The receivers and callbacks reach back into the
 * context and floatingView fields.
 */
package org.ralvoto.controller7;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.ralvoto.controller7.util.AppSettings;
import org.ralvoto.controller7.widget.FloatingView;
import org.ralvoto.uihelper.BlurHelper;
import org.ralvoto.uihelper.util.PreferenceUtils;

public final class WallpaperController {

    private static WallpaperController instance = null;

    /**
     * Synchronized so only one instance is created. The context from the first call is the one
     * kept.
     */
    public static synchronized WallpaperController getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperController(context);
        }
        return instance;
    }


    /**
     * Cached result of the last updateWallpaper, null until then. getWallpaper reuses it.
     */
    private Drawable wallpaper;
    /**
     * Static scratch buffer shared by all loads, holding one sampled row or column of at most 512
     * pixels.
     */
    private static int[] pixels = new int[512+1];

    Context context;
    FloatingView floatingView;

    private ScreenStateReceiver screenReceiver;
    private PackageChangeReceiver changeReceiver;

    /**
     * Compared by identity to decide whether BlurHelper must be reset and run again.
     */
    private Bitmap lastBitmap;

    private WallpaperController(Context context){
        // The application context is stored, so the singleton holds no reference to the caller.
        this.context = context.getApplicationContext();
        floatingView = null;
        wallpaper = null;
        changeReceiver = null;
        lastBitmap = null;
    }


    /**
     * A missing file, or a failed or out-of-memory decode, gives the default wallpaper. Otherwise
     * any transparent border is cropped off.
     */
    private Drawable loadBlurredWallpaper() {
        FileInputStream is;
        try {
            is = context.openFileInput("controller_wallpaper.png");
        } catch (FileNotFoundException e) {
            // No saved file means the default wallpaper is used.
            return loadDefaultWallpaper();
        }
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeStream(is);
        } catch (OutOfMemoryError e) {
            // On out of memory, bm stays null, so the null check below falls back to the default.
            System.gc();
            e.printStackTrace();
        } finally {
            // The stream is closed whether decoding succeeded or failed.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bm == null) {
            return loadDefaultWallpaper();
        }
        // sample rows and columns to find the transparent border and crop it away
        int width = bm.getWidth();
        int height = bm.getHeight();
        int x = 0;
        int y = 0;
        int realXLeft = width;
        int realYTop = height;
        // Samples are taken every quarter of the size. For a 1080x1920 image, rows 480, 960 and
        // 1440 are read, and columns 270, 540 and 810.
        int step = width >> 2;
        int stepV = height >> 2;
        // Caps the scan at the buffer length. For that 1080-wide image, only the first 512 pixels
        // of each row are searched.
        int scanWidth = (width < 512) ? width : 512;
        int scanHeight = (height < 512) ? height : 512;

        y = stepV;
        while (y < height) {
            Arrays.fill(pixels, 0);
            // Reads scanWidth pixels of row y into the buffer, with a stride of the bitmap width.
            bm.getPixels(pixels, 0, width, 0, y, scanWidth, 1);
            x = 0;
            while (x < scanWidth) {
                int color = pixels[x];
                int alpha = color >> 24 & 0xFF;
                if (alpha > 0) {
                    // realXLeft ends as the smallest first-opaque column over all sampled rows. It
                    // stays at width if no sampled pixel has alpha.
                    if (realXLeft > x) {
                        realXLeft = x;
                    }
                    break;
                }
                x++;
            }
            y += stepV;
        }
        x = step;
        while (x < width) {
            Arrays.fill(pixels, 0);
            // Reads scanHeight pixels of column x, one per buffer slot.
            bm.getPixels(pixels, 0, 1, x, 0, 1, scanHeight);
            y = 0;
            while (y < scanHeight) {
                int color = pixels[y];
                int alpha = color >> 24 & 0xFF;
                if (alpha > 0) {
                    if (realYTop >= y) {
                        realYTop = y;
                    }
                    break;
                }
                y++;
            }
            x += step;
        }
        // The same border is cut from both sides of each axis. With realXLeft 40 and realYTop 0 on
        // 1080x1920, the result is the 1000x1920 region starting at x 40. Borders of 10 pixels or
        // less on both axes keep the full bitmap.
        if (realXLeft > 10 || realYTop > 10) {
            bm = Bitmap.createBitmap(bm, realXLeft, realYTop, width - (realXLeft << 1),
                    height - (realYTop << 1));
        }

        Drawable dr;
        if(bm != null){
            dr = new BitmapDrawable(bm);
            // 244 out of 255, so the image is slightly translucent.
            dr.setAlpha(blurAlpha);
        } else{
            dr = loadDefaultWallpaper();
        }


        return dr;
    }

    private final int blurAlpha = 244;

    private Drawable loadDefaultWallpaper() {

        Drawable drawable;

        // With blur off, a color resource at the shared alpha is used. With blur on, the system
        // wallpaper is returned so it can be blurred.
        if(!PreferenceUtils.getBoolean(context, "key_blur_effect", false)){
            drawable = context.getResources().getDrawable(R.color.controller_bg);
            drawable.setAlpha(blurAlpha);
        } else{
            drawable = WallpaperManager.getInstance(context).getDrawable();
        }
        return drawable;
    }

    /**
     * The view is created once and attached at once only when in-apps display is on. The wallpaper
     * is loaded before the receivers start, which can trigger reloads.
     */
    public final void registerReceivers() {
        if (floatingView == null) {
            floatingView = new FloatingView(context);
        }
        if (AppSettings.isViewInApps(context)) {
            if (floatingView != null) {
                floatingView.attach();
            }
        }
        reloadWallpaper();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("mobil.ralvoto.launcher.screenlocker.SCREENLOCK");
        iFilter.addAction("org.ralvoto.dial.SEND_SCREEN_LOCK");
        iFilter.addAction("mobil.ralvoto.launcher.screenlocker.REFRESH_CUSTOM_WALLPAPER");
        iFilter.addAction("org.ralvoto.action.LAUNCHER_STATE");

        screenReceiver = new ScreenStateReceiver(this);
        context.registerReceiver(screenReceiver, iFilter);

        IntentFilter pFilter = new IntentFilter();
        pFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        pFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package added and removed broadcasts carry package URIs, so the filter needs this data
        // scheme to match them.
        pFilter.addDataScheme("package");
        changeReceiver = new PackageChangeReceiver(this);
        context.registerReceiver(changeReceiver, pFilter);
    }

    public final void updateLight(float rot) {
        if (floatingView != null) {
            floatingView.updateLight(rot);
        }
    }

    public final void addWidget(AppWidgetHostView widget, ComponentName name) {
        if (floatingView != null) {
            floatingView.addWidget(widget, name);
        }
    }

    /**
     * Checks the current state first, so attach and detach are never repeated on a view already in
     * that state.
     */
    public final void setAttached(boolean doAttach) {
        if (doAttach) {
            if (floatingView != null && !floatingView.isAttached()) {
                floatingView.attach();
            }
        } else {
            if (floatingView != null && floatingView.isAttached()) {
                floatingView.detach();
            }
        }
    }

    /**
     * Both receivers are registered together, so the screen receiver alone guards the
     * unregistering of both.
     */
    public final void unregisterReceivers() {
        if (floatingView != null) {
            floatingView.detach();
        }

        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
            context.unregisterReceiver(changeReceiver);
            changeReceiver = null;
        }
    }

    public final void removeWidget() {
        if (floatingView != null) {
            floatingView.removeWidget();
        }
    }

    public final FloatingView getFloatingView() {
        return floatingView;
    }

    /**
     * With neither custom wallpaper nor blur on, a new default drawable is built on each call and
     * not cached. Otherwise the cached drawable is returned, loaded on first use.
     */
    public final Drawable getWallpaper() {
        if (!AppSettings.isCustomWallpaperEnabled(context) && !PreferenceUtils.getBoolean(context, "key_blur_effect", false)) {
            return loadDefaultWallpaper();
        } else {
            return wallpaper == null ? updateWallpaper() : wallpaper;
        }
    }

    public final Drawable updateWallpaper() {
        if (AppSettings.isCustomWallpaperEnabled(context)) {
            try {
                wallpaper = loadBlurredWallpaper();
            } catch (Exception e) {
                Log.e("exception", " e: "+e.getMessage());
                wallpaper = loadDefaultWallpaper();
            }
        } else {
            wallpaper = loadDefaultWallpaper();
        }
        Bitmap bitmap = null;
        // Non-bitmap drawables are drawn into a new bitmap at their intrinsic size. A color
        // drawable with no intrinsic size becomes 200x400.
        if (wallpaper instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable)wallpaper;
            bitmap = drawable.getBitmap();
        } else {
            Drawable drawable = wallpaper;
            int targetWidth = (drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth()
                    : 200);
            int targetHeight = (drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight()
                    : 400);
            // getOpacity returns a PixelFormat constant. OPAQUE selects RGB_565, and any other
            // value selects ARGB_8888.
            Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            bitmap = Bitmap.createBitmap(targetWidth, targetHeight, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }

        boolean changed = false;
        // A bitmap object different from the last one resets BlurHelper and forces a new blur.
        if (bitmap != lastBitmap) {
            lastBitmap = bitmap;
            BlurHelper.reset();
            changed = true;
        }

        // Blurs only with the blur setting on, and only if the bitmap changed or the previous blur
        // has not finished.
        if (PreferenceUtils.getBoolean(context, "key_blur_effect", false) && (changed || !BlurHelper.isBlurDone())){
            BlurHelper.blur(bitmap, AppSettings.getMinScreenSize(context),
                    AppSettings.getMaxScreenSize(context), new BlurCallback(this));
        }
        return wallpaper;
    }

    public final void reloadWallpaper() {
        // The wallpaper is reloaded before the view is told to refresh, so the view sees the new
        // drawable.
        updateWallpaper();
        if (floatingView != null) {
            floatingView.refreshWallpaper();
        }
    }

    /**
     * Returns 0 while no floating view exists.
     */
    public final int getControllerHeight() {
        return floatingView != null ? floatingView.getControllerCenterHeight() : 0;
    }
}
