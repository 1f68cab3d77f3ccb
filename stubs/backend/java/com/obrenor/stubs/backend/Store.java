/*
 * Stand-in for the conversation server, for tests and for trying the library by hand. Not the
 * real service: it keeps everything in memory and trusts any well-formed JWT (signature unchecked).
 *
 * Store: users, sessions, conversations, members, events (consecutive ids per conversation),
 * rtc legs, images and push devices, with the JSON shapes the client parses. Every method runs
 * while the caller holds the Store's monitor; what is to be sent on the sockets is collected in an
 * Out and sent after the HTTP reply (StubBackend.flush).
 */
package com.obrenor.stubs.backend;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    static final ObjectMapper JSON = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

    static final class User { String id, name, displayName; }
    static final class Session { String id, userId, token, created; long seq; }
    static final class Conv {
        String id, name, displayName, created; long seq; int lastId;
        final List<Member> members = new ArrayList<>();
        final List<Map<String, Object>> events = new ArrayList<>();
    }
    static final class Member {
        String id, cid, userId, state; long seq; boolean audio, muted, earmuffed;
        final Map<String, Object> timestamp = new LinkedHashMap<>(), initiator = new LinkedHashMap<>();
        Map<String, Object> channel = map("type", "app", "legs", new ArrayList<>());
    }
    static final class Leg {
        String id, cid, memberId, userId, sessionId, status;
        final List<Map<String, Object>> history = new ArrayList<>();
    }
    static final class Image { String id, userId, type; final Map<String, byte[]> sizes = new LinkedHashMap<>(); }
    static final class Device { String id, userId, token, type; Object ttl; }

    /** An HTTP status and error code; the socket side uses the code as the reply event name. */
    static final class Failure extends RuntimeException {
        final int status; final String code;
        Failure(int status, String code, String description) { super(description); this.status = status; this.code = code; }
        Map<String, Object> json() { return map("type", code, "code", code, "description", getMessage()); }
    }

    /** Socket messages to send once the current operation has been answered: {room, event, data}. */
    static final class Out extends ArrayList<Object[]> {
        void send(String room, String event, Map<String, Object> data) { add(new Object[]{room, event, copy(data)}); }
    }

    final Map<String, User> users = new HashMap<>(), usersByName = new HashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, Conv> convs = new LinkedHashMap<>();
    final Map<String, Leg> legs = new HashMap<>();
    final Map<String, Image> images = new HashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    final String restBase;
    private long seq;

    Store(String restBase) { this.restBase = restBase; }

    // ---- helpers

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> m) { return JSON.convertValue(m, Map.class); }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) { return o instanceof Map ? (Map<String, Object>) o : null; }

    static String str(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? null : v.toString();
    }

    static String now() { return Instant.now().toString(); }

    static String newId(String prefix) { return prefix + UUID.randomUUID(); }

    // ---- users and sign-in stand-in

    User user(String name) {
        User u = usersByName.get(name);
        if (u == null) {
            u = new User();
            u.id = newId("USR-"); u.name = name; u.displayName = name;
            users.put(u.id, u); usersByName.put(name, u);
        }
        return u;
    }

    /** The user named by the JWT's sub claim; the signature is not checked. */
    User userForToken(String token) {
        String[] parts = token == null ? new String[0] : token.trim().split("\\.", -1);
        Map<String, Object> claims = null;
        if (parts.length == 3) {
            try { claims = obj(JSON.readValue(Base64.getUrlDecoder().decode(parts[1]), Map.class)); } catch (Exception ignored) { }
        }
        String sub = str(claims, "sub");
        if (sub == null || sub.isEmpty()) throw new Failure(401, "system:error:invalid-token", "token is not a JWT with a sub claim");
        Object exp = claims.get("exp");
        if (exp instanceof Number && ((Number) exp).longValue() < Instant.now().getEpochSecond())
            throw new Failure(401, "system:error:expired-token", "token expired");
        return user(sub);
    }

    static Map<String, Object> userJson(User u) {
        return map("id", u.id, "user_id", u.id, "name", u.name, "display_name", u.displayName);
    }

    Session login(String token) {
        User u = userForToken(token);
        Session s = new Session();
        s.id = newId("SES-"); s.userId = u.id; s.token = token; s.created = now(); s.seq = ++seq;
        sessions.put(s.id, s);
        return s;
    }

    /** A reconnecting socket's session, or null when the query does not name a live session of the token's user. */
    Session resume(String sessionId, String token) {
        Session s = sessions.get(sessionId);
        if (s == null) return null;
        if (token != null && !token.isEmpty()) {
            try {
                if (!userForToken(token).id.equals(s.userId)) return null;
            } catch (Failure f) {
                return null;
            }
            s.token = token;
        }
        return s;
    }

    void updateToken(Session s, String token) {
        if (!userForToken(token).id.equals(s.userId)) throw new Failure(401, "system:error:invalid-token", "token is for another user");
        s.token = token;
    }

    // ---- conversations and members

    Conv conv(String cid) {
        Conv c = convs.get(cid);
        if (c == null) throw new Failure(404, "conversation:error:not-found", "conversation " + cid + " not found");
        return c;
    }

    Conv newConv(String name, String displayName) {
        Conv c = new Conv();
        c.id = newId("CON-"); c.seq = ++seq; c.created = now();
        c.name = name != null ? name : newId("NAM-");
        c.displayName = displayName != null ? displayName : c.name;
        convs.put(c.id, c);
        return c;
    }

    Member newMember(Conv c, User u) {
        Member m = new Member();
        m.id = newId("MEM-"); m.cid = c.id; m.userId = u.id; m.seq = ++seq;
        c.members.add(m);
        return m;
    }

    /** The user's latest member in the conversation, in any state, or null. */
    static Member latest(Conv c, String userId) {
        for (int i = c.members.size() - 1; i >= 0; i--) if (c.members.get(i).userId.equals(userId)) return c.members.get(i);
        return null;
    }

    /** The user's member that has not left, or null. */
    static Member current(Conv c, String userId) {
        Member m = latest(c, userId);
        return m != null && !"LEFT".equals(m.state) ? m : null;
    }

    static Member member(Conv c, String memberId) {
        for (Member m : c.members) if (m.id.equals(memberId)) return m;
        return null;
    }

    static Member requireJoined(Conv c, User u) {
        Member m = current(c, u.id);
        if (m == null || !"JOINED".equals(m.state)) throw new Failure(403, "conversation:error:forbidden", u.name + " has not joined " + c.id);
        return m;
    }

    /** The caller's member named by "from", or the caller's joined member when from is absent. */
    static Member fromMember(Conv c, User u, String from) {
        Member mine = requireJoined(c, u);
        if (from == null || from.equals(mine.id)) return mine;
        throw new Failure(403, "conversation:error:forbidden", "member " + from + " is not " + u.name + "'s");
    }

    static Map<String, Object> media(Member m) {
        return map("audio_settings", map("enabled", m.audio, "muted", m.muted, "earmuffed", m.earmuffed));
    }

    Map<String, Object> memberJson(Member m) {
        User u = users.get(m.userId);
        return map("id", m.id, "conversation_id", m.cid, "state", m.state, "timestamp", m.timestamp,
                "initiator", m.initiator, "channel", m.channel, "media", media(m), "_embedded", map("user", userJson(u)));
    }

    Map<String, Object> conversationJson(Conv c) {
        List<Object> members = new ArrayList<>();
        for (Member m : c.members) members.add(memberJson(m));
        return map("id", c.id, "name", c.name, "display_name", c.displayName,
                "timestamp", map("created", c.created), "sequence_number", String.valueOf(c.lastId), "members", members);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> channelLegs(Member m) { return (List<Map<String, Object>>) m.channel.get("legs"); }

    /** Sets the member's leg status, adding the leg to its channel when new. */
    static void setLegStatus(Member m, Leg l, String status) {
        l.status = status;
        l.history.add(map("conversation_id", l.cid, "member_id", l.memberId, "status", status, "timestamp", now()));
        for (Map<String, Object> leg : channelLegs(m)) if (l.id.equals(leg.get("leg_id"))) { leg.put("status", status); return; }
        channelLegs(m).add(map("leg_id", l.id, "status", status));
    }

    boolean hasActiveLeg(Member m) {
        for (Leg l : legs.values()) if (m.id.equals(l.memberId) && !"completed".equals(l.status)) return true;
        return false;
    }

    // ---- events and fan-out

    /** Stores an event with the conversation's next id and sends it to the members' sockets. */
    Map<String, Object> addEvent(Out out, Conv c, String type, String from, User by, Map<String, Object> body,
                                 Map<String, Object> top, String... alsoUsers) {
        Map<String, Object> e = map("id", ++c.lastId, "type", type, "cid", c.id, "from", from, "timestamp", now(),
                "body", body, "_embedded", by == null ? null : map("from_user", userJson(by)));
        if (top != null) e.putAll(top);
        e = copy(e);
        c.events.add(e);
        Set<String> to = new LinkedHashSet<>();
        for (Member m : c.members) if (!"LEFT".equals(m.state)) to.add(m.userId);
        to.addAll(Arrays.asList(alsoUsers));
        for (String uid : to) out.send("u:" + uid, type, e);
        queuePushes(c, e, by);
        return e;
    }

    /** member:joined / member:invited / member:left about m, done by "by" (its member byMember). */
    void memberEvent(Out out, Conv c, Member m, String st, User by, Member byMember, String clientRef) {
        User u = users.get(m.userId);
        Map<String, Object> init = map("isSystem", false, "user_id", by.id, "member_id", byMember == null ? null : byMember.id);
        m.initiator.put(st, init);
        m.timestamp.put(st, now());
        String invitedBy = "invited".equals(st) ? by.name : null;
        Map<String, Object> body = map("member_id", m.id, "user", userJson(u), "channel", m.channel, "media", media(m),
                "timestamp", m.timestamp, "initiator", map(st, init), "invited_by", invitedBy);
        addEvent(out, c, "member:" + st, m.id, by, body,
                map("initiator", map(st, init), "client_ref", clientRef, "invited_by", invitedBy), m.userId);
    }

    /** leg:status:update for the leg's current status, then member:media for the member's audio. */
    void legEvents(Out out, Conv c, Member m, Leg l, User by) {
        addEvent(out, c, "leg:status:update", m.id, by, map("leg_id", l.id, "statusHistory", new ArrayList<>(l.history)), null);
        addEvent(out, c, "member:media", m.id, by, map("audio", m.audio, "media", media(m)), null);
    }

    /** Push payloads (as FCM data maps) for the devices of the users an event concerns. */
    private void queuePushes(Conv c, Map<String, Object> e, User by) {
        String type = (String) e.get("type");
        boolean invite = type.equals("member:invited");
        if (!invite && !type.equals("text") && !type.equals("image") && !type.equals("message") && !type.startsWith("custom:")) return;
        for (Device d : devices.values()) {
            Member target = current(c, d.userId);
            if (target == null || (invite ? !target.id.equals(e.get("from")) : by != null && d.userId.equals(by.id))) continue;
            User to = users.get(d.userId);
            Map<String, Object> p = copy(e);
            p.put("event_type", type);
            p.put("conversation_id", c.id);
            p.put("push_info", map("conversation", map("name", c.name, "display_name", c.displayName),
                    "from_user", by == null ? null : map("user_id", by.id, "name", by.name), "to_user", map("user_id", to.id, "name", to.name)));
            try {
                pushes.computeIfAbsent(d.token, k -> new ArrayList<>()).add(Collections.singletonMap("nexmo", JSON.writeValueAsString(p)));
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    // ---- paging (page_size, order, cursor; _links self/next/prev carry the query)

    /**
     * One page of rows (key, item) given in ascending key order. The cursor is opaque: "n:k" = the
     * page after key k, "p:k" = the page before key k, in the requested order; a third field keeps
     * the list's filter, which the client does not send again with the cursor.
     */
    Map<String, Object> page(String path, Map<String, String> q, String filter, List<Object[]> rows, String... embedPath) {
        int size = 10;
        try { size = Math.max(1, Math.min(100, Integer.parseInt(q.getOrDefault("page_size", "10")))); } catch (NumberFormatException ignored) { }
        boolean desc = "desc".equals(q.get("order"));
        List<Object[]> l = new ArrayList<>(rows);
        if (desc) Collections.reverse(l);
        int start = 0;
        String cursor = q.get("cursor");
        if (cursor != null && !cursor.isEmpty()) {
            String[] c;
            long k;
            try {
                c = new String(Base64.getUrlDecoder().decode(cursor), StandardCharsets.UTF_8).split(":", 3);
                k = Long.parseLong(c[1]);
            } catch (RuntimeException ex) {
                throw new Failure(400, "system:error:invalid-cursor", "bad cursor " + cursor);
            }
            int after = 0, atOrAfter = 0;
            for (Object[] r : l) {
                long key = (Long) r[0];
                if (desc ? key >= k : key <= k) after++;
                if (desc ? key > k : key < k) atOrAfter++;
            }
            start = c[0].equals("n") ? after : Math.max(0, atOrAfter - size);
        }
        int end = Math.min(l.size(), start + size);
        List<Object> items = new ArrayList<>();
        for (Object[] r : l.subList(start, end)) items.add(r[1]);
        Map<String, Object> links = map("self", map("href", link(path, q, cursor)));
        if (end < l.size()) links.put("next", map("href", link(path, q, cursorOf("n", (Long) l.get(end - 1)[0], filter))));
        if (start > 0) links.put("prev", map("href", link(path, q,
                cursorOf("p", start < l.size() ? (Long) l.get(start)[0] : desc ? Long.MIN_VALUE : Long.MAX_VALUE, filter))));
        Object embedded = items;
        for (int i = embedPath.length - 1; i >= 0; i--) embedded = map(embedPath[i], embedded);
        return map("page_size", size, "cursor", cursor, "event_type", filter(q, "event_type"),
                "_embedded", embedded, "_links", links);
    }

    private static String cursorOf(String dir, long key, String filter) {
        String c = dir + ":" + key + (filter == null ? "" : ":" + filter);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(c.getBytes(StandardCharsets.UTF_8));
    }

    /** The request's filter, else the one kept in its cursor. */
    static String filter(Map<String, String> q, String name) {
        String f = q.get(name), cursor = q.get("cursor");
        if ((f == null || f.isEmpty()) && cursor != null && !cursor.isEmpty()) {
            try {
                String[] c = new String(Base64.getUrlDecoder().decode(cursor), StandardCharsets.UTF_8).split(":", 3);
                f = c.length == 3 ? c[2] : null;
            } catch (IllegalArgumentException ignored) { }
        }
        return f == null || f.isEmpty() ? null : f;
    }

    private String link(String path, Map<String, String> q, String cursor) {
        Map<String, String> p = new LinkedHashMap<>(q);
        p.put("order", "desc".equals(q.get("order")) ? "desc" : "asc");
        p.remove("cursor");
        if (cursor != null) p.put("cursor", cursor);
        StringBuilder sb = new StringBuilder(restBase).append(path);
        char sep = '?';
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append(sep).append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            sep = '&';
        }
        return sb.toString();
    }
}
