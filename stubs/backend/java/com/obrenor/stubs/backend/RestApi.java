/*
 * Stand-in for the conversation server, for tests and for trying the library by hand. Not the
 * real service.
 *
 * RestApi: the REST paths the client calls (NexmoClientHttpService, ImageHttpService), served with
 * the JDK's HttpServer. The version prefix (beta, beta2, v0.3, v1) is dropped before routing; the
 * two member POST bodies (MemberMediaInfo with "action", MemberInfo with "state") are told apart by
 * their keys. The caller is the sub claim of the Authorization JWT ("Bearer <jwt>" or bare).
 */
package com.obrenor.stubs.backend;

import com.obrenor.stubs.backend.Store.Conv;
import com.obrenor.stubs.backend.Store.Device;
import com.obrenor.stubs.backend.Store.Failure;
import com.obrenor.stubs.backend.Store.Image;
import com.obrenor.stubs.backend.Store.Leg;
import com.obrenor.stubs.backend.Store.Member;
import com.obrenor.stubs.backend.Store.Out;
import com.obrenor.stubs.backend.Store.Session;
import com.obrenor.stubs.backend.Store.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static com.obrenor.stubs.backend.Store.map;
import static com.obrenor.stubs.backend.Store.obj;
import static com.obrenor.stubs.backend.Store.str;

final class RestApi implements HttpHandler {

    private static final List<String> VERSIONS = Arrays.asList("beta", "beta2", "v0.3", "v1");
    private static final String[] MARKERS = {"seen:seen_by", "delivered:delivered_to", "submitted:submitted_to",
            "rejected:rejected_by", "undeliverable:undeliverable_to"};

    private final Store store;
    private final StubBackend backend;

    RestApi(Store store, StubBackend backend) { this.store = store; this.backend = backend; }

