/*
 * Checks media on a conversation: enabling, reconnecting and disabling it, enabling it on a copy
 * recreated from a Parcel, reconnecting a call by its leg, and the media paths that have no
 * listener or no media engine. Each test joins a fresh conversation as alice, and its listeners
 * push short strings onto a queue. awaitEvent moves queued strings into a list and removes the one
 * it waits for, so reports may arrive in any order and each one is consumed once.
 */
package com.obrenor.client;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.obrenor.clientcore.CoreConversationClient;
import com.obrenor.clientcore.ILoginStateListener;
import com.obrenor.clientcore.media.MRtcManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Media tests: conversation media enable / reconnect / disable, and reconnecting a call. */
public class MediaTest extends ClientTestBase {

    /** What the media listeners report, as "kind value memberId". */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Holds reports taken off the queue but not yet awaited. Each awaitEvent call removes one
     * matching entry, so a status reported twice must be awaited twice.
     */
    private final List<String> seen = new ArrayList<>();

    /** alice's new conversation, joined, with her member known. */
    private NexmoConversation joinedConversation() {
        NexmoClient client = login("alice");
        Result<NexmoConversation> created = new Result<>();
        client.newConversation("media-" + System.nanoTime(), null, created);
        NexmoConversation conversation = created.get();
        Result<Void> joined = new Result<>();
        conversation.join(joined);
        joined.get();
        // Waits until alice's member appears on this object, because callers read getMyMember
        // right away.
        awaitTrue(() -> conversation.getMyMember() != null);
        return conversation;
    }

    private void listen(NexmoConversation conversation) {
        conversation.addMediaStatusListener((memberId, state) -> events.add("status " + state + " " + memberId));
        conversation.addMediaEventListener(new NexmoMediaEventListener() {
            public void onMediaEnabled(NexmoMediaEvent e) { events.add("media on " + e.getFromMemberId()); }
            public void onMediaDisabled(NexmoMediaEvent e) { events.add("media off " + e.getFromMemberId()); }
        });
    }

    /** Waits, running the main looper, until the listeners have reported this (in any order with the rest), and takes it. */
    private void awaitEvent(String event) {
        long end = System.currentTimeMillis() + WAIT_MS;
        // remove is true only if an equal string was already seen, and then it takes out just one
        // occurrence.
        while (!seen.remove(event)) {
            // Fails with everything seen so far once the deadline has passed.
            assertTrue("timed out waiting for " + event + " in " + seen, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                String next = events.poll(20, TimeUnit.MILLISECONDS);
                // A report that doesn't match is kept, so a later call can still find it.
                if (next != null) seen.add(next);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void conversationMediaIsEnabledReconnectedAndDisabled() {
        NexmoConversation conversation = joinedConversation();
        listen(conversation);
        String me = conversation.getMyMember().getMemberId();

        conversation.enableMedia();
        // Enabling gives both a media-on event and a CONNECTED status, and these two waits accept
        // them in either order.
        awaitEvent("media on " + me);
        awaitEvent("status CONNECTED " + me);

        conversation.reconnectMedia();
        // The earlier CONNECTED report was already removed, so only a new status from the
        // reconnect satisfies this wait.
        awaitEvent("status CONNECTED " + me);

        conversation.disableMedia();
        // Disabling is checked through the media-off event only.
        awaitEvent("media off " + me);
    }

    @Test
    public void aConversationHandedOnInAParcelGetsTheMediaStatus() {
        NexmoConversation conversation = joinedConversation();
        Parcel parcel = Parcel.obtain();
        // The conversation is written out and read back through CREATOR, as when it is handed over
        // in an intent. Listeners are then added on the copy only.
        conversation.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NexmoConversation copy = NexmoConversation.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        listen(copy);

        copy.enableMedia();
        // The copy still has alice's member id and gets the status for it.
        awaitEvent("status CONNECTED " + copy.getMyMember().getMemberId());
    }

    @Test
    public void aMediaStatusWithNoListenerAndACoreWithNoMediaEngineAreTakenQuietly() {
        // the engine reports a connected status while no listener is registered
        new MRtcManager().mediaStatusUpdate(1, "RTC-1", "CON-1", "MEM-1", "CON-1");

        // a core client built without the optional rtc manager takes the internal media listener and lets it go
        CoreConversationClient core = new CoreConversationClient(RuntimeEnvironment.getApplication(), buildClient().getConfig(),
                new ILoginStateListener() {
                    // These callbacks do nothing, because this core client is never logged in.
                    @Override public void onConnectionStatusChange(ILoginStateListener.eConnectionStatus status, ILoginStateListener.eConnectionStatusReason reason) { }
                    @Override public void onUserUpdate(NexmoUser user, String token) { }
                }, null);
        // The listener fails the test if it is ever called. This core was built with null as its
        // last constructor argument.
        core.registerToInternalMediaEvents(event -> fail("no media engine, no media status"));
        core.unregisterToInternalMediaEvents();
    }

    @Test
    public void reconnectCallReoffersMediaOnTheLeg() {
        NexmoConversation conversation = joinedConversation();
        listen(conversation);
        String me = conversation.getMyMember().getMemberId();
        conversation.enableMedia();
        awaitEvent("status CONNECTED " + me);
        Result<NexmoMember> member = new Result<>();
        conversation.getMember(me, member);
        // The leg id comes from alice's member's channel, fetched after media has connected.
        String legId = member.get().getChannel().getLeg().getId();

        Result<NexmoCall> reconnected = new Result<>();
        NexmoClient.get().reconnectCall(conversation.getConversationId(), legId, reconnected);
        NexmoCall call = reconnected.get();
        assertEquals(conversation.getConversationId(), call.getConversation().getConversationId());
        assertEquals(me, call.getMyMember().getMemberId());
        // Reconnecting offers media on the leg again, which produces a further CONNECTED status.
        awaitEvent("status CONNECTED " + me);
    }
}
