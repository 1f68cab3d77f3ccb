/*
 * Stand-in for the conversation server, for tests and for trying the library by hand. Not the
 * real service: state lives in memory and any well-formed JWT is trusted (signature unchecked;
 * the user is its "sub" claim).
 *
 * StubBackend: starts REST (JDK HttpServer, RestApi) and socket.io (netty-socketio, context
 * "/rtc", Engine.IO 3) on 127.0.0.1, and answers the socket requests: session:login,
 * session:logout, session:update-token, text:typing:on/off. Each socket of a signed-in session is
 * in the rooms "u:<user id>" and "s:<session id>"; events go to the rooms of the members' users.
 *
 * Alone:  java -cp <test classpath> com.obrenor.stubs.backend.StubBackend [restPort [socketPort]]
 *         (or -Dbackend.restPort= -Dbackend.socketPort=; defaults 3000 and 3001), then point the
 *         client at restEnvironmentHost http://<host>:3000/, environmentHost http://<host>:3001,
 *         endpointPath /rtc.
 * Tests:  StubBackend b = StubBackend.startOnFreePorts(); b.getRestBaseUrl(); b.getSocketHost();
 *         StubBackend.token("alice") for a login token; b.stop() (takes about 4 s).
 */
package com.obrenor.stubs.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.obrenor.stubs.backend.Store.Conv;
import com.obrenor.stubs.backend.Store.Failure;
import com.obrenor.stubs.backend.Store.Member;
import com.obrenor.stubs.backend.Store.Out;
import com.obrenor.stubs.backend.Store.Session;
import com.obrenor.stubs.backend.Store.User;
import com.sun.net.httpserver.HttpServer;

import io.netty.channel.Channel;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import static com.obrenor.stubs.backend.Store.map;
import static com.obrenor.stubs.backend.Store.obj;
import static com.obrenor.stubs.backend.Store.str;

public final class StubBackend {

    private static final String HOST = "127.0.0.1";

