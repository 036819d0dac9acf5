// Replacement for the settings-screen library cn.fmsoft.ioslikeui: reads a string-array of rows
// "id|title|class", where class is a SettingCallback, an Activity, or "switch".
package cn.fmsoft.ioslikeui;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SettingsController {

    private final Context context;

    private SettingsController(Context context) {
        this.context = context;
    }

    public static SettingsController getInstance(Context context, int mainArrayId, int endArrayId) {
        return new SettingsController(context);
    }

    public List getSettingInfoList(int arrayId) {
        List<SettingInfo> list = new ArrayList<SettingInfo>();
        for (String row : context.getResources().getStringArray(arrayId)) {
            String[] parts = row.split("\\|");
            String target = parts.length > 2 ? parts[2] : null;
            CommonSettingInfo.SettingCallback callback = null;
            Class<?> activity = null;
            if (target != null && !"switch".equals(target)) {
                try {
                    Class<?> cls = Class.forName(target);
                    if (Activity.class.isAssignableFrom(cls)) {
                        activity = cls;
                    } else {
                        callback = (CommonSettingInfo.SettingCallback) cls.newInstance();
                    }
                } catch (Exception e) {
                    throw new IllegalArgumentException("bad settings row: " + row, e);
                }
            }
            list.add(new CommonSettingInfo(parts[0], parts[1], callback, activity,
                    "switch".equals(target)));
        }
        return list;
    }
}
