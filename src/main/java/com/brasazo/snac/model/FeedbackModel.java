package com.brasazo.snac.model;

/**
 * One answer option of a notification: its id, its text, whether it asks for a text reply and
 * how many replies are left when it has a quota. Every field stays null until its setter is
 * called.
 */
public class FeedbackModel {
    private String id;
    private String historyId;
    private String creationTimeStamp;
    private String modificationTimeStamp;
    private String description;
    private String creatorId;
    private String notificationId;
    private String displayOrder;
    private String textReplyFlag;
    private String replyLimitFlag;
    private String replyLimit;
    private String quotaLeft;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public void setCreationTimeStamp(String creationTimeStamp) {
        this.creationTimeStamp = creationTimeStamp;
    }

    public void setModificationTimeStamp(String modificationTimeStamp) {
        this.modificationTimeStamp = modificationTimeStamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * "1" when choosing this option opens a comment box.
     */
    public String getTextReplyFlag() {
        return textReplyFlag;
    }

    public void setTextReplyFlag(String textReplyFlag) {
        this.textReplyFlag = textReplyFlag;
    }

    /**
     * "1" when this option has a quota, whose remainder getQuotaLeft gives.
     */
    public String getReplyLimitFlag() {
        return replyLimitFlag;
    }

    public void setReplyLimitFlag(String replyLimitFlag) {
        this.replyLimitFlag = replyLimitFlag;
    }

    public void setReplyLimit(String replyLimit) {
        this.replyLimit = replyLimit;
    }

    public String getQuotaLeft() {
        return quotaLeft;
    }

    public void setQuotaLeft(String quotaLeft) {
        this.quotaLeft = quotaLeft;
    }
}
