/*
 * Exercises a signed-in client's calls against a stub back end and checks both what the client
 * reports and what the back end records. Every call or conversation listener the tests register
 * turns a report into a "kind value name" string on the events queue, and awaitEvent drains that
 * queue into seen before looking for the string. The back end's view is read through a REST user
 * with memberOf and legStatus, which walk the returned JSON as nested maps cast by obj.
 * inAppCallToBob is the shared setup for the tests that need a live, answered call.
 */
package com.obrenor.client;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.obrenor.client.request_listener.NexmoConnectionListener;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.stubs.backend.RestUser;
import com.obrenor.stubs.backend.StubBackend;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/** Call tests: in-app call, server call, incoming call, answer, hang up, mute, earmuff, DTMF, call, leg and transfer events. */
public class CallsTest extends ClientTestBase {

    /** What the call's and conversation's listeners report, as "kind value who". */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Keeps every report already drained from events, so a report taken while waiting for a
     * different one still counts for a later awaitEvent; it is never cleared during a test, so an
     * earlier identical report also satisfies a later wait.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * The transfer events themselves, kept so a test can read their fields and send them through a
     * Parcel.
     */
    private final BlockingQueue<NexmoLegTransferEvent> transfers = new LinkedBlockingQueue<>();

    /**
     * Adds one listener per call; each callback records the member's user name last, e.g. "mute ON
     * alice" or "dtmf 12# alice".
     */
    private void listen(NexmoCall call) {
        call.addCallEventListener(new NexmoCallEventListener() {
            public void onMemberStatusUpdated(NexmoCallMemberStatus status, NexmoMember m) { events.add("status " + status + " " + m.getUser().getName()); }
            public void onMuteChanged(NexmoMediaActionState state, NexmoMember m) { events.add("mute " + state + " " + m.getUser().getName()); }
            public void onEarmuffChanged(NexmoMediaActionState state, NexmoMember m) { events.add("earmuff " + state + " " + m.getUser().getName()); }
            public void onDTMF(String digit, NexmoMember m) { events.add("dtmf " + digit + " " + m.getUser().getName()); }
            // A transfer goes to both queues: the event for field checks and a string holding the
            // new conversation id for ordering with other reports.
            public void onLegTransfer(NexmoLegTransferEvent e, NexmoMember m) { transfers.add(e); events.add("transfer " + e.getNewConversationId() + " " + m.getUser().getName()); }
        });
    }

    /**
     * The name of the user the event carries in its embedded info.
     */
    private static String who(NexmoEvent e) {
        return e.getEmbeddedInfo().getUser().getName();
    }

    /**
     * Builds a request body from alternating keys and values, e.g. map("digit", "5") gives
     * {digit=5}; LinkedHashMap keeps the keys in the given order, and an odd count of arguments
     * throws at kv[i + 1].
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Only casts, so nested JSON objects read as maps can be chained, as in
     * obj(obj(x).get("media")).get("audio_settings").
     */
    private static Map<String, Object> obj(Object o) {
        @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o;
        return m;
    }

    /** The member of userName in the conversation, as the back end has it (read by the REST user "by"). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> memberOf(RestUser by, String cid, String userName) throws Exception {
        // Fetches the whole conversation and matches each member's _embedded.user.name to
        // userName.
        for (Object o : (List<Object>) by.call("GET", "beta/conversations/" + cid, null).get("members")) {
            if (userName.equals(obj(obj(obj(o).get("_embedded")).get("user")).get("name"))) return obj(o);
        }
        // No member of that name; legStatus then fails with a NullPointerException rather than
        // returning null.
        return null;
    }

    /** The status of the member's latest leg on the back end, or null. */
    @SuppressWarnings("unchecked")
    private static String legStatus(RestUser by, String cid, String userName) throws Exception {
        // The member's channel holds its legs, and the last entry of the list is taken as the
        // latest.
        List<Object> legs = (List<Object>) obj(memberOf(by, cid, userName).get("channel")).get("legs");
        // A member with no legs yet gives null, which awaitTrue conditions read as not yet
        // answered.
        return legs.isEmpty() ? null : (String) obj(legs.get(legs.size() - 1)).get("status");
    }

