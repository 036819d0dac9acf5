package org.ralvoto.controller7;

import android.content.SharedPreferences;

import org.ralvoto.controller7.util.AppSettings;

/**
 * Turns setting changes into actions: the controller switch (from the settings screen, the
 * plug-in broadcast or the purchase stop) starts or stops the controller.
 */
final class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final ControllerApp app;

    PreferenceListener(ControllerApp app) {
        this.app = app;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (AppSettings.KEY_CONTROLLER_ENABLED.equals(key)) {
            app.start();
        } else if (AppSettings.KEY_WIDGET_OPEN.equals(key)) {
            app.refreshWidget();
        } else if (AppSettings.KEY_BLUR_EFFECT.equals(key)) {
            app.getController().reloadWallpaper();
        }
    }
}
