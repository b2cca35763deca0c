package com.brasazo.snac.pushnotification;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brasazo.snac.R;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.custom.CustomProgressDialog;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class GCMUtilities {

	private static final String TAG = "HUY";
	private static Context mContext;
	private static Handler mHandler;
	private static CustomProgressDialog mProgressDialog;

	/**
	 * what 1 is success, relayed to mHandler as message 0; what 2 is a connection failure. The
	 * dialog is hidden for every message, including unknown codes.
	 */
	private static Handler mProcessSubmitDevice = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (mHandler != null)
					mHandler.sendEmptyMessage(0);
				break;
			case 2:
				// Relies on mContext set by submitRegisterDevice; arriving before any call would
				// fail on null.
				CommonUtils.showAlertDialog(mContext,
						mContext.getString(R.string.error_title),
						"No/Intermittent internet connection. Please verify and try again."
						, null);
				break;
			}

			// The progressDialog argument of submitRegisterDevice, stored into the static field.
			if (mProgressDialog != null)
				mProgressDialog.hideDialog();
		}
	};




	/**
	 * Not thread-safe: state is static, so a second call overwrites mContext used by a pending
	 * result.
	 */
	public static void submitRegisterDevice(Context context, String deviceToken, CustomProgressDialog progressDialog) {

		// Needed by the result handler to show its error dialog
		mContext = context;
		// and to hide the progress dialog when the request ends
		mProgressDialog = progressDialog;

		// A cached flag, not a live check; a stale true still reaches the request and fails there.
		if (ConnectionUtils.isConnectInternet) {
			final String APILink = APIHelper.genAPI(APIConstant.API.API_DEVICE);
			try {
				List<NameValuePair> nameValuePairs = APIHelper.getContentDevice(deviceToken);

				new ConnectionUtils.ExecuteHttpPostThread(context, mProcessSubmitDevice, APILink, nameValuePairs, true).execute();
			} catch (Exception e) {
				// Only failures while building or starting the request land here; network errors
				// come back through the handler.
				e.printStackTrace();
                if (progressDialog != null)
                    progressDialog.hideDialog();
			}
		} else {
            if (progressDialog != null)
                progressDialog.hideDialog();
			CommonUtils.showAlertDialog(context,
                    context.getString(R.string.error_title),
                    "No/Intermittent internet connection. Please verify and try again."
					, null);
		}
	}
}