    /** One request: method, path segments after the version, query, body. */
    private static final class Req {
        String method, path; List<String> s = new ArrayList<>(); Map<String, String> q = new LinkedHashMap<>();
        byte[] raw; String contentType; Map<String, Object> body;
        String seg(int i) { return i < s.size() ? s.get(i) : null; }
        boolean is(String m, int n) { return method.equals(m) && s.size() == n; }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Out out = new Out();
        int status = 200;
        byte[] reply;
        String type = "application/json";
        try {
            Req r = read(ex);
            Object result;
            synchronized (store) {
                result = route(r, ex.getRequestHeaders().getFirst("Authorization"), out);
                reply = result instanceof byte[] ? (byte[]) result : Store.JSON.writeValueAsBytes(result);
                if (result instanceof byte[]) type = store.images.get(r.seg(1)).type;
            }
        } catch (Failure f) {
            status = f.status;
            reply = Store.JSON.writeValueAsBytes(f.json());
        } catch (RuntimeException e) {
            status = 500;
            reply = Store.JSON.writeValueAsBytes(map("type", "system:error:internal", "description", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, reply.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(reply); }
        backend.flush(out);
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        for (String p : ex.getRequestURI().getRawPath().split("/"))
            if (!p.isEmpty()) r.s.add(URLDecoder.decode(p, StandardCharsets.UTF_8));
        if (!r.s.isEmpty() && VERSIONS.contains(r.s.get(0))) r.s.remove(0);
        r.path = ex.getRequestURI().getRawPath().substring(1);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        r.raw = ex.getRequestBody().readAllBytes();
        r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        r.body = new LinkedHashMap<>();
        if (r.raw.length > 0 && !r.contentType.startsWith("multipart/")) {
            try {
                r.body = obj(Store.JSON.readValue(r.raw, Map.class));
            } catch (Exception e) {
                throw new Failure(400, "system:error:invalid-json", "body is not a JSON object");
            }
            if (r.body == null) throw new Failure(400, "system:error:invalid-json", "body is not a JSON object");
        }
        return r;
    }

    private Object route(Req r, String authorization, Out out) {
        String a = r.seg(0) == null ? "" : r.seg(0);
        if (a.equals("image") && r.is("GET", 3)) return imageBytes(r.seg(1), r.seg(2));
        if (authorization == null) throw new Failure(401, "system:error:invalid-token", "no Authorization header");
        User me = store.userForToken(authorization.replaceFirst("(?i)^Bearer\\s+", ""));
        switch (a) {
            case "users":
                if (r.is("GET", 2)) return Store.userJson(user(r.seg(1)));
                if (r.is("GET", 3) && r.seg(2).equals("conversations")) return conversationsPage(r, me);
                if (r.is("GET", 3) && r.seg(2).equals("sessions")) return sessionsPage(r, me);
                break;
            case "conversations":
                if (r.is("POST", 1)) return createConversation(r, me);
                if (r.s.size() < 2) break;
                Conv c = store.conv(r.seg(1));
                String b = r.seg(2) == null ? "" : r.seg(2);
                if (r.is("GET", 2)) return store.conversationJson(c);
                if (b.equals("members")) {
                    if (r.is("GET", 3)) return membersPage(r, c, me);
                    if (r.is("POST", 3)) return addMember(r, c, me, out);
                    if (r.is("GET", 4)) return store.memberJson(r.seg(3).equals("me") ? mine(c, me) : member(c, r.seg(3)));
                    if (r.is("DELETE", 4)) return removeMember(c, member(c, r.seg(3)), me, out);
                }
                if (b.equals("events")) {
                    if (r.is("GET", 3)) return eventsPage(r, c, me);
                    if (r.is("POST", 3)) return postEvent(r, c, me, out);
                    if (r.is("DELETE", 4)) return deleteEvent(r, c, me, out);
                }
                if (b.equals("rtc")) {
                    if (r.is("POST", 3)) return createRtc(r, c, me, out);
                    if (r.is("DELETE", 4)) return terminateRtc(c, leg(c, r.seg(3), me), me, out);
                    if (r.is("POST", 5) && r.seg(4).equals("offer")) return reoffer(r, leg(c, r.seg(3), me));
                }
                break;
            case "legs":
                if (r.is("POST", 1)) return prewarm(r, me);
                break;
            case "knocking":
                if (r.is("POST", 1)) return knocking(r, me, out);
                break;
            case "devices":
                if (r.is("PUT", 2)) return putDevice(r, me);
                if (r.is("DELETE", 2)) return deleteDevice(r.seg(1), me);
                break;
            case "image":
                if (r.is("POST", 1)) return upload(r, me);
                if (r.is("DELETE", 3)) return deleteImage(r.seg(1), me);
                break;
            default:
        }
        throw new Failure(404, "http:error:not-found", r.method + " /" + r.path + " is not served");
    }

    // ---- lookups

    private User user(String id) {
        User u = store.users.get(id);
        if (u == null) throw new Failure(404, "user:error:not-found", "user " + id + " not found");
        return u;
    }

    private static Member member(Conv c, String id) {
        Member m = Store.member(c, id);
        if (m == null) throw new Failure(404, "member:error:not-found", "member " + id + " not found in " + c.id);
        return m;
    }

    private static Member mine(Conv c, User me) {
        Member m = Store.latest(c, me.id);
        if (m == null) throw new Failure(404, "member:error:not-found", me.name + " is not a member of " + c.id);
        return m;
    }

    private Leg leg(Conv c, String rtcId, User me) {
        Leg l = store.legs.get(rtcId);
        if (l == null || !c.id.equals(l.cid)) throw new Failure(404, "rtc:error:not-found", "rtc " + rtcId + " not found in " + c.id);
        if (!l.userId.equals(me.id)) throw new Failure(403, "rtc:error:forbidden", "rtc " + rtcId + " is not " + me.name + "'s");
        return l;
    }

    private static Map<String, Object> idOnly(String key, String id) { return map(key, id); }

    // ---- users, sessions, conversations

    private Object conversationsPage(Req r, User me) {
        if (!r.seg(1).equals(me.id)) throw new Failure(403, "user:error:forbidden", "only your own conversations");
        String state = Store.filter(r.q, "state");
        List<Object[]> rows = new ArrayList<>();
        for (Conv c : store.convs.values()) {
            Member m = Store.latest(c, me.id);
            if (m != null && (state == null || state.equalsIgnoreCase(m.state))) rows.add(new Object[]{c.seq, store.conversationJson(c)});
        }
        return store.page(r.path, r.q, state, rows, "data", "conversations");
    }

    private Object sessionsPage(Req r, User me) {
        if (!r.seg(1).equals(me.id)) throw new Failure(403, "user:error:forbidden", "only your own sessions");
        List<Object[]> rows = new ArrayList<>();
        for (Session s : store.sessions.values())
            if (s.userId.equals(me.id)) rows.add(new Object[]{s.seq, map("id", s.id, "timestamp", map("created", s.created), "_embedded", map("user", Store.userJson(me)))});
        return store.page(r.path, r.q, null, rows, "sessions");
    }

    private Object createConversation(Req r, User me) {
        String name = str(r.body, "name");
        for (Conv c : store.convs.values())
            if (c.name.equals(name)) throw new Failure(409, "conversation:error:duplicate-name", "name " + name + " is taken");
        return idOnly("id", store.newConv(name, str(r.body, "display_name")).id);
    }

    private Object membersPage(Req r, Conv c, User me) {
        mine(c, me);
        List<Object[]> rows = new ArrayList<>();
        for (Member m : c.members) {
            User u = store.users.get(m.userId);
            rows.add(new Object[]{m.seq, map("id", m.id, "state", m.state, "user_id", u.id, "name", u.name, "display_name", u.displayName)});
        }
        return store.page(r.path, r.q, null, rows, "data", "members");
    }

    /** Join (the caller or a named user) or invite; MemberMediaInfo ("action") or MemberInfo ("state"). */
    private Object addMember(Req r, Conv c, User me, Out out) {
        String action = String.valueOf(r.body.containsKey("action") ? r.body.get("action") : r.body.get("state")).toLowerCase();
        String state = action.equals("join") || action.equals("joined") ? "JOINED"
                : action.equals("invite") || action.equals("invited") ? "INVITED" : null;
        if (state == null) throw new Failure(400, "member:error:invalid-action", "action " + action);
        Map<String, Object> ru = obj(r.body.get("user"));
        String userId = r.body.containsKey("user_id") ? str(r.body, "user_id") : str(ru, "id");
        String userName = r.body.containsKey("user_name") ? str(r.body, "user_name") : str(ru, "name");
        User target = userId != null ? user(userId) : userName != null ? store.usersByName.get(userName) : me;
        if (target == null) throw new Failure(404, "user:error:not-found", "user " + userName + " not found");
        Member byMember = Store.current(c, me.id);
        if (target != me && (byMember == null || !"JOINED".equals(byMember.state)))
            throw new Failure(403, "conversation:error:forbidden", me.name + " has not joined " + c.id);
        Member m = Store.current(c, target.id);
        if (m != null && (m.state.equals(state) || m.state.equals("JOINED")))
            throw new Failure(409, "member:error:already-" + m.state.toLowerCase(), target.name + " is already " + m.state);
        if (m == null) m = store.newMember(c, target);
        m.state = state;
        Map<String, Object> media = obj(r.body.get("media"));
        m.audio = media != null && Boolean.TRUE.equals(media.get("audio"));
        Map<String, Object> settings = media == null ? null : obj(media.get("audio_settings"));
        m.muted = settings != null && Boolean.TRUE.equals(settings.get("muted"));
        m.earmuffed = settings != null && Boolean.TRUE.equals(settings.get("earmuffed"));
        store.memberEvent(out, c, m, state.toLowerCase(), me, target == me ? m : byMember, str(r.body, "client_ref"));
        return idOnly("id", m.id);
    }

    private Object removeMember(Conv c, Member m, User me, Out out) {
        Member byMember = m.userId.equals(me.id) ? m : Store.requireJoined(c, me);
        if (m.state.equals("LEFT")) throw new Failure(409, "member:error:already-left", m.id + " has left");
        for (Leg l : store.legs.values())
            if (m.id.equals(l.memberId) && !"completed".equals(l.status)) {
                Store.setLegStatus(m, l, "completed");
                store.addEvent(out, c, "leg:status:update", m.id, me, map("leg_id", l.id, "statusHistory", new ArrayList<>(l.history)), null);
            }
        m.state = "LEFT";
        m.audio = false;
        store.memberEvent(out, c, m, "left", me, byMember, null);
        return map();
    }

    // ---- events

    private Object eventsPage(Req r, Conv c, User me) {
        mine(c, me);
        Integer from = intOf(r.q.get("start_id")), to = intOf(r.q.get("end_id"));
        String type = Store.filter(r.q, "event_type");
        List<Object[]> rows = new ArrayList<>();
        for (Map<String, Object> e : c.events) {
            int id = (Integer) e.get("id");
            if ((from == null || id >= from) && (to == null || id <= to) && (type == null || type.equals(e.get("type")))
                    && !"member:message:status".equals(e.get("type"))) rows.add(new Object[]{(long) id, e});
        }
        return store.page(r.path, r.q, type, rows, "data", "events");
    }

    private static Integer intOf(Object v) {
        try { return v == null ? null : Integer.valueOf(v.toString()); } catch (NumberFormatException e) { return null; }
    }

    private Map<String, Object> event(Conv c, Object id) {
        Integer n = intOf(id);
        for (Map<String, Object> e : c.events) if (e.get("id").equals(n)) return e;
        throw new Failure(404, "event:error:not-found", "event " + id + " not found in " + c.id);
    }

    private Object postEvent(Req r, Conv c, User me, Out out) {
        String type = str(r.body, "type");
        if (type == null || type.isEmpty()) throw new Failure(400, "event:error:invalid", "no type");
        List<String> known = Arrays.asList("text", "image", "message", "audio", "member", "leg", "sip", "event", "rtc", "custom");
        if (!known.contains(type.split(":")[0])) type = "custom:" + type;
        Member from = Store.fromMember(c, me, str(r.body, "from"));
        Map<String, Object> body = obj(r.body.get("body")) != null ? obj(r.body.get("body")) : new LinkedHashMap<>();
        String[] t = type.split(":");
        if (t.length == 2 && Arrays.asList("text", "image", "message").contains(t[0])) {
            for (String marker : MARKERS) {
                if (!marker.startsWith(t[1] + ":")) continue;
                Map<String, Object> ref = event(c, body.get("event_id"));
                body.put("event_id", ref.get("id"));
                Map<String, Object> state = obj(ref.computeIfAbsent("state", k -> new LinkedHashMap<>()));
                obj(state.computeIfAbsent(marker.split(":")[1], k -> new LinkedHashMap<>())).put(from.id, Store.now());
            }
        }
        if (type.equals("audio:dtmf")) {
            String digits = str(body, "digit");
            if (digits == null || !digits.matches("[0-9a-dA-D#*pP]{1,45}")) throw new Failure(400, "event:error:invalid", "bad digit " + digits);
            body.put("duration", intOf(body.get("duration")) != null ? intOf(body.get("duration")) : 250 * digits.length());
        }
        if (t[0].equals("audio") && t.length == 3 && (t[1].equals("mute") || t[1].equals("earmuff"))) {
            Member target = r.body.get("to") != null ? member(c, str(r.body, "to")) : from;
            if (t[1].equals("mute")) target.muted = t[2].equals("on"); else target.earmuffed = t[2].equals("on");
        }
        Map<String, Object> e = store.addEvent(out, c, type, from.id, me, body, map("to", r.body.get("to"), "client_ref", r.body.get("client_ref")));
        return map("id", e.get("id"), "timestamp", e.get("timestamp"));
    }

    private Object deleteEvent(Req r, Conv c, User me, Out out) {
        Member from = Store.fromMember(c, me, r.q.get("from"));
        Map<String, Object> e = event(c, r.seg(3));
        Member author = Store.member(c, str(e, "from"));
        if (author == null || !author.userId.equals(me.id)) throw new Failure(403, "event:error:forbidden", "not your event");
        Map<String, Object> body = obj(e.get("body"));
        Map<String, Object> ts = obj(body.computeIfAbsent("timestamp", k -> new LinkedHashMap<>()));
        if (ts.containsKey("deleted")) throw new Failure(404, "event:error:not-found", "event already deleted");
        ts.put("deleted", Store.now());
        store.addEvent(out, c, "event:delete", from.id, me, map("event_id", e.get("id")), null);
        return map();
    }

    // ---- rtc, prewarm legs, knocking

    /** The offer SDP: body.sdp, body.offer.sdp or body.offer as a string. */
    private static String offerSdp(Map<String, Object> body) {
        Object b = body.get("body");
        if (b instanceof String) return (String) b;
        Map<String, Object> m = obj(b);
        String sdp = str(m, "sdp");
        if (sdp == null && m != null) sdp = m.get("offer") instanceof String ? (String) m.get("offer") : str(obj(m.get("offer")), "sdp");
        if (sdp == null || sdp.isEmpty()) throw new Failure(400, "rtc:error:invalid-offer", "no offer sdp");
        return sdp;
    }

    /** An answer made from the offer: own origin, active DTLS role, reversed one-way directions. */
    static String answerFor(String offer) {
        StringBuilder sb = new StringBuilder();
        // Each offer line other than these four is copied as is, so any ICE username, password,
        // candidates and DTLS fingerprint in the answer are the offerer's own; a real answerer
        // puts its own credentials and its own certificate fingerprint there.
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("o=")) line = "o=stub-backend " + (offer.hashCode() & 0x7fffffff) + " 2 IN IP4 127.0.0.1";
            else if (line.equals("a=setup:actpass")) line = "a=setup:active";
            else if (line.equals("a=sendonly")) line = "a=recvonly";
            else if (line.equals("a=recvonly")) line = "a=sendonly";
            sb.append(line).append("\r\n");
        }
        return sb.toString();
    }

