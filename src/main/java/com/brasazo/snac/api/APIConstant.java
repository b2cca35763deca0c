/*
 * Collects the fixed values for calling a web service: a base address, short endpoint names, two
 * handler result codes, an enum naming each call, and nested classes of field keys grouped by
 * feature. Nothing here runs. Every field is a public static final constant, so there is no
 * mutable state and no call order to keep. Each String and int field is a compile-time constant,
 * which Java copies into every class that reads it, so changing a value means recompiling those
 * readers as well.
 */
package com.brasazo.snac.api;

/**
 * Many field names repeat across the nested classes, often with the same string value
 * (USER_SUBSCRIBER_ID is user_subscriber_id in ten of them). Editing a key in one class leaves the
 * copies in the others unchanged, so each copy has to be changed separately.
 */
public class APIConstant {

    /**
     * The trailing slash lets a relative name such as LOGIN be joined by plain concatenation into
     * a path with exactly one separator. None of the names below starts with a slash, so dropping
     * this one would run the base and the name together.
     */
    public static final String SERVER = "https://service.example/";


    /**
     * INFO, MESSAGE and ERROR_CODE are declared again, with the same values, in several nested
     * classes (Notification, Calendar, ValidateNric and others). Inside such a class the simple
     * name means the nested field, which hides this one.
     */
    public static final String INFO = "info";
    public static final String MESSAGE = "message";
    public static final String ERROR_CODE = "error_code";

    /**
     * The two handler codes only have to differ from each other. Zero is neither, so an int left
     * at its default of 0 matches no outcome.
     */
    public static final int HANDLER_REQUEST_SUCCESS = 1;
    public static final int HANDLER_REQUEST_FAIL = 2;

    /**
     * From here down, most names are lowercase words joined by hyphens, and their exact text is
     * what makes them differ. For example, "list-all-notification" is a prefix of the two calendar
     * names below, so matching by startsWith instead of equals would confuse them.
     */
    public static final String NOTIFICATION = "list-all-notification";

    /**
     * CALENDAR is itself a prefix of CALENDAR_ADMINISTER, and SWITCH_CALENDAR shares its
     * "-administer" ending. Choose the constant, not a pattern built from its text.
     */
    public static final String CALENDAR = "list-all-notification-calendar";
    public static final String CALENDAR_ADMINISTER = "list-all-notification-calendar-administer";
    public static final String SWITCH_CALENDAR = "switch-notification-calendar-administer";

    /**
     * The detail, compose and sub-group names share no common prefix even though they belong to
     * the same feature. NOTIFICATION_SUB_GROUPS is the endpoint, while
     * NotificationCompose.GET_SUB_GROUP is only a response key.
     */
    public static final String NOTIFICATION_DETAIL_INFO = "details-notification";
    public static final String NOTIFICATION_COMPOSE = "compose-notification";
    public static final String NOTIFICATION_SUB_GROUPS = "get-subgroups";


    /**
     * The value carries "-user" and the constant name carries a plural, so searching for one by
     * the other's spelling will miss it.
     */
    public static final String GET_NRICS = "get-nric-list-user";
    /**
     * The single, risg-single, text and multiple response names differ only in their first words.
     * Each has its own API enum value, and those enum names follow these constant names closely.
     */
    public static final String NOTIFICATION_DETAIL_RESPONSE_SINGLE = "single-response-notification";
    public static final String NOTIFICATION_DETAIL_RESPONSE_RISG_SINGLE = "single-risg-response-notification";

    public static final String NOTIFICATION_DETAIL_RESPONSE_TEXT = "text-response-notification";
    public static final String NOTIFICATION_DETAIL_RESPONSE_MULTIPLE = "multiple-response-notification";
    /**
     * GET_RESPONSE_FEEDBACK and SENDING_MAIL_NOTIFICATION_DETAIL have values ("get-response-made",
     * "envelop-icon-feature") that share no words with their names. Trace them by value.
     */
    public static final String GET_RESPONSE_FEEDBACK = "get-response-made";
    public static final String SENDING_MAIL_NOTIFICATION_DETAIL = "envelop-icon-feature";
    public static final String FAQ = "faq";

    /**
     * These two are a read and write pair for the same config. The write's enum value is
     * API_UPDATE_FORECAST_CONFIG, not a name built from UPDATE_NEAFORECAST.
     */
    public static final String NEAFORECAST = "get-forecast-config";
    public static final String UPDATE_NEAFORECAST = "update-forecast-config";

    public static final String DEVICE = "insert-device-token";
    public static final String LOGIN = "login";
    /**
     * The constant name says password, but the value is "forgot-code". Search by value, not by
     * name, when tracing this call.
     */
    public static final String FORGOT_PASSWORD = "forgot-code";
    public static final String LOGOUT = "logout";

    /**
     * REGISTRATION and SENDING_AUTHEN_CODE_FIRST_TIME are separate names. The second uses the
     * "registration-" prefix in its value even though its constant name does not.
     */
    public static final String REGISTRATION = "registration";
    public static final String SCHOOL = "school";
    public static final String ADD_ANOTHER_NRIC_SETTING = "add-another-nric-setting";
    public static final String TERM_AND_CONDITIONS = "toc";

