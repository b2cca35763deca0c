/*
 * Builds the request bodies and reads the JSON replies for the app's server calls, grouped roughly
 * in pairs per endpoint. genAPI turns an APIConstant.API value into a full URL. A getContent...,
 * submit... or update... method then assembles the form fields to post as NameValuePair lists, and
 * a parse... method turns the reply into model objects, plain strings or small positional lists.
 * State is shared through static fields of UserInfoModel: parseRegistrationInfo and
 * parseLoginUserInfo write them, and most builders read the device, subscriber, user and school
 * ids and the stored authentication code from them, so a builder called before login sends
 * whatever those fields hold at that moment. Most parsers declare JSONException and let malformed
 * or incomplete replies reach the caller; the four that do not (terms, FAQ and the two feedback
 * readers) catch it and return an empty or partial result instead.
 */
package com.brasazo.snac.api;

import android.text.TextUtils;

import com.brasazo.snac.model.AreaCodeModel;
import com.brasazo.snac.model.CalendarModel;
import com.brasazo.snac.model.FeedbackModel;
import com.brasazo.snac.model.MessageInfoModel;
import com.brasazo.snac.model.NotificationDetailModel;
import com.brasazo.snac.model.NotificationInfoModel;
import com.brasazo.snac.model.NotificationSubGroupsModel;
import com.brasazo.snac.model.PersonInfoModel;
import com.brasazo.snac.model.ResponseFeedbackModel;
import com.brasazo.snac.model.SchoolInfoModel;
import com.brasazo.snac.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used without an instance; its only state lives in the
 * UserInfoModel and NotificationInfoModel statics it reads and writes.
 */
public class APIHelper {
    /**
     * Picks a path segment for the given enum constant and appends it to the server base. A
     * constant with no case here leaves path as the empty string, so the bare base URL comes back
     * instead of an error, and a null api throws NullPointerException at the switch; a newly added
     * endpoint constant therefore needs its own case. Each case ends in break, so no path is
     * overwritten by a later case.
     */
    public static String genAPI(APIConstant.API api) {
        String path = "";
        switch (api) {
            case API_TERM_AND_CONDITION:
                path = "toc";
                break;

            case API_GET_NEW_VERSION:
                path = "get-snac-version";
                break;

            case API_DEVICE:
                path = "insert-device-token";
                break;

            case API_REGISTRATION:
                path = "registration";
                break;

            case API_SENDING_AUTHEN_CODE_FIRST_TIME:
                path = "registration-send-info";
                break;

            case API_FORGOT_PASSWORD:
                path = "forgot-code";
                break;

            case API_LOGIN:
                path = "login";
                break;

            case API_ADD_ANOTHER_NRIC_SETTING:
                path = "add-another-nric-setting";
                break;

            case API_ADD_EDIT_EMAIL_SETTING:
                path = "add-edit-email-setting";
                break;

            case API_GET_EMAIL:
                path = "get_emails";
                break;

            case API_CHANGE_AUTHENTICATION_CODE:
                path = "change-authentication-code";
                break;

            case API_LOGOUT:

                path = "logout";
                break;

            case API_SCHOOL:
                path = "school";
                break;

            case API_NOTIFICATION:
                path = "list-all-notification";
                break;

            case API_NOTIFICATION_DETAIL_INFO:
                path = "details-notification";
                break;

            case API_GET_NOTIFICATION_DETAIL_SCHEDULE_COMPOSE:
                path = "details-remind-schedule-notification";
                break;

            case API_NOTIFICATION_DETAIL_RESPONSE_MULTIPLE:
                path = "multiple-response-notification";
                break;

            case API_NOTIFICATION_DETAIL_RESPONSE_SINGLE:
                path = "single-response-notification";
                break;

            case API_NOTIFICATION_DETAIL_RESPONSE_TEXT:
                path = "text-response-notification";
                break;

            case API_NOTIFICATION_COMPOSE:
                path = "compose-notification";
                break;

            case API_NOTIFICATION_SUB_GROUPS:
                path = "get-subgroups";
                break;

            case API_GET_NRICS:
                path = "get-nric-list-user";
                break;

            case API_GET_RESPONSE_FEEDBACK:
                path = "get-response-made";
                break;

            case API_SENDING_MAIL_NOTIFICATION_DETAIL:
                path = "envelop-icon-feature";
                break;

            case API_VALIDATE_NRIC:
                path = "validate-nric";
                break;

            case API_GET_GROUP:
                path = "get-user-group-subgroup";
                break;

            case API_GET_ATTENDANCE_STATUS:
                path = "get-attendance-status";
                break;

            case API_GET_CLASS_LIST:
                path = "get-class-list";
                break;

            case API_SUBMIT_ATTENDANCE_STATUS:
                path = "submit-attendance-status";
                break;

            case API_SUBMIT_ABSENT_REASON:
                path = "submit-absent-reason";
                break;

            case API_GET_NOTIFICATION_ATTENDANCE_DETAIL:
                path = "details-attendance";
                break;

            case API_GET_NOTIFICATION_ATTENDANCE_RESPONSE:
                path = "get-response-attendance";
                break;

            case API_GET_ATTENDANCE_LIST_STAFF:
                path = "get-staff-school-admin-list";
                break;

            case API_GET_ATTENDANCE_STAFF_STATUS:
                path = "get-staff-attendance-status";
                break;

            case API_SUBMIT_ATTENDANCE_STAFF:
                path = "submit-staff-attendance";
                break;

            case API_CALENDAR:
                path = "list-all-notification-calendar";
                break;
            case API_CALENDAR_ADMINISTER:
                path = "list-all-notification-calendar-administer";

                break;

            case API_SWITCH_CALENDAR:
                path = "switch-notification-calendar-administer";

                break;
            case API_GET_AREA_CODE:
                path = "get-list-phone-codes";
                break;

            case API_GET_FAQ:
                path = "faq";
                break;

            case API_GET_NEAFORECAST:
                path = "get-forecast-config";
                break;
            case API_UPDATE_FORECAST_CONFIG:
                path = "update-forecast-config";
                break;

            case API_GET_SEEK_APPROVAL:
                path = "details-seek-for-approve-notification";
                break;

            case API_GET_REMIND_ATTENDANCE:
                path = "details-attendance-remind-notification";
                break;

            case API_GET_SUMMARY_ATTENDANCE:
                path = "details-attendance-summary-notification";
                break;

            case API_GET_ATTENDANCE_STAFF_SUBGROUP:
                path = "get-staff-subgroup";
                break;

            case API_GET_DETAIL_SUMMARY_STAFF:
                path = "details-staff-summary-notification";
                break;

            case API_GET_NOTIFICATION_DETAIL_RISG:
                path = "details-risg-notification";
                break;

            case API_NOTIFICATION_DETAIL_RESPONSE_RISG_SINGLE:
                path = "single-risg-response-notification";
                break;

            case API_GET_GROUP_SNAC_PNAC:
                path = "list-all-groups-subgroups";
                break;
            case API_GET_ATTENDANCE_CHECKIN_QRCODE_INFO:
                path = "load-staff-attendance-qr-code";
                break;
            case API_UPDATE_REMARK_ATTENDANCE:
                path = "upload-remark-qr-code";
                break;
            case API_SUBMIT_ATTENDANCE_QR_CODE:
                path = "submit-qrcode-check-in";
                break;

            case API_GET_NOTIFICATION_DETAIL_ATTENDANCE_RISG:
                path = "detail-risg-notification-attendance-summary";
                break;
        }

        // The base is the snac.server system property when it is set, otherwise the built-in
        // default. The path is appended with no separator, so an override must end with a slash: a
        // base "X/" plus "login" gives "X/login", while "X" would give "Xlogin".
        return System.getProperty("snac.server", "https://portal.example/json/data-service/") + path;
    }