    private Leg newLeg(User me, String sessionId) {
        Leg l = new Leg();
        l.id = Store.newId("RTC-"); l.userId = me.id; l.sessionId = sessionId;
        store.legs.put(l.id, l);
        return l;
    }

    private Object createRtc(Req r, Conv c, User me, Out out) {
        Member m = Store.fromMember(c, me, str(r.body, "from"));
        String answer = answerFor(offerSdp(r.body));
        Leg l = newLeg(me, str(r.body, "originating_session"));
        l.cid = c.id; l.memberId = m.id;
        m.audio = true;
        Store.setLegStatus(m, l, "answered");
        String room = l.sessionId != null && store.sessions.containsKey(l.sessionId) ? "s:" + l.sessionId : "u:" + me.id;
        out.send(room, "rtc:answer", map("cid", c.id, "from", m.id, "timestamp", Store.now(),
                "body", map("answer", answer, "rtc_id", l.id), "session_destination", l.sessionId));
        store.legEvents(out, c, m, l, me);
        return idOnly("rtc_id", l.id);
    }

    private Object terminateRtc(Conv c, Leg l, User me, Out out) {
        if ("completed".equals(l.status)) throw new Failure(404, "rtc:error:not-found", "rtc " + l.id + " already terminated");
        Member m = Store.member(c, l.memberId);
        Store.setLegStatus(m, l, "completed");
        m.audio = store.hasActiveLeg(m);
        store.legEvents(out, c, m, l, me);
        return map();
    }

