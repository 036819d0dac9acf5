/*
 * Covers the sliding control panel and its contents. Dragging the bar opens or closes the panel
 * depending on drag length, and outside touches and back close it. A return to portrait moves it
 * again. Volume and brightness sliders write system state, and the widget slot reacts to package
 * removal and to taps when empty. Open means visible with the window's y above the long screen
 * side; closed means gone with y at that side.
 */
package org.ralvoto.controller7.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.util.Map;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.junit.Test;
import org.ralvoto.controller7.AppTestBase;
import org.ralvoto.controller7.util.AppSettings;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class PanelTest extends AppTestBase {

    /**
     * Sends a single-pointer event at x 10 and the given y straight to the view's dispatch.
     */
    private void touch(View view, int action, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        e.setLocation(10, y);
        view.dispatchTouchEvent(e);
    }

    private void drag(float distance) {
        // The long screen side is where the bar sits at the bottom in portrait, so the drag starts
        // there and moves up by distance.
        int bottom = AppSettings.getMaxScreenSize(app);
        touch(bar(), MotionEvent.ACTION_DOWN, bottom);
        touch(bar(), MotionEvent.ACTION_MOVE, bottom - distance);
        touch(bar(), MotionEvent.ACTION_UP, bottom - distance);
        // settle lets the open or close animation finish before anything is checked.
        settle();
    }

    private boolean expanded() {
        // Both conditions are needed: a visible panel still at the bottom does not count as open.
        return panel().getVisibility() == View.VISIBLE
                && panel().getLayoutParams().y < AppSettings.getMaxScreenSize(app);
    }

    @Test
    public void dragUpExpandsAndShortDragCollapses() {
        controllerOnBehindLicence();
        // Three steps of drag opens the panel, and a later half-step drag from the bar closes it
        // fully.
        drag(panel().getStep() * 3);
        assertTrue(expanded());
        drag(panel().getStep() / 2);
        assertEquals(View.GONE, panel().getVisibility());
        assertEquals(AppSettings.getMaxScreenSize(app), panel().getLayoutParams().y);
    }

    @Test
    public void outsideTouchAndBackCollapse() {
        controllerOnBehindLicence();
        drag(panel().getStep() * 3);
        // ACTION_OUTSIDE is handed directly to the panel's onTouchEvent, as a touch outside its
        // window would be.
        panel().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        settle();
        assertEquals(View.GONE, panel().getVisibility());

        drag(panel().getStep() * 3);
        panel().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(View.GONE, panel().getVisibility());
    }

    private void configChange(String qualifiers) {
        // The qualifiers change the configuration, the broadcast tells the controller, and settle
        // lets any movement finish.
        RuntimeEnvironment.setQualifiers(qualifiers);
        app.sendBroadcast(new Intent("android.intent.action.CONFIGURATION_CHANGED"));
        settle();
    }

    @Test
    public void landscapeToPortraitExpandsAgain() {
        controllerOnBehindLicence();
        drag(panel().getStep() * 3);
        int expandedY = panel().getLayoutParams().y;
        configChange("+land");
        // Landscape keeps the y the drag gave, and going back to portrait moves the panel higher
        // than before.
        assertEquals(expandedY, panel().getLayoutParams().y);
        configChange("+port");
        assertTrue(panel().getLayoutParams().y < expandedY);
    }

    @Test
    public void volumeKeysMoveTheSlider() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 asks for no volume UI. The broadcast afterwards is what moves the slider to 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idle();
        assertEquals(4, ((SeekBar) panelView(R.id.volume_seek)).getProgress());

        ((SeekBar) panelView(R.id.volume_seek)).setProgress(2);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private int brightness() {
        // -1 is returned when the setting has never been written.
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    @Test
    public void brightnessSliderWritesTheSettingAndTheWindow() {
        controllerOnBehindLicence();
        ControolCenterLayout center = panelView(R.id.center_layout);
        ((SeekBar) panelView(R.id.brightness_seek)).setProgress(100);
        assertEquals(100, brightness());
        assertEquals(100 / 255f, panel().getLayoutParams().screenBrightness, 0.01f);
        // 300 is capped at 255, and 0 is stored as 30, so this path keeps the level within 30 to
        // 255.
        center.setScreenBrightness(300);
        assertEquals(255, brightness());
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);
        center.setScreenBrightness(0);
        assertEquals(30, brightness());
    }

    @Test
    public void brightnessIconTogglesAutoAndManual() {
        View icon = panelView(R.id.brightness_default_icon);
        // A manual level of 90 is set first so the test can check that it survives a round trip
        // through automatic mode.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 90);
        // The first click switches to automatic with the pressed icon, and the second switches
        // back to manual with the normal icon.
        icon.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(
                app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(R.drawable.brightness_pressed, iconOf(panelView(R.id.brightness_default_icon)));
        icon.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(
                app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(R.drawable.brightness_normal, iconOf(panelView(R.id.brightness_default_icon)));
        assertEquals(90, brightness());
    }

    @Test
    public void removedPackageTakesItsWidgetOutOfTheSlot() {
        controllerOnBehindLicence();
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
        // Widget 7 is bound under a provider package, saved and enabled, so the slot shows it as
        // its one child.
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, info);
        AppSettings.saveWidgetId(app, 7);
        AppSettings.setWidgetOpen(app, true);
        View slot = panelView(R.id.widget_layout);
        assertEquals(1, ((android.view.ViewGroup) slot).getChildCount());

        // Removing id 7 from the shadow's internal widgetInfos map through reflection means the
        // manager no longer knows the widget when the removal broadcast arrives.
        Map<Integer, ?> bound = ReflectionHelpers.getField(
                shadowOf(AppWidgetManager.getInstance(app)), "widgetInfos");
        bound.remove(7);
        // The package in the URI matches the widget's provider package.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:com.example.clock")));
        idle();
        assertEquals(0, ((android.view.ViewGroup) slot).getChildCount());
        // The empty-slot view is shown in place of the removed widget.
        assertEquals(View.VISIBLE, panelView(R.id.widget_none_view).getVisibility());
    }

    @Test
    public void emptySlotTapCollapsesAndOpensWidgetSettings() {
        controllerOnBehindLicence();
        drag(panel().getStep() * 3);
        // Tapping the empty-slot view while the panel is open both closes the panel and starts the
        // widget settings screen.
        panelView(R.id.widget_none_view).performClick();
        settle();
        assertEquals(View.GONE, panel().getVisibility());
        assertEquals("org.ralvoto.controller7.settings.WidgetSettings",
                nextActivity().getComponent().getClassName());
    }
}
