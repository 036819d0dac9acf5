package org.ralvoto.controller7;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the process running while the controller is on.
 */
public class ControllerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
