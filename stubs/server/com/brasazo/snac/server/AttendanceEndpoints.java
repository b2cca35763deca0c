// Part of the server stand-in (the app's real server is not here): student attendance (groups, class
// list of a date, submitted statuses) and staff attendance (GEO status with position, QR check-in and
// check-out), kept per day.
package com.brasazo.snac.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

class AttendanceEndpoints implements SnacServer.Area {
    private static final String STATUS_CODES = "PMOVXAHWL";
    private static final String ABSENT_CODES = "MOVXA";
    private static final String NOT_STAFF = "You are not registered as staff of this school.";
    private final SnacServer server;
    private final SnacData data;

    AttendanceEndpoints(SnacServer server) {
        this.server = server;
        this.data = server.data();
        server.register(this, "get-user-group-subgroup", "get-class-list", "submit-attendance-status",
                "get-staff-attendance-status", "submit-staff-attendance", "load-staff-attendance-qr-code", "submit-qrcode-check-in");
    }

    @Override
    public Object answer(String endpoint, SnacServer.Request r) throws JSONException {
        SnacData.Account a = server.session(r);
        if (a == null) {
            JSONObject reply = SnacServer.objectReply("2", SnacServer.SESSION_EXPIRED);
            return endpoint.equals("load-staff-attendance-qr-code") ? reply.put("detail_staff", staffDetail(null, null)) : reply;
        }
        boolean student = endpoint.equals("get-user-group-subgroup") || endpoint.equals("get-class-list")
                || endpoint.equals("submit-attendance-status");
        String flag = student ? "attendance_student" : endpoint.contains("qr") ? "qrcode_staff" : "attendance_staff";
        if (!a.flag("schooladmin_attendance").equals("1") || !a.flag(flag).equals("1")) {
            JSONObject reply = SnacServer.objectReply("1", "Attendance is not enabled for your account.");
            return endpoint.equals("load-staff-attendance-qr-code") ? reply.put("detail_staff", staffDetail(null, null)) : reply;
        }
        switch (endpoint) {
            case "get-user-group-subgroup":
                return groups(a);
            case "get-class-list":
                return classList(a, r);
            case "submit-attendance-status":
                return submitClass(a, r);
            case "get-staff-attendance-status":
                JSONArray names = new JSONArray();
                for (String[] s : data.staffStatuses) names.put(s[1]);
                return SnacServer.objectReply("0", "").put("status", names);
            case "submit-staff-attendance":
                return submitStaff(a, r);
            case "load-staff-attendance-qr-code":
                return qrInfo(a);
            default:
                return qrCheckIn(a, r);
        }
    }

    private JSONObject groups(SnacData.Account a) throws JSONException {
        JSONArray groups = new JSONArray(), subs = new JSONArray();
        for (SnacData.Group g : data.classGroups) {
            if (!g.schoolId.equals(a.schoolId)) continue;
            groups.put(new JSONObject().put("group_id", g.id).put("code", g.code).put("name", g.name));
            for (SnacData.SubGroup s : g.subGroups) {
                subs.put(new JSONObject().put("sub_group_id", s.id).put("code", s.code).put("name", s.name).put("group_id", g.id));
            }
        }
        JSONObject reply = groups.length() == 0 ? SnacServer.objectReply("1", "Attendance Configuration is required for your school.")
                : SnacServer.objectReply("0", "");
        return reply.put("group", groups).put("subgroup", subs);
    }

    /** The sub-group of the request, or null when it is not one of the group's. */
    private SnacData.SubGroup subGroup(SnacData.Account a, String groupId, String subGroupId) {
        SnacData.Group g = data.group(data.classGroups, a.schoolId, groupId);
        if (g == null) return null;
        for (SnacData.SubGroup s : g.subGroups) if (s.id.equals(subGroupId)) return s;
        return null;
    }