    private Object reoffer(Req r, Leg l) {
        String answer = answerFor(offerSdp(r.body));
        if (str(r.body, "originating_session") != null) l.sessionId = str(r.body, "originating_session");
        return map("rtc_id", l.id, "sdp", answer);
    }

    private Object prewarm(Req r, User me) {
        String answer = answerFor(offerSdp(r.body));
        return map("rtc_id", newLeg(me, str(r.body, "originating_session")).id, "sdp", answer);
    }

    /** Creates the conversation, joins the caller on the prewarm leg and tells the caller's sockets. */
    private Object knocking(Req r, User me, Out out) {
        Map<String, Object> ch = obj(r.body.get("channel"));
        Leg l = store.legs.get(str(ch, "id"));
        if (l == null || !l.userId.equals(me.id)) throw new Failure(404, "rtc:error:not-found", "no prewarm leg " + str(ch, "id"));
        if (l.cid != null) throw new Failure(409, "knocking:error:leg-in-use", "leg " + l.id + " is already in " + l.cid);
        String knockingId = Store.newId("KNO-");
        Conv c = store.newConv(null, null);
        Member m = store.newMember(c, me);
        m.state = "JOINED";
        m.audio = true;
        m.channel = map("type", "app", "id", l.id, "knocking_id", knockingId, "legs", new ArrayList<>(),
                "from", ch.get("from"), "to", ch.get("to"));
        l.cid = c.id; l.memberId = m.id;
        Store.setLegStatus(m, l, "answered");
        store.memberEvent(out, c, m, "joined", me, m, str(r.body, "client_ref"));
        Map<String, Object> dirs = map("from", ch.get("from"), "to", ch.get("to"));
        return map("id", knockingId, "channel", dirs, "timestamp", map("created", Store.now()));
    }