    /** Waits until the listeners have reported this, in any order with the other reports. */
    private void awaitEvent(String event) throws Exception {
        awaitTrue(() -> {
            // Moves every queued report into seen, so the check below sees all reports so far, not
            // only the newest.
            events.drainTo(seen);
            return seen.contains(event);
        });
    }

    /** alice calls bob in-app and waits until her media is up (an answered leg on the back end). */
    private NexmoCall inAppCallToBob(RestUser bob) throws Exception {
        Result<NexmoCall> result = new Result<>();
        // Result collects the callback's outcome; get waits for the call object.
        login("alice").inAppCall("bob", result);
        NexmoCall call = result.get();
        // Registered before waiting, so no status or media report of the setup is missed by later
        // awaitEvent calls.
        listen(call);
        String cid = call.getConversation().getConversationId();
        // Three things must all hold: the back end has alice's leg answered, the client knows both
        // members, and alice's own member already has a leg whose id later tests use.
        awaitTrue(() -> "answered".equals(legStatus(bob, cid, "alice")) && call.getAllMembers().size() == 2
                && call.getMyMember().getChannel().getLeg() != null);
        return call;
    }

    @Test
    public void inAppCallJoinsMeWithMediaInvitesTheCalleeAndStartsMedia() throws Exception {
        RestUser bob = restUser("bob");
        NexmoCall call = inAppCallToBob(bob);

        List<String> names = new ArrayList<>();
        for (NexmoMember m : call.getAllMembers()) names.add(m.getUser().getName());
        // A null comparator sorts by natural order, so the member order the client returns does
        // not matter.
        names.sort(null);
        assertEquals(List.of("alice", "bob"), names);
        String cid = call.getConversation().getConversationId();
        // bob is only invited, with audio enabled, while alice, the caller, has joined.
        assertEquals("INVITED", memberOf(bob, cid, "bob").get("state"));
        assertEquals(true, obj(obj(memberOf(bob, cid, "bob").get("media")).get("audio_settings")).get("enabled"));
        assertEquals("JOINED", memberOf(bob, cid, "alice").get("state"));
        // The caller's own status is ANSWERED once her media is up.
        assertEquals(NexmoCallMemberStatus.ANSWERED, call.getMemberCallStatus(call.getMyMember()));
    }

    @Test
    public void serverCallPrewarmsALegKnocksAndGetsTheCallOfTheMatchingMemberJoined() throws Exception {
        NexmoClient client = login("alice");
        RestUser alice = restUser("alice");
        Result<NexmoCall> result = new Result<>();
        // the older entry point hands a SERVER call to serverCall
        client.call("447700900001", NexmoCallHandler.SERVER, result);
        NexmoCall call = result.get();
        listen(call);

        String cid = call.getConversation().getConversationId();
        Map<String, Object> me = memberOf(alice, cid, "alice");
        assertEquals("JOINED", me.get("state"));
        // The call's own member is the one the back end shows as joined in the new conversation.
        assertEquals(me.get("id"), call.getMyMember().getMemberId());
        // the knock went out on the prewarm leg, which is my member's leg in the new conversation
        assertEquals(obj(me.get("channel")).get("id"), call.getMyMember().getChannel().getLeg().getId());
        // The prewarm leg is already answered on the back end.
        assertEquals("answered", legStatus(alice, cid, "alice"));

        // media runs under the prewarm id; mute reaches the call's conversation and member
        call.mute(true);
        awaitEvent("mute ON alice");
        assertEquals(true, obj(obj(memberOf(alice, cid, "alice").get("media")).get("audio_settings")).get("muted"));
        // and so does my member's own unmute
        Result<Void> unmuted = new Result<>();
        call.getMyMember().disableMute(unmuted);
        // Waits for the unmute request itself to finish before waiting for its report.
        unmuted.get();
        awaitEvent("mute OFF alice");
        assertEquals(false, obj(obj(memberOf(alice, cid, "alice").get("media")).get("audio_settings")).get("muted"));
    }

