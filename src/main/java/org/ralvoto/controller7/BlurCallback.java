/*
 * Once a blur finishes, logs the event and calls blurBg on the controller's floating view so it
 * can use the result.
 */
package org.ralvoto.controller7;

import android.util.Log;

import org.ralvoto.uihelper.BlurListener;

final class BlurCallback implements BlurListener {

    final WallpaperController manager;

    BlurCallback(WallpaperController manager){
        this.manager = manager;
    }

    @Override
    public final void onBlurFinished() {
        Log.i("abc",  "----------onblurfinished");
        manager.floatingView.blurBg();
    }
}
