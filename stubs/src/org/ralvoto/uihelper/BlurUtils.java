// Replacement for the UI helper library org.ralvoto.uihelper: the last blur's result.
package org.ralvoto.uihelper;

import android.graphics.Bitmap;

public final class BlurUtils {

    static volatile Bitmap blurBitmap;
    static volatile int overlayColor;

    public static Bitmap getBlurBitmap() {
        return blurBitmap;
    }

    /** The blurred picture's average colour. */
    public static int getOverlayColor() {
        return overlayColor;
    }
}
