// Replacement for the settings-screen library cn.fmsoft.ioslikeui: a row that runs a callback,
// opens an Activity, or is a switch kept in the default preferences under its id.
package cn.fmsoft.ioslikeui;

import android.content.Context;

public class CommonSettingInfo extends SettingInfo {

    public interface SettingCallback {
        Object getValue(Context context, CommonSettingInfo info);

        void onClick(Context context, CommonSettingInfo info, Object value);

        void updateStatus(Context context, CommonSettingInfo info, Object value);
    }

    final SettingCallback callback;
    final Class<?> activity;
    final boolean preferenceSwitch;

    CommonSettingInfo(String id, String title, SettingCallback callback, Class<?> activity,
            boolean preferenceSwitch) {
        super(id, title);
        this.callback = callback;
        this.activity = activity;
        this.preferenceSwitch = preferenceSwitch;
    }
}
