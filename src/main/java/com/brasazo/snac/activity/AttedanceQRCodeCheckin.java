/*
 * Scans attendance QR codes from the camera preview and submits a check-in or check-out with a
 * remark. On creation it builds the layout and the ZBar scanner, then requests the staff member's
 * current attendance info. The reply fills the name, NRIC, status and time fields and stores
 * taking_id, status_code and the remark. onResume opens the camera and hands it to CameraPreview,
 * whose frames reach onPreviewFrame. A decoded code opens the remark dialog, and flagShowPopup
 * pauses decoding while the dialog is shown. Submitting posts the remark with the code, and any
 * reply code other than "1" triggers a fresh info request.
 */
package com.brasazo.snac.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.barcode.CameraPreview;
import com.brasazo.snac.barcode.ZBarConstants;
import com.brasazo.snac.custom.CustomEditText;
import com.brasazo.snac.custom.CustomTextView;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;

import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * QRCode Attendance checkin
 */
@SuppressLint("HandlerLeak")
public class AttedanceQRCodeCheckin extends Fragment implements Camera.PreviewCallback, ZBarConstants {

	/**
	 * Root returned from onCreateView; initUI clears it and inflates the layout straight into it.
	 */
	private FrameLayout frameLayout;

	private Context mContext;
	/**
	 * Null while paused or after opening failed. onResume sets it and onPause releases it, and
	 * doAutoFocus and onConfigurationChanged check it before use.
	 */
	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler mAutoFocusHandler;
	/**
	 * Gates the autofocus loop: doAutoFocus only asks for focus while this is true, so clearing it
	 * in onPause stops the rescheduling.
	 */
	private boolean mPreviewing = true;
	private ImageScanner mScanner;
	private LinearLayout lnBarcodeScanner;
	/**
	 * Screen size in pixels, set in setupScanner; width ends up as the shorter side and sizes the
	 * preview.
	 */
	private int height, width;
	private CustomTextView tvName, tvNRIC, tvStatus, tvDatetime, tvTitleDatetime;
	private boolean isOpenMenu = false;
	/**
	 * Remark from the last info reply, prefilled in the dialog when the stored taking_id is not
	 * "-1".
	 */
	private String remark;

	/**
	 * 0 means frames are decoded, 1 means the remark dialog is open and scanning is paused. It is
	 * set to 1 when the dialog opens and back to 0 by either dialog button or by Back.
	 */
	private int flagShowPopup;

	static {
		// Loads the native iconv library once, when the class is loaded and before any
		// ImageScanner is built.
		System.loadLibrary("iconv");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be set before initUI, because setupScanner casts it to Activity to read the
		// launching intent.
		mContext = getActivity();
		frameLayout = new FrameLayout(getActivity());
		initUI(inflater, frameLayout);
		// Runs after initUI, so the text views the reply handler writes to already exist.
		requestInfoQRCodeCheckin();
		return frameLayout;
	}

