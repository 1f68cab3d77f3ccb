/*
 * Tests the client's session lifecycle against a stub back end. It covers building the singleton,
 * logging in with valid, refused and expiring tokens, refreshing the token, logging out,
 * reconnecting after a dropped socket, looking up users and paging a user's sessions. Status
 * reports are read through the base class's awaitStatus and statuses queue, each as a "STATE
 * REASON" string. The helpers give a disconnected client, build an unsigned token with an expiry,
 * and open a second raw socket.io session for the same user.
 */
package com.obrenor.client;

import static org.junit.Assert.*;

import com.obrenor.clientcore.network.NetworkManager;
import com.obrenor.clientcore.network.socket.SocketManager;
import com.obrenor.clientcore.network.socket.socket_request.LogoutRequest;
import com.obrenor.clientcore.network.socket.socket_request.ResponseHandler;
import com.obrenor.stubs.backend.StubBackend;
import com.obrenor.utils.logger.ILogger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import io.socket.client.IO;
import io.socket.client.Socket;

/** Session tests: build the client, log in, connection status, update the token, log out, get a user, user sessions. */
public class SessionTest extends ClientTestBase {

    @Test
    public void buildReturnsTheSingletonAndLoginConnectsTheTokensUser() {
        NexmoClient client = buildClient();
        assertSame(client, NexmoClient.get());
        // Building again returns the same instance rather than a new client.
        assertSame(client, buildClient());

        login("alice");
        assertTrue(client.isConnected());
        assertEquals("alice", client.getUser().getName());
        assertEquals(backend.userId("alice"), client.getUser().getId());
    }

    @Test
    public void refusedTokenIsReportedWithItsReasonAndLoginCanBeTriedAgain() {
        NexmoClient client = loggedOut();
        client.login("not-a-jwt");
        // A malformed token is refused by the back end, and the refusal is reported as a
        // disconnect with reason TOKEN_INVALID.
        assertEquals("DISCONNECTED TOKEN_INVALID", awaitStatus("DISCONNECTED"));
        assertFalse(client.isConnected());

        // an empty token is refused before anything is sent, and DISCONNECTED stays the last status
        client.login("");
        awaitStatus("DISCONNECTED");
        // The test waits half a second, then requires every status still queued to be a
        // disconnect, so the empty login must not lead to CONNECTING or CONNECTED.
        long settled = System.currentTimeMillis() + 500;
        awaitTrue(() -> System.currentTimeMillis() > settled);
        for (String later : statuses) assertTrue(statuses.toString(), later.startsWith("DISCONNECTED"));
        assertFalse(client.isConnected());

        client.login(StubBackend.token("dave"));
        assertEquals("CONNECTED LOGIN", awaitStatus("CONNECTED"));
        assertEquals("dave", client.getUser().getName());
    }

    @Test
    public void logoutDisconnectsRefusesRequestsAndANewLoginWorks() {
        NexmoClient client = login("erin");
        client.logout();
        assertEquals("DISCONNECTED LOGOUT", awaitStatus("DISCONNECTED"));
        assertFalse(client.isConnected());
        assertNull(client.getUser());
        // Logout makes the back end discard all of erin's session tokens.
        assertTrue(backend.sessionTokens("erin").isEmpty());

        Result<NexmoUser> user = new Result<>();
        client.getUser(backend.userId("erin"), user);
        assertEquals("SDK not connected", user.error().getMessage());
        Result<NexmoUserSessionsPage> sessions = new Result<>();
        client.getUserSessions(backend.userId("erin"), 10, null, sessions);
        assertEquals("SDK not connected", sessions.error().getMessage());

        client.login(StubBackend.token("frank"));
        assertEquals("CONNECTED LOGIN", awaitStatus("CONNECTED"));
        assertEquals("frank", client.getUser().getName());
    }

    @Test
    public void aSocketRequestWithNoListenerIsDroppedWhileNotConnected() {
        // This socket manager is never connected and is given a null second argument. The test
        // passes as long as sendRequest for a request with a null listener returns without
        // throwing.
        SocketManager socket = new SocketManager(new NetworkManager.HostInfo(backend.getSocketHost(), new String[0], ILogger.eLogLevel.NONE), null);
        socket.sendRequest(RuntimeEnvironment.getApplication(), new ResponseHandler<>(new LogoutRequest(null)));
    }

    @Test
    public void updatedTokenIsHeldByTheBackEndAndUsedByLaterRequests() throws Exception {
        NexmoClient client = loggedOut();
        // The expiry is in epoch seconds, four seconds from now, which leaves time to log in and
        // refresh before the login token lapses.
        long expiry = System.currentTimeMillis() / 1000 + 4;
        client.login(expiringToken("carol", expiry));
        awaitStatus("CONNECTED");

        String fresh = StubBackend.token("carol");
        client.updateAuthToken(fresh);
        assertEquals("CONNECTED TOKEN_REFRESHED", awaitStatus("CONNECTED"));
        // The back end holds only the refreshed token for carol, replacing the login token.
        assertEquals(Collections.singletonList(fresh), backend.sessionTokens("carol"));

        // Once the login token has expired, a REST call succeeds only if it carries the new token.
        awaitTrue(() -> System.currentTimeMillis() / 1000 > expiry);
        Result<NexmoUser> carol = new Result<>();
        client.getUser(backend.userId("carol"), carol);
        // This succeeds after the login token's expiry only because the client now sends the
        // refreshed token.
        assertEquals("carol", carol.get().getName());
        assertTrue(client.isConnected());
    }

