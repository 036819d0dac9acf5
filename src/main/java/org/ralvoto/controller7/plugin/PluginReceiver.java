/*
 * Handles control broadcasts that each carry a notice type and a target package. The receiver
 * switches the stored controller flag on (type 1) or off (type 2), or answers with the current
 * state (type 3) through ControllerPlugin.sendPluginStatus.
 */
package org.ralvoto.controller7.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.ralvoto.controller7.util.AppSettings;

public class PluginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.fm.controller.ReceiverBroadcastTest".equals(intent.getAction())) {

            Bundle bundle = intent.getExtras();
            // getInt returns 0 when the extra is absent, and 0 matches no case below.
            int tag = bundle.getInt("NoticeTypeFlag");
            String pluginPkg = bundle.getString("PluginPkgFlag");

            Log.i("ControllerPluginReceiver7", "Package : " + context.getPackageName() + " Bundle : " + bundle);

            // Flag 4 is accepted whatever the target package is
            if (!context.getPackageName().equals(pluginPkg) && tag != 4) {
                return;
            }

            // Only types 1 to 3 have a case; any other value that passes the guard leaves the
            // settings untouched.
            switch (tag) {
                case 1:
                    AppSettings.setControllerEnabled(context, true);
                    Log.i("ControllerPluginReceiver7", "open plugin");
                    break;

                case 2:
                    AppSettings.setControllerEnabled(context, false);
                    Log.i("ControllerPluginReceiver7", "close plugin");
                    break;

                case 3:
                    // The reply reads the saved flag, so it reflects the last write through
                    // AppSettings.
                    boolean pluginState = AppSettings.isControllerEnabled(context);
                    ControllerPlugin.sendPluginStatus(context, pluginState);
                    Log.i("ControllerPluginReceiver7", "plugin state : " + pluginState);
                    break;
            }
        }
    }
}
