package org.ralvoto.controller7.widget.shortcuttool;

import android.os.Build;

public final class SdkInfo {

    public static final int SDK_INT = Build.VERSION.SDK_INT;
}