    /** A dd-MM-yyyy date up to today, or null. */
    private static LocalDate day(String text) {
        try {
            LocalDate d = LocalDate.parse(text.trim(), SnacServer.DAY);
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private JSONObject classList(SnacData.Account a, SnacServer.Request r) throws JSONException {
        SnacData.SubGroup s = subGroup(a, r.get("group_id"), r.get("subgroup_id"));
        if (s == null || s.students.isEmpty()) return SnacServer.objectReply("1", "No class list is found for this Group and Sub-Group.");
        LocalDate date = day(r.get("date"));
        if (date == null) return SnacServer.objectReply("1", "Please choose a date up to today.");
        if (s.moeAuth) return SnacServer.objectReply("99", "Please sign in with your MOE account to load this class list.");

        JSONArray list = new JSONArray(), others = new JSONArray();
        int present = 0, late = 0, absent = 0, open = 0;
        for (String nric : s.students) {
            SnacData.Student st = data.students.get(nric);
            SnacData.ClassRecord rec = data.classRecords.get(nric + "|" + date);
            String code = rec == null ? "" : rec.statusCode;
            if (code.isEmpty()) open++;
            else if (code.equals("P")) present++;
            else if (code.equals("L")) late++;
            else absent++;
            JSONObject o = new JSONObject();
            o.put("person_id", st.personId);
            o.put("registered_no", st.registeredNo);
            o.put("person_nric", st.nric);
            o.put("person_name", st.name);
            o.put("remark", rec == null ? "" : rec.remark);
            o.put("student_id", st.studentId);
            o.put("uin_fin_no", st.uinFinNo);
            o.put("attendance_status", rec == null ? "" : rec.status);
            o.put("attendance_status_sub", rec == null ? "" : rec.statusSub);
            o.put("attendance_status_code", code);
            o.put("attendance_status_sub_code", rec == null ? "" : rec.statusSubCode);
            o.put("late_coming_time", rec == null ? "" : rec.lateTime);
            o.put("cms_admin_id", rec == null ? "" : rec.adminId);
            o.put("cms_admin_id_scan_by", "");
            o.put("count_submission", String.valueOf(rec == null ? 0 : rec.submissions));
            o.put("is_email_absent", ABSENT_CODES.contains(code) && !code.isEmpty() ? "1" : "0");
            o.put("is_email_absent_in_month", String.valueOf(absences(nric, date, true)));
            o.put("is_email_absent_in_year", String.valueOf(absences(nric, date, false)));
            o.put("is_submission", rec == null ? "0" : "1");
            o.put("source", rec == null ? "" : "APP");
            o.put("ssm_id", "");
            o.put("taking_id", rec == null ? "" : rec.takingId);
            list.put(o);
            if (!code.isEmpty() && !code.equals("P")) {
                others.put(new JSONObject().put("registered_no", st.registeredNo).put("person_name", st.name)
                        .put("attendance_status", rec.status).put("attendance_status_code", code)
                        .put("attendance_status_sub", rec.statusSub).put("attendance_status_sub_code", rec.statusSubCode)
                        .put("late_coming_time", rec.lateTime));
            }
        }
        String[] taken = data.lastTaken.get(s.id + "|" + date);
        JSONObject reply = SnacServer.objectReply("0", "");
        reply.put("last_taken_date", taken == null ? "-" : taken[0]);
        reply.put("last_taken_admin", taken == null ? "-" : taken[1]);
        reply.put("last_scan_by_admin", "-");
        reply.put("attendance_summary", "Present " + present + ", Late " + late + ", Absent " + absent + ", Not taken " + open);
        reply.put("is_exist_other_list", others.length() > 0 ? "1" : "0");
        reply.put("other_status_list", others);
        reply.put("class_list", list);
        return reply;
    }

    /** Days the student was absent in the date's month (or year), up to the date. */
    private int absences(String nric, LocalDate date, boolean month) {
        int n = 0;
        for (LocalDate d = month ? date.withDayOfMonth(1) : date.withDayOfYear(1); !d.isAfter(date); d = d.plusDays(1)) {
            SnacData.ClassRecord rec = data.classRecords.get(nric + "|" + d);
            if (rec != null && !rec.statusCode.isEmpty() && ABSENT_CODES.contains(rec.statusCode)) n++;
        }
        return n;
    }

    /** Stores each marked student's status for the date; list_students answers their taking ids. */
    private JSONObject submitClass(SnacData.Account a, SnacServer.Request r) throws JSONException {
        SnacData.SubGroup s = subGroup(a, r.get("group_id"), r.get("subgroup_id"));
        if (s == null) return SnacServer.objectReply("1", "No class list is found for this Group and Sub-Group.");
        LocalDate date = day(r.get("selected_date"));
        if (date == null) return SnacServer.objectReply("1", "Please choose a date up to today.");
        JSONArray marks;
        try {
            marks = new JSONArray(r.get("attendance_array"));
        } catch (JSONException e) {
            return SnacServer.objectReply("1", "Please 'Load List' before Submission.");
        }
        List<JSONObject> marked = new ArrayList<>();
        for (int i = 0; i < marks.length(); i++) {
            JSONObject m = marks.getJSONObject(i);
            String nric = m.optString("NRIC"), name = m.optString("name", nric);
            String code = m.optString("status_code").trim().toUpperCase();
            if (!s.students.contains(nric)) return SnacServer.objectReply("1", name + " is not in " + s.name + ".");
            if (code.isEmpty()) continue;
            if (code.length() != 1 || !STATUS_CODES.contains(code)) return SnacServer.objectReply("1", "Unknown attendance status for " + name + ".");
            if ("OVX".contains(code) && !m.optString("status_sub_code").startsWith(code)) {
                return SnacServer.objectReply("1", "Please choose a sub-reason for " + name + ".");
            }
            if (code.equals("L") && !m.optString("late_coming_time").trim().toUpperCase().matches("[0-9]{2}:[0-9]{2} [AP]M")) {
                return SnacServer.objectReply("1", "Late-Coming time is required for " + name + ".");
            }
            // The old values are what the app holds as stored: a stored record that differs was
            // changed by someone else since the list was loaded.
            SnacData.ClassRecord stored = data.classRecords.get(nric + "|" + date);
            if (!m.optString("old_status").equals(stored == null ? "" : stored.status)
                    || !m.optString("old_remark").equals(stored == null ? "" : stored.remark)
                    || !m.optString("old_late_coming_time").equals(stored == null ? "" : stored.lateTime)) {
                return SnacServer.objectReply("1", "The attendance of " + name + " was changed after the list was loaded. Please 'Load List' again.");
            }
            marked.add(m);
        }
        if (marked.isEmpty()) return SnacServer.objectReply("1", "Please mark the students' attendance before Submission.");
        JSONArray taking = new JSONArray();
        for (JSONObject m : marked) {
            String nric = m.getString("NRIC"), code = m.getString("status_code").trim().toUpperCase();
            SnacData.ClassRecord rec = data.classRecords.get(nric + "|" + date);
            if (rec == null) {
                rec = new SnacData.ClassRecord();
                rec.takingId = data.newTakingId();
                data.classRecords.put(nric + "|" + date, rec);
            }
            // Stored as sent, so the next class list shows what the app submitted.
            rec.status = m.optString("status");
            rec.statusCode = code;
            rec.statusSub = m.optString("status_sub");
            rec.statusSubCode = m.optString("status_sub_code");
            rec.lateTime = m.optString("late_coming_time");
            rec.remark = m.optString("remark");
            rec.adminId = a.userId;
            rec.submissions++;
            taking.put(new JSONObject().put("NRIC", nric).put("taking_id", rec.takingId));
        }
        data.lastTaken.put(s.id + "|" + date, new String[] {LocalDateTime.now().format(SnacServer.DAY_TIME), a.name});
        JSONObject message = SnacServer.message("0", "Attendance of " + s.name + " for " + date.format(SnacServer.DAY)
                + " has been submitted (" + marked.size() + " student(s)).");
        message.put("list_students", taking);
        return new JSONObject().put("message", message);
    }

    private SnacData.StaffRecord today(String nric) {
        return data.staffRecords.get(nric + "|" + LocalDate.now());
    }

    /** GEO check-in: the chosen status, remark and position of the signed-in staff member, for today. */
    private JSONObject submitStaff(SnacData.Account a, SnacServer.Request r) throws JSONException {
        SnacData.Staff st = data.staffOf(r.get("NRIC"));
        if (st == null || !st.nric.equalsIgnoreCase(a.nric) || !st.schoolId.equals(a.schoolId)) return SnacServer.objectReply("1", NOT_STAFF);
        String[] status = null;
        for (String[] s : data.staffStatuses) if (s[1].equalsIgnoreCase(r.get("status").trim())) status = s;
        if (status == null) return SnacServer.objectReply("1", "Please select your status before submission.");
        double lat, lng;
        try {
            lat = Double.parseDouble(r.get("latitude"));
            lng = Double.parseDouble(r.get("longitude"));
        } catch (NumberFormatException e) {
            lat = 0;
            lng = 0;
        }
        if (lat == 0 || lng == 0) return SnacServer.objectReply("1", "Your location is not available. Please turn on location and try again.");
        SnacData.StaffRecord rec = today(st.nric);
        if (rec == null) {
            rec = new SnacData.StaffRecord();
            rec.takingId = data.newTakingId();
            data.staffRecords.put(st.nric + "|" + LocalDate.now(), rec);
        }
        rec.statusCode = status[0];
        rec.statusName = status[1];
        rec.remark = r.get("remark");
        rec.latitude = r.get("latitude");
        rec.longitude = r.get("longitude");
        rec.time = LocalDateTime.now();
        return SnacServer.objectReply("0", "Your attendance (" + status[1] + ") has been submitted at " + rec.time.format(SnacServer.DAY_TIME) + ".");
    }

    /** detail_staff: taking_id "-1" while the staff member has no record today. */
    private JSONObject staffDetail(SnacData.Staff st, SnacData.StaffRecord rec) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("taking_id", rec == null ? "-1" : rec.takingId);
        o.put("name", st == null ? "" : st.name);
        o.put("nric", st == null ? "" : st.nric);
        o.put("status_code", rec == null ? "" : rec.statusCode);
        o.put("status_name", rec == null ? "Not checked in" : rec.statusName);
        o.put("datetime", rec == null ? "" : rec.time.format(SnacServer.DAY_TIME));
        o.put("remark", rec == null ? "" : rec.remark);
        return o;
    }

    private JSONObject qrInfo(SnacData.Account a) throws JSONException {
        SnacData.Staff st = data.staffOf(a.nric);
        if (st == null) return SnacServer.objectReply("1", NOT_STAFF).put("detail_staff", staffDetail(null, null));
        return SnacServer.objectReply("0", "").put("detail_staff", staffDetail(st, today(st.nric)));
    }

    /** A school's key checks in the sender (nric), a staff card's key that staff member; the next scan checks out. */
    private JSONObject qrCheckIn(SnacData.Account a, SnacServer.Request r) throws JSONException {
        SnacData.QrCode qr = null;
        for (SnacData.QrCode q : data.qrCodes) if (q.key.equals(r.get("qrcode_key").trim())) qr = q;
        if (qr == null) return SnacServer.objectReply("1", "This QR code is not recognised. Please scan the SNAC check-in QR code.");
        if (!qr.schoolId.equals(a.schoolId)) return SnacServer.objectReply("1", "This QR code belongs to another school.");
        SnacData.Staff st = data.staffOf(qr.staffNric != null ? qr.staffNric : r.get("nric"));
        if (st == null || !st.schoolId.equals(qr.schoolId)) return SnacServer.objectReply("1", NOT_STAFF);
        SnacData.StaffRecord rec = today(st.nric);
        if (rec != null && rec.statusCode.equals("OUT")) return SnacServer.objectReply("1", st.name + " has already checked out today.");
        boolean in = rec == null;
        if (in) {
            rec = new SnacData.StaffRecord();
            rec.takingId = data.newTakingId();
            data.staffRecords.put(st.nric + "|" + LocalDate.now(), rec);
        }
        rec.statusCode = in ? "IN" : "OUT";
        rec.statusName = in ? "Checked in" : "Checked out";
        rec.time = LocalDateTime.now();
        rec.remark = r.get("remark");
        return SnacServer.objectReply("0", st.name + (in ? " checked in at " : " checked out at ") + rec.time.format(SnacServer.DAY_TIME) + ".");
    }
}
