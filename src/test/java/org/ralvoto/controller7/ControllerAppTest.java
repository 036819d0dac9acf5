/*
 * Checks ControllerApp's behaviour through what can be seen: the bar's window, the service it
 * starts and stops, and the status broadcasts it sends. The tests cover startup in the main
 * process and in another process, the controller switch in settings, the licence refusal and
 * purchase path, LicenseListener's retry path, and the plug-in broadcast that opens, closes or
 * asks for the state.
 */
package org.ralvoto.controller7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Process;

import cn.fmsoft.ioslikeui.IPhoneDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.ralvoto.controller7.util.AppSettings;
import org.robolectric.util.ReflectionHelpers;

public class ControllerAppTest extends AppTestBase {

    private Intent lastStatus() {
        // Searches the recorded broadcasts from the newest back, so the result is the latest
        // status sent; null when none has that action.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("com.fm.notice.SendBroadcastTest".equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void startsControllerInMainProcess() {
        assertNotNull(app.getController());
        assertTrue(bar().isAttached());
        // getNextStartedService returns the earliest recorded service start, which must be
        // ControllerService.
        assertEquals(ControllerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(lastStatus().getBooleanExtra("NoticeSwitchState", false));
        assertEquals(app.getPackageName(), lastStatus().getStringExtra("RalvotoPluginPkg"));
    }

    @Test
    public void otherProcessSetsNothingUp() throws Exception {
        // The only running process reports the current pid under a name other than the package
        // name, as a secondary process would.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", Process.myPid(), null);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
        ControllerApp other = new ControllerApp();
        // An application made by hand needs a base context before onCreate can use it, and
        // attachBaseContext is protected, so it is called through reflection.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, other, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        other.onCreate();
        assertNull(other.getController());
    }

    @Test
    public void settingSwitchesControllerOffAndOn() {
        controllerOnBehindLicence();
        AppSettings.setControllerEnabled(app, false);
        // Both effects follow from the preference write alone, with no idle in between.
        assertFalse(bar().isAttached());
        assertEquals(ControllerService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(lastStatus().getBooleanExtra("NoticeSwitchState", true));

        AppSettings.setControllerEnabled(app, true);
        assertTrue(bar().isAttached());
        assertTrue(lastStatus().getBooleanExtra("NoticeSwitchState", false));

        // Not over apps, switching on shows only the panel's window, and switching off removes it.
        AppSettings.setControllerEnabled(app, false);
        AppSettings.setViewInApps(app, false);
        AppSettings.setControllerEnabled(app, true);
        assertFalse(bar().isAttached());
        assertNotNull(panel().getParent());
        AppSettings.setControllerEnabled(app, false);
        assertNull(panel().getParent());
    }

    @Test
    public void licenceRefusalSwitchesOffAndPromptSendsPurchase() {
        // This test does not call controllerOnBehindLicence, because the refusal that the idle
        // lets arrive is what it checks.
        idle();
        assertFalse(AppSettings.isControllerEnabled(app));
        assertFalse(bar().isAttached());
        Dialog prompt = IPhoneDialog.BuilderEx.getCurrentDialog();
        assertTrue(prompt.isShowing());

        // Switched on first, so the later assertions show that the purchase answer turned it off
        // and the earlier refusal did not.
        AppSettings.setControllerEnabled(app, true);
        withText(prompt.getWindow().getDecorView(), "Buy").performClick();
        idle();
        // The purchase request is answered unpaid, which stops the controller.
        assertFalse(AppSettings.isControllerEnabled(app));
        assertFalse(bar().isAttached());
    }

    @Test
    public void retryAnswerChecksAgainThroughInitRunnable() {
        controllerOnBehindLicence();
        LicenseListener listener = new LicenseListener(app);
        // launchCount is 0 before this call, below the limit of 3, so the call counts a retry and
        // posts a new check after 10 seconds instead of refusing.
        listener.dontAllow(true);
        idle();
        assertEquals(1, app.launchCount);
        assertTrue(AppSettings.isControllerEnabled(app));
        // Eleven seconds passes the ten-second retry delay, and the repeated check ends with the
        // controller off.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(AppSettings.isControllerEnabled(app));
    }

    private void plugin(int flag, String pkg) {
        // Going by the assertions below, flag 1 switches the controller on, 2 switches it off and
        // 3 asks for a status broadcast.
        Intent intent = new Intent("com.fm.controller.ReceiverBroadcastTest");
        intent.putExtra("NoticeTypeFlag", flag);
        intent.putExtra("PluginPkgFlag", pkg);
        app.sendBroadcast(intent);
        idle();
    }

    @Test
    public void pluginBroadcastsOpenCloseAndReport() {
        controllerOnBehindLicence();
        plugin(2, app.getPackageName());
        assertFalse(AppSettings.isControllerEnabled(app));
        assertFalse(bar().isAttached());
        // A request that names another package is ignored, so the controller stays off.
        plugin(1, "other.package");
        assertFalse(AppSettings.isControllerEnabled(app));
        plugin(1, app.getPackageName());
        assertTrue(bar().isAttached());

        // Cleared so that lastStatus can only find the reply to flag 3, not an earlier broadcast
        // from a switch change.
        shadowOf(app).clearBroadcastIntents();
        plugin(3, app.getPackageName());
        assertTrue(lastStatus().getBooleanExtra("NoticeSwitchState", false));
    }
}
