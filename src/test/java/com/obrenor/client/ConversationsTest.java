/*
 * Runs conversation operations end to end against the stub back end, with alice on the client and
 * other users acting through REST. Replies come back through Result listeners. Member events come
 * back through queues that memberEvents fills with one formatted line per event. awaitItem runs
 * the main looper until a matching line arrives, so socket events posted to the looper get
 * delivered while the test waits. The back end stays up for the whole class, so later tests also
 * see conversations and members left by earlier ones, and list checks allow for that. The last
 * test logs out and checks that calls fail while disconnected.
 */
package com.obrenor.client;

import static com.obrenor.client.NexmoPageOrder.NexmoMPageOrderAsc;
import static com.obrenor.client.NexmoPageOrder.NexmoPageOrderDesc;
import static org.junit.Assert.*;

import com.obrenor.clientcore.CoreConversationClient;
import com.obrenor.stubs.backend.RestUser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;

/** Conversation tests: create, get, list, join, invite, kick, members, member events, a conversation received. */
public class ConversationsTest extends ClientTestBase {

    /**
     * Static, so it keeps counting across test methods even though JUnit builds a new instance for
     * each one.
     */
    private static int seq;

    /**
     * Creates a conversation without joining it and waits for the reply. Result.get turns an error
     * into an AssertionError, so a failed creation fails the calling test here.
     */
    private NexmoConversation create(NexmoClient client) {
        // The counter and the nanoTime suffix together keep each name distinct. A repeated name
        // would come back as conversation:error:duplicate-name, as the first test shows.
        String name = "conv-" + (++seq) + "-" + System.nanoTime();
        Result<NexmoConversation> created = new Result<>();
        client.newConversation(name, "Display " + name, created);
        return created.get();
    }

    /**
     * Joins, then fetches the conversation again. The fresh copy carries alice's JOINED member
     * without waiting for the member event, while the object returned by create starts with no
     * member of hers.
     */
    private NexmoConversation createJoined(NexmoClient client) {
        NexmoConversation c = create(client);
        Result<Void> joined = new Result<>();
        c.join(joined);
        joined.get();
        return get(client, c.getConversationId());
    }

    /**
     * Static, so it uses only its arguments. It waits for the conversation, and any back-end error
     * fails the test.
     */
    private static NexmoConversation get(NexmoClient client, String cid) {
        Result<NexmoConversation> got = new Result<>();
        client.getConversation(cid, got);
        return got.get();
    }

    /** "kind EVENT_STATE/MEMBER_STATE userName eventMemberId memberId" for each member event the conversation's listener gets. */
    private static BlockingQueue<String> memberEvents(NexmoConversation c) {
        // Each call gives a new queue bound to this conversation object, so events reach only a
        // listener registered on it.
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        c.addMemberEventListener(new NexmoMemberEventListener() {
            // Gives lines such as "added JOINED/JOINED alice <eventMemberId> <memberId>". The
            // state comes first from the event, then from the summary, and the user name comes
            // from the summary. Tests match these lines either exactly or by prefix.
            void add(String kind, NexmoMemberEvent e, NexmoMemberSummary m) {
                q.add(kind + " " + e.getState() + "/" + m.getCurrentState() + " " + m.getUser().getName() + " " + e.getMemberId() + " " + m.getMemberId());
            }
            @Override public void onMemberInvited(NexmoMemberEvent e, NexmoMemberSummary m) { add("invited", e, m); }
            @Override public void onMemberAdded(NexmoMemberEvent e, NexmoMemberSummary m) { add("added", e, m); }
            @Override public void onMemberRemoved(NexmoMemberEvent e, NexmoMemberSummary m) { add("removed", e, m); }
        });
        return q;
    }

    /**
     * Keeps the page's order, so comparing with a List checks both which conversations are listed
     * and their order.
     */
    private static List<String> ids(NexmoPage<NexmoConversation> page) {
        List<String> ids = new ArrayList<>();
        for (NexmoConversation c : page.getData()) ids.add(c.getConversationId());
        return ids;
    }

    @Test
    public void newConversationHasTheBackEndsIdNamesAndCreationDate() {
        NexmoClient client = login("alice");
        Result<NexmoConversation> created = new Result<>();
        client.newConversation("team", "The Team", created);
        NexmoConversation c = created.get();
        // The id is assigned by the back end, not by the client. The stub's ids begin with CON-.
        assertTrue(c.getConversationId().startsWith("CON-"));
        assertEquals("team", c.getName());
        assertEquals("The Team", c.getDisplayName());
        // Only checks that the date is the back end's current time, within a minute.
        assertTrue(Math.abs(c.getCreationDate().getTime() - System.currentTimeMillis()) < 60_000);
        // Creating does not join, so the creator has no member yet.
        assertNull(c.getMyMember());

        // The same name with a null display name is refused. The back end's error code reaches
        // onError inside the message.
        Result<NexmoConversation> duplicate = new Result<>();
        client.newConversation("team", null, duplicate);
        assertTrue(duplicate.error().getMessage().contains("conversation:error:duplicate-name"));
    }

