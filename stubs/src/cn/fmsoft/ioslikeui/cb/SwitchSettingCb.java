// Replacement for the settings-screen library cn.fmsoft.ioslikeui: a row with a switch whose
// state the subclass loads and saves.
package cn.fmsoft.ioslikeui.cb;

import android.content.Context;
import android.widget.CompoundButton;

import cn.fmsoft.ioslikeui.CommonSettingInfo;

public abstract class SwitchSettingCb implements CommonSettingInfo.SettingCallback {

    protected abstract boolean loadSwitchState(Context context);

    protected abstract void saveSwitchState(Context context, Boolean set);

    @Override
    public Object getValue(Context context, CommonSettingInfo info) {
        return loadSwitchState(context);
    }

    /** Flips the stored state; value is the row's switch, which then shows the new state. */
    @Override
    public void onClick(Context context, CommonSettingInfo info, Object value) {
        saveSwitchState(context, !loadSwitchState(context));
        updateStatus(context, info, value);
    }

    @Override
    public void updateStatus(Context context, CommonSettingInfo info, Object value) {
        if (value instanceof CompoundButton) {
            ((CompoundButton) value).setChecked(loadSwitchState(context));
        }
    }
}
