/*
 * Checks that the client's Gson deserializers turn back-end JSON into model objects, and that API
 * errors take their type strings from the Android resources. Each test builds a Gson with one
 * deserializer, parses a literal JSON string, and asserts on the getters. Paged replies go through
 * PageResponseDeserializer, which is given the key path under "_embedded" and the item
 * deserializer. Events are parsed with EventDeserializer("CON-1"), because the event JSON here has
 * no conversation id of its own. The Robolectric runner supplies the Context that the error
 * factories need.
 */
package com.obrenor.clientcore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obrenor.client.ClientTestBase;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.model.conversation.ConversationDeserializer;
import com.obrenor.clientcore.model.enums.EMessageEventType;
import com.obrenor.clientcore.model.events.CustomEvent;
import com.obrenor.clientcore.model.events.DTMFEvent;
import com.obrenor.clientcore.model.events.Event;
import com.obrenor.clientcore.model.events.EventDeserializer;
import com.obrenor.clientcore.model.events.IncomingEventsParser;
import com.obrenor.clientcore.model.events.LegStatusEvent;
import com.obrenor.clientcore.model.events.MessageEvent;
import com.obrenor.clientcore.model.member.Member;
import com.obrenor.clientcore.model.member.MemberDeserializer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The model layer: the project's deserializers read what the back end sends, and errors read the string resources. */
@RunWith(RobolectricTestRunner.class)
public class ModelParsingTest {

    /**
     * Member as the back end nests it: the user's id and name sit under _embedded.user, the leg
     * list under channel.legs and the audio flags under media.audio_settings.
     */
    private static final String MEMBER = "{\"id\":\"MEM-1\",\"conversation_id\":\"CON-1\",\"state\":\"JOINED\","
            + "\"timestamp\":{\"joined\":\"2026-12-17T10:00:00.000Z\"},"
            + "\"channel\":{\"type\":\"app\",\"legs\":[{\"leg_id\":\"LEG-1\",\"status\":\"answered\"}]},"
            + "\"media\":{\"audio_settings\":{\"enabled\":true,\"muted\":false,\"earmuffed\":false}},"
            + "\"_embedded\":{\"user\":{\"id\":\"USR-1\",\"name\":\"alice\",\"display_name\":\"Alice\"}}}";

    @Test
    public void conversationAndMemberAreRead() {
        String json = "{\"id\":\"CON-1\",\"name\":\"room\",\"display_name\":\"Room\","
                + "\"timestamp\":{\"created\":\"2026-12-17T10:00:00.000Z\"},\"sequence_number\":7,\"members\":[]}";
        // A one-item page; the path ("data", "conversations") given below makes the deserializer
        // look under _embedded.data.conversations.
        String page = "{\"page_size\":1,\"_links\":{},\"_embedded\":{\"data\":{\"conversations\":[" + json + "]}}}";
        PageResponse<Conversation> response = new GsonBuilder().registerTypeAdapter(PageResponse.class,
                new PageResponseDeserializer<>(Arrays.asList("data", "conversations"), new ConversationDeserializer(), Conversation.class))
                .create().fromJson(page, PageResponse.class);
        Conversation conversation = response.getData().iterator().next();
        assertEquals("CON-1", conversation.getId());
        assertEquals("room", conversation.getName());
        assertEquals("Room", conversation.getDisplayName());
        assertEquals("2026-12-17T10:00:00.000Z", conversation.getCreationDate());
        // The integer sequence_number 7 comes back from getLastEventId as a string, so it is
        // compared after parsing.
        assertEquals(7, Integer.parseInt(conversation.getLastEventId()));

        // the same item read as a Gson element, with the deserializer registered for Conversation itself
        Conversation alone = new GsonBuilder().registerTypeAdapter(Conversation.class, new ConversationDeserializer())
                .create().fromJson(json, Conversation.class);
        assertEquals("CON-1", alone.getId());
        assertEquals("room", alone.getName());

        Member member = new GsonBuilder().registerTypeAdapter(Member.class, new MemberDeserializer()).create()
                .fromJson(MEMBER, Member.class);
        assertEquals("MEM-1", member.getId());
        assertEquals("CON-1", member.getConversationId());
        // The user id and name are checked against the values in _embedded.user ("USR-1",
        // "alice"), not the display name "Alice".
        assertEquals("USR-1", member.getUserId());
        assertEquals("alice", member.getName());
        assertEquals("JOINED", member.getState());
        assertEquals("LEG-1", member.getChannel().getLegs()[0].getLegId());
        assertTrue(member.getMedia().getAudioSettings().isEnabled());
    }

