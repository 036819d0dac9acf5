package org.ralvoto.controller7;

import cn.fmsoft.ioslikeui.IPhoneDialog;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.ralvoto.controller7.util.AppSettings;
import org.ralvoto.license.LicenseCallback;

/**
 * Answers of the licence check. A refusal switches the controller off and offers the purchase;
 * an answer to retry checks again a few times, then counts as a refusal.
 */
final class LicenseListener implements LicenseCallback {

    private static final int MAX_RETRIES = 3;
    private static final long RETRY_DELAY_MS = 10000;

    final ControllerApp app;

    LicenseListener(ControllerApp app) {
        this.app = app;
    }

    @Override
    public final void allow() {
    }

    @Override
    public final void dontAllow(boolean retry) {
        if (retry && app.launchCount < MAX_RETRIES) {
            app.launchCount++;
            app.handler.postDelayed(new InitRunnable(this), RETRY_DELAY_MS);
            return;
        }
        AppSettings.setControllerEnabled(app, false);
        IPhoneDialog.BuilderEx builder = new IPhoneDialog.BuilderEx(app, 1);
        builder.setTitle(R.string.license_refused);
        builder.setPositiveButton(R.string.buy, new ButtonClickListener(this));
        builder.show();
    }
}
