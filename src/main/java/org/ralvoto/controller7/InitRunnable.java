/*
 * Discards the current license checker and starts a new verification on the listener's
 * application.
 */
package org.ralvoto.controller7;

final class InitRunnable implements Runnable {

    final LicenseListener license;

    InitRunnable(LicenseListener license){
        this.license = license;
    }

    @Override
    public final void run() {
        license.app.releaseLicense();
        license.app.verifyLicense();
    }
}
