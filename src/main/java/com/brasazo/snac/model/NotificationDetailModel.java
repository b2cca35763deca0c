/*
 * Carries every value shown for a single notification: school and student names, text, dates,
 * type, signature data and its list of feedback entries. Every field starts unset (null) and is
 * filled one at a time through its setter. Dates, attempt limits and quota are all kept as text,
 * so any parsing or comparison happens in the code that reads this object. The only non-String
 * member is the feedback list, which is held by reference.
 */
package com.brasazo.snac.model;

import java.util.List;

public class NotificationDetailModel {
    private String schoolName;
    private String studentName;
    private String notificationTitle;
    private String notificationDescription;
    private String notificationAttachment;
    /**
     * Posted, start, end and response dates are raw strings; no format is enforced here, so
     * ordering them needs parsing first.
     */
    private String notificationPosted;
    private String notificationStartDate;
    private String notificationEndDate;
    private String notificationResponseDate;
    /**
     * Kept as a String even though it reads as a count; a caller wanting to compare attempts must
     * convert it and handle null or non-numeric text.
     */
    private String maximumFeedbackAttempts;
    private String notificationType;
    /**
     * Null until setLstFeedbacks is called, so readers must check before iterating.
     */
    private List<FeedbackModel> lstFeedbacks;
    private String feedbackAnswerType;
    /**
     * Separate from signature: this field holds the flag text and the next one holds the signature
     * value itself, and nothing here keeps the two consistent.
     */
    private String isSignature;
    private String signature;
    /**
     * Also text rather than a number, set and returned unchanged.
     */
    private String quotaUsed;
    private String notificationId;
    /**
     * Stored independently of studentName; setting one does not fill in the other.
     */
    private String studentFullName;
    private String schoolId;
    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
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

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationDescription() {
        return notificationDescription;
    }

    public void setNotificationDescription(String notificationDescription) {
        this.notificationDescription = notificationDescription;
    }

    public String getNotificationAttachment() {
        return notificationAttachment;
    }

    public void setNotificationAttachment(String notificationAttachment) {
        this.notificationAttachment = notificationAttachment;
    }

    public String getNotificationPosted() {
        return notificationPosted;
    }

    public void setNotificationPosted(String notificationPosted) {
        this.notificationPosted = notificationPosted;
    }

    public String getNotificationStartDate() {
        return notificationStartDate;
    }

    public void setNotificationStartDate(String notificationStartDate) {
        this.notificationStartDate = notificationStartDate;
    }

    public String getNotificationEndDate() {
        return notificationEndDate;
    }

    public void setNotificationEndDate(String notificationEndDate) {
        this.notificationEndDate = notificationEndDate;
    }

    public String getNotificationResponseDate() {
        return notificationResponseDate;
    }

    public void setNotificationResponseDate(String notificationResponseDate) {
        this.notificationResponseDate = notificationResponseDate;
    }

    public String getMaximumFeedbackAttempts() {
        return maximumFeedbackAttempts;
    }

    public void setMaximumFeedbackAttempts(String maximumFeedbackAttempts) {
        this.maximumFeedbackAttempts = maximumFeedbackAttempts;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getFeedbackAnswerType() {
        return feedbackAnswerType;
    }

    public void setFeedbackAnswerType(String feedbackAnswerType) {
        this.feedbackAnswerType = feedbackAnswerType;
    }

    public String getQuotaUsed() {
        return quotaUsed;
    }

    public void setQuotaUsed(String quotaUsed) {
        this.quotaUsed = quotaUsed;
    }

    /**
     * Returns the same list object that was passed in, so changes made through it show up in this
     * model.
     */
    public List<FeedbackModel> getLstFeedbacks() {
        return lstFeedbacks;
    }

    /**
     * Keeps the caller's list reference rather than a copy; later changes to that list are visible
     * through getLstFeedbacks.
     */
    public void setLstFeedbacks(List<FeedbackModel> lstFeedbacks) {
        this.lstFeedbacks = lstFeedbacks;
    }

    /**
     * Returns the flag as text, exactly as set, or null if never set.
     */
    public String getIsSignature() {
        return isSignature;
    }

    public void setIsSignature(String isSignature) {
        this.isSignature = isSignature;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getStudentFullName() {
        return studentFullName;
    }

    public void setStudentFullName(String studentFullName) {
        this.studentFullName = studentFullName;
    }
    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
}
