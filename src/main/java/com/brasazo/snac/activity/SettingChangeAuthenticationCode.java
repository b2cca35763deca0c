/*
 * Lets a signed-in user change their authentication code from a settings fragment. The three code
 * fields are checked locally in a fixed order. Only when every check passes and the device is
 * online is a POST sent, and its reply comes back through mHandlerChangeAuthenCodeSettingRequest.
 * That handler shows the server message and, for certain response codes, passes mHandlerLogout to
 * the alert as the route back to login. A show-code checkbox switches all three fields between
 * masked and plain input together, and a separate row asks for the current code to be resent using
 * the user details held in UserInfoModel.
 */
package com.brasazo.snac.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.custom.CustomEditText;
import com.brasazo.snac.model.UserInfoModel;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class SettingChangeAuthenticationCode extends Fragment{
	/**
	 * Taken from the host activity in onCreateView; mHandlerLogout later casts it to Activity, so
	 * it must stay the activity and not an application context.
	 */
	private Context context;

	private EditText edtCurAuthenCode;
	private EditText edtNewAuthenCode;
	private EditText edtReNewAuthenCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.activity_setting_authentication_code, null);

		CommonUtils.setupUI(getActivity(), rootView.findViewById(R.id.parent));

		context = getActivity();

		ImageView imMenu = (ImageView) rootView.findViewById(R.id.ico_menu);
		imMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each tap flips isOpenMenu and opens or closes the slide menu to match, so the
				// first tap opens it because the flag starts false.
				isOpenMenu = !isOpenMenu;

				if (isOpenMenu)
				{
					CommonUtils.showSlideMenu(SettingChangeAuthenticationCode.this);
				}
				else
				{
					CommonUtils.closeSlideMenu(SettingChangeAuthenticationCode.this);
				}
			}
		});

		edtCurAuthenCode = (EditText) rootView.findViewById(R.id.edt_current_authentication_code);
		edtCurAuthenCode.setHintTextColor(getResources().getColor(R.color.white));
		edtCurAuthenCode.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// The hint is cleared while the field has focus and restored from its string
				// resource when focus leaves; the other two fields repeat this with their own hint
				// strings.
				if (hasFocus)
					((CustomEditText) v).setHint("");
				else
					((CustomEditText) v).setHint(v.getResources().getString((R.string.enter_current_authentication_code)));
			}
		});

		edtNewAuthenCode = (EditText) rootView.findViewById(R.id.edt_new_authentication_code);
		edtNewAuthenCode.setHintTextColor(getResources().getColor(R.color.white));
		edtNewAuthenCode.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
					((CustomEditText) v).setHint("");
				else
					((CustomEditText) v).setHint(v.getResources().getString((R.string.enter_new_authentication_code)));
			}
		});

		edtReNewAuthenCode = (EditText) rootView.findViewById(R.id.edt_re_new_authentication_code);
		edtReNewAuthenCode.setHintTextColor(getResources().getColor(R.color.white));
		edtReNewAuthenCode.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
					((CustomEditText) v).setHint("");
				else
					((CustomEditText) v).setHint(v.getResources().getString((R.string.reenter_new_authentication_code)));
			}
		});

		Button btnContinue = (Button) rootView.findViewById(R.id.btn_update_profile);
		btnContinue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checks run in order and only the first failure is reported: empty current, empty
				// new, empty re-entered, mismatch, then length. For example, a new code "abc12"
				// typed twice passes the match test but stops at the length check, since 5 is
				// below 6.
				if (edtCurAuthenCode.getText().toString().equalsIgnoreCase("")) {
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "Current Authentication Code is required.", null);
				} else if (edtNewAuthenCode.getText().toString().equalsIgnoreCase("")) {
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "New Authentication Code is required.", null);
				} else if (edtReNewAuthenCode.getText().toString().equalsIgnoreCase("")) {
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "Re-enter your New Authentication Code.", null);
				} else if (!edtNewAuthenCode.getText().toString().equals(edtReNewAuthenCode.getText().toString())) {
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "Re-entered Authentication Code does not match. Please verify and try again.", null);
				} else if (edtNewAuthenCode.getText().toString().length() < 6) {
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "Minimum 6 characters is required.", null);
				} else {
					// ConnectionUtils.isConnectInternet is a static flag read at tap time; when it
					// is false no request is built and only the offline alert appears.
					if (ConnectionUtils.isConnectInternet) {
						String uri = APIHelper.genAPI(APIConstant.API.API_CHANGE_AUTHENTICATION_CODE);
						// All three field values are sent, the re-entered one included, even
						// though it has already been matched against the new code.
						List<NameValuePair> requestContent = APIHelper.getContentChangeAuthenticationCodeInfo(edtCurAuthenCode.getEditableText().toString(),
								edtNewAuthenCode.getEditableText().toString(), edtReNewAuthenCode.getEditableText().toString());
						// Going by the handler's cases, the reply arrives with what set to 1 and
						// the response text in obj, or with what set to 2 when the connection
						// fails.
						new ConnectionUtils.ExecuteHttpPostThread(context, mHandlerChangeAuthenCodeSettingRequest, uri, requestContent, false).execute();
					} else {
						CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "No/Intermittent internet connection. Please verify and try again.", null);
					}
				}

			}
		});

		// The font is loaded once here and captured by the checkbox listener so showPassword can
		// reapply it after each input-type change.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),	"fonts/Raleway-Regular.otf");

		CheckBox chkShowPassword = (CheckBox) rootView.findViewById(R.id.chk_show_password);
		chkShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showPassword(isChecked, tf);

			}
		});
		LinearLayout lnShowPassword = (LinearLayout) rootView.findViewById(R.id.ln_show_password);
		lnShowPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row only toggles the checkbox; the checkbox's own listener then
				// calls showPassword, so row and box share one path.
				boolean isChecked = chkShowPassword.isChecked();
				isChecked = !isChecked;
				chkShowPassword.setChecked(isChecked);
			}
		});

		LinearLayout lnSendAuthenCode = (LinearLayout) rootView.findViewById(R.id.send_authen_code);
		lnSendAuthenCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resend uses the static user details in UserInfoModel rather than anything typed
				// on this screen, so it works even when the fields are empty.
				CommonUtils.requestResendAuthenCode(
						context,
						UserInfoModel.userEmail,
						UserInfoModel.userSubscriberId,
						UserInfoModel.userAuthenCode,
						UserInfoModel.schoolId,
						UserInfoModel.userId);
			}
		});

		return rootView;
	}

	@Override
	public void onResume()
	{
		// Clearing this flag makes the OK button of SliderMenu's push dialog just dismiss, instead
		// of swapping in a Notification fragment, while this screen is shown; 10 is the selection
		// value this screen records for MenuListItems.
		Notification.isNotificationActive = false;
		MenuListItems.curMenuSelection = 10;
		super.onResume();
	}

	private Handler mHandlerChangeAuthenCodeSettingRequest = new Handler()
	{			
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// --Connection to the server had been established by Background
			case 1:
				// APIHelper parses this reply text into a list whose first entry is the message to
				// show and whose second is the response code.
				String resultHttpPost = (String) msg.obj;

				try {
					List<String> result = APIHelper.parseChangeAuthenticationCodeInfo(resultHttpPost);
					String message = result.get(0);
					String respond = result.get(1);
					// Response codes "0" and "2" give the alert mHandlerLogout, the only route
					// back to TabLoginAndRegister here; any other code gets a plain alert with no
					// handler.
					if (respond.equalsIgnoreCase("0") || respond.equalsIgnoreCase("2"))
					{
						// The remembered code is the old one after a change.
						if (respond.equalsIgnoreCase("0"))
							CommonUtils.saveString(context, "AuthenticationCode", "");
						CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), message, mHandlerLogout);
					}
					else
					{
						CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), message, null);
					}
				} catch (JSONException e) {
					// A reply that cannot be read is told like a failed connection.
					e.printStackTrace();
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
				}
				break;
			case 2: // -- Connection Failed
				CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
				break;
			}
		}
	};

	private Handler mHandlerLogout = new Handler()
	{			
		// Finishes the hosting activity before starting the login tabs, so Back from login does
		// not return to this settings screen.
		@Override
		public void handleMessage(Message msg)
		{
			((Activity) context).finish();
			((Activity) context).startActivity(new Intent(context, TabLoginAndRegister.class));
		}
	};

	/**
	 * Show the password or hide the password
	 *
	 */
	private void showPassword(boolean isChecked, Typeface tf) {
		// Unchecked masks all three fields with the password variation and checked shows plain
		// text; setInputType can swap the typeface, so tf is set again on every field in both
		// branches.
		if(!isChecked) {
			edtCurAuthenCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			edtCurAuthenCode.setTypeface(tf);
			edtNewAuthenCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			edtNewAuthenCode.setTypeface(tf);
			edtReNewAuthenCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			edtReNewAuthenCode.setTypeface(tf);
		}
		else {
			edtCurAuthenCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
			edtCurAuthenCode.setTypeface(tf);
			edtNewAuthenCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
			edtNewAuthenCode.setTypeface(tf);
			edtReNewAuthenCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
			edtReNewAuthenCode.setTypeface(tf);
		}
	}

	private boolean isOpenMenu = false;
}
