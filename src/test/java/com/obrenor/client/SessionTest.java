package com.obrenor.client;

import static org.junit.Assert.*;

import org.junit.Test;

/** Session jobs: build the client, log in, connection status. */
public class SessionTest extends ClientTestBase {

    @Test
    public void buildReturnsTheSingletonAndLoginConnectsTheTokensUser() {
        NexmoClient client = buildClient();
        assertSame(client, NexmoClient.get());
        assertSame(client, buildClient());

        login("alice");
        assertTrue(client.isConnected());
        assertEquals("alice", client.getUser().getName());
        assertEquals(backend.userId("alice"), client.getUser().getId());
    }
}