    /**
     * This attendance-summary name and GET_NOTIFICATION_DETAIL_RISG below both begin "detail", but
     * one says "details-" and the other "detail-". They are distinct strings.
     */
    public static final String GET_NOTIFICATION_DETAIL_ATTENDANCE_RISG = "detail-risg-notification-attendance-summary";
    public static final String GET_DETAIL_SCHEDULE_COMPOSE_NOTIFICATION = "details-remind-schedule-notification";

    public static final String ADD_EDIT_EMAIL_SETTING = "add-edit-email-setting";
    public static final String CHANGE_AUTHENTICATION_CODE = "change-authentication-code";

    public static final String VALIDATE_NRIC = "validate-nric";
    public static final String SENDING_AUTHEN_CODE_FIRST_TIME = "registration-send-info";
    /**
     * Unlike its neighbours, this value joins words with an underscore and is plural. A rule that
     * derives names from hyphenated words would not produce it.
     */
    public static final String GET_EMAIL = "get_emails";
    public static final String AREA_CODE = "get-list-phone-codes";

    /**
     * The student attendance flow uses these names, while the staff names below use a "staff"
     * infix. GET_GROUP's value, "get-user-group-subgroup", is distinct from GET_GROUP_SUBGROUPS
     * further down.
     */
    public static final String GET_CLASS_LIST = "get-class-list";
    public static final String GET_ATTENDANCE_STATUS = "get-attendance-status";
    public static final String SUBMIT_ATTENDANCE_STATUS = "submit-attendance-status";
    public static final String SUBMIT_ABSENT_REASON = "submit-absent-reason";
    public static final String GET_NOTIFICATION_ATTENDANCE_DETAIL = "details-attendance";
    public static final String GET_NOTIFICATION_ATTENDANCE_RESPONSE = "get-response-attendance";
    public static final String GET_NOTIFICATION_DETAIL_RISG = "details-risg-notification";
    public static final String GET_GROUP = "get-user-group-subgroup";

    public static final String GET_ATTENDANCE_STAFF_SUBGROUP = "get-staff-subgroup";
    public static final String GET_ATTENDANCE_LIST_STAFF = "get-staff-school-admin-list";
    public static final String GET_ATTENDANCE_STAFF_STATUS = "get-staff-attendance-status";
    public static final String SUBMIT_ATTENDANCE_STAFF = "submit-staff-attendance";

    /**
     * The value embeds "snac", which the constant name leaves out.
     */
    public static final String GET_NEW_VERSION = "get-snac-version";
    public static final String GET_SEEK_APPROVAL = "details-seek-for-approve-notification";
    /**
     * Only API_GET_GROUP_SNAC_PNAC among the enum values has a group-related name not matching
     * GET_GROUP. The pairing of these two constants with enum values is by name only.
     */
    public static final String GET_GROUP_SUBGROUPS = "list-all-groups-subgroups";
    public static final String GET_DETAIL_REMIND_ATTENDANCE = "details-attendance-remind-notification";
    public static final String GET_DETAIL_SUMMARY_ATTENDANCE = "details-attendance-summary-notification";
    public static final String GET_DETAIL_SUMMARY_STAFF = "details-staff-summary-notification";

    /**
     * The three QR check-in names. UPDATE_REMARK's value says "upload" rather than "update".
     */
    public static final String GET_QR_CODE_CHECKIN_INFO = "load-staff-attendance-qr-code";
    public static final String UPDATE_REMARK = "upload-remark-qr-code";
    public static final String SUBMIT_ATTENDANCE_QRCODE = "submit-qrcode-check-in";


