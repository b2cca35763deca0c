// Part of the server stand-in (the app's real server is not here): a notification's detail for each
// type (opening it marks it read), the single, multiple, text and absent-reason answers with their
// quotas and attempts, the answers made so far, and e-mailing a notification to oneself. RISG
// requests and the e-mail find their notification under the school they name.
package com.brasazo.snac.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NotificationEndpoints implements SnacServer.Area {
    private static final String NOT_FOUND = "This notification is no longer available.";
    /** The RISG requests, which name the notification's own school (it may not be the session's). */
    private static final String RISG = "details-risg-notification,detail-risg-notification-attendance-summary,single-risg-response-notification";
    /** The notification types each detail endpoint serves. */
    private static final Map<String, String> DETAIL_TYPES = new HashMap<>();
    /** The answer endpoints each answerable type takes. */
    private static final Map<String, String> ANSWER_ENDPOINTS = new HashMap<>();

    static {
        DETAIL_TYPES.put("details-notification", "normal");
        DETAIL_TYPES.put("details-attendance", "attendance");
        DETAIL_TYPES.put("details-seek-for-approve-notification", "seek_for_approve");
        DETAIL_TYPES.put("details-attendance-remind-notification", "remind_attendance");
        DETAIL_TYPES.put("details-attendance-summary-notification", "summary_attendance");
        DETAIL_TYPES.put("details-risg-notification", "risg_leave,risg_leave_ao");
        DETAIL_TYPES.put("detail-risg-notification-attendance-summary", "risg_leave_summary");
        DETAIL_TYPES.put("details-staff-summary-notification", "summary_staff");
        DETAIL_TYPES.put("details-remind-schedule-notification", "remind_schedule");
        ANSWER_ENDPOINTS.put("normal", "single-response-notification,multiple-response-notification,text-response-notification");
        ANSWER_ENDPOINTS.put("attendance", "submit-absent-reason");
        ANSWER_ENDPOINTS.put("risg_leave_ao", "single-risg-response-notification,multiple-response-notification,submit-absent-reason");
    }

    private final SnacServer server;
    private final SnacData data;

    NotificationEndpoints(SnacServer server) {
        this.server = server;
        this.data = server.data();
        server.register(this, DETAIL_TYPES.keySet().toArray(new String[0]));
        server.register(this, "get-response-made", "get-response-attendance", "single-response-notification",
                "single-risg-response-notification", "multiple-response-notification", "text-response-notification",
                "submit-absent-reason", "envelop-icon-feature");
    }

    @Override
    public Object answer(String endpoint, SnacServer.Request r) throws JSONException {
        SnacData.Account a = server.session(r);
        SnacData.Notice n = data.notice(r.get("notification_id"));
        SnacData.Recipient rc = n == null ? null : n.recipient(r.get("ssmid"));
        if (a != null && rc != null && !rc.userId.equals(a.userId)) rc = null;
        if (rc != null && listed(RISG, endpoint) && !r.get("school_id").equals(n.schoolId)) rc = null;
        if (DETAIL_TYPES.containsKey(endpoint)) {
            if (a == null) return SnacServer.objectReply("2", SnacServer.SESSION_EXPIRED);
            if (rc == null || !listed(DETAIL_TYPES.get(endpoint), n.type)) return SnacServer.objectReply("1", NOT_FOUND);
            return detail(n, rc);
        }
        switch (endpoint) {
            case "get-response-made":
            case "get-response-attendance":
                // The app swallows errors here and shows no earlier answer.
                return a == null || rc == null ? new JSONArray() : answersMade(rc, r.get("feedback_type"));
            case "envelop-icon-feature":
                if (a == null) return SnacServer.arrayReply("2", SnacServer.SESSION_EXPIRED);
                if (rc == null || !r.get("notification_school_id").equals(n.schoolId)) return SnacServer.arrayReply("1", NOT_FOUND);
                return mailToSelf(a, n, r.get("user_login_email").trim());
            default:
                if (a == null) return SnacServer.arrayReply("2", SnacServer.SESSION_EXPIRED);
                if (rc == null) return SnacServer.arrayReply("1", NOT_FOUND);
                return respond(endpoint, n, rc, r);
        }
    }

    private static boolean listed(String list, String item) {
        return ("," + list + ",").contains("," + item + ",");
    }

    private JSONArray detail(SnacData.Notice n, SnacData.Recipient rc) throws JSONException {
        rc.read = true;
        SnacData.Student st = rc.studentNric == null ? null : data.students.get(rc.studentNric);
        String student = st == null ? data.accountByUserId(rc.userId).name : st.name;
        String posted = SnacServer.format(n.posted, SnacServer.LINUX);
        JSONObject o = new JSONObject();
        o.put("message", SnacServer.message("0", ""));
        o.put("notification_id", n.id);
        o.put("school_name", data.schools.get(n.schoolId).name);
        o.put("student_name", student);
        o.put("student_full_name", student);
        o.put("notification_title", n.title);
        o.put("notification_description", SnacServer.encodeHtml(n.html));
        o.put("notification_attachment", n.attachment);
        o.put("notification_posted", SnacServer.format(n.posted, SnacServer.DAY_TIME));
        o.put("notification_startdate", SnacServer.format(n.start, SnacServer.DAY_TIME));
        o.put("notification_enddate", SnacServer.format(n.end, SnacServer.DAY_TIME));
        o.put("notification_responsedate", SnacServer.format(n.responseBy, SnacServer.DAY_TIME));
        o.put("MaximumFeedbackAttempts", String.valueOf(n.maxAttempts));
        o.put("notification_type", n.event ? "EVENT" : "INFO");
        o.put("FeedbackAnswerType", n.answerType);
        o.put("is_signature", n.signature ? "1" : "0");
        o.put("signature", rc.signature == null ? "" : server.baseUrl() + "signature/" + rc.ssmid + ".png");
        if (!n.options.isEmpty()) {
            JSONArray options = new JSONArray();
            for (int i = 0; i < n.options.size(); i++) {
                SnacData.Option op = n.options.get(i);
                JSONObject p = new JSONObject();
                p.put("ID", op.id);
                p.put("History_ID", op.id);
                p.put("CreationTimeStamp", posted);
                p.put("ModificationTimeStamp", posted);
                p.put("Description", op.text);
                p.put("CreatorID", n.creatorId);
                p.put("NotificationID", n.id);
                p.put("DisplayOrder", String.valueOf(i + 1));
                p.put("TextReplyFlag", op.textReply ? "1" : "0");
                p.put("ReplyLimitFlag", op.limit > 0 ? "1" : "0");
                p.put("ReplyLimit", String.valueOf(op.limit));
                p.put("quota_left", String.valueOf(op.limit > 0 ? Math.max(0, n.quotaLeft(op, null)) : 0));
                options.put(p);
            }
            o.put("feedback_options", options);
        }
        return new JSONArray().put(o);
    }

    private JSONArray answersMade(SnacData.Recipient rc, String feedbackType) throws JSONException {
        JSONArray list = new JSONArray();
        if (feedbackType.equalsIgnoreCase("TEXT")) {
            if (rc.textAnswer != null) list.put(new JSONObject().put("text_answer", rc.textAnswer));
            return list;
        }
        for (SnacData.Answer an : rc.answers) {
            list.put(new JSONObject().put("feedback_option_id", an.optionId)
                    .put("feedback_description", an.description).put("text_reply", an.textReply));
        }
        return list;
    }

    /** Records an answer; SINGLE and MULTIPLE send option ids (", "-joined) and answers (";||||; "-joined). */
    private JSONArray respond(String endpoint, SnacData.Notice n, SnacData.Recipient rc, SnacServer.Request r) throws JSONException {
        String allowed = ANSWER_ENDPOINTS.get(n.type);
        if (!n.event || allowed == null || !listed(allowed, endpoint)) {
            return SnacServer.arrayReply("1", "This notification does not take this kind of response.");
        }
        String ids = r.get("notification_option_feedback_id").trim();
        String kind = endpoint.startsWith("single") ? "SINGLE" : endpoint.startsWith("multiple") ? "MULTIPLE"
                : endpoint.startsWith("text") || ids.isEmpty() ? "TEXT" : n.answerType;
        if (!kind.equals(n.answerType)) {
            return SnacServer.arrayReply("1", "This notification does not take this kind of response.");
        }
        if (n.responseBy != null && LocalDateTime.now().isAfter(n.responseBy)) {
            return SnacServer.arrayReply("1", "The response period for this notification has ended.");
        }
        if (n.maxAttempts > 0 && rc.attempts >= n.maxAttempts) {
            return SnacServer.arrayReply("1", "You have reached the maximum of " + n.maxAttempts + " responses to this notification.");
        }
        String answer = r.get("answer");
        if (kind.equals("TEXT")) {
            if (answer.trim().isEmpty()) return SnacServer.arrayReply("1", "Please enter your response.");
            rc.textAnswer = answer.trim();
            rc.answers.clear();
        } else {
            String[] optionIds = ids.isEmpty() ? new String[0] : ids.split(",\\s*");
            String[] texts = answer.split(";\\|\\|\\|\\|; ", -1);
            if (optionIds.length == 0) return SnacServer.arrayReply("1", "Please select your submission.");
            if (kind.equals("SINGLE") && optionIds.length > 1) return SnacServer.arrayReply("1", "Please select only one option.");
            List<SnacData.Answer> answers = new ArrayList<>();
            for (int i = 0; i < optionIds.length; i++) {
                SnacData.Option op = n.option(optionIds[i].trim());
                if (op == null) return SnacServer.arrayReply("1", "The selected option is not available. Please refresh and try again.");
                if (op.limit > 0 && n.quotaLeft(op, rc) <= 0) {
                    return SnacServer.arrayReply("1", "\"" + op.text + "\" is fully booked. Please choose another option.");
                }
                String text = i < texts.length && optionIds.length == texts.length ? texts[i] : op.text;
                SnacData.Answer an = new SnacData.Answer();
                an.optionId = op.id;
                an.description = op.textReply ? text : op.text;
                an.textReply = op.textReply ? text : "";
                answers.add(an);
            }
            rc.answers.clear();
            rc.answers.addAll(answers);
            rc.textAnswer = null;
        }
        if (!r.get("signature").trim().isEmpty()) rc.signature = r.get("signature").trim();
        rc.read = true;
        rc.responded = true;
        rc.attempts++;
        return SnacServer.arrayReply("0", "Thank you. Your response has been submitted.");
    }

    private JSONArray mailToSelf(SnacData.Account a, SnacData.Notice n, String email) throws JSONException {
        if (!a.hasEmail(email)) return SnacServer.arrayReply("1", "The email address " + email + " is not registered to your account.");
        String body = SnacServer.text(n.html);
        if (!n.attachment.endsWith("-NA-") && !n.attachment.isEmpty()) body += "\nAttachment: " + n.attachment;
        data.mail(email, "SNAC: " + n.title, body);
        return SnacServer.arrayReply("0", "This notification has been sent to " + email + ".");
    }
}
