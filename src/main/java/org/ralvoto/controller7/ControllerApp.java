/*
 * Process-wide application object that wires the controller together at startup, but only in the
 * main process. onCreate sets up analytics, the wallpaper controller singleton, a preference
 * listener and a volume receiver, then calls start. start reads the persisted enabled flag and
 * either starts the license and purchase checks, the service and the controller's receivers, or
 * tears them down. Each path then reports the flag to the plugin. License checking is shared with
 * LicenseListener, InitRunnable and ServiceStopCallback, which call back into this object.
 */
package org.ralvoto.controller7;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.fmsoft.ioslikeui.multilangsupport.MultiLanguageBaseApp;

import mobi.ralvoto.purchase.PurchaseHelper;
import mobi.ralvoto.purchase.StopCallback;

import org.ralvoto.analytics.Analytics;
import org.ralvoto.controller7.plugin.ControllerPlugin;
import org.ralvoto.controller7.util.AppSettings;
import org.ralvoto.controller7.widget.FloatingView;
import org.ralvoto.license.LicenseCallback;
import org.ralvoto.license.LicenseChecker;
import org.ralvoto.uihelper.util.ProcessUtils;

public class ControllerApp extends MultiLanguageBaseApp {

    /**
     * Set by the constructor, so getInstance returns null until the framework has created the
     * application.
     */
    private static ControllerApp instance = null;
    private VolumeChangeReceiver volumeReceiver;

    public ControllerApp() {
        instance = this;
    }

    public static ControllerApp getInstance() {
        return instance;
    }

    private LicenseChecker licenseChecker = null;
    WallpaperController controller = null;
    final Handler handler = new Handler();
    int launchCount = 0;

    /**
     * Keeps the purchase helper start and license check in setupLicense to one run per process,
     * however often start is called.
     */
    private boolean initialized = false;

    /**
     * Held in a field because shared preferences do not keep a strong reference to registered
     * listeners.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new PreferenceListener(this);

    private final StopCallback stopCallback = new ServiceStopCallback(this);

    public final void updateLight(float rot) {
        if (controller != null) {
            controller.updateLight(rot);
        }
    }

    /**
     * Precondition: controller must be non-null, which only holds after onCreate has run in the
     * main process. The plugin status is sent on both branches.
     */
    public final void start() {
        boolean isControllerEnabled = AppSettings.isControllerEnabled(getApplicationContext());
        if (isControllerEnabled) {
            setupLicense();

            // The in-memory enabled flag is set before the service starts. stop clears it the same
            // way.
            AppSettings.setEnabled(true);
            startService(new Intent(getApplicationContext(), ControllerService.class));
            controller.registerReceivers();
        } else {
            stop();
        }
        ControllerPlugin.sendPluginStatus(this, isControllerEnabled);
    }

    /**
     * The stop callback is registered before the helper is started, and the license check comes
     * after both.
     */
    public final void setupLicense() {
        if (!initialized) {
            PurchaseHelper.getInstance(getApplicationContext())
                    .setStopCallback(stopCallback);
            PurchaseHelper.getInstance(getApplicationContext())
                    .start();

            verifyLicense();
            initialized = true;
        }
    }

    /**
     * Also used by ServiceStopCallback, after it has cleared the persisted flag.
     * unregisterReceivers detaches the floating view as well.
     */
    public final void stop() {
        AppSettings.setEnabled(false);
        stopService(new Intent(getApplicationContext(), ControllerService.class));
        controller.unregisterReceivers();
    }

    public final WallpaperController getController() {
        return controller;
    }

    /**
     * Does nothing while the controller is disabled. With the widget open, it asks the floating
     * view for the view of the saved widget id. With it closed, it removes the widget.
     */
    public final void refreshWidget() {
        boolean settingsEnabled = AppSettings.isControllerEnabled(getApplicationContext());
        if (settingsEnabled) {
            if (AppSettings.isWidgetOpen(getApplicationContext())) {
                FloatingView floatingView = controller.getFloatingView();

                int widgetId = AppSettings.getWidgetId(getApplicationContext());
                floatingView.getWidgetView(widgetId);
            } else {
                controller.removeWidget();
            }
        }
    }

    /**
     * Skips all work once the license is verified. The checker is created lazily and reused, so a
     * fresh check needs releaseLicense first, as InitRunnable does.
     */
    public final void verifyLicense() {
        if (!LicenseChecker.isVerified(getApplicationContext())) {
            if (licenseChecker == null) {
                licenseChecker = new LicenseChecker(getApplicationContext());
            }
            licenseChecker.setCallback(licenseListener);
            licenseChecker.setPublicKey("YOUR_LICENSE_PUBLIC_KEY");
            licenseChecker.check();
        }
    }

    public final void releaseLicense() {
        if (licenseChecker != null) {
            licenseChecker.release();
            // Cleared so the next verifyLicense builds a new checker instead of reusing a released
            // one.
            licenseChecker = null;
        }
    }

    private final LicenseCallback licenseListener = new LicenseListener(this);

    /**
     * Delegates to the controller, which returns 0 while no floating view exists.
     */
    public final int getControllerCenterHeight() {
        return controller.getControllerHeight();
    }


    @Override
    public void onCreate() {
        // A failure in the base class setup is printed and swallowed, so process detection and
        // initialization still run.
        try {
            super.onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cp = ProcessUtils.getProcessName(getApplicationContext());
        // Only the process whose name equals the package name initializes. Any other process of
        // the app stops here after the base setup.
        if (!getApplicationContext().getPackageName().equals(cp)) {
            Log.i("ControllerApp7", "current is not in main process , return onCreate : " + ProcessUtils.getProcessName(this));
            return;
        }
        Log.i("ControllerApp7", "current in main process, do init : " + ProcessUtils.getProcessName(this));

        Analytics.getInstance().init(getApplicationContext());
        // Must be assigned before start, whose enabled and disabled branches both dereference
        // controller.
        controller = WallpaperController.getInstance(getApplicationContext());
        //Preference

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

        //listen to volume button
        volumeReceiver = new VolumeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, filter);

        // Called last, because it needs the controller and the listeners above to be in place.
        start();
    }
}
