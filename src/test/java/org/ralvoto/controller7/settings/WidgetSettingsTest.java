/*
 * Tests the widget settings screen. The widget_open switch shows or hides the select row, which
 * starts the system widget picker. A picked id is kept only when the widget's minimum size fits
 * the panel slot. pick registers a bound widget, taps the select row and feeds the picker's OK
 * result back, so it needs the switch already on.
 */
package org.ralvoto.controller7.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.junit.Test;
import org.ralvoto.controller7.AppTestBase;
import org.ralvoto.controller7.util.AppSettings;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class WidgetSettingsTest extends AppTestBase {


    @Test
    public void switchHidesAndShowsTheSelectRowWhichStartsThePicker() {
        WidgetSettings screen = Robolectric.setupActivity(WidgetSettings.class);
        // One row while the switch is off, and two once the select row appears.
        assertEquals(1, findList(screen.getWindow().getDecorView()).getCount());
        tapRow(screen, "widget_open");
        assertTrue(AppSettings.isWidgetOpen(app));
        assertEquals(2, findList(screen.getWindow().getDecorView()).getCount());

        tapRow(screen, "lock_widget_select");
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK,
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        tapRow(screen, "widget_open");
        assertEquals(1, findList(screen.getWindow().getDecorView()).getCount());
    }

    private void pick(WidgetSettings screen, int id, int minWidthDp, int minHeightDp) {
        // An id of -1 skips registration, giving a picker reply with no real widget behind it.
        if (id != -1) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName("com.example", "com.example.W" + id);
            // minWidth and minHeight are in pixels, so the dp sizes are scaled by density. Under
            // xhdpi the density is 2, so 360 dp becomes 720 px.
            float density = app.getResources().getDisplayMetrics().density;
            info.minWidth = (int) (minWidthDp * density);
            info.minHeight = (int) (minHeightDp * density);
            shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(id, info);
        }
        tapRow(screen, "lock_widget_select");
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // idle runs any posted work, such as filling the slot, before the caller checks it.
        idle();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pickedWidgetShowsOnlyWhenItSpansFourOrFiveByOne() {
        controllerOnBehindLicence();
        AppSettings.setWidgetOpen(app, true);
        WidgetSettings screen = Robolectric.setupActivity(WidgetSettings.class);
        ViewGroup slot = panelView(R.id.widget_layout);

        // 360 by 40 dp is rejected with the prompt toast and leaves the slot empty.
        pick(screen, 3, 360, 40);
        assertEquals(app.getString(R.string.widget_prompt), ShadowToast.getTextOfLatestToast());
        assertEquals(0, slot.getChildCount());
        ShadowToast.reset();
        // A reply without a usable widget gives the same prompt.
        pick(screen, -1, 0, 0);
        assertEquals(app.getString(R.string.widget_prompt), ShadowToast.getTextOfLatestToast());

        // 250 by 40 dp is accepted: the id is stored and the slot gets one child and becomes
        // visible.
        pick(screen, 4, 250, 40);
        assertEquals(4, AppSettings.getWidgetId(app));
        assertEquals(1, slot.getChildCount());
        assertEquals(android.view.View.VISIBLE, slot.getVisibility());
        // 320 by 40 dp is also accepted and replaces the stored id 4 with 5.
        pick(screen, 5, 320, 40);
        assertEquals(5, AppSettings.getWidgetId(app));
    }
}
