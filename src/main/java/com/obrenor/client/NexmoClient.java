package com.obrenor.client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.VisibleForTesting;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoConnectionListener;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.CoreConversationClient;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.IKnockingMemberRequestListener;
import com.obrenor.clientcore.ILoginStateListener;
import com.obrenor.clientcore.IMemberEventListener;
import com.obrenor.clientcore.IMessageEventListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.media.MRtcManager;
import com.obrenor.clientcore.media.enums.ERtcStreamType;
import com.obrenor.clientcore.model.KnockingCreateResponse;
import com.obrenor.clientcore.model.NexmoPushPayload;
import com.obrenor.clientcore.model.PageResponse;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.model.events.MessageEvent;
import com.obrenor.clientcore.model.events.PushEventDeserializer;
import com.obrenor.clientcore.model.events.image.ImageRepresentation;
import com.obrenor.clientcore.model.member.Member;
import com.obrenor.clientcore.model.user.User;
import com.obrenor.clientcore.model.user.UserSession;
import com.obrenor.utils.logger.ILogger;
import com.obrenor.utils.logger.Log;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * NexmoClient manages the connection to the Nexmo.
 * <p>
 * Config is managed by the NexmoClient.Builder class.
 * <p>
 * Usage:
 * <code>
 * NexmoClient nexmoClient = new NexmoClient.Builder().build(context);
 * nexmoClient.setConnectionListener(this);
 * nexmoClient.login("authToken");
 * </code>
 * <p>
 * Connection status and reason information is provided via the ConnectionListener interface.
 */

public class NexmoClient {

    private static String TAG = NexmoClient.class.getName();

    /**
     * Configuration values used in the creation of the NexmoClient.
     */
    public static class NexmoClientConfig {
        String restEnvironmentHost = "https://api.obrenor.com/";
        String environmentHost = "https://ws.obrenor.com";
        String endpointPath = "/rtc/";
        String imageProcessingServiceUrl = "v1/image/";
        ILogger.eLogLevel logLevel = ILogger.eLogLevel.NONE;
        long logKey = 0L;
        int statsInterval = 1000;
        /**
         * Stays null unless pushNotificationTTL() is called on the builder.
         */
        Integer pushNotificationTTL = null;
        String[] iceServerUrls = {"stun:stun.l.google.com:19302"};
        boolean useFirstIceCandidate = true;
        boolean autoMediaReoffer = false;
        /**
         * Empty pin arrays mean no public key hashes are supplied unless a pinning config is set.
         */
        String[] restEnvironmentHostPKHash = new String[0];
        String[] wsHostPKHash = new String[0];
        int wsReconnectionDelay = 1000;
        int wsReconnectionDelayMax = 12000;
        int wsTimeout = 20000;
        double wsRandomizationFactor = 0.2;

        public String getRestEnvironmentHost() {
            return restEnvironmentHost;
        }

        public String getEnvironmentHost() {
            return environmentHost;
        }

        public String getImageProcessingServiceUrl() {
            return imageProcessingServiceUrl;
        }

        public String getEndpointPath() {
            return endpointPath;
        }

        public int getStatsInterval() {
            return statsInterval;
        }

        public ILogger.eLogLevel getLogLevel() {
            return logLevel;
        }

        public Integer getPushNotificationTTL() {
            return pushNotificationTTL;
        }

        public long getLogKey() {
            return logKey;
        }

        public String[] getIceServerUrls() {
            return iceServerUrls;
        }

        public boolean isUseFirstIceCandidate() {
            return useFirstIceCandidate;
        }

        public boolean isAutoMediaReoffer() {
            return autoMediaReoffer;
        }

        public String[] getRestEnvironmentHostPKHash() {
            return restEnvironmentHostPKHash;
        }

        public String[] getWsHostPKHash() {
            return wsHostPKHash;
        }

        public int getWsReconnectionDelay() {
            return wsReconnectionDelay;
        }

        public int getWsReconnectionDelayMax() {
            return wsReconnectionDelayMax;
        }

        public int getWsTimeout() {
            return wsTimeout;
        }

        public double getWsRandomizationFactor() {
            return wsRandomizationFactor;
        }
    }

    /**
     * The factory singleton builder. Invoking the NexmoClient constructor directly is no longer supported. <br>
     * Config is used in the creation of the NexmoClient.
     * <p>
     * Usage:
     * <code>
     * NexmoClient client = new NexmoClient.Builder().build(context);
     * </code>
     * <p>
     * An instance of NexmoClient can be accessed after the first build via NexmoClient.get()
     */

    public static class Builder extends NexmoClientConfig {

        /**
         * The builder itself becomes the client's config, with no copy. Setters called on this
         * builder after build() change the values seen through getConfig().
         */
        public Builder() {
            super();
        }

        /**
         * Builds an instance of NexmoClient. The returned singleton can always be accessed by using NexmoClient.get().
         * <p>
         * If NexmoClient has already been initialised the instance of that object will be returned instead.
         *
         * @param context Android Application context.
         * @return A singleton NexmoClient instance.
         */
        public NexmoClient build(@NonNull final Context context) {
            // Every path returns whatever NexmoClient.get() holds. An already-built client is
            // logged and returned. If any other Throwable escapes init before the assignment, for
            // example from the constructor, it is logged and get() returns null.
            try {
                try {
                    NexmoClient.init(this, context);
                    return NexmoClient.get();
                } catch (NexmoClientExceptionAlreadyBuilt ex) {
                    Log.c("NexmoClientConfig", ex.getMessage());
                }
            } catch (Throwable t) {
                Log.c("NexmoClientConfig", "build failed", t);
                return NexmoClient.get();
            }
            return NexmoClient.get();
        }

        /**
         * Change the host URL that NexmoClient should point to. This should only be required to
         * point the SDK to different environments: development/staging/etc.
         *
         * @param restEnvironmentHost Override with a custom REST environment host.
         * @return NexmoClientConfig
         */
        public Builder restEnvironmentHost(@NonNull final String restEnvironmentHost) {
            this.restEnvironmentHost = restEnvironmentHost;
            return this;
        }

