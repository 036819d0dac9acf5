/*
 * Checks the switch-bar toggles and tool shortcuts on the panel. Each click goes through a helper
 * that idles afterwards, then the icon resource is read back. Wi-Fi, bluetooth, mobile data and
 * auto-rotate flip state and take icons from broadcast states. Airplane and camera open system
 * screens, and the flashlight works only with a flash feature and a camera. Calculator and timer
 * start the first matching app, or nothing when none resolves.
 */
package org.ralvoto.controller7.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.junit.Test;
import org.ralvoto.controller7.AppTestBase;
import org.ralvoto.controller7.util.AppSettings;
import org.robolectric.shadows.ShadowCamera;

public class SwitchbarAndToolsTest extends AppTestBase {

    private int icon(int id) {
        return iconOf((ImageView) panelView(id));
    }

    private void click(int id) {
        panelView(id).performClick();
        // idle lets posted updates and broadcast receivers run before the caller checks icons or
        // state.
        idle();
    }

    @Test
    public void wifiSwitchTogglesAndIconFollowsState() {
        WifiManager wifi = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        // Comparing with the starting state keeps the check valid whatever Wi-Fi starts as.
        boolean before = wifi.isWifiEnabled();
        click(R.id.switch_bar_wifi);
        assertEquals(!before, wifi.isWifiEnabled());

        // Each state maps to one icon: enabling to wifi_enabling, enabled to wifi_enabled and
        // disabled to wifi_disabled.
        for (int state : new int[] {WifiManager.WIFI_STATE_ENABLING, WifiManager.WIFI_STATE_ENABLED,
                WifiManager.WIFI_STATE_DISABLED}) {
            app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, state));
            idle();
            assertEquals(state == WifiManager.WIFI_STATE_ENABLING ? R.drawable.wifi_enabling
                    : state == WifiManager.WIFI_STATE_ENABLED ? R.drawable.wifi_enabled
                    : R.drawable.wifi_disabled, icon(R.id.switch_bar_wifi));
        }
    }

    @Test
    public void bluetoothSwitchTogglesAndFollowsBroadcasts() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Starting from off makes the click a turn-on, so the on icon is expected.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        click(R.id.switch_bar_bluetooth);
        assertTrue(adapter.isEnabled());
        assertEquals(R.drawable.bluetooth_on, icon(R.id.switch_bar_bluetooth));

        // A turning-off report shows the in-progress icon.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        idle();
        assertEquals(R.drawable.bluetooth_ing, icon(R.id.switch_bar_bluetooth));
        // Once the switch's own change is through, on and turning-off reports are dropped.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertEquals(R.drawable.bluetooth_ing, icon(R.id.switch_bar_bluetooth));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        assertEquals(R.drawable.bluetooth_off, icon(R.id.switch_bar_bluetooth));

        // Connection states map to adapter states: 2 connecting shows in progress, 0 off.
        for (int connection : new int[] {2, 0}) {
            // The connection value is sent under this action's own extra key, not EXTRA_STATE.
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra("com.htc.intent.extra.CONNECTION_STATE", connection));
            idle();
            assertEquals(connection == 2 ? R.drawable.bluetooth_ing : R.drawable.bluetooth_off,
                    icon(R.id.switch_bar_bluetooth));
        }
    }

    @Test
    public void airplaneOpensItsSettingsScreen() {
        // The airplane switch changes nothing itself and only opens the airplane settings screen.
        click(R.id.switch_bar_airplane);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextActivity().getAction());
    }

    @Test
    public void mobileDataAndRotationIconsFollowTheSwitch() {
        // This switch id drives the mobile-data icon, and one click shows it on.
        click(R.id.switch_bar_gps);
        assertEquals(R.drawable.gprs_on, icon(R.id.switch_bar_gps));

        // Writing 0 first makes the first click go to 1. The opposite getInt defaults below make
        // the checks fail if the setting were never written.
        Settings.System.putInt(app.getContentResolver(), "accelerometer_rotation", 0);
        click(R.id.switch_bar_auto_rotate);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation", 0));
        assertEquals(R.drawable.auto_rotate_enabled, icon(R.id.switch_bar_auto_rotate));
        click(R.id.switch_bar_auto_rotate);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation", 1));
        assertEquals(R.drawable.auto_rotate_locked, icon(R.id.switch_bar_auto_rotate));
    }

    @Test
    public void flashlightTurnsOnAndOffOnlyWithAFlash() {
        // Without the camera-flash feature the click leaves the tool off.
        click(R.id.flashlamp);
        assertFalse(AppSettings.getShortcutTool().isOn());

        // The flash feature and a default CameraInfo at id 0, which faces back by default, are
        // what let the flashlight turn on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        click(R.id.flashlamp);
        assertTrue(AppSettings.getShortcutTool().isOn());
        click(R.id.flashlamp);
        assertFalse(AppSettings.getShortcutTool().isOn());
    }

    private void install(Intent query, String pkg) {
        // Registering both the query intent and a launcher entry for the package lets the category
        // lookup and the app's launch intent both resolve.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(query, info);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), info);
    }

    @Test
    public void calculatorAndTimerLaunchTheFirstApp() {
        click(R.id.calculator);
        click(R.id.timer);
        // With nothing installed, neither click starts an activity.
        assertNull(nextActivity());

        install(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALCULATOR), "com.example.calc");
        install(new Intent(AlarmClock.ACTION_SET_TIMER), "com.example.clock");
        click(R.id.calculator);
        // The started activity belongs to the only package registered for each query.
        assertEquals("com.example.calc", nextActivity().getComponent().getPackageName());
        click(R.id.timer);
        assertEquals("com.example.clock", nextActivity().getComponent().getPackageName());
    }

    @Test
    public void cameraOpensStillImageCamera() {
        click(R.id.camera);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, nextActivity().getAction());
    }
}
