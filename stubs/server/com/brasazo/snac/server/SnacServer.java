// Part of the server stand-in (the app's real server is not here): the core. It serves
// /json/data-service/<endpoint> on 127.0.0.1 at a free port, reads the form-encoded POST bodies, checks
// sessions and hands each request to the area class that registered its endpoint; the state is SnacData.
package com.brasazo.snac.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SnacServer {
    public static final String DATA_FILE = "stubs/server/snac-data.json";
    public static final String CONTEXT = "/json/data-service/";
    public static final String SESSION_EXPIRED = "Your session has expired. Please log in again.";
    /** dd-MM-yyyy, the app's date format in requests. */
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** dd-MM-yyyy hh:mm AM, the dates the app shows as text. */
    public static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.US);
    /** yyyy-MM-dd HH:mm:ss, the calendar's dates. */
    public static final DateTimeFormatter LINUX = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** An area of endpoints: answers a request with a JSONObject or JSONArray. */
    interface Area {
        Object answer(String endpoint, Request request) throws JSONException;
    }

    /** The form fields of one request; a missing field reads as "". */
    public static class Request {
        final Map<String, String> fields = new HashMap<>();

        public String get(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }

        public boolean has(String key) {
            return fields.containsKey(key);
        }
    }

    private final SnacData data;
    private final HttpServer http;
    private final Map<String, Area> endpoints = new HashMap<>();

    private SnacServer(SnacData data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(CONTEXT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        new AccountEndpoints(this);
        new SettingsEndpoints(this);
        new NotificationEndpoints(this);
        new ComposeEndpoints(this);
        new CalendarEndpoints(this);
        new AttendanceEndpoints(this);
    }

    /** Loads stubs/server/snac-data.json (relative to the working directory) and starts serving. */
    public static SnacServer start() throws IOException {
        SnacData data;
        try {
            data = SnacData.load(DATA_FILE);
        } catch (JSONException e) {
            throw new IOException("Bad data file " + DATA_FILE + ": " + e.getMessage(), e);
        }
        SnacServer server = new SnacServer(data);
        server.http.start();
        return server;
    }

    /** http://127.0.0.1:<port>/json/data-service/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
    }

    public void stop() {
        http.stop(0);
    }

    /** A copy of the mails sent so far (authentication codes, notifications e-mailed to oneself). */
    public synchronized List<SnacData.Mail> outbox() {
        return new ArrayList<>(data.outbox);
    }

    /** The account that logs in with this e-mail (primary or secondary), or null. */
    public synchronized SnacData.Account account(String email) {
        return data.accountByEmail(email);
    }

    /** The whole state, for assertions; read it while no request runs. */
    public SnacData data() {
        return data;
    }

    void register(Area area, String... names) {
        for (String name : names) endpoints.put(name, area);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rest = path.length() > CONTEXT.length() ? path.substring(CONTEXT.length()) : "";
        try {
            if (rest.startsWith("signature/")) {
                byte[] png = signature(rest.substring("signature/".length()));
                send(exchange, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
                return;
            }
            String name = rest.substring(rest.lastIndexOf('/') + 1);
            Area area = endpoints.get(name);
            if (area == null) {
                send(exchange, 404, "text/plain", ("No endpoint " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request();
            parseForm(exchange.getRequestURI().getRawQuery(), request);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request);
            Object reply;
            synchronized (this) {
                reply = area.answer(name, request);
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The stored signature of a recipient, at signature/<ssmid>.png. */
    private synchronized byte[] signature(String file) {
        String ssmid = file.replace(".png", "");
        for (SnacData.Notice n : data.notifications) {
            SnacData.Recipient r = n.recipient(ssmid);
            if (r != null && r.signature != null) return Base64.getMimeDecoder().decode(r.signature);
        }
        return null;
    }

    private static void parseForm(String form, Request request) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            request.fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- helpers for the areas ----

    /**
     * The account of a session request, or null. user_subscriber_id names it, user_id must match when sent,
     * and the session code is authentication_code_check when sent, else authentication_code when sent
     * (requests that send neither are checked by their ids alone).
     */
    SnacData.Account session(Request r) {
        SnacData.Account a = data.accountBySubscriber(r.get("user_subscriber_id"));
        if (a == null) return null;
        if (r.has("user_id") && !r.get("user_id").equals(a.userId)) return null;
        String code = r.has("authentication_code_check") ? r.get("authentication_code_check")
                : r.has("authentication_code") ? r.get("authentication_code") : null;
        return code == null || code.equals(a.authCode) ? a : null;
    }

    /** Envelope A: [{error_code, message}]. */
    static JSONArray arrayReply(String errorCode, String message) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("error_code", errorCode);
        o.put("message", message);
        return new JSONArray().put(o);
    }

    /** Envelope B: {message: {error_code, info}}. */
    static JSONObject objectReply(String errorCode, String info) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("message", message(errorCode, info));
        return o;
    }

    static JSONObject message(String errorCode, String info) throws JSONException {
        JSONObject m = new JSONObject();
        m.put("error_code", errorCode);
        m.put("info", info);
        return m;
    }

    /** HTML as the app receives it: entity-encoded, undone by CommonUtils.decodeHTMLEntities. */
    static String encodeHtml(String html) {
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String text(String html) {
        return html.replaceAll("<br>", "\n").replaceAll("</p>", "\n").replaceAll("<[^>]*>", "").trim();
    }

    static String format(LocalDateTime time, DateTimeFormatter f) {
        return time == null ? "-" : time.format(f);
    }

    /** "THIS WEEK", "LAST WEEK" or "EARLIER", with weeks from Monday. */
    static String weekType(LocalDateTime time) {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        LocalDate day = time.toLocalDate();
        if (!day.isBefore(monday)) return "THIS WEEK";
        return day.isBefore(monday.minusWeeks(1)) ? "EARLIER" : "LAST WEEK";
    }

    static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }
}
