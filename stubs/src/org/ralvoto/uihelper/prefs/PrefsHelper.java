// Replacement for the UI helper library org.ralvoto.uihelper, which no registry serves.
package org.ralvoto.uihelper.prefs;

import android.content.Context;

import org.ralvoto.uihelper.util.PreferenceUtils;

public final class PrefsHelper {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceUtils.getBoolean(context, key, defValue);
    }
}