        /**
         * Adds public key hash pins to the REST API client.
         *
         * @param pin Hash code pins for certificate chain
         * @return NexmoClientConfig
         */
        public Builder restEnvironmentHostPinning(NexmoPinningConfig pin) {
            // Replaces any pins set earlier rather than adding to them.
            this.restEnvironmentHostPKHash = pin.getPublicKeyHashes();
            return this;
        }

        /**
         * Change the host URL that NexmoClient should point to. This should only be required to
         * point the SDK to different environments: development/staging/etc.
         *
         * @param environmentHost Override with a custom environment host.
         * @return NexmoClientConfig
         */

        public Builder environmentHost(@NonNull final String environmentHost) {
            this.environmentHost = environmentHost;
            return this;
        }

        /**
         * Adds public key hash pins to the WebSocket client.
         *
         * @param pin Hash code pins for certificate chain
         * @return NexmoClientConfig
         */
        public Builder environmentHostPinning(NexmoPinningConfig pin) {
            this.wsHostPKHash = pin.getPublicKeyHashes();
            return this;
        }

        /**
         * Set the TTL of push notifications
         *
         * @param pushNotificationTTL The timeout of push notifications
         * @return NexmoClientConfig
         */
        public Builder pushNotificationTTL(@NonNull final int pushNotificationTTL) {
            // The int is boxed into the nullable Integer field, which is null only when this
            // setter is never called.
            this.pushNotificationTTL = pushNotificationTTL;
            return this;
        }

        /**
         * Change the image processing service URL used for uploading images.
         *
         * @param imageProcessingServiceUrl Override with a custom environment host.
         * @return NexmoClientConfig
         */
        public Builder imageProcessingServiceUrl(@NonNull final String imageProcessingServiceUrl) {
            this.imageProcessingServiceUrl = imageProcessingServiceUrl;
            return this;
        }

        /**
         * Provides an alternate endpoint path to the default: "/rtc/"
         *
         * @param endpointPath Override with a custom endpoint path.
         * @return NexmoClientConfig
         */
        public Builder endpointPath(@NonNull final String endpointPath) {
            this.endpointPath = endpointPath;
            return this;
        }

        /**
         * Set the log level of the NexmoSDK. Default is ILogger.eLogLevel.NONE.
         *
         * @param logLevel - an ILogger.eLogLevel value
         * @return NexmoClient.Builder
         */
        public Builder logLevel(final ILogger.eLogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Set the log key. Default is 0.
         *
         * @param logKey
         * @return NexmoClient.Builder
         */
        public Builder logKey(final long logKey) {
            this.logKey = logKey;
            return this;
        }

        /**
         * Set the rtc stats interval. Default is 1000ms (1sec).
         *
         * @param millis
         * @return NexmoClient.Builder
         */
        private Builder statsInterval(@NonNull final int millis) {
            // Private, so callers outside this class cannot change it and the 1000 default stays
            // in effect.
            this.statsInterval = millis;
            return this;
        }

        /**
         * Set custom ICE servers -- STUN and TURN -- used for negotiating Media connections
         *
         * @param iceServerUrls
         * @return NexmoClient.Builder
         */
        public Builder iceServerUrls(@NonNull final String[] iceServerUrls) {
            this.iceServerUrls = iceServerUrls;
            return this;
        }

        /**
         * Whether to use the first ICE candidate that is gathered rather than waiting to gather
         * all the ICE candidates.
         *
         * @param useFirstIceCandidate
         * @return NexmoClient.Builder
         */
        public Builder useFirstIceCandidate(final boolean useFirstIceCandidate) {
            this.useFirstIceCandidate = useFirstIceCandidate;
            return this;
        }

        /**
         * Whether to generate and send a new SDP offer to the Server when the media connection
         * changes.
         * */
        public Builder autoMediaReoffer(final boolean autoMediaReoffer) {
            this.autoMediaReoffer = autoMediaReoffer;
            return this;
        }
    }

    private static final Object nexmoClientSync = new Object();
    private static final int MAX_CONVERSATION_GET = 30;
    private static NexmoClient nexmoClient = null;
    private final NexmoClientConfig config;
    private final Context context;

    private final CoreConversationClient coreConversationClient;
    /**
     * The prewarm leg manager is shared with the media layer through MRtcManager below, with
     * serverCall and with the members' mute. The knocking manager is shared with the outgoing call
     * handler.
     */
    private final NexmoClientKnockingRequestsManager knockingRequestsManager = new NexmoClientKnockingRequestsManager();
    private final NexmoClientPrewarmLegManager prewarmLegManager = new NexmoClientPrewarmLegManager();
    /**
     * Copy-on-write lists, so add and clear from different threads do not disturb callbacks that
     * iterate them.
     */
    private final List<NexmoIncomingCallListener> incomingCallListeners = new CopyOnWriteArrayList<>();
    private final List<NexmoReceiveConversationListener> receiveConversationListeners = new CopyOnWriteArrayList<>();

    private NexmoConnectionListener connectionListener;
    private NexmoUser user;
    /**
     * The status starts as UNKNOWN, so every method guarded by isConnected() fails until the core
     * reports CONNECTED.
     */
    private NexmoConnectionListener.ConnectionStatus connectionStatus = NexmoConnectionListener.ConnectionStatus.UNKNOWN;
    private String authToken;
    private NexmoClientIncomingCallHandler incomingCallClientHandler;
    private NexmoClientOutgoingCallHandler outgoingCallClientHandler;
    private NexmoClientReceiveConversationHandler receiveConversationHandler;
    private IMemberEventListener newConversationClientListener;
    private NexmoCoreEventsListenersManager nexmoCoreEventsListenersManager;

    private NexmoConversationsPage nexmoConversationsPager;

