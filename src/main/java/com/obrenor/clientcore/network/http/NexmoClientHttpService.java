/*
 * Declares the Retrofit contract for the client's REST calls. Each method maps to one HTTP verb
 * and relative path, and Retrofit generates the implementation that turns the arguments into a
 * request. Every method takes the same three leading headers (authorization token, trace id and
 * user agent), then path segments, query values and at most one body serialized by the configured
 * converter. Calling a method sends nothing: the returned Call must be executed or enqueued, and a
 * Call can run only once. The version prefix (beta, beta2 or v0.3) differs from endpoint to
 * endpoint, so changing a path string changes which server route is reached.
 */
package com.obrenor.clientcore.network.http;

import com.obrenor.clientcore.model.KnockingCreateResponse;
import com.obrenor.clientcore.model.PageResponse;
import com.obrenor.clientcore.model.PrewarmLegResponse;
import com.obrenor.clientcore.model.conversation.Conversation;
import com.obrenor.clientcore.model.conversation.ConversationId;
import com.obrenor.clientcore.model.events.Event;
import com.obrenor.clientcore.model.events.Rtc;
import com.obrenor.clientcore.model.member.Member;
import com.obrenor.clientcore.model.member.MemberId;
import com.obrenor.clientcore.model.member.MemberSummary;
import com.obrenor.clientcore.model.request_info.CustomEventInfo;
import com.obrenor.clientcore.model.request_info.DTMFInfo;
import com.obrenor.clientcore.model.request_info.ImageMessageInfo;
import com.obrenor.clientcore.model.request_info.KnockingNewInfo;
import com.obrenor.clientcore.model.request_info.MemberInfo;
import com.obrenor.clientcore.model.request_info.MemberMediaInfo;
import com.obrenor.clientcore.model.request_info.MessageInfo;
import com.obrenor.clientcore.model.request_info.PrewarmLegInfo;
import com.obrenor.clientcore.model.request_info.PushNotificationsInfo;
import com.obrenor.clientcore.model.request_info.ReferenceEventInfo;
import com.obrenor.clientcore.model.request_info.RtcAnswerInfo;
import com.obrenor.clientcore.model.request_info.RtcCreateInfo;
import com.obrenor.clientcore.model.request_info.RtcEarmuffInfo;
import com.obrenor.clientcore.model.request_info.RtcMuteInfo;
import com.obrenor.clientcore.model.request_info.RtcOfferInfo;
import com.obrenor.clientcore.model.request_info.RtcReofferInfo;
import com.obrenor.clientcore.model.request_info.SyncLegResponse;
import com.obrenor.clientcore.model.request_info.TextMessageInfo;
import com.obrenor.clientcore.model.user.User;
import com.obrenor.clientcore.model.user.UserSession;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so they resolve relative to the base URL given to the Retrofit
 * builder, and a base URL path without a trailing slash loses its last segment during resolution.
 */
public interface NexmoClientHttpService {

    /**
     * Retrofit URL-encodes userId into the path, and a null path value makes Retrofit throw while
     * building the request, before anything is sent.
     */
    @GET("beta/users/{user_id}")
    Call<User> getUserInfo(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("user_id") String userId);

    // Conversation api
    @GET("v0.3/conversations/{conversation_id}")
    Call<Conversation> getConversationInfo(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId);

    /**
     * Differs from getConversationInfo only in its version prefix, and both map the response to
     * the same Conversation type.
     */
    @GET("beta/conversations/{conversation_id}")
    Call<Conversation> getConversationInfoWithAllMembers(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId);

    /**
     * The literal "me" segment stands where a member id would go, so this call takes no member
     * argument, unlike getConversationMemberById below, which fills that segment from memberId.
     */
    @GET("v0.3/conversations/{conversation_id}/members/me")
    Call<Member> getConversationMyMember(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId);

    /**
     * Both ids are path segments, so a null in either one fails request building instead of
     * producing a shorter URL.
     */
    @GET("v0.3/conversations/{conversation_id}/members/{member_id}")
    Call<Member> getConversationMemberById(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Path("member_id") String memberId
    );

