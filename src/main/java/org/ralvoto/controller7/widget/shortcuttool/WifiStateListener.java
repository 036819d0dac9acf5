package org.ralvoto.controller7.widget.shortcuttool;

/**
 * Told of Wi-Fi changes by WifiStatusReceiver.
 */
public interface WifiStateListener {

    /** 1 disabled, 2 enabling, 3 enabled, as WifiManager numbers them. */
    void onStatusChanged(int wifiState);

    void onConnected(boolean connected);
}
