/*
 * Stand-in for Firebase's FirebaseMessagingService (com.google.firebase.messaging): the Firebase release
 * the app is written for is not usable here and there is no push server. Written from the app's calls
 * only: a started service that turns its start intent's extras into a RemoteMessage, hands it to
 * onMessageReceived on the main thread, and stops.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each push message; the app overrides it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            onMessageReceived(new RemoteMessage(extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