    @Test
    public void getConversationGivesMyMemberOnceJoinedAndAnErrorForAnUnknownId() {
        NexmoClient client = login("alice");
        NexmoConversation c = create(client);
        assertNull(get(client, c.getConversationId()).getMyMember());
        // Registered before the join, so alice's own added event is queued rather than missed.
        BlockingQueue<String> events = memberEvents(c);

        Result<Void> joined = new Result<>();
        c.join(joined);
        joined.get();
        // Matched by prefix because alice's member id is not known yet. c's own member is read
        // only after this event has arrived.
        awaitItem(events, e -> e.startsWith("added JOINED/JOINED alice "));
        assertEquals(NexmoMemberState.JOINED, c.getMyMember().getCurrentState());
        // A fresh fetch shows that the back end now returns the same JOINED member for alice.
        NexmoConversation again = get(client, c.getConversationId());
        assertEquals(c.getName(), again.getName());
        assertEquals(NexmoMemberState.JOINED, again.getMyMember().getCurrentState());
        assertEquals("alice", again.getMyMember().getUser().getName());

        // An unknown id reaches onError, not onSuccess with null.
        Result<NexmoConversation> unknown = new Result<>();
        client.getConversation("CON-unknown", unknown);
        assertTrue(unknown.error().getMessage().contains("conversation:error:not-found"));
    }

    @Test
    public void getConversationsPagesMyConversationsInOrder() {
        NexmoClient client = login("alice");
        // Created and joined in order c1, c2, c3, so in descending order c3 comes first.
        String c1 = createJoined(client).getConversationId();
        String c2 = createJoined(client).getConversationId();
        String c3 = createJoined(client).getConversationId();
        create(client); // not a member: not listed

        Result<NexmoConversationsPage> first = new Result<>();
        // Page size 2, descending, gives [c3, c2], the two newest of alice's conversations. The
        // first page has no previous page.
        client.getConversations(2, NexmoPageOrderDesc, first);
        NexmoConversationsPage page1 = first.get();
        assertEquals(List.of(c3, c2), ids(page1));
        assertEquals("alice", page1.getData().iterator().next().getMyMember().getUser().getName());
        assertFalse(page1.isPrevPageExist());

        Result<NexmoConversationsPage> next = new Result<>();
        page1.getNext(next);
        NexmoConversationsPage page2 = next.get();
        // Only the first id is checked. Conversations alice joined in earlier tests of this class
        // share the back end and follow c1 in descending order.
        assertEquals(c1, ids(page2).get(0));

        Result<NexmoConversationsPage> prev = new Result<>();
        // Going back from page 2 gives page 1's contents again.
        page2.getPrev(prev);
        assertEquals(List.of(c3, c2), ids(prev.get()));

        Result<NexmoConversationsPage> beforeFirst = new Result<>();
        // There is no page before the first, so the request fails.
        page1.getPrev(beforeFirst);
        beforeFirst.error();

        Result<NexmoConversationsPage> joinedOnly = new Result<>();
        // The overload with a member-state filter. It uses a large page size and containsAll
        // because conversations from earlier tests may be listed too.
        client.getConversations(100, "JOINED", NexmoMPageOrderAsc, joinedOnly);
        List<String> joined = ids(joinedOnly.get());
        assertTrue(joined.containsAll(List.of(c1, c2, c3)));
        Result<NexmoConversationsPage> invitedOnly = new Result<>();
        // c1 is JOINED, so the INVITED filter leaves it out.
        client.getConversations(100, "INVITED", NexmoMPageOrderAsc, invitedOnly);
        assertFalse(ids(invitedOnly.get()).contains(c1));
    }

