// Part of the server stand-in (the app's real server is not here): the signed-out endpoints (terms,
// version, login, code by mail, NRIC check, area codes, registration), the device token, the schools
// list and the notification list with its counts.
package com.brasazo.snac.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class AccountEndpoints implements SnacServer.Area {
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final SnacServer server;
    private final SnacData data;
    private final SecureRandom random = new SecureRandom();

    AccountEndpoints(SnacServer server) {
        this.server = server;
        this.data = server.data();
        server.register(this, "toc", "get-snac-version", "login", "forgot-code", "validate-nric", "get-list-phone-codes",
                "registration", "registration-send-info", "insert-device-token", "school", "list-all-notification");
    }

    @Override
    public Object answer(String endpoint, SnacServer.Request r) throws JSONException {
        switch (endpoint) {
            case "toc":
                return new JSONArray().put(new JSONObject().put("content", SnacServer.encodeHtml(data.termsHtml)));
            case "get-snac-version":
                return new JSONArray().put(new JSONObject().put("error_code", "0")
                        .put("version", data.appVersion).put("message", data.versionMessage));
            case "login":
                return login(r);
            case "forgot-code":
                return forgotCode(r);
            case "validate-nric":
                return validateNric(r);
            case "get-list-phone-codes":
                JSONArray codes = new JSONArray();
                for (String[] c : data.areaCodes) codes.put(new JSONObject().put("short_name", c[0]).put("calling_code", c[1]));
                return codes;
            case "registration":
                return registration(r);
            case "registration-send-info":
                return registrationSendInfo(r);
            case "insert-device-token":
                return deviceToken(r);
            case "school":
                return schools(r);
            case "list-all-notification":
                return notifications(r);
            default:
                return null;
        }
    }

    private Object login(SnacServer.Request r) throws JSONException {
        String email = r.get("email").trim();
        SnacData.Account a = data.accountByEmail(email);
        if (email.isEmpty() || a == null || !a.authCode.equals(r.get("authentication_code"))) {
            return SnacServer.arrayReply("1", "Invalid email address or Authentication Code. Please verify and try again.");
        }
        JSONObject o = new JSONObject();
        o.put("error_code", "0");
        o.put("message", "Login successful.");
        o.put("user_id", a.userId);
        o.put("user_subscriber_id", a.subscriberId);
        o.put("user_name", a.name);
        o.put("user_email", a.email);
        o.put("user_secondary_email", a.secondaryEmail);
        o.put("user_login_email", email.equalsIgnoreCase(a.email) ? a.email : a.secondaryEmail);
        o.put("user_nric", a.nric);
        o.put("user_authentication_code", a.authCode);
        o.put("user_contact_no", a.contactNo);
        o.put("user_authentication_code_count", String.valueOf(a.codesSent));
        o.put("user_last_login", a.lastLogin);
        o.put("user_no_login", String.valueOf(a.loginCount + 1));
        o.put("user_is_online", "1");
        o.put("user_type", a.type);
        o.put("school_id", a.schoolId);
        for (String f : SnacData.FLAGS) o.put(f, a.flag(f));
        o.put("hyper_link_name", a.hyperLinkName);
        o.put("hyper_link_url", a.hyperLinkUrl);
        o.put("moe_auth_link", data.moeAuthLink);
        a.loginCount++;
        a.lastLogin = LocalDateTime.now().format(SnacServer.DAY_TIME);
        return new JSONArray().put(o);
    }

    /** Mails the account's code to the e-mail; from the settings screens the session must hold. */
    private Object forgotCode(SnacServer.Request r) throws JSONException {
        if (!r.get("user_subscriber_id").isEmpty() && server.session(r) == null) {
            return SnacServer.arrayReply("2", SnacServer.SESSION_EXPIRED);
        }
        String email = r.get("user_email").trim();
        if (email.isEmpty()) return SnacServer.arrayReply("1", "Email address is required.");
        SnacData.Account a = data.accountByEmail(email);
        if (a == null) return SnacServer.arrayReply("1", "The email address " + email + " is not registered with SNAC.");
        sendCode(a, email);
        return SnacServer.arrayReply("0", "Your Authentication Code has been sent to " + email + ".");
    }

    private void sendCode(SnacData.Account a, String email) {
        a.codesSent++;
        data.mail(email, "Your SNAC Authentication Code", "Your SNAC Authentication Code is " + a.authCode + ".");
    }

    private Object validateNric(SnacServer.Request r) throws JSONException {
        SnacData.Account a = null;
        if (!r.get("user_subscriber_id").isEmpty()) {
            a = server.session(r);
            if (a == null) return SnacServer.arrayReply("2", SnacServer.SESSION_EXPIRED);
        }
        String nric = r.get("nric").trim().toUpperCase();
        String problem = nricProblem(data, nric);
        if (problem == null && a != null && a.children.contains(nric)) problem = nric + " is already registered to your account.";
        return problem == null ? SnacServer.arrayReply("0", "Valid NRIC/FIN.") : SnacServer.arrayReply("1", problem);
    }

    /** Why an NRIC/FIN cannot be registered, or null when it is a known student's. */
    static String nricProblem(SnacData data, String nric) {
        if (nric.isEmpty()) return "NRIC/FIN is required.";
        if (!nric.matches("[STFGM][0-9]{7}[A-Z]")) return "Invalid NRIC/FIN format: " + nric + ".";
        if (!data.students.containsKey(nric)) return "NRIC/FIN " + nric + " is not found in our records. Please verify and try again.";
        return null;
    }

    private Object registration(SnacServer.Request r) throws JSONException {
        List<String> nrics = new ArrayList<>();
        String problem = null;
        for (int i = 1; i <= 6 && problem == null; i++) {
            String nric = r.get("nric" + i).trim().toUpperCase();
            if (nric.isEmpty()) continue;
            problem = nrics.contains(nric) ? "NRIC/FIN " + nric + " is entered twice." : nricProblem(data, nric);
            nrics.add(nric);
        }
        String email = r.get("user_primary_email").trim();
        String spouse = r.get("user_secondary_email").trim();
        if (problem == null && nrics.isEmpty()) problem = "Minimum one NRIC/Fin is required.";
        if (problem == null && !SnacServer.isEmail(email)) problem = "Invalid email format.";
        if (problem == null && !spouse.isEmpty() && (!SnacServer.isEmail(spouse) || spouse.equalsIgnoreCase(email))) {
            problem = "Guardian/Spouse email is invalid. Please verify and try again.";
        }
        SnacData.Account a = problem == null ? data.accountByEmail(email) : null;
        if (problem == null && !spouse.isEmpty()) {
            SnacData.Account owner = data.accountByEmail(spouse);
            if (owner != null && owner != a) problem = spouse + " is already registered with another account.";
        }
        if (problem != null) return registrationReply("1", problem, "false", "");

        boolean first = a == null;
        if (first) {
            a = new SnacData.Account();
            a.userId = nextId(true);
            a.subscriberId = nextId(false);
            a.name = email.substring(0, email.indexOf('@'));
            a.email = email;
            a.secondaryEmail = spouse;
            a.authCode = newCode();
            a.nric = "";
            a.type = "PARENT";
            a.schoolId = data.students.get(nrics.get(0)).schoolId;
            for (String f : SnacData.FLAGS) a.flags.put(f, "0");
            a.flags.put("calendar", "1");
            a.forecast = data.neaDefaults.copy();
            data.accounts.add(a);
        } else if (a.secondaryEmail.isEmpty()) {
            a.secondaryEmail = spouse;
        }
        for (String nric : nrics) if (!a.children.contains(nric) && a.children.size() < 6) a.children.add(nric);
        if (!r.get("contact_no_1").isEmpty()) a.contactNo = r.get("contact_no_1");
        if (!r.get("contact_no_2").isEmpty()) a.secondaryContactNo = r.get("contact_no_2");
        String sentTo = a.hasEmail(email) ? email : a.email;
        sendCode(a, sentTo);
        String message = first ? "Registration successful. Your Authentication Code has been sent to " + sentTo + "."
                : "You are already registered. Your children's NRIC/FIN have been updated and your Authentication Code has been sent to " + sentTo + ".";
        return registrationReply("0", message, first ? "true" : "false", a.subscriberId);
    }

    private JSONArray registrationReply(String code, String message, String firstTime, String subscriberId) throws JSONException {
        JSONArray reply = SnacServer.arrayReply(code, message);
        reply.getJSONObject(0).put("is_first_time_registration", firstTime).put("user_subscriber_id", subscriberId);
        return reply;
    }

    private String nextId(boolean userId) {
        int max = userId ? 100 : 5000;
        for (SnacData.Account a : data.accounts) max = Math.max(max, Integer.parseInt(userId ? a.userId : a.subscriberId));
        return String.valueOf(max + 1);
    }

    private String newCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        return code.toString();
    }

    /** The contact number asked after a first registration. */
    private Object registrationSendInfo(SnacServer.Request r) throws JSONException {
        SnacData.Account a = data.accountBySubscriber(r.get("user_subscriber_id"));
        String number = r.get("user_contact_number").trim();
        if (a == null) return SnacServer.arrayReply("1", "Your registration was not found. Please register again.");
        if (!number.matches("[0-9]{6,15}")) return SnacServer.arrayReply("1", "Please enter a valid contact number.");
        a.contactNo = number;
        return SnacServer.arrayReply("0", "Thank you. Your contact number " + number + " has been saved.");
    }

    private Object deviceToken(SnacServer.Request r) throws JSONException {
        SnacData.Account a = server.session(r);
        if (a == null) return SnacServer.arrayReply("2", SnacServer.SESSION_EXPIRED);
        String token = r.get("mobile_id");
        if (token.isEmpty() || token.equals("null")) return SnacServer.arrayReply("1", "No device token.");
        if (!a.deviceTokens.contains(token)) a.deviceTokens.add(token);
        return SnacServer.arrayReply("0", "Device registered.");
    }

    /** The account's school and its children's schools. */
    private Object schools(SnacServer.Request r) throws JSONException {
        SnacData.Account a = server.session(r);
        if (a == null) return SnacServer.arrayReply("2", SnacServer.SESSION_EXPIRED);
        Set<String> ids = new LinkedHashSet<>();
        ids.add(a.schoolId);
        for (String nric : a.children) ids.add(data.students.get(nric).schoolId);
        JSONArray list = new JSONArray();
        for (String id : ids) {
            SnacData.School s = data.schools.get(id);
            list.put(new JSONObject().put("school_name", s.name).put("school_website", s.website));
        }
        return list;
    }

    /** The account's notifications, newest first, with their read/unread/pending counts. */
    private Object notifications(SnacServer.Request r) throws JSONException {
        SnacData.Account a = server.session(r);
        if (a == null) return SnacServer.objectReply("2", SnacServer.SESSION_EXPIRED);
        List<SnacData.Notice> notices = new ArrayList<>(data.notifications);
        notices.sort(new Comparator<SnacData.Notice>() {
            @Override
            public int compare(SnacData.Notice x, SnacData.Notice y) {
                return y.posted.compareTo(x.posted);
            }
        });
        JSONArray items = new JSONArray();
        int read = 0, unread = 0, pending = 0;
        for (SnacData.Notice n : notices) {
            for (SnacData.Recipient rc : n.recipients) {
                if (!rc.userId.equals(a.userId)) continue;
                String status = rc.status(n);
                if (status.equals("Read")) read++;
                else if (status.equals("UnRead")) unread++;
                else pending++;
                SnacData.Student st = rc.studentNric == null ? null : data.students.get(rc.studentNric);
                JSONObject o = new JSONObject();
                o.put("notification_id", n.id);
                o.put("ssmid", rc.ssmid);
                o.put("school_name", data.schools.get(n.schoolId).name);
                o.put("student_name", st == null ? a.name : st.name);
                o.put("notification_title", n.title);
                o.put("attachment", n.attachment);
                o.put("posted_date", SnacServer.format(n.posted, SnacServer.DAY_TIME));
                o.put("response_date", n.event ? SnacServer.format(n.responseBy, SnacServer.DAY_TIME) : "-");
                o.put("responses", responses(n, rc));
                o.put("amendment", n.amendment);
                o.put("type", n.type);
                o.put("notification_type", n.event ? "EVENT" : "INFO");
                o.put("school_id", n.schoolId);
                o.put("status", status);
                o.put("week_type", SnacServer.weekType(n.posted));
                items.put(o);
            }
        }
        if (items.length() == 0) return SnacServer.objectReply("1", "You have no notifications yet.");
        JSONObject reply = SnacServer.objectReply("0", "");
        reply.put("NotificationTotal", new JSONObject().put("total", items.length()).put("total_read", read)
                .put("total_unread", unread).put("total_pending", pending));
        reply.put("NotificationInfo", items);
        return reply;
    }

    /** The recipient's answer as the list shows it. */
    private static String responses(SnacData.Notice n, SnacData.Recipient rc) {
        if (!n.event) return "-";
        if (rc.textAnswer != null) return rc.textAnswer;
        if (rc.answers.isEmpty()) return "Not responded";
        StringBuilder s = new StringBuilder();
        for (SnacData.Answer an : rc.answers) {
            if (s.length() > 0) s.append("; ");
            s.append(n.option(an.optionId).text);
        }
        return s.toString();
    }
}
