/*
 * Holds one message result as three string fields: an error code, a description and a
 * first-time-sending value, each read and written through plain accessors.
 */
package com.brasazo.snac.model;

public class MessageInfoModel {
    private String errorCode;
    private String msgDescription;
    /**
     * Stored as a String rather than a boolean, so callers compare text and get null until the
     * setter runs.
     */
    private String isFirstTimeSendingAuthenCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsgDescription() {
        return msgDescription;
    }

    public void setMsgDescription(String msgDescription) {
        this.msgDescription = msgDescription;
    }

    /**
     * The accessor pair is named getFirstTimeSending and setFirstTimeSending, but both read and
     * write isFirstTimeSendingAuthenCode.
     */
    public void setFirstTimeSending(String firstTimeSending) {
        this.isFirstTimeSendingAuthenCode = firstTimeSending;
    }
    public String getFirstTimeSending() {
        return this.isFirstTimeSendingAuthenCode;
    }

}