    @Test
    public void joinAnotherUserThenGetMemberAndPageMembers() throws Exception {
        NexmoClient client = login("alice");
        // Registers bob with the back end, so that alice can add him by name below.
        restUser("bob");
        NexmoConversation c = createJoined(client);
        assertEquals(NexmoMemberState.JOINED, c.getMyMember().getCurrentState());

        Result<String> joined = new Result<>();
        // Joining by user name adds that user, and the reply is the new member's id.
        c.join("bob", joined);
        String bobMemberId = joined.get();

        Result<NexmoMember> member = new Result<>();
        c.getMember(bobMemberId, member);
        NexmoMember bob = member.get();
        assertEquals(bobMemberId, bob.getMemberId());
        assertEquals("bob", bob.getUser().getName());
        assertEquals(NexmoMemberState.JOINED, bob.getCurrentState());
        assertNotNull(bob.getChannel());

        Result<NexmoMembersSummaryPage> first = new Result<>();
        // Page size 1, ascending. alice joined first, so she is alone on page 1 and bob is on page
        // 2.
        c.getMembers(1, NexmoMPageOrderAsc, first);
        NexmoMembersSummaryPage page1 = first.get();
        assertEquals("alice", page1.getData().iterator().next().getUser().getName());
        Result<NexmoMembersSummaryPage> next = new Result<>();
        page1.getNext(next);
        NexmoMembersSummaryPage page2 = next.get();
        NexmoMemberSummary second = page2.getData().iterator().next();
        assertEquals(bobMemberId, second.getMemberId());
        assertEquals(NexmoMemberState.JOINED, second.getCurrentState());
        Result<NexmoMembersSummaryPage> prev = new Result<>();
        page2.getPrev(prev);
        assertEquals("alice", prev.get().getData().iterator().next().getUser().getName());
        Result<NexmoMembersSummaryPage> afterLast = new Result<>();
        // Bob's page is the last one, so asking for the next page fails.
        page2.getNext(afterLast);
        afterLast.error();

        Result<NexmoMember> unknown = new Result<>();
        c.getMember("MEM-unknown", unknown);
        assertTrue(unknown.error().getMessage().contains("member:error:not-found"));
    }

    @Test
    public void inviteAndKickReachMyMemberEventListener() {
        NexmoClient client = login("alice");
        restUser("carol");
        NexmoConversation c = createJoined(client);
        // Listens before inviting, so carol's invited event is not missed.
        BlockingQueue<String> events = memberEvents(c);

        Result<String> invited = new Result<>();
        c.invite("carol", invited);
        String carolMemberId = invited.get();
        // Exact match: both states are INVITED, and the event's member id equals the summary's,
        // both being the member id returned by invite.
        awaitItem(events, e -> e.equals("invited INVITED/INVITED carol " + carolMemberId + " " + carolMemberId));

        Result<Void> kicked = new Result<>();
        // Kicking takes a member id, not a user name, and shows up as a removed event in the LEFT
        // state.
        c.kick(carolMemberId, kicked);
        kicked.get();
        awaitItem(events, e -> e.equals("removed LEFT/LEFT carol " + carolMemberId + " " + carolMemberId));
    }

    @Test
    public void anInviteWithMediaAsksTheBackEndForTheMuteAndEarmuffGiven() throws Exception {
        NexmoClient client = login("alice");
        restUser("grace");
        // heidi only needs an id for the by-id invite below, while grace is invited by name.
        String heidiId = backend.userId("heidi");
        String cid = createJoined(client).getConversationId();
        // Goes below NexmoConversation to the core client, whose media invites take two extra
        // flags.
        CoreConversationClient core = client.getCoreConversationClient();

        CompletableFuture<Object> byName = new CompletableFuture<>();
        // The expected settings below trace the flags. grace with (true, false) ends up muted=true
        // and earmuffed=false, and heidi with (false, true) ends up earmuffed=true and
        // muted=false.
        core.inviteUserToConversationWithMediaByUserName(cid, "grace", true, false, completing(byName));
        CompletableFuture<Object> byId = new CompletableFuture<>();
        core.inviteUserToConversationWithMedia(cid, heidiId, false, true, completing(byId));

        // alice's REST view reads the member records back. Each await gives the member id that the
        // invite completed its future with.
        RestUser alice = restUser("alice");
        assertEquals("{earmuffed=false, enabled=true, muted=true}", audioSettings(alice, cid, await(byName)));
        assertEquals("{earmuffed=true, enabled=true, muted=false}", audioSettings(alice, cid, await(byId)));
    }

    /** The member's audio settings as the back end holds them, keys in order. */
    @SuppressWarnings("unchecked")
    private static String audioSettings(RestUser user, String cid, Object memberId) throws Exception {
        // Reads the member record from the back end's REST reply and takes its media map.
        Map<String, Object> media = (Map<String, Object>) user.call("GET", "v0.3/conversations/" + cid + "/members/" + memberId, null).get("media");
        // Sorting by key makes the string independent of the order of the reply's map, so it can
        // be compared with a fixed expected string.
        return new TreeMap<>((Map<String, Object>) media.get("audio_settings")).toString();
    }

