/*
 * Shows a forecast web page above a form of forecast alert settings, and loads and saves those
 * settings through the app's HTTP POST helper. onCreateView builds the screen with initUI, which
 * the Refresh button also calls to rebuild everything inside the fragment's root view, and then
 * requestNeaForecast fetches the stored settings. Replies come back as Handler messages: what 1
 * carries the JSON reply text in obj and what 2 leads to a timeout alert.
 * mHandlerNeaForecastRequest fills the checkboxes and number fields from the reply, while Submit
 * posts the form's current state and mHandlerNeaForecastSubmit shows the server's info text.
 */
package com.brasazo.snac.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.custom.CustomButton;
import com.brasazo.snac.custom.CustomEditText;
import com.brasazo.snac.custom.CustomTextView;
import com.brasazo.snac.model.UserInfoModel;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NeaForecast extends Fragment {

	/**
	 * Alternates on each tap of the menu icon between opening and closing the slide menu; it
	 * starts false, so the first tap opens it.
	 */
	private boolean isOpenMenu = false;

	private WebView webView;
	/**
	 * Set in initUI from getActivity(); the handlers and alert dialogs use it, so they rely on
	 * initUI having run first.
	 */
	private Context context;
	private FrameLayout frameWebView;
	private ProgressBar pbLoadingWebPage;

	private CustomEditText edtPSI;
	private CustomEditText edtPM;

	private CheckBox chkAlertHourly;
	private CheckBox chkPSI;
	private CheckBox chkPM;

	private CustomButton btSubmit;
	private CustomButton btRefresh;

	private CustomTextView tvAlert;
	private CustomTextView tvPSI;
	private CustomTextView tvPM;

	/**
	 * Both are set in updateWebViewFrame from the display size in pixels; only width is read, as
	 * the web frame's height.
	 */
	private int height;
	private int width;

	/**
	 * A Handler made with no arguments binds to the thread that creates the fragment, so logout
	 * runs on a later pass of that thread's loop, not inside the method that sends the message.
	 */
	private Handler mHandlerLogoutRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonUtils.logout(context);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout fl = new FrameLayout(getActivity());
		initUI(inflater, fl);

		requestNeaForecast();

		return fl;
	}

	@Override
	public void onStart() {
		String userSubscriberId = UserInfoModel.userSubscriberId;
		// An unset or empty subscriber id means nobody is signed in; logout is only posted, so
		// onStart still finishes normally.
		if (userSubscriberId == null || userSubscriberId.equalsIgnoreCase("")) {
			mHandlerLogoutRequest.sendEmptyMessage(0);
		}
		super.onStart();
	}

	@Override
	public void onResume() {
		// Clears the flag that Notification sets true in its own onStart, and marks slide menu
		// entry 8 as the current one.
		Notification.isNotificationActive = false;
		MenuListItems.curMenuSelection = 8;
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputes the frame size from the new display metrics so the frame follows a rotation.
		updateWebViewFrame();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Makes the web frame as tall as the screen is wide, e.g. 1080 px tall on a 1080 x 1920
	 * portrait screen and 1920 px after rotating to landscape. getContext() is cast to Activity,
	 * so the fragment must be attached to an Activity when this runs.
	 */
	private void updateWebViewFrame()
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		frameWebView.getLayoutParams().height = width;
	}
	/**
	 * Builds the whole screen inside container, which is the new FrameLayout from onCreateView on
	 * first use and the fragment's root view on refresh; every view field is reassigned here, so
	 * views from an earlier call are dropped.
	 */
	public void initUI(LayoutInflater inflater, ViewGroup container) {
		container.removeAllViewsInLayout();
		// The removed page's WebView is released before the new layout brings its own.
		if (webView != null)
			webView.destroy();

		// With a non-null root, inflate attaches the layout to container and returns container
		// itself, so the lookups below search the container.
		View view = inflater.inflate(R.layout.activity_nea_forecast, container);
		CommonUtils.setupUI(getActivity(), view.findViewById(R.id.parent));
		context = getActivity();
		pbLoadingWebPage = (ProgressBar) view.findViewById(R.id.pb_loading_web);

		edtPSI = (CustomEditText) view.findViewById(R.id.edt_psi_number);
		edtPM = (CustomEditText) view.findViewById(R.id.edt_pm_number);

		chkAlertHourly = (CheckBox) view.findViewById(R.id.cb_alert);
		chkPSI = (CheckBox) view.findViewById(R.id.cb_alert_psi);
		chkPM = (CheckBox) view.findViewById(R.id.cb_alert_pm);

		btSubmit = (CustomButton) view.findViewById(R.id.btn_submit_alert);
		btRefresh = (CustomButton) view.findViewById(R.id.btn_refresh);

		tvAlert = (CustomTextView) view.findViewById(R.id.tv_alert);
		tvPSI = (CustomTextView) view.findViewById(R.id.tv_alert_psi);
		tvPM = (CustomTextView) view.findViewById(R.id.tv_alert_pm);

		// Tapping a label flips its checkbox, so each label and box work as one control.
		tvAlert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chkAlertHourly.setChecked(!chkAlertHourly.isChecked());
			}
		});

		tvPSI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chkPSI.setChecked(!chkPSI.isChecked());
			}
		});

		tvPM.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chkPM.setChecked(!chkPM.isChecked());
			}
		});

		ImageView menuIcon = (ImageView) view.findViewById(R.id.ico_menu);
		frameWebView = (FrameLayout) view.findViewById(R.id.fl_content);
		webView = (WebView) view.findViewById(R.id.wv_nea_forecast);
		webView.getSettings().setJavaScriptEnabled(true);
		// Returning true for ACTION_MOVE consumes drags before the WebView sees them, so the page
		// cannot be scrolled by dragging; taps and other actions still reach it.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		webView.setWebViewClient(new NeaForecastWebViewClient());
		// The page loads independently of the settings request; the progress bar stays visible
		// until onPageFinished.
		webView.loadUrl("https://portal.example/nea-forecast/view-result");

		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOpenMenu = !isOpenMenu;

				if (isOpenMenu)
					CommonUtils.showSlideMenu(NeaForecast.this);
				else
					CommonUtils.closeSlideMenu(NeaForecast.this);
			}
		});

		btSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Being offline is judged by the shared flag in ConnectionUtils; no request is
				// made then, only an alert.
				if (ConnectionUtils.isConnectInternet) {
					String apiUrl = APIHelper.genAPI(APIConstant.API.API_UPDATE_FORECAST_CONFIG);

					// Each checkbox is sent as "1" or "0"; the two numbers go as typed, so an
					// empty field sends an empty string.
					String alertHour = (chkAlertHourly.isChecked()) ? "1" : "0";
					String alertPSI = (chkPSI.isChecked()) ? "1" : "0";
					String alertPM = (chkPM.isChecked()) ? "1" : "0";
					String psiVal = edtPSI.getText().toString();
					String pm25Val = edtPM.getText().toString();

					List<NameValuePair> nameValuePairs = APIHelper.submitNeaForecast(alertHour, alertPSI, alertPM, psiVal, pm25Val);
					// The reply goes to mHandlerNeaForecastSubmit rather than the request handler,
					// so a submit never rewrites the form.
					new ConnectionUtils.ExecuteHttpPostThread(context, mHandlerNeaForecastSubmit, apiUrl, nameValuePairs, false).execute(new Void[0]);
				} else {
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
							"No/Intermittent internet connection. Please verify and try again.", null);
				}
			}
		});

		btRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the screen from scratch, reloading the page and discarding unsaved
				// edits, then fetches the stored settings to refill the form.
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				initUI(inflater, (ViewGroup) getView());

				requestNeaForecast();
			}
		});
		
		// Update the Frame for webview separately
		updateWebViewFrame();
	}

	/**
	 * Keeps every link inside this WebView and hides the loading indicator once a page completes.
	 */
	private class NeaForecastWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The bar is only ever hidden here; a visible bar returns only when Refresh inflates a
			// new layout.
			pbLoadingWebPage.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The default implementation cancels the load on an invalid certificate
			super.onReceivedSslError(view, handler, error);
			error.getCertificate();
		}

	}

	/**
	 * Fetches the stored alert settings; the reply goes to mHandlerNeaForecastRequest.
	 */
	private void requestNeaForecast() {
		if (ConnectionUtils.isConnectInternet) {
			String apiUrl = APIHelper.genAPI(APIConstant.API.API_GET_NEAFORECAST);
			List<NameValuePair> nameValuePairs = APIHelper.getContentNeaForecast();
			new ConnectionUtils.ExecuteHttpPostThread(context, mHandlerNeaForecastRequest, apiUrl, nameValuePairs, false).execute(new Void[0]);
		} else {
			CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "No/Intermittent internet connection. Please verify and try again.", null);
		}
	}

	/**
	 * Handles the settings reply: what 1 carries the JSON text, what 2 shows a timeout alert, and
	 * any other value is ignored.
	 */
	private Handler mHandlerNeaForecastRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String data;
			switch (msg.what) {
			case 1:
				data = (String) msg.obj;
				try {
					JSONObject responseRaw = new JSONObject(data);
					JSONObject message = responseRaw.getJSONObject("message");
					// All five config_forecast values are read before error_code is checked, so a
					// reply lacking config_forecast or any of its values ends in the catch block.
					JSONObject config_forecast = responseRaw.getJSONObject("config_forecast");

					String errorCode = message.getString("error_code");

					String alert_hourly = config_forecast.getString("alert_hourly");
					String alert_psi = config_forecast.getString("alert_psi");
					String alert_pm25 = config_forecast.getString("alert_pm25");
					String psi_val = config_forecast.getString("psi_val");
					String pm25_val = config_forecast.getString("pm25_val");

					// An error_code of "1" shows the server's info text and leaves the form as it
					// is; any other code fills the form.
					if (errorCode.equalsIgnoreCase("1")) {
						// Errors Case
						String info = message.getString("info");
						CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), info, null);
					} else {
						// org.json getString returns a JSON null as the text "null", which is why
						// "null" is checked here and below and becomes an unchecked box or an
						// empty field.
						CheckCheckbox(alert_hourly, chkAlertHourly);
						CheckCheckbox(alert_psi, chkPSI);
						CheckCheckbox(alert_pm25, chkPM);

						// PSI Value
						if (psi_val.equals("null"))
							edtPSI.setText("");
						else
							edtPSI.setText(psi_val);

						// PM2.5 Value
						if (pm25_val.equals("null"))
							edtPM.setText("");
						else
							edtPM.setText(pm25_val);
					}
				} catch (JSONException e) {
					// A parse failure only prints the trace; no alert is shown and the form keeps
					// its current values.
					e.printStackTrace();
				}
				break;
			case 2:
				CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
				break;
			}
		}
	};

	/**
	 * Handles the submit reply; both error_code branches show the server's info text the same way,
	 * so success and failure differ only in that text.
	 */
	private Handler mHandlerNeaForecastSubmit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String data;
			switch (msg.what) {
			case 1:
				data = (String) msg.obj;
				try {
					JSONObject responseRaw = new JSONObject(data);
					JSONObject message = responseRaw.getJSONObject("message");
					String errorCode = message.getString("error_code");
					String info = "";

					if (errorCode.equalsIgnoreCase("1")) {
						// Errors Case
						info = message.getString("info");
						CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), info, null);
					} else {
						info = message.getString("info");
						CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), info, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
				break;
			}
		}
	};

	/**
	 * Sets chk from a server flag: "1" checks it, "0" or "null" clears it, and any other text,
	 * e.g. "2" or "", leaves it as it was.
	 */
	private void CheckCheckbox(String state, CheckBox chk) {
		if (state.equals("null"))
			chk.setChecked(false);
		else if (state.equalsIgnoreCase("0"))
			chk.setChecked(false);
		else if (state.equalsIgnoreCase("1"))
			chk.setChecked(true);
	}
}
