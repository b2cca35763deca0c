/*
 * Runs the sign-in and sign-up screen, showing one of three inflated layouts in a single frame:
 * the login form, or one of two registration pages. Tab touches, navigation buttons and several
 * Handler callbacks swap those layouts and keep the shared fields pageActive,
 * pageSubRegisterActive and isValidNRIC in step. Network calls go through
 * ConnectionUtils.ExecuteHttpPostThread, and each result comes back to a Handler here. In those
 * handlers, what 1 carries the response string and what 2 means a timeout. A successful login
 * stores user details in preferences and opens SliderMenu; a successful registration resets the
 * forms and returns to the login tab.
 */
package com.brasazo.snac.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.brasazo.snac.R;
import com.brasazo.snac.adapter.DropdownAreaCodeAdapter;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.custom.CustomEditText;
import com.brasazo.snac.custom.CustomProgressDialog;
import com.brasazo.snac.custom.CustomTextView;
import com.brasazo.snac.model.AreaCodeModel;
import com.brasazo.snac.model.MessageInfoModel;
import com.brasazo.snac.model.UserInfoModel;
import com.brasazo.snac.utils.AesCbcWithIntegrity;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;
import com.brasazo.snac.utils.LogicProcessUtils;
import com.brasazo.snac.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles its own navigation button clicks through onClick, so btnNextPage, btnBack
 * and btnSubmit share one switch on view id.
 */
public class TabLoginAndRegister extends FragmentActivity implements OnClickListener{
	// declarations
	private LinearLayout lnRowNric;
	private TextView txtLogin, txtRegister;
	private View loginHL, registerHL;
	//
	private FrameLayout tabContent;
	/**
	 * These are inflated once in onCreate and kept for the activity's life; tab and page changes
	 * only move them in and out of tabContent, so typed text survives switching tabs.
	 */
	private View loginLayout, registerPage1Layout, registerPage2Layout;
	//
	private int pageActive;
	private Button btnNextPage, btnBack, btnSubmit;
	private FrameLayout lnBtnNavigation;
	/**
	 * This request code is passed to startActivityForResult when mHandlerGotoSetting opens the app
	 * settings screen.
	 */
	public static final int REQ_CODE_REQUEST_SETTING = 20;
	//
	private TextView textSendAuthenticationCode, indicatorItem;	
	private CheckBox chkRememberCode, chkMyEmail,chkSpouseEmail;	
	private EditText edtEmail;
	private EditText editAuthenCode;
	private CustomEditText edtPhoneNumberPri;
	private CustomEditText edtPhoneNumberSpouse;
	/**
	 * Set from the registration response in mHandlerRegisterRequest before the success dialog is
	 * shown, then compared with "true" in mHandlerRegisterSuccess; it is null until a registration
	 * response has been parsed.
	 */
	private String isFirstTimeRegistration;
	//
	private CustomProgressDialog progressDialog;
	//
	private Spinner spnAreaCodePri;
	private Spinner spnAreaCodeSpouse;
	/**
	 * The parsed list and a single adapter built from it back both area-code spinners.
	 */
	private List<AreaCodeModel> lstAreaCode;
	private DropdownAreaCodeAdapter areaCodeAdapter;	
	//
	private Context context;	
	//
	private GestureDetector gestureDetector;
	//
	private LogicProcessUtils logic;
	/**
	 * isValidNRIC is written by mHandlerUpdateUI and read by showRegister to decide whether Next
	 * is visible when the register tab is reopened.
	 */
	private boolean isRegisterTabClick, isValidNRIC;
	//
	private CustomEditText edtMyEmail, edtReEnterMyEmail, edtSpouseEmail, edtReEnterSpouseEmail;
	//
	private int pageSubRegisterActive; // 21: page 1, 22: page 2. Default 21
	//
	private String valueItemPriSelected, valueItemSpouseSelected;
	//
	/** Initialize onCreate */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Steps run in order: connectivity first, then the state that the listeners read, then the
		// layouts, and only then the processing methods that look up views inside them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabbar_login_register);
		// Check Internet
		ConnectionUtils.checkConnectInternet(this);
		// The matching unregister is in onDestroy, so this receiver lives as long as the activity.
		ConnectionUtils.registerCheckStateInternetConnection(this);
		// Init Parameters
		this.context = this;
		CommonUtils.getDeviceId(context);
		isRegisterTabClick = false;
		// The NRIC helper gets mHandlerUpdateUI, so its row checks can show or hide the Next
		// button on registration page 1.
		logic = new LogicProcessUtils(mHandlerUpdateUI);
		// pageActive 1 means the login tab and 2 the register tab; pageSubRegisterActive 21 is
		// page 1 of registration and 22 is page 2.
		pageActive = 1;
		pageSubRegisterActive = 21;
		//
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		// Init 3 Layout TabhostPosts
		loginLayout = inflater.inflate(R.layout.activity_login, null);
		// Inflated with no parent, so each layout can be added to tabContent later without being
		// attached twice.
		registerPage1Layout = inflater.inflate(R.layout.activity_register_page_1, null);
		registerPage2Layout = inflater.inflate(R.layout.activity_register_page_2, null);
		// Control UI
		LinearLayout tabLogin = (LinearLayout) findViewById(R.id.tab_login);
		LinearLayout tabRegister = (LinearLayout) findViewById(R.id.tab_register);
		//
		txtLogin = (TextView) findViewById(R.id.text_login);
		txtRegister = (TextView) findViewById(R.id.text_register);
		indicatorItem = (TextView) findViewById(R.id.indicator_item);
		//
		loginHL = (View) findViewById(R.id.login_highlight);
		registerHL = (View) findViewById(R.id.register_highlight);
		//
		tabContent = (FrameLayout) findViewById(R.id.tab_content);
		// The login form is shown first, which matches pageActive 1.
		tabContent.removeAllViews();
		tabContent.addView(loginLayout);
		//
		btnNextPage = (Button) findViewById(R.id.btn_next_page);
		btnNextPage.setOnClickListener(this);
		//
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		//
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		//
		lnBtnNavigation = (FrameLayout) findViewById(R.id.btn_navigation);
		// With pageActive set to 1 this hides the navigation bar, since the login form has its own
		// submit button.
		showButtonNavigation();