    /**
     * Gives each call a type-safe name. Nothing here ties an enum value to its endpoint string,
     * and the names follow the constants only loosely: API_GET_AREA_CODE goes with AREA_CODE,
     * API_GET_FAQ with FAQ, and API_GET_REMIND_ATTENDANCE with GET_DETAIL_REMIND_ATTENDANCE.
     * Ordinals follow declaration order, so inserting a value in the middle shifts every later
     * ordinal, while switch statements written against names are unaffected.
     */
    public enum API {
        API_TERM_AND_CONDITION,
        API_DEVICE,
        API_LOGIN,
        API_FORGOT_PASSWORD,
        API_LOGOUT,
        API_REGISTRATION,
        API_SCHOOL,
        API_ADD_ANOTHER_NRIC_SETTING,
        API_ADD_EDIT_EMAIL_SETTING,
        API_CHANGE_AUTHENTICATION_CODE,
        API_NOTIFICATION,
        API_NOTIFICATION_DETAIL_INFO,
        API_NOTIFICATION_DETAIL_RESPONSE_SINGLE,
        API_NOTIFICATION_DETAIL_RESPONSE_TEXT,
        API_NOTIFICATION_DETAIL_RESPONSE_MULTIPLE,
        API_NOTIFICATION_COMPOSE,
        API_NOTIFICATION_SUB_GROUPS,
        API_GET_NRICS,
        API_GET_RESPONSE_FEEDBACK,
        API_SENDING_MAIL_NOTIFICATION_DETAIL,
        API_VALIDATE_NRIC,
        API_SENDING_AUTHEN_CODE_FIRST_TIME,
        API_GET_EMAIL,
        API_GET_GROUP,
        API_GET_CLASS_LIST,
        API_GET_ATTENDANCE_STATUS,
        API_SUBMIT_ATTENDANCE_STATUS,
        API_SUBMIT_ABSENT_REASON,
        API_GET_NOTIFICATION_ATTENDANCE_DETAIL,
        API_GET_NOTIFICATION_ATTENDANCE_RESPONSE,
        API_GET_ATTENDANCE_STAFF_SUBGROUP,
        API_GET_ATTENDANCE_LIST_STAFF,
        API_GET_ATTENDANCE_STAFF_STATUS,
        API_SUBMIT_ATTENDANCE_STAFF,
        API_GET_NEW_VERSION,
        API_GET_SEEK_APPROVAL,
        API_GET_REMIND_ATTENDANCE,
        API_GET_SUMMARY_ATTENDANCE,
        API_GET_DETAIL_SUMMARY_STAFF,
        API_GET_NOTIFICATION_DETAIL_RISG,
        API_NOTIFICATION_DETAIL_RESPONSE_RISG_SINGLE,
        API_CALENDAR,
        API_CALENDAR_ADMINISTER,
        API_SWITCH_CALENDAR,
        API_GET_AREA_CODE,
        API_GET_FAQ,
        API_GET_NEAFORECAST,
        API_UPDATE_FORECAST_CONFIG,
        API_GET_ATTENDANCE_CHECKIN_QRCODE_INFO,
        API_UPDATE_REMARK_ATTENDANCE,
        API_SUBMIT_ATTENDANCE_QR_CODE,
        API_GET_GROUP_SNAC_PNAC,
        API_GET_NOTIFICATION_DETAIL_ATTENDANCE_RISG,
        /**
         * Appending a new value after this one keeps every existing ordinal unchanged. For
         * example, API_TERM_AND_CONDITION stays at 0 and this value stays at 53.
         */
        API_GET_NOTIFICATION_DETAIL_SCHEDULE_COMPOSE
    }


    /**
     * Keys for calendar request and reply fields. Most repeat Notification's values
     * (NOTIFICATION_TITLE is notification_title in both), while NOTIFICATION_SUBTITLE appears only
     * here.
     */
    public static class Calendar{
        public static final String INFO = "info";
        public static final String USER_SUBSCRIBER_ID = "user_subscriber_id";
        public static final String SCHOOL_ID = "school_id";
        public static final String STARTDATE = "start_date";
        public static final String ENDDATE = "end_date";
        /**
         * This value is capitalised, unlike the snake_case keys around it. String keys compare
         * case-sensitively, so "notificationinfo" would not match it.
         */
        public static final String NOTIFICATION_INFO = "NotificationInfo";

        public static final String STATUS = "status";
        public static final String NOTIFICATION_TITLE = "notification_title";

        /**
         * TIME_TYPE has no counterpart in Notification, which uses WEEK_TYPE instead. The two hold
         * different values.
         */
        public static final String TIME_TYPE = "time_type";
        public static final String NOTIFICATION_ID = "notification_id";
        public static final String NOTIFICATION_SSMID = "ssmid";
        public static final String TYPE = "type";

        public static final String NOTIFICATION_SUBTITLE = "notification_sub_title";

    }


    /**
     * Keys for notification list fields. NOTIFICATION_SCHOOL_ID (notification_school_id) and
     * SCHOOL_ID (school_id) are distinct keys despite their similar names.
     */
    public static class Notification {

        public static final String INFO = "info";
        public static final String USER_SUBSCRIBER_ID = "user_subscriber_id";
        public static final String SCHOOL_ID= "school_id";
        public static final String NOTIFICATION_TITLE = "notification_title";
        public static final String NOTIFICATION_ID = "notification_id";
        public static final String TYPE= "type";
        public static final String STATUS = "status";
        public static final String STUDENT_NAME = "student_name";
        public static final String POSTED_DATE = "posted_date";
        public static final String NOTIFICATION_SCHOOL_ID = "notification_school_id";
        public static final String NOTIFICATION_SSMID = "ssmid";
        public static final String NOTIFICATION_TYPE = "notification_type";
        public static final String SCHOOL_NAME = "school_name";
        public static final String RESPONSE_HAVE = "response_have";
        public static final String ATTACHMENT = "attachment";

        /**
         * This lowercase feedback_answer_type differs from
         * NotificationDetail.FEEDBACK_ANSWER_TYPE, which is FeedbackAnswerType. The two are not
         * interchangeable.
         */
        public static final String FEEDBACK_ANSWER_TYPE = "feedback_answer_type";

        public static final String MAXIMUM_FEEDBACK_ATTEMPTS = "maximum_feedback_attempts";
        public static final String RESPONSE_DATE = "response_date";
        public static final String RESPONSES = "responses";
        public static final String AMENDMENT = "amendment";
        public static final String WEEK_TYPE = "week_type";
        public static final String MESSAGE_REPLY = "message_reply";

