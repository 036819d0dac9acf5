/*
 * Plugin class with an empty hook, plus a static helper that broadcasts the controller's on/off
 * state, tagged with notice type 2 and this package's name, so a listener can tell which plugin is
 * reporting.
 */
package org.ralvoto.controller7.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import mobi.ralvoto.launchercommon.plugin.LauncherPlugin;

public class ControllerPlugin extends LauncherPlugin {

    @Override
    protected final void a() {
    }

    public static void sendPluginStatus(Context context, boolean openOrClose) {
        Log.i("ControllerPlugin", "send Controller Plugin status : " + openOrClose);

        Intent intent = new Intent("com.fm.notice.SendBroadcastTest");
        intent.putExtra("NoticeTypeFlag", 2);
        intent.putExtra("NoticeSwitchState", openOrClose);
        intent.putExtra("RalvotoPluginPkg", context.getPackageName());
        context.sendBroadcast(intent);
    }
}
