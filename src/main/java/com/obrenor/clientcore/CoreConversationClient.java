/*
 * Acts as a facade over a NetworkManager for REST and socket requests and over an optional
 * IRtcManager for media, passing the application context into each network call. login installs a
 * network-state listener and then opens the socket. When the socket reports CONNECTED with no
 * session id, the REST login runs, stores the session id and the user, and each status change is
 * reported through ILoginStateListener. Most request methods wrap the caller's listener in
 * DefaultCoreAPIActionListener with this client as its error handler, and handleError turns
 * session and token errors into DISCONNECTED reports. Media methods return early when no
 * IRtcManager was given. The last logged-in user sits in a static field that all instances share.
 */
package com.obrenor.clientcore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.client.NexmoClient;
import com.obrenor.client.NexmoMessage;
import com.obrenor.client.NexmoPageOrder;
import com.obrenor.client.NexmoUser;
import com.obrenor.client.R;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.action_listener.DefaultCoreAPIActionListener;
import com.obrenor.clientcore.action_listener.ICoreClientActionErrorHandler;
import com.obrenor.clientcore.media.enums.ERtcStreamType;
import com.obrenor.clientcore.model.KnockingCreateResponse;
import com.obrenor.clientcore.model.PageResponse;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.model.enums.EConnectionRequest;
import com.obrenor.clientcore.model.enums.EEarmuffState;
import com.obrenor.clientcore.model.enums.EMediaType;
import com.obrenor.clientcore.model.enums.EMessageType;
import com.obrenor.clientcore.model.events.CustomEvent;
import com.obrenor.clientcore.model.events.DTMFEvent;
import com.obrenor.clientcore.model.events.Event;
import com.obrenor.clientcore.model.events.InternalMediaStatusEvent;
import com.obrenor.clientcore.model.events.LegStatusEvent;
import com.obrenor.clientcore.model.events.MediaActionEvent;
import com.obrenor.clientcore.model.events.MediaEvent;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.model.events.MemberMessageStatusEvent;
import com.obrenor.clientcore.model.events.MessageEvent;
import com.obrenor.clientcore.model.events.PushEventDeserializer;
import com.obrenor.clientcore.model.events.RtcEvent;
import com.obrenor.clientcore.model.events.SipEvent;
import com.obrenor.clientcore.model.events.TypingEvent;
import com.obrenor.clientcore.model.events.image.ImageRepresentation;
import com.obrenor.clientcore.model.member.Member;
import com.obrenor.clientcore.model.member.MemberSummary;
import com.obrenor.clientcore.model.user.User;
import com.obrenor.clientcore.model.user.UserSession;
import com.obrenor.clientcore.network.NetworkManager;
import com.obrenor.clientcore.network.socket.SocketConfig;
import com.obrenor.clientcore.network.socket.network_listener.ENetworkState;
import com.obrenor.clientcore.network.socket.network_listener.INetworkListener;
import com.obrenor.clientcore.network.socket.socket_request.LoginRequest;
import com.obrenor.clientcore.network.socket.socket_request.ResponselessRequests.GeneralRequest;
import com.obrenor.clientcore.utils.DeviceProperties;
import com.obrenor.minirtcsdk.MediaInfo;
import com.obrenor.utils.logger.Log;

import io.socket.engineio.client.EngineIOException;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ICoreClientActionErrorHandler so the client itself can be passed as the second
 * argument of each DefaultCoreAPIActionListener it creates, which gives those wrappers a route to
 * handleError.
 */
public class CoreConversationClient implements ICoreClientActionErrorHandler {

    /**
     * Log tag built from the fully qualified class name and shared by every log line in this
     * class, including the static push helpers.
     */
    private static final String TAG = CoreConversationClient.class.getName();

    private final Context applicationContext;
    /**
     * REST host, used only by startLogin when it calls networkManager.login. The socket uses
     * environmentHost and endpointPath instead.
     */
    private final String restEnvironmentHost;
    /**
     * Socket host, passed together with endpointPath to networkManager.connect in login.
     */
    private final String environmentHost;
    private final String endpointPath;
    /**
     * Upload target passed to networkManager.uploadImage, both by uploadImage and by the first
     * step of sendImageMessage.
     */
    private final String imageProcessingServiceUrl;
    /**
     * Receives each connection-status report and user update. Status reports all go through
     * notifyConnectionStatusChanged, while user updates are sent directly from startLogin and from
     * the reconnect branch of the network listener.
     */
    private final ILoginStateListener loginStateListener;
    /**
     * May be null. isMediaSupported checks exactly this, and every method that reads this field
     * checks isMediaSupported first, so a client without media never touches it.
     */
    private final IRtcManager rtcManager;
    /**
     * Either built from the config by createNetworkManager or supplied by the caller. startLogin
     * stores the session id on it, and updateToken stores the new token on it.
     */
    private final NetworkManager networkManager;
    /**
     * These three values are read only in the constructor, where they are handed to
     * rtcManager.init when media is supported.
     */
    private final String[] iceServerUrls;
    private final boolean useFirstIceCandidate;
    private final boolean autoReoffer;
    /**
     * Static, so every instance shares it. It is set after a successful REST login and cleared by
     * the constructor and by a completed logout disconnect. It is replayed to loginStateListener
     * when the socket reports CONNECTED while a session id already exists.
     */
    private static NexmoUser previousUser;

    /**
     * Boxed value as read from the config, passed unchanged to
     * networkManager.enablePushNotifications with each device token.
     */
    private final Integer pushNotificationTTL;


    /**
     * Convenience constructor that builds its own NetworkManager from the same config.
     * createNetworkManager has to be static because it runs as an argument of this(...), before
     * the instance exists.
     */
    public CoreConversationClient(@NonNull final Context                         applicationContext
            , @NonNull final NexmoClient.NexmoClientConfig config
            , @NonNull final ILoginStateListener           loginStateListener
            , @Nullable final IRtcManager                  rtcManager) {
        // Delegates to the main constructor, so both paths share the same setup, including the
        // reset of the static user.
        this(applicationContext, config, loginStateListener, rtcManager, createNetworkManager(config));
    }

    /**
     * Main constructor, also usable with a NetworkManager prepared elsewhere, for example one
     * built with different socket settings. It only stores values and starts media setup. No
     * connection is opened until login is called.
     */
    public CoreConversationClient(@NonNull final Context                         applicationContext
            , @NonNull final NexmoClient.NexmoClientConfig config
            , @NonNull final ILoginStateListener           loginStateListener
            , @Nullable final IRtcManager                  rtcManager
            , @NonNull final NetworkManager               networkManager) {
        Log.d(TAG, "CoreConversationClient:CoreConversationClient()");
        // Log level and key are applied before the remaining setup, so every later log line,
        // including those from rtcManager.init, follows the configured settings.
        Log.setLogLevel(config.getLogLevel());
        Log.setLogKey(config.getLogKey());
        this.applicationContext        = applicationContext;
        this.loginStateListener        = loginStateListener;
        this.rtcManager                = rtcManager;
        this.restEnvironmentHost       = config.getRestEnvironmentHost();
        this.environmentHost           = config.getEnvironmentHost();
        this.endpointPath              = config.getEndpointPath(); 
        this.imageProcessingServiceUrl = config.getImageProcessingServiceUrl();
        this.iceServerUrls             = config.getIceServerUrls();
        this.useFirstIceCandidate      = config.isUseFirstIceCandidate();
        this.autoReoffer               = config.isAutoMediaReoffer();
        this.networkManager            = networkManager;
        // Resets the static user. Creating a second client therefore also makes any earlier
        // instance forget its last user, so that instance will not replay a user on its next
        // reconnect.
        previousUser                   = null;
        this.pushNotificationTTL       = config.getPushNotificationTTL();
        // Media setup runs only when an IRtcManager was given. rtcManager.init receives the same
        // network manager and log settings as this client, plus the three ICE and reoffer options
        // read above.
        if(isMediaSupported())
            rtcManager.init(networkManager, applicationContext, config.getLogLevel(), config.getLogKey(), iceServerUrls, useFirstIceCandidate, autoReoffer);
    }