    protected NexmoClient(@NonNull final NexmoClientConfig config,
                          @NonNull final Context context) {

        // TAG is static, so this appends the identity hash of each newly built client to the
        // shared tag. Every later log line from any instance carries the hash of the most recently
        // constructed client.
        TAG = TAG + ":" + System.identityHashCode(this) + ":";
        Log.d(TAG, TAG + ":NexmoClient() with " +
            "environmentHost: " + config.environmentHost + " " +
            "endpointPath: " + config.endpointPath + " " +
            "imageProcessingServiceUrl: " + config.imageProcessingServiceUrl + " " +
            "logLevel: " + config.logLevel + " " +
            "statsInterval: " + config.statsInterval
        );

        // Only the application context is kept, so the singleton does not hold on to an Activity
        // or other short-lived context.
        this.context = context.getApplicationContext();
        this.config = config;

        ILoginStateListener iLoginStateListener = new ILoginStateListener() {
            @Override
            public void onConnectionStatusChange(ILoginStateListener.eConnectionStatus coreStatus, ILoginStateListener.eConnectionStatusReason coreStatusReason) {
                Log.d(TAG, "ILoginStateListener:onLoginStateChange() with " + "eConnectionStatus: " + coreStatus + " eConnectionStatusReason: " + coreStatusReason);
                NexmoConnectionListener.ConnectionStatus status = NexmoConnectionListener.ConnectionStatus.fromCoreConnectionStatus(coreStatus);
                NexmoConnectionListener.ConnectionStatusReason reason = NexmoConnectionListener.ConnectionStatusReason.fromCoreConnectionStatusReason(coreStatusReason);
                // The status is stored before the listener is called, so isConnected() inside the
                // callback already reflects the new status.
                connectionStatus = status;

                // Clearing user and token on disconnect is what lets login() start again, since it
                // refuses while either is set.
                if (connectionStatus == NexmoConnectionListener.ConnectionStatus.DISCONNECTED) {
                    user = null;
                    authToken = null;
                }

                if (connectionListener != null) {
                    connectionListener.onConnectionStatusChange(status, reason);
                }
            }

            @Override
            public void onUserUpdate(NexmoUser nexmoUser, String token) {
                Log.d(TAG, "ILoginStateListener:onUserUpdate() with " + "user: " + nexmoUser);
                // A null user or token leaves the previously held value in place rather than
                // clearing it.
                if (nexmoUser != null) {
                    user = nexmoUser;
                }
                if (token != null) {
                    authToken = token;
                }
            }
        };

        coreConversationClient = new CoreConversationClient(
                context,
                config,
                iLoginStateListener,
                new MRtcManager(prewarmLegManager)
        );
    }

    /**
     * Builds the singleton at most once. The unlocked null check skips the lock once a client
     * exists. The second check inside the lock makes only one of two racing callers construct the
     * client; the other gets NexmoClientExceptionAlreadyBuilt.
     */
    private static NexmoClient init(@NonNull final NexmoClientConfig config,
                                    @NonNull final Context context) throws NexmoClientExceptionAlreadyBuilt {
        if (nexmoClient == null) {
            synchronized (nexmoClientSync) {
                if (nexmoClient != null) {
                    throw new NexmoClientExceptionAlreadyBuilt();
                }
                nexmoClient = new NexmoClient(config, context);
            }
            return nexmoClient;
        }
        throw new NexmoClientExceptionAlreadyBuilt();
    }

    /**
     * The factory call get <br>
     * Use this method to get access to the connected NexmoClient.
     * <p>
     * @return NexmoClient A singleton NexmoClient instance or null if not initialised.
     */
    public static NexmoClient get() {
        // Returns null before the first successful build and after shutdown().
        return nexmoClient;
    }

    /**
     * Static and free of any connection check, so it can be used before a client is built or
     * logged in.
     */
    public static boolean isNexmoPushNotification(@Nullable Map<String, String> data) {
        Log.d(TAG, TAG + ":isNexmoPushNotification() with data: " + data);
        return CoreConversationClient.isNexmoClientPushMessage(data);
    }

    /**
     * Sets the connectionListener to be notified of connection status changes. <br>
     *     <p>
     *         Register before invoking login
     *     </p>
     * @param connectionListener implementation of NexmoConnectionListener
     */
    public void setConnectionListener(@NonNull final NexmoConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }


    private void startClientListeners(NexmoClient nexmoClient) {
        // A new events listener manager is created on each call. Managers from earlier logins are
        // no longer referenced from here.
        this.nexmoCoreEventsListenersManager = new NexmoCoreEventsListenersManager(this);

        this.incomingCallClientHandler = new NexmoClientIncomingCallHandler();
        this.outgoingCallClientHandler = new NexmoClientOutgoingCallHandler(knockingRequestsManager);
        this.receiveConversationHandler = new NexmoClientReceiveConversationHandler();

        IMemberEventListener callInboundListener = new IMemberEventListener() {
            @Override
            public void onMemberEvent(final MemberEvent memberEvent) {

                // Member events can arrive more than once. The unhandled check comes before
                // addEvent so the first copy is processed and later copies are dropped. Swapping
                // the two calls would make every event look already handled.
                if(!NexmoPushHandler.isUnhandledEventForEvent(memberEvent)) {
                    return;
                }
                NexmoPushHandler.addEvent(memberEvent);
                // Only the first matching handler gets the event. Incoming calls take priority
                // over outgoing calls, which take priority over received conversations.
                if (incomingCallClientHandler.isIncomingPhoneCall(memberEvent)) {
                    incomingCallClientHandler.onMemberEvent(memberEvent);
                } else if (outgoingCallClientHandler.isOutgoingPhoneCall(memberEvent)) {
                    outgoingCallClientHandler.onMemberEvent(memberEvent);
                } else if (receiveConversationHandler.isReceiveConversation(memberEvent)) {
                    receiveConversationHandler.onMemberEvent(memberEvent);
                }
            }
        };

        nexmoCoreEventsListenersManager.addNexmoMemberEventListener(callInboundListener);
        nexmoCoreEventsListenersManager.addNexmoMessageEventListener(new IMessageEventListener() {
            @Override
            public void onMessageEvent(MessageEvent messageEvent) {
                // Message events are only recorded, so later duplicates can be recognised.
                NexmoPushHandler.addEvent(messageEvent);
            }
        });
    }

