package com.obrenor.client;

/**
 * Shared package-private constants, readable only from code in com.obrenor.client.
 */
public class Defaults {
    static final int MAX_CONVERSATION_LIST_SIZE = 30;
    static final String IN_APP_CALL_PREFIX = "CALL_";
}