    /**
     * The whole Conversation object is serialized as the request body, but the response is mapped
     * only to a ConversationId, so the full conversation needs a separate fetch such as
     * getConversationInfo.
     */
    @POST("beta/conversations")
    Call<ConversationId> createConversation(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Body Conversation conversation);

    /**
     * This method and addUserToConversation post to the same members route under different
     * prefixes (beta here, v0.3 there), and the body type (MemberMediaInfo here, MemberInfo there)
     * decides what is sent.
     */
    @POST("beta/conversations/{conversation_id}/members")
    Call<MemberId> addUserWithMediaToConversation(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Body MemberMediaInfo memberMediaInfo);

    @POST("v0.3/conversations/{conversation_id}/members")
    Call<MemberId> addUserToConversation(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Body MemberInfo memberInfo);

    /**
     * Call<Void> discards any response body, so the caller can judge the outcome only from the
     * HTTP status code.
     */
    @DELETE("beta/conversations/{conversation_id}/members/{member_id}")
    Call<Void> removeMemberFromConversation(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Path("member_id") String memberId);

    /**
     * This method and sendMessage, sendDTMF, sendCustomEvent, sendImageMessage,
     * sendReferenceEvent, rtcMute and rtcEarmuff all post to this one events route, so the kind of
     * event travels only in the serialized body class that is passed in.
     */
    @POST("beta/conversations/{conversation_id}/events")
    Call<Void> sendTextMessage(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Body TextMessageInfo textMessageInfo);

    @POST("beta/conversations/{conversation_id}/events")
    Call<Void> sendMessage(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Body MessageInfo messageInfo);

    @POST("beta/conversations/{conversation_id}/events")
    Call<Void> sendDTMF(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Body DTMFInfo dtmfInfo
    );

    @POST("beta/conversations/{conversation_id}/events")
    Call<Void> sendCustomEvent(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Body CustomEventInfo customEventInfo
    );

    /**
     * Deletion goes through the beta2 prefix while the senders above post under beta. If from is
     * null, Retrofit leaves it out of the query string, and the request then carries only the two
     * path ids.
     */
    @HTTP(method = "DELETE", path = "beta2/conversations/{conversation_id}/events/{event_id}")
    Call<Void> deleteEvent(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Path("event_id") String eventId,
            @Query("from") String from
    );

    @POST("beta/conversations/{conversation_id}/events")
    Call<Void> sendImageMessage(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Body ImageMessageInfo imageMessageInfo);


    /**
     * Enabling is a PUT with a body and disabling is a body-less DELETE on the same device path,
     * so the same device_id must be passed to both to address the same registration.
     */
    @PUT("beta/devices/{device_id}")
    Call<Void> enablePushNotifications(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("device_id") String device_id,
            @Body PushNotificationsInfo body
    );

    @DELETE("beta/devices/{device_id}")
    Call<Void> disablePushNotifications(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("device_id") String device_id
    );

    /**
     * Shares the events route with the other senders, and the ReferenceEventInfo body alone sets
     * what is sent.
     */
    @POST("beta/conversations/{conversation_id}/events")
    Call<Void> sendReferenceEvent(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Body ReferenceEventInfo referenceEvent
    );

    /**
     * The rtc routes below address one session by appending an rtc_id segment to this
     * conversation's rtc path.
     */
    @POST("beta/conversations/{conversation_id}/rtc")
    Call<Rtc> createRTC(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Body RtcCreateInfo rtcCreateInfo);

    /**
     * Both query values may be null, and Retrofit drops a null query parameter. For example, from
     * "m1" with a null originatingSession yields only "?from=m1".
     */
    @HTTP(method = "DELETE", path = "beta/conversations/{conversation_id}/rtc/{rtc_id}")
    Call<Void> terminateRTC(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Path("rtc_id") String rtcId,
            @Query("from") String from,
            @Query("originating_session") String originatingSession
    );

    /**
     * RTCOffer and RTCAnswer post to the identical path, so the server can tell offer from answer
     * only by the body class.
     */
    @POST("beta/conversations/{conversation_id}/rtc/{rtc_id}")
    Call<Void> RTCOffer(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Path("rtc_id") String rtcId,
            @Body RtcOfferInfo rtcOfferInfo);