		// Gesture detection
		gestureDetector = new GestureDetector(context, new SwipeGestureDetectorUtils());
		// The detector is built with SwipeGestureDetectorUtils, which only overrides onDown.
		CommonUtils.setupUISwipe(TabLoginAndRegister.this,findViewById(R.id.parent), gestureDetector);
		//Click Tab Login & Register
		tabLogin.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showLogin();
				isRegisterTabClick = false;
				return false;
			}
		});

		tabRegister.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isRegisterTabClick = true;
				showRegister();
				return false;
			}
		});
				
		// loginPageProcessing must run before registerPage2Processing, because the latter sets the
		// hint colour of edtEmail, which is only assigned in loginPageProcessing.
		loginPageProcessing();		
		registerPage1Processing();
		registerPage2Processing();
		
		bottomInfoProcessing();
		//check if first time launch
		if(PreferenceUtils.getBoolean(context, "FirstTimeLaunchApp", true)) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.layout_alert_dialog_first_time);
			dialog.setCanceledOnTouchOutside(false);
			//
			CustomTextView tvTitle = (CustomTextView) dialog.findViewById(R.id.txt_title);
			tvTitle.setText(this.getResources().getString(R.string.welcome_first_time_title));
			//
			CustomTextView tvMessage = (CustomTextView) dialog.findViewById(R.id.txt_message);
			tvMessage.setText(this.getResources().getString(R.string.welcome_first_time_content));
			//
			Button btnLogin = (Button) dialog.findViewById(R.id.btn_login);
			btnLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					isRegisterTabClick =  false;
				}
			});
			//
			Button btnRegister = (Button) dialog.findViewById(R.id.btn_register);
			btnRegister.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Choosing register here does the same as touching the register tab.
					isRegisterTabClick =  true;
					showRegister();

				}
			});
			dialog.show();
		}
		//
		getNewVersion();
		PreferenceUtils.saveBoolean(context, "FirstTimeLaunchApp", false);
	}
	
	/**
	 * Hides the navigation bar on the login tab and shows it on the register tab; callers set
	 * pageActive before calling this.
	 */
	private void showButtonNavigation() {
		if(pageActive == 1) {
			lnBtnNavigation.setVisibility(View.GONE);
		} else {
			lnBtnNavigation.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Binds the login form: the remember checkbox, the submit and resend actions, email prefill
	 * and restoring a saved authentication code.
	 */
	private void loginPageProcessing() {
		// Login
		chkRememberCode = (CheckBox) loginLayout.findViewById(R.id.chk_remember_code);
		
		TextView tvRememberCode = (TextView) loginLayout.findViewById(R.id.tv_remember_code);
		tvRememberCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the label flips the checkbox, so the text works as part of the control.
				chkRememberCode.setChecked(!chkRememberCode.isChecked());
			}
		});
		//
		textSendAuthenticationCode = (TextView) loginLayout.findViewById(R.id.txt_send_authentication_code);
		textSendAuthenticationCode.setPaintFlags(textSendAuthenticationCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		//
		
		Button btnSubmitLogin = (Button) loginLayout.findViewById(R.id.btn_submit_login);
		btnSubmitLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: an empty email, a bad email
				// format, an empty code, then connectivity, so only one alert shows at a time.
				try {
					isRegisterTabClick = false;
					String email = edtEmail.getText().toString().trim();
					String authenticationCode = editAuthenCode.getText().toString();
					// Check valid email
					if (email.isEmpty()) {
						CommonUtils.showAlertDialog(context, "Alert Message",
								"Email address is required.", null);
					} else if (!CommonUtils.validateEmail(email)){
						CommonUtils.showAlertDialog(context, "Alert Message",
								"Invalid email format.", null);
					}
					// Validate authen_code
					else if (authenticationCode.isEmpty()) {
						CommonUtils.showAlertDialog(context, "Alert Message",
								"Authentication Code is required.", null);
					//
					} else if (ConnectionUtils.isConnectInternet){
						// The dialog is kept in a field so that mHandlerLoginRequest or
						// gotoMainActivity can hide it when the reply arrives.
						progressDialog = new CustomProgressDialog(context, getString(R.string.conntecting));
						String loginUrl = APIHelper.genAPI(APIConstant.API.API_LOGIN);
						List<NameValuePair> contentLogin = APIHelper.getContentLogin(email,
								editAuthenCode.getText().toString());
						new ConnectionUtils.ExecuteHttpPostThread(context,
								mHandlerLoginRequest, loginUrl, contentLogin, true)
								.execute();
					} else {
						CommonUtils
								.showAlertDialog(
										context,
										context.getString(R.string.alert_message),
										"No/Intermittent internet connection. Please verify and try again.",
										null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		edtEmail = (EditText) loginLayout.findViewById(R.id.edt_email_address);
		// The email saved under EmailId is set first; the UserLoginEmail value read below replaces
		// it whenever that read is not null.
		edtEmail.setText(PreferenceUtils.getString(TabLoginAndRegister.this, "EmailId", ""));
		//
		edtEmail.setHintTextColor(getResources().getColor(R.color.white));
		//
		
		// Hint text for Focused EditText
		edtEmail.setOnFocusChangeListener(new OnFocusChangeListener() {
			// The hint is cleared while the field has focus and put back when focus leaves.
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
				    ((EditText)v).setHint("");
				}
				else {
				    ((EditText)v).setHint(v.getResources().getString(R.string.hint_text_enter_email_address));
				}
			}
		});
		
		// UserLoginEmail is written after a successful login and when a registration finishes, so
		// the login field shows the last used address.
		String email = CommonUtils.getString(context, "UserLoginEmail", "");
		if(email != null){
			edtEmail.setText(email);
		}
		//
		editAuthenCode = (EditText) loginLayout.findViewById(R.id.edt_authentication_code);
		// Password - Hint Text
		editAuthenCode.setHintTextColor(getResources().getColor(R.color.white));
		editAuthenCode.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				    ((EditText)v).setHint("");
				else
				    ((EditText)v).setHint(v.getResources().getString(R.string.hint_text_authentication_code));
			}
		});
		// login - Authentication
		LinearLayout lnSendAuthenCode = (LinearLayout) loginLayout.findViewById(R.id.send_authen_code);
		// Resending a code needs only the email; the four other arguments are passed as empty
		// strings.
		lnSendAuthenCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending Re-sending Authent ID
				if (!edtEmail.getText().toString().trim().equalsIgnoreCase("")) {
					// Sending request resend authen code.
					CommonUtils
							.requestResendAuthenCode(context,
									edtEmail.getText().toString(), "", "", "", "");
				} else {
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
							"Email address is required.", null);
				}
			}
		});
		
		// A saved code means "remember" was ticked at the last successful login; it was stored
		// encrypted, so it is decrypted before it is shown.
		String authenCode = CommonUtils.getString(context, "AuthenticationCode", "");
		if(authenCode != null && !authenCode.equalsIgnoreCase("")){
			chkRememberCode.setChecked(true);
			try {
				// Get Salt
				String appToTitudeSalt = CommonUtils.getString(context, "BrasazoSalt", "");
				// The key is derived from a password in string resources plus the salt saved
				// beside the ciphertext; with no salt the stored text cannot be decrypted, so the
				// field is left empty.
				if (!appToTitudeSalt.isEmpty()){
					AesCbcWithIntegrity.SecretKeys keys = AesCbcWithIntegrity.generateKeyFromPassword(context.getString(R.string.keysEncrypt),appToTitudeSalt);				
					// The constructor parses the same string form that mHandlerLoginRequest saved
					// with encryptString.toString().
					AesCbcWithIntegrity.CipherTextIvMac civ = new AesCbcWithIntegrity.CipherTextIvMac(authenCode);				
					String originalAuthenCode = AesCbcWithIntegrity.decryptString(civ, keys);
					
					editAuthenCode.setText(originalAuthenCode);
				} else {
					editAuthenCode.setText("");
				}
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
				
		}else{
			chkRememberCode.setChecked(false);
			editAuthenCode.setText("");
		}
	}
	
	/**
	 * Switches to the login tab: swaps the highlight and text colours, shows the login form and
	 * hides the navigation bar.
	 */
	private void showLogin() {
		loginHL.setVisibility(View.VISIBLE);
		registerHL.setVisibility(View.INVISIBLE);
		
		txtRegister.setTextColor(getResources().getColor(R.color.grey));
		txtLogin.setTextColor(getResources().getColor(R.color.white));
		//
		tabContent.removeAllViews();
		tabContent.addView(loginLayout);
		//
		pageActive = 1;
		showButtonNavigation();
	}
	
	/**
	 * Sets up the NRIC rows on page 1; LogicProcessUtils builds the row views and reports their
	 * validity through mHandlerUpdateUI.
	 */
	private void registerPage1Processing() {
		// rnric
		lnRowNric = (LinearLayout) registerPage1Layout.findViewById(R.id.row_nric);
		logic.initRowNric(this, lnRowNric, getString(R.string.hint_edit_nric_fin));
		// Starts with one empty row so the user has a field to type in.
		lnRowNric.addView(logic.rowInitNric("", "", "", ""));
	}

	/**
	 * Opens the register tab on whichever registration page was last shown, so leaving and coming
	 * back keeps the user's place.
	 */
	private void showRegister() {
		loginHL.setVisibility(View.INVISIBLE);
		registerHL.setVisibility(View.VISIBLE);

		txtRegister.setTextColor(getResources().getColor(R.color.white));
		txtLogin.setTextColor(getResources().getColor(R.color.grey));
		//
		tabContent.removeAllViews();
		if(pageSubRegisterActive == 21) {
			tabContent.removeAllViews();
			tabContent.addView(registerPage1Layout);
			// On page 1, Next is shown only if the last NRIC check sent a valid result; Submit and
			// Back belong to page 2.
			if(isValidNRIC == true) {
				btnNextPage.setVisibility(View.VISIBLE); 
			} else {
				btnNextPage.setVisibility(View.INVISIBLE);
			}
			btnSubmit.setVisibility(View.INVISIBLE);
			btnBack.setVisibility(View.INVISIBLE);
		} else {
			tabContent.removeAllViews();
			tabContent.addView(registerPage2Layout);
			btnNextPage.setVisibility(View.INVISIBLE); 
			btnSubmit.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
		}
		// The register tab counts as page 2 for showButtonNavigation, which makes the navigation
		// bar visible.
		pageActive = 2;
		showButtonNavigation();
	}
	
	/**
	 * The version check is skipped without any message when the device is offline.
	 */
	private void getNewVersion() {
		if(ConnectionUtils.isConnectInternet) {
			String url = APIHelper.genAPI(APIConstant.API.API_GET_NEW_VERSION);
			List<NameValuePair> contentNewVersion = APIHelper.getContentNewVersion();
			new ConnectionUtils.ExecuteHttpPostThread(context, mHandlerGetNewVersionRequest, url, contentNewVersion, false).execute();
		}
	}
	
	/**
	 * Binds the footer links; each opens a fixed web address or store page in another app through
	 * ACTION_VIEW.
	 */
	private void bottomInfoProcessing() {
		TextView txtInstruction = (TextView) findViewById(R.id.txt_instructions);
		txtInstruction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse("https://portal.example/assets/pdf/UserInstruction_SNAC.pdf"));
		        startActivity(i);
			}
		});
		//
		TextView txtFacebook = (TextView) findViewById(R.id.txt_facebook);
		txtFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse("https://www.facebook.com/example.page"));
		        startActivity(i);
			}
		});
		//
		TextView txtReadFaq = (TextView) findViewById(R.id.txt_read_faq);
		txtReadFaq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse("https://portal.example/faq/view-snac-android"));
		        startActivity(i);
			}
		});
		//
		TextView txtRateUs = (TextView) findViewById(R.id.txt_rate_us);
		txtRateUs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The market: scheme needs an app store installed; with none, startActivity throws
				// ActivityNotFoundException, and nothing opens.
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brasazo.snac"));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		//
		TextView txtReportVulnerability = (TextView) findViewById(R.id.txt_report_vulnerability);
		txtReportVulnerability.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tech.gov.sg/report_vulnerability"));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * One handler serves the three navigation buttons, told apart by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next_page:
			// Switch next page
			tabContent.removeAllViews();
			tabContent.addView(registerPage2Layout);
			//
			indicatorItem.setText("(2/2)");
			pageSubRegisterActive = 22;
			//
			btnSubmit.setVisibility(View.VISIBLE);
			btnNextPage.setVisibility(View.INVISIBLE); 
			btnBack.setVisibility(View.VISIBLE);
			//
			spnAreaCodePri = (Spinner) findViewById(R.id.spn_area_pri);
			// Both phone fields are cleared each time Next is pressed, so numbers typed earlier do
			// not carry over to a new pass through page 2.
			if(!edtPhoneNumberPri.getText().toString().isEmpty()) {
				edtPhoneNumberPri.setText("");				
			}
			
			spnAreaCodeSpouse = (Spinner) findViewById(R.id.spn_area_spouse);
			if(!edtPhoneNumberSpouse.getText().toString().isEmpty()) {
				edtPhoneNumberSpouse.setText("");
			}
			//
			requestAreaCode();
			//
			spnAreaCodePri.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The chosen value is held in a field because submit reads it rather than
					// asking the spinner.
					valueItemPriSelected = areaCodeAdapter.getItemValue(position);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			//
			spnAreaCodeSpouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					valueItemSpouseSelected = areaCodeAdapter.getItemValue(position);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			break;
		// Back returns to page 1 and sets the state to 21; Next is shown here even if no NRIC
		// check has run since.
		case R.id.btn_back:
			// Back
			tabContent.removeAllViews();
			tabContent.addView(registerPage1Layout);
			//
			indicatorItem.setText("(1/2)");
			pageSubRegisterActive = 21;
			//
			btnBack.setVisibility(View.INVISIBLE);
			btnSubmit.setVisibility(View.INVISIBLE);
			btnNextPage.setVisibility(View.VISIBLE); 
			break;
		// Each phone number is built as dial value, dash, number, and only when a number was
		// typed; for example, value "44" and number "12345" give "44-12345", while an empty number
		// gives an empty string.
		case R.id.btn_submit:
			// Sending Request Register.
			String myEmail = edtMyEmail.getText().toString().trim();
			String clDialPri = valueItemPriSelected;
			String pNumberPri = edtPhoneNumberPri.getText().toString().trim();
			String primaryPhone = "";
			if(!pNumberPri.isEmpty()) {
				primaryPhone = clDialPri + "-" + pNumberPri;
			}
			//
			String spouseEmail = edtSpouseEmail.getText().toString().trim();
			String clDialSpouse = valueItemSpouseSelected;
			String pNumberSpouse = edtPhoneNumberSpouse.getText().toString().trim();
			String spousePhone = "";
			if(!pNumberSpouse.isEmpty()) {
				spousePhone = clDialSpouse + "-" + pNumberSpouse;
			}
			/** Validate */
			if (myEmail.equalsIgnoreCase("")) {
				CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
						"Email address is required.", null);
				//
			} else if (!CommonUtils.validateEmail(myEmail)) {
				CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
						"Invalid email format.", null);
				//
			} else if(!myEmail.equalsIgnoreCase(edtReEnterMyEmail.getText().toString().trim())) {
				CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
						"Email address does not match. Please verify and try again.", null);
			} else if(!spouseEmail.equalsIgnoreCase("")) {
				if(!spouseEmail.equalsIgnoreCase(edtReEnterSpouseEmail.getText().toString().trim())) {
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
							"Guardian/Spouse email does not match. Please verify and try again.", null);
				} else if(!CommonUtils.validateEmail(spouseEmail)) {
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
							"Guardian/Spouse email is invalid. " +
									"Please verify for extra spacing in your email address and try again.", null);
				} else {
					// Nric/Fin
					logic.storeNricValue();
					if(logic.getNricValues().size() > 0) { 
						try {
							if(ConnectionUtils.isConnectInternet) {
								String registerUrl = APIHelper.genAPI(APIConstant.API.API_REGISTRATION);
								List<NameValuePair> contentRegister = APIHelper.getContentRegistration(logic.getNricValues(),
										myEmail, primaryPhone, spouseEmail, spousePhone);
								new ConnectionUtils.ExecuteHttpPostThread(context,
										mHandlerRegisterRequest, registerUrl, contentRegister, false)
										.execute();
							} else {
								CommonUtils
										.showAlertDialog(
												context,
												context.getString(R.string.alert_message),
												"No/Intermittent internet connection. Please verify and try again.",
												null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						//
					} else {
						CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
								"Minimum one NRIC/Fin is required.", null);
					}
				}
			} else {
				// Nric/Fin
				logic.storeNricValue();
				// At least one NRIC value is required; with none, an alert is shown and nothing is
				// sent.
				if(logic.getNricValues().size() > 0) { 
					try {
						if(ConnectionUtils.isConnectInternet) {
							String registerUrl = APIHelper.genAPI(APIConstant.API.API_REGISTRATION);
							List<NameValuePair> contentRegister = APIHelper.getContentRegistration(logic.getNricValues(),
									myEmail, primaryPhone, spouseEmail, spousePhone);
							new ConnectionUtils.ExecuteHttpPostThread(context,
									mHandlerRegisterRequest, registerUrl, contentRegister, false)
									.execute();
						} else {
							CommonUtils
									.showAlertDialog(
											context,
											context.getString(R.string.alert_message),
											"No/Intermittent internet connection. Please verify and try again.",
											null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					//
				} else {
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
							"Minimum one NRIC/Fin is required.", null);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides any login progress dialog, marks the user as logged in by saving LogOut as "0", opens
	 * SliderMenu and finishes this activity so Back does not return here.
	 */
	private void gotoMainActivity() {
		if(progressDialog != null ) {
			progressDialog.hideDialog();
		}
		//
		CommonUtils.saveString(context, "LogOut", "0");
		Intent i = new Intent(TabLoginAndRegister.this, SliderMenu.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Receives NRIC check results from LogicProcessUtils: what 23 marks the entry as invalid and
	 * hides Next; any other value marks it as valid and shows Next.
	 */
	private Handler mHandlerUpdateUI = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 23: 
				isValidNRIC = false;
				btnNextPage.setVisibility(View.INVISIBLE); 
				break;
			default:
				// Valide NRICs
				isValidNRIC = true;
				btnNextPage.setVisibility(View.VISIBLE); 
				break;
			}
		};
	};
	
	/**
	 * Reads the first object of the response array; a JSON error is printed and no dialog appears.
	 */
	private Handler mHandlerGetNewVersionRequest = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				try {
					JSONArray jArr = new JSONArray(res);
					JSONObject jObj = jArr.getJSONObject(0);
					String serverVersion = jObj.getString("version");
					String messageAlert = jObj.getString("message");
					// This is a plain string inequality with the version built into the app, so
					// any different server value, older or newer, offers the update.
					if(!serverVersion.equalsIgnoreCase("3.4.20")) {
						CommonUtils.showTwoButtonAlertDialog(context, context.getString(R.string.alert_message),
								messageAlert, "Cancel", "Update Now", null,
								mHandlerUpdateNewVersion);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Given to the two-button update dialog; when called, it opens the app's store page and
	 * ignores the absence of a store app.
	 */
	private Handler mHandlerUpdateNewVersion = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brasazo.snac"));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Handles the login reply: error_code "1" shows the server's message, any other value counts
	 * as success.
	 */
	private Handler mHandlerLoginRequest = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				try {
					JSONArray jArr = new JSONArray(res);
					JSONObject jObj = jArr.getJSONObject(0);
					String errorCode = jObj.getString("error_code");
					if(errorCode.equalsIgnoreCase("1")) {
						if(progressDialog != null ){
							progressDialog.hideDialog();
						}
						//
						String message = jObj.getString("message");
						CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), message, null);
					} else {
						// parseLoginUserInfo fills static UserInfoModel fields, which are then
						// copied into preferences for later screens.
						APIHelper.parseLoginUserInfo(res);
						CommonUtils.saveString(context, "User_Id", UserInfoModel.userId);
						CommonUtils.saveString(context, "UserEmail", UserInfoModel.userEmail);
						CommonUtils.saveString(context, "UserLoginEmail", UserInfoModel.userLoginEmail);
						CommonUtils.saveString(context, "SubscriberId", UserInfoModel.userSubscriberId);
						CommonUtils.saveString(context, "MoeAuthLink", UserInfoModel.moeAuthLink);
						
						// Check RememberCode
						if(chkRememberCode.isChecked()) {
							try {
								//Encrypt for Authentication Code.
								String appToTitudeSalt = AesCbcWithIntegrity.saltString(AesCbcWithIntegrity.generateSalt());
								AesCbcWithIntegrity.SecretKeys keys = AesCbcWithIntegrity.generateKeyFromPassword(context.getString(R.string.keysEncrypt),appToTitudeSalt);
								CommonUtils.saveString(context, "BrasazoSalt", appToTitudeSalt);
								//
								AesCbcWithIntegrity.CipherTextIvMac encryptString = AesCbcWithIntegrity.encrypt(editAuthenCode.getText().toString(), keys);
								CommonUtils.saveString(context, "AuthenticationCode", encryptString.toString());
							} catch (GeneralSecurityException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
						} else {
							// Not ticking "remember" clears any saved code, so the next launch
							// shows an empty code field and an unticked box.
							CommonUtils.saveString(context, "AuthenticationCode", "");
						}
						// Goto Home.
						gotoMainActivity();
					}
				} catch (JSONException e) {
					if(progressDialog != null ) {
						progressDialog.hideDialog();
					}
					e.printStackTrace();
				}
				break;
				//
				case 2: 
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
						"Connection timeout. Please try again.", null);
					if(progressDialog != null ) {
						progressDialog.hideDialog();
					}
					break;
			}
		};
	};
	
	/** Handler goto main page */
	private Handler mHandlerGotoMainPage = new Handler() {
		public void handleMessage(android.os.Message msg) {
			gotoMainActivity();
		};
	};
	
	/**
	 * Runs when the registration success dialog is closed; a first-time registration asks for a
	 * phone number to send the code to, otherwise the forms are reset and the login tab is shown.
	 */
	private Handler mHandlerRegisterSuccess = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(isFirstTimeRegistration.equalsIgnoreCase("true")) {
				showAlertDialogSendAuthentication(context, mHandlerRegisterFirstTime);
			} else {
			    loginHL.setVisibility(View.VISIBLE);
				registerHL.setVisibility(View.INVISIBLE);
				
				txtRegister.setTextColor(getResources().getColor(R.color.grey));
				txtLogin.setTextColor(getResources().getColor(R.color.white));
				//
				tabContent.removeAllViews();
				tabContent.addView(loginLayout);

				pageActive = 1;
				showButtonNavigation();
				
				// The email just registered is saved and copied into the login field, so the user
				// can log in straight away.
				CommonUtils.saveString(context, "UserLoginEmail", edtMyEmail.getText().toString());
				edtEmail.setText(edtMyEmail.getText().toString().trim());
				
				editAuthenCode.setText("");
				//
				edtMyEmail.setText("");
				edtReEnterMyEmail.setText("");
				edtSpouseEmail.setText("");
				edtReEnterSpouseEmail.setText("");
				//
				logic.removeAllRowNric();
				lnRowNric.removeAllViews();
				lnRowNric.addView(logic.rowInitNric("", "", "", ""));
				logic.initRowNric(context, lnRowNric, getString(R.string.hint_edit_nric_fin));
				
				chkMyEmail.setChecked(false);
				chkSpouseEmail.setChecked(false);
				
				// Next is hidden until a new NRIC check succeeds; showRegister resets its
				// visibility from isValidNRIC.
				btnNextPage.setVisibility(View.GONE);
				
				isValidNRIC = false;
				
				indicatorItem.setText("(1/2)");
				
				pageSubRegisterActive = 21;
			}
		};
	};
	
	/**
	 * msg.obj is the area code and mobile number joined by showAlertDialogSendAuthentication, and
	 * it is posted to the first-time code endpoint.
	 */
	private Handler mHandlerRegisterFirstTime = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String phoneNumber = msg.obj.toString();
			if(ConnectionUtils.isConnectInternet) {
				String sendingAuthenCodeUrl = APIHelper.genAPI(APIConstant.API.API_SENDING_AUTHEN_CODE_FIRST_TIME);
				List<NameValuePair> contentSendingAuthenCodeFirstTime = APIHelper.getContentSendingAuthenCodeFirstTime(phoneNumber);
				new ConnectionUtils.ExecuteHttpPostThread(context, mHandlerRegisterFirstTimeRequest,
						sendingAuthenCodeUrl, contentSendingAuthenCodeFirstTime, false).execute();
			} else {
				CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
						"No/Intermittent internet connection. Please verify and try again.", null);
			}
		};
	};
	
	/**
	 * On success, the parsed message is shown and closing it triggers
	 * mHandlerRegisterFirstTimeSuccess; a timeout only shows an alert.
	 */
	private Handler mHandlerRegisterFirstTimeRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				String firstTimeMessage = null;
				try {
					firstTimeMessage = APIHelper.parseSendingAuthenCodeFirstTime(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Nothing is shown when the reply could not be parsed.
				if(firstTimeMessage != null) {
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), firstTimeMessage,
						mHandlerRegisterFirstTimeSuccess);
				}
				//
				break;
				case 2:
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
						"Connection timeout. Please try again.", null);
					break;
			}
		}
	};
	
	/**
	 * Resets both registration pages and returns to the login tab with the new email filled in,
	 * the same steps as in mHandlerRegisterSuccess.
	 */
	private Handler mHandlerRegisterFirstTimeSuccess = new Handler() {
		public void handleMessage(android.os.Message msg) {
		    loginHL.setVisibility(View.VISIBLE);
			registerHL.setVisibility(View.INVISIBLE);
			//
			txtRegister.setTextColor(getResources().getColor(R.color.grey));
			txtLogin.setTextColor(getResources().getColor(R.color.white));
			//
			tabContent.removeAllViews();
			tabContent.addView(loginLayout);
			//
			pageActive = 1;
			showButtonNavigation();
			//
			CommonUtils.saveString(context, "UserLoginEmail", edtMyEmail.getText().toString());
			edtEmail.setText(edtMyEmail.getText().toString().trim());
			
			editAuthenCode.setText("");
			//
			edtMyEmail.setText("");
			edtReEnterMyEmail.setText("");
			edtSpouseEmail.setText("");
			edtReEnterSpouseEmail.setText("");
			//
			logic.removeAllRowNric();
			lnRowNric.removeAllViews();
			lnRowNric.addView(logic.rowInitNric("", "", "", ""));
			logic.initRowNric(context, lnRowNric, getString(R.string.hint_edit_nric_fin));
			//
			chkMyEmail.setChecked(false);
			chkSpouseEmail.setChecked(false);
			//
			btnNextPage.setVisibility(View.GONE);
			//
			isValidNRIC = false;
			indicatorItem.setText("(1/2)");
			pageSubRegisterActive = 21;
		};
	};
		
	/**
	 * Handles the registration reply: error_code "1" shows the message with no follow-up;
	 * otherwise closing the message runs mHandlerRegisterSuccess.
	 */
	private Handler mHandlerRegisterRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				MessageInfoModel messageInfo = null;
				try {
					messageInfo = APIHelper.parseRegistrationInfo(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(messageInfo != null) {
					// Stored before either dialog opens, so mHandlerRegisterSuccess sees the value
					// from this reply.
					isFirstTimeRegistration = messageInfo.getFirstTimeSending();
					if(messageInfo.getErrorCode().equalsIgnoreCase("1")){
						CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
							messageInfo.getMsgDescription(), null);
					}else{
						CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
								messageInfo.getMsgDescription(), mHandlerRegisterSuccess);
					}
					
				}			
				//
				break;
				case 2:
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
						"Connection timeout. Please try again.", null);
					break;
			}
		}
	};
	
	/** Register Receiver pushNotification */
	BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			CommonUtils.showAlertDialog(context, "Alert Message", message, null);
		}
	};
	
	@Override
	protected void onPause() {
		// Unregistering here pairs with the registration in onResume, so the receiver is active
		// only between resume and pause.
		unregisterReceiver(notificationReceiver);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		ContextCompat.registerReceiver(this, notificationReceiver, new IntentFilter(
				"com.brasazo.snac.PUSH_NOTIFICATION"), ContextCompat.RECEIVER_NOT_EXPORTED);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		//
		ConnectionUtils.unregisterCheckStateInternetConnection(context);
		//
		super.onDestroy();		
	}
	
	/**
	 * Passed to the GestureDetector in onCreate; returning false from onDown tells the detector
	 * this listener does not claim the gesture.
	 */
	public class SwipeGestureDetectorUtils extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onDown(MotionEvent event) {
			return false;
		}
	}
	
	//
	public void showAlertDialogSendAuthentication(Context context, final Handler handler) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alert_firsttime_registration);
		dialog.setCanceledOnTouchOutside(false);
		// Init Views
		final CustomEditText edtAreaCode = (CustomEditText) dialog.findViewById(R.id.edt_area_code);
		edtAreaCode.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
				    ((CustomEditText)v).setHint("");
				}
				else {
				    ((CustomEditText)v).setHint(v.getResources().getString(R.string.hint_area_code));
				}
			}
		});
		
		final CustomEditText edtMobileNumber = (CustomEditText) dialog.findViewById(R.id.edt_mobile_number);
		edtMobileNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
				    ((CustomEditText)v).setHint("");
				}
				else {
				    ((CustomEditText)v).setHint(v.getResources().getString(R.string.hint_contact_number));
				}
			}
		});
		
		Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String areaCode = edtAreaCode.getText().toString();
				String contactNumber = edtMobileNumber.getText().toString();
				if(areaCode.equalsIgnoreCase("")) {
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
						context.getString(R.string.alert_area_code_required), null);
				} else if(contactNumber.equalsIgnoreCase("")) {
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
						context.getString(R.string.alert_contact_number_required), null);
				} else {
					dialog.dismiss();
					if(handler != null) {
						Message msg = Message.obtain();
						// The two parts are joined with no separator, for example "44" and "12345"
						// give "4412345", unlike the dash form used in the registration request.
						msg.obj = edtAreaCode.getText().toString() + edtMobileNumber.getText().toString();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
			}
		});
		//
		Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
		// Skipping the phone step does the same reset as a normal registration success, then
		// closes the dialog.
		btnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    loginHL.setVisibility(View.VISIBLE);
				registerHL.setVisibility(View.INVISIBLE);

				txtRegister.setTextColor(getResources().getColor(R.color.grey));
				txtLogin.setTextColor(getResources().getColor(R.color.white));
				//
				tabContent.removeAllViews();
				tabContent.addView(loginLayout);

				pageActive = 1;
				showButtonNavigation();
				
				CommonUtils.saveString(context, "UserLoginEmail", edtMyEmail.getText().toString());
				edtEmail.setText(edtMyEmail.getText().toString().trim());
				
				editAuthenCode.setText("");
				//
				edtMyEmail.setText("");
				edtReEnterMyEmail.setText("");
				edtSpouseEmail.setText("");
				edtReEnterSpouseEmail.setText("");
				//				
				logic.removeAllRowNric();
				lnRowNric.removeAllViews();
				lnRowNric.addView(logic.rowInitNric("", "", "", ""));
				logic.initRowNric(context, lnRowNric, context.getString(R.string.hint_edit_nric_fin));
				//
				chkMyEmail.setChecked(false);
				chkSpouseEmail.setChecked(false);
				//
				btnNextPage.setVisibility(View.GONE);
				//
				isValidNRIC = false;
				indicatorItem.setText("(1/2)");
				pageSubRegisterActive = 21;
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Binds page 2 fields; each email checkbox follows whether its field has text, and the hints
	 * clear on focus.
	 */
	private void registerPage2Processing() {
		chkMyEmail = (CheckBox) registerPage2Layout.findViewById(R.id.chk_my_email_address);
		//
		edtMyEmail = (CustomEditText) registerPage2Layout.findViewById(R.id.edt_my_email);
		edtPhoneNumberPri = (CustomEditText) registerPage2Layout.findViewById(R.id.edt_mobile_number_pri);
		edtPhoneNumberSpouse = (CustomEditText) registerPage2Layout.findViewById(R.id.edt_mobile_number_spouse);
        edtMyEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//
				if(s.toString().trim().equalsIgnoreCase("")) {
					chkMyEmail.setChecked(false);
				} else {
					chkMyEmail.setChecked(true);
				}
			}
		});
        edtMyEmail.setOnFocusChangeListener(new OnFocusChangeListener() {   
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((CustomEditText)v).setHint("");
                }
                else {
                    ((CustomEditText)v).setHint(v.getResources().getString(R.string.chk_my_email_address));
                }
            }
        });
        //
        edtReEnterMyEmail = (CustomEditText) registerPage2Layout.findViewById(R.id.edt_re_enter_my_email);
        //
        edtEmail.setHintTextColor(getResources().getColor(R.color.white));
        edtReEnterMyEmail.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
				    ((CustomEditText)v).setHint("");
				}
				else {
				    ((CustomEditText)v).setHint(v.getResources().getString(R.string.hint_edit_reenter_email_address));
				}
			}
		});
        //
        chkSpouseEmail = (CheckBox) registerPage2Layout.findViewById(R.id.chk_spouse_email_address);
        //
        edtSpouseEmail = (CustomEditText) registerPage2Layout.findViewById(R.id.edt_spouse_guardian_email_address);
        edtReEnterSpouseEmail = (CustomEditText) registerPage2Layout.findViewById(R.id.edt_re_enter_my_spouse_email);
        //
        edtSpouseEmail.setHintTextColor(getResources().getColor(R.color.white));
        edtSpouseEmail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().trim().equalsIgnoreCase("")) {
					chkSpouseEmail.setChecked(false);
				} else {
					chkSpouseEmail.setChecked(true);
				}
			}
		});
        edtSpouseEmail.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
				    ((CustomEditText)v).setHint("");
				}
				else {
				    ((CustomEditText)v).setHint(v.getResources().getString(R.string.chk_spouse_guardian_email_address));
				}
			}
		});
        edtReEnterSpouseEmail.setOnFocusChangeListener(new OnFocusChangeListener() {  
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((CustomEditText)v).setHint("");
                }
                else {
                    ((CustomEditText)v).setHint(v.getResources().getString(R.string.hint_edit_reenter_email_address));
                }
            }
        });
	}
	
	/**
	 * Requests the area code list with no request body; without a connection an alert is shown and
	 * the spinners stay empty.
	 */
	private void requestAreaCode() {
        if(ConnectionUtils.isConnectInternet) {
			String getAreaCodeUrl = APIHelper.genAPI(APIConstant.API.API_GET_AREA_CODE);
			new ConnectionUtils.ExecuteHttpPostThread(context,
					mHandlerGetAreaCode, getAreaCodeUrl, null, false)
					.execute();
		} else {
			CommonUtils
					.showAlertDialog(
							context,
							context.getString(R.string.alert_message),
							"No/Intermittent internet connection. Please verify and try again.",
							null);
		}
	}
	
	/**
	 * Builds one adapter for both spinners and preselects the entry whose value is "65" in each; a
	 * parse error leaves the spinners unchanged.
	 */
	private Handler mHandlerGetAreaCode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				try {
					lstAreaCode = APIHelper.parseAreaCode(response);
					//
					areaCodeAdapter = new DropdownAreaCodeAdapter(context, lstAreaCode, false);
					spnAreaCodePri.setAdapter(areaCodeAdapter);
					spnAreaCodeSpouse.setAdapter(areaCodeAdapter);
					//
					int areaCodePosition = areaCodeAdapter.getPositionItemFromValue("65");
					spnAreaCodePri.setSelection(areaCodePosition);
					spnAreaCodeSpouse.setSelection(areaCodePosition);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				case 2:
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
								"Connection timeout. Please try again.", null);
					break;
			
			}
		}
	};	
	
	/**
	 * Opens this app's details page in system settings; if no activity handles that, it opens the
	 * general applications settings with the same request code.
	 */
	private Handler mHandlerGotoSetting = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + context.getPackageName()));
				startActivityForResult(settingsIntent, REQ_CODE_REQUEST_SETTING);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS );
				startActivityForResult(intent, REQ_CODE_REQUEST_SETTING);
			}
		};
	};
}