    /**
     * Builds the socket settings and the two host descriptions that NetworkManager needs, using
     * only values from the config.
     */
    private static NetworkManager createNetworkManager(@NonNull final NexmoClient.NexmoClientConfig config) {

        // Copies the four WebSocket timing values, randomization factor, reconnection delay,
        // maximum delay and timeout, into a fresh SocketConfig.
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.wsRandomizationFactor = config.getWsRandomizationFactor();
        socketConfig.wsReconnectionDelay = config.getWsReconnectionDelay();
        socketConfig.wsReconnectionDelayMax = config.getWsReconnectionDelayMax();
        socketConfig.wsTimeout = config.getWsTimeout();

        // One HostInfo for the REST host and one for the socket host. Each is paired with its own
        // PK hash from the config, and both use the configured log level.
        NetworkManager.HostInfo apiHost = new NetworkManager.HostInfo(config.getRestEnvironmentHost(),
                config.getRestEnvironmentHostPKHash(),
                config.getLogLevel());
        NetworkManager.HostInfo wsHost = new NetworkManager.HostInfo(config.getEnvironmentHost(),
                config.getWsHostPKHash(),
                config.getLogLevel());

        return new NetworkManager(apiHost, wsHost, socketConfig);
    }

    /**
     * API to determine whether an incoming push payload is sent from Nexmo Conversation Service.
     *
     * @param data The String, String map of the push payload.
     * @return True if the payload is sent from Nexmo, False otherwise.
     */
    public static boolean isNexmoClientPushMessage(@Nullable final Map<String, String> data){
        Log.d(TAG, "CoreConversationClient:isNexmoClientPushMessage() with data: " + data);
        // Static and independent of any client instance or login state. The check is delegated
        // entirely to PushEventDeserializer, and a null map is accepted by the signature.
        return PushEventDeserializer.isNexmoClientPushMessage(data);
    }

    /**
     * API to receive and deserialize a push payload into events.
     *
     * @param data The String, String map of the push payload.
     * @param listener The listener of events.
     */
    public static void handleNexmoClientPushMessage(@Nullable final Map<String, String> data, @NonNull final IPushEventListener listener){
        Log.d(TAG, "CoreConversationClient:handleNexmoClientPushMessage() with data: " + data);
        // Also static, so a push payload can be decoded before any client has connected. Decoded
        // events go straight to the given listener and never pass through this class.
        PushEventDeserializer.handleNexmoClientPushMessage(data, listener);
    }

    /**
     * Starts the login flow and returns the value of networkManager.connect immediately. The user
     * arrives later: the network listener installed here calls startLogin once the socket reports
     * CONNECTED with no session id, and startLogin passes the user to this listener. A failed REST
     * login is reported as DISCONNECTED through loginStateListener.
     */
    public EConnectionRequest login(@NonNull final String authToken, @NonNull final ICoreAPIActionListener<User> listener) {
        Log.d(TAG, "CoreConversationClient:login()");
        // Must run before connect, so that the listener already carries this token and listener
        // when the socket reports its first state change.
        registerToNetworkChanges(authToken, listener);
        // The connect callback only logs. Connection progress and errors reach the app through the
        // network listener registered above, not through this callback.
        return networkManager.connect(applicationContext, environmentHost, endpointPath, new ICoreAPIActionListener<ENetworkState>() {
            @Override
            public void onError(CoreConversationApiError apiError) {
                Log.d(TAG, "CoreConversationClient:connect:onError() with error: " + apiError.getMessage());

            }

            @Override
            public void onSuccess(ENetworkState data) {
                Log.d(TAG, "CoreConversationClient:connect:onSuccess() with network state: " + data);

            }
        });
    }