        /**
         * These are lowercase total_ keys. NOTIFICATION_TOTAL below is the separate capitalised
         * key NotificationTotal.
         */
        public static final String TOTAL_UNREAD = "total_unread";
        public static final String TOTAL_READ = "total_read";
        public static final String TOTAL_PENDING = "total_pending";
        public static final String TOTAL = "total";

        public static final String NOTIFICATION_INFO = "NotificationInfo";
        public static final String NOTIFICATION_TOTAL = "NotificationTotal";

        /**
         * These two hide the outer APIConstant fields of the same name inside this class. Their
         * values are equal, so either resolves to the same key.
         */
        public static final String ERROR_CODE = "error_code";
        public static final String MESSAGE = "message";


    }
    /**
     * Mixes two styles: notification_ fields in snake_case and feedback fields in PascalCase
     * (Description, CreatorID, ID).
     */
    public static class NotificationDetail {
        public static final String USER_ID = "user_id";
        public static final String NOTIFICATION_ID = "notification_id";
        public static final String NOTIFICATION_TYPE = "notification_type";
        public static final String NOTIFICATION_SSMID = "ssmid";
        public static final String NOTIFICATION_TITLE = "notification_title";
        public static final String NOTIFICATION_ATTACHMENT = "notification_attachment";
        public static final String NOTIFICATION_DESCRIPTION = "notification_description";
        public static final String NOTIFICATION_STARTDATE = "notification_startdate";
        public static final String NOTIFICATION_ENDDATE = "notification_enddate";
        public static final String NOTIFICATION_RESPONSEDATE = "notification_responsedate";
        public static final String NOTIFICATION_POSTED = "notification_posted";
        public static final String SCHOOL_NAME = "school_name";
        public static final String STUDENT_NAME = "student_name";
        public static final String STUDENT_FULLNAME = "student_full_name";

        public static final String QUOTA_LEFT = "quota_left";

        /**
         * The FEEDBACK_ prefix exists only on the Java names, and the values drop it. FEEDBACK_ID
         * is just ID and FEEDBACK_NOTIFICATION_ID is NotificationID, unlike NOTIFICATION_ID, which
         * is notification_id.
         */
        public static final String FEEDBACK_DESCRIPTION = "Description";
        public static final String FEEDBACK_CREATOR_ID = "CreatorID";
        public static final String FEEDBACK_CREATION_TIME_STAMP = "CreationTimeStamp";
        public static final String FEEDBACK_MODIFICATION_TIME_STAMP = "ModificationTimeStamp";
        public static final String FEEDBACK_ANSWER_TYPE = "FeedbackAnswerType";
        public static final String FEEDBACK_DISPLAY_ORDER = "DisplayOrder";
        public static final String FEEDBACK_NOTIFICATION_ID = "NotificationID";
        public static final String FEEDBACK_REPLY_LIMIT = "ReplyLimit";
        public static final String FEEDBACK_TEXT_REPLY_FLAG = "TextReplyFlag";
        public static final String FEEDBACK_REPLY_LIMIT_FLAG = "ReplyLimitFlag";
        public static final String FEEDBACK_HISTORY_ID = "History_ID";
        public static final String FEEDBACK_ID = "ID";

        /**
         * This is MaximumFeedbackAttempts here but maximum_feedback_attempts in Notification. A
         * field read with one spelling will not be found under the other.
         */
        public static final String MAXIMUM_FEEDBACK_ATTEMPTS = "MaximumFeedbackAttempts";

        public static final String FEEDBACK_OPTIONS = "feedback_options";
        public static final String SIGNATURE = "signature";
        public static final String IS_SIGNATURE = "is_signature";
        /**
         * The constant is named for notifications, but the value is just "platform".
         */
        public static final String NOTIFICATION_PLATFORM = "platform";
    }

    /**
     * NOTIFICATION_OPTION_FEEDBACK_ID holds the same string as Attendance.FEEDBACK_ID, so both
     * constants name one key.
     */
    public static class NotificationResponse {
        public static final String USER_ID = "user_id";
        public static final String NOTIFICATION_ID = "notification_id";
        public static final String NOTIFICATION_SSMID = "ssmid";
        public static final String NOTIFICATION_OPTION_FEEDBACK_ID = "notification_option_feedback_id";
        public static final String ANSWER = "answer";
        public static final String SIGNATURE = "signature";
        public static final String AUTHENTICATION_CODE = "authentication_code";
        public static final String ERROR_CODE = "error_code";
        public static final String MESSAGE = "message";
    }

