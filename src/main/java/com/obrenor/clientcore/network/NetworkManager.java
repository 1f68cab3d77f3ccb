/*
 * Routes every backend call of the client core through one of two channels. The socket manager
 * carries connection setup, login, logout, token updates, typing indications and incoming events.
 * The HTTP manager carries every other action: users, conversations, members, messages, images,
 * paging and media legs. Each action first checks its required strings with TextUtils.isEmpty; on
 * failure it reports to the caller's listener at once and sends nothing, otherwise it wraps the
 * arguments in a request object for a manager, and the result arrives later on the same listener.
 * Event subscriptions come in register/unregister pairs that add processors to the socket manager
 * and remove them by matching string keys. The session id is shared state: setSessionId pushes it
 * to both managers, rtcCreate refuses to run without it, and clearData wipes it.
 */
package com.obrenor.clientcore.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obrenor.client.NexmoClient;
import com.obrenor.client.NexmoMessage;
import com.obrenor.client.NexmoPageOrder;
import com.obrenor.client.R;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.ICoreEventListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.event_processor.CustomEventProcessor;
import com.obrenor.clientcore.event_processor.DTMFEventProcessor;
import com.obrenor.clientcore.event_processor.DeleteEventProcessor;
import com.obrenor.clientcore.event_processor.EventProcessor;
import com.obrenor.clientcore.event_processor.ImageMessageEventProcessor;
import com.obrenor.clientcore.event_processor.LegStatusEventProcessor;
import com.obrenor.clientcore.event_processor.MediaEarmuffEventProcessor;
import com.obrenor.clientcore.event_processor.MediaEventProcessor;
import com.obrenor.clientcore.event_processor.MediaSuspendEventProcessor;
import com.obrenor.clientcore.event_processor.MemberEventProcessor;
import com.obrenor.clientcore.event_processor.MemberMessageStatusEventProcessor;
import com.obrenor.clientcore.event_processor.MessageBaseEventProcessor;
import com.obrenor.clientcore.event_processor.MessageEventProcessor;
import com.obrenor.clientcore.event_processor.RtcEventProcessor;
import com.obrenor.clientcore.event_processor.SipEventProcessor;
import com.obrenor.clientcore.event_processor.TextMessageEventProcessor;
import com.obrenor.clientcore.event_processor.TypingEventProcessor;
import com.obrenor.clientcore.media.IRtcNetwork;
import com.obrenor.clientcore.media.enums.ESdpType;
import com.obrenor.clientcore.model.KnockingCreateResponse;
import com.obrenor.clientcore.model.PageResponse;
import com.obrenor.clientcore.model.PageResponseDeserializer;
import com.obrenor.clientcore.model.PrewarmLegResponse;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.model.conversation.ConversationDeserializer;
import com.obrenor.clientcore.model.enums.EConnectionRequest;
import com.obrenor.clientcore.model.enums.EEarmuffState;
import com.obrenor.clientcore.model.enums.EMemberAction;
import com.obrenor.clientcore.model.enums.EMemberState;
import com.obrenor.clientcore.model.enums.EMessageMarkers;
import com.obrenor.clientcore.model.enums.EMessageState;
import com.obrenor.clientcore.model.enums.EMessageType;
import com.obrenor.clientcore.model.enums.ERTCState;
import com.obrenor.clientcore.model.enums.ESipState;
import com.obrenor.clientcore.model.enums.ESuspendState;
import com.obrenor.clientcore.model.enums.ETypingState;
import com.obrenor.clientcore.model.events.CustomEvent;
import com.obrenor.clientcore.model.events.DTMFEvent;
import com.obrenor.clientcore.model.events.Event;
import com.obrenor.clientcore.model.events.EventDeserializer;
import com.obrenor.clientcore.model.events.LegStatusEvent;
import com.obrenor.clientcore.model.events.MediaActionEvent;
import com.obrenor.clientcore.model.events.MediaEvent;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.model.events.MemberMessageStatusEvent;
import com.obrenor.clientcore.model.events.MessageEvent;
import com.obrenor.clientcore.model.events.Rtc;
import com.obrenor.clientcore.model.events.RtcEvent;
import com.obrenor.clientcore.model.events.SipEvent;
import com.obrenor.clientcore.model.events.TypingEvent;
import com.obrenor.clientcore.model.events.image.ImageRepresentation;
import com.obrenor.clientcore.model.member.Member;
import com.obrenor.clientcore.model.member.MemberDeserializer;
import com.obrenor.clientcore.model.member.MemberSummary;
import com.obrenor.clientcore.model.member.MemberSummaryDeserializer;
import com.obrenor.clientcore.model.request_info.SyncLegResponse;
import com.obrenor.clientcore.model.user.User;
import com.obrenor.clientcore.model.user.UserSession;
import com.obrenor.clientcore.model.user.UserSessionDeserializer;
import com.obrenor.clientcore.network.http.HttpManager;
import com.obrenor.clientcore.network.http.IHttpManager;
import com.obrenor.clientcore.network.http.http_request.AddUserRequest;
import com.obrenor.clientcore.network.http.http_request.AddUserWithMediaRequest;
import com.obrenor.clientcore.network.http.http_request.CreateConversationRequest;
import com.obrenor.clientcore.network.http.http_request.DeleteEventRequest;
import com.obrenor.clientcore.network.http.http_request.DisablePushNotificationsRequest;
import com.obrenor.clientcore.network.http.http_request.EnablePushNotificationsRequest;
import com.obrenor.clientcore.network.http.http_request.GetConversationInfoRequest;
import com.obrenor.clientcore.network.http.http_request.GetConversationInfoWithAllMembersRequest;
import com.obrenor.clientcore.network.http.http_request.GetConversationMemberRequest;
import com.obrenor.clientcore.network.http.http_request.GetConversationMyMemberRequest;
import com.obrenor.clientcore.network.http.http_request.GetConversationsPageRequest;
import com.obrenor.clientcore.network.http.http_request.GetEventsPageRequest;
import com.obrenor.clientcore.network.http.http_request.GetMembersPageRequest;
import com.obrenor.clientcore.network.http.http_request.GetUserRequest;
import com.obrenor.clientcore.network.http.http_request.GetUserSessionsPageRequest;
import com.obrenor.clientcore.network.http.http_request.HttpRequest;
import com.obrenor.clientcore.network.http.http_request.ImageDeleteRequest;
import com.obrenor.clientcore.network.http.http_request.ImageUploadRequest;
import com.obrenor.clientcore.network.http.http_request.KnockingNewRequest;
import com.obrenor.clientcore.network.http.http_request.PrewarmLegRequest;
import com.obrenor.clientcore.network.http.http_request.ReferenceEventRequest;
import com.obrenor.clientcore.network.http.http_request.RemoveMemberRequest;
import com.obrenor.clientcore.network.http.http_request.RtcAnswerRequest;
import com.obrenor.clientcore.network.http.http_request.RtcCreateRequest;
import com.obrenor.clientcore.network.http.http_request.RtcEarmuffRequest;
import com.obrenor.clientcore.network.http.http_request.RtcMuteRequest;
import com.obrenor.clientcore.network.http.http_request.RtcOfferRequest;
import com.obrenor.clientcore.network.http.http_request.RtcTerminateRequest;
import com.obrenor.clientcore.network.http.http_request.SendCustomEventRequest;
import com.obrenor.clientcore.network.http.http_request.SendDTMFRequest;
import com.obrenor.clientcore.network.http.http_request.SendImageMessageRequest;
import com.obrenor.clientcore.network.http.http_request.SendMessageRequest;
import com.obrenor.clientcore.network.http.http_request.SendReofferRequest;
import com.obrenor.clientcore.network.http.http_request.SendTextMessageRequest;
import com.obrenor.clientcore.network.socket.ISocketManager;
import com.obrenor.clientcore.network.socket.SocketConfig;
import com.obrenor.clientcore.network.socket.SocketManager;
import com.obrenor.clientcore.network.socket.network_listener.ENetworkState;
import com.obrenor.clientcore.network.socket.network_listener.INetworkListener;
import com.obrenor.clientcore.network.socket.socket_request.LoginRequest;
import com.obrenor.clientcore.network.socket.socket_request.LogoutRequest;
import com.obrenor.clientcore.network.socket.socket_request.ResponseHandler;
import com.obrenor.clientcore.network.socket.socket_request.ResponselessRequests.GeneralRequest;
import com.obrenor.clientcore.network.socket.socket_request.ResponselessRequests.TypingIndicationRequest;
import com.obrenor.clientcore.network.socket.socket_request.UpdateTokenRequest;
import com.obrenor.clientcore.utils.DeviceProperties;
import com.obrenor.utils.logger.ILogger;
import com.obrenor.utils.logger.Log;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * Facade over one socket manager and one HTTP manager, and the network side of IRtcNetwork for
 * media code. It holds no request state of its own apart from sessionId. The two managers are
 * fixed at construction, so every call made on one instance uses the same pair of channels.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class NetworkManager implements IRtcNetwork {
    // Log tag taken from the fully qualified class name, so log lines carry the package as well as
    // the class.
    private static final String TAG = NetworkManager.class.getName();

    // Socket channel. It owns the connection lifecycle, the login, logout and token requests,
    // typing indications, and the table of event processors that the register and unregister
    // methods fill and empty by key.
    private final ISocketManager socketManager;
    // HTTP channel for all request/response actions. It receives the auth token in login and
    // setToken, and the session id and user agent in setSessionId.
    private final IHttpManager httpManager;
    // Session id of the current login. It is null until setSessionId runs and null again after
    // clearData. rtcCreate refuses to send while it is null or empty, while rtcTerminate,
    // createPrewarmLeg and createReoffer pass whatever value it holds at the time of the call.
    private String sessionId;

    // Connection settings for one host. The main constructor takes two instances: one for the HTTP
    // API and one for the websocket. All fields are public and mutable, so any holder of an
    // instance can change them after construction.
    public static class HostInfo {
        public String url;
        /**
         * May be null, as the constructor annotation allows; the managers that receive this object
         * decide what the hashes are used for.
         */
        public String[] publicKeyHashes;
        public ILogger.eLogLevel logLevel;

        public HostInfo(@NonNull String url, @Nullable String[] publicKeyHashes, ILogger.eLogLevel logLevel) {
            this.url = url;
            this.publicKeyHashes = publicKeyHashes;
            this.logLevel = logLevel;
        }

        /**
         * Extracts the host with java.net.URI, so a value with a scheme and authority yields only
         * the host name, without port, path or user info. It returns null when url is null or
         * cannot be parsed. URI.getHost also returns null when the string has no authority part,
         * such as a bare host name without a scheme, so callers must handle null in all three
         * cases.
         */
        public String getDomain() {
            if (url == null) {
                return null;
            }
            try {
                return new URI(this.url).getHost();
            } catch (URISyntaxException e) {
                return null;
            }

        }
    }

    // Production constructor. It builds the socket manager from the websocket host and socket
    // config and the HTTP manager from the API host, then delegates to the injecting constructor.
    // Because of that delegation, the injecting constructor's log line is printed before this one.
    public NetworkManager(@NonNull final HostInfo apiHostInfo, @NonNull final HostInfo wsHostInfo, final SocketConfig socketConfig) {
        this(new SocketManager(wsHostInfo, socketConfig), new HttpManager(apiHostInfo));
        Log.d(TAG, "NetworkManager:NetworkManager() ");
    }

    // Entry point for tests that supply their own managers. Every later behaviour of this class
    // goes only through these two interfaces, so mocks of them can observe every call.
    @VisibleForTesting
    public NetworkManager(@NonNull final ISocketManager socketManager, @NonNull final IHttpManager httpManager) {
        Log.d(TAG, "NetworkManager:NetworkManager() with socketManager: " + socketManager + " httpManager: " + httpManager);
        this.socketManager = socketManager;
        this.httpManager = httpManager;
    }

    // Opens the socket connection. The listener is attached to the CONNECTED state before connect
    // is called, so even a connection that completes immediately still reaches it. The returned
    // EConnectionRequest is whatever the socket manager reports for the attempt itself; the
    // eventual network state reaches the caller through the listener.
    public EConnectionRequest connect(@NonNull final Context context, @NonNull final String environmentHost,
                               @NonNull final String endpointPath,
                               @NonNull final ICoreAPIActionListener<ENetworkState> connectListener) {
        Log.d(TAG, "NetworkManager:connect() ");
        /* set the connection listener to the socket connection result */
        socketManager.addConnectionListener(ENetworkState.CONNECTED, connectListener);

        /* connect using the socket manager */
        return socketManager.connect(context, environmentHost, endpointPath);
    }

    // Mirrors connect: the listener is attached to the DISCONNECTED state first and then shutdown
    // starts, so the caller is told when the disconnect happens. The HTTP manager and sessionId
    // are left untouched; clearData is the separate call that resets them.
    public void disconnect(@NonNull final ICoreAPIActionListener<ENetworkState> disconnectListener) {
        Log.d(TAG, "NetworkManager:disconnect() ");
        socketManager.addConnectionListener(ENetworkState.DISCONNECTED, disconnectListener);
        socketManager.shutdown();
    }

    // Logs in over the socket. Both managers receive the token before the login request is sent,
    // so HTTP calls made after this point carry it even while the socket login is still pending.
    // The login outcome reaches loginListener through the LoginRequest wrapped in a
    // ResponseHandler. The session id is not set here; setSessionId is a separate call.
    public void login(@NonNull final Context context, @NonNull final String restEnvironmentHost,
                      @NonNull final String authToken,
                      @NonNull final ICoreAPIActionListener<LoginRequest.LoginInfoBundle> loginListener) {
        Log.d(TAG, "NetworkManager:login() with context: " + context + " restEnvironmentHost: " + restEnvironmentHost);
        // TextUtils.isEmpty is true for both null and "", so both are rejected here and nothing is
        // stored on either manager. A token made only of spaces passes the check.
        if (TextUtils.isEmpty(authToken)) {
            Log.w(TAG, "NetworkManager:login() the authToken shouldn't be an empty string.");
            loginListener.onError(CoreConversationApiError.invalidArgs(context,
                    context.getString(R.string.login_validation_error)));
            // Returning right after onError keeps the managers' previous tokens, so a failed call
            // here leaves any earlier login state as it was.
            return;
        }

        /* setting the authentication token in http manager */
        httpManager.setAuthToken(authToken);

        /* create socket login action */
        LoginRequest loginRequest = new LoginRequest(authToken, context, loginListener);

        /* setting the authentication token in socket manager */
        socketManager.setAuthToken(authToken);

        /* send login action */
        socketManager.sendRequest(context, new ResponseHandler(loginRequest));
    }

    // Sends a logout over the socket and reports the server's answer on logoutListener. Stored
    // tokens, the session id and the registered event processors stay in place; clearData and the
    // unregister methods handle those.
    @SuppressWarnings("WeakerAccess")
    public void logout(@NonNull final Context context, @NonNull final ICoreAPIActionListener<Void> logoutListener) {
        Log.d(TAG, "NetworkManager:logout() ");
        LogoutRequest logoutRequest = new LogoutRequest(logoutListener);
        socketManager.sendRequest(context, new ResponseHandler(logoutRequest));
    }

    // Sends the new token to the server over the socket only. The HTTP manager keeps its old token
    // unless setToken is also called with the same value. Unlike login, this method does not check
    // authToken for emptiness.
    public void updateToken(@NonNull final Context context, @NonNull final String authToken, @NonNull final ICoreAPIActionListener<Void> updateTokenListener) {
        Log.d(TAG, "NetworkManager:updateToken(): invoked.");
        UpdateTokenRequest updateTokenRequest = new UpdateTokenRequest(authToken, updateTokenListener);
        socketManager.sendRequest(context, new ResponseHandler(updateTokenRequest));
    }

    // Changes only the HTTP manager's token and sends nothing over the socket. To move both
    // channels to a new token, pair it with updateToken.
    public void setToken(@NonNull final String authToken) {
        Log.d(TAG, "NetworkManager:setAuthToken(): invoked.");
        /* setting the authentication token in http manager */
        httpManager.setAuthToken(authToken);
    }

    // Resets both managers and forgets the session id. Afterwards rtcCreate fails validation until
    // setSessionId is called again, and getSessionId returns null.
    public void clearData() {
        Log.d(TAG, "NetworkManager:clearData() ");
        socketManager.clearData();
        httpManager.clearData();
        sessionId = null;
    }

    // Hands the listener to the socket manager unchanged, including null; what null means is
    // decided there.
    public void setNetworkChangesListener(@Nullable final INetworkListener networkListener) {
        Log.d(TAG, "NetworkManager:setNetworkChangesListener() ");
        socketManager.setNetworkListener(networkListener);
    }

    // Fetches one user by id over HTTP. A null or empty userId is reported through
    // listener.onError before any request object is built.
    public void getUser(@NonNull final Context context, @NonNull final String userId, @NonNull final ICoreAPIActionListener<User> listener) {
        Log.d(TAG, "NetworkManager:getUser() with userId: " + userId);
        if (TextUtils.isEmpty(userId)) {
            Log.w(TAG, "NetworkManager:getUser() userId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.get_user_validation_error)));
            return;
        }
        HttpRequest<User> getUserRequest = new GetUserRequest(userId, listener);
        // The two trailing nulls leave the third argument unset and supply no custom Gson. Methods
        // that need special parsing pass their own Gson as the fourth argument instead.
        httpManager.sendRequest(context, getUserRequest, null, null);
    }

    // Registers the device token for push notifications over HTTP. The connection check comes
    // first, so a disconnected client gets the disconnected error even when deviceToken is also
    // empty. pushNotificationTTL may be null and is handed to the request unchanged.
    public void enablePushNotifications(@NonNull final Context context, @NonNull final String deviceToken, final Integer pushNotificationTTL,
                                        @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "NetworkManager:enablePushNotifications() with deviceToken: " + deviceToken);
        // Reads the connection state from the client singleton rather than from socketManager. A
        // NetworkManager built with mock managers still depends on that singleton here and in
        // disablePushNotifications.
        if (!NexmoClient.get().isConnected()) {
            Log.w(TAG, "NetworkManager:enablePushNotifications() user should be logged in before enabling push.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.enable_push_disconnected_error)));
            return;
        }

        if (TextUtils.isEmpty(deviceToken)) {
            Log.w(TAG, "NetworkManager:enablePushNotifications() deviceToken shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.enable_push_token_error)));
            return;
        }
        HttpRequest<Void> enablePushNotifications = new EnablePushNotificationsRequest(deviceToken, pushNotificationTTL, context, listener);
        httpManager.sendRequest(context, enablePushNotifications, null, null);
    }

    // Same connection precondition as enablePushNotifications. There is no token argument; the
    // request is built from the context and listener alone.
    public void disablePushNotifications(@NonNull final Context context, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "NetworkManager:disablePushNotifications()");
        if (!NexmoClient.get().isConnected()) {
            Log.w(TAG, "NetworkManager:disablePushNotifications() user should be logged in before disabling push.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.disable_push_disconnected_error)));
            return;
        }
        HttpRequest<Void> disablePushNotifications = new DisablePushNotificationsRequest(context, listener);
        httpManager.sendRequest(context, disablePushNotifications, null, null);
    }

    // Loads one conversation's details over HTTP. A null or empty conversationId fails
    // synchronously with the listener's onError.
    public void getConversationInfo(@NonNull final Context context, @NonNull final String conversationId,
                                    @NonNull final ICoreAPIActionListener<Conversation> listener) {
        Log.d(TAG, "NetworkManager:getConversationInfo() with conversationId: " + conversationId);
        if (TextUtils.isEmpty(conversationId)) {
            Log.w(TAG, "NetworkManager:getConversationInfo() conversationId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.get_conv_info_validation_error)));
            return;
        }
        HttpRequest<Conversation> getConversationInfoRequest = new GetConversationInfoRequest(conversationId, listener);
        httpManager.sendRequest(context, getConversationInfoRequest, null, null);
    }

    // Same validation and error text as getConversationInfo; the only difference is the request
    // class it sends.
    public void getConversationInfoWithAllMembers(@NonNull final Context context, @NonNull final String conversationId, @NonNull final ICoreAPIActionListener<Conversation> listener) {
        Log.d(TAG, "NetworkManager:getConversationInfoWithAllMembers() with conversationId: " + conversationId);
        if (TextUtils.isEmpty(conversationId)) {
            Log.w(TAG, "NetworkManager:getConversationInfoWithAllMembers() conversationId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.get_conv_info_validation_error)));
            return;
        }
        HttpRequest<Conversation> getConversationInfoRequest = new GetConversationInfoWithAllMembersRequest(conversationId, listener);
        httpManager.sendRequest(context, getConversationInfoRequest, null, null);
    }

    // Sends without any validation: both names may be null and the request still goes out. The
    // listener's result type is String.
    public void createConversation(@NonNull Context context, @Nullable String conversationName, @Nullable String conversationDisplayName,
                                   @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "NetworkManager:createConversation() with conversationName: " + conversationName + " conversationDisplayName: " + conversationDisplayName);
        HttpRequest<String> createConversationRequest = new CreateConversationRequest(conversationName, conversationDisplayName, listener);
        httpManager.sendRequest(context, createConversationRequest, null, null);
    }

    // Fetches a single member over HTTP; both ids must be non-empty. A Gson with
    // MemberDeserializer registered for Member is built for this call and given to the HTTP
    // manager. That adapter, rather than Gson's default reflective mapping, turns the response
    // into a Member.
    public void getConversationMember(@NonNull final Context context, @NonNull final String conversationId,
                                      @NonNull final String memberId, @NonNull final ICoreAPIActionListener<Member> listener) {
        Log.d(TAG, "NetworkManager:getConversationMember() with conversationId: " + conversationId);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(memberId)) {
            HttpRequest<Member> getConversationMemberRequest = new GetConversationMemberRequest(conversationId, memberId, listener);
            // A fresh Gson is built on every call, so nothing parsed in one call affects the next.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Member.class, new MemberDeserializer())
                    .create();
            httpManager.sendRequest(context, getConversationMemberRequest, null, gson);
        } else {
            Log.w(TAG, "NetworkManager:getConversationMember() the conversationId and memberId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.get_conv_member_info_validation_error)));
        }
    }

    // Fetches the member record that the current login has in a conversation. Only conversationId
    // is validated and passed, and the Member is parsed with the same MemberDeserializer setup as
    // getConversationMember.
    public void getConversationMyMember(@NonNull final Context context, @NonNull final String conversationId,
                                        @NonNull final ICoreAPIActionListener<Member> listener) {
        Log.d(TAG, "NetworkManager:getConversationMyMember() with conversationId: " + conversationId);

        if (TextUtils.isEmpty(conversationId)) {
            Log.w(TAG, "NetworkManager:getConversationMyMember() the conversationId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.get_conv_my_member_info_validation_error)));
            return;
        }

        HttpRequest<Member> getConversationMyMemberRequest = new GetConversationMyMemberRequest(conversationId, listener);
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Member.class, new MemberDeserializer())
                .create();
        httpManager.sendRequest(context, getConversationMyMemberRequest, null, gson);
    }

    // Joins a user to a conversation by user id. AddUserRequest takes a user id and a username in
    // two separate slots; here the username slot is null and the action is JOIN. On the success
    // path it returns the String from httpManager.sendRequest. When validation fails it returns
    // null after onError has already run, so callers that check the return value must treat null
    // as a possible rejection.
    public String addUserToConversationById(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String userId,
                                            @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "NetworkManager:addUserToConversationById() with conversationId: " + conversationId + " userId: " + userId);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(userId)) {
            HttpRequest<String> joinUserRequest = new AddUserRequest(conversationId, userId, null, EMemberAction.JOIN, listener);
            return httpManager.sendRequest(context, joinUserRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:addUserToConversationById() the conversationId and userId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.add_user_to_conv_validation_error)));
        }
        return null;
    }

    // Username twin of addUserToConversationById: the user-id slot is null and the username slot
    // is filled. The action is still JOIN, and the return rules are the same.
    public String addUserToConversationByUsername(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String username,
                                                  @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "NetworkManager:addUserToConversationByUsername() with conversationId: " + conversationId + "username: " + username);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(username)) {
            HttpRequest<String> joinUserRequest = new AddUserRequest(conversationId, null, username, EMemberAction.JOIN, listener);
            return httpManager.sendRequest(context, joinUserRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:addUserToConversationByUsername() the conversationId and username shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.add_user_to_conv_validation_error)));
        }
        return null;
    }

    // Like addUserToConversationById but builds AddUserWithMediaRequest. The two false arguments
    // occupy the positions where inviteUserToConversationWithMedia passes muteOn and earmuffOn, so
    // a join made here always starts with both off.
    public String addUserToConversationWithMediaById(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String userId,
                                                     @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "NetworkManager:addUserToConversationWithMediaByUsername() with conversationId: " + conversationId + "userId: " + userId);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(userId)) {
            // User id in the id slot, null username, JOIN, then mute and earmuff fixed at false.
            HttpRequest<String> joinUserRequest = new AddUserWithMediaRequest(conversationId, userId, null, EMemberAction.JOIN, false, false, listener);
            return httpManager.sendRequest(context, joinUserRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:addUserToConversationById() the conversationId and userId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.add_user_to_conv_validation_error)));
        }
        return null;
    }

    // Username variant of the media join, with the same fixed false flags and the same null return
    // on invalid input.
    public String addUserToConversationWithMediaByUsername(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String username,
                                                           @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "NetworkManager:addUserToConversationWithMediaByUsername() with conversationId: " + conversationId + "username: " + username);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(username)) {
            HttpRequest<String> joinUserRequest = new AddUserWithMediaRequest(conversationId, null, username, EMemberAction.JOIN, false, false, listener);
            return httpManager.sendRequest(context, joinUserRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:addUserToConversationWithMedia() the conversationId and username shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.add_user_to_conv_validation_error)));
        }
        return null;
    }

    // Invites instead of joining: the same AddUserRequest layout but with action INVITE. Unlike
    // the add methods it returns nothing, so the caller learns the outcome only through the
    // listener, whose String result is filled by the request.
    public void inviteUserToConversation(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String userId,
                                         @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "NetworkManager:inviteUserToConversationById() with conversationId: " + conversationId + " userId: " + userId);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(userId)) {
            HttpRequest<String> inviteUserRequest = new AddUserRequest(conversationId, userId, null, EMemberAction.INVITE, listener);
            httpManager.sendRequest(context, inviteUserRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:inviteUserToConversationById() conversationId and userId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.invite_user_to_conv_validation_error)));
        }
    }

    // Username variant of the invite: the id slot is null and userName goes into the username
    // slot.
    public void inviteUserToConversationByUserName(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String userName,
                                                   @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "NetworkManager:inviteUserToConversationById() with conversationId: " + conversationId + " userName: " + userName);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(userName)) {
            HttpRequest<String> inviteUserRequest = new AddUserRequest(conversationId, null, userName, EMemberAction.INVITE, listener);
            httpManager.sendRequest(context, inviteUserRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:inviteUserToConversationById() conversationId and userId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.invite_user_to_conv_validation_error)));
        }
    }

    // Invite with media where the caller chooses the starting mute and earmuff states. They go
    // into the same constructor positions that the join-with-media methods fill with false.
    public void inviteUserToConversationWithMedia(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String userId,
                                                  final boolean muteOn, final boolean earmuffOn, @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "NetworkManager:inviteUserToConversationWithMedia() with conversationId: " + conversationId + " userId: " + userId + " muteOn: " + muteOn + " earmuffOn: " + earmuffOn);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(userId)) {
            HttpRequest<String> inviteUserRequest = new AddUserWithMediaRequest(conversationId, userId, null, EMemberAction.INVITE, muteOn, earmuffOn, listener);
            httpManager.sendRequest(context, inviteUserRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:inviteUserToConversationWithMedia() conversationId and userId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.invite_user_to_conv_validation_error)));
        }
    }

    // Username variant of inviteUserToConversationWithMedia; only the slot that carries the
    // identity differs.
    public void inviteUserToConversationWithMediaByUserName(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String userName,
                                                            final boolean muteOn, final boolean earmuffOn, @NonNull final ICoreAPIActionListener<String> listener) {
        Log.d(TAG, "NetworkManager:inviteUserToConversationWithMedia() with conversationId: " + conversationId + " userName: " + userName + " muteOn: " + muteOn + " earmuffOn: " + earmuffOn);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(userName)) {
            HttpRequest<String> inviteUserRequest = new AddUserWithMediaRequest(conversationId, null, userName, EMemberAction.INVITE, muteOn, earmuffOn, listener);
            httpManager.sendRequest(context, inviteUserRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:inviteUserToConversationWithMediaByUserName() conversationId and userName shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.invite_user_to_conv_validation_error)));
        }
    }

    // Removes a member over HTTP. It takes the member id, not the user id, and both ids must be
    // non-empty.
    public void removeMemberFromConversation(@NonNull final Context context, @NonNull final String conversationId,
                                             @NonNull final String memberId, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "NetworkManager:removeMemberFromConversation() with conversationId: " + conversationId + " memberId: " + memberId);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(memberId)) {
            HttpRequest<Void> removeMemberRequest = new RemoveMemberRequest(conversationId, memberId, listener);
            httpManager.sendRequest(context, removeMemberRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:removeMemberFromConversation() conversationId and memberId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.remove_member_from_conv_validation_error)));
        }
    }

    // Creates a knocking request tied to rtcId. Nothing is validated here: userName, phoneNumber
    // and customData, which may be null, go straight into the request. The HTTP manager's String
    // return value is passed back to the caller.
    public String invitePstnToConversationByKnocking(@NonNull final Context context, @NonNull String rtcId, String userName, String phoneNumber,
                                                     @Nullable HashMap<String, Object> customData,
                                                     @NonNull final ICoreAPIActionListener<KnockingCreateResponse> listener) {
        Log.d(TAG, "NetworkManager:invitePstnToConversationByKnocking() with rtcId: " + rtcId +
                " userName:" + userName + " phoneNumber:" + phoneNumber);
        HttpRequest<KnockingCreateResponse> knockingNewRequest = new KnockingNewRequest(rtcId, userName, phoneNumber, customData, listener);
        // Returns whatever sendRequest returns; this method has no early-return path of its own.
        return httpManager.sendRequest(context, knockingNewRequest, null, null);
    }

    // Sends a custom event over HTTP. Only conversationId and memberId are checked; customType and
    // customData reach the request as given. The error path calls listener.onError directly, so
    // the listener must be non-null even though no annotation says so.
    public void sendCustomEvent(Context applicationContext, String conversationId, String memberId, String customType,
                                HashMap<String, Object> customData, ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "NetworkManager:sendCustomEvent() with conversationId: " +
                conversationId + " memberId: " + memberId + " customType: " + customType +
                " customData: " + customData);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(memberId)) {
            HttpRequest<Void> sendCustomEventRequest = new SendCustomEventRequest(conversationId, memberId, customType, customData, listener);
            httpManager.sendRequest(applicationContext, sendCustomEventRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:sendCustomEvent() the conversationId and memberId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(applicationContext, applicationContext.getString(R.string.send_text_message_validation_error)));
        }
    }

    // Sends DTMF digits over HTTP. Only the conversation and member ids are validated; digit, type
    // and rtcId are passed through as given, and type and rtcId carry no non-null annotation.
    public void sendDTMF(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String memberId, @NonNull final String digit,
                         final String type, final String rtcId, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "NetworkManager:sendDTMF() with conversationId: " + conversationId + " memberId: " + memberId + " digit: " + digit);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(memberId)) {
            HttpRequest<Void> sendDTMF = new SendDTMFRequest(conversationId, memberId, digit, type, rtcId, listener);
            httpManager.sendRequest(context, sendDTMF, null, null);
        } else {
            Log.w(TAG, "NetworkManager:sendTextMessage() the conversationId and memberId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.send_text_message_validation_error)));
        }
    }

    // Sends a text message. conversationId is annotated nullable, yet a null id is treated like an
    // empty one and fails the check, so a conversation id is in effect required. The message text
    // itself is not checked and may be empty.
    public void sendTextMessage(@NonNull final Context context, @Nullable final String conversationId, @NonNull final String memberId, @NonNull final String message,
                                @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "NetworkManager:sendTextMessage() with conversationId: " +
                conversationId + " memberId: " + memberId + " message: " + message);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(memberId)) {
            HttpRequest<Void> sendMessageRequest = new SendTextMessageRequest(conversationId, memberId, message, listener);
            httpManager.sendRequest(context, sendMessageRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:sendTextMessage() the conversationId and memberId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.send_text_message_validation_error)));
        }
    }

    // Uploads an image file with no argument checks. The listener receives an ImageRepresentation,
    // which is the type sendImageMessage takes as imageInfo, so an image message is built from a
    // finished upload.
    public void uploadImage(@NonNull final Context context, @NonNull final File image, @NonNull String path,
                            @NonNull final ICoreAPIActionListener<ImageRepresentation> listener) {
        Log.d(TAG, "NetworkManager:uploadImage() with image: " + image);

        HttpRequest<ImageRepresentation> uploadImageRequest = new ImageUploadRequest(image, path, listener);
        httpManager.sendRequest(context, uploadImageRequest, null, null);
    }

    // Deletes a stored image identified by its url. A null or empty url is rejected before any
    // request is built.
    public void deleteImage(@NonNull final Context context, @NonNull final String url,
                            @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "NetworkManager:deleteImage() url: " + url);

        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "NetworkManager:deleteImage() url shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.delete_image_validation_error)));
            return;
        }
        HttpRequest<Void> deleteImageRequest = new ImageDeleteRequest(url, listener);
        httpManager.sendRequest(context, deleteImageRequest, null, null);
    }

    // Posts an image message that refers to an image already uploaded. Only the two ids are
    // checked; imageInfo is passed unchecked into SendImageMessageRequest.
    public void sendImageMessage(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String memberId,
                                 @NonNull final ImageRepresentation imageInfo, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "NetworkManager:uploadImage() with conversationId: " + conversationId + " memberId: " + memberId + " image: " + imageInfo);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(memberId)) {
            HttpRequest<Void> sendImageRequest = new SendImageMessageRequest(conversationId, memberId, imageInfo, listener);
            httpManager.sendRequest(context, sendImageRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:sendImageMessage() conversationId and memberId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.send_image_message_validation_error)));
        }
    }

    // Sends a message object through SendMessageRequest. As in sendTextMessage, the nullable
    // conversationId still has to be non-empty, and the message object itself is not inspected.
    public void sendMessage(@NonNull final Context context, @Nullable final String conversationId, @NonNull final String memberId, @NonNull final NexmoMessage message,
                                @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "NetworkManager:sendMessage() with conversationId: " +
                conversationId + " memberId: " + memberId + " message: " + message);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(memberId)) {
            HttpRequest<Void> sendMessageRequest = new SendMessageRequest(conversationId, memberId, message, listener);
            httpManager.sendRequest(context, sendMessageRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:sendMessage() the conversationId and memberId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.send_message_validation_error)));
        }
    }

    // Sends a typing-on indication over the socket, not HTTP, and takes no listener. The caller's
    // only feedback is the eRequestState the socket manager returns for the send.
    public GeneralRequest.eRequestState sendTypingTextOn(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String memberId) {
        Log.d(TAG, "CoreConversationClient:sendTypingTextOn() with conversationId: " + conversationId + " memberId: " + memberId);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(memberId)) {
            GeneralRequest typingOn = new TypingIndicationRequest(conversationId, memberId, ETypingState.ON);
            // The socket manager's own state for this send, such as whether it could be sent, is
            // returned unchanged.
            return socketManager.sendRequest(context, typingOn);
        } else {
            Log.w(TAG, "NetworkManager:sendTypingTextOn() conversationId and memberId shouldn't be an empty string.");
            // Empty ids produce ILLEGAL_ARGS without touching the socket; this return value is the
            // only error signal, since no listener exists.
            return GeneralRequest.eRequestState.ILLEGAL_ARGS;
        }
    }

    // Mirror of sendTypingTextOn with the OFF state and the same ILLEGAL_ARGS rule for empty ids.
    public GeneralRequest.eRequestState sendTypingTextOff(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String memberId) {
        Log.d(TAG, "CoreConversationClient:sendTypingTextOff() with conversationId: " + conversationId + " memberId: " + memberId);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(memberId)) {
            GeneralRequest typingOff = new TypingIndicationRequest(conversationId, memberId, ETypingState.OFF);
            return socketManager.sendRequest(context, typingOff);
        } else {
            Log.w(TAG, "NetworkManager:sendTypingTextOff() conversationId and memberId shouldn't be an empty string.");
            return GeneralRequest.eRequestState.ILLEGAL_ARGS;
        }
    }

    // Marks a message delivered by sending a reference event over HTTP. eventId is an int and is
    // never range-checked, so zero or a negative value is sent as is. type says which kind of
    // message the reference points at.
    public void markAsDelivered(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String memberId,
                                int eventId, @NonNull final EMessageType type, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:markAsDelivered() with conversationId: " + conversationId + " memberId: " + memberId + " eventId: " + eventId + " type: " + /* message type */ type);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(memberId)) {
            ReferenceEventRequest referenceEventRequest = new ReferenceEventRequest(conversationId, memberId, eventId, type, EMessageMarkers.DELIVERED, listener);
            httpManager.sendRequest(context, referenceEventRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:markAsDelivered() conversationId and memberId and eventId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.mark_as_delivered_validation_error)));
        }
    }

    // Identical to markAsDelivered except for the SEEN marker and the error text, so changes to
    // one usually belong in both.
    public void markAsSeen(@NonNull final Context context, @NonNull final String conversationId, @NonNull final String memberId,
                           int eventId, @NonNull final EMessageType type, @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:markAsSeen() with conversationId: " + conversationId + " memberId: " + memberId + " eventId: " + eventId + " type: " + /* message type */ type);
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(memberId)) {
            ReferenceEventRequest referenceEventRequest = new ReferenceEventRequest(conversationId, memberId, eventId, type, EMessageMarkers.SEEN, listener);
            httpManager.sendRequest(context, referenceEventRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:markAsSeen() conversationId and memberId and eventId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.mark_as_seen_validation_error)));
        }
    }

    // Fetches one page of events over HTTP. startId, endId, pageSize, order, cursor and eventType
    // may all be null and are passed to the request as given.
    public void getEventsPage(@NonNull final Context context, @NonNull final String conversationId,
                              @Nullable Integer startId, @Nullable Integer endId, @Nullable Integer pageSize,
                              @Nullable final NexmoPageOrder order, @Nullable final String cursor, @Nullable final String eventType,
                              @NonNull final ICoreAPIActionListener<PageResponse<Event>> listener) {
        Log.d(TAG, "NetworkManager:getEventsPage() with conversationId: " + conversationId);
        if (TextUtils.isEmpty(conversationId)) {
            Log.w(TAG, "NetworkManager:getEventsPage() the conversationId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.get_events_validation_error)));
            return;
        }
        HttpRequest<PageResponse<Event>> getEventsPageRequest = new GetEventsPageRequest(conversationId, startId, endId, pageSize, order, cursor, eventType, listener);
        // The adapter is registered for the raw PageResponse class, so the whole page goes through
        // PageResponseDeserializer. It receives the keys "data" then "events", parses each item
        // with an EventDeserializer built for this conversation id, and produces Event elements.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(PageResponse.class, new PageResponseDeserializer<>(Arrays.asList("data", "events"), new EventDeserializer(conversationId), Event.class))
                .create();
        httpManager.sendRequest(context, getEventsPageRequest, null, gson);
    }

    // Fetches one page of a user's sessions. A null or empty userId is rejected before the request
    // is built.
    public void getUserSessionsPage(@NonNull final Context context, @NonNull final String userId, @Nullable Integer pageSize,
                                    @Nullable final NexmoPageOrder order, @Nullable final String cursor,
                                    @NonNull final ICoreAPIActionListener<PageResponse<UserSession>> listener) {
        Log.d(TAG, "NetworkManager:getUserSessionsPage() with userId: " + userId);
        if (TextUtils.isEmpty(userId)) {
            Log.w(TAG, "NetworkManager:getUserSessionsPage() the userId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.get_events_validation_error)));
            return;
        }
        HttpRequest<PageResponse<UserSession>> getUserSessionsPageRequest = new GetUserSessionsPageRequest(userId, pageSize, order, cursor, listener);
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(PageResponse.class, new PageResponseDeserializer<>(Collections.singletonList("sessions"), new UserSessionDeserializer(), UserSession.class))
                .create();
        httpManager.sendRequest(context, getUserSessionsPageRequest, null, gson);
    }

    // Fetches one page of a user's conversations. state is an optional filter passed through as
    // given, like the other nullable paging arguments.
    public void getConversationsPage(@NonNull final Context context, @NonNull final String userId, @Nullable Integer pageSize,
                                     @Nullable final NexmoPageOrder order, @Nullable final String state, @Nullable final String cursor,
                                     @NonNull final ICoreAPIActionListener<PageResponse<Conversation>> listener) {
        Log.d(TAG, "NetworkManager:getConversationsPage() with userId: " + userId);
        if (TextUtils.isEmpty(userId)) {
            Log.w(TAG, "NetworkManager:getConversationsPage() the userId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.get_events_validation_error)));
            return;
        }
        HttpRequest<PageResponse<Conversation>> getConversationsPageRequest = new GetConversationsPageRequest(userId, pageSize, order, state, cursor, listener);
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(PageResponse.class, new PageResponseDeserializer<>(Arrays.asList("data", "conversations"), new ConversationDeserializer(), Conversation.class))
                .create();
        httpManager.sendRequest(context, getConversationsPageRequest, null, gson);
    }

    // Fetches one page of member summaries. It takes the same startId/endId/pageSize/order/cursor
    // arguments as getEventsPage, minus the event type.
    public void getMembersPage(@NonNull final Context context, @NonNull final String conversationId,
                               @Nullable Integer startId, @Nullable Integer endId, @Nullable Integer pageSize,
                               @Nullable final NexmoPageOrder order, @Nullable final String cursor,
                               @NonNull final ICoreAPIActionListener<PageResponse<MemberSummary>> listener) {
        Log.d(TAG, "NetworkManager:getMembersPage() with conversationId: " + conversationId);
        if (TextUtils.isEmpty(conversationId)) {
            Log.w(TAG, "NetworkManager:getMembersPage() the conversationId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.get_members_validation_error)));
            return;
        }
        HttpRequest<PageResponse<MemberSummary>> getMembersPageRequest = new GetMembersPageRequest(conversationId, startId, endId, pageSize, order, cursor, listener);
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(PageResponse.class, new PageResponseDeserializer<>(Arrays.asList("data", "members"), new MemberSummaryDeserializer(), MemberSummary.class))
                .create();
        httpManager.sendRequest(context, getMembersPageRequest, null, gson);
    }

    // Deletes one event over HTTP; eventId, conversationId and memberId must all be non-empty.
    public void deleteEvent(@NonNull final Context context, @NonNull final String eventId,
                            @NonNull final String conversationId, @NonNull final String memberId,
                            @NonNull final ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "CoreConversationClient:deleteEvent() with eventId: " + eventId + " conversationId: " + conversationId + " memberId: " + memberId);
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(memberId)) {
            HttpRequest<Void> deleteMessageRequest = new DeleteEventRequest(eventId, conversationId, memberId, listener);
            httpManager.sendRequest(context, deleteMessageRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:deleteEvent() the eventId, conversationId and memberId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.delete_event_validation_error)));
        }
    }

    // Subscribes one listener to the four SIP states RINGING, ANSWERED, HANGUP and STATUS by
    // adding one processor per state. unregisterToSipEvents removes exactly these four, so a state
    // added here needs a matching removal there.
    public void registerToSipEvents(@NonNull final ICoreEventListener<SipEvent> eventListener) {
        Log.d(TAG, "NetworkManager:registerToSipEvent()");
        SipEventProcessor sipRingingEvent = new SipEventProcessor(ESipState.RINGING, eventListener);
        socketManager.addEventProcessor(sipRingingEvent);

        SipEventProcessor sipAnsweredEvent = new SipEventProcessor(ESipState.ANSWERED, eventListener);
        socketManager.addEventProcessor(sipAnsweredEvent);

        SipEventProcessor sipHangupEvent = new SipEventProcessor(ESipState.HANGUP, eventListener);
        socketManager.addEventProcessor(sipHangupEvent);

        SipEventProcessor sipStatusEvent = new SipEventProcessor(ESipState.STATUS, eventListener);
        socketManager.addEventProcessor(sipStatusEvent);
    }

    // Removal is by "sip:" plus the state's description, the keys the processors registered
    // under.
    public void unregisterToSipEvents() {
        Log.d(TAG, "NetworkManager:unregisterToSipEvent() ");
        socketManager.removeEventProcessor("sip:" + ESipState.RINGING.getDescription());
        socketManager.removeEventProcessor("sip:" + ESipState.ANSWERED.getDescription());
        socketManager.removeEventProcessor("sip:" + ESipState.HANGUP.getDescription());
        socketManager.removeEventProcessor("sip:" + ESipState.STATUS.getDescription());
    }

    // Adds a single processor for all custom events, feeding eventListener.
    public void registerToCustomEvents(@NonNull final ICoreEventListener<CustomEvent> eventListener) {
        CustomEventProcessor customEventProcessor = new CustomEventProcessor(eventListener);
        socketManager.addEventProcessor(customEventProcessor);
    }

    // The literal key "custom" has to equal the key CustomEventProcessor registers under; if the
    // two drift apart, the processor stays registered after this call.
    public void unregisterToCustomEvents() {
        socketManager.removeEventProcessor("custom");
    }

    // Adds three processors, one each for JOINED, LEFT and INVITED, all feeding the same listener.
    public void registerToMemberEvents(@NonNull final ICoreEventListener<MemberEvent> eventListener) {
        Log.d(TAG, "NetworkManager:registerToMemberEvents() ");

        MemberEventProcessor joinMemberEvent = new MemberEventProcessor(eventListener, EMemberState.JOINED);
        socketManager.addEventProcessor(joinMemberEvent);

        MemberEventProcessor memberLeftEvent = new MemberEventProcessor(eventListener, EMemberState.LEFT);
        socketManager.addEventProcessor(memberLeftEvent);

        MemberEventProcessor memberInvitedEvent = new MemberEventProcessor(eventListener, EMemberState.INVITED);
        socketManager.addEventProcessor(memberInvitedEvent);
    }

    // Member keys are the bare state descriptions with no prefix, unlike the "sip:" keys, so they
    // stay correct only while MemberEventProcessor registers under the same descriptions.
    public void unregisterToMemberEvents() {
        Log.d(TAG, "NetworkManager:unregisterToMemberEvents() ");

        socketManager.removeEventProcessor(EMemberState.JOINED.getDescription());
        socketManager.removeEventProcessor(EMemberState.LEFT.getDescription());
        socketManager.removeEventProcessor(EMemberState.INVITED.getDescription());
    }

    // Adds 13 processors that feed one listener: text and image messages for CREATED, DELIVERED
    // and SEEN; general messages for those three plus SUBMITTED, REJECTED and UNDELIVERABLE; and
    // one delete processor. Each message kind is added as its own batch.
    public void registerToMessageEvents(@NonNull final ICoreEventListener<MessageEvent> eventListener) {
        Log.d(TAG, "NetworkManager:registerToMessageEvents() ");

        TextMessageEventProcessor messageTextCreatedEventListener = new TextMessageEventProcessor(eventListener, EMessageState.CREATED, EMessageType.TEXT);
        TextMessageEventProcessor messageTextDeliveredEventListener = new TextMessageEventProcessor(eventListener, EMessageState.DELIVERED, EMessageType.TEXT);
        TextMessageEventProcessor messageTextSeenEventListener = new TextMessageEventProcessor(eventListener, EMessageState.SEEN, EMessageType.TEXT);
        // The explicit EventProcessor type argument lets the list of subclass instances match the
        // parameter type of addEventProcessors.
        socketManager.addEventProcessors(Arrays.<EventProcessor>asList(messageTextCreatedEventListener, messageTextDeliveredEventListener, messageTextSeenEventListener));

        ImageMessageEventProcessor messageImageCreatedEventListener = new ImageMessageEventProcessor(eventListener, EMessageState.CREATED, EMessageType.IMAGE);
        ImageMessageEventProcessor messageImageDeliveredEventListener = new ImageMessageEventProcessor(eventListener, EMessageState.DELIVERED, EMessageType.IMAGE);
        ImageMessageEventProcessor messageImageSeenEventListener = new ImageMessageEventProcessor(eventListener, EMessageState.SEEN, EMessageType.IMAGE);
        socketManager.addEventProcessors(Arrays.<EventProcessor>asList(messageImageCreatedEventListener, messageImageDeliveredEventListener, messageImageSeenEventListener));

        MessageEventProcessor messageMessageCreatedEventListener = new MessageEventProcessor(eventListener, EMessageState.CREATED, EMessageType.MESSAGE);
        MessageEventProcessor messageMessageDeliveredEventListener = new MessageEventProcessor(eventListener, EMessageState.DELIVERED, EMessageType.MESSAGE);
        MessageEventProcessor messageMessageSeenEventListener = new MessageEventProcessor(eventListener, EMessageState.SEEN, EMessageType.MESSAGE);
        MessageEventProcessor messageMessageSubmittedEventListener = new MessageEventProcessor(eventListener, EMessageState.SUBMITTED, EMessageType.MESSAGE);
        MessageEventProcessor messageMessageRejectedEventListener = new MessageEventProcessor(eventListener, EMessageState.REJECTED, EMessageType.MESSAGE);
        MessageEventProcessor messageMessageUndeliverableEventListener = new MessageEventProcessor(eventListener, EMessageState.UNDELIVERABLE, EMessageType.MESSAGE);
        socketManager.addEventProcessors(Arrays.<EventProcessor>asList(messageMessageCreatedEventListener, messageMessageDeliveredEventListener,
                messageMessageSeenEventListener, messageMessageSubmittedEventListener,
                messageMessageRejectedEventListener, messageMessageUndeliverableEventListener));

        // The delete processor is typed GENERAL with state DELETED, so its removal key is
        // GENERAL's description followed by DELETED's.
        MessageBaseEventProcessor messageDeletedEventListener = new DeleteEventProcessor(eventListener, EMessageState.DELETED, EMessageType.GENERAL);
        socketManager.addEventProcessor(messageDeletedEventListener);
    }

    // Removes the same 13 processors by keys made of the type description immediately followed by
    // the state description, with no separator; for TEXT and CREATED that is TEXT's description
    // then CREATED's. A state added in registerToMessageEvents needs its concatenated key added
    // here as well.
    public void unregisterToMessageEvents() {
        Log.d(TAG, "NetworkManager:unregisterToMessageEvents() ");

        socketManager.removeEventProcessors(Arrays.asList(EMessageType.TEXT.getDescription() + EMessageState.CREATED.getDescription(),
                EMessageType.TEXT.getDescription() + EMessageState.DELIVERED.getDescription(),
                EMessageType.TEXT.getDescription() + EMessageState.SEEN.getDescription()));

        socketManager.removeEventProcessors(Arrays.asList(EMessageType.IMAGE.getDescription() + EMessageState.CREATED.getDescription(),
                EMessageType.IMAGE.getDescription() + EMessageState.DELIVERED.getDescription(),
                EMessageType.IMAGE.getDescription() + EMessageState.SEEN.getDescription()));

        socketManager.removeEventProcessors(Arrays.asList(EMessageType.MESSAGE.getDescription() + EMessageState.CREATED.getDescription(),
                EMessageType.MESSAGE.getDescription() + EMessageState.DELIVERED.getDescription(),
                EMessageType.MESSAGE.getDescription() + EMessageState.SEEN.getDescription(),
                EMessageType.MESSAGE.getDescription() + EMessageState.SUBMITTED.getDescription(),
                EMessageType.MESSAGE.getDescription() + EMessageState.REJECTED.getDescription(),
                EMessageType.MESSAGE.getDescription() + EMessageState.UNDELIVERABLE.getDescription()));

        socketManager.removeEventProcessor(EMessageType.GENERAL.getDescription() + EMessageState.DELETED.getDescription());
    }

    // Adds two processors, one for typing ON and one for typing OFF, feeding the same listener.
    public void registerToTypingEvents(@NonNull final ICoreEventListener<TypingEvent> eventListener) {
        Log.d(TAG, "NetworkManager:registerToTypingEvent() ");

        TypingEventProcessor typingEventListenerOn = new TypingEventProcessor(eventListener, ETypingState.ON);
        TypingEventProcessor typingEventListenerOff = new TypingEventProcessor(eventListener, ETypingState.OFF);
        socketManager.addEventProcessors(Arrays.<EventProcessor>asList(typingEventListenerOn, typingEventListenerOff));
    }

    public void unregisterToTypingEvents() {
        Log.d(TAG, "NetworkManager:unregisterToTypingEvent() ");

        // Keys come from TypingEvent.getTypeDescription, so the naming rule lives on the event
        // class instead of being rebuilt here.
        socketManager.removeEventProcessors(Arrays.asList(TypingEvent.getTypeDescription(ETypingState.ON), TypingEvent.getTypeDescription(ETypingState.OFF)));
    }

    // One processor covers all DTMF events.
    public void registerToDTMFEvents(@NonNull final ICoreEventListener<DTMFEvent> eventListener) {
        Log.d(TAG, "NetworkManager:registerToDTMFEvents() ");

        DTMFEventProcessor dtmfEventProcessor = new DTMFEventProcessor(eventListener);
        socketManager.addEventProcessor(dtmfEventProcessor);
    }

    public void unregisterToDTMFEvents() {
        Log.d(TAG, "NetworkManager:unregisterToDTMFEvents() ");
        // Removed by the event class's static name, which must be the key DTMFEventProcessor
        // registers under.
        socketManager.removeEventProcessor(DTMFEvent.getEventName());
    }

    // One processor for leg status events.
    public void registerToLegStatusEvents(@NonNull final ICoreEventListener<LegStatusEvent> eventListener) {
        Log.d(TAG, "NetworkManager:registerToLegStatusEvents() ");

        LegStatusEventProcessor legStatusEventProcessor = new LegStatusEventProcessor(eventListener);
        socketManager.addEventProcessor(legStatusEventProcessor);
    }

    public void unregisterToLegStatusEvents() {
        Log.d(TAG, "NetworkManager:unregisterToLegStatusEvents() ");
        // Removal key is LegStatusEvent.getEventName().
        socketManager.removeEventProcessor(LegStatusEvent.getEventName());
    }


    // One processor for per-member message status events.
    public void registerToMemberMessageStatusEvents(@NonNull final ICoreEventListener<MemberMessageStatusEvent> eventListener) {
        Log.d(TAG, "NetworkManager:registerToMemberMessageStatusEvents() ");

        MemberMessageStatusEventProcessor memberMessageStatusEventProcessor = new MemberMessageStatusEventProcessor(eventListener);
        socketManager.addEventProcessor(memberMessageStatusEventProcessor);
    }

    public void unregisterToMemberMessageStatusEvents() {
        Log.d(TAG, "NetworkManager:unregisterToMemberMessageStatusEvents() ");
        // Removal key is MemberMessageStatusEvent.getEventName().
        socketManager.removeEventProcessor(MemberMessageStatusEvent.getEventName());
    }

    // Plain media events go to eventListener, while suspend and earmuff ON/OFF changes go to
    // mediaActionListener through four more processors, five in total. The suspend constructors
    // take the listener first and the earmuff constructors take the state first.
    public void registerToMediaEvents(@NonNull final ICoreEventListener<MediaEvent> eventListener, @NonNull final ICoreEventListener<MediaActionEvent> mediaActionListener) {
        Log.d(TAG, "NetworkManager:registerToMediaEvents() ");
        MediaEventProcessor mediaEventProcessor = new MediaEventProcessor(eventListener);
        socketManager.addEventProcessor(mediaEventProcessor);

        MediaSuspendEventProcessor mediaSuspendEventProcessorOn = new MediaSuspendEventProcessor(mediaActionListener, ESuspendState.ON);
        MediaSuspendEventProcessor mediaSuspendEventProcessorOff = new MediaSuspendEventProcessor(mediaActionListener, ESuspendState.OFF);
        MediaEarmuffEventProcessor mediaEarmuffEventProcessorOn = new MediaEarmuffEventProcessor(EEarmuffState.ON, mediaActionListener);
        MediaEarmuffEventProcessor mediaEarmuffEventProcessorOff = new MediaEarmuffEventProcessor(EEarmuffState.OFF, mediaActionListener);
        // The four action processors are added in one batch, after the media processor.
        socketManager.addEventProcessors(Arrays.<EventProcessor>asList(mediaSuspendEventProcessorOn, mediaSuspendEventProcessorOff, mediaEarmuffEventProcessorOn, mediaEarmuffEventProcessorOff));
    }

    // Removes all five media processors: one by MediaEvent's name, and four by state ids.
    public void unregisterToMediaEvents() {
        Log.d(TAG, "NetworkManager:unregisterToMediaEvents() ");
        socketManager.removeEventProcessor(MediaEvent.getEventName());
        // Suspend and earmuff processors are removed by the state's id, the key they register
        // under.
        socketManager.removeEventProcessors(Arrays.asList(ESuspendState.ON.getId(), ESuspendState.OFF.getId(), EEarmuffState.ON.getId(), EEarmuffState.OFF.getId()));
    }

    // Adds three processors for the RTC states ANSWER, HANGUP and TRANSFER, each added separately.
    public void registerToRtcEvents(@NonNull final ICoreEventListener<RtcEvent> eventListener) {
        Log.d(TAG, "NetworkManager:registerToRtcEvents() ");

        RtcEventProcessor rtcAnswerEvent = new RtcEventProcessor(eventListener, ERTCState.ANSWER);
        socketManager.addEventProcessor(rtcAnswerEvent);

        RtcEventProcessor rtcHangupEvent = new RtcEventProcessor(eventListener, ERTCState.HANGUP);
        socketManager.addEventProcessor(rtcHangupEvent);

        RtcEventProcessor rtcTransferEvent = new RtcEventProcessor(eventListener, ERTCState.TRANSFER);
        socketManager.addEventProcessor(rtcTransferEvent);
    }

    public void unregisterToRtcEvents() {
        Log.d(TAG, "NetworkManager:unregisterToRtcEvents() ");
        // RTC processors are removed by each state's id.
        socketManager.removeEventProcessor(ERTCState.ANSWER.getId());
        socketManager.removeEventProcessor(ERTCState.HANGUP.getId());
        socketManager.removeEventProcessor(ERTCState.TRANSFER.getId());
    }

    // Starts a media leg over HTTP. conversationId, memberId, sdp and the stored sessionId must
    // all be non-empty. If setSessionId has not run, or clearData has run since, sessionId is
    // null, isEmpty(null) is true, and the listener gets the start-media error with nothing sent.
    @Override
    public void rtcCreate(@NonNull Context context, @NonNull String sdp, @NonNull String conversationId, @NonNull String memberId, @NonNull ICoreAPIActionListener<Rtc> listener) {
        Log.d(TAG, "NetworkManager:rtcCreate() with conversationId: " + conversationId + " memberId: " + memberId + " sdp:" + sdp + " sessionId:" + sessionId);

        // sessionId is the only value in this check that does not come from the caller, so it
        // makes rtcCreate depend on the order of setSessionId and clearData calls.
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(memberId) && !TextUtils.isEmpty(sdp) && !TextUtils.isEmpty(sessionId)) {
            HttpRequest<Rtc> newRTCRequest = new RtcCreateRequest(conversationId, sessionId, memberId, sdp, listener);
            httpManager.sendRequest(context, newRTCRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:rtcCreate() the conversationId and userId and sessionId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.start_media_validation_error)));
        }
    }

    // Ends an RTC leg over HTTP. conversationId, memberId and rtcId are validated; sessionId is
    // not checked and is sent with whatever value it holds, null included.
    @Override
    public void rtcTerminate(@NonNull Context context, @NonNull String conversationId, @NonNull String memberId, @NonNull String rtcId,
                             @NonNull ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "NetworkManager:rtcTerminate() with memberId: " + memberId + " rtcId:" + rtcId);

        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(memberId) && !TextUtils.isEmpty(rtcId)) {
            HttpRequest<Void> rtcTerminateRequest = new RtcTerminateRequest(conversationId, rtcId, memberId, sessionId, listener);
            httpManager.sendRequest(context, rtcTerminateRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:rtcTerminate() the memberId and rtcId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.stop_media_validation_error)));
        }
    }

    // Sends an SDP offer for an existing rtc id; conversationId, rtcId and a non-empty offer are
    // required.
    @Override
    public void rtcOffer(@NonNull Context context, @NonNull String conversationId, @NonNull String rtcId, @NonNull String offer,
                         @NonNull ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "NetworkManager:rtcOffer() with conversationId: " + conversationId + " rtcId:" + rtcId);

        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(rtcId) && !TextUtils.isEmpty(offer)) {
            HttpRequest<Void> rtcOfferRequest = new RtcOfferRequest(conversationId, rtcId, offer, listener);
            httpManager.sendRequest(context, rtcOfferRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:rtcOffer() the conversationId and rtcId and offer shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.add_user_to_conv_validation_error)));
        }
    }

    // Answer counterpart of rtcOffer, with the same three required values and the same synchronous
    // error path.
    @Override
    public void rtcAnswer(@NonNull Context context, @NonNull String conversationId, @NonNull String rtcId, @NonNull String answer,
                          @NonNull ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "NetworkManager:rtcAnswer() with conversationId: " + conversationId + " rtcId:" + rtcId);

        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(rtcId) && !TextUtils.isEmpty(answer)) {
            HttpRequest<Void> rtcAnswerRequest = new RtcAnswerRequest(conversationId, rtcId, answer, listener);
            httpManager.sendRequest(context, rtcAnswerRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:rtcAnswer() the conversationId and rtcId and answer shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.add_user_to_conv_validation_error)));
        }
    }

    // Sets mute on an RTC leg, using the suspend state as the mute value. The three ids must be
    // non-empty; muteState is passed through unchecked.
    @Override
    public void rtcMute(@NonNull Context context, @NonNull String conversationId, @NonNull String rtcId, @NonNull String memberId,
                         @NonNull ESuspendState muteState, @NonNull ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "NetworkManager:rtcMute() with conversationId: " + conversationId + " rtcId:" + rtcId + " memberId:" + memberId + " muteState: " + muteState);

        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(rtcId) && !TextUtils.isEmpty(memberId)) {
            HttpRequest<Void> rtcMuteRequest = new RtcMuteRequest(conversationId, rtcId, memberId, muteState, listener);
            httpManager.sendRequest(context, rtcMuteRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:rtcMute() the conversationId, memberId and rtcId shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.mute_media_validation_error)));
        }
    }

    // Sets earmuff on an RTC leg with the same id checks as rtcMute; earmuffState is passed
    // through unchecked.
    public void rtcEarmuff(@NonNull Context context, @NonNull String conversationId, @NonNull String rtcId, @NonNull String memberId,
                         @NonNull EEarmuffState earmuffState, @NonNull ICoreAPIActionListener<Void> listener) {
        Log.d(TAG, "NetworkManager:rtcEarmuff() with conversationId: " + conversationId + " rtcId:" + rtcId + " memberId:" + memberId + " earmuffState: " + earmuffState);

        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(rtcId) && !TextUtils.isEmpty(memberId)) {
            HttpRequest<Void> rtcEarmuffRequest = new RtcEarmuffRequest(conversationId, rtcId, memberId, earmuffState, listener);
            httpManager.sendRequest(context, rtcEarmuffRequest, null, null);
        } else {
            Log.w(TAG, "NetworkManager:rtcEarmuff() the conversationId and memberId and rtcId and to shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.action_media_validation_error)));
        }
    }

    // Creates a leg from an SDP and its type. Only sdp is validated; the current sessionId, null
    // included, goes into the request as is.
    @Override
    public void createPrewarmLeg(@NonNull Context context, @NonNull String sdp, @NonNull ESdpType sdpType,
                                 @NonNull ICoreAPIActionListener<PrewarmLegResponse> listener) {
        Log.d(TAG, "NetworkManager:createPrewarmLeg() with sdp: " + sdp + " sdpType:" + sdpType);

        if (TextUtils.isEmpty(sdp)) {
            Log.w(TAG, "NetworkManager:createPrewarmLeg() the sdp shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.create_pre_warm_leg_validation_error)));
            return;
        }
        HttpRequest<PrewarmLegResponse> prewarmLegRequest = new PrewarmLegRequest(sessionId, sdp, sdpType, listener);
        httpManager.sendRequest(context, prewarmLegRequest, null, null);
    }

    // Sends a re-offer SDP for an existing leg; the listener gets a SyncLegResponse. Only sdp is
    // checked; the ids and the stored sessionId are passed through as given.
    @Override
    public void createReoffer(@NonNull Context context, @NonNull String sdp, @NonNull String conversationId, @NonNull String memberId, @NonNull String rtcId,
                              @NonNull ICoreAPIActionListener<SyncLegResponse> listener) {
        Log.d(TAG, "NetworkManager:createReoffer() with sdp: " + sdp);

        if (TextUtils.isEmpty(sdp)) {
            Log.w(TAG, "NetworkManager:createReoffer() the sdp shouldn't be an empty string.");
            listener.onError(CoreConversationApiError.invalidArgs(context, context.getString(R.string.create_pre_warm_leg_validation_error)));
            return;
        }
        HttpRequest<SyncLegResponse> legRequest = new SendReofferRequest(sessionId, sdp, conversationId, memberId, rtcId, listener);
        httpManager.sendRequest(context, legRequest, null, null);
    }

    // Returns the cached value: null before the first setSessionId and after clearData.
    public String getSessionId() {
        return this.sessionId;
    }

    // Stores the session id and forwards it to both managers, so socket and HTTP traffic use the
    // same id. Each call also rebuilds the HTTP user agent.
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        // Socket first, then HTTP; neither call depends on the other, and both read only the
        // argument.
        socketManager.setSessionId(sessionId);
        httpManager.setSessionId(sessionId);
        // The user agent is a fixed SDK prefix followed, in parentheses, by the Android API level,
        // the device manufacturer and the model from android.os.Build. On one device it yields the
        // same string every time.
        httpManager.setUserAgent("NexmoClientSDK/4.1.3 Android (" + DeviceProperties.getApiLevel() + " " + Build.MANUFACTURER + " " + Build.MODEL + ")");
    }
}
