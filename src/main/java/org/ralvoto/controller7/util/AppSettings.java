/*
 * Reads and writes the controller's switches and chosen widget id in the default
 * SharedPreferences, committing each write before returning. Getters fall back to fixed defaults
 * for keys never written: controller on, over apps on, lock screen off, custom wallpaper off,
 * widget off and widget id -1. The class also holds a process-wide torch object and an in-memory
 * running flag, and offers helpers for screen size, status bar height, widget cell spans and the
 * packages that answer calculator or timer intents.
 */
package org.ralvoto.controller7.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.util.DisplayMetrics;

import java.util.ArrayList;

import org.ralvoto.controller7.widget.shortcuttool.FlashLight;

/**
 * Settings in the default SharedPreferences, which ControllerApp's preference listener watches,
 * and helpers about the screen and the installed apps.
 */
public final class AppSettings {

    /**
     * These strings are the stored keys and what the preference listener compares against, so
     * changing one leaves saved values behind under the old name.
     */
    public static final String KEY_CONTROLLER_ENABLED = "controller_enabled";
    public static final String KEY_VIEW_IN_APPS = "view_in_apps";
    public static final String KEY_VIEW_IN_LOCK_SCREEN = "view_in_lock_screen";
    public static final String KEY_CUSTOM_WALLPAPER = "custom_wallpaper";
    public static final String KEY_WIDGET_OPEN = "widget_open";
    public static final String KEY_WIDGET_ID = "widget_id";
    public static final String KEY_BLUR_EFFECT = "key_blur_effect";

    /** Whether the controller is running, as start() and stop() set it. */
    private static boolean enabled = false;

    /**
     * One FlashLight for the whole process, so the torch can be turned off from a different place
     * than the one that turned it on.
     */
    private static final FlashLight flashLight = new FlashLight();

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // commit() writes to storage before returning, unlike apply(), so a read straight after
        // sees the new value.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean isControllerEnabled(Context context) {
        // Defaults to true, so a fresh install starts with the controller on.
        return prefs(context).getBoolean(KEY_CONTROLLER_ENABLED, true);
    }

    public static void setControllerEnabled(Context context, boolean value) {
        putBoolean(context, KEY_CONTROLLER_ENABLED, value);
    }

    public static boolean isViewInApps(Context context) {
        return prefs(context).getBoolean(KEY_VIEW_IN_APPS, true);
    }

    public static void setViewInApps(Context context, boolean value) {
        putBoolean(context, KEY_VIEW_IN_APPS, value);
    }

    public static boolean isViewInLockScreen(Context context) {
        return prefs(context).getBoolean(KEY_VIEW_IN_LOCK_SCREEN, false);
    }

    public static void setViewInLockScreen(Context context, boolean value) {
        putBoolean(context, KEY_VIEW_IN_LOCK_SCREEN, value);
    }

    public static boolean isCustomWallpaperEnabled(Context context) {
        return prefs(context).getBoolean(KEY_CUSTOM_WALLPAPER, false);
    }

    public static void setCustomWallpaperEnabled(Context context, boolean value) {
        putBoolean(context, KEY_CUSTOM_WALLPAPER, value);
    }

    public static boolean isWidgetOpen(Context context) {
        return prefs(context).getBoolean(KEY_WIDGET_OPEN, false);
    }

    public static void setWidgetOpen(Context context, boolean value) {
        putBoolean(context, KEY_WIDGET_OPEN, value);
    }

    /** -1 when no widget is chosen. */
    public static int getWidgetId(Context context) {
        return prefs(context).getInt(KEY_WIDGET_ID, -1);
    }

    public static void saveWidgetId(Context context, int id) {
        prefs(context).edit().putInt(KEY_WIDGET_ID, id).commit();
    }

    /**
     * Only the static field changes; nothing is stored, and the value resets when the process
     * does.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static int getMinScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The shorter display side in pixels whatever the orientation: 720 by 1280 and 1280 by 720
        // both give 720.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getMaxScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // Looks up the framework's own dimension by name; getIdentifier returns 0 when there is
        // none, and the height is then reported as 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static Context getAppContext(Context context) {
        return context.getApplicationContext();
    }

    /**
     * Home-screen cells {x, y} that a widget of that minimum size in pixels takes: a cell is 70
     * dp less 30 dp of padding, so n cells hold 70n - 30 dp, and a widget takes the fewest cells
     * that hold it.
     */
    public static int[] calculateSpan(Context context, int minWidth, int minHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        // Pixels become dp by dividing by density: 220 px at density 2.0 is 110 dp.
        return new int[] { cells(minWidth / density), cells(minHeight / density) };
    }

    private static int cells(float dp) {
        // Worked case: 110 dp gives (110 + 30) / 70 = 2.0, so 2 cells; 111 dp gives 2.01, rounded
        // up to 3. Zero or negative sizes still get 1 cell.
        return Math.max(1, (int) Math.ceil((dp + 30) / 70));
    }

    public static ArrayList getCalcPackages(Context context) {
        return packagesFor(context,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALCULATOR));
    }

    public static ArrayList getTimerPackages(Context context) {
        return packagesFor(context, new Intent(AlarmClock.ACTION_SET_TIMER));
    }

    private static ArrayList packagesFor(Context context, Intent intent) {
        ArrayList<String> packages = new ArrayList<String>();
        // Several activities of one package may answer the intent; the contains check keeps each
        // package once, in query order, and the list is empty when nothing answers.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            String pkg = info.activityInfo.packageName;
            if (!packages.contains(pkg)) {
                packages.add(pkg);
            }
        }
        return packages;
    }

    public static boolean hasCameraFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static FlashLight getShortcutTool() {
        return flashLight;
    }
}
