/*
 * On each broadcast it receives, asks the controller's bar to update its volume slider to the
 * current volume.
 */
package org.ralvoto.controller7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralvoto.controller7.widget.FloatingView;

/**
 * The panel's volume slider follows the volume keys.
 */
final class VolumeChangeReceiver extends BroadcastReceiver {

    final ControllerApp app;

    VolumeChangeReceiver(ControllerApp app) {
        this.app = app;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        FloatingView floatingView = app.getController().getFloatingView();
        // getFloatingView can return null, and then the broadcast is ignored.
        if (floatingView != null) {
            floatingView.setVolume();
        }
    }
}
