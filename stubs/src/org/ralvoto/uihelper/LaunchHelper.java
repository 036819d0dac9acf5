// Replacement for the UI helper library org.ralvoto.uihelper, which no registry serves.
package org.ralvoto.uihelper;

import android.content.Context;
import android.content.Intent;

public final class LaunchHelper {

    /** Closes the system's panels and dialogs so the launched app shows at once. */
    public static void beforeLaunch(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
