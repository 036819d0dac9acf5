/*
 * Switch callback for the custom-wallpaper option, stored in AppSettings through the application
 * context.
 */
package org.ralvoto.controller7.settings.settingcb;

import android.content.Context;
import android.content.Intent;

import cn.fmsoft.ioslikeui.cb.SwitchSettingCb;

import org.ralvoto.controller7.util.AppSettings;

public class WallPaperSettingsOpenSwitchCb extends SwitchSettingCb {

    @Override
    protected final boolean loadSwitchState(Context context) {
        return AppSettings.isCustomWallpaperEnabled(context.getApplicationContext());
    }

    @Override
    protected final void saveSwitchState(Context context, Boolean set) {
        AppSettings.setCustomWallpaperEnabled(context.getApplicationContext(), set);
        // Sent only after saving, so receivers of REFRESH_UI_WALLPAPER read the new value when
        // they refresh.
        context.sendBroadcast(new Intent("REFRESH_UI_WALLPAPER"));
    }

}
