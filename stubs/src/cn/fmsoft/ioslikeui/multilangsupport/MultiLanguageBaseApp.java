// Replacement for the settings-screen library cn.fmsoft.ioslikeui, which no registry serves:
// the Application base class the app extends.
package cn.fmsoft.ioslikeui.multilangsupport;

import android.app.Application;

public class MultiLanguageBaseApp extends Application {
}
