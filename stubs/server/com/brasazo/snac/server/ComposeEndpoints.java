// Part of the server stand-in (the app's real server is not here): the SNAC and PNAC recipient groups
// and composing a notification, which reaches the members of the chosen sub-groups (parents of their
// students, or accounts directly) and shows in their lists and calendars.
package com.brasazo.snac.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ComposeEndpoints implements SnacServer.Area {
    /** start_date + start_time as the app sends them: "dd-MM-yyyy" and "hh:mm AM". */
    private static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.US);
    private final SnacServer server;
    private final SnacData data;

    ComposeEndpoints(SnacServer server) {
        this.server = server;
        this.data = server.data();
        server.register(this, "list-all-groups-subgroups", "compose-notification");
    }

    @Override
    public Object answer(String endpoint, SnacServer.Request r) throws JSONException {
        SnacData.Account a = server.session(r);
        boolean groups = endpoint.equals("list-all-groups-subgroups");
        if (a == null) {
            return groups ? SnacServer.objectReply("2", SnacServer.SESSION_EXPIRED) : SnacServer.arrayReply("2", SnacServer.SESSION_EXPIRED);
        }
        if (!a.type.equals("SCHOOLADMIN")) {
            String info = "Only school administrators can compose notifications.";
            return groups ? SnacServer.objectReply("1", info) : SnacServer.arrayReply("1", info);
        }
        return groups ? groups(a) : compose(a, r);
    }

    private JSONObject groups(SnacData.Account a) throws JSONException {
        JSONArray snac = groupsOf(data.snacGroups, a.schoolId), pnac = groupsOf(data.pnacGroups, a.schoolId);
        if (snac.length() == 0) return SnacServer.objectReply("1", "No recipient groups are set up for your school.");
        JSONObject reply = SnacServer.objectReply("0", "");
        reply.put("snac", snac);
        reply.put("pnac", pnac.length() == 0 ? JSONObject.NULL : pnac);
        return reply;
    }

    private static JSONArray groupsOf(List<SnacData.Group> groups, String schoolId) throws JSONException {
        JSONArray list = new JSONArray();
        for (SnacData.Group g : groups) {
            if (!g.schoolId.equals(schoolId)) continue;
            JSONArray subs = new JSONArray();
            for (SnacData.SubGroup s : g.subGroups) subs.put(new JSONObject().put("sub_group_id", s.id).put("sub_group_name", s.name));
            list.put(new JSONObject().put("group_id", g.id).put("group_name", g.name).put("sub_groups", subs));
        }
        return list;
    }

    private JSONArray compose(SnacData.Account a, SnacServer.Request r) throws JSONException {
        String type = r.get("compose_type").isEmpty() ? "0" : r.get("compose_type");
        if (!type.matches("[0-9]")) return SnacServer.arrayReply("1", "Unknown notification type.");
        String title = r.get("title").trim(), description = r.get("description").trim();
        if (title.isEmpty()) return SnacServer.arrayReply("1", "'Notification Title' is required.");
        if (description.isEmpty()) return SnacServer.arrayReply("1", "'Notification Description' is required.");
        LocalDateTime start = when(r.get("start_date"), r.get("start_time"));
        LocalDateTime end = when(r.get("end_date"), r.get("end_time"));
        if (start == null) return SnacServer.arrayReply("1", "Start Date and Start Time are required.");
        if (end == null) return SnacServer.arrayReply("1", "Expire Date and Expire Time are required.");
        if (!end.isAfter(start)) return SnacServer.arrayReply("1", "Notification's Expiry Date must be after Start Date.");
        if (r.get("subgroup_snac").trim().isEmpty() && r.get("subgroup_pnac").trim().isEmpty()) {
            return SnacServer.arrayReply("1", "Recipients Sub-Group(s) name is required.");
        }
        // One recipient per account when streamlined, else one per account and child.
        boolean streamline = r.get("streamline").equals("1");
        Map<String, SnacData.Recipient> recipients = new LinkedHashMap<>();
        String unknown = addMembers(recipients, data.snacGroups, a.schoolId, r.get("subgroup_snac"), streamline);
        if (unknown == null) unknown = addMembers(recipients, data.pnacGroups, a.schoolId, r.get("subgroup_pnac"), streamline);
        if (unknown != null) return SnacServer.arrayReply("1", "Unknown recipient sub-group " + unknown + ".");
        if (recipients.isEmpty()) return SnacServer.arrayReply("1", "The chosen sub-groups have no members to notify.");

        SnacData.Notice n = new SnacData.Notice();
        n.id = data.newNoticeId();
        n.type = type.equals("0") ? "normal" : "remind_schedule";
        n.event = false;
        n.schoolId = a.schoolId;
        n.creatorId = a.userId;
        String typeName = data.composeTypes.get(Integer.parseInt(type));
        n.title = title.equals("N/A") ? typeName : title;
        n.html = "<p>" + description.replace("&", "&#38;").replace("<", "&#60;").replace("\n", "<br>") + "</p>"
                + "<p>From: " + (r.get("user_name").isEmpty() ? a.name : r.get("user_name")) + "</p>";
        n.posted = LocalDateTime.now();
        n.start = start;
        n.end = end;
        long ssmid = Long.parseLong(data.newSsmid());
        for (SnacData.Recipient rc : recipients.values()) {
            rc.ssmid = String.valueOf(ssmid++);
            n.recipients.add(rc);
        }
        data.notifications.add(n);
        return SnacServer.arrayReply("0", "Your notification has been sent to " + recipients.size() + " recipient(s).");
    }

    private static LocalDateTime when(String date, String time) {
        try {
            return LocalDateTime.parse(date.trim() + " " + time.trim().toUpperCase(Locale.US), WHEN);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Adds the members of the comma-joined sub-groups; returns an id that is not the school's, else null. */
    private String addMembers(Map<String, SnacData.Recipient> into, List<SnacData.Group> groups, String schoolId,
                              String subGroupIds, boolean streamline) {
        for (String part : subGroupIds.split(",")) {
            String id = part.trim();
            if (id.isEmpty()) continue;
            SnacData.SubGroup s = data.subGroup(groups, schoolId, id);
            if (s == null) return id;
            for (String nric : s.students) {
                for (SnacData.Account parent : data.parentsOf(nric)) {
                    add(into, streamline ? parent.userId : parent.userId + "|" + nric, parent.userId, nric);
                }
            }
            for (String userId : s.members) add(into, streamline ? userId : userId + "|", userId, null);
        }
        return null;
    }

    private static void add(Map<String, SnacData.Recipient> into, String key, String userId, String nric) {
        if (into.containsKey(key)) return;
        SnacData.Recipient rc = new SnacData.Recipient();
        rc.userId = userId;
        rc.studentNric = nric;
        into.put(key, rc);
    }
}
