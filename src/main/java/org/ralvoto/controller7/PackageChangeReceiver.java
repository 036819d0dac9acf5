package org.ralvoto.controller7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a package added or removed, drops the panel's widget and shows the stored one again, so a
 * widget whose app was removed leaves and one whose app returned comes back.
 */
final class PackageChangeReceiver extends BroadcastReceiver {

    final WallpaperController manager;

    PackageChangeReceiver(WallpaperController manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        manager.removeWidget();
        ((ControllerApp) manager.context).refreshWidget();
    }
}