    /**
     * Keys for composing a notification. USER_NAME, START_DATE and END_DATE reuse values found
     * elsewhere (START_DATE equals Calendar.STARTDATE).
     */
    public static class NotificationCompose {
        public static final String USER_ID = "user_id";
        public static final String TITLE = "title";
        public static final String COMPOSE_TYPE = "compose_type";
        /**
         * Despite the GET_ prefix, this is a response key ("sub_groups"), not an endpoint. The
         * endpoint is NOTIFICATION_SUB_GROUPS, "get-subgroups".
         */
        public static final String GET_SUB_GROUP = "sub_groups";
        public static final String DESCRIPTION = "description";
        /**
         * This is sub_group_id, with an underscore inside "sub_group".
         * NotificationSubGroups.SUB_GROUP_ID is subgroup_id, so the same Java name stands for two
         * different keys depending on the class.
         */
        public static final String SUB_GROUP_ID = "sub_group_id";
        public static final String SUB_GROUP_NAME = "sub_group_name";

        public static final String USER_NAME = "user_name";
        public static final String START_DATE = "start_date";
        public static final String END_DATE = "end_date";

        public static final String GROUP_ID = "group_id";
        public static final String GROUP_NAME = "group_name";

        /**
         * Three lowercase values. SUB_GROUP_SNAC and SUB_GROUP_PNAC below prefix the first two
         * with "subgroup_" to form separate keys.
         */
        public static final String SNAC = "snac";
        public static final String PNAC = "pnac";
        public static final String STREAM_LINE = "streamline";

        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";

        public static final String MOBILE_TYPE = "mobile_type";

        public static final String  SUB_GROUP_SNAC = "subgroup_snac";
        public static final String SUB_GROUP_PNAC = "subgroup_pnac";

    }
    /**
     * Both keys here write "subgroup" as one word, unlike NotificationCompose. Always qualify
     * SUB_GROUP_ID with its class.
     */
    public static class NotificationSubGroups {
        public static final String USER_ID = "user_id";
        public static final String SUB_GROUP_ID = "subgroup_id";
        public static final String SUB_GROUP_NAME = "subgroup_name";

    }
    /**
     * NRICS is the uppercase key "NRIC", while ValidateNric.NRIC is lowercase "nric". They match
     * different fields.
     */
    public static class GetNrics {
        public static final String USER_SUBSCRIBER_ID = "user_subscriber_id";
        public static final String NRICS = "NRIC";
    }

    public static class ValidateNric {
        public static final String USER_SUBSCRIBER_ID = "user_subscriber_id";
        public static final String NRIC = "nric";
        public static final String MESSAGE = "message";
        public static final String ERROR_CODE = "error_code";
    }

    /**
     * Unlike NotificationDetail's PascalCase feedback keys, these are snake_case. TEXT_ANSWER and
     * TEXT_REPLY are two distinct keys.
     */
    public static class GetResponseMade {
        public static final String USER_ID = "user_id";

        public static final String NOTIFICATION_ID = "notification_id";
        public static final String NOTIFICATION_SSMID = "ssmid";

        public static final String FEEDBACK_TYPE = "feedback_type";
        public static final String FEEDBACK_DESCRIPTION = "feedback_description";
        public static final String FEEDBACK_OPTION_ID = "feedback_option_id";
        public static final String TEXT_ANSWER = "text_answer";
        public static final String TEXT_REPLY = "text_reply";

    }
    /**
     * USER_LOGIN_EMAIL has the same value here as in LoginInfo, DeviceInfo and
     * SettingsChangeAuthenticationCode.
     */
    public static class SendingEmailNotification {
        public static final String USER_ID = "user_id";
        public static final String USER_LOGIN_EMAIL = "user_login_email";

        public static final String NOTIFICATION_ID = "notification_id";
        public static final String MESSAGE = "message";

    }

    public static class TermAndConditionInfo {
        public static final String CONTENT = "content";
    }
    /**
     * VERSION is "version" here, while LoginInfo.VERSION is "app_version". The two constants share
     * a name but not a key.
     */
    public static class GetNewVersion
    {
        public static final String VERSION = "version";

    }

