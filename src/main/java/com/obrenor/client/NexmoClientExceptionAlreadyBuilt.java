package com.obrenor.client;

/**
 * Thrown when NexmoClient is built a second time; the first client stays in use.
 */
public class NexmoClientExceptionAlreadyBuilt extends Exception {
    NexmoClientExceptionAlreadyBuilt() {
        super("NexmoClient has already been built, use NexmoClient.get()");
    }
}
