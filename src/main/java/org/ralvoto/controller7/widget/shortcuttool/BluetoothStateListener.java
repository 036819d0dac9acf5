package org.ralvoto.controller7.widget.shortcuttool;

/**
 * Told of Bluetooth adapter states by BluetoothStateTracker.
 */
public interface BluetoothStateListener {

    void onBlueToothStateChanged(int blueState);
}
