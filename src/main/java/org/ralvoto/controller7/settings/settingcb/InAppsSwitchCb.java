/*
 * Switch callback for showing the controller inside apps; the state is read from and written to
 * AppSettings.
 */
package org.ralvoto.controller7.settings.settingcb;

import android.content.Context;

import cn.fmsoft.ioslikeui.cb.SwitchSettingCb;

import org.ralvoto.controller7.WallpaperController;
import org.ralvoto.controller7.util.AppSettings;

public class InAppsSwitchCb extends SwitchSettingCb {


    @Override
    protected final boolean loadSwitchState(Context context) {
        return AppSettings.isViewInApps(context);
    }

    @Override
    protected final void saveSwitchState(Context context, Boolean set) {
        AppSettings.setViewInApps(context, set);
        // Besides storing it, saving applies the choice to the running WallpaperController at
        // once.
        WallpaperController.getInstance(context).setAttached(set);
    }

}
