/*
 * Switch callback for the main controller-enabled setting: the switch state is loaded from and
 * saved to AppSettings, and saving triggers nothing else here.
 */
package org.ralvoto.controller7.settings.settingcb;

import android.content.Context;

import cn.fmsoft.ioslikeui.cb.SwitchSettingCb;

import org.ralvoto.controller7.util.AppSettings;

public class RalvotoControllerSwitchCb extends SwitchSettingCb {


    @Override
    protected final boolean loadSwitchState(Context context) {
        return AppSettings.isControllerEnabled(context);
    }

    @Override
    protected final void saveSwitchState(Context context, Boolean set) {
        AppSettings.setControllerEnabled(context, set);
    }

}