    /**
     * Runs in three steps. First the server logout. Then the socket disconnect and local cleanup.
     * Then the DISCONNECTED/LOGOUT report, so a login started from it finds a clean socket. If the
     * server logout fails, only a log line is written: the socket stays up, no status change is
     * reported and no data is cleared.
     */
    public void logout() {
        Log.d(TAG, "CoreConversationClient:logout() ");
        // networkManager.disconnect is only called from this success callback, so the server-side
        // logout is requested while the socket is still open.
        networkManager.logout(applicationContext, new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError apiError) {
                Log.d(TAG, "CoreConversationClient:logout:onError() with error: " + apiError.getMessage());

            }

            @Override
            public void onSuccess(Void data) {
                Log.d(TAG, "CoreConversationClient:logout:onSuccess()");

                // The local cleanup waits for the disconnect to succeed. If the disconnect fails,
                // the stored data, the device id and the static user all stay as they were.
                networkManager.disconnect(new ICoreAPIActionListener<ENetworkState>() {
                    @Override
                    public void onError(CoreConversationApiError apiError) {
                        Log.d(TAG, "CoreConversationClient:logout:disconnect:onError() with error: " + apiError.getMessage());

                    }

                    @Override
                    public void onSuccess(ENetworkState data) {
                        Log.d(TAG, "CoreConversationClient:logout:disconnect:onSuccess() with network state: " + data);
                        // Clears the manager's data, resets the stored device id and drops the
                        // static user, so a later CONNECTED event has no user to replay.
                        networkManager.clearData();
                        DeviceProperties.resetDeviceId(applicationContext);
                        previousUser = null;
                    }
                });
                // Runs right after disconnect is requested, without waiting for its callback, so
                // listeners may receive this report before the cleanup above has run.
                notifyConnectionStatusChanged(ILoginStateListener.eConnectionStatus.DISCONNECTED, ILoginStateListener.eConnectionStatusReason.LOGOUT);
            }
        });
    }

    /**
     * Sends the new token to the server first. The token stored on networkManager changes only
     * after the server accepts it. A failure leaves the stored token unchanged and goes straight
     * to the caller, without passing through handleError.
     */
    public void updateToken(@NonNull final String authToken, @NonNull final ICoreAPIActionListener<Void> updateTokenListener) {
        Log.d(TAG, "CoreConversationClient:updateToken():");

        // A plain wrapper rather than DefaultCoreAPIActionListener, so token errors are logged and
        // forwarded but never turned into a DISCONNECTED report here.
        ICoreAPIActionListener<Void> updateTokenListenerWrapper = new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError apiError) {
                Log.d(TAG, "CoreConversationClient:updateToken:onError() with error: " + apiError.getMessage());
                updateTokenListener.onError(apiError);

            }

            @Override
            public void onSuccess(Void data) {
                Log.d(TAG, "CoreConversationClient:onSuccess()");
                // The order matters for listeners: the CONNECTED/TOKEN_REFRESHED report comes
                // first, then setToken, then the caller's onSuccess.
                notifyConnectionStatusChanged(ILoginStateListener.eConnectionStatus.CONNECTED, ILoginStateListener.eConnectionStatusReason.TOKEN_REFRESHED);
                networkManager.setToken(authToken);
                updateTokenListener.onSuccess(data); 
            }
        };

        networkManager.updateToken(applicationContext, authToken, updateTokenListenerWrapper);
    }

    /**
     * Single request with no local checks. The userId is sent as given.
     */
    public void getUser(@NonNull final String userId, @NonNull final ICoreAPIActionListener<User> listener) {
        Log.d(TAG, "CoreConversationClient:getUser() with userId: " + userId);
        // The pattern most request methods below follow: the caller's listener is wrapped in
        // DefaultCoreAPIActionListener with this client as its ICoreClientActionErrorHandler.
        networkManager.getUser(applicationContext, userId, new DefaultCoreAPIActionListener<User>(listener, this));
    }

    public void enablePushNotifications(@NonNull final String deviceToken, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:enablePushNotifications() with authToken: " + deviceToken);
        // The push TTL read from the config at construction is sent along with every device token,
        // so changing it needs a new client.
        networkManager.enablePushNotifications(applicationContext, deviceToken, pushNotificationTTL, new DefaultCoreAPIActionListener<Void>(listener, this));
    }

    public void disablePushNotifications(@NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:disablePushNotifications()");
        // No device token is needed here. The call relies on whatever state networkManager holds
        // for the current session.
        networkManager.disablePushNotifications(applicationContext, new DefaultCoreAPIActionListener<Void>(listener, this));
    }

    /**
     * Makes two requests in sequence: first the conversation, then the caller's own member in it.
     * The Conversation handed to the listener always has its members replaced by a list with zero
     * or one entry.
     */
    public void getConversationInfo(@NonNull final String conversationId, @NonNull final ICoreAPIActionListener<Conversation> listener) {
        Log.d(TAG, "CoreConversationClient:getConversationInfo() with conversationId: " + conversationId);
        networkManager.getConversationInfo(applicationContext, conversationId,
                new DefaultCoreAPIActionListener<Conversation>(new ICoreAPIActionListener<Conversation>() {
                    @Override
                    public void onError(CoreConversationApiError apiError) {
                        listener.onError(apiError);
                    }

                    @Override
                    public void onSuccess(final Conversation conversation) {
                        // Runs inside the first request's success callback, so a failure here
                        // reaches the caller as an error even though the conversation itself was
                        // fetched.
                        getConversationMyMember(conversationId, new ICoreAPIActionListener<Member>() {
                            @Override
                            public void onError(@NonNull CoreConversationApiError apiError) {
                                listener.onError(apiError);
                            }

                            @Override
                            public void onSuccess(@Nullable Member myMember) {
                                // A null member gives an empty list rather than a list holding a
                                // null entry.
                                List<Member> members = new ArrayList<>();
                                if(myMember != null){
                                    members.add(myMember);
                                }
                                // Overwrites whatever members the conversation came back with, so
                                // callers must not expect other members on this object.
                                conversation.setMembers(members);
                                listener.onSuccess(conversation);
                            }
                        });
                    }
                }, this));
    }

    /**
     * Single request. The Conversation is passed to the listener exactly as networkManager
     * delivers it, with no member replacement.
     */
    public void getConversationInfoWithAllMembers(@NonNull final String conversationId, @NonNull final ICoreAPIActionListener<Conversation> listener) {
        Log.d(TAG, "CoreConversationClient:getConversationInfoWithAllMembers() with conversationId: " + conversationId);
        networkManager.getConversationInfoWithAllMembers(applicationContext, conversationId, new DefaultCoreAPIActionListener<Conversation>(listener, this));
    }

    /**
     * Both names may be null. The String result is whatever networkManager reports to the wrapped
     * listener.
     */
    public void createConversation(@Nullable final String conversationName, @Nullable final String conversationDisplayName, @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "CoreConversationClient:createConversation() with conversationName: " + conversationName + " conversationDisplayName: " + conversationDisplayName);
        networkManager.createConversation(applicationContext, conversationName,conversationDisplayName, new DefaultCoreAPIActionListener<String>(listener, this));
    }

    public void getConversationMember(@NonNull final String conversationId, @NonNull final String memberId, @NonNull final ICoreAPIActionListener<Member> listener) {
        Log.d(TAG, "CoreConversationClient:getConversationMember() with conversationId: " + conversationId + " memberId:" + memberId);
        // Looks up a specific member by id. getConversationMyMember resolves the caller's own
        // member without an id.
        networkManager.getConversationMember(applicationContext, conversationId, memberId, new DefaultCoreAPIActionListener<Member>(listener, this));
    }

    public void getConversationMyMember(@NonNull final String conversationId, @NonNull final ICoreAPIActionListener<Member> listener) {
        Log.d(TAG, "CoreConversationClient:getConversationMyMember() with conversationId: " + conversationId);
        networkManager.getConversationMyMember(applicationContext, conversationId, new DefaultCoreAPIActionListener<Member>(listener, this));
    }

    public void getMembersPage(@NonNull final String conversationId, @Nullable Integer startId, @Nullable Integer endId, @Nullable Integer pageSize, @Nullable String cursor, @Nullable NexmoPageOrder order, @NonNull final ICoreAPIActionListener<PageResponse<MemberSummary>> listener) {
        Log.d(TAG, "CoreConversationClient:getMembersPage() with conversationId: " + conversationId);
        // The listener is handed over unwrapped, so errors here never pass through handleError.
        // Note the argument order: the network call takes order before cursor.
        networkManager.getMembersPage(applicationContext, conversationId, startId, endId, pageSize, order, cursor, listener);
    }

    /**
     * Returns the String that networkManager returns directly, in addition to notifying the
     * wrapped listener.
     */
    public String addUserToConversation(@NonNull final String conversationId, @NonNull final String userId, @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "CoreConversationClient:addUserToConversationById() with conversationId: " + conversationId + " userId: " + userId);
        return networkManager.addUserToConversationById(applicationContext, conversationId, userId, new DefaultCoreAPIActionListener<String>(listener, this));
    }

    public String addUserToConversationByUsername(@NonNull final String conversationId, @NonNull final String username, @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "CoreConversationClient:addUserToConversationByUsername() with conversationId: " + conversationId + " username: " + username);
        return networkManager.addUserToConversationByUsername(applicationContext, conversationId, username, new DefaultCoreAPIActionListener<String>(listener, this));
    }

    /**
     * The WithMedia variants differ from the plain ones only in which networkManager method they
     * call. Arguments, wrapping and return value are handled the same way.
     */
    public String addUserToConversationWithMedia(@NonNull final String conversationId, @NonNull final String userId, @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "CoreConversationClient:addUserToConversationWithMedia() with conversationId: " + conversationId + " userId: " + userId);
        return networkManager.addUserToConversationWithMediaById(applicationContext, conversationId, userId, new DefaultCoreAPIActionListener<String>(listener, this));
    }

    public String addUserToConversationWithMediaByUsername(@NonNull final String conversationId, @NonNull final String username, @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "CoreConversationClient:addUserToConversationWithMedia() with conversationId: " + conversationId + " username: " + username);
        return networkManager.addUserToConversationWithMediaByUsername(applicationContext, conversationId, username, new DefaultCoreAPIActionListener<String>(listener, this));
    }

    /**
     * Invite counterparts of the add methods. These return nothing and report only through the
     * wrapped listener.
     */
    public void inviteUserToConversation(@NonNull final String conversationId, @NonNull final String userId, @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "CoreConversationClient:inviteUserToConversation() with conversationId: " + conversationId + " userId: " + userId);
        networkManager.inviteUserToConversation(applicationContext, conversationId, userId, new DefaultCoreAPIActionListener<String>(listener, this));
    }

    public void inviteUserToConversationByUserName(@NonNull final String conversationId, @NonNull final String userName, @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "CoreConversationClient:inviteUserToConversation() with conversationId: " + conversationId + " userName: " + userName);
        networkManager.inviteUserToConversationByUserName(applicationContext, conversationId, userName, new DefaultCoreAPIActionListener<String>(listener, this));
    }

    /**
     * muteOn and earmuffOn are passed through unchanged for the invited user. The by-username
     * variant below does the same.
     */
    public void inviteUserToConversationWithMedia(@NonNull final String conversationId, @NonNull final String userId, final boolean muteOn, final boolean earmuffOn, @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "CoreConversationClient:inviteUserToConversationWithMedia() with conversationId: " + conversationId + " userId: " + userId + " muteOn: " + muteOn + " earmuffOn: " + earmuffOn);
        networkManager.inviteUserToConversationWithMedia(applicationContext, conversationId, userId, muteOn, earmuffOn, new DefaultCoreAPIActionListener<String>(listener, this));
    }

    public void inviteUserToConversationWithMediaByUserName(@NonNull final String conversationId, @NonNull final String userName, final boolean muteOn, final boolean earmuffOn, @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "CoreConversationClient:inviteUserToConversationWithMedia() with conversationId: " + conversationId + " userName: " + userName + " muteOn: " + muteOn + " earmuffOn: " + earmuffOn);
        networkManager.inviteUserToConversationWithMediaByUserName(applicationContext, conversationId, userName, muteOn, earmuffOn, new DefaultCoreAPIActionListener<String>(listener, this));
    }

    public void removeMemberFromConversation(@NonNull final String conversationId, @NonNull final String memberId, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:removeMemberFromConversation() with conversationId: " + conversationId + " memberId: " + memberId);
        // Removal reports Void on success. Its errors reach handleError through the wrapper like
        // the other wrapped calls.
        networkManager.removeMemberFromConversation(applicationContext, conversationId, memberId, new DefaultCoreAPIActionListener<Void>(listener, this));
    }

    /**
     * There is no log line, and the listener is passed unwrapped, so errors skip handleError.
     * customData may be null. The String returned is networkManager's own return value.
     */
    public String invitePstnToConversationByKnocking(@NonNull final String rtcId, @NonNull final String userName, @NonNull final String phoneNumber, @Nullable final HashMap<String, Object> customData, @NonNull final ICoreAPIActionListener<KnockingCreateResponse> listener) {
        return networkManager.invitePstnToConversationByKnocking(applicationContext, rtcId, userName, phoneNumber, customData, listener);
    }

    public void sendCustomEvent(String conversationId, String memberId, String customType, HashMap<String, Object> customData, ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:sendCustomEvent() with conversationId: " + conversationId + " memberId: " + memberId + " customType: " + customType + " customData:" + customData);
        // The listener is unwrapped, as in getMembersPage. No argument here carries a null
        // annotation, and none is checked.
        networkManager.sendCustomEvent(applicationContext, conversationId, memberId, customType, customData, listener);
    }

    /**
     * Validates the digit string locally before any request is made.
     */
    public void sendDTMF(@NonNull final String conversationId, @NonNull final String memberId, @NonNull final String digit, String type, String rtcId, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:sendTextMessage() with conversationId: " + conversationId + " memberId: " + memberId + " digit: " + digit);
        // Accepts 1 to 45 characters drawn from digits, a to d in either case, #, * and p or P.
        // For example, "12#*" and "5p5" pass. The empty string, "12x" and any 46-character string
        // fail.
        if(digit.matches("^[\\da-dA-D#*pP]{1,45}$$")) {
            networkManager.sendDTMF(applicationContext, conversationId, memberId, digit, type, rtcId, new DefaultCoreAPIActionListener<Void>(listener, this));
        }
        else{
            // Rejected input reaches the listener directly, bypassing handleError, and nothing is
            // sent to the server.
            listener.onError(CoreConversationApiError.illegalDTMF(conversationId));
        }
    }

    public void sendTextMessage(@NonNull final String conversationId, @Nullable final String memberId, @NonNull final String message, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:sendTextMessage() with conversationId: " + conversationId + " memberId: " + memberId + " message: " + message);
        // memberId may be null here, unlike in sendDTMF.
        networkManager.sendTextMessage(applicationContext, conversationId, memberId, message, new DefaultCoreAPIActionListener<Void>(listener, this));
    }

    /**
     * Uploads a file without sending any message. Both outcomes are passed straight to the caller,
     * so upload errors bypass handleError.
     */
    public void uploadImage(@NonNull final File image, @NonNull final ICoreAPIActionListener<ImageRepresentation> listener) {
        Log.d(TAG, "CoreConversationClient:uploadImage() with conversationId: " + " image: " + image);
        networkManager.uploadImage(applicationContext, image, imageProcessingServiceUrl, new ICoreAPIActionListener<ImageRepresentation>() {
            @Override
            public void onError(CoreConversationApiError apiError) {
                Log.d(TAG, "CoreConversationClient:uploadImage() uploadImage:onError() with apiError: " + apiError);

                listener.onError(apiError);

            }

            @Override
            public void onSuccess(ImageRepresentation data) {
                Log.d(TAG, "CoreConversationClient:uploadImage() uploadImage:onSuccess() with data: " + data);
                listener.onSuccess(data);
            }
        });
    }

    /**
     * Runs in two steps: an upload, then a message carrying the returned ImageRepresentation. An
     * upload failure ends the flow and goes directly to the caller. Only the send step is wrapped
     * for handleError.
     */
    public void sendImageMessage(@NonNull final String conversationId, @NonNull final String memberId, @NonNull final File image, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:sendImageMessage() with conversationId: " + conversationId + " memberId: " + memberId + " image: " + image);
        networkManager.uploadImage(applicationContext, image, imageProcessingServiceUrl, new ICoreAPIActionListener<ImageRepresentation>() {
            @Override
            public void onError(CoreConversationApiError apiError) {
                Log.d(TAG, "CoreConversationClient:sendImageMessage() uploadImage:onError() with apiError: " + apiError);

                listener.onError(apiError);

            }

            @Override
            public void onSuccess(ImageRepresentation data) {
                Log.d(TAG, "CoreConversationClient:sendImageMessage() uploadImage:onSuccess() with data: " + data);
                // CoreConversationClient.this is required because a bare this inside this
                // anonymous class would refer to the upload listener, not the client.
                networkManager.sendImageMessage(applicationContext, conversationId, memberId, data, new DefaultCoreAPIActionListener<>(listener, CoreConversationClient.this));
            }
        });

    }

    /**
     * The image is identified by its URL string rather than by a file.
     */
    public void deleteImage(@NonNull final String url, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:deleteImage() url: " + url);
        networkManager.deleteImage(applicationContext, url, new DefaultCoreAPIActionListener<Void>(listener, this));
    }

    /**
     * Generic message send. memberId may be null, as in sendTextMessage.
     */
    public void sendMessage(@NonNull final String conversationId, @Nullable final String memberId, @NonNull final NexmoMessage message, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:sendMessage() with conversationId: " + conversationId + " memberId: " + memberId + " message: " + message);
        networkManager.sendMessage(applicationContext, conversationId, memberId, message, new DefaultCoreAPIActionListener<Void>(listener, this));
    }

    /**
     * Fire-and-forget: there is no listener, and the request state comes back synchronously from
     * networkManager. sendTypingTextOff works the same way.
     */
    public GeneralRequest.eRequestState sendTypingTextOn(@NonNull final String conversationId, @NonNull final String memberId) {
        Log.d(TAG, "CoreConversationClient:sendTypingTextOn() with conversationId: " + conversationId + " memberId: " + memberId);
        return networkManager.sendTypingTextOn(applicationContext, conversationId, memberId);
    }

    public GeneralRequest.eRequestState sendTypingTextOff(@NonNull final String conversationId, @NonNull final String memberId) {
        Log.d(TAG, "CoreConversationClient:sendTypingTextOff() with conversationId: " + conversationId + " memberId: " + memberId);
        return networkManager.sendTypingTextOff(applicationContext, conversationId, memberId);
    }

    /**
     * eventId is a primitive int here, so unlike deleteEvent it can never be null. markAsSeen
     * takes the same arguments.
     */
    public void markAsDelivered(@NonNull final String conversationId, @NonNull final String memberId, int eventId, @NonNull final EMessageType type, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:markAsDelivered() with conversationId: " + conversationId + " memberId: " + memberId + " eventId: " + eventId + " type: " + type);
        networkManager.markAsDelivered(applicationContext, conversationId, memberId, eventId, type, new DefaultCoreAPIActionListener<Void>(listener, this));
    }

    public void markAsSeen(@NonNull final String conversationId, @NonNull final String memberId, int eventId, @NonNull final EMessageType type, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:markAsSeen() with conversationId: " + conversationId + " memberId: " + memberId + " eventId: " + eventId + " type: " + type);
        networkManager.markAsSeen(applicationContext, conversationId, memberId, eventId, type, new DefaultCoreAPIActionListener<Void>(listener, this));
    }

    /**
     * Requests a page of size 1 in descending order with no bounds, cursor or type filter, so the
     * single entry returned is the newest event.
     */
    public void getLatestEvent(@NonNull final String conversationId, @NonNull final ICoreAPIActionListener<Event> listener) {
        getEventsPage(conversationId, null, null, 1, null, NexmoPageOrder.NexmoPageOrderDesc, null, new ICoreAPIActionListener<PageResponse<Event>>() {
            @Override
            public void onError(CoreConversationApiError apiError) {
                // The caller receives the error in every case. The not-found check that follows
                // only adds a log line.
                Log.w(TAG, "queryEventsFromServerUpToEndId - Failed querying for events. Error: type: " + apiError.getType() + ", message " + apiError.getMessage());
                listener.onError(apiError);
                if (apiError.getMessage() != null && apiError.getMessage().contains("conversation:error:not-found")) {
                    Log.w(TAG, "Conversation not found, stopping sync");
                    return;
                }
            }

            @Override
            public void onSuccess(final PageResponse<Event> data) {
                // A null page, null data or an empty collection are all treated as a conversation
                // with no events and produce onSuccess(null) rather than an error.
                if (data != null && data.getData() != null && !data.getData().isEmpty()) {
                    // toArray()[0] takes the first element of whatever collection getData returns.
                    // With page size 1 and descending order, that element is the latest event.
                    listener.onSuccess((Event) data.getData().toArray()[0]);
                } else {
                    Log.w(TAG, "No event at conversation");
                    listener.onSuccess(null);
                }
            }
        });
    }

    /**
     * Arguments are reordered for networkManager: order before cursor, then eventType. The
     * listener is not wrapped.
     */
    public void getEventsPage(@NonNull final String conversationId, @Nullable Integer startId, @Nullable Integer endId, @Nullable Integer pageSize, @Nullable String cursor, @Nullable NexmoPageOrder order, @Nullable String eventType, @NonNull final ICoreAPIActionListener<PageResponse<Event>> listener) {
        Log.d(TAG, "CoreConversationClient:getEvents() with conversationId: " + conversationId);
        networkManager.getEventsPage(applicationContext, conversationId, startId, endId, pageSize, order, cursor, eventType, listener);
    }

    public void getConversationsPage(@NonNull final String userId, @Nullable Integer pageSize, @Nullable String cursor, @Nullable NexmoPageOrder order, @Nullable String state, @NonNull final ICoreAPIActionListener<PageResponse<Conversation>> listener) {
        Log.d(TAG, "CoreConversationClient:getEvents() with userId: "+userId);

        // Here too the argument order changes: order and state come before cursor. The listener is
        // passed unwrapped.
        networkManager.getConversationsPage(applicationContext, userId, pageSize, order, state, cursor, listener);
    }

    public void getUserSessionsPage(@NonNull final String userId, @Nullable Integer pageSize, @Nullable String cursor, @Nullable NexmoPageOrder order, @NonNull final ICoreAPIActionListener<PageResponse<UserSession>> listener) {
        Log.d(TAG, "CoreConversationClient:getUserSessionsPage() with userId: "+userId);

        // The listener is passed unwrapped, so session errors from this call are not mapped by
        // handleError.
        networkManager.getUserSessionsPage(applicationContext, userId, pageSize, order, cursor, listener);
    }

    public void deleteEvent(@NonNull final Integer eventId, @NonNull final String conversationId, @NonNull final String memberId, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:deleteEvent() with eventId: " + eventId + " conversationId: " + conversationId + " memberId: " + memberId);
        // The Integer id is sent as its decimal text. For example, 42 becomes "42".
        networkManager.deleteEvent(applicationContext, eventId.toString(), conversationId, memberId, new DefaultCoreAPIActionListener<Void>(listener, this));
    }

    /**
     * Returns at once when media is unsupported. Otherwise the enable call is posted to the main
     * thread and runs after this method returns, so the caller gets no result or error from here.
     */
    public void startMedia(@NonNull final String conversationId, @NonNull final String memberId, @NonNull final ERtcStreamType audioStreamType, @NonNull final ERtcStreamType videoStreamType, @NonNull final String existingRtcId) {
        Log.d(TAG, "CoreConversationClient:startMedia() with conversationId: " + conversationId + " memberId: " + memberId + " audioStreamType: " + audioStreamType + " videoStreamType: " + videoStreamType + " existingRtcId: " + existingRtcId);
        if(!isMediaSupported()) {
            Log.w(TAG, "CoreConversationClient:startMedia() media is unsupported");
            return;
        }
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                // The conversation id is used for both of the first two MediaInfo arguments,
                // followed by the member id.
                rtcManager.enableMedia(new MediaInfo(conversationId, conversationId, memberId), audioStreamType, videoStreamType, existingRtcId);
            }
        });
    }

    public void startMedia(@NonNull final String conversationId, @NonNull final String memberId, @NonNull final ERtcStreamType audioStreamType, @NonNull final ERtcStreamType videoStreamType) {
         // Overload that passes an empty existingRtcId.
         startMedia(conversationId, memberId, audioStreamType, videoStreamType, "");
    }

    /**
     * Follows the same pattern as startMedia: check media support, then post the disable call to
     * the main thread.
     */
    public void stopMedia(@NonNull final String conversationId) {
        Log.d(TAG, "CoreConversationClient:disableMedia() with conversationId: " + conversationId);
        if(!isMediaSupported()){
            Log.w(TAG, "CoreConversationClient:disableMedia() media is unsupported");
            return;
        }
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                rtcManager.disableMedia(conversationId);
            }
        });

    }

    /**
     * The update is posted to the main thread. The MediaInfo is built the same way as in
     * startMedia, with the conversation id used twice.
     */
    public void updateMediaInfo(@NonNull final String mediaId, @NonNull final String conversationId, @NonNull final String memberId) {
        Log.d(TAG, "CoreConversationClient:updateMediaInfo() with mediaId: " + mediaId+ "conversationId: " + conversationId + "memberId: " + memberId);
        if(!isMediaSupported()){
            Log.w(TAG, "CoreConversationClient:updateMediaInfo() media is unsupported");
            return;
        }
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                rtcManager.updateMediaInfo(mediaId, new MediaInfo(conversationId, conversationId, memberId));
            }
        });
    }

    public void pauseLocalMedia(@NonNull final String conversationId, @NonNull final ERtcStreamType audioStreamType, @NonNull final ERtcStreamType videoStreamType) {
        Log.d(TAG, "CoreConversationClient:pauseLocalMedia() with conversationId: " + conversationId + " audioStreamType: " + audioStreamType + " videoStreamType: " + videoStreamType);
        if(!isMediaSupported()){
            Log.w(TAG, "CoreConversationClient:pauseLocalMedia() media is unsupported");
            return;
        }
    }

    public void resumeLocalMedia(@NonNull final String conversationId, @NonNull final ERtcStreamType audioStreamType, @NonNull final ERtcStreamType videoStreamType) {
        Log.d(TAG, "CoreConversationClient:resumeLocalMedia() with conversationId: " + conversationId + " audioStreamType: " + audioStreamType + " videoStreamType: " + videoStreamType);
        if(!isMediaSupported()){
            Log.w(TAG, "CoreConversationClient:resumeLocalMedia() media is unsupported");
            return;
        }
    }

    /**
     * Unlike startMedia, this runs on the calling thread. The listener gets an error when
     * rtcManager.suspendMedia returns false, and success once the request is queued. When media is
     * unsupported it returns without calling the listener.
     */
    public void suspendMedia(@NonNull final String conversationId, @NonNull final EnumSet<EMediaType> mediaTypes, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:suspendMedia() with conversationId: " + conversationId + " mediaTypes: " + mediaTypes);
        if(!isMediaSupported()){
            Log.w(TAG, "CoreConversationClient:suspendMedia() media is unsupported");
            return;
        }
        boolean initSuccess = rtcManager.suspendMedia(conversationId, mediaTypes);
        if (!initSuccess) {
            Log.d(TAG, "CoreConversationClient:suspendMedia() missing params");
            listener.onError(CoreConversationApiError.invalidArgs(applicationContext, applicationContext.getString(R.string.suspend_media_mising_media_types)));
        } else {
            listener.onSuccess(null);
        }
    }

    /**
     * Mirrors suspendMedia. It runs on the calling thread, reports a false return from
     * rtcManager.resumeMedia as an invalid-arguments error using the same string resource, and
     * does not call the listener when media is unsupported.
     */
    public void resumeMedia(@NonNull final String conversationId, @NonNull final EnumSet<EMediaType> mediaTypes, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:resumeMedia() with conversationId: " + conversationId + " mediaTypes: " + mediaTypes);
        if(!isMediaSupported()){
            Log.w(TAG, "CoreConversationClient:resumeMedia() media is unsupported");
            return;
        }
        boolean initSuccess = rtcManager.resumeMedia(conversationId, mediaTypes);
        if (!initSuccess) {
            Log.d(TAG, "CoreConversationClient:resumeMedia() missing params");
            listener.onError(CoreConversationApiError.invalidArgs(applicationContext, applicationContext.getString(R.string.suspend_media_mising_media_types)));
        } else {
            listener.onSuccess(null);
        }
    }

    /**
     * Posted to the main thread like startMedia. There is no listener, so the caller cannot
     * observe the outcome.
     */
    public void reconnectMedia(@NonNull final String conversationId) {
        Log.d(TAG, "CoreConversationClient:reconnectMedia() with conversationId: " + conversationId);
        if(!isMediaSupported()){
            Log.w(TAG, "CoreConversationClient:reconnectMedia() media is unsupported");
            return;
        }
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                rtcManager.reconnectMedia(conversationId);
            }
        });
    }

    /**
     * The ON state is sent through networkManager rather than rtcManager, yet media support is
     * still required. When media is unsupported, the listener is never called. The listener is
     * passed unwrapped.
     */
    public void earmuffMedia(@NonNull final String conversationId, @NonNull final String rtcId, @NonNull final String memberId, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:earmuffMedia() with conversationId: " + conversationId + " memberId: " + memberId);
        if(!isMediaSupported()){
            Log.w(TAG, "CoreConversationClient:earmuffMedia() media is unsupported");
            return;
        }
        networkManager.rtcEarmuff(applicationContext, conversationId, rtcId, memberId, EEarmuffState.ON, listener);
    }

    /**
     * Same as earmuffMedia, but sends the OFF state.
     */
    public void unearmuffMedia(@NonNull final String conversationId, @NonNull final String rtcId, @NonNull final String memberId, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:unearmuffMedia() with conversationId: " + conversationId + " memberId: " + memberId);
        if(!isMediaSupported()){
            Log.w(TAG, "CoreConversationClient:unearmuffMedia() media is unsupported");
            return;
        }
        networkManager.rtcEarmuff(applicationContext, conversationId, rtcId, memberId, EEarmuffState.OFF, listener);
    }

    /**
     * Runs on the calling thread, unlike the posted media calls, and is skipped without any log
     * line when media is unsupported.
     */
    public void rtcAnswer(@NonNull final String conversationId, @NonNull final String sdpAnswer, @NonNull final String rtcId) {
        Log.d(TAG, "CoreConversationClient:rtcAnswer() with conversationId: " + conversationId + " sdpAnswer: " + sdpAnswer + " rtcId " + rtcId);
        if(isMediaSupported()){
            rtcManager.answer(conversationId, sdpAnswer, rtcId);
        }
    }

    /**
     * The register and unregister pairs below forward to networkManager one-to-one. Each
     * unregister takes no argument and so names no particular listener.
     */
    public void registerToMemberEvents(@NonNull final ICoreEventListener<MemberEvent> eventListener) {
        Log.d(TAG, "CoreConversationClient:registerToMemberEvents() " );
        networkManager.registerToMemberEvents(eventListener);
    }

    public void unregisterToMemberEvents() {
        Log.d(TAG, "CoreConversationClient:unregisterToMemberEvents() " );
        networkManager.unregisterToMemberEvents();
    }

    public void registerToMessageEvents(@NonNull final ICoreEventListener<MessageEvent> eventListener) {
        Log.d(TAG, "CoreConversationClient:registerToMessageEvents() " );
        networkManager.registerToMessageEvents(eventListener);
    }

    public void unregisterToMessageEvents() {
        Log.d(TAG, "CoreConversationClient:unregisterToMessageEvents() " );
        networkManager.unregisterToMessageEvents();
    }

    public void registerToTypingEvents(@NonNull final ICoreEventListener<TypingEvent> eventListener) {
        Log.d(TAG, "CoreConversationClient:registerToTypingEvent() " );
        networkManager.registerToTypingEvents(eventListener);
    }

    public void unregisterToTypingEvents() {
        Log.d(TAG, "CoreConversationClient:unregisterToTypingEvent() " );
        networkManager.unregisterToTypingEvents();
    }

    public void registerToDTMFEvents(@NonNull final ICoreEventListener<DTMFEvent> eventListener) {
        Log.d(TAG, "CoreConversationClient:registerToDTMFEvents() " );
        networkManager.registerToDTMFEvents(eventListener);
    }

    public void unregisterToDTMFEvents() {
        Log.d(TAG, "CoreConversationClient:unregisterToDTMFEvents() " );
        networkManager.unregisterToDTMFEvents();
    }

    public void registerToLegStatusEvents(@NonNull final ICoreEventListener<LegStatusEvent> eventListener) {
        Log.d(TAG, "CoreConversationClient:registerToDTMFEvents() " );
        networkManager.registerToLegStatusEvents(eventListener);
    }

    public void unregisterToLegStatusEvents() {
        Log.d(TAG, "CoreConversationClient:unregisterToDTMFEvents() " );
        networkManager.unregisterToLegStatusEvents();
    }

    public void registerToMemberMessageStatusEvents(@NonNull final ICoreEventListener<MemberMessageStatusEvent> eventListener) {
        Log.d(TAG, "CoreConversationClient:registerToMemberMessageStatusEvents() " );
        networkManager.registerToMemberMessageStatusEvents(eventListener);
    }

    public void unregisterToMemberMessageStatusEvents() {
        Log.d(TAG, "CoreConversationClient:unregisterToMemberMessageStatusEvents() " );
        networkManager.unregisterToMemberMessageStatusEvents();
    }

    /**
     * Takes two listeners, one for media events and one for media action events, registered in a
     * single call. The single unregisterToMediaEvents call below covers both.
     */
    public void registerToMediaEvents(@NonNull final ICoreEventListener<MediaEvent> eventListener, @NonNull final ICoreEventListener<MediaActionEvent> mediaActionEventListener) {
        Log.d(TAG, "CoreConversationClient:registerToMediaEvents() " );
        networkManager.registerToMediaEvents(eventListener, mediaActionEventListener);
    }

    public void unregisterToMediaEvents() {
        Log.d(TAG, "CoreConversationClient:unregisterToMediaEvents() " );
        networkManager.unregisterToMediaEvents();
    }

    /**
     * The RTC pair forwards to networkManager's Rtc methods. The internal media pair further down
     * goes to rtcManager instead.
     */
    public void registerToRTCEvents(@NonNull final ICoreEventListener<RtcEvent> eventListener) {
        Log.d(TAG, "CoreConversationClient:registerToRTCEvents() " );
        networkManager.registerToRtcEvents(eventListener);
    }

    public void unregisterToRTCEvents() {
        Log.d(TAG, "CoreConversationClient:unregisterToRTCEvents() " );
        networkManager.unregisterToRtcEvents();
    }

    public void registerToSipEvents(@NonNull final ICoreEventListener<SipEvent> eventListener) {
        Log.d(TAG, "CoreConversationClient:registerToSipEvents() " );
        networkManager.registerToSipEvents(eventListener);
    }

    public void unregisterToSipEvents() {
        Log.d(TAG, "CoreConversationClient:unregisterToSipEvents() " );
        networkManager.unregisterToSipEvents();
    }

    /**
     * Custom events get their own listener type, separate from the SIP pair above.
     */
    public void registerToCustomEvents(@NonNull final ICoreEventListener<CustomEvent> eventListener) {
        Log.d(TAG, "CoreConversationClient:registerToSipEvents() " );
        networkManager.registerToCustomEvents(eventListener);
    }

    public void unregisterToCustomEvents() {
        Log.d(TAG, "CoreConversationClient:unregisterToSipEvents() " );
        networkManager.unregisterToCustomEvents();
    }

    /**
     * Like the other media calls, this does nothing when media is not supported.
     */
    public void registerToInternalMediaEvents(@NonNull final ICoreEventListener<InternalMediaStatusEvent> eventListener) {
        Log.d(TAG, "CoreConversationClient:registerToInternalMediaEvents() " );
        if(isMediaSupported())
            rtcManager.registerToInteralMediaStatusEvents(eventListener);
    }

    /**
     * Guarded like registration, so without an IRtcManager both calls only log.
     */
    public void unregisterToInternalMediaEvents() {
        Log.d(TAG, "CoreConversationClient:unregisterToInternalMediaEvents() " );
        if(isMediaSupported())
            rtcManager.unregisterToInteralMediaStatusEvents();
    }

    /**
     * Maps socket states to login-state reports and starts the REST login. The default is
     * DISCONNECTED with reason UNKNOWN. CONNECTING and RECONNECTING map to CONNECTING. CONNECTED
     * maps to CONNECTING or CONNECTED, depending on whether a session id exists. RECONNECTED maps
     * to CONNECTED. Any other state maps to DISCONNECTED, with the reason taken from the first
     * event argument. Every call ends in exactly one notifyConnectionStatusChanged. A later call replaces this listener on
     * networkManager, so only the most recent login's token and listener are used.
     */
    private void registerToNetworkChanges(@NonNull final String authToken, @NonNull final ICoreAPIActionListener<User> listener) {
        Log.d(TAG, "CoreConversationClient:registerToNetworkChanges()");
        // A new listener object is made on each login, capturing that login's token and caller
        // listener.
        networkManager.setNetworkChangesListener(new INetworkListener() {
            @Override
            public void onNetworkStateChange(ENetworkState state, Object[] args) {
                Log.d(TAG, "CoreConversationClient:registerToNetworkChanges:onNetworkStateChange() with state: " + state);
                // These defaults apply to every path that does not set them. The reason stays
                // UNKNOWN in every case except the default branch when arguments are present.
                ILoginStateListener.eConnectionStatus       connectionStatus       = ILoginStateListener.eConnectionStatus.DISCONNECTED;
                ILoginStateListener.eConnectionStatusReason connectionStatusReason = ILoginStateListener.eConnectionStatusReason.UNKNOWN;
                switch (state) {
                    case CONNECTED:
                        connectionStatus = ILoginStateListener.eConnectionStatus.CONNECTING;
                        // The session id is what startLogin stores on success, so a null value
                        // here means a REST login is needed on this connection.
                        if (networkManager.getSessionId() == null) {
                            notifyConnectionStatusChanged(connectionStatus, connectionStatusReason);
                            startLogin(authToken, listener);
                            // Returning here skips the report at the end of the method: CONNECTING
                            // has already been sent, and startLogin sends the following CONNECTED
                            // or DISCONNECTED itself.
                            return;
                        } else {
                            Log.d(TAG, "CoreConversationClient:connected after reconnect: "+networkManager.getSessionId());
                            connectionStatus = ILoginStateListener.eConnectionStatus.CONNECTED;
                            // Replays the last logged-in user with this login's token.
                            // previousUser is null after construction, before the first successful
                            // login and after a completed logout.
                            if(previousUser != null){
                                loginStateListener.onUserUpdate(previousUser,authToken);
                            }
                        }
                        break;
                    // RECONNECTED is reported as CONNECTED without replaying the user, unlike
                    // CONNECTED with an existing session id.
                    case RECONNECTED:
                        Log.d(TAG, "CoreConversationClient:reconnected successfully: "+networkManager.getSessionId());
                        connectionStatus = ILoginStateListener.eConnectionStatus.CONNECTED;
                        break;
                    case CONNECTING:
                    case RECONNECTING:
                        connectionStatus = ILoginStateListener.eConnectionStatus.CONNECTING;
                        break;
                    default:
                        connectionStatus = ILoginStateListener.eConnectionStatus.DISCONNECTED;
                        // With no arguments the reason stays UNKNOWN. When the first argument is
                        // an EngineIOException, the text of its cause is also passed to getState.
                        // For any other argument the cause passed is an empty string.
                        if (args.length > 0) {
                            String error = String.valueOf(args[0]);
                            String cause = "";
                            if (args[0] instanceof EngineIOException) {
                                cause = String.valueOf(((EngineIOException) args[0]).getCause());
                            }
                            connectionStatusReason = ILoginStateListener.eConnectionStatusReason.getState(error, cause);
                        }
                        break;
                }
                notifyConnectionStatusChanged(connectionStatus, connectionStatusReason);
            }
        });

    }

    /**
     * Sends the REST login over the already connected socket. On failure, the error type is mapped
     * to a reason, the socket is closed and its data cleared, and then DISCONNECTED is reported, so
     * a login retried from that report finds a clean socket.
     */
    private void startLogin(String authToken, final ICoreAPIActionListener<User> loginUserListener) {
        Log.d(TAG, "CoreConversationClient:startLogin() with restEnvironmentHost: " + restEnvironmentHost);
        // Uses restEnvironmentHost and the token captured when login was called, not any token set
        // later through updateToken.
        networkManager.login(applicationContext, restEnvironmentHost, authToken, new ICoreAPIActionListener<LoginRequest.LoginInfoBundle>() {
            @Override
            public void onError(CoreConversationApiError apiError) {
                Log.d(TAG, "CoreConversationClient:startLogin:onError() with error: " + apiError);
                // The error type is mapped before the socket is closed, using the same getState
                // mapping as socket errors, with null as the cause.
                ILoginStateListener.eConnectionStatusReason reason = ILoginStateListener.eConnectionStatusReason.getState(apiError.getType(), null);
                networkManager.disconnect(new ICoreAPIActionListener<ENetworkState>() {
                    @Override
                    public void onError(CoreConversationApiError apiError) {
                        Log.d(TAG, "CoreConversationClient:startLogin:disconnect:onError() with error: " + apiError);

                    }

                    @Override
                    public void onSuccess(ENetworkState data) {
                        Log.d(TAG, "CoreConversationClient:startLogin:disconnect:onSuccess() with network state: " + data);
                        networkManager.clearData();
                    }
                });
                // Reported right after disconnect is requested, not after its callback completes.
                // The caller's login listener is not called on this path.
                notifyConnectionStatusChanged(ILoginStateListener.eConnectionStatus.DISCONNECTED, reason);
            }

            @Override
            public void onSuccess(LoginRequest.LoginInfoBundle data) {
                Log.d(TAG, "CoreConversationClient:startLogin:onSuccess() with user: " + data.getUser() + " session id: " + data.getSessionId());
                // The session id is stored first, so a later CONNECTED event after a reconnect
                // takes the branch that reports CONNECTED directly instead of logging in again.
                networkManager.setSessionId(data.getSessionId());
                // The caller's login listener hears first. Then loginStateListener receives the
                // user with a null token, unlike the reconnect replay, which passes the token. The
                // CONNECTED/LOGIN report comes last.
                loginUserListener.onSuccess(data.getUser());
                loginStateListener.onUserUpdate(new NexmoUser(data.getUser()), null);
                // A separate user object is built for the static field rather than reusing the one
                // just sent to loginStateListener.
                previousUser = new NexmoUser(data.getUser());
                notifyConnectionStatusChanged(ILoginStateListener.eConnectionStatus.CONNECTED, ILoginStateListener.eConnectionStatusReason.LOGIN);
            }
        });
    }

    /**
     * Single path for status reports. loginStateListener is called synchronously, on whichever
     * thread ran the callback that triggered the report.
     */
    private void notifyConnectionStatusChanged(ILoginStateListener.eConnectionStatus status, ILoginStateListener.eConnectionStatusReason reason) {
        Log.d(TAG, "CoreConversationClient:notifyConnectionStatusChanged with status: " + status + " reason: " + reason);
        loginStateListener.onConnectionStatusChange(status, reason);
    }

    /**
     * Maps the error type with the same getState used for login failures and reports DISCONNECTED
     * only for reasons that isDisconnectedReason accepts. Other errors produce no report. The
     * socket is neither closed nor cleared here.
     */
    @Override
    public void handleError(CoreConversationApiError apiError) {
        Log.d(TAG, "CoreConversationClient:handleError with apiError: "+apiError);
        ILoginStateListener.eConnectionStatusReason reason = ILoginStateListener.eConnectionStatusReason.getState(apiError.getType(), null);
        if (isDisconnectedReason(reason))
            notifyConnectionStatusChanged(ILoginStateListener.eConnectionStatus.DISCONNECTED, reason);
    }

    /**
     * Six reasons count as a disconnect: SESSION_INVALID, MAX_SESSIONS, TOKEN_INVALID,
     * TOKEN_EXPIRED, TERMINATED and LOGOUT. Any other reason, such as UNKNOWN, returns false, so
     * handleError stays silent.
     */
    private boolean isDisconnectedReason(ILoginStateListener.eConnectionStatusReason reason) {
        Log.d(TAG, "CoreConversationClient:didErrorCauseLogout with reason: "+reason);
        switch (reason) {
            case SESSION_INVALID:
            case MAX_SESSIONS:
            case TOKEN_INVALID:
            case TOKEN_EXPIRED:
            case TERMINATED:
            case LOGOUT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Media support is decided by whether an IRtcManager was passed to the constructor. Because
     * the field is final, the answer never changes for an instance.
     */
    private boolean isMediaSupported(){
        return rtcManager != null;
    }
}