	@SuppressLint("InflateParams")
	public void initUI(LayoutInflater inflater, ViewGroup viewGroup) {
		// Clears any earlier content so a repeated initUI does not stack a second layout.
		viewGroup.removeAllViewsInLayout();
		// With a non-null root, inflate attaches the layout to it and returns that root, so
		// lookups below search the frame layout's children.
		View rootView = inflater.inflate(R.layout.activity_qrcode_attendance, viewGroup);
		CommonUtils.setupUI(getActivity(), rootView.findViewById(R.id.parent));

		tvName = (CustomTextView) rootView.findViewById(R.id.tv_Name);
		tvNRIC = (CustomTextView) rootView.findViewById(R.id.tv_NRIC);
		tvStatus = (CustomTextView) rootView.findViewById(R.id.tv_Status);
		tvDatetime = (CustomTextView) rootView.findViewById(R.id.tv_Datetime);
		tvTitleDatetime = (CustomTextView) rootView.findViewById(R.id.tv_Title_Datetime);

		lnBarcodeScanner = (LinearLayout) rootView.findViewById(R.id.ln_camera_scan);
		/* Instance barcode scanner */
		mAutoFocusHandler = new Handler();
		// Decoding starts enabled; showInputRemarkDialog is the only place that sets this to 1.
		flagShowPopup = 0;

		// Needs lnBarcodeScanner assigned above, because the preview is added into it.
		setupScanner();
		((ImageView) rootView.findViewById(R.id.ico_menu)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isOpenMenu = !isOpenMenu;

				if (isOpenMenu) {
					CommonUtils.showSlideMenu(AttedanceQRCodeCheckin.this);
				} else {
					CommonUtils.closeSlideMenu(AttedanceQRCodeCheckin.this);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void setupScanner() {
		// X and Y density of 3 make ZBar scan every third pixel column and row of each frame.
		mScanner = new ImageScanner();
		mScanner.setConfig(Symbol.NONE, Config.X_DENSITY, 3);
		mScanner.setConfig(Symbol.NONE, Config.Y_DENSITY, 3);
		// Optional SCAN_MODES extra. When present, every symbology is disabled and only the listed
		// ones are enabled again; when absent, the scanner's defaults stay.
		int[] formats = ((Activity) mContext).getIntent().getIntArrayExtra("SCAN_MODES");
		if (formats != null) {
			mScanner.setConfig(Symbol.NONE, Config.ENABLE, 0);
			for (int format : formats) {
				mScanner.setConfig(format, Config.ENABLE, 1);
			}
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Lấy kích thước theo pixel của thiết bị
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		// Kiểm tra điều kiện nếu chiều rộng lớn hơn chiều cao -> rotate màn hình
		if (width > height) {
			// Example: a 1920×1080 landscape screen gives width 1080, the same as portrait.
			width = height;
		}
		// The preview gets this fragment as its frame callback and autoFocusCB, which starts the
		// focus loop.
		mPreview = new CameraPreview(mContext, this, autoFocusCB);
		// The preview is width wide and 200 pixels shorter than that; with width 1080 it is
		// 1080×880.
		mPreview.setLayoutParams(new LinearLayout.LayoutParams(width, (width - 200)));
		lnBarcodeScanner.addView(mPreview);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The camera is reopened on each resume because onPause releases it. While another app
		// holds it, opening throws, and the screen stays without a preview until the next resume.
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null) {
			// Without a camera the remaining resume steps are skipped, including the notification
			// flag and the menu selection.
			cancelRequest();
			return;
		}
		// The camera is given to the preview before its surface is shown.
		mPreview.setCamera(mCamera);
		mPreview.showSurfaceView();
		mPreviewing = true;
		Notification.isNotificationActive = false;
		// Records 2 as the current menu selection.
		MenuListItems.curMenuSelection = 2;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mCamera != null) {
			// The preview is detached and the callback cleared before stopPreview and release, so
			// no frame or focus callback reaches the released camera.
			mPreview.setCamera(null);
			mCamera.cancelAutoFocus();
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mPreview.hideSurfaceView();
			// Stops doAutoFocus from asking for focus again if it is already posted.
			mPreviewing = false;
			mCamera = null;
		}
	}

	/**
	 * Reports only whether the device declares a camera feature, not whether Camera.open will
	 * succeed.
	 */
	public boolean isCameraAvailable() {
		PackageManager pm = mContext.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public void cancelRequest() {
		Intent dataIntent = new Intent();
		dataIntent.putExtra("ERROR_INFO", "Camera unavailable");
	}

	/**
	 * Repeating focus cycle: autoFocusCB posts this 500 ms after each focus completes, and it asks
	 * for focus again while a camera is open and previewing.
	 */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (mCamera != null && mPreviewing) {
				mCamera.autoFocus(autoFocusCB);
			}
		}
	};

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = parameters.getPreviewSize();
		// Y800 makes ZBar read the buffer as one 8-bit luminance byte per pixel, width×height
		// bytes in all.
		Image barcode = new Image(size.width, size.height, "Y800");
		barcode.setData(data);
		// Stays 0 while the dialog is open, so the frame is dropped without decoding.
		int result = 0;
		/*
		 * Kiểm tra cờ fllagShowPopup nếu bằng 0 thì bắt sự kiện quét mã
		 * barcode.
		 * Nếu bằng 1 thì eventQR bị vô hiệu hoá.
		 */
		if (flagShowPopup == 0) {
			result = mScanner.scanImage(barcode);
		}

		/* Kiểm tra kết quả nếu khác 0 -> mã QRCode hợp lệ */
		if (result != 0) {
			SymbolSet syms = mScanner.getResults();
			// The first non-empty symbol in the frame vibrates the device and opens the dialog;
			// the rest of the frame is left.
			for (Symbol sym : syms) {
				String symbolData = sym.getData();
				if (!TextUtils.isEmpty(symbolData)) {

					/* Rung động khi bắt được mã QR code */
					Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

					// Vibrate for 300 milliseconds
					vibrator.vibrate(300);

					// Hiển thị Popup nhập Remark
					showInputRemarkDialog(mContext, symbolData);
					break;
				}
			}
		}
	}