    void shutdown() {
        // Clearing the singleton lets the next Builder.build() construct a new client instead of
        // returning this one.
        coreConversationClient.logout();
        nexmoClient = null;
    }

    CoreConversationClient getCoreConversationClient(){
        return coreConversationClient;
    }

    NexmoClientPrewarmLegManager getPrewarmLegManager() {
        return prewarmLegManager;
    }

    /**
     * <p>
     *     Get the current SDK version information
     * </p>
     * @return "4.1.3"
     */
    public String getSDKVersion() {
        return "4.1.3";
    }

    public NexmoClientConfig getConfig() {
        return this.config;
    }

    public Context getContext() { return this.context; }

    @Nullable
    public final NexmoUser getUser() {
        return user;
    }

    @NonNull
    public String getAuthToken() {
        return authToken;
    }

    /**
     * Login to the Nexmo platform using the JWT auth token.
     * <p>
     * login connects to the platform and submits authentication details.
     * To be notified for the connection status use NexmoConnectionListener.
     * <p>
     * Logging out of the NexmoClient instance can be done via the function logout().
     * <p>
     *
     * @param authToken JWT auth token
     */
    public void login(@NonNull final String authToken) {
        Log.d(TAG, TAG + ":login()");
        // Login runs only when no user and no token are held. The token is stored before the core
        // call, so a second login while the first is in flight is rejected with a warning. The
        // token and user are cleared again on a failed login or on DISCONNECTED, which re-enables
        // login.
        if(user == null && this.authToken == null) {
            this.authToken = authToken;
            coreConversationClient.login( authToken, new ICoreAPIActionListener<User>() {
                @Override
                public void onError(CoreConversationApiError coreConversationApiError) {
                    Log.d(TAG, TAG + ":login:onError() with error: " + coreConversationApiError);
                    // Clearing the token lets the caller retry login. The listener gets the
                    // unchanged current status with NETWORK_ERROR as the reason.
                    NexmoClient.this.authToken = null;

                    if (connectionListener != null) {
                        connectionListener.onConnectionStatusChange(connectionStatus, NexmoConnectionListener.ConnectionStatusReason.NETWORK_ERROR);
                    }
                }

                @Override
                public void onSuccess(User userToLogin) {
                    Log.d(TAG, TAG + ":login:onSuccess() with: " + userToLogin.toString());
                    // Event listeners and call handlers are created only after a successful login.
                    // Each successful login replaces them with fresh instances.
                    startClientListeners(NexmoClient.this);

                    // The full user record is fetched after login succeeds, and replaces the user
                    // that the core's onUserUpdate gives from the login reply. While no user is
                    // held, invitePstnToCallByKnocking and inAppCall report SDKNotConnectedError.
                    // If this call fails, the user from onUserUpdate stays.
                    coreConversationClient.getUser(userToLogin.getId(), new ICoreAPIActionListener<User>() {
                        @Override
                        public void onError(CoreConversationApiError coreConversationApiError) {
                            Log.d(TAG, TAG + ":getUser:onError() with error: " + coreConversationApiError);
                        }

                        @Override
                        public void onSuccess(User coreUser) {
                            Log.d(TAG, TAG + ":getUser:onSuccess() with user: " + coreUser.toString());
                            // Only the held user of this login is replaced, so a fetch that lands after
                            // a logout does not bring the user back.
                            if (user != null && user.getId().equals(coreUser.getId())) {
                                user = new NexmoUser(coreUser);
                            }
                        }
                    });
                }
            });
        } else {
            Log.w(TAG, TAG + ":login() user already connected");
        }
    }