    /**
     * The USER_ prefix on these names often has no match in the values: USER_SCHOOL_ID is
     * school_id, USER_MESSAGE is message, and USER_CALENDAR is calendar. AUTHENTICATION_CODE and
     * USER_AUTHENTICATION_CODE are different keys.
     */
    public static class LoginInfo {

        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String USER_EMAIL = "user_email";
        public static final String USER_SECONDARY_EMAIL = "user_secondary_email";
        public static final String USER_CONTACT_NO = "user_contact_no";
        public static final String USER_SCHOOL_ID = "school_id";
        public static final String USER_AUTHENTICATION_CODE ="user_authentication_code";
        public static final String AUTHENTICATION_CODE = "authentication_code";
        public static final String USER_MESSAGE = "message";
        public static final String USER_ERROR_CODE = "error_code";
        public static final String USER_SUBSCRIBER_ID = "user_subscriber_id";
        public static final String USER_LOGIN_EMAIL = "user_login_email";
        public static final String USER_IS_ONLINE = "user_is_online";
        public static final String USER_LAST_LOGIN = "user_last_login";
        public static final String USER_NO_LOGIN = "user_no_login";
        public static final String USER_NRIC = "user_nric";
        public static final String USER_AUTHENTICATION_CODE_COUNT = "user_authentication_code_count";
        /**
         * USER_CALENDAR and USER_CALENDAR_ADMINISTER line up with the CALENDAR and
         * CALENDAR_ADMINISTER endpoint names only by wording. Their values here are the shorter
         * "calendar" and "calendar_administer".
         */
        public static final String USER_CALENDAR = "calendar";
        public static final String USER_CALENDAR_ADMINISTER = "calendar_administer";
        public static final String USER_TYPE = "user_type";
        public static final String USER_MOE_AUTH_LINK = "moe_auth_link";
        /**
         * Four attendance keys. Only USER_ATTENDANCE_QR_CODE puts its subject first
         * ("qrcode_staff"), while the student and staff keys start with "attendance_".
         */
        public static final String USER_ATTENDANCE = "schooladmin_attendance";
        public static final String USER_ATTENDANCE_STUDENT = "attendance_student";
        public static final String USER_ATTENDANCE_STAFF = "attendance_staff";
        public static final String USER_ATTENDANCE_QR_CODE = "qrcode_staff";
        public static final String APP_NAME = "app_name";
        public static final String VERSION = "app_version";
        public static final String CUSTOMIZATION_NOTIFICATION = "customization_notification";
        /**
         * HYPERLINK, HYPERLINK_NAME and HYPERLINK_URL are three separate keys sharing the
         * "hyper_link" prefix. A prefix lookup would match all three.
         */
        public static final String HYPERLINK = "hyper_link";
        public static final String HYPERLINK_NAME = "hyper_link_name";
        public static final String HYPERLINK_URL = "hyper_link_url";
        public static final String EMAIL = "email";
    }

    public static class LogoutInfo {

        public static final String MESSAGE = "message";
        public static final String USER_ID = "user_id";

    }

    public static class ForgotPasswordInfo {

        public static final String MESSAGE = "message";
        public static final String USER_EMAIL ="user_email";

    }

    /**
     * DEVICE_ID and MOBILE_ID are separate keys. DEVICE_ID has the same value as
     * AttendanceInfoQRCodeCheckin.DEVICE_ID.
     */
    public static class DeviceInfo {

        public static final String DEVICE_ID = "device_id";
        public static final String USER_SUBSCRIBER_ID = "user_subscriber_id";
        public static final String USER_LOGIN_EMAIL = "user_login_email";
        public static final String DEVICE_TYPE ="device_type";
        public static final String MOBILE_ID ="mobile_id";
        public static final String AUTHENTICATION_CODE_CHECK ="authentication_code_check";
        public static final String IS_FCM ="is_fcm";

    }

    /**
     * Only six numbered NRIC keys, nric1 to nric6, are declared. The emails use user_primary_email
     * and user_secondary_email, while the phones use contact_no_1 and contact_no_2.
     */
    public static class RegistrationInfo {

        public static final String USER_SUBSCRIBER_ID = "user_subscriber_id";
        public static final String USER_NRIC_1 = "nric1";
        public static final String USER_NRIC_2 = "nric2";
        public static final String USER_NRIC_3 = "nric3";
        public static final String USER_NRIC_4 = "nric4";
        public static final String USER_NRIC_5 = "nric5";
        public static final String USER_NRIC_6 = "nric6";
        public static final String USER_PRIMARY_EMAIL = "user_primary_email";
        public static final String USER_SECONDARY_EMAIL = "user_secondary_email";
        public static final String USER_PRIMARY_PHONE= "contact_no_1";
        public static final String USER_SECOND_PHONE = "contact_no_2";

        public static final String MESSAGE = "message";
        public static final String ERROR_CODE = "error_code";
        public static final String IS_FIRST_TIME = "is_first_time_registration";

    }

    public static class SchoolInfo {

        public static final String USER_SUBSCRIBER_ID = "user_subscriber_id";
        public static final String SCHOOL_NAME = "school_name";
        public static final String SCHOOL_WEBSITE = "school_website";
    }

    /**
     * Uses lowercase "nric" for a single NRIC, unlike RegistrationInfo's numbered nric1 to nric6.
     */
    public static class SettingsAddAnotherNric {

        public static final String USER_SUBSCRIBER_ID = "user_subscriber_id";
        public static final String USER_NRIC = "nric";
        public static final String MESSAGE = "message";
        public static final String AUTHENTICATION_CODE = "authentication_code";

    }

    /**
     * SettingsAddEditEmail and SettingsGetEmail share primary_email and secondary_email.
     * RegistrationInfo prefixes the same idea with "user_", so these are distinct from its keys.
     */
    public static class SettingsAddEditEmail {

        public static final String USER_SUBSCRIBER_ID = "user_subscriber_id";
        public static final String PRIMARY_EMAIL = "primary_email";
        public static final String SECONDARY_EMAIL = "secondary_email";
        public static final String MESSAGE = "message";
        public static final String ERROR_CODE = "error_code";
        public static final String AUTHENTICATION_CODE = "authentication_code";
    }

    public static class SettingsGetEmail {

        public static final String USER_SUBSCRIBER_ID = "user_subscriber_id";
        public static final String PRIMARY_EMAIL = "primary_email";
        public static final String SECONDARY_EMAIL = "secondary_email";
        public static final String ERROR_CODE = "error_code";
    }

