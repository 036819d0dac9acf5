/*
 * When the purchase helper reports a stop, saves the controller as disabled and stops the service
 * and receivers.
 */
package org.ralvoto.controller7;

import mobi.ralvoto.purchase.StopCallback;

import org.ralvoto.controller7.util.AppSettings;

final class ServiceStopCallback implements StopCallback {


    final ControllerApp app;

    ServiceStopCallback(ControllerApp app){
        this.app = app;
    }

    @Override
    public final void onStop() {
        AppSettings.setControllerEnabled(app.getApplicationContext(), false);
        app.stop();
    }
}