    /**
     * Update the authentication token.
     */
    public void updateAuthToken(@NonNull final String authToken) {
        Log.d(TAG, TAG + ":updateAuthToken()");

        // The new token is stored before the server confirms it, and a failed update does not
        // restore the previous one. The failure is reported to the connection listener with the
        // current status and NETWORK_ERROR.
        this.authToken = authToken;
        coreConversationClient.updateToken(authToken, new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.s(TAG, "updateToken failed " + authToken);
                if (connectionListener != null) {
                    connectionListener.onConnectionStatusChange(
                            connectionStatus,
                            NexmoConnectionListener.ConnectionStatusReason.NETWORK_ERROR
                    );
                }
            }

            @Override
            public void onSuccess(Void aVoid) {
                Log.s(TAG, "updateToken success " + authToken);
            }
        });
    }

    /**
     * Logout from the Nexmo platform.
     */
    public void logout() {
        Log.d(TAG, TAG + ":logout");
        // The push-disable request is only started here; logout below does not wait for it. When
        // the client is not connected, disablePushNotifications fails at once with
        // SDKNotConnectedError, which is only logged.
        disablePushNotifications(new NexmoRequestListener<Void>() {
            @Override
            public void onError(final NexmoApiError error) {
                Log.d(TAG, "NexmoClient:disablePushNotifications:onError() with error: " + error);
            }

            @Override
            public void onSuccess(Void result) {
                Log.d(TAG, "NexmoClient:disablePushNotifications:onSuccess() invoked.");
            }
        });
        coreConversationClient.logout();
    }

    /**
     * Get a NexmoUser instance given a userId. Where the userId corresponds to the Nexmo platform userId of a
     * registered user.
     *
     * @param userId - user uuid
     * @param listener  - implementation of NexmoRequestListener<NexmoUser>
     */
    public void getUser(@NonNull final String userId, @NonNull final NexmoRequestListener<NexmoUser> listener) {
        Log.d(TAG, TAG + ":getUser() with userId: " + userId);
        if (!isConnected()) {
            Log.d(TAG, "NexmoClient:getUser(): SDK not connected");
            listener.onError(new SDKNotConnectedError());
            return;
        }
        coreConversationClient.getUser(userId, new ICoreAPIActionListener<User>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":getUser:onError() with error: " + coreConversationApiError);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(User user) {
                Log.d(TAG, TAG + ":getUser:onSuccess() with user: " + user.toString());
                listener.onSuccess(new NexmoUser(user));
            }
        });
    }

    public void getUserSessions(
            @NonNull final String userId,
            @NonNull @IntRange(from = 1, to = 100) final Integer pageSize,
            @Nullable final NexmoPageOrder order,
            final NexmoRequestListener<NexmoUserSessionsPage> listener
    ) {
        Log.d(TAG, TAG + ":getUserSessions() with " +
                "userId: " + userId + " " +
                "pageSize: " + pageSize + " " +
                "order: " + (order != null ? order.getValue() : null));
        if (!isConnected()) {
            Log.d(TAG, "NexmoClient:getUserSessions(): SDK not connected");
            listener.onError(new SDKNotConnectedError());
            return;
        }

        // A null cursor requests the first page of sessions.
        coreConversationClient.getUserSessionsPage(
                userId,
                pageSize,
                null,
                order,
                new ICoreAPIActionListener<PageResponse<UserSession>>() {

                    @Override
                    public void onError(CoreConversationApiError t) {
                        listener.onError(NexmoApiError.fromCoreError(t));
                    }

                    @Override
                    public void onSuccess(PageResponse<UserSession> userSessions) {
                        listener.onSuccess(NexmoUserSessionsPage.CreateNexmoUserSessionsPageFromUserSession(userSessions));
                    }
                });
    }

    /**
     * Get a page of conversations.
     *
     * @param pageSize Currently supports a value between 1 and 100.
     * @param order The sort order of the resulting conversation page. See NexmoPageOrder
     * @param listener  NexmoRequestListener<NexmoConversationPage>
     *
     * @deprecated Use {@link #getConversations(Integer, String, NexmoPageOrder, NexmoRequestListener)}
     */
    @Deprecated
    public void getConversations(
            @NonNull @IntRange(from = 1, to = 100) final Integer pageSize,
            @Nullable final NexmoPageOrder order,
            final NexmoRequestListener<NexmoConversationsPage> listener
    ) {
        Log.d(TAG, TAG + ":getConversationPager() with pageSize: " + pageSize + " order: " + order);
        // A null state means no state filter.
        getConversations(pageSize, null, order, listener);
    }

    /**
     * Get a page of conversations.
     *
     * @param pageSize Currently supports a value between 1 and 100.
     * @param conversationState Conversation state filter, may be null.
     * @param order The sort order of the resulting conversation page. See NexmoPageOrder
     * @param listener  NexmoRequestListener<NexmoConversationPage>
     */

    public void getConversations(
            @NonNull @IntRange(from = 1, to = 100) final Integer pageSize,
            @Nullable final String conversationState,
            @Nullable final NexmoPageOrder order,
            final NexmoRequestListener<NexmoConversationsPage> listener
    ) {
        Log.d(TAG, TAG + ":getConversationPager() with pageSize: " + pageSize + " state: " + conversationState + " order: " + order);

        // The page is of the current user's conversations, so the user must be known as well.
        if (!isConnected() || user == null) {
            Log.d(TAG, "NexmoClient:getConversationPager(): SDK not connected");
            listener.onError(new SDKNotConnectedError());
            return;
        }
        // A null cursor requests the first page, with conversationState as an optional filter.
        coreConversationClient.getConversationsPage(
            user.getId(),
            pageSize, 
            null, 
            order, 
            conversationState, 
            new ICoreAPIActionListener<PageResponse<Conversation>>() {
                @Override
                public void onError(CoreConversationApiError t) {
                    listener.onError(NexmoApiError.fromCoreError(t));
                }

                @Override
                public void onSuccess(PageResponse<Conversation> conversations) {
                    // A null converted page is reported as an empty-result error rather than
                    // passed to the listener as null.
                    NexmoConversationsPage.CreateNexmoConversationsPageFromConversation(conversations,  new NexmoRequestListener<NexmoPage<NexmoConversation>>() {
                        @Override
                        public void onSuccess(@Nullable NexmoPage<NexmoConversation> result) {
                            if (result != null) {
                                listener.onSuccess(new NexmoConversationsPage(result.getPageResponse()));
                            } else {
                                listener.onError(NexmoApiError.fromCoreError(CoreConversationApiError.emptyResultError()));
                            }
                        }

                        @Override
                        public void onError(@NonNull NexmoApiError error) {
                            listener.onError(error);
                        }
                    });
                }
            });
    }

    /**
     * <p>
     *     Enable push notifications for the given device token.
     * </p>
     */
    public void enablePushNotifications(@NonNull String deviceToken, @NonNull final NexmoRequestListener<Void> listener) {
        Log.d(TAG, "NexmoClient:enablePushNotifications(): with authToken: " + deviceToken);
        if (!isConnected()) {
            Log.d(TAG, "NexmoClient:enablePushNotifications(): SDK not connected");
            listener.onError(new SDKNotConnectedError());
            return;
        }
        coreConversationClient.enablePushNotifications(deviceToken, new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(Void aVoid) {
                listener.onSuccess(aVoid);
            }
        });
    }

    /**
     * <p>
     *     Disable push notifications.
     * </p>
     */
    public void disablePushNotifications(@NonNull final NexmoRequestListener<Void> listener) {
        Log.d(TAG, "NexmoClient:disablePushNotifications()");
        if (!isConnected()) {
            Log.d(TAG, "NexmoClient:disablePushNotifications(): SDK not connected");
            listener.onError(new SDKNotConnectedError());
            return;
        }

        coreConversationClient.disablePushNotifications(new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(Void aVoid) {
                listener.onSuccess(aVoid);
            }
        });
    }

    /**
     * Process data from received push notifications.
     * <p>
     * @param data
     * @param listener
     *
     * @deprecated Use {@link #processNexmoPush(Map, NexmoPushEventListener)} instead
     */
    @Deprecated
    public void processPushNotification(@Nullable Map<String, String> data, @NonNull NexmoPushEventListener listener) {
        Log.d(TAG, "NexmoClient:processPushNotification() with data: " + data);
        if (!isConnected()) {
            Log.d(TAG, "NexmoClient:processPushNotification(): SDK not connected");
            listener.onError(new SDKNotConnectedError());
            return;
        }

        // The deprecated variant returns early when disconnected, so no push handling happens.
        NexmoPushHandler.handleCommsPush(data, listener);
    }

    /**
     * Process data from received push notifications.
     * <p>
     * @param data
     * @param listener
     */
    public NexmoPushPayload processNexmoPush(@Nullable Map<String, String> data, @NonNull NexmoPushEventListener listener) {
        Log.d(TAG, "NexmoClient:processPushNotification() with data: " + data);
        // Unlike processPushNotification, being disconnected only reports the error. The push is
        // still handled and parsed, so the listener can get the error followed by the handler's
        // own callbacks.
        if (!isConnected()) {
            Log.d(TAG, "NexmoClient:processPushNotification(): SDK not connected");
            listener.onError(new SDKNotConnectedError());
        }

        NexmoPushHandler.handleCommsPush(data, listener);
        // The parsed payload is returned regardless of connection state.
        return PushEventDeserializer.parseNexmoPushEvent(data);
    }

    /**
     * Create a new NexmoConversation.
     * <p>
     * conversationName : A string name for the new conversation.
     * <p>
     * conversationDisplayName : Optional a string name for display purpose.
     *
     * @param conversationName   - Unique conversation reference.
     * @param conversationDisplayName - An optional string that can be displayed.
     * @param specifiedListener  - implementation of NexmoRequestListener<NexmoConversation>
     */
    public void newConversation(@Nullable final String conversationName, @Nullable String conversationDisplayName,
                                @NonNull final NexmoRequestListener<NexmoConversation> specifiedListener) {
        Log.d(TAG, TAG + ":newConversation() with conversationName: " + conversationName + " conversationDisplayName: " + conversationDisplayName);
        if (!isConnected()) {
            Log.d(TAG, "NexmoClient:newConversation(): SDK not connected");
            specifiedListener.onError(new SDKNotConnectedError());
            return;
        }
        coreConversationClient.createConversation(conversationName, conversationDisplayName, new ICoreAPIActionListener<String>() {

            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":newConversation:onError() with error: " + coreConversationApiError);
                specifiedListener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(String conversationId) {
                Log.d(TAG, TAG + ":newConversation:onSuccess() with conversationId: " + conversationId);
                coreConversationClient.getConversationInfoWithAllMembers(conversationId, new ICoreAPIActionListener<Conversation>() {
                    @Override
                    public void onError(CoreConversationApiError coreConversationApiError) {
                        Log.d(TAG, TAG + ":newConversation:getConversationInfo:onError() with error: " + coreConversationApiError);
                        specifiedListener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
                    }

                    @Override
                    public void onSuccess(Conversation conversation) {
                        Log.d(TAG, TAG + ":newConversation:getConversationInfo:onSuccess() with conversation: " + conversation.toString());
                        specifiedListener.onSuccess(new NexmoConversation(conversation));
                    }
                });
            }
        });
    }

    /**
     * Get a NexmoConversation instance given the conversation globallyUniqueId.
     *
     * @param conversationId   - Unique conversation reference.
     * @param specifiedListener  - implementation of NexmoRequestListener<NexmoConversation>
     */
    public void getConversation(@NonNull final String conversationId, @NonNull final NexmoRequestListener<NexmoConversation> specifiedListener) {
        Log.d(TAG, TAG + ":getConversation() with conversationId: " + conversationId);
        if (!isConnected()) {
            Log.d(TAG, "NexmoClient:getConversation(): SDK not connected");
            specifiedListener.onError(new SDKNotConnectedError());
            return;
        }
        coreConversationClient.getConversationInfo(conversationId, new ICoreAPIActionListener<Conversation>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":getConversation:getConversationInfo:onError() with error: " + coreConversationApiError);
                specifiedListener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(Conversation conversation) {
                Log.d(TAG, TAG + ":getConversation:getConversationInfo:onSuccess() with conversation: " + conversation.toString());
                specifiedListener.onSuccess(new NexmoConversation(conversation));
            }
        });
    }

    /**
     * <p>
     * Make an in app / server voice call.
     * </p>
     *
     * @param callee   - Unique user name.
     * @param callType   - NexmoCallHandler type.
     * @param listener - implementation of NexmoRequestListener<NexmoCall>
     *
     * @deprecated Use {@link #serverCall(String, HashMap, NexmoRequestListener)} instead
     */
    @Deprecated
    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    public void call(@NonNull final String callee, @NonNull final NexmoCallHandler callType, @NonNull final NexmoRequestListener<NexmoCall> listener) {
        Log.d(TAG, TAG + ":call() with user:" + callee + ", NexmoCallHandler: " +  callType.name() );
        if (!isConnected()) {
            Log.d(TAG, "NexmoClient:call(): SDK not connected");
            listener.onError(new SDKNotConnectedError());
            return;
        }

        // UNKNOWN is rejected with an invalid-arguments error. SERVER calls are sent without
        // custom data.
        switch (callType) {
            case IN_APP:
                inAppCall(callee, listener);
                break;
            case SERVER:
                serverCall(callee, null, listener);
                break;
            case UNKNOWN:
                Log.d(TAG, TAG + "call:onError() with error: " + "NexmoCallHandler:"+callType);
                listener.onError(NexmoApiError.fromCoreError(CoreConversationApiError.invalidArgs(getContext(), "NexmoCallHandler:"+callType)));
                break;
        }
    }

    /**
     * <p>
     * listen for incoming calls.
     * </p>
     *
     * @param incomingCallListener - implementation of NexmoIncomingCallListener
     */
    public void addIncomingCallListener(NexmoIncomingCallListener incomingCallListener) {
        incomingCallListeners.add(incomingCallListener);
    }

    /**
     * <p>
     * stop listen for incoming calls.
     * </p>
     */
    public void removeIncomingCallListeners() {
        // Removes every registered incoming call listener at once; single listeners cannot be
        // removed.
        incomingCallListeners.clear();
    }

    /**
     * <p>
     * listen for incoming conversations.
     * </p>
     *
     * @param receiveConversationListener - implementation of NexmoReceiveConversationListener
     */
    public void addReceiveConversationListener(NexmoReceiveConversationListener receiveConversationListener) {
        receiveConversationListeners.add(receiveConversationListener);
    }

    /**
     * <p>
     * stop listen for incoming conversations.
     * </p>
     */
    public void removeNewConversationListener() {
        // Removes every registered conversation listener at once; single listeners cannot be
        // removed.
        receiveConversationListeners.clear();
    }

    /**
     * <p>
     * Make a server voice call.
     * </p>
     *
     * @param callee    - Unique user name or phone number
     * @param customData - custom data passed along with the call
     * @param listener  - implementation of NexmoRequestListener<NexmoCall>
     */
    public void serverCall(@NonNull final String callee, @Nullable final HashMap<String, Object> customData, @NonNull final NexmoRequestListener<NexmoCall> listener) {
        Log.d(TAG, TAG + ":serverCall() with user:" + callee);

        // A random UUID names the local prewarm conversation. The same id is used to stop media
        // and remove the leg if preparation fails. Media is started before the connection check,
        // which happens only in invitePstnToCallByKnocking.
        String prewarmConversationId = UUID.randomUUID().toString();
        // start media
        coreConversationClient.startMedia(prewarmConversationId, "PREWARM", ERtcStreamType.SEND_RECEIVE, ERtcStreamType.NONE);

        // wait for the prewarm leg before inviting the callee
        prewarmLegManager.addPrewarmLeg(prewarmConversationId, new ICoreAPIActionListener<PrewarmLeg>() {

            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                // On failure the media started above is stopped and the leg is unregistered before
                // the error is reported, so no prewarm media stays open for a call that never
                // started.
                Log.d(TAG, TAG + ":addCreatePrewarmLeg:onError() with error: " + coreConversationApiError);
                coreConversationClient.stopMedia(prewarmConversationId);
                prewarmLegManager.removePrewarmLeg(prewarmConversationId);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(PrewarmLeg prewarmLeg) {
                Log.d(TAG, TAG + ":addCreatePrewarmLeg:onSuccess() with rtcId: " + prewarmLeg);
                invitePstnToCallByKnocking(callee, prewarmLeg, customData, listener);
            }
        });
    }

    @VisibleForTesting
    void invitePstnToCallByKnocking(@NonNull final String callee, @NonNull final PrewarmLeg prewarmLeg, @Nullable final HashMap<String, Object> customData, @NonNull final NexmoRequestListener<NexmoCall> listener) {
        Log.d(TAG, TAG + ":invitePstnToCallByKnocking() with callee:" + callee + " prewarmLeg:" + prewarmLeg.toString());
        // As when the prewarm leg fails, the prewarm media is stopped and its leg unregistered
        // before a refusal is reported.
        if (!isConnected()) {
            Log.d(TAG, "NexmoClient:call(): SDK not connected");
            coreConversationClient.stopMedia(prewarmLeg.getPrewarmConversationId());
            prewarmLegManager.removePrewarmLeg(prewarmLeg.getPrewarmConversationId());
            listener.onError(new SDKNotConnectedError());
            return;
        }
        if (getUser() != null) {
            // The invite's own onSuccess only logs. The call is delivered when a member join event
            // matches the returned clientReference, or fails on the knocking timeout. The pending
            // request is registered under that reference right after the invite is sent, and a
            // failed invite removes it, so its timeout cannot report the failure again.
            final String[] clientReference = new String[1];
            clientReference[0] = coreConversationClient.invitePstnToConversationByKnocking(prewarmLeg.getConnectionRtcId(), getUser().getName(), callee, customData, new ICoreAPIActionListener<KnockingCreateResponse>() {
                @Override
                public void onError(CoreConversationApiError coreConversationApiError) {
                    Log.d(TAG, TAG + ":invitePstnToConversationByKnocking:onError() with error: " + coreConversationApiError);
                    PendingServerKnockingRequest pendingKnockingRequest = knockingRequestsManager.findPendingKnockingRequest(clientReference[0]);
                    if (pendingKnockingRequest != null) {
                        knockingRequestsManager.removePendingKnockingRequest(pendingKnockingRequest);
                    }
                    coreConversationClient.stopMedia(prewarmLeg.getPrewarmConversationId());
                    listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
                }

                @Override
                public void onSuccess(KnockingCreateResponse knockingCreateResponse) {
                    Log.d(TAG, TAG + ":invitePstnToConversationByKnocking:onSuccess() with: " + knockingCreateResponse);
                }
            });

            knockingRequestsManager.addPendingKnockingRequest(clientReference[0], new IKnockingMemberRequestListener() {
                @Override
                public void onMemberJoinEvent(MemberEvent memberEvent) {
                    Log.d(TAG, TAG + ":addPendingKnockingRequest:onMemberJoinEvent() with: " + memberEvent.toString());
                    // The member and conversation ids from the join event are recorded on the
                    // prewarm leg before the NexmoCall is built from it.
                    prewarmLeg.setMemberId(memberEvent.getMemberId());
                    prewarmLeg.setConversationId(memberEvent.getConversationId());
                    Member member = new Member(memberEvent);
                    listener.onSuccess(new NexmoCall(member, prewarmLeg));
                }

                @Override
                public void onTimeoutMemberJoinEvent(CoreConversationApiError coreConversationApiError) {
                    Log.d(TAG, TAG + ":addPendingKnockingRequest:onTimeoutMemberJoinEvent()");
                    // A timed-out knock stops the prewarm media so it does not outlive the failed
                    // call.
                    coreConversationClient.stopMedia(prewarmLeg.getPrewarmConversationId());
                    listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
                }
            });
        } else {
            Log.d(TAG, "NexmoClient:call(): User not logged in");
            coreConversationClient.stopMedia(prewarmLeg.getPrewarmConversationId());
            prewarmLegManager.removePrewarmLeg(prewarmLeg.getPrewarmConversationId());
            listener.onError(new SDKNotConnectedError());
        }
    }

    /**
     * <p>
     * Make an in-app voice call.
     * </p>
     *
     * @param user      - Unique user name
     * @param listener  - implementation of NexmoRequestListener<NexmoCall>
     */
    public void inAppCall(@NonNull final String user, @NonNull final NexmoRequestListener<NexmoCall> listener) {
        Log.d(TAG, TAG + ":inAppCall() with user:" + user);
        // The current user joins the call, so it must be known before anything is created.
        if (!isConnected() || getUser() == null) {
            Log.d(TAG, "NexmoClient:inAppCall(): SDK not connected");
            listener.onError(new SDKNotConnectedError());
            return;
        }
        String conversationName = null;
        // No unique name is given, and the display name gets a random suffix, e.g. "CALL_"
        // followed by a UUID, so every in-app call uses a new conversation.
        String conversationDisplayName = Defaults.IN_APP_CALL_PREFIX + UUID.randomUUID().toString();

        // Steps run strictly in sequence: create the conversation, fetch it with members, join the
        // current user, then invite the callee. Any failure is forwarded to the listener and ends
        // the chain.
        coreConversationClient.createConversation(conversationName, conversationDisplayName, new ICoreAPIActionListener<String>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + "call:newConversation:onError() with error: " + coreConversationApiError);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(final String conversationId) {
                Log.d(TAG, TAG + "call:newConversation:onSuccess() with conversationId: " + conversationId);
                coreConversationClient.getConversationInfoWithAllMembers(conversationId, new ICoreAPIActionListener<Conversation>() {
                    @Override
                    public void onError(CoreConversationApiError coreConversationApiError) {
                        Log.d(TAG, TAG + "call:getConversationInfo:onError() with error: " + coreConversationApiError);
                        listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
                    }

                    @Override
                    public void onSuccess(Conversation conversation) {
                        Log.d(TAG, TAG + "call:getConversationInfo:onSuccess() with conversation: " + conversation.toString());
                        final NexmoCall nexmoCall = new NexmoCall(conversation);

                        // getUser() was checked before the conversation was created.
                        nexmoCall.joinMember(getUser().getName(), new NexmoRequestListener<NexmoCall>() {
                            @Override
                            public void onError(NexmoApiError error) {
                                Log.d(TAG, TAG + "call:joinMember:onError() with error: " + error);
                                listener.onError(error);
                            }

                            @Override
                            public void onSuccess(NexmoCall result) {
                                Log.d(TAG, TAG + "call:joinMember:onSuccess() with call: " + result);
                                result.inviteMember(user, listener);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reconnect to an in-progress call by enabling media on the given leg.
     */
    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    public void reconnectCall(@NonNull final String conversationId,
                              @NonNull final String legId,
                              @NonNull final NexmoRequestListener<NexmoCall> listener) {
        coreConversationClient.getConversationInfoWithAllMembers(conversationId, new ICoreAPIActionListener<Conversation>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + "reconnectCall:getConversationInfo:onError() with error: " + coreConversationApiError);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            // The permission is declared on reconnectCall itself. The anonymous callback carries
            // no such annotation, so lint would flag enableMedia here.
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(Conversation conversation) {
                Log.d(TAG, TAG + "reconnectCall:getConversationInfo:onSuccess() with conversation: " + conversation.toString());
                final NexmoCall nexmoCall = new NexmoCall(conversation);

                // Media is enabled on the given leg, and success is reported straight away without
                // waiting for any media result.
                nexmoCall.getConversation().enableMedia(legId);

                listener.onSuccess(nexmoCall);
            }
        });
    }

    NexmoCoreEventsListenersManager getNexmoCoreEventsListenersManager() {
        return nexmoCoreEventsListenersManager;
    }

    /**
     * Each registered listener receives the conversation through the event dispatcher, in
     * registration order.
     */
    void onReceiveConversation(NexmoConversation nexmoConversation) {
        for (NexmoReceiveConversationListener listener : receiveConversationListeners) {
            NexmoClientEventDispatcher.dispatchReceiveConversationListener(nexmoConversation, listener);
        }
    }

    /**
     * Each registered listener receives the call through the event dispatcher, in registration
     * order.
     */
    void onIncomingCall(NexmoCall nexmoCall) {
        for (NexmoIncomingCallListener listener : incomingCallListeners) {
            NexmoClientEventDispatcher.dispatchIncomingCall(nexmoCall, listener);
        }
    }

    /**
     * Only CONNECTED counts; every other status, including the initial UNKNOWN, is treated as not
     * connected.
     */
    public boolean isConnected() {
        return connectionStatus == NexmoConnectionListener.ConnectionStatus.CONNECTED;
    }

    private class SDKNotInitialisedError extends NexmoApiError {
        public SDKNotInitialisedError() {
            super("general", "SDK not initialised", null, null);
        }
    }

    private class SDKNotConnectedError extends NexmoApiError {
        SDKNotConnectedError() {
            super("general", "SDK not connected", null, null);
        }
    }

    /**
     * Upload the attachment as an image.
     * @param attachment image file
     * @param listener successfully uploaded image result or error if image upload fails
     */
    public void uploadAttachment(@NonNull final File attachment, @NonNull final NexmoRequestListener listener) {
        Log.d(TAG, TAG + ":uploadAttachment() with file: " + attachment);
        coreConversationClient.uploadImage(attachment, new ICoreAPIActionListener<ImageRepresentation>() {

            @Override
            public void onError(final CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":uploadAttachment:onError() with error:" + coreConversationApiError);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(final ImageRepresentation attachmentRepresentation) {
                Log.d(TAG, TAG + ":uploadAttachment:onSuccess()");
                listener.onSuccess(new NexmoImage(attachmentRepresentation));
            }
        });
    }
}
