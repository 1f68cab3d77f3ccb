/*
 * Runs messaging flows in a conversation that bob creates over REST and alice joins from the
 * client: texts, messages, custom events, attachments, deletion, seen and delivered marks,
 * receipts, typing, event paging and failures. Each test calls joined() first, which sets client,
 * bob and conv and points the listeners at the events queue. The exception is the message
 * listener's onTypingEvent, which feeds its own queue. next(type) runs the looper and returns the
 * first event of that type, dropping anything queued ahead of it, so tests wait for events in the
 * order they cause them. Client replies are read through Result, which fails the test on an
 * unexpected error or success.
 */
package com.obrenor.client;

import static com.obrenor.client.NexmoPageOrder.NexmoMPageOrderAsc;
import static com.obrenor.client.NexmoPageOrder.NexmoPageOrderDesc;
import static org.junit.Assert.*;

import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.enums.EMessageState;
import com.obrenor.clientcore.model.member.MemberForMessageStateBundle;
import com.obrenor.stubs.backend.RestUser;

import org.json.JSONObject;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import io.socket.client.IO;
import io.socket.client.Socket;

/** Messaging tests, in a conversation that alice (the client) and bob (over REST) have joined. */
public class MessagingTest extends ClientTestBase {

    /**
     * Set by joined(). The helpers that use these fields need it to have run first.
     */
    private NexmoClient client;
    private RestUser bob;
    private NexmoConversation conv;
    /**
     * Filled by the message, custom, typing and member-message-status listeners, so one queue sees
     * every event kind.
     */
    private final BlockingQueue<NexmoEvent> events = new LinkedBlockingQueue<>();
    /**
     * Kept apart so that the typing event reaching the message listener can be compared with the
     * one from the typing listener.
     */
    private final BlockingQueue<NexmoEvent> typedToMessageListener = new LinkedBlockingQueue<>();

    /** A new conversation both have joined, seen from the client with every listener feeding {@link #events}. */
    private void joined() throws Exception {
        // bob creates and joins first, and alice then joins through a conversation she fetched
        // before she was a member.
        client = login("alice");
        bob = restUser("bob");
        String cid = bob.createConversation("msg-" + System.nanoTime());
        bob.join(cid);
        Result<Void> added = new Result<>();
        get(cid).join(added);
        added.get();
        // Fetched again after the join, so getMyMember, which me() reads, holds alice's member.
        conv = get(cid);
        conv.addMessageEventListener(new NexmoMessageEventListener() {
            @Override public void onTextEvent(NexmoTextEvent e) { events.add(e); }
            @Override public void onMessageEvent(NexmoMessageEvent e) { events.add(e); }
            @Override public void onAttachmentEvent(NexmoAttachmentEvent e) { events.add(e); }
            @Override public void onEventDeleted(NexmoDeletedEvent e) { events.add(e); }
            @Override public void onSeenReceipt(NexmoSeenEvent e) { events.add(e); }
            @Override public void onDeliveredReceipt(NexmoDeliveredEvent e) { events.add(e); }
            @Override public void onSubmittedReceipt(NexmoSubmittedEvent e) { events.add(e); }
            @Override public void onRejectedReceipt(NexmoRejectedEvent e) { events.add(e); }
            @Override public void onUndeliverableReceipt(NexmoUndeliverableEvent e) { events.add(e); }
            @Override public void onTypingEvent(NexmoTypingEvent e) { typedToMessageListener.add(e); }
        });
        // These three listeners only add to events, so next(type) can find their events by class.
        conv.addCustomEventListener(events::add);
        conv.addTypingEventListener(events::add);
        conv.addMemberMessageStatusEventListener(events::add);
    }

    private NexmoConversation get(String cid) {
        Result<NexmoConversation> got = new Result<>();
        client.getConversation(cid, got);
        return got.get();
    }

