/*
 * Tests the client's push handling against a stub back end: alice logs in, bob uses REST to create
 * conversations and send events, and the back end records the pushes it sends for each device
 * token. The push helper builds the data map the client parses, whose single "nexmo" entry holds
 * JSON with the event's type, id, conversation, sender, body and push_info. The map helper builds
 * the ordered nested maps used for that JSON and for event bodies. Pushes is a listener that
 * queues each call, event or error it receives, so a test can take them in order with next.
 */
package com.obrenor.client;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.clientcore.model.enums.ENexmoPushTemplate;
import com.obrenor.clientcore.model.events.Event;
import com.obrenor.clientcore.model.events.PushEventDeserializer;
import com.obrenor.stubs.backend.RestUser;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Push tests: enable / disable for a device token, recognise a push payload, process it. */
public class PushTest extends ClientTestBase {

    @Test
    public void enableAndDisableMakeTheBackEndHoldAndDropTheDeviceAndLogoutDisablesFirst() throws Exception {
        NexmoClient client = login("alice");
        RestUser bob = restUser("bob");
        String cid = bob.createConversation("push-devices");
        bob.join(cid);
        bob.invite(cid, "alice", false);

        Result<Void> on = new Result<>();
        client.enablePushNotifications("tok-1", on);
        on.get();
        bob.sendText(cid, "one");
        // Alice was invited, so bob's text produces exactly one push for her enabled token.
        assertEquals(1, backend.pushes("tok-1").size());

        Result<Void> off = new Result<>();
        client.disablePushNotifications(off);
        off.get();
        bob.sendText(cid, "two");
        // The count stays at 1 because the device was dropped before "two" was sent.
        assertEquals(1, backend.pushes("tok-1").size());
        Result<Void> offAgain = new Result<>();
        client.disablePushNotifications(offAgain);
        // A second disable, with no device enabled, must end in an error.
        offAgain.error();

        Result<Void> again = new Result<>();
        client.enablePushNotifications("tok-2", again);
        again.get();
        client.logout();
        awaitStatus("DISCONNECTED");
        // Each pass sends a text and then checks whether the tok-2 count grew. The loop ends at
        // the first send that adds no push, which shows that logout dropped the device. If WAIT_MS
        // runs out first, the test fails.
        long end = System.currentTimeMillis() + WAIT_MS;
        int before;
        do {
            assertTrue("logout left the device held", System.currentTimeMillis() < end);
            before = backend.pushes("tok-2").size();
            bob.sendText(cid, "after logout");
        } while (backend.pushes("tok-2").size() != before);

        // Once disconnected, enable, disable and processPushNotification each report the same "SDK
        // not connected" error instead of reaching the back end.
        Result<Void> refusedOn = new Result<>();
        client.enablePushNotifications("tok-3", refusedOn);
        assertEquals("SDK not connected", refusedOn.error().getMessage());
        Result<Void> refusedOff = new Result<>();
        client.disablePushNotifications(refusedOff);
        assertEquals("SDK not connected", refusedOff.error().getMessage());
        Pushes refused = new Pushes();
        client.processPushNotification(push("text", cid, 99, "MEM-x", map("text", "late")), refused);
        assertEquals("SDK not connected", ((NexmoApiError) refused.next()).getMessage());
    }

    @Test
    public void isNexmoPushNotificationRecognisesTheBackEndsPayloadOnly() throws Exception {
        NexmoClient client = login("alice");
        RestUser bob = restUser("bob");
        String cid = bob.createConversation("push-recognise");
        bob.join(cid);
        bob.invite(cid, "alice", false);
        Result<Void> on = new Result<>();
        client.enablePushNotifications("tok-r", on);
        on.get();
        int id = bob.sendText(cid, "hello");

        // The first push recorded for tok-r is the one made for bob's "hello".
        Map<String, String> push = backend.pushes("tok-r").get(0);
        assertTrue(NexmoClient.isNexmoPushNotification(push));
        // A map with no "nexmo" entry is not recognised, and neither is null.
        assertFalse(NexmoClient.isNexmoPushNotification(Collections.singletonMap("title", "hello")));
        assertFalse(NexmoClient.isNexmoPushNotification(null));
        // the back end's payload reads as the client reads it
        Event event = PushEventDeserializer.parsePushEventInfo(push).getEvent();
        // Parsing the recorded payload must give back the conversation id and the sequence id that
        // sendText returned.
        assertEquals(cid, event.getConversationId());
        assertEquals(id, event.getSequenceId().intValue());
    }

