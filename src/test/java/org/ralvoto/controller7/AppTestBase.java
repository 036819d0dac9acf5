/*
 * Base for the Robolectric tests of the controller. Each test uses the application the framework
 * created, and helpers drive the main looper, reach the bar and its panel, and find and tap rows
 * of a settings list. After each test the torch is turned off and the static singletons are
 * cleared, so the next test's application builds new ones. Several helpers reach private fields by
 * name through reflection, so renaming such a field breaks them when the tests run, not when they
 * compile.
 */
package org.ralvoto.controller7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import cn.fmsoft.ioslikeui.IPhoneDialog;
import cn.fmsoft.ioslikeui.SettingInfo;

import mobi.ralvoto.purchase.PurchaseHelper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.ralvoto.controller7.util.AppSettings;
import org.ralvoto.controller7.widget.FloatingView;
import org.ralvoto.controller7.widget.PushView;
import org.ralvoto.controller7.widget.shortcuttool.BluetoothStateTracker;
import org.ralvoto.controller7.widget.shortcuttool.WifiStatusReceiver;
import org.ralvoto.uihelper.BlurHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric creates ControllerApp from the manifest before each test. The app's singletons
 * outlive a test in the sandbox, so they are cleared after it for the next app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Set for each test instance, after Robolectric has created that test's application.
     */
    protected final ControllerApp app = ControllerApp.getInstance();

    @After
    public void clearSingletons() {
        // Releases the camera if a test left the torch on; when it is already off, turnOff returns
        // at once.
        AppSettings.getShortcutTool().turnOff();
        // These names must match the private static fields of those classes; setStaticField fails
        // at run time if one is renamed.
        ReflectionHelpers.setStaticField(WallpaperController.class, "instance", null);
        ReflectionHelpers.setStaticField(PurchaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(WifiStatusReceiver.class, "instance", null);
        BluetoothStateTracker.resetInstance();
        BlurHelper.reset();
        ReflectionHelpers.setStaticField(IPhoneDialog.BuilderEx.class, "currentDialog", null);
    }

    protected static void idle() {
        // Runs the tasks on the main looper that are due now without moving the clock, so tasks
        // posted with a delay stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the panel's slide animation to its end. */
    protected static void settle() {
        // Moves the looper's clock forward by five seconds and runs every task due in that time;
        // an animation longer than that would not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * The licence and purchase stand-ins refuse once per process and switch the controller off;
     * like a user, the test then switches it on again in settings.
     */
    protected void controllerOnBehindLicence() {
        // Idling first lets the refusal arrive before the switch is set; set the other way round,
        // the later refusal would turn the controller off again.
        idle();
        AppSettings.setControllerEnabled(app, true);
        idle();
    }

    protected FloatingView bar() {
        return app.getController().getFloatingView();
    }

    protected PushView panel() {
        // Reads the bar's private pushView field by name.
        return ReflectionHelpers.getField(bar(), "pushView");
    }

    protected <T extends View> T panelView(int id) {
        return panel().findViewById(id);
    }

    protected static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The view under root that shows text, or null. */
    protected static View withText(View root, CharSequence text) {
        // Searches depth first with children in order, so when several views show the same text
        // the first one found is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static int position(ListView list, String id) {
        for (int i = 0; i < list.getCount(); i++) {
            // Every item must be a SettingInfo; rows are matched by id, not by title or position.
            if (id.equals(((SettingInfo) list.getItemAtPosition(i)).getId())) {
                return i;
            }
        }
        // The message names the id, so a renamed or missing row is easy to spot.
        throw new AssertionError("no row " + id);
    }

    /** The row's view as the list builds it for a row id. */
    protected static View row(Activity screen, String id) {
        ListView list = findList(screen.getWindow().getDecorView());
        // Builds a new view from the adapter rather than taking a child of the list, so rows
        // outside the visible part can be read too.
        return list.getAdapter().getView(position(list, id), null, list);
    }

    protected static void tapRow(Activity screen, String id) {
        ListView list = findList(screen.getWindow().getDecorView());
        int i = position(list, id);
        // performItemClick calls the list's item click listener as a tap would, and the idle then
        // runs whatever the click posted.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    protected Intent nextActivity() {
        // Takes and removes the earliest activity start recorded on the application; null when
        // none is left.
        return shadowOf(app).getNextStartedActivity();
    }
}
