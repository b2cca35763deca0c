/*
 * Holds one feedback reply as three strings: a chosen option id, its description and free text
 * typed in.
 */
package com.brasazo.snac.model;

/**
 * All fields start null; a reply may set only some of them, so readers should expect null for any
 * unused part.
 */
public class ResponseFeedbackModel {
    private String feedbackOptionId;
    private String feedbackDescription;
    private String feedbackTextReply;

    public String getFeedbackOptionId() {
        return feedbackOptionId;
    }

    public void setFeedbackOptionId(String feedbackOptionId) {
        this.feedbackOptionId = feedbackOptionId;
    }

    public String getFeedbackDescription() {
        return feedbackDescription;
    }

    public void setFeedbackDescription(String feedbackDescription) {
        this.feedbackDescription = feedbackDescription;
    }

    public String getFeedbackTextReply() {
        return feedbackTextReply;
    }

    public void setFeedbackTextReply(String feedbackTextReply) {
        this.feedbackTextReply = feedbackTextReply;
    }
}
