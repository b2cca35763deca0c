// Part of the server stand-in (the app's real server is not here): FAQ, the NEA forecast alert settings
// and the settings screens (children's NRICs, e-mail addresses, authentication code).
package com.brasazo.snac.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the FAQ and the settings endpoints, which it registers with SnacServer when it is built.
 * The FAQ needs no session. Every other endpoint first looks up the session's account; if there is
 * none, it replies with code "2" and the session-expired text, in the same shape that endpoint's
 * normal reply has. For forecast settings that shape is the NEA defaults. Valid requests change
 * the SnacData account in place: its forecast alerts, its children's NRICs (code required, at most
 * six), its two e-mail addresses (code required, none held by another account) and its
 * authentication code. A failed check returns code "1" with a message before anything is changed,
 * and an unknown endpoint gives null.
 */
class SettingsEndpoints implements SnacServer.Area {
    private static final String WRONG_CODE = "Invalid Authentication Code. Please verify and try again.";
    private final SnacServer server;
    private final SnacData data;

    SettingsEndpoints(SnacServer server) {
        this.server = server;
        this.data = server.data();
        server.register(this, "faq", "get-forecast-config", "update-forecast-config", "get-nric-list-user",
                "add-another-nric-setting", "get_emails", "add-edit-email-setting", "change-authentication-code");
    }

    @Override
    public Object answer(String endpoint, SnacServer.Request r) throws JSONException {
        if (endpoint.equals("faq")) return new JSONObject().put("content", SnacServer.encodeHtml(data.faqHtml));
        SnacData.Account a = server.session(r);
        switch (endpoint) {
            case "get-forecast-config":
                if (a == null) return forecastReply("2", SnacServer.SESSION_EXPIRED, data.neaDefaults);
                return forecastReply("0", "", a.forecast);
            case "update-forecast-config":
                return a == null ? SnacServer.objectReply("2", SnacServer.SESSION_EXPIRED) : updateForecast(a, r);
            case "get-nric-list-user":
                if (a == null) return SnacServer.objectReply("2", SnacServer.SESSION_EXPIRED).put("NRIC", new JSONArray());
                return SnacServer.objectReply("0", "").put("NRIC", new JSONArray(a.children));
            case "add-another-nric-setting":
                return a == null ? SnacServer.arrayReply("2", SnacServer.SESSION_EXPIRED) : addNric(a, r);
            case "get_emails":
                if (a == null) return SnacServer.arrayReply("2", SnacServer.SESSION_EXPIRED);
                return new JSONArray().put(new JSONObject().put("primary_email", a.email).put("secondary_email", a.secondaryEmail));
            case "add-edit-email-setting":
                return a == null ? SnacServer.arrayReply("2", SnacServer.SESSION_EXPIRED) : editEmails(a, r);
            case "change-authentication-code":
                return a == null ? SnacServer.arrayReply("2", SnacServer.SESSION_EXPIRED) : changeCode(a, r);
            default:
                return null;
        }
    }

    /** config_forecast is read before error_code, so it comes with every reply. */
    private JSONObject forecastReply(String code, String info, SnacData.Forecast f) throws JSONException {
        JSONObject config = new JSONObject().put("alert_hourly", f.alertHourly).put("alert_psi", f.alertPsi)
                .put("alert_pm25", f.alertPm25).put("psi_val", f.psiVal).put("pm25_val", f.pm25Val);
        return SnacServer.objectReply(code, info).put("config_forecast", config);
    }

    private Object updateForecast(SnacData.Account a, SnacServer.Request r) throws JSONException {
        String hourly = flag(r.get("alert_hourly")), psi = flag(r.get("alert_psi")), pm25 = flag(r.get("alert_pm25"));
        String psiVal = r.get("psi_val").trim(), pm25Val = r.get("pm25_val").trim();
        // A value is needed for a chosen alert, and must be a number from 0 to 500 whenever given.
        if ((psi.equals("1") || !psiVal.isEmpty()) && !inRange(psiVal)) {
            return SnacServer.objectReply("1", "Please enter a PSI value from 0 to 500.");
        }
        if ((pm25.equals("1") || !pm25Val.isEmpty()) && !inRange(pm25Val)) {
            return SnacServer.objectReply("1", "Please enter a PM2.5 value from 0 to 500.");
        }
        SnacData.Forecast f = a.forecast;
        f.alertHourly = hourly; f.alertPsi = psi; f.alertPm25 = pm25; f.psiVal = psiVal; f.pm25Val = pm25Val;
        return SnacServer.objectReply("0", "Your NEA forecast alert settings have been updated.");
    }

