/*
 * Drives the main settings screen and the about screen through their rows. On the main screen,
 * switches change stored settings and the floating bar, and link rows start the screens they name.
 * On the about screen, rows start share, store, web page, guide and app-listing intents or show
 * toasts. The last test covers the version row, which shows a build-info toast only after three
 * taps close together.
 */
package org.ralvoto.controller7.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.time.Duration;

import mobi.ralvoto.guide.Guide_Activity;
import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.junit.Test;
import org.ralvoto.controller7.AppTestBase;
import org.ralvoto.controller7.util.AppSettings;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainAndAboutTest extends AppTestBase {

    @Test
    public void mainRowsSwitchAndOpenWhatTheyName() {
        // The controller must be running so that turning off view_in_apps can be seen detaching
        // the bar.
        controllerOnBehindLicence();
        MainSettings main = Robolectric.setupActivity(MainSettings.class);
        assertEquals(app.getString(R.string.ecc7pro_app_name), main.getTitle());

        // view_in_apps starts on and view_in_lock_screen starts off, so a single tap on each flips
        // it to the asserted value.
        tapRow(main, "view_in_apps");
        assertFalse(AppSettings.isViewInApps(app));
        assertFalse(bar().isAttached());
        tapRow(main, "view_in_lock_screen");
        assertTrue(AppSettings.isViewInLockScreen(app));
        // Two taps on the same switch check that it turns the controller off and then back on.
        tapRow(main, "controller_enabled");
        assertFalse(AppSettings.isControllerEnabled(app));
        tapRow(main, "controller_enabled");
        assertTrue(AppSettings.isControllerEnabled(app));

        // The two arrays pair up by index, so each row key is checked against the screen at the
        // same position.
        String[] rows = {"wallpapers", "widget", "about"};
        Class<?>[] screens = {WallPapersSettings.class, WidgetSettings.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tapRow(main, rows[i]);
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent its own tap started.
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Each call takes the oldest unread started intent, so every tap that starts something must be
     * followed by exactly one call.
     */
    private Intent next(AboutUsActivity about) {
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void aboutRowsShareLinkAndInform() {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        assertNotNull(withText(row(about, "version"), "1.0"));

        tapRow(about, "share");
        // The share row wraps its send intent in a chooser, and the inner intent is read from
        // EXTRA_INTENT.
        Intent share = next(about).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.ecc7pro_app_name)));
        tapRow(about, "feedback");
        assertEquals("market://details?id=" + app.getPackageName(), next(about).getDataString());
        tapRow(about, "copyright");
        assertEquals("http://m.vendor.example", next(about).getDataString());
        ((View) withText(about.getWindow().getDecorView(), app.getString(R.string.about_company)).getParent()).performClick();
        assertEquals("http://m.vendor.example", next(about).getDataString());
        tapRow(about, "user_guide");
        assertEquals(Guide_Activity.class.getName(), next(about).getComponent().getClassName());
        tapRow(about, "more_ralvoto_apps");
        assertEquals(Intent.ACTION_VIEW, next(about).getAction());

        // These two rows start nothing and only report through a toast.
        tapRow(about, "validation");
        assertEquals("License not valid", ShadowToast.getTextOfLatestToast());
        tapRow(about, "update");
        assertEquals("No update server available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionShowsBuildInfoOnlyOnQuickTripleTap() {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        // A second of looper time passes after setup before the first tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapRow(about, "version");
        tapRow(about, "version");
        // Two quick taps are not enough to show the toast.
        assertEquals(0, ShadowToast.shownToastCount());
        tapRow(about, "version");
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.build_log_time)));

        // reset sets the toast count back to zero, so the second half starts from a clean count.
        ShadowToast.reset();
        // Here the taps land at t, t + 600 ms and t + 600 ms, so the first and third are 600 ms
        // apart. That spread is too slow, and no toast may appear.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tapRow(about, "version");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tapRow(about, "version");
        tapRow(about, "version");
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
