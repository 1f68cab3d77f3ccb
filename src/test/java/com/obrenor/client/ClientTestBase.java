package com.obrenor.client;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.os.Parcelable;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.stubs.backend.RestUser;
import com.obrenor.stubs.backend.StubBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Shared by the tests: one stub back end per test class (each class runs in a JVM of its own), the client
 * built on the Robolectric application through its public Builder, and waits that run the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClientTestBase {

    protected static final long WAIT_MS = 10_000;
    protected static StubBackend backend;

    /** Connection statuses as NexmoConnectionListener gets them: "STATUS REASON". */
    protected final BlockingQueue<String> statuses = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StubBackend.startOnFreePorts();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    protected NexmoClient buildClient() {
        NexmoClient client = new NexmoClient.Builder()
                .restEnvironmentHost(backend.getRestBaseUrl())
                .environmentHost(backend.getSocketHost())
                .endpointPath("/rtc")
                .build(RuntimeEnvironment.getApplication());
        client.setConnectionListener((status, reason) -> statuses.add(status + " " + reason));
        return client;
    }

    /** Builds the client if needed and logs userName in, unless that user is logged in already. */
    protected NexmoClient login(String userName) {
        NexmoClient client = buildClient();
        if (client.isConnected() && client.getUser() != null && userName.equals(client.getUser().getName())) {
            return client;
        }
        if (client.isConnected()) {
            client.logout();
            awaitStatus("DISCONNECTED");
        }
        client.login(StubBackend.token(userName));
        awaitStatus("CONNECTED");
        return client;
    }

    /** A second user, acting on the back end through its REST API with its own token. */
    protected RestUser restUser(String userName) {
        backend.userId(userName);
        return new RestUser(backend.getRestBaseUrl(), userName);
    }

    protected String awaitStatus(String prefix) {
        return awaitItem(statuses, s -> s.startsWith(prefix));
    }

    /** Waits, running the main looper, until the queue gives an item that matches; earlier items are dropped. */
    protected static <T> T awaitItem(BlockingQueue<T> queue, Predicate<T> match) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                T item = queue.poll(20, TimeUnit.MILLISECONDS);
                if (item != null && match.test(item)) {
                    return item;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting in " + queue);
        return null;
    }

    /** Waits, running the main looper, until the condition holds. */
    protected static void awaitTrue(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out");
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A core listener that completes the future with the value, or with the CoreConversationApiError. */
    protected static <T> ICoreAPIActionListener<T> completing(CompletableFuture<Object> future) {
        return new ICoreAPIActionListener<T>() {
            @Override public void onSuccess(T value) { future.complete(value); }
            @Override public void onError(CoreConversationApiError error) { future.complete(error); }
        };
    }

    /** The object written to a Parcel and recreated through its CREATOR, as when it is passed in an intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T parcelled(T object) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(object, 0);
            parcel.setDataPosition(0);
            return (T) parcel.readParcelable(object.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    /** Waits, running the main looper, for a future to complete. */
    protected static <T> T await(CompletableFuture<T> future) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                return future.get(20, TimeUnit.MILLISECONDS);
            } catch (java.util.concurrent.TimeoutException e) {
                // keep the looper running
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
        return null;
    }

    /** A request listener whose result is a future: the value on success, the NexmoApiError on error. */
    protected static final class Result<T> implements NexmoRequestListener<T> {
        final CompletableFuture<Object> future = new CompletableFuture<>();

        @Override
        public void onSuccess(T result) {
            future.complete(result == null ? NULL : result);
        }

        @Override
        public void onError(NexmoApiError apiError) {
            future.complete(apiError);
        }

        /** Waits for success and gives the value (null for a null result); fails on an error. */
        @SuppressWarnings("unchecked")
        public T get() {
            Object value = await(future);
            if (value instanceof NexmoApiError) {
                throw new AssertionError("request failed: " + ((NexmoApiError) value).getType() + " " + ((NexmoApiError) value).getMessage());
            }
            return value == NULL ? null : (T) value;
        }

        /** Waits for an error and gives it; fails on success. */
        public NexmoApiError error() {
            Object value = await(future);
            assertTrue("expected an error, got " + value, value instanceof NexmoApiError);
            return (NexmoApiError) value;
        }

        private static final Object NULL = new Object();
    }
}