    @POST("beta/conversations/{conversation_id}/rtc/{rtc_id}")
    Call<Void> RTCAnswer(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Path("rtc_id") String rtcId,
            @Body RtcAnswerInfo rtcAnswerInfo
    );

    /**
     * Mute and earmuff changes are posted as conversation events through the events route, not
     * through the rtc route used by the offer and answer calls.
     */
    @POST("beta/conversations/{conversation_id}/events")
    Call<Void> rtcMute(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Body RtcMuteInfo rtcMuteInfo
    );

    @POST("beta/conversations/{conversation_id}/events")
    Call<Void> rtcEarmuff(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Body RtcEarmuffInfo rtcEarmuffInfo
    );

    /**
     * The path contains no conversation, so the PrewarmLegInfo body carries everything the leg is
     * created from.
     */
    @POST("beta/legs")
    Call<PrewarmLegResponse> createPrewarmLeg(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Body PrewarmLegInfo prewarmLegInfo);

    /**
     * Unlike RTCOffer, this call uses the v0.3 prefix with an /offer suffix and parses a
     * SyncLegResponse instead of discarding the body.
     */
    @POST("v0.3/conversations/{conversation_id}/rtc/{rtc_id}/offer")
    Call<SyncLegResponse> createReoffer(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Path("rtc_id") String rtcId,
            @Body RtcReofferInfo rtcReofferInfo
    );


    /**
     * Returns a KnockingCreateResponse, while the matching delete below takes a knocking id as a
     * path segment.
     */
    @POST("beta/knocking")
    Call<KnockingCreateResponse> KnockingCreate(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Body KnockingNewInfo knockingNewInfo);

    /**
     * A body-less DELETE whose outcome, like the other Void calls, is visible only through the
     * status code.
     */
    @DELETE("beta/knocking/{knocking_id}")
    Call<Void> KnockingDelete(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("knocking_id") String knockingId);


    /**
     * Every query value is a boxed type or a String, so a null leaves that parameter out entirely,
     * and Retrofit appends the rest in declaration order. For example, page_size 20 and order
     * "asc" with all other values null yields "?page_size=20&order=asc". The cursor from a
     * PageResponse can be passed back in cursor to request the following page.
     */
    @GET("beta2/conversations/{conversation_id}/events")
    Call<PageResponse<Event>> getEventsPage(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Query("start_id") Integer start_id,
            @Query("end_id") Integer end_id,
            @Query("page_size") Integer page_size,
            @Query("order") String order,
            @Query("cursor") String cursor,
            @Query("event_type") String type
    );

    /**
     * Same paging scheme as getEventsPage, with an extra state filter that, like the other query
     * values, is left out when null.
     */
    @GET("beta2/users/{user_id}/conversations")
    Call<PageResponse<Conversation>> getConversationsPage(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("user_id") String userId,
            @Query("page_size") Integer page_size,
            @Query("order") String order,
            @Query("state") String state,
            @Query("cursor") String cursor);

    /**
     * Sessions are paged under the v0.3 prefix, while events, conversations and members page under
     * beta2. All three query values are optional.
     */
    @GET("v0.3/users/{user_id}/sessions")
    Call<PageResponse<UserSession>> getUserSessionsPage(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("user_id") String userId,
            @Query("page_size") Integer page_size,
            @Query("order") String order,
            @Query("cursor") String cursor);

    /**
     * Takes the same range, size, order and cursor parameters as getEventsPage but has no type
     * filter, and each page is parsed into MemberSummary entries instead of full Member objects.
     */
    @GET("beta2/conversations/{conversation_id}/members")
    Call<PageResponse<MemberSummary>> getMembersPage(
            @Header("Authorization") String jwt,
            @Header("X-Nexmo-Trace-Id") String traceId,
            @Header("User-Agent") String userAgent,
            @Path("conversation_id") String conversationId,
            @Query("start_id") Integer start_id,
            @Query("end_id") Integer end_id,
            @Query("page_size") Integer page_size,
            @Query("order") String order,
            @Query("cursor") String cursor);
}
