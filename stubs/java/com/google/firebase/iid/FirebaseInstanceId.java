/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): the Firebase release the app is
 * written for (with FirebaseInstanceIdService and the no-argument getToken) is served nowhere, and
 * there is no push server here. Written from the app's calls only: getToken gives this app
 * installation's token, made once (a random id) and kept for the life of the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private String mToken;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public synchronized String getToken() {
        if (mToken == null) {
            mToken = UUID.randomUUID().toString();
        }
        return mToken;
    }
}