    /**
     * Expects a JSON array whose first element is an object with a content field, and returns that
     * text. Every failure ends in the empty string: unparsable JSON or a missing content key is
     * caught and its stack trace printed, and an empty array or a non-object first element makes
     * optJSONObject return null, so the assignment is skipped.
     */
    public static String parseTermAndConditionInfo(String jsonString) {
        String tcInfo = "";

        try {
            JSONArray jArray;
            jArray = new JSONArray(jsonString);

            JSONObject jObject = jArray.optJSONObject(0);
            if (jObject != null) {
                tcInfo = jObject.getString("content");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tcInfo;
    }

    /**
     * Request that does not depend on login: only the device id is read from UserInfoModel, and
     * the subscriber, school and user ids are sent as empty strings.
     */
    public static List<NameValuePair> getContentTermAndCondition() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", ""));
        nameValuePairs.add(new BasicNameValuePair("school_id", ""));
        nameValuePairs.add(new BasicNameValuePair("user_id", ""));

        return nameValuePairs;
    }

    /**
     * The field list is identical to getContentTermAndCondition, with the same four fields in the
     * same order and the same blank ids.
     */
    public static List<NameValuePair> getContentNewVersion() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", ""));
        nameValuePairs.add(new BasicNameValuePair("school_id", ""));
        nameValuePairs.add(new BasicNameValuePair("user_id", ""));

        return nameValuePairs;
    }

