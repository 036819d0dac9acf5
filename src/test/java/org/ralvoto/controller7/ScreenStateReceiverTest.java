/*
 * Sends lock, launcher and wallpaper broadcasts to the app and checks where the bar ends up. A
 * lock attaches the bar when lock-screen display is on and leaves it detached otherwise. An unlock
 * attaches it when it may show over apps. When it may not show over apps, the launcher's state
 * attaches or detaches it, except while the screen is locked without lock-screen display. A
 * wallpaper refresh loads a stored custom picture.
 */
package org.ralvoto.controller7;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import java.io.OutputStream;

import org.junit.Test;
import org.ralvoto.controller7.util.AppSettings;

public class ScreenStateReceiverTest extends AppTestBase {

    /**
     * A null extra sends the action alone; each send ends with an idle, so work the broadcast
     * queued is done before the assertions run.
     */
    private void send(String action, String extra, boolean value) {
        Intent intent = new Intent(action);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        app.sendBroadcast(intent);
        idle();
    }

    private void lock(boolean locked) {
        send("mobil.ralvoto.launcher.screenlocker.SCREENLOCK", "screen_locked", locked);
    }

    private void launcherOnTop(boolean top) {
        send("org.ralvoto.action.LAUNCHER_STATE", "org.ralvoto.extra.LAUNCHER_STATE", top);
    }

    @Test
    public void lockShowsBarOnlyWithLockScreenDisplay() {
        controllerOnBehindLicence();
        // Detached first, so an attached bar afterwards could only come from handling the lock.
        app.getController().setAttached(false);
        lock(true);
        // The bar records the locked state even when it stays hidden.
        assertTrue(bar().isLocked());
        assertFalse(bar().isAttached());

        AppSettings.setViewInLockScreen(app, true);
        lock(true);
        assertTrue(bar().isAttached());
    }

    @Test
    public void unlockAttachesOverAppsOrOnLauncher() {
        controllerOnBehindLicence();
        AppSettings.setViewInApps(app, false);
        lock(false);
        assertFalse(bar().isLocked());
        assertFalse(bar().isAttached());

        AppSettings.setViewInApps(app, true);
        lock(false);
        assertTrue(bar().isAttached());
    }

    @Test
    public void launcherStateAttachesOnlyWhenNotOverApps() {
        controllerOnBehindLicence();
        AppSettings.setViewInApps(app, false);
        launcherOnTop(true);
        assertTrue(bar().isAttached());
        launcherOnTop(false);
        assertFalse(bar().isAttached());

        // While locked without lock-screen display, the launcher on top changes nothing.
        lock(true);
        launcherOnTop(true);
        assertFalse(bar().isAttached());

        // Over apps, the launcher leaving the top keeps the bar attached.
        AppSettings.setViewInApps(app, true);
        // Attached by hand, because the previous steps left it detached.
        app.getController().setAttached(true);
        launcherOnTop(false);
        assertTrue(bar().isAttached());
    }

    private void writeCustomWallpaper() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Mode 0 is the private file mode; the file name must be the one the controller loads its
        // custom picture from.
        try (OutputStream out = app.openFileOutput("controller_wallpaper.png", 0)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppSettings.setCustomWallpaperEnabled(app, true);
        // Turning the setting on does not load the picture by itself; the wallpaper is not a
        // bitmap yet, so the later check shows that the refresh broadcast loaded it.
        assertFalse(app.getController().getWallpaper() instanceof BitmapDrawable);
    }

    @Test
    public void wallpaperRefreshReloads() throws Exception {
        controllerOnBehindLicence();
        writeCustomWallpaper();
        send("mobil.ralvoto.launcher.screenlocker.REFRESH_CUSTOM_WALLPAPER", null, false);
        assertTrue(app.getController().getWallpaper() instanceof BitmapDrawable);
    }
}
