/*
 * Keeps one process-wide receiver that, once registered with the application context, hears Wi-Fi
 * radio state and network connection broadcasts. Each radio state broadcast goes to every listener
 * as onStatusChanged with the raw state number, and each network broadcast as onConnected.
 * Listeners are called in the order they were added, never twice for one broadcast, and nothing
 * here removes them.
 */
package org.ralvoto.controller7.widget.shortcuttool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Single receiver of Wi-Fi state and network broadcasts, handing them on to its listeners.
 */
public final class WifiStatusReceiver extends BroadcastReceiver {

    private static WifiStatusReceiver instance;

    private final List<WifiStateListener> listeners = new ArrayList<WifiStateListener>();
    private boolean registered = false;

    public static synchronized WifiStatusReceiver getInstance() {
        // Lazy creation under the class lock, so callers that race still share one receiver.
        if (instance == null) {
            instance = new WifiStatusReceiver();
        }
        return instance;
    }

    public void addListener(WifiStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Registers with the application context, once. */
    public void register(Context context) {
        // Calls after the first do nothing, so the receiver is registered at most once.
        if (!registered) {
            IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.getApplicationContext().registerReceiver(this, filter);
            registered = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A broadcast without the extra reaches listeners as WIFI_STATE_UNKNOWN, like any
            // other value.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);
            for (WifiStateListener listener : listeners) {
                listener.onStatusChanged(state);
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A network broadcast without network info counts as not connected.
            boolean connected = info != null && info.isConnected();
            for (WifiStateListener listener : listeners) {
                listener.onConnected(connected);
            }
        }
    }
}
