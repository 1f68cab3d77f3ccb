package com.obrenor.clientcore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.model.conversation.ConversationDeserializer;
import com.obrenor.clientcore.model.events.Event;
import com.obrenor.clientcore.model.events.EventDeserializer;
import com.obrenor.clientcore.model.events.MessageEvent;
import com.obrenor.clientcore.model.member.Member;
import com.obrenor.clientcore.model.member.MemberDeserializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The model layer: the project's deserializers read what the back end sends, and errors read the string resources. */
@RunWith(RobolectricTestRunner.class)
public class ModelParsingTest {

    private static final String MEMBER = "{\"id\":\"MEM-1\",\"conversation_id\":\"CON-1\",\"state\":\"JOINED\","
            + "\"timestamp\":{\"joined\":\"2026-12-17T10:00:00.000Z\"},"
            + "\"channel\":{\"type\":\"app\",\"legs\":[{\"leg_id\":\"LEG-1\",\"status\":\"answered\"}]},"
            + "\"media\":{\"audio_settings\":{\"enabled\":true,\"muted\":false,\"earmuffed\":false}},"
            + "\"_embedded\":{\"user\":{\"id\":\"USR-1\",\"name\":\"alice\",\"display_name\":\"Alice\"}}}";

    @Test
    public void conversationAndMemberAreRead() {
        String json = "{\"id\":\"CON-1\",\"name\":\"room\",\"display_name\":\"Room\","
                + "\"timestamp\":{\"created\":\"2026-12-17T10:00:00.000Z\"},\"sequence_number\":7,\"members\":[]}";
        String page = "{\"page_size\":1,\"_links\":{},\"_embedded\":{\"data\":{\"conversations\":[" + json + "]}}}";
        PageResponse<Conversation> response = new GsonBuilder().registerTypeAdapter(PageResponse.class,
                new PageResponseDeserializer<>(Arrays.asList("data", "conversations"), new ConversationDeserializer(), Conversation.class))
                .create().fromJson(page, PageResponse.class);
        Conversation conversation = response.getData().iterator().next();
        assertEquals("CON-1", conversation.getId());
        assertEquals("room", conversation.getName());
        assertEquals("Room", conversation.getDisplayName());
        assertEquals("2026-12-17T10:00:00.000Z", conversation.getCreationDate());
        assertEquals(7, Integer.parseInt(conversation.getLastEventId()));

        Member member = new GsonBuilder().registerTypeAdapter(Member.class, new MemberDeserializer()).create()
                .fromJson(MEMBER, Member.class);
        assertEquals("MEM-1", member.getId());
        assertEquals("CON-1", member.getConversationId());
        assertEquals("USR-1", member.getUserId());
        assertEquals("alice", member.getName());
        assertEquals("JOINED", member.getState());
        assertEquals("LEG-1", member.getChannel().getLegs()[0].getLegId());
        assertTrue(member.getMedia().getAudioSettings().isEnabled());
    }

    @Test
    public void eventsPageIsReadInOrderWithLinks() {
        String page = "{\"page_size\":2,\"cursor\":\"c1\",\"_links\":{\"self\":{\"href\":\"s\"},\"next\":{\"href\":\"n?cursor=c2\"}},"
                + "\"_embedded\":{\"data\":{\"events\":["
                + "{\"id\":1,\"type\":\"text\",\"from\":\"MEM-1\",\"timestamp\":\"2026-12-17T10:00:00.000Z\",\"body\":{\"text\":\"hello\"}},"
                + "{\"id\":2,\"type\":\"custom:ping\",\"from\":\"MEM-1\",\"timestamp\":\"2026-12-17T10:00:01.000Z\",\"body\":{\"a\":1}}]}}}";
        Gson gson = new GsonBuilder().registerTypeAdapter(PageResponse.class,
                new PageResponseDeserializer<>(Arrays.asList("data", "events"), new EventDeserializer("CON-1"), Event.class)).create();
        PageResponse<Event> response = gson.fromJson(page, PageResponse.class);
        List<Event> events = new ArrayList<>(response.getData());
        assertEquals(2, events.size());
        assertEquals(Integer.valueOf(1), events.get(0).getSequenceId());
        assertEquals("CON-1", events.get(0).getConversationId());
        assertEquals("hello", ((MessageEvent) events.get(0)).getContent());
        assertEquals(Integer.valueOf(2), events.get(1).getSequenceId());
        assertEquals("n?cursor=c2", response.getLinks().getNext());
        assertNull(response.getLinks().getPrev());
    }

    @Test
    public void apiErrorTypesComeFromTheStringResources() {
        Context context = RuntimeEnvironment.getApplication();
        CoreConversationApiError error = CoreConversationApiError.invalidArgs(context, "m");
        assertEquals(context.getString(com.obrenor.client.R.string.invalid_args_type), error.getType());
        assertEquals("invalid-arguments", error.getType());
        assertEquals("system:error:invalid-token", CoreConversationApiError.badTokenError(context, "x").getType());
    }
}
