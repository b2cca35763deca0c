/*
 * Describes one entry in a notification list and also holds state shared by every instance. The
 * static counters and two static sub-group lists live on the class, so every screen or service
 * reading them sees the same values. The per-notification fields hold the list row's strings plus
 * two int fields. Nothing in this class updates the counters or lists; whoever loads notifications
 * must reset and fill them.
 */
package com.brasazo.snac.model;

import java.util.ArrayList;

public class NotificationInfoModel {
    /**
     * Static counters start at 0 when the class loads and keep whatever was last assigned, across
     * every instance, until code elsewhere changes them.
     */
    public static int totalUnRead = 0;
    public static int totalRead = 0;
    public static int totalPending = 0;
    /**
     * Not derived from the other three counters; nothing here keeps total equal to unread plus
     * read plus pending, so each must be set explicitly.
     */
    public static int total = 0;

    /**
     * Created once at class load and shared; adding to it without clearing first keeps entries
     * from an earlier load alongside new ones.
     */
    public static ArrayList<NotificationSubGroupsModel> arrSubGroupSNAC = new ArrayList<NotificationSubGroupsModel>();
    /**
     * Same lifetime and sharing as arrSubGroupSNAC but a separate list, so filling one leaves the
     * other untouched.
     */
    public static ArrayList<NotificationSubGroupsModel> arrSubGroupPNAC = new ArrayList<>();

    private String schoolName;
    private String studentName;
    private String title;
    private String attachment;
    private String postedDate;
    private String responseCutoffDate;
    private String response;
    private String amendments;
    private String notificationId;
    /**
     * Kept beside notificationId as a second identifier string; the two are set independently.
     */
    private String notificationSsmid;
    private String type;
    /**
     * Unlike the String fields, these int fields read as 0 rather than null when never set, so 0
     * cannot be told apart from unset.
     */
    private int statusNotification;
    private int period;
    private String notificationType;
    private String schoolId;

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationSsmid() {
        return notificationSsmid;
    }

    public void setNotificationSsmid(String notificationSsmid) {
        this.notificationSsmid = notificationSsmid;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getPostedDate() {
        return postedDate;
    }

    public void setPostedDate(String postedDate) {
        this.postedDate = postedDate;
    }

    public String getResponseCutoffDate() {
        return responseCutoffDate;
    }

    public void setResponseCutoffDate(String responseCutoffDate) {
        this.responseCutoffDate = responseCutoffDate;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getAmendments() {
        return amendments;
    }

    public void setAmendments(String amendments) {
        this.amendments = amendments;
    }

    public int getStatusNotification() {
        return statusNotification;
    }

    public void setStatusNotification(int statusNotification) {
        this.statusNotification = statusNotification;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
}
