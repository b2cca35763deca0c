/*
 * Keeps the signed-in user's details, mostly as static fields shared by the whole process, plus a
 * few per-instance strings. Static values stay set across instances until reassigned, so any code
 * can read them without holding an object. Only userName is static yet also reached through
 * instance accessors.
 */
package com.brasazo.snac.model;

public class UserInfoModel {
    /**
     * Static string fields start as "", except userName, which starts as null, and
     * customizationNotification, which starts as "0".
     */
    public static String userId="";
    /**
     * Static, so setUserName on any instance changes the value every instance and every static
     * reader sees.
     */
    public static String userName;
    /**
     * Unlike the static fields, these five are per object and start as null, so each UserInfoModel
     * carries its own copy.
     */
    private String userContactNo;
    private String userAuthenCodeCount;
    public static String userEmail = "";
    public static String userSecondaryEmail = "";
    private String userLastLogin;
    private String userNoLogin;
    private String userIsOnline;
    public static String userAuthenCode = "";
    public static String deviceId = "";
    public static String moeAuthLink = "";
    public static String hyperlink = "";
    public static String hyperlinkName = "";
    public static String hyperlinkUrl = "";
    /**
     * Defaults to the text "0" rather than an empty string, so an unset value still reads as "0".
     */
    public static String customizationNotification = "0";
    public static String userLoginEmail = "";
    public static String userNric = "";
    public static String userType = "";
    public static String userCalendar = "";
    public static String userCalendarAdminister = "";
    public static String userAttendance = "";
    public static String userAttendanceStaff = "";
    public static String userAttendanceStudent = "";
    public static String userAttendanceQRCode = "";
    public static String schoolId="";
    public static String userSubscriberId="";

    public String getUserName() {
        return userName;
    }

    /**
     * Assigns through the class name because the field is static; the object it is called on does
     * not matter.
     */
    public void setUserName(String userName) {
        UserInfoModel.userName = userName;
    }

    public String getUserContactNo() {
        return userContactNo;
    }

    public void setUserContactNo(String userContactNo) {
        this.userContactNo = userContactNo;
    }

    public String getUserAuthenCodeCount() {
        return userAuthenCodeCount;
    }

    public void setUserAuthenCodeCount(String userAuthenCodeCount) {
        this.userAuthenCodeCount = userAuthenCodeCount;
    }

    public String getUserLastLogin() {
        return userLastLogin;
    }

    public void setUserLastLogin(String userLastLogin) {
        this.userLastLogin = userLastLogin;
    }

    public String getUserNoLogin() {
        return userNoLogin;
    }

    public void setUserNoLogin(String userNoLogin) {
        this.userNoLogin = userNoLogin;
    }

    public String getUserIsOnline() {
        return userIsOnline;
    }

    public void setUserIsOnline(String userIsOnline) {
        this.userIsOnline = userIsOnline;
    }
}