    @Test
    public void eventsPageIsReadInOrderWithLinks() {
        // The next link is "n?cursor=c2" and there is no prev entry, so the prev assert expects
        // null. The first event is typed "text" and the second "custom:ping".
        String page = "{\"page_size\":2,\"cursor\":\"c1\",\"_links\":{\"self\":{\"href\":\"s\"},\"next\":{\"href\":\"n?cursor=c2\"}},"
                + "\"_embedded\":{\"data\":{\"events\":["
                + "{\"id\":1,\"type\":\"text\",\"from\":\"MEM-1\",\"timestamp\":\"2026-12-17T10:00:00.000Z\",\"body\":{\"text\":\"hello\"}},"
                + "{\"id\":2,\"type\":\"custom:ping\",\"from\":\"MEM-1\",\"timestamp\":\"2026-12-17T10:00:01.000Z\",\"body\":{\"a\":1}}]}}}";
        Gson gson = new GsonBuilder().registerTypeAdapter(PageResponse.class,
                new PageResponseDeserializer<>(Arrays.asList("data", "events"), new EventDeserializer("CON-1"), Event.class)).create();
        PageResponse<Event> response = gson.fromJson(page, PageResponse.class);
        // The copy into a list keeps the page order, so index 0 is the event with id 1 and index 1
        // the event with id 2.
        List<Event> events = new ArrayList<>(response.getData());
        assertEquals(2, events.size());
        assertEquals(Integer.valueOf(1), events.get(0).getSequenceId());
        // The event JSON has no conversation id, so "CON-1" can only come from the deserializer's
        // constructor argument.
        assertEquals("CON-1", events.get(0).getConversationId());
        assertEquals("hello", ((MessageEvent) events.get(0)).getContent());
        assertEquals(Integer.valueOf(2), events.get(1).getSequenceId());
        assertEquals("n?cursor=c2", response.getLinks().getNext());
        assertNull(response.getLinks().getPrev());
    }

    @Test
    public void eventsTypedOnlyByEventTypeOrWithoutHistoryAreRead() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Event.class, new EventDeserializer("CON-1")).create();
        // This event has only "event_type" and no "type", and "message:seen" must still map to
        // TEXT_SEEN.
        Event seen = gson.fromJson("{\"id\":3,\"event_type\":\"message:seen\",\"from\":\"MEM-1\","
                + "\"timestamp\":\"2026-12-17T10:00:00.000Z\",\"body\":{\"event_id\":2}}", Event.class);
        assertEquals(EMessageEventType.TEXT_SEEN, ((MessageEvent) seen).getMessage().getMessageType());

        // This leg status event has no history in its body, and the asserts expect an empty array
        // rather than null.
        Event leg = gson.fromJson("{\"id\":4,\"type\":\"leg:status:update\",\"from\":\"MEM-1\","
                + "\"timestamp\":\"2026-12-17T10:00:00.000Z\",\"body\":{\"leg_id\":\"LEG-1\"}}", Event.class);
        assertEquals(0, ((LegStatusEvent) leg).getHistory().length);
        assertEquals("CON-1", leg.getConversationId());
    }

    @Test
    public void pushConversationKeepsItsIdForTheEvent() throws Exception {
        // The conversation id "CON-9" appears only under push_info.conversation, and the second
        // assert expects the parsed event to carry it as well.
        JSONObject push = new JSONObject("{\"event_type\":\"text\",\"id\":5,\"from\":\"MEM-1\","
                + "\"timestamp\":\"2026-12-17T10:00:00.000Z\",\"body\":{\"text\":\"hi\"},"
                + "\"push_info\":{\"conversation\":{\"id\":\"CON-9\",\"name\":\"room\",\"display_name\":\"Room\"}}}");
        PushEventInfo info = IncomingEventsParser.parsePushEventInfo(push);
        assertEquals("CON-9", info.getConversation().getId());
        assertEquals("CON-9", info.getEvent().getConversationId());
    }

    @Test
    public void customAndDtmfEventsComeBackFromAParcelWithTheirPayload() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Event.class, new EventDeserializer("CON-1")).create();
        // Each event is passed through ClientTestBase.parcelled before the asserts, so the payload
        // fields must still hold afterwards: the "custom:" prefix stripped from the type, the body
        // map, the sequence id and the conversation id.
        CustomEvent custom = (CustomEvent) ClientTestBase.parcelled(gson.fromJson("{\"id\":6,\"type\":\"custom:ping\",\"from\":\"MEM-1\","
                + "\"timestamp\":\"2026-12-17T10:00:00.000Z\",\"body\":{\"k\":\"v\"}}", Event.class));
        assertEquals("ping", custom.getCustomType());
        assertEquals("v", custom.getData().get("k"));
        assertEquals(Integer.valueOf(6), custom.getSequenceId());

        DTMFEvent dtmf = (DTMFEvent) ClientTestBase.parcelled(gson.fromJson("{\"id\":7,\"type\":\"audio:dtmf\",\"from\":\"MEM-1\","
                + "\"timestamp\":\"2026-12-17T10:00:00.000Z\",\"body\":{\"digit\":\"5\",\"duration\":250}}", Event.class));
        assertEquals("5", dtmf.getDigit());
        assertEquals(250, dtmf.getDuration());
        assertEquals("CON-1", dtmf.getConversationId());
    }

    @Test
    public void apiErrorTypesComeFromTheStringResources() {
        Context context = RuntimeEnvironment.getApplication();
        CoreConversationApiError error = CoreConversationApiError.invalidArgs(context, "m");
        // The first assert ties the type to the string resource; the second pins that resource to
        // "invalid-arguments".
        assertEquals(context.getString(com.obrenor.client.R.string.invalid_args_type), error.getType());
        assertEquals("invalid-arguments", error.getType());
        // The bad-token type is compared with the literal "system:error:invalid-token" only, not
        // with a resource.
        assertEquals("system:error:invalid-token", CoreConversationApiError.badTokenError(context, "x").getType());
    }
}
