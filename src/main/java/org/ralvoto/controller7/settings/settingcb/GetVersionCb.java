/*
 * Setting callback that only supplies a value: getValue returns the app's version name through
 * VersionHelper, while updateStatus and onClick do nothing.
 */
package org.ralvoto.controller7.settings.settingcb;

import android.content.Context;

import cn.fmsoft.common.util.VersionHelper;
import cn.fmsoft.ioslikeui.CommonSettingInfo;

public class GetVersionCb implements CommonSettingInfo.SettingCallback {

    @Override
    public void updateStatus(Context context, CommonSettingInfo info, Object viewObj) {
    }

    @Override
    public void onClick(Context context, CommonSettingInfo info, Object viewObj) {
    }

    @Override
    public Object getValue(Context context, CommonSettingInfo info) {
        return VersionHelper.getVersionName(context);
    }

}