    /**
     * Three code keys: current, new, and a retyped new. The retyped one is a separate key, not an
     * alias of NEW_AUTHENTICATION_CODE.
     */
    public static class SettingsChangeAuthenticationCode {

        public static final String USER_SUBSCRIBER_ID = "user_subscriber_id";
        public static final String USER_LOGIN_EMAIL = "user_login_email";
        public static final String CURRENT_AUTHENTICATION_CODE = "current_authentication_code";
        public static final String NEW_AUTHENTICATION_CODE = "new_authentication_code";
        public static final String RETYPE_NEW_AUTHENTICATION_CODE = "retype_new_authentication_code";
        public static final String MESSAGE = "message";
        public static final String ERROR_CODE = "error_code";

    }

    /**
     * USER_CONTACT_NUMBER is "user_contact_number", not LoginInfo's "user_contact_no".
     */
    public static class SendingAuthenCodeFirstTime {

        public static final String USER_SUBSCRIBER_ID = "user_subscriber_id";
        public static final String USER_CONTACT_NUMBER = "user_contact_number";
        public static final String MESSAGE = "message";
    }

    /**
     * Inside this class the simple name AREA_CODE means this field ("calling_code"), hiding the
     * outer endpoint name of the same name. AREA_NAME's value is "short_name".
     */
    public static class AreaInfo {

        public static final String AREA_NAME = "short_name";
        public static final String AREA_CODE = "calling_code";
    }

    /**
     * The largest key set. Many current fields have an old_ partner: remark, status, status_sub,
     * status_code, status_sub_code, late_coming_time, student_id and uin_fin_no each have an old_
     * form.
     */
    public static class Attendance {

        public static final String SCHOOL_ID = "school_id";
        public static final String CLASS_LIST = "class_list";
        public static final String STATUS = "status";
        public static final String STUDENT_ID = "student_id";
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        public static final String GROUP = "group";
        public static final String SUB_GROUP_ID = "sub_group_id";
        public static final String REASON_TYPE = "reason_type";
        public static final String SELECT_DATE = "selected_date";
        public static final String REMARK = "remark";
        public static final String USER_ID = "user_id";
        public static final String NAME = "name";

        public static final String UIN_FIN_NO = "uin_fin_no";
        /**
         * NRIC is uppercase here, as in GetNrics, but lowercase in AttendanceInfoQRCodeCheckin.
         * SSMID is "ssmid", while ATTENDANCE_SSM_ID below is "ssm_id", a different key.
         */
        public static final String NRIC = "NRIC";
        public static final String SSMID = "ssmid";

        /**
         * "taking_id" is also AttendanceInfoQRCodeCheckin.RECORD_ID, so both constants name one
         * key.
         */
        public static final String ATTENDANCE_TAKING_ID = "taking_id";
        public static final String ATTENDANCE_CMS_ADMIN_ID = "cms_admin_id";
        public static final String ATTENDANCE_CMS_ADMIN_ID_SCAN_BY = "cms_admin_id_scan_by";
        public static final String ATTENDANCE_SSM_ID = "ssm_id";
        public static final String ATTENDANCE_OLD_REMARK = "old_remark";
        public static final String ATTENDANCE_OLD_STUDENT_ID = "old_student_id";
        public static final String ATTENDANCE_OLD_UIN_FIN_NO = "old_uin_fin_no";
        public static final String ATTENDANCE_OLD_LATE_COMING_TIME = "old_late_coming_time";
        public static final String ATTENDANCE_SOURCE = "source";
        public static final String ATTENDANCE_OLD_STATUS = "old_status";
        public static final String ATTENDANCE_OLD_STATUS_SUB = "old_status_sub";
        public static final String ATTENDANCE_IS_EMAIL_ABSENT = "is_email_absent";
        public static final String ATTENDANCE_OLD_STATUS_CODE = "old_status_code";
        public static final String ATTENDANCE_OLD_STATUS_SUB_CODE = "old_status_sub_code";
        public static final String ATTENDANCE_COUNT_SUBMISSION = "count_submission";
        public static final String ATTENDANCE_IS_SUBMISSION = "is_submission";
        public static final String ATTENDANCE_IS_EMAIL_ABSENT_IN_YEAR = "is_email_absent_in_year";
        public static final String ATTENDANCE_IS_EMAIL_ABSENT_IN_MONTH = "is_email_absent_in_month";
        public static final String ANSWER = "answer";
        public static final String AUTHENTICATION_CODE = "authentication_code";
        public static final String STATUS_CODE = "status_code";
        public static final String STATUS_SUB_CODE = "status_sub_code";
        public static final String DATE = "date";
        public static final String STATUS_SUB = "status_sub";
        public static final String LATE_COMING_TIME = "late_coming_time";
        public static final String ATTENDANCE_ARRAY = "attendance_array";
        public static final String GROUP_ID = "group_id";

        public static final String CODE = "code";

