/*
 * Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid): the class is served
 * nowhere any more, and there is no push server here. Written from the app's calls only: a started
 * service that calls onTokenRefresh once for each start (as a token event would) and stops.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the token is made or changed; the app overrides it. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