    @Test
    public void aDroppedSocketReconnectsToItsSessionAndIsReportedConnected() {
        NexmoClient client = login("alice");
        // The back end closes the sockets, and the client must report DISCONNECTED and then
        // CONNECTING before it reconnects.
        backend.dropSockets();
        awaitStatus("DISCONNECTED");
        awaitStatus("CONNECTING");
        // the socket's reconnect is reported as connected, never as a disconnect
        assertEquals("CONNECTED UNKNOWN", awaitItem(statuses, s -> true));
        assertTrue(client.isConnected());
    }

    @Test
    public void getUserGivesIdAndNameAndAnUnknownIdIsAnError() {
        NexmoClient client = login("alice");
        String bobId = backend.userId("bob");
        Result<NexmoUser> bob = new Result<>();
        client.getUser(bobId, bob);
        assertEquals(bobId, bob.get().getId());
        assertEquals("bob", bob.get().getName());

        Result<NexmoUser> unknown = new Result<>();
        client.getUser("USR-unknown", unknown);
        // The back end's error code appears in the message, and a failed lookup leaves the client
        // connected.
        assertTrue(unknown.error().getMessage().contains("user:error:not-found"));
        assertTrue(client.isConnected());
    }

    @Test
    public void userSessionsArePagedWithNextAndPrev() throws Exception {
        NexmoClient client = login("alice");
        String otherDevice = signInElsewhere("alice");
        String aliceId = backend.userId("alice");

        Result<NexmoUserSessionsPage> first = new Result<>();
        // With a page size of 1 in ascending order, alice's two sessions come back one per page,
        // and the first page holds this client's session rather than the other device's.
        client.getUserSessions(aliceId, 1, NexmoPageOrder.NexmoMPageOrderAsc, first);
        NexmoUserSessionsPage page1 = first.get();
        assertFalse(page1.isPrevPageExist());
        assertNotEquals(otherDevice, onlyId(page1));

        Result<NexmoUserSessionsPage> next = new Result<>();
        page1.getNext(next);
        NexmoUserSessionsPage page2 = next.get();
        assertEquals(otherDevice, onlyId(page2));
        assertFalse(page2.isNextPageExist());

        Result<NexmoUserSessionsPage> prev = new Result<>();
        page2.getPrev(prev);
        // Going back from page 2 returns the same session that page 1 held.
        assertEquals(onlyId(page1), onlyId(prev.get()));
    }

    private NexmoClient loggedOut() {
        NexmoClient client = buildClient();
        // buildClient returns the shared singleton, which may still be logged in from an earlier
        // test. It is logged out first so each test starts disconnected.
        if (client.isConnected()) {
            client.logout();
            awaitStatus("DISCONNECTED");
        }
        return client;
    }

    private static String onlyId(NexmoUserSessionsPage page) {
        // Each page is expected to hold exactly one session.
        assertEquals(1, page.getData().size());
        return page.getData().iterator().next().getId();
    }

    /** An unsigned JWT for the user that the back end refuses after expirySeconds. */
    private static String expiringToken(String userName, long expirySeconds) {
        // JWT segments use URL-safe Base64 without padding. The header names HS256, but the third
        // segment is a fixed string, not a computed signature.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String claims = "{\"sub\":\"" + userName + "\",\"exp\":" + expirySeconds + "}";
        return b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".c3R1Yg";
    }

    /** Signs the user in on a second socket (another device) and gives that session's id. */
    private String signInElsewhere(String userName) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives this socket its own connection, separate from the client's, so the back
        // end sees a second device.
        options.forceNew = true;
        options.path = "/rtc";
        options.transports = new String[]{"websocket"};
        Socket socket = IO.socket(backend.getSocketHost(), options);
        BlockingQueue<String> ids = new LinkedBlockingQueue<>();
        JSONObject login = new JSONObject().put("tid", "device-2")
                .put("body", new JSONObject().put("token", StubBackend.token(userName)));
        // The new session's id is read from body.id of the back end's session:success reply.
        socket.on("session:success", args -> ids.add(((JSONObject) args[0]).optJSONObject("body").optString("id")));
        // The login is sent from the connect handler, so it goes out only once the socket is open.
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("session:login", login));
        socket.connect();
        try {
            return awaitItem(ids, id -> true);
        } finally {
            // The socket is closed whether the id arrived or the wait failed.
            socket.close();
        }
    }
}