    // ---- push devices

    private Object putDevice(Req r, User me) {
        String token = str(r.body, "device_token");
        if (token == null || token.isEmpty()) throw new Failure(400, "device:error:invalid", "no device_token");
        Device d = new Device();
        d.id = r.seg(1); d.userId = me.id; d.token = token; d.type = str(r.body, "device_type"); d.ttl = r.body.get("device_push_ttl");
        store.devices.put(d.id, d);
        return map("id", d.id, "device_token", d.token, "device_type", d.type);
    }

    private Object deleteDevice(String id, User me) {
        Device d = store.devices.get(id);
        if (d == null || !d.userId.equals(me.id)) throw new Failure(404, "device:error:not-found", "device " + id + " not found");
        store.devices.remove(id);
        return map();
    }

    // ---- images

    private Object upload(Req r, User me) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!bm.find()) throw new Failure(400, "image:error:invalid", "not multipart");
        Map<String, String[]> parts = new HashMap<>();
        String s = new String(r.raw, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
        for (int pos = s.indexOf(delim); pos >= 0 && !s.startsWith("--", pos + delim.length()); ) {
            int head = s.indexOf("\r\n\r\n", pos), next = s.indexOf("\r\n" + delim, head);
            if (head < 0 || next < 0) break;
            String headers = s.substring(pos + delim.length(), head);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            if (n.find()) parts.put(n.group(1), new String[]{s.substring(head + 4, next), ct.find() ? ct.group(1) : null});
            pos = next + 2;
        }
        String[] file = parts.get("file");
        if (file == null) throw new Failure(400, "image:error:invalid", "no file part");
        Image img = new Image();
        img.id = Store.newId("IMG-"); img.userId = me.id; img.type = file[1] != null ? file[1] : "image/jpeg";
        byte[] bytes = file[0].getBytes(StandardCharsets.ISO_8859_1);
        img.sizes.put("original", bytes);
        img.sizes.put("medium", scaled(bytes, parts.get("medium_size_ratio")));
        img.sizes.put("thumbnail", scaled(bytes, parts.get("thumbnail_size_ratio")));
        store.images.put(img.id, img);
        Map<String, Object> rep = map("id", img.id);
        for (Map.Entry<String, byte[]> e : img.sizes.entrySet())
            rep.put(e.getKey(), map("id", img.id + "-" + e.getKey(), "url", store.restBase + "v1/image/" + img.id + "/" + e.getKey(),
                    "size", e.getValue().length, "type", img.type));
        return rep;
    }

    /** The image scaled to ratio percent when it can be decoded, else the same bytes. */
    private static byte[] scaled(byte[] src, String[] ratio) {
        try {
            int percent = ratio == null ? 100 : Integer.parseInt(ratio[0].trim());
            BufferedImage in = percent >= 100 ? null : ImageIO.read(new ByteArrayInputStream(src));
            if (in == null) return src;
            int w = Math.max(1, in.getWidth() * percent / 100), h = Math.max(1, in.getHeight() * percent / 100);
            BufferedImage outImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = outImg.createGraphics();
            g.drawImage(in, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            return ImageIO.write(outImg, "jpg", bo) ? bo.toByteArray() : src;
        } catch (Exception | LinkageError e) {
            return src;
        }
    }

    private byte[] imageBytes(String id, String size) {
        Image img = store.images.get(id);
        byte[] b = img == null ? null : img.sizes.get(size);
        if (b == null) throw new Failure(404, "image:error:not-found", "image " + id + "/" + size + " not found");
        return b;
    }

    private Object deleteImage(String id, User me) {
        Image img = store.images.get(id);
        if (img == null) throw new Failure(404, "image:error:not-found", "image " + id + " not found");
        if (!img.userId.equals(me.id)) throw new Failure(403, "image:error:forbidden", "not your image");
        store.images.remove(id);
        return map();
    }
}