    /**
     * Sends the push token passed in as mobileId. device_type and is_fcm are fixed literals; the
     * subscriber id, login email and authentication code are read from UserInfoModel, so they
     * carry whatever those fields hold at call time, which is the parseLoginUserInfo values only
     * if login has already run.
     */
    public static List<NameValuePair> getContentDevice(String mobileId) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("mobile_id", mobileId));
        nameValuePairs.add(new BasicNameValuePair("device_type", "ANDROID"));
        nameValuePairs.add(new BasicNameValuePair("is_fcm", "1"));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("user_login_email", UserInfoModel.userLoginEmail));
        // The reported app version is a literal here; getContentLogin and
        // getContentNotificationDetail carry their own literals, so changing the reported version
        // means editing all three.
        nameValuePairs.add(new BasicNameValuePair("app_version", "v3.4.20"));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));

        return nameValuePairs;
    }

    /**
     * Spreads up to six NRICs over the fixed fields nric1 to nric6. Slot k gets lstNric.get(k-1)
     * when the list has more than k-1 entries and the empty string otherwise, and entries past the
     * sixth are not sent. For example, a two-element list fills nric1 and nric2 and sends nric3
     * through nric6 empty. lstNric itself must not be null, since size() is called on it.
     */
    public static List<NameValuePair> getContentRegistration(List<String> lstNric, String userEmail, String userPhone,
                                                             String userSecondaryEmail, String userSecondaryPhone) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(12);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("nric1", lstNric.size() > 0 ? lstNric.get(0) : ""));
        nameValuePairs.add(new BasicNameValuePair("nric2", lstNric.size() > 1 ? lstNric.get(1) : ""));
        nameValuePairs.add(new BasicNameValuePair("nric3", lstNric.size() > 2 ? lstNric.get(2) : ""));
        nameValuePairs.add(new BasicNameValuePair("nric4", lstNric.size() > 3 ? lstNric.get(3) : ""));
        nameValuePairs.add(new BasicNameValuePair("nric5", lstNric.size() > 4 ? lstNric.get(4) : ""));
        nameValuePairs.add(new BasicNameValuePair("nric6", lstNric.size() > 5 ? lstNric.get(5) : ""));
        nameValuePairs.add(new BasicNameValuePair("user_primary_email", userEmail));
        nameValuePairs.add(new BasicNameValuePair("contact_no_1", userPhone));
        nameValuePairs.add(new BasicNameValuePair("user_secondary_email", userSecondaryEmail));
        nameValuePairs.add(new BasicNameValuePair("contact_no_2", userSecondaryPhone));
        // As in the other builders that run before login, only the device id comes from
        // UserInfoModel, and the three id fields are blank.
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("school_id", ""));
        nameValuePairs.add(new BasicNameValuePair("user_id", ""));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", ""));

        return nameValuePairs;
    }

    /**
     * Reads the first element of the reply array into a MessageInfoModel and, as a side effect,
     * stores user_subscriber_id in the static UserInfoModel.userSubscriberId.
     * getContentSendingAuthenCodeFirstTime reads that static, so this parse has to run before that
     * request is built. Because the static is written last, a missing earlier key throws
     * JSONException and leaves it unchanged.
     */
    public static MessageInfoModel parseRegistrationInfo(String jsonString) throws JSONException {
        MessageInfoModel messageInfoModel = new MessageInfoModel();

        JSONArray jArray;

        jArray = new JSONArray(jsonString);
        JSONObject jObject = jArray.getJSONObject(0);
        messageInfoModel.setErrorCode(jObject.getString("error_code"));
        messageInfoModel.setMsgDescription(jObject.getString("message"));
        messageInfoModel.setFirstTimeSending(jObject.getString("is_first_time_registration"));
        UserInfoModel.userSubscriberId = jObject.getString("user_subscriber_id");

        return messageInfoModel;
    }

    /**
     * Sends the phone number together with the subscriber id that parseRegistrationInfo stored;
     * the school and user ids are sent blank.
     */
    public static List<NameValuePair> getContentSendingAuthenCodeFirstTime(String userPhoneNumber) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_contact_number", userPhoneNumber));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("school_id", ""));
        nameValuePairs.add(new BasicNameValuePair("user_id", ""));

        return nameValuePairs;

    }

    /**
     * Returns only the message text of the first reply element; no other field, error_code
     * included, is read.
     */
    public static String parseSendingAuthenCodeFirstTime(String jsonString) throws JSONException {
        JSONArray jArray;

        jArray = new JSONArray(jsonString);
        JSONObject jObject = jArray.getJSONObject(0);
        return jObject.getString("message");
    }

    /**
     * Apart from the device id, every identifying value comes in as an argument rather than from
     * UserInfoModel, so the caller chooses which subscriber, school and user the request names.
     */
    public static List<NameValuePair> getContentForgotPassword(String email, String userSubscriberId,
                                                               String authenCode, String schoolId, String userId) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_email", email));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", authenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", schoolId));
        nameValuePairs.add(new BasicNameValuePair("user_id", userId));

        return nameValuePairs;
    }

    /**
     * Returns a two-element list with message at index 0 and error_code at index 1; callers read
     * it by position, so the order must not change.
     */
    public static List<String> parseForgotPasswordInfo(String jsonString) throws JSONException {
        List<String> forgotPasswordInfo = new ArrayList<String>();

        JSONArray jArray;

        jArray = new JSONArray(jsonString);
        JSONObject jObject = jArray.getJSONObject(0);
        forgotPasswordInfo.add(jObject.getString("message"));
        forgotPasswordInfo.add(jObject.getString("error_code"));

        return forgotPasswordInfo;
    }

    /**
     * The email and authentication code come from the caller. The three id fields are sent blank,
     * and parseLoginUserInfo then fills the matching UserInfoModel statics from the reply.
     */
    public static List<NameValuePair> getContentLogin(String userEmail, String authenCode) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("email", userEmail));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", authenCode));
        nameValuePairs.add(new BasicNameValuePair("app_version", "v3.4.20"));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("school_id", ""));
        nameValuePairs.add(new BasicNameValuePair("user_id", ""));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", ""));

        return nameValuePairs;
    }

    /**
     * Fills the shared login state. Most reply fields go into static UserInfoModel fields that
     * nearly every later builder reads; only user_contact_no, user_authentication_code_count,
     * user_last_login, user_no_login and user_is_online go into the returned instance. Keys are
     * read in order with getString, so a missing key throws JSONException after the statics before
     * it were already overwritten, while the statics after it keep their previous values.
     */
    public static UserInfoModel parseLoginUserInfo(String jsonString) throws JSONException {
        JSONArray jArray;

        jArray = new JSONArray(jsonString);
        JSONObject jObject = jArray.getJSONObject(0);

        UserInfoModel userInfoModel = new UserInfoModel();

        UserInfoModel.userId = jObject.getString("user_id");
        UserInfoModel.userSubscriberId = jObject.getString("user_subscriber_id");
        UserInfoModel.userName = jObject.getString("user_name");
        UserInfoModel.userEmail = jObject.getString("user_email");
        UserInfoModel.userSecondaryEmail = jObject.getString("user_secondary_email");
        UserInfoModel.userLoginEmail = jObject.getString("user_login_email");
        // userNric is later sent as the nric field by submitAttendanceCheckinQRCode.
        UserInfoModel.userNric = jObject.getString("user_nric");
        // userAuthenCode is what later builders send as authentication_code, or as
        // authentication_code_check where the caller supplies its own code.
        UserInfoModel.userAuthenCode = jObject.getString("user_authentication_code");
        userInfoModel.setUserContactNo(jObject.getString("user_contact_no"));
        userInfoModel.setUserAuthenCodeCount(jObject.getString("user_authentication_code_count"));
        userInfoModel.setUserLastLogin(jObject.getString("user_last_login"));
        userInfoModel.setUserNoLogin(jObject.getString("user_no_login"));
        userInfoModel.setUserIsOnline(jObject.getString("user_is_online"));
        UserInfoModel.userType = jObject.getString("user_type");
        UserInfoModel.userAttendance = jObject.getString("schooladmin_attendance");
        UserInfoModel.userAttendanceStaff = jObject.getString("attendance_staff");
        UserInfoModel.userAttendanceStudent = jObject.getString("attendance_student");
        UserInfoModel.userAttendanceQRCode = jObject.getString("qrcode_staff");
        UserInfoModel.schoolId = jObject.getString("school_id");
        UserInfoModel.hyperlink = jObject.getString("hyper_link");
        UserInfoModel.hyperlinkName = jObject.getString("hyper_link_name");
        UserInfoModel.hyperlinkUrl = jObject.getString("hyper_link_url");
        UserInfoModel.moeAuthLink = jObject.getString("moe_auth_link");
        UserInfoModel.customizationNotification= jObject.getString("customization_notification");
        UserInfoModel.userCalendar = jObject.getString("calendar");
        UserInfoModel.userCalendarAdminister = jObject.getString("calendar_administer");

        return userInfoModel;
    }

    /**
     * Joins all NRICs into one comma-separated field with TextUtils.join, so ["A1", "B2"] becomes
     * "A1,B2" and an empty list becomes the empty string. The caller's authenCode travels as
     * authentication_code and the stored login code as authentication_code_check, so both reach
     * the server in one request.
     */
    public static List<NameValuePair> getContentAddAnotherChildNricInfo(List<String> lstNric, String authenCode) {
        String nric = TextUtils.join(",", lstNric.toArray());

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("nric", nric));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", authenCode));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code_check", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));

        return nameValuePairs;
    }

    /**
     * Returns [message, error_code] from the first element of the reply array, the same layout as
     * parseForgotPasswordInfo.
     */
    public static List<String> parseAddAnotherChildNricInfo(String jsonString) throws JSONException {
        List<String> resultInfo = new ArrayList<String>();

        JSONArray jArray;

        jArray = new JSONArray(jsonString);
        JSONObject jObject = jArray.getJSONObject(0);
        resultInfo.add(jObject.getString("message"));
        resultInfo.add(jObject.getString("error_code"));

        return resultInfo;
    }

    /**
     * Carries both new addresses exactly as given. As in the NRIC builder, the code the caller
     * passes goes as authentication_code and the stored one as authentication_code_check, and the
     * ids come from the statics filled at login.
     */
    public static List<NameValuePair> getContentEditEmailAddressInfo(String primaryEmail, String secondaryEmail,
                                                                     String authenCode) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("primary_email", primaryEmail));
        nameValuePairs.add(new BasicNameValuePair("secondary_email", secondaryEmail));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", authenCode));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code_check", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));

        return nameValuePairs;

    }

    /**
     * Same [message, error_code] layout as the other settings parsers, read from the first array
     * element.
     */
    public static List<String> parseEditEmailAddressInfo(String jsonString) throws JSONException {
        List<String> resultInfo = new ArrayList<String>();

        JSONArray jArray;

        jArray = new JSONArray(jsonString);
        JSONObject jObject = jArray.getJSONObject(0);
        resultInfo.add(jObject.getString("message"));
        resultInfo.add(jObject.getString("error_code"));

        return resultInfo;
    }

    /**
     * Uses only stored login values. Here the stored code itself is sent as authentication_code,
     * and there is no check field.
     */
    public static List<NameValuePair> getContentGetEmail() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));

        return nameValuePairs;
    }

    /**
     * Returns [primary_email, secondary_email] from the first reply element. A missing key throws
     * JSONException rather than yielding a blank entry.
     */
    public static List<String> parseContentGetEmail(String jsonString) throws JSONException {
        List<String> userEmailInfo = new ArrayList<String>();

        JSONArray jArray;

        jArray = new JSONArray(jsonString);
        JSONObject jObject = jArray.getJSONObject(0);
        userEmailInfo.add(jObject.getString("primary_email"));
        userEmailInfo.add(jObject.getString("secondary_email"));

        return userEmailInfo;
    }

    /**
     * Sends the current, new and retyped codes exactly as given; the new and retyped values are
     * not compared here. The stored code goes separately as authentication_code_check, along with
     * the login email from UserInfoModel.
     */
    public static List<NameValuePair> getContentChangeAuthenticationCodeInfo(String currentAuthenCode,
                                                                             String newAuthenCode, String reNewAuthenCode) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(9);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("user_login_email", UserInfoModel.userLoginEmail));
        nameValuePairs.add(new BasicNameValuePair("current_authentication_code", currentAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("new_authentication_code", newAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("retype_new_authentication_code", reNewAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code_check", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));

        return nameValuePairs;

    }

    /**
     * Index 0 holds message and index 1 holds error_code.
     */
    public static List<String> parseChangeAuthenticationCodeInfo(String jsonString) throws JSONException {
        List<String> resultInfo = new ArrayList<String>();

        JSONArray jArray;

        jArray = new JSONArray(jsonString);
        JSONObject jObject = jArray.getJSONObject(0);
        resultInfo.add(jObject.getString("message"));
        resultInfo.add(jObject.getString("error_code"));

        return resultInfo;
    }

    /**
     * Sends five stored login fields. getContentGetEmail, getContentNotification,
     * getContentNotificationSubGroups, getContentGetNrics, getContentGroup,
     * getContentAttendanceStatus and getContentCalendar send the same five, though not all in this
     * order.
     */
    public static List<NameValuePair> getContentSchool() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));

        return nameValuePairs;
    }

    /**
     * Builds one SchoolInfoModel per array element, keeping only school_name and school_website.
     * An empty array gives an empty list, and an element missing either key aborts the whole parse
     * with JSONException.
     */
    public static List<SchoolInfoModel> parseSchoolInfo(String jsonString) throws JSONException {
        JSONArray jArray;

        jArray = new JSONArray(jsonString);
        List<SchoolInfoModel> lstSchool = new ArrayList<SchoolInfoModel>();

        for (int i = 0; i < jArray.length(); i++) {
            SchoolInfoModel schoolInfoModel = new SchoolInfoModel();

            JSONObject jObject = jArray.getJSONObject(i);

            schoolInfoModel.setSchoolName(jObject.getString("school_name"));
            schoolInfoModel.setSchoolWebsite(jObject.getString("school_website"));

            lstSchool.add(schoolInfoModel);
        }

        return lstSchool;
    }

    /**
     * No paging or filter fields are sent; the request is the five stored identity fields only.
     */
    public static List<NameValuePair> getContentNotification() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));

        return nameValuePairs;
    }

    /**
     * Unlike most parsers here, the reply is a JSON object rather than an array: NotificationTotal
     * carries four counters and NotificationInfo the list. The counters are written to static
     * NotificationInfoModel fields before the list is read, so they are replaced even when a later
     * list element is malformed and the method throws.
     */
    public static List<NotificationInfoModel> parseNotification(String jsonString) throws JSONException {
        JSONArray jArray;

        // Total notification
        JSONObject jObjectTotal = new JSONObject(jsonString);
        JSONObject NotificationTotal = jObjectTotal.getJSONObject("NotificationTotal");
        // Each counter is read with getInt, so a value that cannot be turned into a number throws
        // JSONException; the static fields before it are left already overwritten.
        NotificationInfoModel.total = NotificationTotal.getInt("total");
        NotificationInfoModel.totalRead = NotificationTotal.getInt("total_read");
        NotificationInfoModel.totalUnRead = NotificationTotal.getInt("total_unread");
        NotificationInfoModel.totalPending = NotificationTotal.getInt("total_pending");
        jArray = jObjectTotal.getJSONArray("NotificationInfo");

        List<NotificationInfoModel> lstNoti = new ArrayList<NotificationInfoModel>();

        for (int i = 0; i < jArray.length(); i++) {
            NotificationInfoModel notificationInfoModel = new NotificationInfoModel();

            JSONObject jObject = jArray.getJSONObject(i);

            notificationInfoModel.setNotificationId(String.valueOf(jObject.getString("notification_id")));
            // ssmid is read with getLong and turned back into text, so it must be numeric or
            // JSONException is thrown; a numeric 4512, for example, is stored as "4512".
            notificationInfoModel.setNotificationSsmid(String.valueOf(jObject.getLong("ssmid")));
            notificationInfoModel.setSchoolName(jObject.getString("school_name"));
            notificationInfoModel.setStudentName(jObject.getString("student_name"));
            notificationInfoModel.setTitle(jObject.getString("notification_title"));
            notificationInfoModel.setAttachment(jObject.getString("attachment"));
            notificationInfoModel.setPostedDate(jObject.getString("posted_date"));
            notificationInfoModel.setResponseCutoffDate(jObject.getString("response_date"));
            notificationInfoModel.setResponse(jObject.getString("responses"));
            notificationInfoModel.setAmendments(jObject.getString("amendment"));
            notificationInfoModel.setType(jObject.getString("type"));
            notificationInfoModel.setNotificationType(jObject.getString("notification_type"));
            notificationInfoModel.setSchoolId(jObject.getString("school_id"));

            // 3 = read, 1 = unread, 2 = pending
            String status = jObject.getString("status");
            // Matching ignores case, so "read" and "READ" both give 3. Every value other than Read
            // or UnRead, including an unknown one, falls through to 2.
            if (status.equalsIgnoreCase("Read")) {
                notificationInfoModel.setStatusNotification(3);

            } else if (status.equalsIgnoreCase("UnRead")) {
                notificationInfoModel.setStatusNotification(1);

            } else {
                notificationInfoModel.setStatusNotification(2);

            }


            // 1 = this week, 2 = last week, 3 = older
            String period = jObject.getString("week_type");
            // Only the phrases THIS WEEK and LAST WEEK, in any case, give 1 and 2. Different
            // spacing or any other text becomes 3, the same as an older notification.
            if (period.equalsIgnoreCase("THIS WEEK")) {
                notificationInfoModel.setPeriod(1);
            }
            else if(period.equalsIgnoreCase("LAST WEEK"))
            {
                notificationInfoModel.setPeriod(2);
            }

            else
            {
                notificationInfoModel.setPeriod(3);
            }


            lstNoti.add(notificationInfoModel);

        }

        return lstNoti;
    }

    /**
     * Names one notification by notificationId and ssmId plus the stored login fields. platform,
     * app_name and app_version are fixed literals.
     */
    public static List<NameValuePair> getContentNotificationDetail(String notificationId, String ssmId) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("notification_id", notificationId));
        nameValuePairs.add(new BasicNameValuePair("ssmid", ssmId));
        nameValuePairs.add(new BasicNameValuePair("platform", "ANDROID"));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("app_name", "SNAC"));
        nameValuePairs.add(new BasicNameValuePair("app_version", "3.4.20"));


        return nameValuePairs;

    }


    /**
     * Differs from getContentNotificationDetail in two ways: school_id comes from the schoolID
     * argument instead of UserInfoModel.schoolId, and no app_name or app_version is sent.
     */
    public static List<NameValuePair> getContentNotificationDetailRISG(String notificationId, String ssmId,String schoolID) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("notification_id", notificationId));
        nameValuePairs.add(new BasicNameValuePair("ssmid", ssmId));
        nameValuePairs.add(new BasicNameValuePair("platform", "ANDROID"));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", schoolID));
        return nameValuePairs;

    }



    /**
     * Reads the first element of the reply array. Every scalar field, signature ones included, is
     * required, and a missing one throws JSONException. feedback_options is the only optional
     * part.
     */
    public static NotificationDetailModel parseNotificationDetail(String jsonString) throws JSONException {
        NotificationDetailModel notificationDetailModel = new NotificationDetailModel();
        List<FeedbackModel> lstFeedbacks = new ArrayList<FeedbackModel>();

        JSONArray jArray;

        jArray = new JSONArray(jsonString);
        JSONObject jObject = jArray.getJSONObject(0);

        notificationDetailModel.setNotificationId(jObject.getString("notification_id"));
        notificationDetailModel.setSchoolName(jObject.getString("school_name"));
        notificationDetailModel.setStudentName(jObject.getString("student_name"));
        notificationDetailModel.setStudentFullName(jObject.getString("student_full_name"));
        notificationDetailModel.setNotificationTitle(jObject.getString("notification_title"));
        notificationDetailModel.setNotificationDescription(jObject.getString("notification_description"));
        notificationDetailModel.setNotificationAttachment(jObject.getString("notification_attachment"));
        notificationDetailModel.setNotificationPosted(jObject.getString("notification_posted"));
        notificationDetailModel.setNotificationStartDate(jObject.getString("notification_startdate"));
        notificationDetailModel.setNotificationEndDate(jObject.getString("notification_enddate"));
        notificationDetailModel.setNotificationResponseDate(jObject.getString("notification_responsedate"));
        notificationDetailModel.setMaximumFeedbackAttempts(jObject.getString("MaximumFeedbackAttempts"));
        notificationDetailModel.setNotificationType(jObject.getString("notification_type"));
        notificationDetailModel.setFeedbackAnswerType(jObject.getString("FeedbackAnswerType"));

        //Signature
        notificationDetailModel.setIsSignature(jObject.getString("is_signature"));
        notificationDetailModel.setSignature(jObject.getString("signature"));

        // When feedback_options is absent, setLstFeedbacks is never called and the model keeps
        // whatever list it was constructed with. When the key is present but the array is empty,
        // an empty list is set.
        if (jObject.has("feedback_options")) {
            JSONArray jFeedbacks = jObject.getJSONArray("feedback_options");
            for (int i = 0; i < jFeedbacks.length(); i++) {
                JSONObject jObjectFeedback = jFeedbacks.getJSONObject(i);

                FeedbackModel feedbackModel = new FeedbackModel();

                // All option fields are kept as strings, including number-like ones such as
                // DisplayOrder, ReplyLimit and quota_left. This method neither sorts by
                // DisplayOrder nor converts the limits.
                feedbackModel.setId(jObjectFeedback.getString("ID"));
                feedbackModel.setHistoryId(jObjectFeedback.getString("History_ID"));
                feedbackModel.setCreationTimeStamp(jObjectFeedback.getString("CreationTimeStamp"));
                feedbackModel.setModificationTimeStamp(jObjectFeedback.getString("ModificationTimeStamp"));
                feedbackModel.setDescription(jObjectFeedback.getString("Description"));
                feedbackModel.setCreatorId(jObjectFeedback.getString("CreatorID"));
                feedbackModel.setNotificationId(jObjectFeedback.getString("NotificationID"));
                feedbackModel.setDisplayOrder(jObjectFeedback.getString("DisplayOrder"));
                feedbackModel.setTextReplyFlag(jObjectFeedback.getString("TextReplyFlag"));
                feedbackModel.setReplyLimitFlag(jObjectFeedback.getString("ReplyLimitFlag"));
                feedbackModel.setReplyLimit(jObjectFeedback.getString("ReplyLimit"));
                feedbackModel.setQuotaLeft(jObjectFeedback.getString("quota_left"));

                lstFeedbacks.add(feedbackModel);

            }

            // Set back to detailmodel
            notificationDetailModel.setLstFeedbacks(lstFeedbacks);
        }

        return notificationDetailModel;

    }

    /**
     * Works on an already parsed object instead of a string. The result order is [message,
     * error_code], matching parseNotificationResponse but the reverse of parseValidateNric.
     */
    public static List<String> parseContentErrorMessage(JSONObject jObject) throws JSONException {
        List<String> resultInfo = new ArrayList<String>();

        resultInfo.add(jObject.getString("message"));
        resultInfo.add(jObject.getString("error_code"));

        return resultInfo;
    }

    /**
     * remarks goes out as answer and value as notification_option_feedback_id. generateAuthen is
     * sent as authentication_code, and the stored code rides along as authentication_code_check.
     * Unlike the single, text and multiple builders, there is no signature field.
     */
    public static List<NameValuePair> getContentNotificationDetailResponseAttendance(String notificationId,
                                                                                     String remarks, String value, String ssmId, String generateAuthen) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("notification_id", notificationId));
        nameValuePairs.add(new BasicNameValuePair("answer", remarks));
        nameValuePairs.add(new BasicNameValuePair("notification_option_feedback_id", value));
        nameValuePairs.add(new BasicNameValuePair("ssmid", ssmId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", generateAuthen));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code_check", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));

        return nameValuePairs;

    }

    /**
     * Same fields as getContentNotificationDetailResponseAttendance, plus signature, which carries
     * signatureString unchanged.
     */
    public static List<NameValuePair> getContentNotificationDetailResponseSingle(String notificationId,
            String remarks, String value, String ssmId, String generateAuthen,String signatureString) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("notification_id", notificationId));
        nameValuePairs.add(new BasicNameValuePair("answer", remarks));
        nameValuePairs.add(new BasicNameValuePair("notification_option_feedback_id", value));
        nameValuePairs.add(new BasicNameValuePair("ssmid", ssmId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", generateAuthen));
        nameValuePairs.add(new BasicNameValuePair("signature", signatureString));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code_check", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));

        return nameValuePairs;

    }

    /**
     * Identical to getContentNotificationDetailResponseSingle except that school_id is the
     * schoolid argument rather than UserInfoModel.schoolId.
     */
    public static List<NameValuePair> getContentNotificationDetailResponseSingleRISG(String notificationId,
                                                                                     String remarks, String value, String ssmId, String generateAuthen,String signatureString, String schoolid) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("notification_id", notificationId));
        nameValuePairs.add(new BasicNameValuePair("answer", remarks));
        nameValuePairs.add(new BasicNameValuePair("notification_option_feedback_id", value));
        nameValuePairs.add(new BasicNameValuePair("ssmid", ssmId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", generateAuthen));
        nameValuePairs.add(new BasicNameValuePair("signature", signatureString));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code_check", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", schoolid));

        return nameValuePairs;

    }
    /**
     * Free-text reply: there is no notification_option_feedback_id field, only answer carrying
     * remarks, together with the signature and both codes.
     */
    public static List<NameValuePair> getContentNotificationDetailResponseText(String notificationId, String remarks,
            String ssmId, String generateAuthen,String signatureString) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("notification_id", notificationId));
        nameValuePairs.add(new BasicNameValuePair("answer", remarks));
        nameValuePairs.add(new BasicNameValuePair("ssmid", ssmId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", generateAuthen));
        nameValuePairs.add(new BasicNameValuePair("signature", signatureString));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code_check", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));

        return nameValuePairs;

    }

    /**
     * Flattens the chosen options into two strings: ids joined with ", " and remarks joined with
     * ";||||; ". For example, arrayId {"7","9","12"} with arrayRemarks {"a","","c"} gives ValueId
     * "7, 9, 12" and remarks "a;||||; ;||||; c", so an empty remark still keeps its slot. The loop
     * runs over arrayId, so arrayRemarks needs at least as many entries (fewer throws
     * ArrayIndexOutOfBoundsException, and extra ones are ignored). Empty arrays give two empty
     * strings.
     */
    public static List<NameValuePair> getContentNotificationDetailResponseMultiple(String notificationId,
            String[] arrayRemarks, String[] arrayId, String ssmId, String generateAuthen,String signatureString) {
        String remarks = "";
        String ValueId = "";

        for (int i = 0; i < arrayId.length; i++) {
            // Every index but the last gets a trailing separator, so neither string ends with one.
            if (i < arrayId.length - 1) {
                remarks += arrayRemarks[i] + ";||||; ";
                ValueId += arrayId[i] + ", ";

            } else {
                remarks += arrayRemarks[i];
                ValueId += arrayId[i];

            }
        }

        // From here the layout matches getContentNotificationDetailResponseSingle, with the joined
        // strings in place of single values.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("notification_id", notificationId));
        nameValuePairs.add(new BasicNameValuePair("answer", remarks));
        nameValuePairs.add(new BasicNameValuePair("notification_option_feedback_id", ValueId));
        nameValuePairs.add(new BasicNameValuePair("ssmid", ssmId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", generateAuthen));
        nameValuePairs.add(new BasicNameValuePair("signature", signatureString));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code_check", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));

        return nameValuePairs;

    }

    /**
     * Index 0 is message and index 1 is error_code, both from the first array element.
     */
    public static List<String> parseNotificationResponse(String jsonString) throws JSONException {
        List<String> resultInfo = new ArrayList<String>();

        JSONArray jArray;

        jArray = new JSONArray(jsonString);
        JSONObject jObject = jArray.getJSONObject(0);
        resultInfo.add(jObject.getString("message"));
        resultInfo.add(jObject.getString("error_code"));

        return resultInfo;
    }

    /**
     * Passes title, description, dates, times, both sub-group selections, streamline and
     * composeType through exactly as given, in whatever format the caller uses. Only user_name and
     * the ids come from UserInfoModel, and mobile_type is fixed.
     */
    public static List<NameValuePair> getContentNotificationCompose(String title, String description,
                                                                    String startDate, String startTime, String endDate, String endTime, String subGroupSNAC,
                                                                    String subGroupPNAC, String streamLine, String composeType) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(16);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("title", title));
        nameValuePairs.add(new BasicNameValuePair("description", description));
        nameValuePairs.add(new BasicNameValuePair("start_date", startDate));
        nameValuePairs.add(new BasicNameValuePair("start_time", startTime));
        nameValuePairs.add(new BasicNameValuePair("end_date", endDate));
        nameValuePairs.add(new BasicNameValuePair("end_time", endTime));
        nameValuePairs.add(new BasicNameValuePair("subgroup_snac", subGroupSNAC));
        nameValuePairs.add(new BasicNameValuePair("subgroup_pnac", subGroupPNAC));
        nameValuePairs.add(new BasicNameValuePair("streamline", streamLine));
        nameValuePairs.add(new BasicNameValuePair("mobile_type", "ANDROID"));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("compose_type", composeType));
        nameValuePairs.add(new BasicNameValuePair("user_name", UserInfoModel.userName));

        return nameValuePairs;
    }

    /**
     * Same [message, error_code] layout as parseNotificationResponse.
     */
    public static List<String> parseNotificationCompose(String jsonString) throws JSONException {
        List<String> resultInfo = new ArrayList<String>();

        JSONArray jArray;

        jArray = new JSONArray(jsonString);
        JSONObject jObject = jArray.getJSONObject(0);
        resultInfo.add(jObject.getString("message"));
        resultInfo.add(jObject.getString("error_code"));

        return resultInfo;
    }

    public static List<NameValuePair> getContentNotificationSubGroups() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));

        return nameValuePairs;
    }

    /**
     * Builds one model per array element with subgroup_id and subgroup_name, in reply order. An
     * empty array gives an empty list.
     */
    public static List<NotificationSubGroupsModel> parseNotificationSubGroups(String jsonString)
            throws JSONException {
        List<NotificationSubGroupsModel> lstSubGroups = new ArrayList<NotificationSubGroupsModel>();

        JSONArray jArray;

        jArray = new JSONArray(jsonString);

        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObject = jArray.getJSONObject(i);

            NotificationSubGroupsModel notificationSubGroupsModel = new NotificationSubGroupsModel();
            notificationSubGroupsModel.setSubGroupId(jObject.getString("subgroup_id"));
            notificationSubGroupsModel.setSubGroupName(jObject.getString("subgroup_name"));

            lstSubGroups.add(notificationSubGroupsModel);
        }

        return lstSubGroups;
    }

    public static List<NameValuePair> getContentGetNrics() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));

        return nameValuePairs;

    }

    /**
     * The reply is an object whose NRIC array holds plain values, not objects. Each value is read
     * with getString, so numbers come back as text, and an absent NRIC key throws JSONException.
     */
    public static List<String> parseGetNrics(String jsonString) throws JSONException {

        List<String> resultInfo = new ArrayList<String>();
        JSONArray jArray;
        JSONObject jObjectTotal = new JSONObject(jsonString);
        jArray = jObjectTotal.getJSONArray("NRIC");
        for (int i = 0; i < jArray.length(); i++) {
            resultInfo.add(jArray.getString(i));
        }

        return resultInfo;
    }

    /**
     * feedbackType and ssmId are passed through unchanged. The two parsers below read the
     * option-based and the text-only reply shapes respectively.
     */
    public static List<NameValuePair> getContentGetResponseFeedback(String notificationId, String feedbackType,
                                                                    String ssmId) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("notification_id", notificationId));
        nameValuePairs.add(new BasicNameValuePair("feedback_type", feedbackType));
        nameValuePairs.add(new BasicNameValuePair("ssmid", ssmId));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));

        return nameValuePairs;

    }

    /**
     * Errors are caught, not thrown. Entries are appended one by one, so if element n is
     * malformed, the returned list holds elements 0 to n-1, and unparsable input gives an empty
     * list.
     */
    public static List<ResponseFeedbackModel> parseGetResponseSingleAndMultipleFeedback(String jsonString) {
        List<ResponseFeedbackModel> lstResponseFeedbacks = new ArrayList<ResponseFeedbackModel>();
        JSONArray jArray;

        try {
            jArray = new JSONArray(jsonString);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                ResponseFeedbackModel responseFeedbackModel = new ResponseFeedbackModel();
                responseFeedbackModel.setFeedbackOptionId(jObject.getString("feedback_option_id"));
                responseFeedbackModel.setFeedbackDescription(jObject.getString("feedback_description"));
                responseFeedbackModel.setFeedbackTextReply(jObject.getString("text_reply"));

                lstResponseFeedbacks.add(responseFeedbackModel);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return lstResponseFeedbacks;
    }

    /**
     * Catches and returns the same way. Option id and description are set to empty strings so the
     * result has the same shape as the option-based list, with only text_answer filled in.
     */
    public static List<ResponseFeedbackModel> parseGetResponseTextFeedback(String jsonString) {
        List<ResponseFeedbackModel> lstResponseFeedbacks = new ArrayList<ResponseFeedbackModel>();
        JSONArray jArray;

        try {
            jArray = new JSONArray(jsonString);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                ResponseFeedbackModel responseFeedbackModel = new ResponseFeedbackModel();
                responseFeedbackModel.setFeedbackOptionId("");
                responseFeedbackModel.setFeedbackDescription("");
                responseFeedbackModel.setFeedbackTextReply(jObject.getString("text_answer"));

                lstResponseFeedbacks.add(responseFeedbackModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lstResponseFeedbacks;
    }

    /**
     * school_id is the session school; notification_school_id is the schoolId argument, the
     * notification's own school.
     */
    public static List<NameValuePair> getContentSendingMail(String notificationId, String userLoginEmail, String type,
                                                            String ssmId, String schoolId) {
        // type and ssmId are passed through unchanged, and the stored code is sent as
        // authentication_code with no separate check field.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(9);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("notification_id", notificationId));
        nameValuePairs.add(new BasicNameValuePair("user_login_email", userLoginEmail));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("type", type));
        nameValuePairs.add(new BasicNameValuePair("ssmid", ssmId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("notification_school_id", schoolId));

        return nameValuePairs;
    }

    /**
     * Returns [message, error_code], reading the first array element once for each field.
     */
    public static List<String> parseSendingMail(String jsonString)
            throws JSONException {
        List<String> resultList = new ArrayList<String>();

        JSONArray jArray;
        jArray = new JSONArray(jsonString);

        resultList.add(jArray.getJSONObject(0).getString("message"));
        resultList.add(jArray.getJSONObject(0).getString("error_code"));

        return resultList;

    }

    /**
     * As in getContentForgotPassword, every id and the code come from the caller, and only the
     * device id is read from UserInfoModel.
     */
    public static List<NameValuePair> getContentValidateNric(String nric, String userSubscriberId, String authenCode,
                                                             String schoolId, String userId) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("nric", nric));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", authenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", schoolId));
        nameValuePairs.add(new BasicNameValuePair("user_id", userId));

        return nameValuePairs;
    }

    /**
     * The order here is error_code at index 0 and message at index 1, the reverse of the [message,
     * error_code] parsers, so callers must index accordingly. parseGetAttendanceStatus,
     * parseGetSubmitAttendanceStatus and parseGetSubmitAttendanceReason use the same order.
     */
    public static List<String> parseValidateNric(String jsonString)
            throws JSONException {
        List<String> resultList = new ArrayList<String>();

        JSONArray jArray;
        jArray = new JSONArray(jsonString);

        resultList.add(jArray.getJSONObject(0).getString("error_code"));
        resultList.add(jArray.getJSONObject(0).getString("message"));

        return resultList;

    }

    public static List<NameValuePair> getContentGroup() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));

        return nameValuePairs;
    }

    /**
     * The argument order (groupCode, groupId, subgroupId, subgroupCode, date) differs from the
     * field order, which puts subgroup_code before subgroup_id. Swapping the two subgroup
     * arguments at a call site would still compile.
     */
    public static List<NameValuePair> getContentClassList(String groupCode, String groupId, String subgroupId,
                                                          String subgroupCode, String date) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("group_code", groupCode));
        nameValuePairs.add(new BasicNameValuePair("group_id", groupId));
        nameValuePairs.add(new BasicNameValuePair("subgroup_code", subgroupCode));
        nameValuePairs.add(new BasicNameValuePair("subgroup_id", subgroupId));
        nameValuePairs.add(new BasicNameValuePair("date", date));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));

        return nameValuePairs;
    }

    /**
     * The reply is an object whose class_list array holds one person per element. Every key is
     * required: one missing field in any element throws JSONException, and no partial list is
     * returned.
     */
    public static List<PersonInfoModel> parseGetClassList(String jsonString) throws JSONException {
        List<PersonInfoModel> lstPersons = new ArrayList<PersonInfoModel>();

        JSONArray jArray;

        JSONObject jObjectTotal = new JSONObject(jsonString);
        jArray = jObjectTotal.getJSONArray("class_list");

        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObject = jArray.getJSONObject(i);

            PersonInfoModel personInfoModel = new PersonInfoModel();
            // person_id becomes the student id, registered_no the serial number and student_id
            // goes into setStudentMoeID. getContentSubmitAttendanceStatus writes them back under
            // the same three keys.
            personInfoModel.setStudentId(jObject.getString("person_id"));
            personInfoModel.setSerialNo(jObject.getString("registered_no"));
            personInfoModel.setStudentNRIC(jObject.getString("person_nric"));
            personInfoModel.setStudentName(jObject.getString("person_name"));
            personInfoModel.setRemark(jObject.getString("remark"));
            personInfoModel.setStudentMoeID(jObject.getString("student_id"));
            personInfoModel.setUinFinNo(jObject.getString("uin_fin_no"));

            personInfoModel.setStudentStatus(jObject.getString("attendance_status"));
            personInfoModel.setStudentStatusSub(jObject.getString("attendance_status_sub"));
            personInfoModel.setStudentStatusCode(jObject.getString("attendance_status_code"));
            personInfoModel.setStudentStatusSubCode(jObject.getString("attendance_status_sub_code"));
            personInfoModel.setLateTiming(jObject.getString("late_coming_time"));
            personInfoModel.setCmsAdminId(jObject.getString("cms_admin_id"));
            personInfoModel.setCmsAdminIdScanBy(jObject.getString("cms_admin_id_scan_by"));
            personInfoModel.setCountSubmission(jObject.getString("count_submission"));
            personInfoModel.setIsEmailAbsent(jObject.getString("is_email_absent"));
            personInfoModel.setIsEmailAbsentInMonth(jObject.getString("is_email_absent_in_month"));
            personInfoModel.setIsEmailAbsentInYear(jObject.getString("is_email_absent_in_year"));
            personInfoModel.setIsSubmission(jObject.getString("is_submission"));
            personInfoModel.setSource(jObject.getString("source"));
            personInfoModel.setSsmId(jObject.getString("ssm_id"));
            personInfoModel.setTakingId(jObject.getString("taking_id"));

            // Keep the loaded values to compare against on submit
            personInfoModel.setOldStatus(jObject.getString("attendance_status"));
            personInfoModel.setOldStatusSub(jObject.getString("attendance_status_sub"));
            personInfoModel.setOldStatusCode(jObject.getString("attendance_status_code"));
            personInfoModel.setOldStatusSubCode(jObject.getString("attendance_status_sub_code"));
            personInfoModel.setOldStudentMoeID(jObject.getString("student_id"));
            personInfoModel.setOldUinFinNo(jObject.getString("uin_fin_no"));
            personInfoModel.setOldRemark(jObject.getString("remark"));
            personInfoModel.setOldLateComingTime(jObject.getString("late_coming_time"));

            // Right after parsing, each current field equals its old counterpart because both come
            // from the same reply key; they differ only after the caller edits the current ones.
            lstPersons.add(personInfoModel);
        }


        return lstPersons;
    }

    public static List<NameValuePair> getContentAttendanceStatus() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));

        return nameValuePairs;
    }

    /**
     * Uses the [error_code, message] order, as in parseValidateNric.
     */
    public static List<String> parseGetAttendanceStatus(String jsonString)
            throws JSONException {
        List<String> resultList = new ArrayList<String>();

        JSONArray jArray;
        jArray = new JSONArray(jsonString);

        resultList.add(jArray.getJSONObject(0).getString("error_code"));
        resultList.add(jArray.getJSONObject(0).getString("message"));

        return resultList;

    }

    /**
     * Serialises the whole list into one JSON array string sent as attendance_array, alongside the
     * group selection and the stored login fields. Each element carries both the current values
     * and the old_ values captured by parseGetClassList, so both the edited and the originally
     * loaded values are sent. An empty list sends "[]".
     */
    public static List<NameValuePair> getContentSubmitAttendanceStatus(List<PersonInfoModel> lstStudent, String date,
                                                                       String groupCode, String groupId, String subGroupCode, String subGroupId) throws JSONException {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(11);

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < lstStudent.size(); i++) {
            JSONObject jsonObj = new JSONObject();
            PersonInfoModel studentModel = lstStudent.get(i);

            // Several keys differ from those parseGetClassList reads: person_nric is written as
            // NRIC, person_name as name, and attendance_status and its code and sub variants as
            // status, status_code, status_sub and status_sub_code. Renaming a key on one side
            // needs the other side checked too.
            jsonObj.put("person_id", studentModel.getStudentId());
            jsonObj.put("name", studentModel.getStudentName());
            jsonObj.put("NRIC", studentModel.getStudentNRIC());
            jsonObj.put("registered_no", studentModel.getSerialNo());
            jsonObj.put("remark", studentModel.getRemark());
            jsonObj.put("student_id", studentModel.getStudentMoeID());
            jsonObj.put("uin_fin_no", studentModel.getUinFinNo());
            // JSONObject.put with a null value removes the key, so a getter that returns null
            // leaves that key out of the element instead of sending a JSON null.
            jsonObj.put("status", studentModel.getStudentStatus());
            jsonObj.put("status_code", studentModel.getStudentStatusCode());
            jsonObj.put("status_sub", studentModel.getStudentStatusSub());
            jsonObj.put("status_sub_code", studentModel.getStudentStatusSubCode());
            jsonObj.put("late_coming_time", studentModel.getLateTiming());
            jsonObj.put("cms_admin_id", studentModel.getCmsAdminId());
            jsonObj.put("cms_admin_id_scan_by", studentModel.getCmsAdminIdScanBy());
            jsonObj.put("count_submission", studentModel.getCountSubmission());
            jsonObj.put("is_email_absent", studentModel.getIsEmailAbsent());
            jsonObj.put("is_email_absent_in_month", studentModel.getIsEmailAbsentInMonth());
            jsonObj.put("is_email_absent_in_year", studentModel.getIsEmailAbsentInYear());
            jsonObj.put("is_submission", studentModel.getIsSubmission());
            jsonObj.put("source", studentModel.getSource());
            jsonObj.put("ssm_id", studentModel.getSsmId());
            jsonObj.put("taking_id", studentModel.getTakingId());

            jsonObj.put("old_student_id", studentModel.getOldStudentMoeID());
            jsonObj.put("old_uin_fin_no", studentModel.getOldUinFinNo());
            jsonObj.put("old_status", studentModel.getOldStatus());
            jsonObj.put("old_status_code", studentModel.getOldStatusCode());
            jsonObj.put("old_status_sub", studentModel.getOldStatusSub());
            jsonObj.put("old_status_sub_code", studentModel.getOldStatusSubCode());
            jsonObj.put("old_remark", studentModel.getOldRemark());
            jsonObj.put("old_late_coming_time", studentModel.getOldLateComingTime());

            // put(i, ...) with i counting up from 0 fills the array in list order with no gaps.
            jsonArray.put(i, jsonObj);
        }

        // Add your data
        nameValuePairs.add(new BasicNameValuePair("attendance_array", jsonArray.toString()));
        nameValuePairs.add(new BasicNameValuePair("group_code", groupCode));
        nameValuePairs.add(new BasicNameValuePair("group_id", groupId));
        nameValuePairs.add(new BasicNameValuePair("subgroup_code", subGroupCode));
        nameValuePairs.add(new BasicNameValuePair("subgroup_id", subGroupId));
        // The date goes out as selected_date here, whereas getContentClassList sends it as date.
        nameValuePairs.add(new BasicNameValuePair("selected_date", date));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));

        return nameValuePairs;
    }

    /**
     * Uses the [error_code, message] order, the same as parseGetAttendanceStatus.
     */
    public static List<String> parseGetSubmitAttendanceStatus(String jsonString)
            throws JSONException {
        List<String> resultList = new ArrayList<String>();

        JSONArray jArray;
        jArray = new JSONArray(jsonString);

        resultList.add(jArray.getJSONObject(0).getString("error_code"));
        resultList.add(jArray.getJSONObject(0).getString("message"));

        return resultList;

    }

    /**
     * Shaped like the notification response builders (answer, option id, the caller's code and the
     * stored check code), with reasonId added as reason_type. There is no notification_id field.
     */
    public static List<NameValuePair> getContentSubmitAttendanceReason(String remarks, String value, String generateAuthen, String ssmId, String reasonId) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("answer", remarks));
        nameValuePairs.add(new BasicNameValuePair("notification_option_feedback_id", value));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", generateAuthen));
        nameValuePairs.add(new BasicNameValuePair("ssmid", ssmId));
        nameValuePairs.add(new BasicNameValuePair("reason_type", reasonId));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code_check", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));

        return nameValuePairs;

    }

    /**
     * Returns error_code first and message second, read from the first array element.
     */
    public static List<String> parseGetSubmitAttendanceReason(String jsonString)
            throws JSONException {
        List<String> resultList = new ArrayList<String>();

        JSONArray jArray;
        jArray = new JSONArray(jsonString);

        resultList.add(jArray.getJSONObject(0).getString("error_code"));
        resultList.add(jArray.getJSONObject(0).getString("message"));

        return resultList;

    }

    /**
     * Arguments arrive as (nric, status, remark, lng, lat) and go out as NRIC, status, remark,
     * longitude and latitude. The coordinates are strings passed through without formatting.
     */
    public static List<NameValuePair> getContentSubmitStaff(String nric, String status, String remark, String lng, String lat) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("NRIC", nric));
        nameValuePairs.add(new BasicNameValuePair("status", status));
        nameValuePairs.add(new BasicNameValuePair("remark", remark));
        nameValuePairs.add(new BasicNameValuePair("longitude", lng));
        nameValuePairs.add(new BasicNameValuePair("latitude", lat));
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));

        return nameValuePairs;
    }

    /**
     * Same five stored fields as getContentNotification, in the same order.
     */
    public static List<NameValuePair> getContentCalendar() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));

        return nameValuePairs;
    }

    /**
     * notificationId, schoolId and status come from the caller, so school_id can name a school
     * other than UserInfoModel.schoolId.
     */
    public static List<NameValuePair> getContentSwitchCalendar(String notificationId, String schoolId,String status) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("notification_id", notificationId));
        nameValuePairs.add(new BasicNameValuePair("school_id", schoolId));
        nameValuePairs.add(new BasicNameValuePair("status", status));

        return nameValuePairs;
    }

    /**
     * Only the NotificationInfo array of the reply object is read. Unlike parseNotification, no
     * static counters are touched. Every listed key is required per element, and an empty array
     * gives an empty list.
     */
    public static List<CalendarModel> parseCalendar(String jsonString, int flagType) throws JSONException {
        JSONArray jArray;

        JSONObject jObjectTotal = new JSONObject(jsonString);
        jArray = jObjectTotal.getJSONArray("NotificationInfo");

        List<CalendarModel> lstCalendar = new ArrayList<CalendarModel>();

        for (int i = 0; i < jArray.length(); i++) {
            CalendarModel model = new CalendarModel();

            JSONObject jObject = jArray.getJSONObject(i);

            model.setId(jObject.getString("notification_id"));
            model.setSsmID(jObject.getString("ssmid"));
            model.setTitle(jObject.getString("notification_title"));
            model.setType(jObject.getString("type"));
            model.setSchoolID(jObject.getString("school_id"));
            model.setSubtitle(jObject.getString("notification_sub_title"));
            model.setFrom(jObject.getString("start_date"));
            model.setTo(jObject.getString("end_date"));
            model.setStatus(jObject.getString("status"));
            model.setTimeType(jObject.getString("time_type"));
            // flagType is not in the reply; the caller's value is copied unchanged onto every
            // entry.
            model.setFlagType(flagType);

            lstCalendar.add(model);
        }

        return lstCalendar;
    }

    /**
     * The reply is a top-level array. short_name becomes the area name and calling_code the code,
     * both kept as strings in reply order.
     */
    public static List<AreaCodeModel> parseAreaCode(String jsonString) throws JSONException {
        JSONArray jArray;
        jArray = new JSONArray(jsonString);
        List<AreaCodeModel> lstAreaCode = new ArrayList<AreaCodeModel>();

        for (int i = 0; i < jArray.length(); i++) {
            AreaCodeModel model = new AreaCodeModel();

            JSONObject jObject = jArray.getJSONObject(i);

            model.setAreaName(jObject.getString("short_name"));
            model.setAreaCode(jObject.getString("calling_code"));

            lstAreaCode.add(model);
        }

        return lstAreaCode;
    }

    /**
     * Needs no login data: only the fixed app_type and device_type literals are sent.
     */
    public static List<NameValuePair> getContentFAQ() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("app_type", "SNAC"));
        nameValuePairs.add(new BasicNameValuePair("device_type", "ANDROID"));

        return nameValuePairs;
    }

    /**
     * Unlike parseTermAndConditionInfo, the reply is a single object, not an array. A missing
     * content key or bad JSON is caught and yields the empty string.
     */
    public static String parseFAQ(String jsonString) {
        String faqInfo = "";

        try {
            JSONObject jObject = new JSONObject(jsonString);
            faqInfo = jObject.getString("content");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return faqInfo;
    }

    /**
     * user_email is UserInfoModel.userEmail, which parseLoginUserInfo fills from user_email rather
     * than from the login email.
     */
    public static List<NameValuePair> getContentNeaForecast() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("user_email", UserInfoModel.userEmail));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));

        return nameValuePairs;
    }

    /**
     * Sends the same five identity fields as getContentNeaForecast, in a different order, followed
     * by the five caller values unchanged.
     */
    public static List<NameValuePair> submitNeaForecast(String alert_hourly, String alert_psi, String alert_pm25, String psi_val, String pm25_val) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("user_email", UserInfoModel.userEmail));
        nameValuePairs.add(new BasicNameValuePair("alert_hourly", alert_hourly));
        nameValuePairs.add(new BasicNameValuePair("alert_psi", alert_psi));
        nameValuePairs.add(new BasicNameValuePair("alert_pm25", alert_pm25));
        nameValuePairs.add(new BasicNameValuePair("psi_val", psi_val));
        nameValuePairs.add(new BasicNameValuePair("pm25_val", pm25_val));

        return nameValuePairs;
    }


    /**
     * Sends stored fields only, now including the authentication code. updateRemark and
     * submitAttendanceCheckinQRCode begin with these same six fields in the same order.
     */
    public static List<NameValuePair> getInfoAttendanceQRCodeCheckin() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("user_email", UserInfoModel.userEmail));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));

        return nameValuePairs;
    }

    /**
     * Appends remark, statusCode and takingId to the six stored fields. taking_id is the same key
     * that parseGetClassList reads for each person.
     */
    public static List<NameValuePair> updateRemark(String remark, String statusCode, String takingId) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("user_email", UserInfoModel.userEmail));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("remark", remark));
        nameValuePairs.add(new BasicNameValuePair("status_code", statusCode));
        nameValuePairs.add(new BasicNameValuePair("taking_id", takingId));

        return nameValuePairs;
    }

    /**
     * qrCodeCheckin is sent unchanged as qrcode_key, next to the caller's remark.
     */
    public static List<NameValuePair> submitAttendanceCheckinQRCode(String remark, String qrCodeCheckin) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Add your data
        nameValuePairs.add(new BasicNameValuePair("user_subscriber_id", UserInfoModel.userSubscriberId));
        nameValuePairs.add(new BasicNameValuePair("user_email", UserInfoModel.userEmail));
        nameValuePairs.add(new BasicNameValuePair("device_id", UserInfoModel.deviceId));
        nameValuePairs.add(new BasicNameValuePair("user_id", UserInfoModel.userId));
        nameValuePairs.add(new BasicNameValuePair("school_id", UserInfoModel.schoolId));
        nameValuePairs.add(new BasicNameValuePair("authentication_code", UserInfoModel.userAuthenCode));
        nameValuePairs.add(new BasicNameValuePair("remark", remark));
        nameValuePairs.add(new BasicNameValuePair("qrcode_key", qrCodeCheckin));
        // nric is always UserInfoModel.userNric from the last login parse; the caller has no way
        // to pass a different one.
        nameValuePairs.add(new BasicNameValuePair("nric", UserInfoModel.userNric));

        return nameValuePairs;
    }
}