	/**
	 * Show dialog input remark
	 *
	 * @param context
	 * @param qrCodeData
	 */
	public void showInputRemarkDialog(Context context, final String qrCodeData) {

		/* Cờ để kiểm tra hiện/ẩn Popup */
		flagShowPopup = 1;

		// A new dialog per scan; the flag above keeps a second one from opening while this one is
		// shown.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alert_dialog_input_remark);
		// Outside taps do not close it, so only the two buttons or Back end it, and each resets
		// the flag.
		dialog.setCanceledOnTouchOutside(false);
		// Back cancels the dialog, and scanning goes on as after Cancel.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				flagShowPopup = 0;
			}
		});
		// Set after setContentView to stretch the dialog to full screen width.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		/* Lấy taking_id đã lưu */
		String takingId = CommonUtils.getString(mContext, "taking_id", "");

		CustomTextView messageView = (CustomTextView) dialog.findViewById(R.id.txt_message);
		final CustomEditText edtRemark = (CustomEditText) dialog.findViewById(R.id.edt_remark);
		final Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);

		/*
		 * Nếu taking_id khác -1 thì change label
		 */
		if (!takingId.equalsIgnoreCase("-1")) {
			// A stored taking_id of "-1" picks the check-in label, and any other value picks
			// check-out. If nothing was saved yet, the default "" also gives check-out.
			messageView.setText(mContext.getResources().getText(R.string.message_check_out));
		} else {
			messageView.setText(mContext.getResources().getText(R.string.message_check_in));
		}

		/*
		 * Bind dữ liệu lên EditText
		 */
		if (takingId.equalsIgnoreCase("-1")) {
			edtRemark.setHint(mContext.getResources().getText(R.string.input_remark));
		} else {
			// Check-out prefills the remark from the last info reply instead of showing a hint.
			edtRemark.setText(this.remark);
		}

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden through the button's window token before the dialog goes
				// away.
				hideSoftKeyboard(btn_submit);
				dialog.dismiss();
				/*
				 * Popup bị ẩn -> cờ sẽ set lại gía trị 0 -> tiếp tục bắt qr
				 * code
				 */
				flagShowPopup = 0;
				// Static connectivity flag read at click time; when it is false, nothing is sent
				// and the scan is lost.
				if (ConnectionUtils.isConnectInternet) {
					String apiUrl = APIHelper.genAPI(APIConstant.API.API_SUBMIT_ATTENDANCE_QR_CODE);
					// The body carries the typed remark and the decoded QR text, and the reply
					// goes to mHandlerSubmitAttendanceQRCode.
					List<NameValuePair> lstParam = APIHelper.submitAttendanceCheckinQRCode(edtRemark.getText().toString(), qrCodeData);
					new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerSubmitAttendanceQRCode, apiUrl, lstParam, false).execute();
				} else {
					CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
							"No/Intermittent internet connection. Please verify and try again.", null);
				}
			}
		});

		((Button) dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Uses btn_submit's token, which belongs to the same dialog window as this button.
				hideSoftKeyboard(btn_submit);
				dialog.dismiss();
				/*
				 * Popup bị ẩn -> cờ sẽ set lại gía trị 0 -> tiếp tục bắt qr
				 * code
				 */
				flagShowPopup = 0;
			}
		});
		dialog.show();
	}

	/**
	 * Hide Keyboard.
	 */
	public void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Method that allows the screen to rotate accordingly to the preview
		if (mCamera != null) {
			mCamera.setDisplayOrientation(mPreview.getDisplayOrientation());
		}
	}

	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Reschedules whether or not focusing succeeded, which keeps the loop going.
			mAutoFocusHandler.postDelayed(doAutoFocus, 500);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerInfoAttendanceRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String response = (String) msg.obj;
					try {
						JSONObject joHeader = new JSONObject(response);
						JSONObject joMessage = joHeader.getJSONObject("message");
						// Every detail_staff field is read before error_code is checked. A missing
						// field throws JSONException, which is only printed, leaving the labels
						// unchanged.
						JSONObject joBody = joHeader.getJSONObject("detail_staff");
						String error_code = joMessage.getString("error_code");
						String info = joMessage.getString("info");

						String takingId = joBody.getString("taking_id");
						// taking_id and status_code are stored before error_code is checked;
						// showInputRemarkDialog later reads taking_id to choose its label.
						CommonUtils.saveString(mContext, "taking_id", takingId);
						String name = joBody.getString("name");
						String nric = joBody.getString("nric");
						String statusCode = joBody.getString("status_code");
						CommonUtils.saveString(mContext, "status_code", statusCode);
						String statusName = joBody.getString("status_name");
						String datetime = joBody.getString("datetime");
						remark = joBody.getString("remark");
						// Code 0 fills the labels, 1 shows the info text, and 2 shows it with the
						// logout handler; any other code shows nothing.
						if (error_code.equalsIgnoreCase("0")) {
							tvName.setText(name);
							tvNRIC.setText(nric);
							tvStatus.setText(statusName);
							// The time row appears only for a record other than "-1", with the
							// status in dark green.
							if (!(takingId.equalsIgnoreCase("-1"))) {
								tvTitleDatetime.setVisibility(View.VISIBLE);
								tvDatetime.setVisibility(View.VISIBLE);
								tvDatetime.setText(datetime);
								tvStatus.setTextColor(getResources().getColor(R.color.dark_green));
							} else {
								tvTitleDatetime.setVisibility(View.GONE);
								tvDatetime.setVisibility(View.GONE);
							}
						} else if (error_code.equalsIgnoreCase("1")) {

							CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), info, null);
						} else if (error_code.equalsIgnoreCase("2")) {
							// mHandlerLogoutRequest is passed to the alert; that handler logs out
							// on any message.
							CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), info, mHandlerLogoutRequest);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 2:
					CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
					break;
			}
		}
	};

	private Handler mHandlerLogoutRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ignores the message contents and logs out on any message it gets.
			CommonUtils.logout(mContext);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerSubmitAttendanceQRCode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String response = (String) msg.obj;
					try {
						JSONObject joHeader = new JSONObject(response);
						JSONObject joMessage = joHeader.getJSONObject("message");
						String error_code = joMessage.getString("error_code");
						// Code "1" only shows the info text. Any other code shows it too and
						// re-requests the info, so the labels and the stored taking_id match the
						// new state before the next scan.
						if (error_code.equalsIgnoreCase("1")) {
							String info = joMessage.getString("info");
							CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), info, null);
						} else {
							String info = joMessage.getString("info");
							CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), info, null);
							requestInfoQRCodeCheckin();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerRemarkUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String response = (String) msg.obj;
					try {
						JSONObject joHeader = new JSONObject(response);
						JSONObject joMessage = joHeader.getJSONObject("message");
						String error_code = joMessage.getString("error_code");
						String info = joMessage.getString("info");
						if (error_code.equalsIgnoreCase("1")) {

							CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), info, null);
						} else if (error_code.equalsIgnoreCase("2")) {
							CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), info, mHandlerLogoutRequest);
						} else {
							CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), info, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
					break;
			}
		}
	};

	/**
	 * Request getInfoQRCodeCheckin
	 */
	private void requestInfoQRCodeCheckin() {
		if (ConnectionUtils.isConnectInternet) {
			String apiUrl = APIHelper.genAPI(APIConstant.API.API_GET_ATTENDANCE_CHECKIN_QRCODE_INFO);
			List<NameValuePair> lstParam = APIHelper.getInfoAttendanceQRCodeCheckin();
			// The reply is handled by mHandlerInfoAttendanceRequest, which fills the labels and
			// stores taking_id.
			new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerInfoAttendanceRequest, apiUrl, lstParam, false).execute();
		} else {
			CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), "No/Intermittent internet connection. Please verify and try again.", null);
		}
	}
}
