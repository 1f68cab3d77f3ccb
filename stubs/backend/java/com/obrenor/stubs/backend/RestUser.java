/*
 * Stand-in for the conversation server, for tests and for trying the library by hand.
 *
 * RestUser: a second user that acts on the stub back end over REST with its own token, the same
 * calls and bodies the client sends, so that the signed-in client's listeners see the results.
 */
package com.obrenor.stubs.backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.obrenor.stubs.backend.Store.map;

public final class RestUser {

    private final String restBase;
    public final String name;
    public final String token;

    public RestUser(String restBaseUrl, String name) {
        this.restBase = restBaseUrl;
        this.name = name;
        this.token = StubBackend.token(name);
    }

    /** A JSON call; returns the reply object, or throws with the status and error body on non-2xx. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> call(String method, String path, Map<String, Object> body) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(restBase + path).openConnection();
        con.setRequestMethod(method);
        con.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream os = con.getOutputStream()) { Store.JSON.writeValue(os, body); }
        }
        int status = con.getResponseCode();
        try (InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream()) {
            byte[] reply = in == null ? new byte[0] : in.readAllBytes();
            if (status >= 300) throw new IOException(method + " " + path + " -> " + status + " " + new String(reply));
            return reply.length == 0 ? new LinkedHashMap<>() : Store.JSON.readValue(reply, Map.class);
        } finally {
            con.disconnect();
        }
    }

    public String createConversation(String conversationName) throws IOException {
        return (String) call("POST", "beta/conversations", map("name", conversationName, "display_name", conversationName)).get("id");
    }

    /** Joins this user; returns its member id. */
    public String join(String cid) throws IOException {
        return (String) call("POST", "v0.3/conversations/" + cid + "/members",
                map("user", map("name", name), "state", "joined", "channel", map("type", "app"))).get("id");
    }

    /** Invites a user by name, with audio when withMedia (as an in-app call does); returns the member id. */
    public String invite(String cid, String userName, boolean withMedia) throws IOException {
        Map<String, Object> body = withMedia
                ? map("action", "invite", "channel", map("type", "app"), "user_name", userName, "media", map("audio", true))
                : map("user", map("name", userName), "state", "invited", "channel", map("type", "app"));
        return (String) call("POST", (withMedia ? "beta" : "v0.3") + "/conversations/" + cid + "/members", body).get("id");
    }

    /** This user's member in the conversation. */
    public String memberId(String cid) throws IOException {
        return (String) call("GET", "v0.3/conversations/" + cid + "/members/me", null).get("id");
    }

    public void leave(String cid) throws IOException {
        call("DELETE", "beta/conversations/" + cid + "/members/" + memberId(cid), null);
    }

    /** Posts an event (type "text", "custom:x", "text:seen", ...) from this user's member; returns its id. */
    public int sendEvent(String cid, String type, Map<String, Object> body) throws IOException {
        return ((Number) call("POST", "beta/conversations/" + cid + "/events",
                map("from", memberId(cid), "type", type, "body", body)).get("id")).intValue();
    }

    public int sendText(String cid, String text) throws IOException {
        return sendEvent(cid, "text", map("text", text));
    }
}
