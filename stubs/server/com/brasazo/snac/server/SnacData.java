// Part of the server stand-in (the app's real server is not here): its state in memory, loaded from
// stubs/server/snac-data.json. Dates there are "<days from today> <HH:mm>" and become real dates at load.
package com.brasazo.snac.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the whole server state in memory as public, mutable lists and maps that the endpoint
 * classes read and change in place. load builds that state from a JSON file, one section after
 * another. An account without its own forecast gets a copy of the NEA defaults, so editing it
 * leaves the defaults alone. Within each notice, the options are read before the recipients, so
 * each loaded answer can take its text from its option; whether a recipient has responded, and its
 * attempt count, follow from those answers. New notice ids and ssmids are one above the largest
 * existing one, at least 1001 and 90001. Taking ids count up from 7001. The look-ups scan in order
 * and return null when nothing matches.
 */
public class SnacData {
    /** The login flags the app reads; a flag missing from the data file is "0". */
    public static final String[] FLAGS = {"schooladmin_attendance", "attendance_staff", "attendance_student",
            "qrcode_staff", "hyper_link", "customization_notification", "calendar", "calendar_administer"};

    public String appVersion, versionMessage, termsHtml, faqHtml, moeAuthLink;
    public Forecast neaDefaults;
    public final List<String[]> areaCodes = new ArrayList<>();       // {short_name, calling_code}
    public final List<String[]> staffStatuses = new ArrayList<>();   // {code, name}
    public final List<String> composeTypes = new ArrayList<>();
    public final Map<String, School> schools = new LinkedHashMap<>();
    public final Map<String, Student> students = new LinkedHashMap<>();
    public final List<Account> accounts = new ArrayList<>();
    public final Map<String, Staff> staff = new LinkedHashMap<>();
    public final List<QrCode> qrCodes = new ArrayList<>();
    public final List<Group> classGroups = new ArrayList<>();
    public final List<Group> snacGroups = new ArrayList<>();
    public final List<Group> pnacGroups = new ArrayList<>();
    public final List<Notice> notifications = new ArrayList<>();
    /** Student attendance, keyed by NRIC + "|" + date. */
    public final Map<String, ClassRecord> classRecords = new HashMap<>();
    /** Who last submitted a sub-group's attendance for a date, keyed by sub-group id + "|" + date. */
    public final Map<String, String[]> lastTaken = new HashMap<>();
    /** Staff attendance of a day, keyed by NRIC + "|" + date. */
    public final Map<String, StaffRecord> staffRecords = new HashMap<>();
    /** Every mail the server "sent". */
    public final List<Mail> outbox = new ArrayList<>();
    private int lastTakingId = 7000;

    public static class School { public String id, name, website; }

    public static class Student { public String nric, name, schoolId, personId, registeredNo, studentId, uinFinNo; }

    public static class Forecast {
        public String alertHourly, alertPsi, alertPm25, psiVal, pm25Val;

        Forecast copy() {
            Forecast f = new Forecast();
            f.alertHourly = alertHourly; f.alertPsi = alertPsi; f.alertPm25 = alertPm25; f.psiVal = psiVal; f.pm25Val = pm25Val;
            return f;
        }
    }

    public static class Account {
        public String userId, subscriberId, name, email, secondaryEmail, authCode, nric, type, schoolId;
        public String contactNo = "", secondaryContactNo = "", hyperLinkName = "", hyperLinkUrl = "", lastLogin = "";
        public int loginCount, codesSent;
        public final Map<String, String> flags = new HashMap<>();
        public final List<String> children = new ArrayList<>();
        public final List<String> deviceTokens = new ArrayList<>();
        public Forecast forecast;

        public String flag(String key) {
            String v = flags.get(key);
            return v == null ? "0" : v;
        }

        public boolean hasEmail(String e) {
            return e != null && !e.isEmpty() && (e.equalsIgnoreCase(email) || e.equalsIgnoreCase(secondaryEmail));
        }
    }

    public static class Staff { public String nric, name, schoolId; }