    @Test
    public void serverCallWithoutMemberJoinedInTimeGetsTheTimeoutError() throws Exception {
        NexmoClient client = login("alice");
        RestUser alice = restUser("alice");
        // Lists alice's conversations; before counts them so a new one shows that the server
        // call's conversation exists.
        String path = "beta2/users/" + backend.userId("alice") + "/conversations?page_size=100";
        int before = ((List<?>) obj(obj(alice.call("GET", path, null).get("_embedded")).get("data")).get("conversations")).size();
        // Hold the socket's event thread, so that the member:joined of the knock comes late.
        CountDownLatch release = new CountDownLatch(1);
        // A task queued on the socket's event thread that blocks until release, so every later
        // socket event, including the member:joined that completes the call, waits behind it.
        io.socket.thread.EventThread.exec(() -> {
            try { release.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        });
        try {
            Result<NexmoCall> result = new Result<>();
            client.serverCall("447700900002", null, result);
            // The conversation has been created, but the event that completes the call is still
            // held.
            awaitTrue(() -> ((List<?>) obj(obj(alice.call("GET", path, null).get("_embedded")).get("data")).get("conversations")).size() > before);
            // Nothing has completed the call yet, neither success nor timeout.
            assertFalse(result.future.isDone());
            // Advances Robolectric's main looper clock by the knocking timeout, running delayed
            // tasks due by then, so the timeout fires without real waiting.
            ShadowLooper.idleMainLooper(NexmoClientKnockingRequestsManager.KNOCKING_TIMEOUT_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals(NexmoClientKnockingRequestsManager.KNOCKING_TIMEOUT_TYPE, result.error().getType());
        } finally {
            // Lets the held socket events run even when an assertion fails, so the thread is not
            // left blocked.
            release.countDown();
        }
    }

    @Test
    public void inAppCallWhileLoginIsUnfinishedIsRefused() throws Exception {
        NexmoClient client = login("alice");
        client.logout();
        // The socket must be fully down before the second login, so the CONNECTING count below
        // starts from this login.
        awaitStatus("DISCONNECTED");
        // Hold the socket's event thread once the login request is out (after the CONNECTING of the socket's connect,
        // the second on that thread): the REST token is set, the user not yet.
        AtomicInteger connecting = new AtomicInteger();
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        client.setConnectionListener((status, reason) -> {
            // This listener replaces the test's listener, so it also records statuses for
            // awaitStatus.
            statuses.add(status + " " + reason);
            if (status == NexmoConnectionListener.ConnectionStatus.CONNECTING && io.socket.thread.EventThread.isCurrent()
                    && connecting.incrementAndGet() == 2) {
                // nextTick queues the blocking task behind the current one, so this callback
                // returns first and held is counted down only once the thread is really blocked.
                io.socket.thread.EventThread.nextTick(() -> {
                    held.countDown();
                    try { release.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                });
            }
        });
        try {
            client.login(StubBackend.token("alice"));
            awaitTrue(() -> held.getCount() == 0);
            Result<NexmoCall> call = new Result<>();
            // Asked while the client has a token but no user yet.
            client.inAppCall("bob", call);
            assertEquals("SDK not connected", call.error().getMessage());
        } finally {
            release.countDown();
        }
        // After release the held login completes, and the test waits for it so the client ends
        // connected.
        awaitStatus("CONNECTED");
    }

    @Test
    public void incomingCallIsAnsweredWithMediaAndHungUp() throws Exception {
        NexmoClient client = login("alice");
        BlockingQueue<NexmoCall> incoming = new LinkedBlockingQueue<>();
        client.addIncomingCallListener(call -> {
            // The call listener is added before the call is handed to the test, so its first
            // status report is caught.
            listen(call);
            incoming.add(call);
        });
        RestUser bob = restUser("bob");
        // The nanoTime suffix gives each run its own conversation name.
        String cid = bob.createConversation("incoming-" + System.nanoTime());
        bob.join(cid);
        bob.invite(cid, "alice", true);
        NexmoCall call = awaitItem(incoming, c -> true);
        assertEquals(cid, call.getConversation().getConversationId());

        Result<NexmoCall> answered = new Result<>();
        call.answer(answered);
        // answer hands back the same call object, not a copy.
        assertSame(call, answered.get());
        awaitEvent("status ANSWERED alice");
        assertEquals("answered", legStatus(bob, cid, "alice"));

        BlockingQueue<String> legs = new LinkedBlockingQueue<>();
        // Listens for leg status changes of the conversation as "name status".
        call.getConversation().addLegStatusEventListener(e -> legs.add(who(e) + " " + e.getCurrent().getStatus()));
        Result<NexmoCall> hungUp = new Result<>();
        call.hangup(hungUp);
        assertSame(call, hungUp.get());
        // The hang-up ends alice's leg with completed before her member is shown as LEFT.
        awaitItem(legs, "alice completed"::equals);
        awaitEvent("status COMPLETED alice");
        assertEquals("LEFT", memberOf(bob, cid, "alice").get("state"));
    }

    @Test
    public void muteAndEarmuffAreRecordedAndReportedForTheMember() throws Exception {
        RestUser bob = restUser("bob");
        NexmoCall call = inAppCallToBob(bob);
        String cid = call.getConversation().getConversationId();
        // Conversation-level media listeners, checked alongside the call-level reports from
        // listen.
        call.getConversation().addMediaActionEventListener(new NexmoMediaActionEventListener() {
            public void onMute(NexmoMediaActionEvent e) { events.add("onMute " + e.getMediaActionState() + " " + who(e)); }
            public void onEarmuff(NexmoMediaActionEvent e) { events.add("onEarmuff " + e.getMediaActionState() + " " + who(e)); }
        });
        NexmoMember me = call.getMyMember();

        Result<Void> muted = new Result<>();
        me.enableMute(muted);
        muted.get();
        awaitEvent("mute ON alice");
        // One mute produces both the call report and the conversation report.
        awaitEvent("onMute ON alice");

        Result<Void> earmuffed = new Result<>();
        me.enableEarmuff(earmuffed);
        earmuffed.get();
        awaitEvent("earmuff ON alice");
        awaitEvent("onEarmuff ON alice");
        // Read as bob sees it, showing both flags were stored on the back end.
        Map<String, Object> audio = obj(obj(memberOf(bob, cid, "alice").get("media")).get("audio_settings"));
        assertEquals(true, audio.get("muted"));
        assertEquals(true, audio.get("earmuffed"));

        call.mute(false);
        awaitEvent("mute OFF alice");

        // the same member as a call member
        NexmoCallMember callMember = new NexmoCallMember(me);
        // NexmoCallMember wraps the same member; its results are typed Object.
        Result<Object> unearmuffed = new Result<>();
        callMember.earmuff(false, unearmuffed);
        unearmuffed.get();
        Result<Object> mutedAgain = new Result<>();
        callMember.mute(true, mutedAgain);
        mutedAgain.get();
        // Both changes are requested back to back, so the test waits until the back end shows both
        // together.
        awaitTrue(() -> {
            Map<String, Object> now = obj(obj(memberOf(bob, cid, "alice").get("media")).get("audio_settings"));
            return Boolean.FALSE.equals(now.get("earmuffed")) && Boolean.TRUE.equals(now.get("muted"));
        });
    }

    @Test
    public void callMembersHandedOnInAParcelKeepMyMemberUpToDate() throws Exception {
        RestUser bob = restUser("bob");
        NexmoCall call = inAppCallToBob(bob);
        CompletableFuture<Object> info = new CompletableFuture<>();
        // Fetches the conversation with all members through the core client, outside the call
        // object.
        NexmoClient.get().getCoreConversationClient().getConversationInfoWithAllMembers(call.getConversation().getConversationId(), completing(info));
        NexmoCallMemberSynchronizer members = new NexmoCallMemberSynchronizer(NexmoClient.get().getUser(), ((Conversation) await(info)).getMembers(), null);
        Parcel parcel = Parcel.obtain();
        members.writeToParcel(parcel, 0);
        // The write leaves the position at the end; it must be reset to zero before reading the
        // copy back.
        parcel.setDataPosition(0);
        NexmoCallMemberSynchronizer copy = NexmoCallMemberSynchronizer.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The copy, not the call's own synchronizer, now receives member updates.
        call.getConversation().setMemberSynchronizerListener(copy);

        call.mute(true);
        // Only passes if updates reach a synchronizer recreated from a parcel.
        awaitTrue(() -> copy.getMyMember().getMedia().isMuted());
    }

    @Test
    public void aBusyCalleeEndsOnAnEndStatus() throws Exception {
        RestUser bob = restUser("bob");
        NexmoCall call = inAppCallToBob(bob);
        String cid = call.getConversation().getConversationId();
        // bob joins so the status history can name his member id.
        String bobMember = bob.join(cid);
        // A leg status event whose history gives bob's member the status busy.
        bob.sendEvent(cid, "leg:status:update", map("leg_id", "RTC-busy",
                "statusHistory", List.of(map("conversation_id", cid, "member_id", bobMember, "status", "busy"))));
        awaitEvent("status BUSY bob");
        // busy is one of the statuses that end a call.
        assertTrue(NexmoCallMemberStatus.EndStatuses().contains(call.getMemberCallStatus(memberNamed(call, "bob"))));
    }

    @Test
    public void dtmfGoesOutOnMyLegAndDtmfOfOthersReachesTheListeners() throws Exception {
        RestUser bob = restUser("bob");
        NexmoCall call = inAppCallToBob(bob);
        String cid = call.getConversation().getConversationId();
        call.getConversation().addDTMFEventListener(e -> events.add("onDTMF " + e.getDigit() + " " + who(e)));
        bob.join(cid);

        Result<Void> sent = new Result<>();
        // Three digits go out in one request.
        call.sendDTMF("12#", sent);
        sent.get();
        awaitEvent("dtmf 12# alice");
        // The first audio:dtmf event the back end recorded for the conversation.
        Map<String, Object> dtmf = obj(((List<?>) obj(obj(bob.call("GET", "beta2/conversations/" + cid + "/events?event_type=audio:dtmf", null)
                .get("_embedded")).get("data")).get("events")).get(0));
        assertEquals(call.getMyMember().getMemberId(), dtmf.get("from"));
        // The DTMF was sent on alice's own leg, named in the event body's channel.
        assertEquals(call.getMyMember().getChannel().getLeg().getId(), obj(obj(dtmf.get("body")).get("channel")).get("id"));

        bob.sendEvent(cid, "audio:dtmf", map("digit", "5"));
        awaitEvent("dtmf 5 bob");
        awaitEvent("onDTMF 5 bob");

        // digits outside 0-9 a-d # * p are refused before anything is sent
        Result<Void> refused = new Result<>();
        call.sendDTMF("12e", refused);
        // Refused with the type illegalDTMF; the result carries an error instead of success.
        assertEquals("illegalDTMF", refused.error().getType());
    }

    @Test
    public void memberLegStatusesAndTransferReachTheCall() throws Exception {
        RestUser bob = restUser("bob");
        NexmoCall call = inAppCallToBob(bob);
        String cid = call.getConversation().getConversationId();
        BlockingQueue<String> legs = new LinkedBlockingQueue<>();
        BlockingQueue<NexmoLegStatusEvent> legEvents = new LinkedBlockingQueue<>();
        call.getConversation().addLegStatusEventListener(e -> legs.add(who(e) + " " + e.getCurrent().getStatus()));
        call.getConversation().addLegStatusEventListener(legEvents::add);
        // Before bob answers, his status is RINGING.
        assertEquals(NexmoCallMemberStatus.RINGING, call.getMemberCallStatus(memberNamed(call, "bob")));
        // a listener that another thread removes while a status is dispatched to it
        call.addCallEventListener(new NexmoCallEventListener() {
            public void onMemberStatusUpdated(NexmoCallMemberStatus status, NexmoMember m) {
                NexmoCallEventListener self = this;
                // The removal runs on another thread and join waits for it while dispatch is still
                // inside this callback; the later waits for bob's statuses only finish if this
                // neither hangs nor stops dispatch to the other listeners.
                Thread remover = new Thread(() -> call.removeCallEventListener(self));
                remover.start();
                try { remover.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            }
            public void onMuteChanged(NexmoMediaActionState state, NexmoMember m) { }
            public void onEarmuffChanged(NexmoMediaActionState state, NexmoMember m) { }
            public void onDTMF(String digit, NexmoMember m) { }
            public void onLegTransfer(NexmoLegTransferEvent e, NexmoMember m) { }
        });

        // bob's phone answers: his leg is created and then ended
        String bobMember = bob.join(cid);
        // Creates bob's leg with a minimal SDP offer; the returned rtc_id is needed to end the leg
        // later.
        String rtc = (String) bob.call("POST", "beta/conversations/" + cid + "/rtc",
                map("from", bobMember, "body", map("sdp", "v=0\r\na=setup:actpass\r\n"))).get("rtc_id");
        awaitEvent("status ANSWERED bob");
        awaitItem(legs, "bob answered"::equals);
        NexmoLegStatusEvent answered = awaitItem(legEvents, e -> "answered".equals(e.getCurrent().getStatus()));
        // A copy read back from a Parcel keeps the history length and current status.
        NexmoLegStatusEvent answeredCopy = parcelled(answered);
        assertEquals(answered.getHistory().length, answeredCopy.getHistory().length);
        assertEquals("answered", answeredCopy.getCurrent().getStatus());
        // Deleting the leg ends it, which the call reports as COMPLETED for bob.
        bob.call("DELETE", "beta/conversations/" + cid + "/rtc/" + rtc, null);
        awaitEvent("status COMPLETED bob");

        // the call is moved to a new conversation
        RestUser alice = restUser("alice");
        String newCid = alice.createConversation("transfer-" + System.nanoTime());
        alice.join(newCid);
        bob.join(newCid);
        // The transfer event names the old conversation, alice's old member id and her leg id.
        alice.sendEvent(newCid, "rtc:transfer", map("transferred_from", cid, "was_member", call.getMyMember().getMemberId(),
                "channel", map("id", call.getMyMember().getChannel().getLeg().getId())));
        awaitEvent("transfer " + newCid + " alice");
        NexmoLegTransferEvent transfer = awaitItem(transfers, e -> true);
        assertEquals(NexmoEventType.LEG_TRANSFER, transfer.getEventType());
        // The parceled copy keeps event type, both conversation ids, the previous member id and
        // the leg id.
        NexmoLegTransferEvent transferCopy = parcelled(transfer);
        assertEquals(NexmoEventType.LEG_TRANSFER, transferCopy.getEventType());
        assertEquals(newCid, transferCopy.getNewConversationId());
        assertEquals(cid, transferCopy.getPreviousConversationId());
        assertEquals(transfer.getPreviousMemberId(), transferCopy.getPreviousMemberId());
        assertEquals(transfer.getLegId(), transferCopy.getLegId());
        // After the transfer the call points at the new conversation and alice's member there.
        assertEquals(newCid, call.getConversation().getConversationId());
        assertEquals(alice.memberId(newCid), call.getMyMember().getMemberId());
        // DTMF in the new conversation still reaches the call's listeners, so they moved with the
        // call.
        bob.sendEvent(newCid, "audio:dtmf", map("digit", "7"));
        awaitEvent("dtmf 7 bob");
    }

    private static NexmoMember memberNamed(NexmoCall call, String name) {
        for (NexmoMember m : call.getAllMembers()) if (m.getUser().getName().equals(name)) return m;
        // null when no member has that name, e.g. before the client has loaded the callee.
        return null;
    }
}
