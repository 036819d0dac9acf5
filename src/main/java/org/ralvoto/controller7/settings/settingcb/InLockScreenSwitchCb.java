/*
 * Switch callback that loads and saves the lock-screen visibility setting through AppSettings,
 * with no further effect when the switch changes.
 */
package org.ralvoto.controller7.settings.settingcb;

import android.content.Context;

import cn.fmsoft.ioslikeui.cb.SwitchSettingCb;

import org.ralvoto.controller7.util.AppSettings;

public class InLockScreenSwitchCb extends SwitchSettingCb {


    @Override
    protected final boolean loadSwitchState(Context context) {
        return AppSettings.isViewInLockScreen(context);
    }

    @Override
    protected final void saveSwitchState(Context context, Boolean set) {
        AppSettings.setViewInLockScreen(context, set);
    }

}