    @SuppressWarnings("unchecked")
    private <T extends NexmoEvent> T next(Class<T> type) {
        // Using isInstance as the predicate means the item returned is a T, which is what the
        // unchecked cast relies on.
        return (T) awaitItem(events, type::isInstance);
    }

    private String me() {
        // alice's member id. It needs conv, so joined() must have run.
        return conv.getMyMember().getMemberId();
    }

    /**
     * Waits for the send to succeed, then for the same text to come back to alice's own listener,
     * and returns that event.
     */
    private NexmoTextEvent sendText(String text) {
        Result<Void> sent = new Result<>();
        conv.sendText(text, sent);
        sent.get();
        return next(NexmoTextEvent.class);
    }

    private List<NexmoEvent> page(NexmoEventsPage page) {
        // Copies the page's data into a list so a test can index it.
        return new ArrayList<>(page.getData());
    }

    private static Map<EMessageState, ?> stateOf(NexmoEvent e) {
        // Only text, message and attachment events carry a state map here. Any other event gives
        // null, and callers check for that.
        return e instanceof NexmoTextEvent ? ((NexmoTextEvent) e).getEventState()
                : e instanceof NexmoMessageEvent ? ((NexmoMessageEvent) e).getEventState()
                : e instanceof NexmoAttachmentEvent ? ((NexmoAttachmentEvent) e).getEventState() : null;
    }

    /** The back end's error code reaches the listener (REST errors carry the reply body as their message). */
    private static void assertFailed(String code, Result<?> result) {
        // Fails the test unless the request ended in an error, then checks that the code appears
        // in its message.
        String message = result.error().getMessage();
        assertTrue(message, message.contains(code));
    }

