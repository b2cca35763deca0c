/*
 * Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging): the Firebase release the app
 * is written for is not usable here and there is no push server. Written from the app's calls only: a
 * push message's data, made from a map or from a Bundle of string extras.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = Collections.unmodifiableMap(new HashMap<String, String>(data));
    }

    /** Each extra becomes a data entry (non-string values as their text). */
    public RemoteMessage(Bundle bundle) {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                data.put(key, String.valueOf(value));
            }
        }
        mData = Collections.unmodifiableMap(data);
    }

    public Map<String, String> getData() {
        return mData;
    }
}