    public static class QrCode { public String key, schoolId, staffNric; }

    /** A group of the attendance class lists or of the compose recipients (SNAC, PNAC). */
    public static class Group {
        public String id, code, name, schoolId;
        public final List<SubGroup> subGroups = new ArrayList<>();
    }

    public static class SubGroup {
        public String id, code, name;
        public boolean moeAuth;
        public final List<String> students = new ArrayList<>();   // NRICs; their parents' accounts are reached
        public final List<String> members = new ArrayList<>();    // user ids reached directly
    }

    public static class Notice {
        public String id, type, answerType = "", title, html, attachment = "-NA-", schoolId, creatorId, amendment = "-";
        public String calendarStatus = "1";   // "0" complete, "1" incomplete (administrators' calendar)
        public boolean event, signature;
        public int maxAttempts;               // 0 = no limit
        public LocalDateTime posted, start, end, responseBy;
        public final List<Option> options = new ArrayList<>();
        public final List<Recipient> recipients = new ArrayList<>();

        public Option option(String optionId) {
            for (Option o : options) if (o.id.equals(optionId)) return o;
            return null;
        }

        public Recipient recipient(String ssmid) {
            for (Recipient r : recipients) if (r.ssmid.equals(ssmid)) return r;
            return null;
        }

        /** Places left of a limited option, not counting the given recipient's own choice. */
        public int quotaLeft(Option o, Recipient except) {
            int taken = 0;
            for (Recipient r : recipients) if (r != except && r.chose(o.id)) taken++;
            return o.limit - taken;
        }
    }

    public static class Option {
        public String id, text;
        public boolean textReply;
        public int limit;                     // 0 = no limit
    }

    public static class Recipient {
        public String ssmid, userId, studentNric, textAnswer, signature;
        public boolean read, responded;
        public int attempts;
        public final List<Answer> answers = new ArrayList<>();

        public boolean chose(String optionId) {
            for (Answer a : answers) if (a.optionId.equals(optionId)) return true;
            return false;
        }

        /** The list's status: "UnRead" until opened, "Pending" while an opened event is unanswered, else "Read". */
        public String status(Notice n) {
            if (!read) return "UnRead";
            return n.event && !responded ? "Pending" : "Read";
        }
    }

    public static class Answer { public String optionId, description, textReply; }

    public static class ClassRecord {
        public String takingId, status = "", statusCode = "", statusSub = "", statusSubCode = "", lateTime = "", remark = "";
        public String adminId = "";
        public int submissions;
    }

    public static class StaffRecord {
        public String takingId, statusCode, statusName, remark = "", latitude = "", longitude = "";
        public LocalDateTime time;
    }

    public static class Mail {
        public final String to, subject, body;

        Mail(String to, String subject, String body) { this.to = to; this.subject = subject; this.body = body; }
    }

    // ---- look-ups and ids ----

    public Account accountByEmail(String e) {
        for (Account a : accounts) if (a.hasEmail(e == null ? null : e.trim())) return a;
        return null;
    }

    public Account accountByUserId(String id) {
        for (Account a : accounts) if (a.userId.equals(id)) return a;
        return null;
    }

    public Account accountBySubscriber(String id) {
        for (Account a : accounts) if (a.subscriberId.equals(id)) return a;
        return null;
    }

