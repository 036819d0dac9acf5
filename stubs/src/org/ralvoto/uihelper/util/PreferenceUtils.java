// Replacement for the UI helper library org.ralvoto.uihelper, which no registry serves.
package org.ralvoto.uihelper.util;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferenceUtils {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }
}
