package com.beltatix.cdms.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainActivity on every resume, with no extras. The first commit names no URL or
 * token for it to send, so it has nothing to do and stops itself at once.
 */
public class UpdateDeviceToken extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
