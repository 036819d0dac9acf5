// Replacement for cn.fmsoft.common.util, which no registry serves.
package cn.fmsoft.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class VersionHelper {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
