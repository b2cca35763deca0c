package com.brasazo.snac;

import android.util.Log;

import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.utils.ConnectionUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseInstanceIdService";

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Hands the new token to the server as SliderMenu does, without a handler: a service has no
     * window for the failure dialog.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        new ConnectionUtils.ExecuteHttpPostThread(this, null, APIHelper.genAPI(APIConstant.API.API_DEVICE),
                APIHelper.getContentDevice(token), true).execute();
    }
}