    @Test
    public void processGivesACallForAnInviteWithMediaAndEachEventWithItsOwnId() throws Exception {
        NexmoClient client = login("alice");
        RestUser bob = restUser("bob");
        // alice is not a member, so her socket never sees these events: the pushes alone bring them
        String cid = bob.createConversation("push-process");
        String from = bob.join(cid);
        int text = bob.sendText(cid, "hi");
        Map<String, Object> image = map("representations", map("id", "IMG-1",
                "original", map("id", "o", "url", "http://i/o", "type", "image/png", "size", 30),
                "medium", map("id", "m", "url", "http://i/m", "type", "image/png", "size", 20),
                "thumbnail", map("id", "t", "url", "http://i/t", "type", "image/png", "size", 10)));
        int img = bob.sendEvent(cid, "image", image);
        int msg = bob.sendEvent(cid, "message", map("message_type", "text", "text", "hey"));
        int custom = bob.sendEvent(cid, "custom:ping", map("k", "v"));
        Pushes l = new Pushes();

        // A plain payload parses to the DEFAULT template. The listener then gets a text event
        // carrying the push's id, text, conversation and sender member.
        assertEquals(ENexmoPushTemplate.DEFAULT, client.processNexmoPush(push("text", cid, text, from, map("text", "hi")), l).getPushTemplate());
        NexmoTextEvent t = (NexmoTextEvent) l.next();
        assertEquals(text, t.getId());
        assertEquals("hi", t.getText());
        assertEquals(cid, t.getConversation().getConversationId());
        assertEquals(from, t.getFromMemberId());

        client.processNexmoPush(push("image", cid, img, from, image), l);
        NexmoAttachmentEvent a = (NexmoAttachmentEvent) l.next();
        assertEquals(img, a.getId());
        assertEquals(cid, a.getConversationId());

        client.processNexmoPush(push("message", cid, msg, from, map("message_type", "text", "text", "hey")), l);
        NexmoMessageEvent m = (NexmoMessageEvent) l.next();
        assertEquals(msg, m.getId());
        assertEquals("hey", m.getMessage().getText());

        // The "custom:" prefix is stripped from the event type, so a "custom:ping" push gives a
        // custom event whose type is "ping" and whose data is the body map.
        client.processPushNotification(push("custom:ping", cid, custom, from, map("k", "v")), l);
        NexmoCustomEvent c = (NexmoCustomEvent) l.next();
        assertEquals(custom, c.getId());
        assertEquals("ping", c.getCustomType());
        assertEquals("v", c.getData().get("k"));
        assertEquals(cid, c.getConversationId());

        // Alice is invited with audio enabled, and the invite's id is one past the last event
        // sent.
        Map<String, String> invite = push("member:invited", cid, custom + 1, "MEM-invited", map(
                "user", map("id", backend.userId("alice"), "name", "alice"),
                "media", map("audio_settings", map("enabled", true)),
                "initiator", map("invited", map("member_id", from, "user_id", backend.userId("bob")))));
        // The first "{" is the outer brace of the serialised event, so this inserts a top-level
        // custom_data object. That object is what makes the template CUSTOM.
        invite.put("nexmo", invite.get("nexmo").replaceFirst("\\{", "{\"custom_data\":{\"k\":1},"));
        assertEquals(ENexmoPushTemplate.CUSTOM, client.processNexmoPush(invite, l).getPushTemplate());
        // An invite that carries media reaches the listener as an incoming call rather than as an
        // event.
        NexmoCall call = (NexmoCall) l.next();
        assertEquals(cid, call.getConversation().getConversationId());
    }

    @Test
    public void aPushWhoseConversationCannotBeReadGivesOnErrorAndBadJsonNoPayload() {
        NexmoClient client = login("alice");
        Pushes l = new Pushes();
        // The back end has no conversation CON-missing, so reading it fails and the listener gets
        // an error instead of an event.
        client.processNexmoPush(push("text", "CON-missing", 1, "MEM-x", map("text", "x")), l);
        assertTrue(l.next() instanceof NexmoApiError);
        // JSON that cannot be parsed makes processNexmoPush return null.
        assertNull(client.processNexmoPush(Collections.singletonMap("nexmo", "{not json"), l));
    }

    /** A push data map in the format PushEventDeserializer reads. */
    private static Map<String, String> push(String type, String cid, int id, String from, Map<String, Object> body) {
        // The timestamp and the push_info user ids are fixed values that do not depend on the back
        // end's ids.
        Map<String, Object> p = map("event_type", type, "id", id, "cid", cid, "from", from,
                "timestamp", "2024-01-01T00:00:00.000Z", "body", body,
                "push_info", map("conversation", map("name", cid, "display_name", cid),
                        "from_user", map("user_id", "USR-bob", "name", "bob"), "to_user", map("user_id", "USR-alice", "name", "alice")));
        Map<String, String> data = new HashMap<>();
        // Gson serialises the whole nested map into one string, which becomes the only entry of
        // the returned map.
        data.put("nexmo", new Gson().toJson(p));
        return data;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        // Arguments are read as key/value pairs in order. An odd count throws
        // ArrayIndexOutOfBoundsException, and a key that is not a String throws
        // ClassCastException. LinkedHashMap keeps the insertion order.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** What a NexmoPushEventListener got: a NexmoCall, a NexmoEvent or a NexmoApiError. */
    private static final class Pushes implements NexmoPushEventListener {
        /**
         * The queue is unbounded, so callbacks made from any thread are never blocked.
         */
        final BlockingQueue<Object> got = new LinkedBlockingQueue<>();

        @Override public void onIncomingCall(NexmoCall call) { got.add(call); }
        @Override public void onNewEvent(NexmoEvent event) { got.add(event); }
        @Override public void onError(NexmoApiError error) { got.add(error); }

        /**
         * Takes the next item of any kind through the base class's awaitItem, using a filter that
         * accepts everything.
         */
        Object next() { return awaitItem(got, o -> true); }
    }
}
