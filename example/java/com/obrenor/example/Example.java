/*
 * Runs one session of the client from login to logout and prints each result. Every request goes
 * through call, which turns the listener callbacks into a future and runs the main looper until it
 * completes. Connection changes go from the listener into a queue that waitFor drains. The steps
 * depend on their order: the user is read only after CONNECTED, and the conversation is read again
 * after joining so its own member can be printed.
 */
package com.obrenor.example;

import com.obrenor.client.NexmoClient;
import com.obrenor.client.NexmoConversation;
import com.obrenor.client.NexmoEvent;
import com.obrenor.client.NexmoEventsPage;
import com.obrenor.client.NexmoPageOrder;
import com.obrenor.client.NexmoTextEvent;
import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoConnectionListener.ConnectionStatus;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.stubs.backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * What an app does with the library, against the stub back end started in-process: build the client on the
 * (Robolectric) application context, log in, create a conversation, join it, send a text, read the events page,
 * log out. It prints each result and checks nothing. Run: mvn -B test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Shared limit for both wait loops, checked against the wall clock, so a step that stalls
     * fails after ten seconds instead of hanging the test.
     */
    private static final long WAIT_MS = 10_000;
    /**
     * Filled by the connection listener and drained by waitFor, which drops any status it is not
     * waiting for.
     */
    private final BlockingQueue<ConnectionStatus> statuses = new LinkedBlockingQueue<>();

    @Test
    public void run() throws Exception {
        // Stopped in the finally block, so the stub's ports are released even when a step throws.
        StubBackend backend = StubBackend.startOnFreePorts();
        try {
            NexmoClient client = new NexmoClient.Builder()
                    .restEnvironmentHost(backend.getRestBaseUrl())
                    .environmentHost(backend.getSocketHost())
                    .endpointPath("/rtc")
                    .build(RuntimeEnvironment.getApplication());
            // Set before login, so the CONNECTED status that login produces is already queued when
            // waitFor looks for it.
            client.setConnectionListener((status, reason) -> {
                System.out.println("connection: " + status + " (" + reason + ")");
                statuses.add(status);
            });

            client.login(StubBackend.token("alice"));
            // getUser is read only after this returns, once the connection is up.
            waitFor(ConnectionStatus.CONNECTED);
            System.out.println("logged in as " + client.getUser().getName() + " (" + client.getUser().getId() + ")");

            NexmoConversation created = call(l -> client.newConversation("example", "Example", l));
            System.out.println("created conversation " + created.getConversationId() + " " + created.getName());

            // The explicit type argument fixes T as Void, because the method reference alone gives
            // nothing to infer T from.
            Example.<Void>call(created::join);
            // The conversation is fetched again after the join, and this copy is the one whose
            // member is printed and used below.
            NexmoConversation conversation = call(l -> client.getConversation(created.getConversationId(), l));
            System.out.println("joined it as member " + conversation.getMyMember().getMemberId()
                    + " (" + conversation.getMyMember().getCurrentState() + ")");

            Example.<Void>call(l -> conversation.sendText("Hello from the example", l));
            System.out.println("sent a text");

            // Asks for the first page of up to ten events in ascending order.
            NexmoEventsPage page = call(l -> conversation.getEvents(10, NexmoPageOrder.NexmoMPageOrderAsc, null, l));
            System.out.println("events page (" + page.getData().size() + "):");
            for (NexmoEvent event : page.getData()) {
                System.out.println("  #" + event.getId() + " " + event.getEventType()
                        + (event instanceof NexmoTextEvent ? " \"" + ((NexmoTextEvent) event).getText() + "\"" : ""));
            }

            client.logout();
            // Any statuses left over from earlier steps are consumed and dropped here until
            // DISCONNECTED arrives.
            waitFor(ConnectionStatus.DISCONNECTED);
            System.out.println("logged out, user: " + client.getUser());
        } finally {
            backend.stop();
        }
    }

    /** Makes a request and waits for its listener, running the main looper (paused under Robolectric) meanwhile. */
    private static <T> T call(Consumer<NexmoRequestListener<T>> request) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        request.accept(new NexmoRequestListener<T>() {
            @Override
            public void onSuccess(T value) {
                result.complete(value);
            }

            @Override
            public void onError(NexmoApiError error) {
                // The API error is wrapped, so result.get below throws an ExecutionException whose
                // cause carries the error type and message.
                result.completeExceptionally(new IllegalStateException(error.getType() + ": " + error.getMessage()));
            }
        });
        long end = System.currentTimeMillis() + WAIT_MS;
        // Under Robolectric the main looper is paused, so listener callbacks posted to it run only
        // when it is idled here; the 20 ms sleep lets the back end's threads answer between
        // passes.
        while (!result.isDone() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // With a zero timeout this returns the value or throws the wrapped error once the future
        // is done, and throws TimeoutException if WAIT_MS passed first.
        return result.get(0, TimeUnit.MILLISECONDS);
    }

    private void waitFor(ConnectionStatus wanted) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // A null from an empty poll never matches, so the loop simply goes on. A status other
            // than wanted is discarded, for example a CONNECTED still queued while waiting for
            // DISCONNECTED.
            if (statuses.poll(20, TimeUnit.MILLISECONDS) == wanted) {
                return;
            }
        }
        throw new IllegalStateException("no " + wanted + " within " + WAIT_MS + " ms");
    }
}