    @Test
    public void anotherUsersJoinInviteAndLeaveReachMyMemberEventListener() throws Exception {
        NexmoClient client = login("alice");
        RestUser dave = restUser("dave");
        restUser("erin");
        NexmoConversation c = createJoined(client);
        BlockingQueue<String> events = memberEvents(c);

        // The REST join returns dave's new member id. The back end's event for it reaches alice's
        // listener over the socket.
        String daveMemberId = dave.join(c.getConversationId());
        awaitItem(events, e -> e.equals("added JOINED/JOINED dave " + daveMemberId + " " + daveMemberId));
        // dave, a member, invites erin. The invite reaches alice's listener as erin's invited
        // event.
        String erinMemberId = dave.invite(c.getConversationId(), "erin", false);
        awaitItem(events, e -> e.equals("invited INVITED/INVITED erin " + erinMemberId + " " + erinMemberId));
        // dave leaving reaches alice's listener as a removed event in the LEFT state.
        dave.leave(c.getConversationId());
        awaitItem(events, e -> e.equals("removed LEFT/LEFT dave " + daveMemberId + " " + daveMemberId));
    }

    @Test
    public void myJoinAfterMoreThanAPageOfEventsTheEventsPageLeavesOutStillReachesMyMemberEventListener() throws Exception {
        NexmoClient client = login("alice");
        RestUser gina = restUser("gina");
        String cid = gina.createConversation("gap-" + System.nanoTime());
        gina.join(cid);
        // alice is not a member yet. She fetches the conversation and listens on this object
        // before joining it.
        NexmoConversation c = get(client, cid);
        BlockingQueue<String> events = memberEvents(c);
        // sent before I join, so they reach me only through the events page, which leaves these out
        for (int i = 0; i < 61; i++) gina.sendEvent(cid, "member:message:status", Map.of("original_event_id", 1));

        // The join comes after all the status events, and alice's added event must still reach the
        // listener.
        Result<Void> joined = new Result<>();
        c.join(joined);
        joined.get();
        awaitItem(events, e -> e.startsWith("added JOINED/JOINED alice "));
    }

    @Test
    public void anInviteFromAnotherUserReachesTheReceiveConversationListener() throws Exception {
        NexmoClient client = login("alice");
        // Both listeners are registered before frank acts, so neither arrival is missed.
        BlockingQueue<NexmoConversation> received = new LinkedBlockingQueue<>();
        client.addReceiveConversationListener(received::add);
        BlockingQueue<NexmoCall> calls = new LinkedBlockingQueue<>();
        client.addIncomingCallListener(calls::add);
        RestUser frank = restUser("frank");
        String callCid = frank.createConversation("call-from-frank");
        frank.join(callCid);
        frank.invite(callCid, "alice", true); // a call: not a received conversation
        String cid = frank.createConversation("from-frank");
        frank.join(cid);
        // A plain invite, unlike the call invite above, is what reaches the receive-conversation
        // listener.
        frank.invite(cid, "alice", false);

        // Waits for the plain conversation by id and drops any other received conversation ahead
        // of it.
        NexmoConversation c = awaitItem(received, x -> x.getConversationId().equals(cid));
        assertEquals("from-frank", c.getName());
        assertEquals(NexmoMemberState.INVITED, c.getMyMember().getCurrentState());
        // The call invite reaches the incoming-call listener instead.
        awaitItem(calls, x -> x.getConversation().getConversationId().equals(callCid));
        // Once the call has arrived, no further conversation is waiting in the received queue.
        assertTrue(received.isEmpty());
        client.removeNewConversationListener();
        client.removeIncomingCallListeners();
    }

    @Test
    public void conversationCallsFailWhenNotConnected() {
        NexmoClient client = login("alice");
        // Waits for the DISCONNECTED status, so the calls below are made only once the client
        // reports it is offline.
        client.logout();
        awaitStatus("DISCONNECTED");
        Result<NexmoConversation> created = new Result<>();
        client.newConversation("offline", null, created);
        Result<NexmoConversation> got = new Result<>();
        client.getConversation("CON-x", got);
        Result<NexmoConversationsPage> listed = new Result<>();
        client.getConversations(10, NexmoMPageOrderAsc, listed);
        // All three calls report the same not-connected message through onError.
        for (Result<?> r : List.of(created, got, listed)) {
            assertEquals("SDK not connected", r.error().getMessage());
        }
    }
}
