package com.melnovio.speedwifilibrary.BDB;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the remote BDB config starts; its dialogs are not in this build, so it does no work.
 */
public class BDBService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means a client that tries to bind gets no binder.
        return null;
    }
}
