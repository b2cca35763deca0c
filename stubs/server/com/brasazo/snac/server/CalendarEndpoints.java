// Part of the server stand-in (the app's real server is not here): the calendars. A user's calendar
// holds the dated notifications that reached them; an administrator's holds the school's dated
// notifications with their complete/incomplete status, which the administrator switches.
package com.brasazo.snac.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class CalendarEndpoints implements SnacServer.Area {
    private final SnacServer server;
    private final SnacData data;

    CalendarEndpoints(SnacServer server) {
        this.server = server;
        this.data = server.data();
        server.register(this, "list-all-notification-calendar", "list-all-notification-calendar-administer",
                "switch-notification-calendar-administer");
    }

    @Override
    public Object answer(String endpoint, SnacServer.Request r) throws JSONException {
        SnacData.Account a = server.session(r);
        if (a == null) return SnacServer.objectReply("2", SnacServer.SESSION_EXPIRED);
        boolean administer = !endpoint.equals("list-all-notification-calendar");
        if (!a.flag(administer ? "calendar_administer" : "calendar").equals("1")) {
            return SnacServer.objectReply("1", "The calendar is not available for your account.");
        }
        if (endpoint.equals("switch-notification-calendar-administer")) return switchStatus(a, r);

        List<JSONObject> entries = new ArrayList<>();
        for (SnacData.Notice n : data.notifications) {
            if (n.start == null || n.end == null) continue;
            String ssmid = null;
            for (SnacData.Recipient rc : n.recipients) {
                if (rc.userId.equals(a.userId)) {
                    ssmid = rc.ssmid;
                    break;
                }
            }
            if (administer ? !n.schoolId.equals(a.schoolId) : ssmid == null) continue;
            boolean complete = n.calendarStatus.equals("0");
            JSONObject o = new JSONObject();
            o.put("notification_id", n.id);
            o.put("ssmid", ssmid == null ? "0" : ssmid);
            o.put("notification_title", n.title);
            o.put("type", n.type);
            o.put("school_id", n.schoolId);
            o.put("notification_sub_title", administer ? (complete ? "Complete" : "Incomplete") : data.schools.get(n.schoolId).name);
            o.put("start_date", SnacServer.format(n.start, SnacServer.LINUX));
            o.put("end_date", SnacServer.format(n.end, SnacServer.LINUX));
            o.put("status", n.calendarStatus);
            o.put("time_type", n.start.toLocalDate().equals(n.end.toLocalDate()) ? "0" : "1");
            entries.add(o);
        }
        JSONObject reply = entries.isEmpty() ? SnacServer.objectReply("1", "No events found.") : SnacServer.objectReply("0", "");
        return reply.put("NotificationInfo", new JSONArray(entries));
    }

    /** status "1" marks the entry complete (listed as status "0"), "0" incomplete (listed as "1"). */
    private JSONObject switchStatus(SnacData.Account a, SnacServer.Request r) throws JSONException {
        SnacData.Notice n = data.notice(r.get("notification_id"));
        if (n == null || n.start == null || !n.schoolId.equals(a.schoolId) || !n.schoolId.equals(r.get("school_id"))) {
            return SnacServer.objectReply("1", "This event is not found in your school's calendar.");
        }
        String status = r.get("status");
        if (!status.equals("0") && !status.equals("1")) return SnacServer.objectReply("1", "Unknown status.");
        n.calendarStatus = status.equals("1") ? "0" : "1";
        return SnacServer.objectReply("0", "\"" + n.title + "\" is marked as " + (status.equals("1") ? "complete." : "incomplete."));
    }
}
