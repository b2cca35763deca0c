/*
 * A settings screen for changing the registered email address and an optional spouse/guardian
 * address, where a submission needs an authentication code. When the view is created, the fields
 * and buttons get their listeners. The screen then compares the login email with the user email to
 * decide which field is editable, and it fetches the current addresses. That fetch's reply fills
 * both fields and applies the same enable rules again. A submission is checked and posted, with a
 * body shaped by isPrimaryEdit. The reply handler saves the new login email on success and passes
 * handlers that either reopen the login screen or log out.
 */
package com.brasazo.snac.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingAddEditEmail extends Fragment {

    /**
     * Flipped on each menu icon tap; because it starts false, the first tap opens the slide menu
     * and the next one closes it.
     */
    private boolean isOpenMenu = false;

    private CustomEditText edtRegisterEmail;
    private CustomEditText edtRegisterSpouseEmail;
    private CustomEditText edtAuthenticationCode;

    /**
     * Set once in onCreateView and read by the submit listener, mHandlerGetEmail and
     * mHandlerAddEditEmailRequest; true means the primary field is the one being edited.
     */
    private boolean isPrimaryEdit;
    // The addresses as last sent, saved as the login email when the reply is a success.
    private String primaryEmailAddress, secondaryEmailAddress;
    /**
     * The host activity; it is set before any request is made, and mHandlerChangeEmailSuccess
     * casts it to Activity.
     */
    private Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_setting_email_address, null);
        CommonUtils.setupUI(getActivity(), view.findViewById(R.id.parent));

        // Must be set before the enable block and requestGetEmail below, both of which use
        // context.
        context = getActivity();

        ImageView imgMenu = (ImageView) view.findViewById(R.id.ico_menu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpenMenu = !isOpenMenu;
                if (isOpenMenu) {
                    CommonUtils.showSlideMenu(SettingAddEditEmail.this);
                } else {
                    CommonUtils.closeSlideMenu(SettingAddEditEmail.this);
                }
            }
        });

        edtRegisterEmail = (CustomEditText) view.findViewById(R.id.edt_register_email);
        edtRegisterEmail.setHintTextColor(getResources().getColor(R.color.white));
        // While focused the hint is cleared so it does not sit behind typed text; on blur the
        // fixed string is restored even if the field has text. The two listeners that follow use
        // the same pattern with their own strings.
        edtRegisterEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focused) {
                if (focused) {
                    ((CustomEditText) v).setHint("");
                } else {
                    ((CustomEditText) v).setHint(v.getResources().getString(R.string.display_registered_email_address));
                }
            }
        });

        edtRegisterSpouseEmail = (CustomEditText) view.findViewById(R.id.edt_register_spouse_email);
        edtRegisterSpouseEmail.setHintTextColor(getResources().getColor(R.color.white));
        edtRegisterSpouseEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focused) {
                if (focused) {
                    ((CustomEditText) v).setHint("");
                } else {
                    ((CustomEditText) v).setHint(v.getResources().getString(R.string.add_spouse_guardian_email_address));
                }
            }
        });

        edtAuthenticationCode = (CustomEditText) view.findViewById(R.id.edt_enter_authentication_code);
        edtAuthenticationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focused) {
                if (focused) {
                    ((CustomEditText) v).setHint("");
                } else {
                    ((CustomEditText) v).setHint(v.getResources().getString(R.string.enter_authentication_code_here));
                }
            }
        });

        LinearLayout btnSendAuthenCode = (LinearLayout) view.findViewById(R.id.send_authen_code);
        btnSendAuthenCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the values held in UserInfoModel rather than anything typed on this
                // screen.
                CommonUtils.requestResendAuthenCode(getActivity(), UserInfoModel.userEmail, UserInfoModel.userSubscriberId, UserInfoModel.userAuthenCode, UserInfoModel.schoolId, UserInfoModel.userId);
            }
        });

        Button btnAddEmail = (Button)view.findViewById(R.id.btn_update_profile);
        btnAddEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: code present, connection up, primary present,
                // primary valid, then spouse either empty or valid; the first failure shows one
                // alert and nothing is sent.
                if (!edtAuthenticationCode.getText().toString().equalsIgnoreCase("")) {
                    if (ConnectionUtils.isConnectInternet) {
                        // The primary address is required even when its field is disabled for a
                        // non-primary user; in that case it holds the value filled in by
                        // mHandlerGetEmail.
                        if ((edtRegisterEmail.getText().toString().trim()).equalsIgnoreCase("")) {
                            CommonUtils.showAlertDialog(context,
                                    context.getString(R.string.alert_message), "Email address is required.", null);
                        } else {
                            if (!CommonUtils.validateEmail(edtRegisterEmail.getText().toString().trim())) {
                                CommonUtils.showAlertDialog(context,
                                        context.getString(R.string.alert_message), "Invalid email format.", null);
                            } else if (!(edtRegisterSpouseEmail.getText().toString().trim()).equalsIgnoreCase("") &&
                                    !CommonUtils.validateEmail(edtRegisterSpouseEmail.getText().toString().trim())) {
                                CommonUtils.showAlertDialog(context,
                                        context.getString(R.string.alert_message), "Guardian/Spouse email is invalid. Please verify for extra spacing in your email address and try again.", null);

                            } else {
                                String url = APIHelper.genAPI(APIConstant.API.API_ADD_EDIT_EMAIL_SETTING);

                                // Stored in fields so the reply handler can save the exact address
                                // that was sent.
                                primaryEmailAddress  = edtRegisterEmail.getEditableText().toString().trim();
                                secondaryEmailAddress = edtRegisterSpouseEmail.getEditableText().toString().trim();

                                List<NameValuePair> contentEditEmail;
                                // Example: a primary editor with no stored secondary who types a
                                // spouse address sends both addresses; with a secondary already
                                // stored, the secondary goes as ""; a non-primary editor sends ""
                                // as the primary with the secondary.
                                if (isPrimaryEdit) {
                                    // The spouse address is only sent when none was registered before
                                    if (UserInfoModel.userSecondaryEmail.equalsIgnoreCase("") && !edtRegisterSpouseEmail.getText().toString().trim().equalsIgnoreCase("")){
                                        contentEditEmail = APIHelper.getContentEditEmailAddressInfo(primaryEmailAddress, secondaryEmailAddress, edtAuthenticationCode.getText().toString());
                                    }else {
                                        contentEditEmail = APIHelper.getContentEditEmailAddressInfo(primaryEmailAddress, "", edtAuthenticationCode.getText().toString());
                                    }

                                }else {
                                    contentEditEmail = APIHelper.getContentEditEmailAddressInfo("",secondaryEmailAddress, edtAuthenticationCode.getText().toString());
                                }
                                // The reply arrives on mHandlerAddEditEmailRequest, which reads
                                // what 1 as a reply string and what 2 as a failure.
                                ConnectionUtils.ExecuteHttpPostThread mThread = new ConnectionUtils.ExecuteHttpPostThread(context, mHandlerAddEditEmailRequest, url, contentEditEmail, false);
                                mThread.execute();
                            }
                        }
                    } else {
                        CommonUtils.showAlertDialog(context,
                                context.getString(R.string.alert_message), "No/Intermittent internet connection. Please verify and try again.", null);
                    }
                } else {
                    CommonUtils.showAlertDialog(context,
                            context.getString(R.string.alert_message), "Authentication Code is required.", null);
                }
            }
        });

        // When the login email matches the user email, the primary field is editable, and the
        // spouse field is editable only while no secondary address is stored; otherwise only the
        // spouse field is editable. Grey text marks a disabled field, white an enabled one.
        if ((UserInfoModel.userLoginEmail).equalsIgnoreCase(UserInfoModel.userEmail)) {
            edtRegisterEmail.setEnabled(true);
            if (UserInfoModel.userSecondaryEmail.equalsIgnoreCase("")) {
                edtRegisterSpouseEmail.setEnabled(true);
                edtRegisterSpouseEmail.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                edtRegisterSpouseEmail.setEnabled(false);
                edtRegisterSpouseEmail.setTextColor(context.getResources().getColor(R.color.grey_1));
            }

            edtRegisterEmail.setTextColor(context.getResources().getColor(R.color.white));

            isPrimaryEdit = true;
        } else {
            edtRegisterEmail.setEnabled(false);
            edtRegisterSpouseEmail.setEnabled(true);
            edtRegisterEmail.setTextColor(context.getResources().getColor(R.color.grey_1));
            edtRegisterSpouseEmail.setTextColor(context.getResources().getColor(R.color.white));
            isPrimaryEdit = false;
        }

        // Runs after the enable state is set, because its reply recomputes that state from the
        // fetched addresses.
        requestGetEmail();
        return view;
    }

    @Override
    public void onResume() {
        // Clears the static flag on Notification and sets MenuListItems.curMenuSelection to 9
        // before the base onResume runs.
        Notification.isNotificationActive = false;
        MenuListItems.curMenuSelection = 9;

        super.onResume();
    }

    /**
     * Posts the get-email request; mHandlerGetEmail fills the fields from the reply.
     */
    private void requestGetEmail() {
        String url = APIHelper.genAPI(APIConstant.API.API_GET_EMAIL);
        List<NameValuePair> contentGetEmail = APIHelper.getContentGetEmail();
        ConnectionUtils.ExecuteHttpPostThread mThread = new ConnectionUtils.ExecuteHttpPostThread(context, mHandlerGetEmail, url, contentGetEmail, false);
        mThread.execute();
    }

    private Handler mHandlerGetEmail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries the reply body as a String; what 2 is treated as a timeout.
            switch (msg.what) {
                case 1:
                    String response = (String) msg.obj;

                    try {
                        // The reply is read as a JSON array whose first object decides the case: a
                        // primary_email key means success, and anything else is an error object.
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jObject = jsonArray.getJSONObject(0);
                        if(jObject.has("primary_email")){
                            List<String> emailInfoList = APIHelper.parseContentGetEmail(response);
                            // Index 0 is the primary address and index 1 the secondary, as
                            // returned by parseContentGetEmail.
                            String primaryEmail   = emailInfoList.get(0);
                            String secondaryEmail = emailInfoList.get(1);

                            edtRegisterEmail.setText(primaryEmail);
                            edtRegisterSpouseEmail.setText(secondaryEmail);

                            if (isPrimaryEdit) {
                                edtRegisterEmail.setEnabled(true);
                                // This test uses the fetched text rather than UserInfoModel, so a
                                // secondary address from the server locks the spouse field even if
                                // the stored value was empty.
                                if (edtRegisterSpouseEmail.getText().toString().equalsIgnoreCase("")){
                                    edtRegisterSpouseEmail.setEnabled(true);
                                    edtRegisterSpouseEmail.setTextColor(context.getResources().getColor(R.color.white));
                                } else {
                                    edtRegisterSpouseEmail.setEnabled(false);
                                    edtRegisterSpouseEmail.setTextColor(context.getResources().getColor(R.color.grey_1));
                                }
                                edtRegisterEmail.setTextColor(context.getResources().getColor(R.color.white));
                            } else {
                                edtRegisterEmail.setEnabled(false);
                                edtRegisterSpouseEmail.setEnabled(true);
                                edtRegisterEmail.setTextColor(context.getResources().getColor(R.color.grey_1));
                                edtRegisterSpouseEmail.setTextColor(context.getResources().getColor(R.color.white));
                            }

                        }else {
                            List<String> result = APIHelper.parseContentErrorMessage(jObject);

                            String message    = result.get(0);
                            // Index 0 is the message and index 1 the code; only code "2" shows an
                            // alert, which leads to logout, and other codes change nothing on
                            // screen.
                            String error_code = result.get(1);

                            if (error_code.equalsIgnoreCase("2")) {
                                CommonUtils.showAlertDialog(context,
                                        "Alert Message", message, mHandlerLogoutRequest);
                            }
                        }

                    } catch (JSONException e) {
                        // A reply that is not a JSON array, or whose first element is not an
                        // object, ends up here and is shown as a timeout.
                        e.printStackTrace();
                        CommonUtils.showAlertDialog(context,
                                context.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
                    }
                    break;

                case 2:
                    CommonUtils.showAlertDialog(context,
                            context.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
                    break;
            }
        }
    };

    /**
     * Handles the add/edit reply: code "0" is success, "2" leads to logout, and any other code
     * just shows the server message.
     */
    private Handler mHandlerAddEditEmailRequest = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String response = (String) msg.obj;

                    try {
                        List<String> result = APIHelper.parseEditEmailAddressInfo(response);
                        String message = result.get(0);
                        String error_code = result.get(1);
                        if(error_code.equalsIgnoreCase("0")){
                            // The saved login email follows which field was editable: the primary
                            // address for a primary editor, the spouse address otherwise.
                            if (isPrimaryEdit) {
                                // The address as sent is saved, not the field as it reads now,
                                // so an edit made while the request is in flight is not saved.
                                CommonUtils.saveString(context, "UserLoginEmail", primaryEmailAddress);
                            } else {
                                CommonUtils.saveString(context, "UserLoginEmail", secondaryEmailAddress);
                            }

                            // mHandlerChangeEmailSuccess is passed with this dialog, so the
                            // success path ends by leaving this screen for the login screen.
                            CommonUtils.showAlertDialog(context,
                                    context.getString(R.string.alert_message), message, mHandlerChangeEmailSuccess);
                        }
                        else if (error_code.equalsIgnoreCase("2")) {
                            CommonUtils.showAlertDialog(context,
                                    context.getString(R.string.alert_message), message, mHandlerLogoutRequest);
                        } else {
                            CommonUtils.showAlertDialog(context,
                                    context.getString(R.string.alert_message), message, null);
                        }
                        // Cleared after every parsed reply, whatever the result, so each new
                        // submission needs the code entered again.
                        edtAuthenticationCode.setText("");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Cleared here too, as in the timeout case below, so the code field is
                        // always emptied once a reply or failure arrives.
                        edtAuthenticationCode.setText("");
                        CommonUtils.showAlertDialog(context,
                                context.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
                    }
                    break;

                case 2:
                    edtAuthenticationCode.setText("");
                    CommonUtils.showAlertDialog(context,
                            context.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
                    break;
            }
        }
    };

    /**
     * Finishes the host activity, then starts TabLoginAndRegister from it. The cast throws
     * ClassCastException if context is not an Activity.
     */
    private Handler mHandlerChangeEmailSuccess = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Activity activity = ((Activity)context);
            activity.finish();
            activity.startActivity(new Intent(context, TabLoginAndRegister.class));
        }
    };

    /**
     * Passed with the alerts for error code "2" in both reply handlers, so closing that alert logs
     * the user out.
     */
    private Handler mHandlerLogoutRequest = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CommonUtils.logout(context);
        }
    };
}