    private final Store store;
    private final HttpServer http;
    private final SocketIOServer io;
    private final int restPort, socketPort;
    /** netty client id -> session id of the signed-in socket. */
    private final Map<UUID, String> socketSessions = new ConcurrentHashMap<>();
    /** The socket server's open connections. */
    private final ChannelGroup socketChannels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    private StubBackend(int restPort, int socketPort) throws IOException {
        this.restPort = restPort;
        this.socketPort = socketPort;
        store = new Store(getRestBaseUrl());
        http = HttpServer.create(new InetSocketAddress(HOST, restPort), 0);
        http.createContext("/", new RestApi(store, this));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend-rest");
            t.setDaemon(true);
            return t;
        }));
        Configuration config = new Configuration();
        config.setHostname(HOST);
        config.setPort(socketPort);
        config.setContext("/rtc");
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void initChannel(Channel ch) throws Exception {
                super.initChannel(ch);
                socketChannels.add(ch);
            }
        });
        io.addConnectListener(this::onConnect);
        io.addDisconnectListener(c -> socketSessions.remove(c.getSessionId()));
        io.addEventListener("session:login", Map.class, (c, data, ack) -> onLogin(c, data));
        io.addEventListener("session:logout", Map.class, (c, data, ack) -> onLogout(c, data));
        io.addEventListener("session:update-token", Map.class, (c, data, ack) -> onUpdateToken(c, data));
        io.addEventListener("text:typing:on", Map.class, (c, data, ack) -> onTyping(c, "text:typing:on", data));
        io.addEventListener("text:typing:off", Map.class, (c, data, ack) -> onTyping(c, "text:typing:off", data));
    }

    /** Starts both servers; a port of 0 means a free port. */
    public static StubBackend start(int restPort, int socketPort) throws IOException {
        StubBackend b = new StubBackend(restPort > 0 ? restPort : freePort(), socketPort > 0 ? socketPort : freePort());
        b.http.start();
        b.io.start();
        return b;
    }

    public static StubBackend startOnFreePorts() throws IOException {
        return start(0, 0);
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            s.setReuseAddress(true);
            return s.getLocalPort();
        }
    }

    /** REST base for NexmoClient.Builder.restEnvironmentHost, e.g. "http://127.0.0.1:3000/". */
    public String getRestBaseUrl() {
        return "http://" + HOST + ":" + restPort + "/";
    }

    /** Socket host for NexmoClient.Builder.environmentHost, e.g. "http://127.0.0.1:3001" (path "/rtc"). */
    public String getSocketHost() {
        return "http://" + HOST + ":" + socketPort;
    }

    public void stop() {
        io.stop();
        http.stop(0);
    }

    /** Closes every socket's connection, as a dropped network does; the sessions stay, so the sockets can resume them. */
    public void dropSockets() {
        socketChannels.close().syncUninterruptibly();
    }

    /** An unsigned JWT whose sub claim names the user; the back end accepts it as that user. */
    public static String token(String userName) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String header = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String claims;
        try {
            claims = Store.JSON.writeValueAsString(map("sub", userName, "iat", System.currentTimeMillis() / 1000));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return header + "." + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + "." + b64.encodeToString("stub".getBytes(StandardCharsets.UTF_8));
    }

    /** The id of the user with this name (the user is created as on first sight of its token). */
    public String userId(String userName) {
        synchronized (store) {
            return store.user(userName).id;
        }
    }

    /** The tokens the live sessions of this user hold, oldest session first. */
    public List<String> sessionTokens(String userName) {
        synchronized (store) {
            List<String> tokens = new ArrayList<>();
            for (Session s : store.sessions.values()) if (s.userId.equals(store.user(userName).id)) tokens.add(s.token);
            return tokens;
        }
    }

    /** Push payloads (FCM data maps with the "nexmo" key) made so far for a device token. */
    public List<Map<String, String>> pushes(String deviceToken) {
        synchronized (store) {
            return new ArrayList<>(store.pushes.getOrDefault(deviceToken, new ArrayList<>()));
        }
    }

    /** Sends what an operation queued, after its reply. */
    void flush(Out out) {
        for (Object[] m : out) {
            @SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) m[2];
            io.getRoomOperations((String) m[0]).sendEvent((String) m[1], data);
        }
    }

    // ---- socket

    private void attach(SocketIOClient c, Session s) {
        for (String room : c.getAllRooms()) if (!room.isEmpty()) c.leaveRoom(room);
        socketSessions.put(c.getSessionId(), s.id);
        c.joinRoom("u:" + s.userId);
        c.joinRoom("s:" + s.id);
    }

    /** A reconnecting socket carries ?session_id=&token=; it is tied back to its session or dropped. */
    private void onConnect(SocketIOClient c) {
        String sessionId = c.getHandshakeData().getSingleUrlParam("session_id");
        if (sessionId == null || sessionId.isEmpty()) return;
        Session s;
        synchronized (store) {
            s = store.resume(sessionId, c.getHandshakeData().getSingleUrlParam("token"));
        }
        if (s != null) attach(c, s); else c.disconnect();
    }

    private Session session(SocketIOClient c) {
        String id = socketSessions.get(c.getSessionId());
        Session s = id == null ? null : store.sessions.get(id);
        if (s == null) throw new Failure(401, "session:invalid", "socket is not signed in");
        return s;
    }

    private static void replyError(SocketIOClient c, Object tid, Failure f) {
        c.sendEvent(f.code, map("rid", tid, "type", f.code, "description", f.getMessage()));
    }

    private void onLogin(SocketIOClient c, Map<?, ?> data) {
        Object tid = data.get("tid");
        Map<String, Object> body;
        try {
            synchronized (store) {
                Session s = store.login(str(obj(data.get("body")), "token"));
                User u = store.users.get(s.userId);
                attach(c, s);
                body = map("id", s.id, "user_id", u.id, "name", u.name);
            }
        } catch (Failure f) {
            replyError(c, tid, f);
            return;
        }
        c.sendEvent("session:success", map("rid", tid, "body", body));
    }

    private void onLogout(SocketIOClient c, Map<?, ?> data) {
        Object tid = data.get("tid");
        try {
            synchronized (store) {
                Session s = session(c);
                store.sessions.remove(s.id);
                socketSessions.remove(c.getSessionId());
                c.leaveRoom("u:" + s.userId);
                c.leaveRoom("s:" + s.id);
            }
        } catch (Failure f) {
            replyError(c, tid, f);
            return;
        }
        c.sendEvent("session:logged-out", map("rid", tid));
    }

    private void onUpdateToken(SocketIOClient c, Map<?, ?> data) {
        Object tid = data.get("tid");
        try {
            synchronized (store) {
                store.updateToken(session(c), str(obj(data.get("body")), "token"));
            }
        } catch (Failure f) {
            replyError(c, tid, f);
            return;
        }
        c.sendEvent("session:update-token:success", map("rid", tid));
    }

    /** Relays typing to the sockets of the conversation's other members; not stored, no id. */
    private void onTyping(SocketIOClient c, String type, Map<?, ?> data) {
        Out out = new Out();
        synchronized (store) {
            String id = socketSessions.get(c.getSessionId());
            Session s = id == null ? null : store.sessions.get(id);
            Conv conv = s == null ? null : store.convs.get(String.valueOf(data.get("cid")));
            Member from = conv == null ? null : Store.current(conv, s.userId);
            if (from == null || !"JOINED".equals(from.state)) return;
            User u = store.users.get(s.userId);
            Map<String, Object> e = map("type", type, "cid", conv.id, "from", from.id, "timestamp", Store.now(),
                    "body", map(), "_embedded", map("from_user", Store.userJson(u)));
            for (Member m : conv.members)
                if (!"LEFT".equals(m.state) && !m.userId.equals(u.id)) out.send("u:" + m.userId, type, e);
        }
        flush(out);
    }

    public static void main(String[] args) throws IOException {
        int rest = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.restPort", 3000);
        int socket = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("backend.socketPort", 3001);
        StubBackend b = start(rest, socket);
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        System.out.println("stub back end: REST " + b.getRestBaseUrl() + "  socket.io " + b.getSocketHost() + " path /rtc");
        System.out.println("login token for alice: " + token("alice"));
    }
}