    public List<Account> parentsOf(String nric) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts) if (a.children.contains(nric)) list.add(a);
        return list;
    }

    public Notice notice(String id) {
        for (Notice n : notifications) if (n.id.equals(id)) return n;
        return null;
    }

    public Staff staffOf(String nric) {
        return nric == null ? null : staff.get(nric.trim().toUpperCase());
    }

    public Group group(List<Group> groups, String schoolId, String groupId) {
        for (Group g : groups) if (g.id.equals(groupId) && g.schoolId.equals(schoolId)) return g;
        return null;
    }

    public SubGroup subGroup(List<Group> groups, String schoolId, String subGroupId) {
        for (Group g : groups) {
            if (!g.schoolId.equals(schoolId)) continue;
            for (SubGroup s : g.subGroups) if (s.id.equals(subGroupId)) return s;
        }
        return null;
    }

    public String newNoticeId() {
        int max = 1000;
        for (Notice n : notifications) max = Math.max(max, Integer.parseInt(n.id));
        return String.valueOf(max + 1);
    }

    public String newSsmid() {
        long max = 90000;
        for (Notice n : notifications) for (Recipient r : n.recipients) max = Math.max(max, Long.parseLong(r.ssmid));
        return String.valueOf(max + 1);
    }

    public String newTakingId() {
        return String.valueOf(++lastTakingId);
    }

    public void mail(String to, String subject, String body) {
        outbox.add(new Mail(to, subject, body));
    }

    // ---- loading ----

    public static SnacData load(String path) throws IOException, JSONException {
        JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        SnacData d = new SnacData();
        d.appVersion = root.getString("app_version");
        d.versionMessage = root.getString("version_message");
        d.termsHtml = root.getString("terms_html");
        d.faqHtml = root.getString("faq_html");
        d.moeAuthLink = root.getString("moe_auth_link");
        d.neaDefaults = forecast(root.getJSONObject("nea_defaults"));
        JSONArray arr = root.getJSONArray("area_codes");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            d.areaCodes.add(new String[] {o.getString("short_name"), o.getString("calling_code")});
        }
        arr = root.getJSONArray("staff_statuses");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            d.staffStatuses.add(new String[] {o.getString("code"), o.getString("name")});
        }
        strings(root.getJSONArray("compose_types"), d.composeTypes);
        arr = root.getJSONArray("schools");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            School s = new School();
            s.id = o.getString("id"); s.name = o.getString("name"); s.website = o.getString("website");
            d.schools.put(s.id, s);
        }
        arr = root.getJSONArray("students");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Student s = new Student();
            s.nric = o.getString("nric"); s.name = o.getString("name"); s.schoolId = o.getString("school");
            s.personId = o.getString("person_id"); s.registeredNo = o.getString("registered_no");
            s.studentId = o.getString("student_id"); s.uinFinNo = o.getString("uin_fin_no");
            d.students.put(s.nric, s);
        }
        arr = root.getJSONArray("accounts");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Account a = new Account();
            a.userId = o.getString("user_id"); a.subscriberId = o.getString("subscriber_id"); a.name = o.getString("name");
            a.email = o.getString("email"); a.secondaryEmail = o.getString("secondary_email"); a.authCode = o.getString("code");
            a.nric = o.getString("nric"); a.type = o.getString("type"); a.schoolId = o.getString("school");
            a.contactNo = o.optString("contact_no"); a.secondaryContactNo = o.optString("secondary_contact_no");
            a.hyperLinkName = o.optString("hyper_link_name"); a.hyperLinkUrl = o.optString("hyper_link_url");
            JSONObject flags = o.getJSONObject("flags");
            for (String f : FLAGS) a.flags.put(f, flags.optString(f, "0"));
            strings(o.getJSONArray("children"), a.children);
            a.forecast = o.has("forecast") ? forecast(o.getJSONObject("forecast")) : d.neaDefaults.copy();
            d.accounts.add(a);
        }
        arr = root.getJSONArray("staff");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Staff s = new Staff();
            s.nric = o.getString("nric"); s.name = o.getString("name"); s.schoolId = o.getString("school");
            d.staff.put(s.nric, s);
        }
        arr = root.getJSONArray("qr_codes");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            QrCode q = new QrCode();
            q.key = o.getString("key"); q.schoolId = o.getString("school"); q.staffNric = o.optString("staff", null);
            d.qrCodes.add(q);
        }
        groups(root.getJSONArray("class_groups"), d.classGroups);
        groups(root.getJSONArray("snac_groups"), d.snacGroups);
        groups(root.getJSONArray("pnac_groups"), d.pnacGroups);
        arr = root.getJSONArray("notifications");
        for (int i = 0; i < arr.length(); i++) d.notifications.add(notice(arr.getJSONObject(i)));
        return d;
    }

    private static Notice notice(JSONObject o) throws JSONException {
        Notice n = new Notice();
        n.id = o.getString("id"); n.type = o.getString("type"); n.event = o.getBoolean("event");
        n.answerType = o.optString("answer"); n.schoolId = o.getString("school"); n.creatorId = o.getString("creator");
        n.title = o.getString("title"); n.html = o.getString("html"); n.attachment = o.optString("attachment", "-NA-");
        n.maxAttempts = o.optInt("max_attempts"); n.signature = o.optBoolean("signature");
        n.calendarStatus = o.optString("calendar_status", "1");
        n.posted = date(o.getString("posted"));
        n.start = date(o.optString("start", null));
        n.end = date(o.optString("end", null));
        n.responseBy = date(o.optString("response_by", null));
        JSONArray arr = o.optJSONArray("options");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject p = arr.getJSONObject(i);
            Option op = new Option();
            op.id = p.getString("id"); op.text = p.getString("text");
            op.textReply = p.optBoolean("text_reply"); op.limit = p.optInt("limit");
            n.options.add(op);
        }
        arr = o.getJSONArray("recipients");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject p = arr.getJSONObject(i);
            Recipient r = new Recipient();
            r.ssmid = p.getString("ssmid"); r.userId = p.getString("user"); r.studentNric = p.optString("student", null);
            r.read = p.optBoolean("read");
            r.textAnswer = p.optString("text_answer", null);
            JSONArray ans = p.optJSONArray("answers");
            for (int k = 0; ans != null && k < ans.length(); k++) {
                JSONObject q = ans.getJSONObject(k);
                Option op = n.option(q.getString("option"));
                Answer a = new Answer();
                a.optionId = op.id;
                a.description = op.textReply ? q.optString("text") : op.text;
                a.textReply = op.textReply ? q.optString("text") : "";
                r.answers.add(a);
            }
            r.responded = r.textAnswer != null || !r.answers.isEmpty();
            r.attempts = r.responded ? 1 : 0;
            n.recipients.add(r);
        }
        return n;
    }

    private static void groups(JSONArray arr, List<Group> into) throws JSONException {
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Group g = new Group();
            g.id = o.getString("group_id"); g.code = o.optString("code"); g.name = o.getString("name");
            g.schoolId = o.getString("school");
            JSONArray subs = o.getJSONArray("sub_groups");
            for (int k = 0; k < subs.length(); k++) {
                JSONObject p = subs.getJSONObject(k);
                SubGroup s = new SubGroup();
                s.id = p.getString("sub_group_id"); s.code = p.optString("code"); s.name = p.getString("name");
                s.moeAuth = p.optBoolean("moe_auth");
                if (p.has("students")) strings(p.getJSONArray("students"), s.students);
                if (p.has("members")) strings(p.getJSONArray("members"), s.members);
                g.subGroups.add(s);
            }
            into.add(g);
        }
    }

    private static Forecast forecast(JSONObject o) throws JSONException {
        Forecast f = new Forecast();
        f.alertHourly = o.getString("alert_hourly"); f.alertPsi = o.getString("alert_psi");
        f.alertPm25 = o.getString("alert_pm25"); f.psiVal = o.getString("psi_val"); f.pm25Val = o.getString("pm25_val");
        return f;
    }

    private static void strings(JSONArray arr, List<String> into) throws JSONException {
        for (int i = 0; i < arr.length(); i++) into.add(arr.getString(i));
    }

    /** "3 08:30" is 08:30 three days from today; "-1 09:00" yesterday; null stays null. */
    static LocalDateTime date(String offsetAndTime) {
        if (offsetAndTime == null) return null;
        String[] parts = offsetAndTime.trim().split(" ");
        return LocalDate.now().plusDays(Integer.parseInt(parts[0])).atTime(LocalTime.parse(parts[1]));
    }
}