        /**
         * Like NotificationCompose.GET_SUB_GROUP, the GET_ names in this block are plain keys, not
         * endpoints. GET_OTHER_LIST, for example, is "other_status_list".
         */
        public static final String IS_EXIST_OTHER_LIST = "is_exist_other_list";
        public static final String GET_OTHER_LIST = "other_status_list";
        public static final String GET_TAKEN_ADMIN = "last_taken_admin";
        public static final String GET_SCAN_ADMIN = "last_scan_by_admin";
        public static final String GET_SUBGROUP = "subgroup";
        public static final String GET_GROUP_CODE = "groupcode";
        public static final String GET_ATTENDANCE_SUMMARY = "attendance_summary";
        public static final String GET_LAST_TAKEN_DATE = "last_taken_date";

        /**
         * Same value as NotificationResponse.NOTIFICATION_OPTION_FEEDBACK_ID.
         */
        public static final String FEEDBACK_ID= "notification_option_feedback_id";
        public static final String PERSON_NAME = "person_name";

        public static final String PERSON_NRIC = "person_nric";
        public static final String PERSON_ID = "person_id";

        /**
         * GROUP_CODE is "group_code", while GET_GROUP_CODE above is "groupcode" with no
         * underscore. The subgroup_ keys here match NotificationSubGroups' spelling.
         */
        public static final String GROUP_CODE = "group_code";
        public static final String SUBGROUP_NAME = "subgroup_name";
        public static final String SUBGROUP_ID = "subgroup_id";
        public static final String SUBGROUP_CODE = "subgroup_code";
        public static final String SCHOOL_ADMIN = "school_admin";

        /**
         * REGISTERED_ID and REGISTERED_NO hold the same string, so either name reads or writes the
         * same field.
         */
        public static final String REGISTERED_ID = "registered_no";
        public static final String REGISTERED_NO = "registered_no";
        public static final String LIST_STUDENTS = "list_students";

        /**
         * The attendance_status family is a third set of status keys, alongside status and
         * old_status. The three sets do not share any values.
         */
        public static final String ATTENDANCE_STATUS = "attendance_status";
        public static final String ATTENDANCE_STATUS_SUB = "attendance_status_sub";
        public static final String ATTENDANCE_STATUS_CODE = "attendance_status_code";
        public static final String ATTENDANCE_STATUS_SUB_CODE = "attendance_status_sub_code";


    }

    /**
     * DEVICE_ID and DEVICE_ID_COMPARE are two keys. NRIC is lowercase here, and RECORD_ID is
     * "taking_id", the same as Attendance.ATTENDANCE_TAKING_ID.
     */
    public static class AttendanceInfoQRCodeCheckin {

        public static final String QR_CODE_INFO= "qrcode_key";
        public static final String USER_SCHOOL_ID = "school_id";
        public static final String USER_ID= "user_id";
        /**
         * STATUS_CODE matches Attendance.STATUS_CODE, while STATUS_NAME ("status_name") has no
         * counterpart in Attendance.
         */
        public static final String STATUS_CODE= "status_code";
        public static final String STATUS_NAME= "status_name";
        public static final String REMARK= "remark";
        public static final String DEVICE_ID= "device_id";
        public static final String DEVICE_ID_COMPARE= "device_id_compare";
        public static final String DETAIL_STAFF= "detail_staff";
        public static final String AUTHENTICATION_CODE = "authentication_code";
        public static final String NAME = "name";
        public static final String NRIC = "nric";
        public static final String DATETIME = "datetime";
        public static final String RECORD_ID = "taking_id";
        public static final String USER_SUBSCRIBER_ID = "user_subscriber_id";

        public static final String USER_EMAIL = "user_email";



    }

    /**
     * Holds the same seven values as NeaForecastSubmit, plus CONFIG_FORECAST. The two classes are
     * separate, so renaming a key in one leaves the other unchanged.
     */
    public static class NeaForecast {

        public static final String CONFIG_FORECAST = "config_forecast";
        public static final String PSI_VALUE = "psi_val";
        public static final String PM_VALUE = "pm25_val";
        /**
         * The CHECKBOX_ prefix exists only on the Java names, and the values start with "alert_".
         * CHECKBOX_ALERT_PM, for example, is alert_pm25.
         */
        public static final String CHECKBOX_ALERT_PSI = "alert_psi";
        public static final String CHECKBOX_ALERT_PM = "alert_pm25";
        public static final String CHECKBOX_ALERT_HOURLY = "alert_hourly";
        public static final String USER_EMAIL= "user_email";
        public static final String USER_SUBSCRIBER_ID= "user_subscriber_id";
    }

    /**
     * Same values as NeaForecast minus CONFIG_FORECAST. PSI_VALUE and PM_VALUE here resolve to the
     * same keys as there.
     */
    public static class NeaForecastSubmit {

        public static final String PSI_VALUE = "psi_val";
        public static final String PM_VALUE = "pm25_val";
        public static final String CHECKBOX_ALERT_PSI = "alert_psi";
        public static final String CHECKBOX_ALERT_PM = "alert_pm25";
        public static final String CHECKBOX_ALERT_HOURLY = "alert_hourly";
        public static final String USER_EMAIL= "user_email";
        public static final String USER_SUBSCRIBER_ID= "user_subscriber_id";
    }







}
