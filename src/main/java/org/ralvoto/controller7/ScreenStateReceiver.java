/*
 * Drives the floating view's attachment from lock, launcher-state and wallpaper-refresh
 * broadcasts, which WallpaperController registers it for. Lock and launcher events count only
 * while the persisted controller setting is on. A refresh request reloads the wallpaper whatever
 * that setting is. The view's locked and launcher-on-top flags, set here, feed later decisions.
 */
package org.ralvoto.controller7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.ralvoto.controller7.util.AppSettings;

final class ScreenStateReceiver extends BroadcastReceiver {

    final WallpaperController manager;

    ScreenStateReceiver (WallpaperController manager){
        super();
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        // Read from settings on every broadcast, so turning the controller off makes lock and
        // launcher events no-ops right away.
        boolean isOn = AppSettings.isControllerEnabled(manager.context);
        if (isOn) {
            if ("mobil.ralvoto.launcher.screenlocker.SCREENLOCK".equals(intent.getAction())  || "org.ralvoto.dial.SEND_SCREEN_LOCK".equals(intent.getAction())) {
                // A missing extra is treated as unlocked.
                boolean isLocked = intent.getBooleanExtra("screen_locked", false);
                if (manager.floatingView != null) {
                    manager.floatingView.setIsLocked(isLocked);
                }
                boolean inLockscreen = AppSettings.isViewInLockScreen(manager.context);
                // While locked, the view is shown only if lock-screen display is allowed.
                // Detaching first means attach always starts from a detached view.
                if (isLocked) {
                    if (inLockscreen && manager.floatingView != null){
                        if( manager.floatingView.isAttached() ) {
                            manager.floatingView.detach();
                        }
                        Log.i("abc", "-----locker  call attach");
                        manager.floatingView.attach();
                    }
                }
                else if (manager.floatingView != null) {
                    if (manager.floatingView.isAttached()) {
                        manager.floatingView.detach();
                    }

                    boolean isInLauncher = manager.floatingView.isLauncherRunningTop() || AppSettings.isViewInApps(manager.context);
                    if (isInLauncher) {

						manager.floatingView.attach();

                    }

                }
            } else if ("org.ralvoto.action.LAUNCHER_STATE".equals(intent.getAction())) {
                // A missing extra counts as the launcher not being on top.
                boolean isRunningTop = intent.getBooleanExtra("org.ralvoto.extra.LAUNCHER_STATE", false);
                boolean inApps = AppSettings.isViewInApps(manager.context);

                if (manager.floatingView != null) {
                    // The stored flag is true only when the launcher is on top and in-apps display
                    // is off.
                    manager.floatingView.setIsLauncherRunningTop(isRunningTop && !inApps);
                }

                // With in-apps display on, launcher state changes leave the attachment as it is.
                if (! inApps) {
                    if (isRunningTop) {
                        manager.floatingView.setIsLauncherRunningTop(true);
                        boolean inLockscreen = AppSettings.isViewInLockScreen(manager.context);
                        // Locked with lock-screen display off: returns before attaching, so the
                        // view keeps its current state.
                        if (manager.floatingView.isLocked() && !inLockscreen) {
                            Log.i("abc", "------------return while locked");
                            return;
                        }
                        if (manager.floatingView != null) {
                            if( manager.floatingView.isAttached() ) {
                                manager.floatingView.detach();
                            }
                            Log.i("abc", "-----luncherrunningtop  call attach");
                            manager.floatingView.attach();
                        }
                    } else if (manager.floatingView != null) {
                        if (manager.floatingView.isAttached()) {
                            manager.floatingView.detach();
                        }
                    }
                }
            }
        }
        // Checked outside the enabled test, so a refresh request reloads the wallpaper even while
        // the controller is off.
        if ("mobil.ralvoto.launcher.screenlocker.REFRESH_CUSTOM_WALLPAPER".equals(intent.getAction())) {
            manager.reloadWallpaper();
        }
    }
}