    private static String flag(String v) {
        return v.equals("1") ? "1" : "0";
    }

    private static boolean inRange(String v) {
        if (!v.matches("[0-9]{1,3}")) return false;
        return Integer.parseInt(v) <= 500;
    }

    /** Adds known NRICs (comma-joined) once the typed code is the account's. */
    private Object addNric(SnacData.Account a, SnacServer.Request r) throws JSONException {
        if (!r.get("authentication_code").equals(a.authCode)) return SnacServer.arrayReply("1", WRONG_CODE);
        List<String> nrics = new ArrayList<>();
        for (String part : r.get("nric").split(",")) {
            String nric = part.trim().toUpperCase();
            if (nric.isEmpty()) continue;
            String problem = AccountEndpoints.nricProblem(data, nric);
            if (problem == null && (a.children.contains(nric) || nrics.contains(nric))) {
                problem = nric + " is already registered to your account.";
            }
            if (problem != null) return SnacServer.arrayReply("1", problem);
            nrics.add(nric);
        }
        if (nrics.isEmpty()) return SnacServer.arrayReply("1", "Please enter at least one NRIC/FIN.");
        if (a.children.size() + nrics.size() > 6) return SnacServer.arrayReply("1", "A maximum of 6 children can be registered.");
        a.children.addAll(nrics);
        return SnacServer.arrayReply("0", nrics.size() + " child(ren) added to your SNAC account.");
    }

    /** primary_email "" keeps the primary; secondary_email "" keeps the secondary. */
    private Object editEmails(SnacData.Account a, SnacServer.Request r) throws JSONException {
        if (!r.get("authentication_code").equals(a.authCode)) return SnacServer.arrayReply("1", WRONG_CODE);
        String primary = r.get("primary_email").trim(), secondary = r.get("secondary_email").trim();
        if (primary.isEmpty() && secondary.isEmpty()) return SnacServer.arrayReply("1", "Email address is required.");
        if (!primary.isEmpty() && !SnacServer.isEmail(primary)) return SnacServer.arrayReply("1", "Invalid email format.");
        if (!secondary.isEmpty() && !SnacServer.isEmail(secondary)) {
            return SnacServer.arrayReply("1", "Guardian/Spouse email is invalid. Please verify for extra spacing in your email address and try again.");
        }
        String newPrimary = primary.isEmpty() ? a.email : primary;
        String newSecondary = secondary.isEmpty() ? a.secondaryEmail : secondary;
        if (newPrimary.equalsIgnoreCase(newSecondary)) {
            return SnacServer.arrayReply("1", "The Guardian/Spouse email must differ from the primary email.");
        }
        for (String e : new String[] {primary, secondary}) {
            SnacData.Account owner = e.isEmpty() ? null : data.accountByEmail(e);
            if (owner != null && owner != a) return SnacServer.arrayReply("1", e + " is already registered with another account.");
        }
        a.email = newPrimary;
        a.secondaryEmail = newSecondary;
        return SnacServer.arrayReply("0", "Your email address(es) have been updated. Please log in again.");
    }

    private Object changeCode(SnacData.Account a, SnacServer.Request r) throws JSONException {
        String current = r.get("current_authentication_code"), code = r.get("new_authentication_code");
        if (current.isEmpty()) return SnacServer.arrayReply("1", "Current Authentication Code is required.");
        if (!current.equals(a.authCode)) return SnacServer.arrayReply("1", "Current Authentication Code is incorrect. Please verify and try again.");
        if (code.isEmpty()) return SnacServer.arrayReply("1", "New Authentication Code is required.");
        if (!code.equals(r.get("retype_new_authentication_code"))) {
            return SnacServer.arrayReply("1", "Re-entered Authentication Code does not match. Please verify and try again.");
        }
        if (code.length() < 6) return SnacServer.arrayReply("1", "Minimum 6 characters is required.");
        if (code.contains(" ")) return SnacServer.arrayReply("1", "Authentication Code must not contain spaces.");
        if (code.equals(current)) return SnacServer.arrayReply("1", "New Authentication Code must differ from the current one.");
        a.authCode = code;
        return SnacServer.arrayReply("0", "Your Authentication Code has been changed. Please log in with your new code.");
    }
}
