/*
 * Wraps the system WifiManager, taken from the application context rather than the given one, to
 * read and switch the Wi-Fi radio.
 */
package org.ralvoto.controller7.widget.shortcuttool;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Turns Wi-Fi on and off through WifiManager.
 */
public class WifiController {

    private final WifiManager wifiManager;

    public WifiController(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public boolean isWifiEnabling() {
        // True only during the switch-on transition; once Wi-Fi is on this returns false and
        // isWifiEnabled returns true.
        return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING;
    }

    public void enableWifi() {
        wifiManager.setWifiEnabled(true);
    }

    public void disableWifi() {
        wifiManager.setWifiEnabled(false);
    }
}