    private static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the stream even if reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static File png() throws Exception {
        File dir = Files.createTempDirectory("msg").toFile(), f = new File(dir, "pic.png");
        // Registered before the file because deleteOnExit deletes in reverse order of
        // registration, so the file goes first and the directory is empty when its turn comes.
        dir.deleteOnExit();
        f.deleteOnExit();
        // A 40×20 RGB image. Only its width matters below, for the thumbnail check.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    @Test
    public void sendTextReachesMeAsATextFromMyMemberAndBobsTextReachesMeToo() throws Exception {
        joined();
        NexmoTextEvent mine = sendText("hello");
        assertEquals("hello", mine.getText());
        assertEquals(me(), mine.getFromMemberId());
        assertEquals(conv.getConversationId(), mine.getConversationId());

        bob.sendText(conv.getConversationId(), "hi alice");
        NexmoTextEvent his = next(NexmoTextEvent.class);
        assertEquals("hi alice", his.getText());
        // bob.memberId looks up bob's member in this conversation, to compare with the sender.
        assertEquals(bob.memberId(conv.getConversationId()), his.getFromMemberId());
    }

    @Test
    public void sendMessageCarriesItsContent() throws Exception {
        joined();
        Result<Void> sent = new Result<>();
        conv.sendMessage(NexmoMessage.fromImage("https://example.com/a.png"), sent);
        sent.get();
        // Only the image URL is carried back. Nothing is fetched from it.
        assertEquals("https://example.com/a.png", next(NexmoMessageEvent.class).getMessage().getImageUrl());

        Result<Void> located = new Result<>();
        // Latitude and longitude are strings and come back exactly as given.
        conv.sendMessage(NexmoMessage.fromLocation(new NexmoMessageLocation("51.5", "-0.12", "Home", "1 Road")), located);
        located.get();
        NexmoMessageLocation at = next(NexmoMessageEvent.class).getMessage().getLocation();
        assertEquals("51.5", at.getLatitude());
        assertEquals("-0.12", at.getLongitude());
        assertEquals("Home", at.getName());
    }

    @Test
    public void sendCustomEventGivesTypeAndData() throws Exception {
        joined();
        HashMap<String, Object> data = new HashMap<>();
        data.put("level", "high");
        Result<Void> sent = new Result<>();
        conv.sendCustomEvent("alarm", data, sent);
        sent.get();
        NexmoCustomEvent e = next(NexmoCustomEvent.class);
        assertEquals("alarm", e.getCustomType());
        assertEquals("high", e.getData().get("level"));
        assertEquals(me(), e.getFromMemberId());
        // A parcelled copy keeps the custom type and the data map.
        NexmoCustomEvent copy = parcelled(e);
        assertEquals("alarm", copy.getCustomType());
        assertEquals("high", copy.getData().get("level"));
    }

    @Test
    public void sendAttachmentUploadsThenSendsAnImageEventWhoseUrlsAreServed() throws Exception {
        joined();
        File file = png();
        Result<Void> sent = new Result<>();
        // One call uploads the file and then sends an attachment event for it.
        conv.sendAttachment(file, sent);
        sent.get();
        NexmoAttachmentEvent e = next(NexmoAttachmentEvent.class);
        assertEquals(me(), e.getFromMemberId());
        // The original is served back byte for byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()), fetch(e.getOriginal().getUrl()));
        // Medium and thumbnail need only decode as images.
        assertNotNull(ImageIO.read(new URL(e.getMedium().getUrl())));
        assertNotNull(ImageIO.read(new URL(e.getThumbnail().getUrl())));

        Result<NexmoImage> uploaded = new Result<>();
        // Uploading on its own gives the image links without sending an event.
        client.uploadAttachment(file, uploaded);
        NexmoImage image = uploaded.get();
        assertArrayEquals(Files.readAllBytes(file.toPath()), fetch(image.getOriginal().getUrl()));
        BufferedImage thumb = ImageIO.read(new URL(image.getThumbnail().getUrl()));
        // The thumbnail of the 40-pixel-wide image comes back 12 pixels wide.
        assertEquals(12, thumb.getWidth());
        // A second upload of the same file gets a URL of its own.
        assertNotEquals(image.getOriginal().getUrl(), e.getOriginal().getUrl());
    }

    @Test
    public void deleteRemovesTextMessageAndAttachmentAndThePageShowsThemDeleted() throws Exception {
        joined();
        NexmoTextEvent text = sendText("oops");
        Result<Void> sent = new Result<>();
        conv.sendMessage(NexmoMessage.fromText("msg"), sent);
        sent.get();
        NexmoMessageEvent message = next(NexmoMessageEvent.class);
        Result<Void> attached = new Result<>();
        conv.sendAttachment(png(), attached);
        attached.get();
        NexmoAttachmentEvent attachment = next(NexmoAttachmentEvent.class);

        Result<Void> d1 = new Result<>(), d2 = new Result<>(), d3 = new Result<>();
        // Each delete is followed by a deleted event whose initialEventId is the id of the event
        // deleted. The deletes are awaited one at a time, so the deleted events arrive in this
        // order.
        text.delete(d1);
        d1.get();
        assertEquals(Integer.valueOf(text.getId()), next(NexmoDeletedEvent.class).initialEventId());
        message.delete(d2);
        d2.get();
        assertEquals(Integer.valueOf(message.getId()), next(NexmoDeletedEvent.class).initialEventId());
        attachment.delete(d3);
        d3.get();
        assertEquals(Integer.valueOf(attachment.getId()), next(NexmoDeletedEvent.class).initialEventId());

        Result<NexmoEventsPage> got = new Result<>();
        // A null type lists every kind of event. Only the three deleted events have a DELETED
        // entry, and member events give a null state, so the counts come to exactly 3.
        conv.getEvents(100, NexmoMPageOrderAsc, null, got);
        int deleted = 0, deletedAfterParcel = 0;
        for (NexmoEvent e : got.get().getData()) {
            Map<EMessageState, ?> state = stateOf(e);
            if (state != null && state.containsKey(EMessageState.DELETED)) deleted++;
            // the states survive a parcel
            if (state != null && stateOf(parcelled(e)).containsKey(EMessageState.DELETED)) deletedAfterParcel++;
        }
        assertEquals(3, deleted);
        assertEquals(3, deletedAfterParcel);

        Result<Void> again = new Result<>();
        // A second delete of the same event fails with not-found from the back end.
        text.delete(again);
        assertFailed("event:error:not-found", again);
    }

    /**
     * True when the list under s names this member. A missing map or a missing list gives false.
     */
    private static boolean marked(Map<EMessageState, List<MemberForMessageStateBundle>> state, EMessageState s, String memberId) {
        if (state == null || state.get(s) == null) return false;
        for (MemberForMessageStateBundle m : state.get(s)) if (memberId.equals(m.getMemberId())) return true;
        return false;
    }

    @Test
    public void markSeenAndDeliveredAreRecordedAndReceiptsReachTheSender() throws Exception {
        joined();
        String cid = conv.getConversationId();
        bob.sendText(cid, "read me");
        NexmoTextEvent his = next(NexmoTextEvent.class);
        Result<Void> seen = new Result<>(), delivered = new Result<>();
        // Marks bob's text as delivered and waits for the delivered event that comes back for it.
        his.markAsDelivered(delivered);
        delivered.get();
        assertEquals(Integer.valueOf(his.getId()), next(NexmoDeliveredEvent.class).initialEventId());
        his.markAsSeen(seen);
        seen.get();
        NexmoSeenEvent receipt = next(NexmoSeenEvent.class);
        assertEquals(Integer.valueOf(his.getId()), receipt.initialEventId());
        assertEquals(me(), receipt.getFromMemberId());

        Result<NexmoEventsPage> got = new Result<>();
        // Filtered to text events, so the first one in ascending order is bob's "read me".
        conv.getEvents(10, NexmoMPageOrderAsc, "text", got);
        NexmoTextEvent stored = (NexmoTextEvent) page(got.get()).get(0);
        assertTrue(marked(stored.getEventState(), EMessageState.SEEN, me()));
        assertTrue(marked(stored.getEventState(), EMessageState.DELIVERED, me()));
        // the states survive a parcel, and marking again is refused with an error
        NexmoTextEvent copy = parcelled(stored);
        assertTrue(marked(copy.getEventState(), EMessageState.SEEN, me()));
        Result<Void> twice = new Result<>();
        copy.markAsSeen(twice);
        // The parcelled copy can still make the request, and the back end refuses a second seen
        // mark with the already-marked error type.
        assertEquals("already-marked", twice.error().getType());

        // bob's receipts for my text reach my listener
        NexmoTextEvent mine = sendText("did you see?");
        // bob posts a seen receipt over REST, with event_id naming alice's text.
        bob.sendEvent(cid, "text:seen", Map.of("event_id", mine.getId()));
        NexmoSeenEvent bobSaw = next(NexmoSeenEvent.class);
        assertEquals(Integer.valueOf(mine.getId()), bobSaw.initialEventId());
        assertEquals(bob.memberId(cid), bobSaw.getFromMemberId());
        bob.sendEvent(cid, "text:delivered", Map.of("event_id", mine.getId()));
        assertEquals(Integer.valueOf(mine.getId()), next(NexmoDeliveredEvent.class).initialEventId());

        // marking my own event is refused: the listener gets the error and nothing is posted
        Result<Void> own = new Result<>();
        mine.markAsSeen(own);
        assertEquals("cannot-mark-own-message", own.error().getType());
        // Takes whatever event comes next. It must be bob's text, which shows the refused mark
        // posted no event ahead of it.
        bob.sendText(cid, "after");
        NexmoEvent after = awaitItem(events, e -> true);
        assertEquals(NexmoEventType.TEXT, after.getEventType());
    }

    /** Bob's own socket, signed in with session:login as the client does; gives what it receives. */
    private Socket bobSocket(BlockingQueue<String> received) throws Exception {
        // forceNew gives bob a connection of his own, separate from the client's, and websocket is
        // the only transport.
        IO.Options o = new IO.Options();
        o.path = "/rtc";
        o.transports = new String[]{"websocket"};
        o.forceNew = true;
        Socket s = IO.socket(backend.getSocketHost(), o);
        for (String name : new String[]{"session:success", "text:typing:on", "text:typing:off"}) {
            // Records each event as its name followed by the first argument only.
            s.on(name, args -> received.add(name + " " + args[0]));
        }
        s.connect();
        // The login message has the same shape as the client's, but carries bob's token. The wait
        // below holds until session:success arrives.
        s.emit("session:login", new JSONObject().put("tid", "t1").put("body", new JSONObject().put("token", bob.token)));
        awaitItem(received, m -> m.startsWith("session:success"));
        return s;
    }

    @Test
    public void typingGoesBothWaysThroughTheBackEnd() throws Exception {
        joined();
        String cid = conv.getConversationId();
        BlockingQueue<String> bobGot = new LinkedBlockingQueue<>();
        Socket s = bobSocket(bobGot);
        try {
            conv.startTyping();
            // alice's typing reaches bob's socket with her member id in the payload.
            assertTrue(awaitItem(bobGot, m -> m.startsWith("text:typing:on")).contains(me()));
            conv.stopTyping();
            assertTrue(awaitItem(bobGot, m -> m.startsWith("text:typing:off")).contains(me()));

            String bobMember = bob.memberId(cid);
            // bob's socket reports typing, naming his own member id as from.
            s.emit("text:typing:on", new JSONObject().put("tid", "t2").put("cid", cid).put("from", bobMember));
            NexmoTypingEvent on = next(NexmoTypingEvent.class);
            assertEquals(NexmoTypingState.ON, on.getState());
            assertEquals(bobMember, on.getFromMemberId());
            // The message listener's onTypingEvent also got it, with the same state as the typing
            // listener's event.
            assertSame(on.getState(), ((NexmoTypingEvent) awaitItem(typedToMessageListener, e -> true)).getState());
            s.emit("text:typing:off", new JSONObject().put("tid", "t3").put("cid", cid).put("from", bobMember));
            assertEquals(NexmoTypingState.OFF, next(NexmoTypingEvent.class).getState());
        } finally {
            // Closes bob's socket even when an assertion fails.
            s.close();
        }
    }

    private static List<String> texts(NexmoEventsPage page) {
        List<String> l = new ArrayList<>();
        // The cast relies on the page holding text events only, so callers filter by "text".
        for (NexmoEvent e : page.getData()) l.add(((NexmoTextEvent) e).getText());
        return l;
    }

    @Test
    public void getEventsPagesInOrderWithNextAndPrev() throws Exception {
        joined();
        String cid = conv.getConversationId();
        // bob sends three texts, in this order.
        for (String t : new String[]{"one", "two", "three"}) bob.sendText(cid, t);

        Result<NexmoEventsPage> first = new Result<>();
        // Page size 2, ascending and filtered to text, gives [one, two], and then [three] with no
        // next page after it.
        conv.getEvents(2, NexmoMPageOrderAsc, "text", first);
        NexmoEventsPage p1 = first.get();
        assertEquals(Arrays.asList("one", "two"), texts(p1));
        assertFalse(p1.isPrevPageExist());
        Result<NexmoEventsPage> next = new Result<>();
        p1.getNext(next);
        NexmoEventsPage p2 = next.get();
        assertEquals(Arrays.asList("three"), texts(p2));
        assertFalse(p2.isNextPageExist());
        Result<NexmoEventsPage> prev = new Result<>();
        p2.getPrev(prev);
        assertEquals(Arrays.asList("one", "two"), texts(prev.get()));

        Result<NexmoEventsPage> desc = new Result<>();
        // The overload without a type. Descending with size 1 gives the latest event, bob's
        // "three".
        conv.getEvents(1, NexmoPageOrderDesc, desc);
        NexmoTextEvent last = (NexmoTextEvent) page(desc.get()).get(0);
        assertEquals("three", last.getText());
    }

    @Test
    public void submittedRejectedUndeliverableAndMemberMessageStatusReachTheirListeners() throws Exception {
        joined();
        String cid = conv.getConversationId();
        Result<Void> sent = new Result<>();
        conv.sendMessage(NexmoMessage.fromText("sms"), sent);
        sent.get();
        // The id of alice's message event. bob's status events below refer to it.
        int id = next(NexmoMessageEvent.class).getId();

        // Each status that bob posts refers to this id and reaches its own listener method with it
        // as initialEventId.
        bob.sendEvent(cid, "message:submitted", Map.of("event_id", id));
        assertEquals(Integer.valueOf(id), next(NexmoSubmittedEvent.class).initialEventId());
        bob.sendEvent(cid, "message:rejected", Map.of("event_id", id));
        assertEquals(Integer.valueOf(id), next(NexmoRejectedEvent.class).initialEventId());
        bob.sendEvent(cid, "message:undeliverable", Map.of("event_id", id));
        assertEquals(Integer.valueOf(id), next(NexmoUndeliverableEvent.class).initialEventId());

        // Every field given here comes back through the member-message-status event's getters.
        bob.sendEvent(cid, "member:message:status", Map.of("original_event_id", id, "channel_type", "sms",
                "from", "447700900000", "to", "447700900001", "message_uuid", "uuid-1", "error", Map.of("code", "1")));
        NexmoMemberMessageStatusEvent status = next(NexmoMemberMessageStatusEvent.class);
        assertEquals(Integer.valueOf(id), status.getOriginalEventId());
        assertEquals("sms", status.getChannelType());
        assertEquals("447700900001", status.getTo());
        assertEquals("uuid-1", status.getMessageUuid());
        assertEquals("1", status.getError().get("code"));
    }

    @Test
    public void actionsFailWhenNotAMemberOrNotConnectedOrTheFileIsMissing() throws Exception {
        joined();
        String cid = conv.getConversationId();

        Result<Void> missing = new Result<>();
        // A missing file fails both the attachment send and the plain upload through onError.
        conv.sendAttachment(new File("/no/such/file.png"), missing);
        missing.error();
        Result<NexmoImage> missingUpload = new Result<>();
        client.uploadAttachment(new File("/no/such/file.png"), missingUpload);
        missingUpload.error();
        // A text still goes through after the failed uploads.
        assertEquals("after the failed upload", sendText("after the failed upload").getText());

        // A conversation of bob's that alice never joined. She can fetch it, but reading its
        // events fails.
        String other = bob.createConversation("other-" + System.nanoTime());
        Result<NexmoEventsPage> notMine = new Result<>();
        get(other).getEvents(10, NexmoMPageOrderAsc, null, notMine);
        assertFailed("member:error:not-found", notMine);
        // the latest event, as a conversation's sync asks for it, fails the same way
        CompletableFuture<Object> latest = new CompletableFuture<>();
        // Asks the core client directly, which reports the same not-found code through its error.
        client.getCoreConversationClient().getLatestEvent(other, completing(latest));
        assertTrue(((CoreConversationApiError) await(latest)).getMessage().contains("member:error:not-found"));

        // bob removes alice's member over REST, so her next send is refused as forbidden.
        bob.call("DELETE", "v0.3/conversations/" + cid + "/members/" + me(), null);
        Result<Void> kicked = new Result<>();
        conv.sendText("still here?", kicked);
        assertFailed("conversation:error:forbidden", kicked);

        // After logout conv is still held, but a send on it fails with the invalid-token error
        // type.
        client.logout();
        awaitStatus("DISCONNECTED");
        Result<Void> offline = new Result<>();
        conv.sendText("offline", offline);
        assertEquals("system:error:invalid-token", offline.error().getType());
    }
}
