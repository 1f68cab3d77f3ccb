package com.obrenor.client;

import android.Manifest;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.VisibleForTesting;

import com.obrenor.client.request_listener.NexmoApiError;
import com.obrenor.client.request_listener.NexmoRequestListener;
import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.ICustomEventListener;
import com.obrenor.clientcore.IDTMFEventListener;
import com.obrenor.clientcore.IInternalMediaStatusEventListener;
import com.obrenor.clientcore.ILegStatusEventListener;
import com.obrenor.clientcore.IMediaActionEventListener;
import com.obrenor.clientcore.IMediaEventListener;
import com.obrenor.clientcore.IMemberEventListener;
import com.obrenor.clientcore.IMemberMessageStatusEventListener;
import com.obrenor.clientcore.IMessageEventListener;
import com.obrenor.clientcore.IRTCEventListener;
import com.obrenor.clientcore.ITypingEventListener;
import com.obrenor.clientcore.action_listener.CoreConversationApiError;
import com.obrenor.clientcore.media.enums.ERtcStreamType;
import com.obrenor.clientcore.model.PageResponse;
import com.obrenor.clientcore.model.conversation.Conversation;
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
import com.obrenor.clientcore.model.events.RtcAnswerEvent;
import com.obrenor.clientcore.model.events.RtcEvent;
import com.obrenor.clientcore.model.events.RtcHangupEvent;
import com.obrenor.clientcore.model.events.RtcTransferEvent;
import com.obrenor.clientcore.model.events.TypingEvent;
import com.obrenor.clientcore.model.member.Member;
import com.obrenor.clientcore.model.member.MemberSummary;
import com.obrenor.utils.DateUtils;
import com.obrenor.utils.logger.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * This class represents a conversation in the application.
 * This class object allows you to receive updates on the conversation and its ongoing events and perform various actions on this conversation,
 * such as join a conversation, send a text to this conversation or invite a new user to this conversation.
 *
 * This object can be parceled to be available between Activities (very useful for ongoing conversations).
 *
 * This methods of this class are divided by category:
 *
 * <h3>Join actions <h3/>
 * {@link NexmoConversation#join(NexmoRequestListener)}<br/>
 * {@link NexmoConversation#join(String,NexmoRequestListener)}<br/>
 * {@link NexmoConversation#kick(String, NexmoRequestListener)} <br/>
 *
 * <h3>Send actions <h3/>
 * {@link NexmoConversation#sendText(String, NexmoRequestListener)}<br/>
 * {@link NexmoConversation#startTyping()}<br/>
 * {@link NexmoConversation#stopTyping()}<br/>
 *
 * <h3>Get actions </h3>
 * {@link NexmoConversation#getEvents(Integer, NexmoPageOrder, String, NexmoRequestListener)}<br/>
 * {@link NexmoConversation#getMembers(Integer, NexmoPageOrder, NexmoRequestListener)}<br/>
 *
 * <h3>In call action</h3>
 * {@link NexmoConversation#sendDTMF(String, NexmoRequestListener)}<br/>
 * {@link NexmoConversation#mute(boolean, NexmoRequestListener)}<br/>
 * {@link NexmoConversation#invite(String, NexmoRequestListener)}<br/>
 *
 * <h3>Other actions</h3>
 * {@link NexmoConversation#getConversationId()}<br/>
 * {@link NexmoConversation#getName()}<br/>
 * {@link NexmoConversation#getDisplayName()}<br/>
 * {@link NexmoConversation#getLastEventId()}<br/>
 * {@link NexmoConversation#getCreationDate()}<br/>
 *
 * <h3>Listeners Management</h3>
 * {@link NexmoConversation#addNexmoConversationListener(NexmoConversationListener)}<br/>
 * {@link NexmoConversation#addMessageEventListener(NexmoMessageEventListener)}<br/>
 * {@link NexmoConversation#addTypingEventListener(NexmoTypingEventListener)}<br/>
 * {@link NexmoConversation#addDTMFEventListener(NexmoDTMFEventListener)} <br/>
 *
 * {@link NexmoConversation#addMemberMessageStatusEventListener(NexmoMemberMessageStatusEventListener)}<br/>
 * {@link NexmoConversation#addMemberEventListener(NexmoMemberEventListener)}<br/>
 * {@link NexmoConversation#addCustomEventListener(NexmoCustomEventListener)}<br/>
 *<br/>
 * {@link NexmoConversation#removeNexmoConversationListener(NexmoConversationListener)} <br/>
 * {@link NexmoConversation#removeMessageEventListener(NexmoMessageEventListener)}<br/>
 * {@link NexmoConversation#removeTypingEventListener(NexmoTypingEventListener)}<br/>
 * {@link NexmoConversation#removeDTMFEventListener(NexmoDTMFEventListener)}<br/>
 *
 * {@link NexmoConversation#removeMemberMessageStatusEventListener(NexmoMemberMessageStatusEventListener)}<br/>
 * {@link NexmoConversation#removeMemberEventListener(NexmoMemberEventListener)}<br/>
 * {@link NexmoConversation#removeCustomEventListener(NexmoCustomEventListener)}<br/>
 *<br/>
 * {@link NexmoConversation#clearNexmoConversationListeners()} <br/>
 * {@link NexmoConversation#clearMessageEventListeners()} <br/>
 * {@link NexmoConversation#clearTypingEventListeners()} <br/>
 * {@link NexmoConversation#clearDTMFEventListeners()} <br/>
 *
 * {@link NexmoConversation#clearMemberMessageStatusEventListeners()} <br/>
 * {@link NexmoConversation#clearMemberEventListeners()} <br/>
 * {@link NexmoConversation#clearCustomEventListeners()} <br/>
 * {@link NexmoConversation#clearNexmoEventsListeners()} <br/>
 *
 *
 */
public class NexmoConversation implements Parcelable, Comparable<NexmoConversation>  {

    private String            conversationId;
    private String            name;
    private String            displayName;
    private String            creationDate;
    /**
     * Must parse as an int. It is read once to seed the synchronizer and never refreshed.
     */
    private final String      lastEventId;
    /**
     * Stays null until it is known. A constructor or the first member event for the logged-in user
     * sets it. Every action that needs it returns early while it is null.
     */
    private NexmoMember       myMember;
    //Used while using the Mini-RTC, so the same request can be made before conversation objects (prewarmed with mini RTC) can be handled.
    private String            prewarmConversationId;

    private final Set<NexmoConversationListener>                 conversationListenerSet  = new HashSet<NexmoConversationListener>();
    private final Set<NexmoMessageEventListener>                 messageEventListenerSet  = new HashSet<NexmoMessageEventListener>();
    private final Set<NexmoMemberEventListener>                  memberEventListenerSet   = new HashSet<NexmoMemberEventListener>();
    private final Set<NexmoMediaEventListener>                   mediaEventListenerSet = new HashSet<NexmoMediaEventListener>();
    private final Set<NexmoMediaActionEventListener>             mediaActionEventListenerSet  = new HashSet<NexmoMediaActionEventListener>();
    private final Set<NexmoTypingEventListener>                  typingEventListenerSet   = new HashSet<NexmoTypingEventListener>();
    private final Set<NexmoDTMFEventListener>                    nexmoDTMFEventListeners = new HashSet<NexmoDTMFEventListener>();
    private final Set<NexmoLegStatusEventListener>               nexmoLegStatusEventListeners = new HashSet<NexmoLegStatusEventListener>();
    private final Set<NexmoMemberMessageStatusEventListener>     nexmoMemberMessageStatusEventListeners = new HashSet<NexmoMemberMessageStatusEventListener>();
    private final Set<NexmoCustomEventListener>                  nexmoCustomEventListeners = new HashSet<NexmoCustomEventListener>();
    private final Set<NexmoMediaStatusListener> nexmoMediaStatusListenerSet = new HashSet<NexmoMediaStatusListener>();

    /**
     * A per-instance field, not static, so the constructor can append this object's identity hash.
     */
    private String TAG = NexmoConversation.class.getName();
    /**
     * Optional. Every use is null-checked, and it is always notified before the app listeners.
     */
    private NexmoMemberSyncronizerListener memberSynchronizerListener;

    @VisibleForTesting
    NexmoConversation(@NonNull final String conversationId, @NonNull final String name,
                      @Nullable final String displayName,@NonNull final String creationDate,
                      @NonNull final String lastEventId,@Nullable final NexmoMember myMember,
                      @Nullable final Collection<Member> members) {
        // Each instance gets its own tag, for example "com.obrenor.client.NexmoConversation:12345:".
        // Log lines from separate objects with the same conversation id can then be told apart.
        TAG =  TAG + ":"+ System.identityHashCode(this) +":";
        this.conversationId = conversationId;
        this.displayName = displayName;
        this.name = name;
        this.creationDate = creationDate;
        this.lastEventId = lastEventId;
        // An explicitly given member wins. The members collection is scanned only when no member
        // is passed.
        if(myMember != null){
            this.myMember = myMember;
        } else if (members != null){
            // The loop has no break, so if several members carry the current user's id, the last
            // one becomes myMember. Without a logged-in user no member is chosen, and the send
            // actions later return early.
            for (Member member : members) {
                if (NexmoClient.get().getUser() != null && member.getUserId().equals(NexmoClient.get().getUser().getId())) {
                    this.myMember = new NexmoMemberImpl(member);
                }
            }
        }
        // Every listener handed to the builder is an instance field declared further down. Java
        // runs all field initializers before the constructor body, so none of them is null at this
        // point.
        NexmoCoreEventsSynchronizer.Builder eventsSynchronizerBuilder = new NexmoCoreEventsSynchronizer.Builder(
                NexmoClient.get().getNexmoCoreEventsListenersManager(),
                NexmoClient.get().getCoreConversationClient(),
                getConversationId(),
                eventsSynchronizerListener).setSequenceIdToSyncFrom(Integer.valueOf(lastEventId))
                .setMemberEventListener(memberEventListener)
                .setMessageEventListener(messageEventListener)
                .setTypingEventListener(typingStatusEventListener)
                .setMediaEventListener(mediaEventListener)
                .setMediaActionEventListener(mediaActionEventListener)
                .setRTCEventListener(rtcEventListener)
                .setDTMFEventListener(dtmfEventListener)
                .setLegStatusEventListener(legStatusEventListener)
                .setMemberMessageStatusEventListener(memberMessageStatusEventListener)
                .setCustomEventListener(customEventListener)
                .setInternalMediaStatusListener(mediaStatusEventListener);

        eventsSynchronizer = eventsSynchronizerBuilder.build();
    }

    /**
     * Starts with placeholders: empty name and creation date, a null display name, and last event
     * id "0". updateConversation later fills in name, display name and creation date
     * asynchronously. lastEventId stays "0" because it is final.
     */
    NexmoConversation(@NonNull final String conversationId, @NonNull final String prewarmConversationId,@NonNull final NexmoMember myMember){
        this(conversationId,"",null,"","0",myMember,null);
        // From here on, media calls use the prewarm id instead of conversationId; see
        // getConversationMiniRTC.
        this.prewarmConversationId = prewarmConversationId;
        updateConversation();
    }

    NexmoConversation(final Conversation conversation) {
        this(conversation.getId(), conversation.getName(), conversation.getDisplayName(), conversation.getCreationDate(),
                conversation.getLastEventId(),null,conversation.getMembers());
    }


    NexmoConversation(final Conversation conversation,final NexmoMember myMember){
        this(conversation.getId(), conversation.getName(), conversation.getDisplayName(), conversation.getCreationDate(),
                conversation.getLastEventId(),myMember,null);
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, then the member. The prewarm
     * id, the member synchronizer listener and every added listener are not in the parcel. A copy
     * therefore starts with empty listener sets and its own new synchronizer. TAG keeps the plain
     * class name here, without the identity hash.
     */
    private NexmoConversation(final Parcel in) {
        conversationId = in.readString();
        name = in.readString();
        displayName = in.readString();
        creationDate = in.readString();
        lastEventId = in.readString();                                           
        NexmoCoreEventsSynchronizer.Builder eventsSynchronizerBuilder = new NexmoCoreEventsSynchronizer.Builder(
                NexmoClient.get().getNexmoCoreEventsListenersManager(),
                NexmoClient.get().getCoreConversationClient(),
                getConversationId(),
                eventsSynchronizerListener).setSequenceIdToSyncFrom(Integer.valueOf(lastEventId))
                .setMemberEventListener(memberEventListener)
                .setMessageEventListener(messageEventListener)
                .setTypingEventListener(typingStatusEventListener)
                .setMediaEventListener(mediaEventListener)
                .setMediaActionEventListener(mediaActionEventListener)
                .setRTCEventListener(rtcEventListener)
                .setDTMFEventListener(dtmfEventListener)
                .setLegStatusEventListener(legStatusEventListener)
                .setMemberMessageStatusEventListener(memberMessageStatusEventListener)
                .setCustomEventListener(customEventListener)
                .setInternalMediaStatusListener(mediaStatusEventListener);
        // The member is read last, matching its position in writeToParcel.
        myMember = in.readParcelable(NexmoMember.class.getClassLoader());
        eventsSynchronizer = eventsSynchronizerBuilder.build();
    }

    /**
     * May be set after construction or never; events that arrive before it is set skip the member
     * synchronizer.
     */
    void setMemberSynchronizerListener(NexmoMemberSyncronizerListener memberSynchronizerListener) {
        this.memberSynchronizerListener = memberSynchronizerListener;
    }

    /*
    When using the Mini-RTC functionality we are handling two possible conversationIds:
    - The prewarmedConversation when we have no Mini-RTC started (Active we only have this ID)
    - The RealConversationId when we have a Conversations with Mini-RTC started (Active OR Initial, we handle both with one ID).
    * */
    String getConversationMiniRTC(){
        // Mute, stop, reconnect and media info updates go to the prewarm id while one is set.
        // enableMedia and all messaging, member and event calls always use conversationId.
        return (prewarmConversationId != null)? prewarmConversationId : conversationId;
    }

    /**
     * Get the member in this particular conversation, will be used every time our member try to do an action in the conversation
     * @return Member object - the member in this conversation
     *         NULL - if something went wrong (the application cannot determine which of the members in this conversation it is).
     *         That one case in which it will not be able to determine a member, is when the conversation has been join without credentials.
     *         Other than that you will always get your member.
     */
    @Nullable
    public NexmoMember getMyMember(){
        return myMember;
    }

    /**
     * This method will request the list of events in this conversation. You will be able to filter the events you want to receive.
     * You will receive all the information you need to create your conversation history by requesting this.
     * If you do not provide the eventType filter you will then receive a list of event Objects with information about the events you wish to receive.
     * @param pageSize the number of events per request you desire, this will define how many event objects you retrieve in every call.
     * @param order if you retrieve the events in ascending or descending order
     * @param listener the listener to retrieve the events
     */
    @Deprecated //Use getEvents(final Integer pageSize,final NexmoPageOrder order, String eventType, final NexmoRequestListener<NexmoEventsPage> listener) instead
    public void getEvents(@NonNull @IntRange(from = 1,to = 100) final Integer pageSize,
                          @Nullable final NexmoPageOrder order,
                          @NonNull final NexmoRequestListener<NexmoEventsPage> listener) {
        Log.d(TAG,TAG + "getEvents() pageSize:"+pageSize+" order:"+order);
        // A null event type requests events of every type.
        getEvents(pageSize, order, null, listener);
    }

    /**
     * This method will request the list of events in this conversation. You will be able to filter the events you want to receive.
     * You will receive all the information you need to create your conversation history by requesting this.
     * If you do not provide the eventType filter you will then receive a list of event Objects with information about the events you wish to receive.
     * @param pageSize the number of events per request you desire, this will define how many event objects you retrieve in every call.
     * @param order if you retrieve the events in ascending or descending order
     * @param eventType the type of events to retrieve, or null for all of them
     * @param listener the listener to retrieve the events
     */
    public void getEvents(@NonNull @IntRange(from = 1,to = 100) final Integer pageSize,
                          @Nullable final NexmoPageOrder order,
                          @Nullable final String eventType,
                          @NonNull final NexmoRequestListener<NexmoEventsPage> listener) {
        Log.d(TAG, TAG + "getEvents() pageSize:" + pageSize + " order:" + order+" event_type:"+eventType);
        // Only page size, order and event type are set; the other paging arguments are null. Each
        // returned core event is converted against this conversation.
        NexmoClient.get().getCoreConversationClient().getEventsPage(conversationId, null, null, pageSize, null,order, eventType,new ICoreAPIActionListener<PageResponse<Event>>() {
            @Override
            public void onError(CoreConversationApiError apiError) {
                Log.d(TAG, TAG + " getEvents onError() "+apiError);
                listener.onError(NexmoApiError.fromCoreError(apiError));
            }

            @Override
            public void onSuccess(PageResponse<Event> data) {
                Log.d(TAG, TAG + " getEvents onSuccess() "+data);
                listener.onSuccess(new NexmoEventsPage(NexmoEventsPage.convertEventToNexmoEvent(data,NexmoConversation.this),
                        NexmoConversation.this));
            }
        });
    }

    /**
     * This method will provide you with the members of a conversation.
     * @param pageSize the number of users per request you desire, this will define how many users objects you retrieve in every call.
     * @param order if you retrieve the users in ascending or descending order
     * @param listener the listener to retrieve the users list
     */
    public void getMembers(@NonNull @IntRange(from = 1,to = 100) final Integer pageSize,
                           @Nullable final NexmoPageOrder order,
                           @NonNull final NexmoRequestListener<NexmoMembersSummaryPage> listener){
        Log.d(TAG,TAG + "getEvents() pageSize:"+pageSize+" order:"+order);
        NexmoClient.get().getCoreConversationClient().getMembersPage(conversationId, null, null, pageSize, null,order, new ICoreAPIActionListener<PageResponse<MemberSummary>>() {
            @Override
            public void onError(CoreConversationApiError apiError) {
                Log.d(TAG, TAG + " getEvents onError() "+apiError);
                listener.onError(NexmoApiError.fromCoreError(apiError));
            }

            @Override
            public void onSuccess(PageResponse<MemberSummary> data) {
                Log.d(TAG, TAG + " getEvents onSuccess() "+data);
                // Summaries are converted with this conversation's id, and the page keeps a
                // reference to this object.
                listener.onSuccess(new NexmoMembersSummaryPage(NexmoMembersSummaryPage.convertConversationMemberToNexmoMemberSummary(data,NexmoConversation.this.conversationId),
                        NexmoConversation.this));
            }
        });
    }

    /**
     * This method will provide you with a single member of a conversation.
     * @param memberId the member ID in the conversation to retrieve the data related to it.
     * @param listener the listener if something fails, or to retrieve the user
     */
    public void getMember(@NonNull final String memberId, @NonNull final NexmoRequestListener<NexmoMember> listener){
        Log.d(TAG, TAG + ":getMember() with id: " + memberId);
        NexmoClient.get().getCoreConversationClient().getConversationMember(conversationId, memberId, new ICoreAPIActionListener<Member>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":getMember:onError() with error: " + coreConversationApiError);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(Member member) {
                Log.d(TAG, TAG + ":getMember:onSuccess()");
                listener.onSuccess(new NexmoMemberImpl(member));
            }
        });
    }

    /**
     * This method is to send a text event to the conversation.
     * After executing this method, the app logged user's name  will appear for every user in this conversation as a text with the text as the content.
     * @param text the content of the message to be sent
     * @param listener the listener that will notify if this method succeeded or not
     */
    public void sendText(@NonNull final String text,@NonNull final NexmoRequestListener<Void> listener) {
        Log.d(TAG, TAG + ":sendText() with text: " + text);

        // With no member, nothing is sent and the listener is never called. The same rule holds
        // for every action below that checks myMember.
        if (myMember == null){
            Log.c(TAG,"sendText myMember is null in conversation:"+ conversationId);
            return;
        }
        NexmoClient.get().getCoreConversationClient().sendTextMessage(conversationId,myMember.getMemberId(), text, new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(final CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":sendText:onError() with error: " + coreConversationApiError);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(final Void data) {
                Log.d(TAG, TAG + ":sendText:onSuccess()");
                listener.onSuccess(data);
            }
        });
    }

    /**
     * This method is to send a message event to the conversation.
     * After executing this method, the app logged user's name  will appear for every user in this conversation along with some label of the message, as so the message content.
     * @param message the message to be sent, this object contains the label of the message as so a map of the attributes of the message
     * @param listener the listener that will notify if this method succeeded or not
     */
    public void sendMessage(@NonNull final NexmoMessage message, @NonNull final NexmoRequestListener<Void> listener){
        Log.d(TAG,  TAG + ":sendMessage() with message: " + message);

        if (myMember == null){
            Log.c(TAG,"sendMessage myMember is null in conversation:"+ conversationId);
            return;
        }
        NexmoClient.get().getCoreConversationClient().sendMessage(conversationId,myMember.getMemberId(), message, new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(final CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":sendMessage:onError() with error: " + coreConversationApiError);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }
            @Override
            public void onSuccess(final Void data) {
                Log.d(TAG, TAG + ":sendMessage:onSuccess()");
                listener.onSuccess(data);
            }
        });
    }

    /**
     * A custom event is an event that we do not handle but works through our infrastructure to broadcast data to the members of a conversation in real time.
     * You will be able to send whatever you want to these custom events and whenever another member of the conversation does it you will receive an event.
     * @param customType the name of the event you wish to broadcast
     * @param customData the data which you wish to send to another user
     * @param listener the listener that will notify if this method succeeded or not
     */
    public void sendCustomEvent(@NonNull final String customType, @NonNull final HashMap<String, Object> customData ,@NonNull final NexmoRequestListener<Void> listener){
        Log.d(TAG, TAG + ":sendText() with text: " + customType + " data" +customData);

        if (myMember == null){
            Log.c(TAG,"sendCustomEvent myMember is null in conversation:"+ conversationId);
            return;
        }
        NexmoClient.get().getCoreConversationClient().sendCustomEvent(conversationId, myMember.getMemberId(), customType, customData, new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError apiError) {
                listener.onError(NexmoApiError.fromCoreError(apiError));
            }

            @Override
            public void onSuccess(Void data) {
                listener.onSuccess(data);
            }
        });
    }


    /**
     * This method is to send an image to the conversation.
     * After executing this method, the app logged user's name  will appear for every user in this conversation as an image with the image as the content.
     * @param attachment the attachment to be sent
     * @param listener the listener that will notify if this method succeeded or not
     */
    public void sendAttachment(@NonNull final File attachment,
                               @NonNull final NexmoRequestListener listener){
        Log.d(TAG, TAG + ":sendAttachment() with file: " + attachment);
        if (myMember == null){
            Log.c(TAG,"sendAttachment myMember is null in conversation:"+ conversationId);
            return;
        }
        NexmoClient.get().getCoreConversationClient().sendImageMessage(conversationId, myMember.getMemberId(), attachment, new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(final CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":sendAttachment:onError() with error:" + coreConversationApiError);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(Void data) {
                Log.d(TAG, TAG + ":sendAttachment:onSuccess()");
                listener.onSuccess(data);
            }
        });
    }

    /**
     * This method will force the logged user to join this conversation.
     * This method will force the connected user to join the conversation, this is important to receive the incoming events.
     * If you do not perform this action you will not receive any conversation information, for example: received texts or events of users invited.
     * @param listener the listener to be notified that your has joined to this particular conversation.
     */
    public void join(@NonNull final NexmoRequestListener<Void> listener) {
        Log.d(TAG, TAG + ":join() self");
        // TODO: check if already joined, filter out and prefer to invite? this could allow server side handling of more advanced scenarios (e.g. auto reconnect JWT auth)
        joinWithClientReference(listener);
    }

    /**
     * This method will add the user with a username to the conversation.
     * @param username the username of the user to be added to the conversation
     * @param listener the listener to be notified with the member id of the added user.
     */
    public void join(@NonNull final String username, @NonNull final NexmoRequestListener<String> listener) {
        Log.d(TAG, TAG + ":join() with username:"+username);
        // TODO: check if already joined, filter out and prefer to invite? this could allow server side handling of more advanced scenarios (e.g. auto reconnect JWT auth)
        joinWithClientReference(username, listener);
    }

    /**
     * This method will kick the member from the conversation.
     * This method will kick the connected user for the parameter 'memberId', this is important to remove calls from ACTIVE state or unwanted users from conversations.
     *
     * @param memberId the memberId related to the conversation
     * @param listener the listener to be notified that your has kicked the method
     */
    public void kick(@NonNull final String memberId,
                     @NonNull final NexmoRequestListener<Void> listener) {
        Log.d(TAG, TAG + ":kick() with:" + memberId);
        // memberId is annotated non-null but is still checked. On null the request is skipped and
        // the listener is not called.
        if (memberId == null) {
            Log.w(TAG, TAG+"kick member [null] in conversationId:"+this.conversationId);
            return;
        }
        NexmoClient.get().getCoreConversationClient().removeMemberFromConversation(conversationId, memberId, new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":kick:onError() with error:" + coreConversationApiError);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(Void data) {
                Log.d(TAG, TAG + ":kick:onSuccess");
                listener.onSuccess(data);
            }
        });
    }

    /**
     * This method will invite the user with a username to the conversation.
     * By executing this method will make the invited user to receive a Nexmo conversations invite event. With the information of this invite event
     * the invited user will be able to join the conversation if desired, thus automatically receiving any event the conversation is offering.
     * @param userName the username to be invited to the conversation
     * @param listener the listener to be notified that your user has been invited to the conversation.
     */
    public void invite(@NonNull final String userName,
                       @NonNull final NexmoRequestListener<String> listener) {

        // Public invites always use the plain INVITE type with no extra data.
        invite(userName, null, NexmoInvitationType.INVITE,listener);
    }

    //Last param should just be a single listener, how deos the invite know witch listener to invoke if we have multiple types
    void invite(@NonNull final String userName,
                @Nullable final String userExtraData,
                @NonNull final NexmoInvitationType invitationType,
                @NonNull final NexmoRequestListener listener) {
        Log.d(TAG, TAG + ":invite() with invitationType:" + invitationType);

        // No branch reads userExtraData.
        switch (invitationType){
            case INVITE:
                // TODO: check if user is self or already joined
                NexmoClient.get().getCoreConversationClient().inviteUserToConversationByUserName(getConversationId(),userName,new ICoreAPIActionListener<String>() {
                    @Override
                    public void onError(CoreConversationApiError coreConversationApiError) {
                        listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
                    }

                    @Override
                    public void onSuccess(String s) {
                        listener.onSuccess(s);
                    }
                });
                break;
            case INVITE_WITH_MEDIA:
                NexmoClient.get().getCoreConversationClient().inviteUserToConversationWithMediaByUserName(getConversationId(), userName, false, false, new ICoreAPIActionListener<String>() {
                    @Override
                    public void onError(CoreConversationApiError coreConversationApiError) {
                        listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
                    }

                    @Override
                    public void onSuccess(String s) {
                        listener.onSuccess(s);
                    }
                });
                break;
            // INVITE_PSTN does nothing and never calls the listener.
            case INVITE_PSTN:
                break;
            // Reached only by enum constants not listed above. A null invitationType throws
            // NullPointerException at the switch instead.
            default:
                listener.onError(NexmoApiError.missingParams("Not enough params to create a call"));
        }
    }

    /**
     * This method will send some text updates to let the users know that some user is typing.
     * This method is very useful to let users know that some user is typing in your app and that they can expect some information/text from them any time soon
     */
    public void startTyping() {
        Log.d(TAG, TAG + ":startTyping()");
        if (myMember == null){
            Log.c(TAG,"startTyping myMember is null in conversation:"+ conversationId);
            return;
        }

        NexmoClient.get().getCoreConversationClient().sendTypingTextOn(conversationId, myMember.getMemberId());
    }

    /**
     *  This method will let the other users know that the connected client was typing and has stopped completely.
     */
    public void stopTyping() {
        Log.d(TAG, TAG + ":stopTyping()");
        if (myMember == null){
            Log.c(TAG,"stopTyping myMember is null in conversation:"+ conversationId);
            return;
        }
        NexmoClient.get().getCoreConversationClient().sendTypingTextOff(conversationId, myMember.getMemberId());
    }

    /**
     * Handle mute action to suspend audio of myself
     * Note: For this action to be effective the user MUST be part of the conversation and listening to the different events using
     * the corresponding listeners in the case to be muted.
     * @param isMuted the muting parameter, if it is true it will mute, if it is false will unmute the user
     * @param listener the listener to be notified that your mute the user correctly to the conversation.
     */
    void mute(@NonNull final boolean isMuted,
              @NonNull final NexmoRequestListener<Void> listener) {
        Log.d(TAG, TAG + ":mute() with: " + isMuted);
        ICoreAPIActionListener<Void> muteListener = new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":mute:onError() with: " + coreConversationApiError);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(Void data) {
                Log.d(TAG, TAG + ":mute:onSuccess()");
                listener.onSuccess(data);
            }
        };
        // Only audio is suspended or resumed, on the id from getConversationMiniRTC.
        if (isMuted) {
            NexmoClient.get().getCoreConversationClient().suspendMedia(getConversationMiniRTC(), EnumSet.of(EMediaType.AUDIO), muteListener);
        } else {
            NexmoClient.get().getCoreConversationClient().resumeMedia(getConversationMiniRTC(), EnumSet.of(EMediaType.AUDIO), muteListener);
        }
    }


    /**
     *  This method sends the DTMF events.
     * Note: For this action to be effective the user MUST be part of the conversation
     *
     * @param digit is a String containing a digit or symbol to be send as DTMF event.
     * @param listener the listener to be notified that your method has been called
     */

    void sendDTMF(@NonNull final String digit,
                  @NonNull final NexmoRequestListener<Void> listener){
        // DTMF always goes out on the "app" channel.
        String channelType = "app"; //TODO - allow sending on SIP too
        if(myMember == null){
            Log.c(TAG,"sendDtmf myMember is null in conversation:"+conversationId);
            return;
        }
        // Requires myMember to have a channel that has a leg. If either is null this throws
        // NullPointerException, and the listener is not called.
        String rtcId = myMember.getChannel().getLeg().getId();
        NexmoClient.get().getCoreConversationClient().sendDTMF(conversationId,myMember.getMemberId(),digit,channelType,rtcId/*TODO LEG ID??*/, new ICoreAPIActionListener<Void>() {
            @Override
            public void onError(CoreConversationApiError apiError) {
                Log.d(TAG, TAG + ":sendDTMF() with: " + apiError);
                listener.onError(NexmoApiError.fromCoreError(apiError));
            }

            @Override
            public void onSuccess(Void data) {
                Log.d(TAG, TAG + ":sendDTMF()");
                listener.onSuccess(data);
            }
        });

    }

    /**
     * Add a listener to know every time that the conversation is expired in case to received some other event related to the conversation.
     * By default there is no identifier to detect this listener, please take this in mind every time that you add this listener and you want to remove it.
     * All the times that you add this listener it will be done in a separated way.
     * @param listener the listener to be added.
     */
    public void addNexmoConversationListener(@NonNull final NexmoConversationListener listener) {
        // In a HashSet, adding a listener that is already present, by equals, keeps a single
        // entry, so it is notified once and one remove takes it out completely. Dispatch order
        // across listeners is unspecified. The same holds for every listener set below.
        conversationListenerSet.add(listener);
    }

    /**
     * Remove a concrete listener in the listener list.
     * @param listener the listener to be removed.
     */
    public void removeNexmoConversationListener(@NonNull final NexmoConversationListener listener) {
        conversationListenerSet.remove(listener);
    }

    /**
     * Clear the listener list for the conversationEvent.
     */
    public void clearNexmoConversationListeners() {
        conversationListenerSet.clear();
    }

    /**
     * Add a listener to know every time that some event regarding the Message API is performed in this conversation.
     * By default there is no identifier to detect this listener, please take this in mind every time that you add this listener and you want to remove it.
     * All the times that you add this listener it will be done in a separated way.
     * @param listener the listener to be added.
     */
    public void addMessageEventListener(@NonNull final NexmoMessageEventListener listener) {
        messageEventListenerSet.add(listener);
    }

    /**
     * Remove a concrete listener in the listener list.
     * @param listener the listener to be removed.
     */
    public void removeMessageEventListener(@NonNull final NexmoMessageEventListener listener) {
        messageEventListenerSet.remove(listener);
    }

    /**
     * Clear the listener list for the message events.
     */
    public void clearMessageEventListeners() {
        messageEventListenerSet.clear();
    }

    /**
     * Add a listener to know every time that a text member sends a DTMF event.
     * By default there is no identifier to detect this listener, please take this in mind every time that you add this listener and you want to remove it.
     * All the times that you add this listener it will be done in a separated way.
     * @param listener the listener to be added.
     */
    @Deprecated
    public void addDTMFEventListener(@NonNull final NexmoDTMFEventListener listener) {
        nexmoDTMFEventListeners.add(listener);
    }

    /**
     * Remove a concrete listener in the listener list.
     * @param listener the listener to be removed.
     */
    @Deprecated
    public void removeDTMFEventListener(@NonNull final NexmoDTMFEventListener listener) {
        nexmoDTMFEventListeners.remove(listener);
    }


    /**
     * Clear the listener list for the dtmf event.
     */
    public void clearDTMFEventListeners() {
        nexmoDTMFEventListeners.clear();
    }

    /**
     * Add a listener to know every time that a legStatus event happens in this conversation.
     * By default there is no identifier to detect this listener, please take this in mind every time that you add this listener and you want to remove it.
     * All the times that you add this listener it will be done in a separated way.
     * @param listener the listener to be added.
     */
    public void addLegStatusEventListener(@NonNull final NexmoLegStatusEventListener listener) {
        nexmoLegStatusEventListeners.add(listener);
    }

    /**
     * Remove a concrete listener in the listener list.
     * @param listener the listener to be removed.
     */
    public void removeLegStatusEventListener(@NonNull final NexmoLegStatusEventListener listener) {
        nexmoLegStatusEventListeners.remove(listener);
    }


    /**
     * Clear the listener list for the legStatus event.
     */
    public void clearLegStatusEventListeners() {
        nexmoLegStatusEventListeners.clear();
    }

    /**
     * Add a listener to know every time that a member message event happens in this conversation.
     * By default there is no identifier to detect this listener, please take this in mind every time that you add this listener and you want to remove it.
     * All the times that you add this listener it will be done in a separated way.
     * @param listener the listener to be added.
     */
    public void addMemberMessageStatusEventListener(@NonNull final NexmoMemberMessageStatusEventListener listener) {
        nexmoMemberMessageStatusEventListeners.add(listener);
    }

    /**
     * Remove a concrete listener in the listener list.
     * @param listener the listener to be removed.
     */
    public void removeMemberMessageStatusEventListener(@NonNull final NexmoMemberMessageStatusEventListener listener) {
        nexmoMemberMessageStatusEventListeners.remove(listener);
    }


    /**
     * Clear the listener list for the member message events.
     */
    public void clearMemberMessageStatusEventListeners() {
        nexmoMemberMessageStatusEventListeners.clear();
    }

    /**
     * Add a listener to know every time that a custom event happens in this conversation.
     * By default there is no identifier to detect this listener, please take this in mind every time that you add this listener and you want to remove it.
     * All the times that you add this listener it will be done in a separated way.
     * @param listener the listener to be added.
     */
    public void addCustomEventListener(@NonNull final NexmoCustomEventListener listener) {
        nexmoCustomEventListeners.add(listener);
    }

    /**
     * Remove a concrete listener in the listener list.
     * @param listener the listener to be removed.
     */
    public void removeCustomEventListener(@NonNull final NexmoCustomEventListener listener) {
        nexmoCustomEventListeners.remove(listener);
    }

    /**
     * Clear the listener list for the custom events.
     */
    public void clearCustomEventListeners() {
        nexmoCustomEventListeners.clear();
    }

    /**
     * Add a listener to know every time that a member event happens in this conversation, some example of the possible member events are Invitation, Join, Account status change, etc.
     * By default there is no identifier to detect this listener, please take this in mind every time that you add this listener and you want to remove it.
     * All the times that you add this listener it will be done in a separated way.
     * @param listener the listener to be added.
     */
    public void addMemberEventListener(@NonNull final NexmoMemberEventListener listener) {
        memberEventListenerSet.add(listener);
    }

    /**
     * Remove a concrete listener in the listener list.
     * @param listener the listener to be removed.
     */
    public void removeMemberEventListener(@NonNull final NexmoMemberEventListener listener) {
        memberEventListenerSet.remove(listener);
    }


    /**
     * Clear the listener list for the member events.
     */
    public void clearMemberEventListeners() {
        memberEventListenerSet.clear();
    }

    /**
     * Add a listener to know every time that a typing event is performed in this conversation.
     * By default there is no identifier to detect this listener, please take this in mind every time that you add this listener and you want to remove it.
     * All the times that you add this listener it will be done in a separated way.
     * @param listener the listener to be added.
     */
    public void addTypingEventListener(@NonNull final NexmoTypingEventListener listener) {
        typingEventListenerSet.add(listener);
    }

    /**
     * Remove a concrete listener in the listener list.
     * @param listener the listener to be removed.
     */
    public void removeTypingEventListener(@NonNull final NexmoTypingEventListener listener) {
        typingEventListenerSet.remove(listener);
    }


    /**
     * Clear the listener list for the typing events.
     */
    public void clearTypingEventListeners() {
        typingEventListenerSet.clear();
    }

    /**
     * Clear the event listeners in this conversation.
     */
    public void clearNexmoEventsListeners(){
        // The media, media action and media status listener sets are not cleared here.
        clearCustomEventListeners();
        clearDTMFEventListeners();
        clearLegStatusEventListeners();
        clearMemberMessageStatusEventListeners();
        clearMemberEventListeners();
        clearMessageEventListeners();
        clearNexmoConversationListeners();
        clearTypingEventListeners();
    }

    /**
     * Get the id of the conversation
     * @return String the conversation id
     */
    public String getConversationId() {
        return conversationId;
    }

    /**
     * Get the name of the Conversation, this is unique in this account, should be also readable and useful to understand the topic of the conversation.
     * @return The string with the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the display name of the Conversation, this is not unique, and it should be human readable.
     * @return The string with the displayName.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Get this object creation date
     * @return Date parsed from the creation date string
     */
    public Date getCreationDate() {
        // Parses the stored string on every call and returns whatever DateUtils produces for it.
        return DateUtils.getDateFromString(creationDate);
    }

    /**
     * Get the last Event Id in this conversation
     * @return String the eventId
     */
    public String getLastEventId() {
        return lastEventId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so no content flags are set.
        return 0;
    }

    /**
     * The write order is a contract with the Parcel constructor. Reordering or adding a field
     * needs the same change in both places.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.conversationId);
        dest.writeString(this.name);
        dest.writeString(this.displayName);
        dest.writeString(this.creationDate);
        dest.writeString(this.lastEventId);
        dest.writeParcelable(this.myMember, flags);
    }

    /**
     * Android requires this public static CREATOR for unparceling. It delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<NexmoConversation> CREATOR = new Parcelable.Creator<NexmoConversation>() {
        @Override
        public NexmoConversation createFromParcel(final Parcel in) {
            return new NexmoConversation(in);
        }

        @Override
        public NexmoConversation[] newArray(final int size) {
            return new NexmoConversation[size];
        }
    };

    @Override
    public String toString() {
        // Begins with the per-instance TAG, so the output identifies the object as well as the
        // conversation.
        return TAG +
                "{id='" + conversationId + '\'' +
                ", name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", lastEventId='" + lastEventId + '\'' +
                ", myMember='" + myMember + '\'' +
                '}';
    }

    /**
     * Compares all six fields. conversationId, name and creationDate must be non-null or this
     * throws NullPointerException. Because updateConversation rewrites name, display name and
     * creation date, the equality and hash of a prewarmed object can change after it has been put
     * in a hash-based collection.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NexmoConversation that = (NexmoConversation) o;

        if (!conversationId.equals(that.conversationId)) return false;
        if (!name.equals(that.name)) return false;
        if (!Objects.equals(displayName, that.displayName)) return false;
        if (!creationDate.equals(that.creationDate)) return false;
        if (!Objects.equals(lastEventId, that.lastEventId)) return false;
        return Objects.equals(myMember, that.myMember);

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the usual 31 multiplier. Null optional
        // fields contribute 0, which keeps equal objects at equal hashes.
        int result = conversationId.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + creationDate.hashCode();
        result = 31 * result + (lastEventId != null ? lastEventId.hashCode() : 0);
        result = 31 * result + (myMember != null ? myMember.hashCode() : 0);
        return result;
    }

    /*
    MEDIA ZONE
     */


    public void disableMedia(){
        // Keyed by the id from getConversationMiniRTC, so a prewarmed conversation stops media on
        // the prewarm id.
        NexmoClient.get().getCoreConversationClient().stopMedia(getConversationMiniRTC());
    }

    void updateMediaInfo(String newConversationId, String newMemberId){
        Log.d(TAG,"NexmoConversation:updateMediaInfo newConversationId:"+newConversationId+" + newMemberId"+newMemberId);
        // The old id comes from getConversationMiniRTC. The new conversation and member ids come
        // from the caller.
        NexmoClient.get().getCoreConversationClient().updateMediaInfo(getConversationMiniRTC(), newConversationId, newMemberId);
    }

    /**
     * RECORD_AUDIO is a lint annotation. Callers must already hold the permission at runtime
     * before calling.
     */
    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    public void enableMedia(){
        if(myMember == null){
            Log.c(TAG,"enableMedia myMember is null in conversation:"+conversationId);
            return;
        }
        // Keyed by conversationId and the own member id, never by the prewarm id.
        NexmoClient.get().getCoreConversationClient().startMedia(conversationId, myMember.getMemberId(), ERtcStreamType.SEND_RECEIVE,ERtcStreamType.NONE);
    }

    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    void enableMedia(String legId){
        if(myMember == null){
            Log.c(TAG,"enableMedia myMember is null in conversation:"+conversationId);
            return;
        }
        // Same as enableMedia(), with an explicit leg id passed to the core client.
        NexmoClient.get().getCoreConversationClient().startMedia(conversationId, myMember.getMemberId(), ERtcStreamType.SEND_RECEIVE,
                ERtcStreamType.NONE,
                legId);
    }
    public void reconnectMedia(){
        NexmoClient.get().getCoreConversationClient().reconnectMedia(getConversationMiniRTC());
    }

    public void addMediaEventListener(final NexmoMediaEventListener mediaEventListener) {
        mediaEventListenerSet.add(mediaEventListener);
    }

    public void addMediaActionEventListener(final NexmoMediaActionEventListener mediaActionEventListener) {
        mediaActionEventListenerSet.add(mediaActionEventListener);
    }

    public void addMediaStatusListener(final NexmoMediaStatusListener listener) {
        nexmoMediaStatusListenerSet.add(listener);
    }

    /*
    CONVERSION ZONE
    */


    NexmoEvent nexmoEventFromCoreEvent(@NonNull final Event coreEvent){

        Log.d(TAG,"nexmoEventFromCoreEvent");

        final String fromMemberId = coreEvent.getFromMemberId();
        NexmoEventEmbeddedInfo nexmoEventEmbeddedInfo = (coreEvent.getEventEmbeddedInfo() != null) ? new NexmoEventEmbeddedInfo( coreEvent.getEventEmbeddedInfo() ) : null;

        NexmoEvent nexmoEvent = null;
        // Each case casts coreEvent to the subclass its type implies, so a core event whose class
        // does not match its resolved type throws ClassCastException. Types without a case become
        // a plain UNKNOWN event, so this method never returns null.
        switch (NexmoEvent.getEventTypeFromCoreEvent(coreEvent)){
            case TEXT:
                nexmoEvent = new NexmoTextEvent(
                        coreEvent.getSequenceId(),
                        coreEvent.getTimestamp(),
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        ((MessageEvent)coreEvent).getContent(),
                        this,
                        ((MessageEvent)coreEvent).getEventState() );
                break;
            // Requires the message to carry a non-null image representation, since all three sizes
            // are read from it.
            case ATTACHMENT:
                nexmoEvent = new NexmoAttachmentEvent(
                        coreEvent.getSequenceId(),
                        coreEvent.getTimestamp(),
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        new NexmoImageRepresentation(((MessageEvent)coreEvent).getImageRepresentation().getOriginal()),
                        new NexmoImageRepresentation(((MessageEvent)coreEvent).getImageRepresentation().getMedium()),
                        new NexmoImageRepresentation(((MessageEvent)coreEvent).getImageRepresentation().getThumbnail()),
                        this,
                        ((MessageEvent)coreEvent).getEventState());
                break;
            case MESSAGE:
                nexmoEvent = new NexmoMessageEvent(
                        coreEvent.getSequenceId(),
                        coreEvent.getTimestamp(),
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        new NexmoMessage(((MessageEvent)coreEvent).getMessage()),
                        this,
                        ((MessageEvent)coreEvent).getEventState());
                break;
            case TYPING:
                // A null typing state is not mapped to UNKNOWN here and throws
                // NullPointerException. typingStatusEventListener does map it to UNKNOWN.
                nexmoEvent = new NexmoTypingEvent(
                        coreEvent.getSequenceId(),
                        coreEvent.getTimestamp(),
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        NexmoTypingState.fromString(((TypingEvent)coreEvent).getState().getId()),
                        this);
                break;
            case MEMBER:
                // Member events pass the whole core event and use its own member id as the
                // subject, separate from the sender id.
                final MemberEvent memberEvent = (MemberEvent)coreEvent;
                nexmoEvent =  new NexmoMemberEvent(
                        memberEvent,
                        fromMemberId,
                        memberEvent.getMemberId(),
                        this);
                break;
            case LEG_STATUS:
                nexmoEvent =  new NexmoLegStatusEvent(
                        (LegStatusEvent)coreEvent,
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        this);
                break;
            case MEMBER_MESSAGE_STATUS:
                nexmoEvent =  new NexmoMemberMessageStatusEvent(
                        (MemberMessageStatusEvent)coreEvent,
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        this);
                break;
            case CUSTOM:
                nexmoEvent =  new NexmoCustomEvent(
                        (CustomEvent)coreEvent,
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        this);
                break;
            // This case and the five status cases after it read getRefEventId through a
            // MessageEvent cast, so those core events must be MessageEvent instances.
            case EVENT_DELETED:
                nexmoEvent = new NexmoDeletedEvent(
                        coreEvent.getSequenceId(),
                        coreEvent.getTimestamp(),
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        ((MessageEvent)coreEvent).getRefEventId(),
                        this);
                break;
            case EVENT_DELIVERED:
                nexmoEvent = new NexmoDeliveredEvent(
                        coreEvent.getSequenceId(),
                        coreEvent.getTimestamp(),
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        ((MessageEvent)coreEvent).getRefEventId(),
                        this);
                break;
            case EVENT_SEEN:
                nexmoEvent = new NexmoSeenEvent(
                        coreEvent.getSequenceId(),
                        coreEvent.getTimestamp(),
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        ((MessageEvent)coreEvent).getRefEventId(),
                        this);
                break;
            case EVENT_SUBMITTED:
                nexmoEvent = new NexmoSubmittedEvent(
                        coreEvent.getSequenceId(),
                        coreEvent.getTimestamp(),
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        ((MessageEvent)coreEvent).getRefEventId(),
                        this);
                break;
            case EVENT_REJECTED:
                nexmoEvent = new NexmoRejectedEvent(
                        coreEvent.getSequenceId(),
                        coreEvent.getTimestamp(),
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        ((MessageEvent)coreEvent).getRefEventId(),
                        this);
                break;
            case EVENT_UNDELIVERABLE:
                nexmoEvent = new NexmoUndeliverableEvent(
                        coreEvent.getSequenceId(),
                        coreEvent.getTimestamp(),
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        ((MessageEvent)coreEvent).getRefEventId(),
                        this);
                break;
            case MEDIA:
                nexmoEvent =  new NexmoMediaEvent(
                        coreEvent.getSequenceId(),
                        coreEvent.getTimestamp(),
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        NexmoMediaType.fromCoreType(((MediaEvent)coreEvent).getMediaType()),
                        NexmoMediaState.fromCoreState(((MediaEvent)coreEvent).getMediaState()),
                        this);
                break;
            case MEDIA_ACTION:
                nexmoEvent =  new NexmoMediaActionEvent(
                        coreEvent.getSequenceId(),
                        coreEvent.getTimestamp(),
                        fromMemberId,
                        nexmoEventEmbeddedInfo,
                        NexmoMediaActionType.fromCoreType(((MediaActionEvent)coreEvent).getMediaActionEventType()),
                        NexmoMediaActionState.fromCoreState(((MediaActionEvent)coreEvent).getState()),
                        this
                );
                break;
            default:
                // Unrecognized types keep sequence id, timestamp, sender and embedded info, but no
                // payload.
                nexmoEvent = new NexmoEvent(NexmoEventType.UNKNOWN, coreEvent.getSequenceId(),coreEvent.getTimestamp(),fromMemberId,nexmoEventEmbeddedInfo, this);
                break;
        }
        return nexmoEvent;
    }


    @Override
    public int compareTo(final NexmoConversation nexmoConversation) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // quoted 'Z' is matched as a literal letter, not as a zone, so both dates are read in the
        // default time zone and their relative order is unaffected. Conversations sort by creation
        // date, oldest first.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            return simpleDateFormat.parse(creationDate).compareTo(simpleDateFormat.parse(nexmoConversation.creationDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Assigned once in every constructor and never replaced. The listener fields below are
     * initialized before any constructor body runs.
     */
    private final NexmoCoreEventsSynchronizer eventsSynchronizer;

    private final NexmoCoreEventsSynchronizerListener eventsSynchronizerListener = new NexmoCoreEventsSynchronizerListener() {
        @Override
        public void conversationExpired() {
            Log.d(TAG,"eventsSynchronizerListener:conversationExpired");
            // The member synchronizer is told about expiry before the conversation listeners.
            if(memberSynchronizerListener!= null){
                memberSynchronizerListener.conversationExpired();
            }
            for(final NexmoConversationListener listener : conversationListenerSet){
                NexmoClientEventDispatcher.dispatchConversationExpired(listener);
            }
        }
    };

    private final IMemberEventListener memberEventListener = new IMemberEventListener() {
        @Override
        public void onMemberEvent(final MemberEvent data) {
            Log.d(TAG,"memberEventListener:onEvent data:"+data);

            // myMember is created at most once: only while it is still null, and only for an
            // event about the logged-in user. The event must carry a user for this check to run.
            if(myMember == null  && NexmoClient.get().getUser() != null && data.getUser().getId().equals(NexmoClient.get().getUser().getId())){ //Only this object is allowed to set
                myMember = new NexmoMemberImpl(data);
            }

            // The member synchronizer sees the event before any app listener is notified.
            if(memberSynchronizerListener!= null){
                memberSynchronizerListener.handleEvent(data);
            }
            // In a call, my member is the call's own one, whose leg and media the synchronizer updates.
            if(memberSynchronizerListener instanceof NexmoCallMemberSynchronizer && ((NexmoCallMemberSynchronizer) memberSynchronizerListener).getMyMember() != null){
                myMember = ((NexmoCallMemberSynchronizer) memberSynchronizerListener).getMyMember();
            }

            NexmoMemberEvent memberEvent = new NexmoMemberEvent(data,data.getFromMemberId(),data.getMemberId(),NexmoConversation.this);
            // Listeners receive both the event and a summary built from the same core event.
            NexmoMemberSummary conversationMember = new NexmoMemberSummaryImpl(data);

            for(final NexmoMemberEventListener listener : memberEventListenerSet){
                NexmoClientEventDispatcher.dispatchMemberEvent(memberEvent,conversationMember,listener);
            }
        }
    };

    private final IMessageEventListener messageEventListener = new IMessageEventListener() {
        @Override
        public void onMessageEvent(final MessageEvent messageEvent) {
            Log.d(TAG,"messageEventListener:onEvent messageEvent:"+messageEvent);

            // Converted once and shared by every listener below.
            NexmoEvent nexmoEvent = nexmoEventFromCoreEvent(messageEvent);
            if(nexmoEvent == null){
                return;
            }

            // The callback is picked per listener from the core state. The casts rely on the
            // conversion having produced the matching subclass. For CREATED, TEXT goes to the text
            // callback, ATTACHMENT and IMAGE both go to the attachment callback, and MESSAGE goes
            // to the message callback. Any other message type is dropped.
            for(final NexmoMessageEventListener listener : messageEventListenerSet){
                switch (messageEvent.getState()){
                    case CREATED:
                        if(messageEvent.getMessageType() == EMessageType.TEXT){
                            NexmoClientEventDispatcher.dispatchTextEvent((NexmoTextEvent)nexmoEvent,listener);
                        } else if(messageEvent.getMessageType() == EMessageType.ATTACHMENT){
                            NexmoClientEventDispatcher.dispatchAttachmentEvent((NexmoAttachmentEvent) nexmoEvent,listener);
                        } else if(messageEvent.getMessageType() == EMessageType.IMAGE){
                            NexmoClientEventDispatcher.dispatchAttachmentEvent((NexmoAttachmentEvent) nexmoEvent,listener);
                        }else if(messageEvent.getMessageType() == EMessageType.MESSAGE){
                            NexmoClientEventDispatcher.dispatchMessageEvent((NexmoMessageEvent) nexmoEvent,listener);
                        }
                        break;
                    case DELETED:
                        NexmoClientEventDispatcher.dispatchEventDeleted((NexmoDeletedEvent)nexmoEvent,listener);
                        break;
                    case SEEN:
                        NexmoClientEventDispatcher.dispatchSeenEvent((NexmoSeenEvent)nexmoEvent,listener);
                        break;
                    case DELIVERED:
                        NexmoClientEventDispatcher.dispatchDeliveredEvent((NexmoDeliveredEvent)nexmoEvent,listener);
                        break;
                    case SUBMITTED:
                        NexmoClientEventDispatcher.dispatchSubmittedEvent((NexmoSubmittedEvent)nexmoEvent,listener);
                        break;
                    case REJECTED:
                        NexmoClientEventDispatcher.dispatchRejectedEvent((NexmoRejectedEvent)nexmoEvent,listener);
                        break;
                    case UNDELIVERABLE:
                        NexmoClientEventDispatcher.dispatchUndeliverableEvent((NexmoUndeliverableEvent)nexmoEvent,listener);
                        break;
                    // Any other state leaves the whole method on the first listener, so no
                    // listener receives it.
                    default:
                        return;
                }
            }
        }
    };

    private final ITypingEventListener typingStatusEventListener = new ITypingEventListener() {
        @Override
        public void onTypingEvent(final TypingEvent data) {
            Log.d(TAG,"textTypingStatusEventListener:onEvent data:"+data);

            NexmoEventEmbeddedInfo nexmoEventEmbeddedInfo = (data.getEventEmbeddedInfo() != null) ? new NexmoEventEmbeddedInfo( data.getEventEmbeddedInfo() ) : null;
            final NexmoTypingEvent event = new NexmoTypingEvent(data.getSequenceId(),
                    data.getTimestamp(),
                    data.getFromMemberId(),
                    nexmoEventEmbeddedInfo,
                    data.getState() != null ? NexmoTypingState.fromString(data.getState().getId()) : NexmoTypingState.UNKNOWN,
                    NexmoConversation.this);

            for(final NexmoTypingEventListener listener : typingEventListenerSet){
                NexmoClientEventDispatcher.dispatchTypingEventListener(event,listener);
            }
            for(final NexmoMessageEventListener listener : messageEventListenerSet){
                listener.onTypingEvent(event);
            }
        }
    };

    private final IMediaActionEventListener mediaActionEventListener =  new IMediaActionEventListener() {
        @Override
        public void onMediaActionEvent(final MediaActionEvent data) {
            Log.d(TAG,"IMediaActionEventListener:onEvent data:" + data);

            if(memberSynchronizerListener!= null){
                memberSynchronizerListener.handleEvent(data);
            }

            NexmoEventEmbeddedInfo nexmoEventEmbeddedInfo = (data.getEventEmbeddedInfo() != null) ? new NexmoEventEmbeddedInfo( data.getEventEmbeddedInfo() ) : null;
            final NexmoMediaActionEvent event = new NexmoMediaActionEvent(data.getSequenceId(),
                    data.getTimestamp(),
                    data.getFromMemberId(),
                    nexmoEventEmbeddedInfo,
                    NexmoMediaActionType.fromCoreType(data.getMediaActionEventType()),
                    NexmoMediaActionState.fromCoreState(data.getState()),
                    NexmoConversation.this);

            for(final NexmoMediaActionEventListener listener : mediaActionEventListenerSet){
                // Only SUSPEND and EARMUFF reach listeners and other action types are ignored. The
                // member synchronizer above has already seen every type.
                switch (data.getMediaActionEventType()){
                    case SUSPEND:
                        NexmoClientEventDispatcher.dispatchMediaActionEventListener(event,NexmoMediaActionType.SUSPEND,listener);
                        break;
                    case EARMUFF:
                        NexmoClientEventDispatcher.dispatchMediaActionEventListener(event,NexmoMediaActionType.EARMUFF,listener);
                        break;
                }

            }
        }
    };

    private final IRTCEventListener rtcEventListener = new IRTCEventListener() {
        @Override
        public void onRTCEvent(@NonNull RtcEvent rtcEvent) {
            Log.d(TAG, "IRTCEventListener:onRTCEvent data:" + rtcEvent);
            // Answer events forward their SDP answer and rtc id to the core client, whichever
            // member they come from.
            if (rtcEvent instanceof RtcAnswerEvent) {

                RtcAnswerEvent rtcAnswerEvent = (RtcAnswerEvent) rtcEvent;
                NexmoClient.get().getCoreConversationClient().rtcAnswer(rtcAnswerEvent.getConversationId(), rtcAnswerEvent.getSdpAnswer(), rtcAnswerEvent.getRtcId());

            } else if (rtcEvent instanceof RtcHangupEvent) {

                // A hang-up stops media only when it comes from this client's own member. Hang-ups
                // from other members are ignored.
                if(getMyMember() != null && getMyMember().getMemberId().equals(rtcEvent.getFromMemberId())){
                    disableMedia();
                }

            } else if (rtcEvent instanceof RtcTransferEvent) {
                // Transfers are handled only when they concern this client's own member.
                if(getMyMember() != null && getMyMember().getMemberId().equals(rtcEvent.getFromMemberId())){

                    final RtcTransferEvent rtcTransferEvent = (RtcTransferEvent) rtcEvent;
                    Log.d(TAG,"IRTCEventListener:onRTCTransferEvent updateMediaInfo:" + rtcTransferEvent);
                    // Media info is moved first, keyed by the current id from
                    // getConversationMiniRTC, before any listener hears of the transfer.
                    updateMediaInfo(rtcTransferEvent.getNewConversationId(), rtcTransferEvent.getNewMemberId());

                    // The new member id also serves as the sender id, and the embedded info is
                    // left null.
                    NexmoLegTransferEvent
                            legTransferEvent = new NexmoLegTransferEvent(rtcTransferEvent.getSequenceId(),
                            rtcTransferEvent.getTimestamp(),
                            rtcTransferEvent.getNewMemberId(),
                            null,
                            NexmoConversation.this,
                            rtcTransferEvent.getNewConversationId(),
                            rtcTransferEvent.getNewMemberId(),
                            rtcTransferEvent.getPreviousConversationId(),
                            rtcTransferEvent.getPreviousMemberId(),
                            rtcTransferEvent.getLegId());

                    for(final NexmoConversationListener listener : conversationListenerSet){
                        NexmoClientEventDispatcher.dispatchLegTransfer(legTransferEvent,listener);
                    }
                }
            }
        }
    };

    private final IDTMFEventListener dtmfEventListener = new IDTMFEventListener() {
        @Override
        public void onDTMfEvent(final DTMFEvent dtmfEvent) {

            Log.d(TAG, "IDTMFEventListener:onDTMfEvent data:" + dtmfEvent);

            NexmoEventEmbeddedInfo nexmoEventEmbeddedInfo = (dtmfEvent.getEventEmbeddedInfo() != null) ? new NexmoEventEmbeddedInfo( dtmfEvent.getEventEmbeddedInfo() ) : null;
            final NexmoDTMFEvent event = new NexmoDTMFEvent(dtmfEvent,dtmfEvent.getFromMemberId(),nexmoEventEmbeddedInfo,NexmoConversation.this);
            for(final NexmoDTMFEventListener listener : nexmoDTMFEventListeners){
                NexmoClientEventDispatcher.dispatchDTMFEvent(event,listener);
            }
        }
    };

    private final ILegStatusEventListener legStatusEventListener = new ILegStatusEventListener() {
        @Override
        public void onLegStatusEvent(final LegStatusEvent legStatusEvent) {
            Log.d(TAG, "ILegStatusEventListener:onLegStatusEvent data:" + legStatusEvent);

            // As in the member, media and media action handlers, the member synchronizer sees the
            // event before the app listeners.
            if(memberSynchronizerListener!= null){
                memberSynchronizerListener.handleEvent(legStatusEvent);
            }

            NexmoEventEmbeddedInfo nexmoEventEmbeddedInfo = (legStatusEvent.getEventEmbeddedInfo() != null) ? new NexmoEventEmbeddedInfo( legStatusEvent.getEventEmbeddedInfo() ) : null;

            final NexmoLegStatusEvent event = new NexmoLegStatusEvent(legStatusEvent.getSequenceId(),
                    legStatusEvent.getTimestamp(),
                    legStatusEvent.getFromMemberId(),
                    nexmoEventEmbeddedInfo,
                    legStatusEvent.getHistory(),
                    NexmoConversation.this);

            for(final NexmoLegStatusEventListener listener : nexmoLegStatusEventListeners){
                NexmoClientEventDispatcher.dispatchLegStatusEvent(event,listener);
            }
        }
    };

    private final IMemberMessageStatusEventListener memberMessageStatusEventListener = new IMemberMessageStatusEventListener() {
        @Override
        public void onMemberMessageStatusEvent(final MemberMessageStatusEvent memberMessageStatusEvent) {
            Log.d(TAG, "IMemberMessageStatusEventListener:onMemberMessageStatusEvent data:" + memberMessageStatusEvent);

            if(memberSynchronizerListener!= null){
                memberSynchronizerListener.handleEvent(memberMessageStatusEvent);
            }

            NexmoEventEmbeddedInfo nexmoEventEmbeddedInfo = (memberMessageStatusEvent.getEventEmbeddedInfo() != null) ? new NexmoEventEmbeddedInfo( memberMessageStatusEvent.getEventEmbeddedInfo() ) : null;

            final NexmoMemberMessageStatusEvent event = new  NexmoMemberMessageStatusEvent(memberMessageStatusEvent.getSequenceId(),
                    memberMessageStatusEvent.getTimestamp(),
                    memberMessageStatusEvent.getFromMemberId(),
                    nexmoEventEmbeddedInfo,
                    NexmoConversation.this,
                    memberMessageStatusEvent.getOriginalEventId(),
                    memberMessageStatusEvent.getChannelType(),
                    memberMessageStatusEvent.getFrom(),
                    memberMessageStatusEvent.getTo(),
                    memberMessageStatusEvent.getContent(),
                    memberMessageStatusEvent.getMessageUuid(),
                    memberMessageStatusEvent.getError());

            for(final NexmoMemberMessageStatusEventListener listener : nexmoMemberMessageStatusEventListeners){
                NexmoClientEventDispatcher.dispatchMemberMessageStatusEvent(event,listener);
            }
        }


    };

    private final ICustomEventListener customEventListener = new ICustomEventListener() {
        @Override
        public void onCustomEvent(final CustomEvent customEvent) {
            Log.d(TAG, "ICustomEventListener:onCustomEvent data:" + customEvent);

            NexmoEventEmbeddedInfo nexmoEventEmbeddedInfo = (customEvent.getEventEmbeddedInfo() != null) ? new NexmoEventEmbeddedInfo( customEvent.getEventEmbeddedInfo() ) : null;

            final NexmoCustomEvent event = new  NexmoCustomEvent(customEvent.getSequenceId(),
                    customEvent.getTimestamp(),
                    customEvent.getFromMemberId(),
                    nexmoEventEmbeddedInfo,
                    customEvent.getCustomType(),
                    customEvent.getData(),
                    NexmoConversation.this);

            for(final NexmoCustomEventListener listener : nexmoCustomEventListeners){
                NexmoClientEventDispatcher.dispatchCustomEvent(event,listener);
            }
        }


    };

    private final IMediaEventListener mediaEventListener = new IMediaEventListener() {
        @Override
        public void onMediaEvent(final MediaEvent data) {
            Log.d(TAG, "IMediaActionEventListener:onEvent data:" + data);

            if(memberSynchronizerListener!= null){
                memberSynchronizerListener.handleEvent(data);
            }

            NexmoEventEmbeddedInfo nexmoEventEmbeddedInfo = (data.getEventEmbeddedInfo() != null) ? new NexmoEventEmbeddedInfo( data.getEventEmbeddedInfo() ) : null;
            final NexmoMediaEvent event = new  NexmoMediaEvent(data.getSequenceId(),
                    data.getTimestamp(),
                    data.getFromMemberId(),
                    nexmoEventEmbeddedInfo,
                    NexmoMediaType.fromCoreType(data.getMediaType()),
                    NexmoMediaState.fromCoreState(data.getMediaState()),
                    NexmoConversation.this);

            for(final NexmoMediaEventListener listener : mediaEventListenerSet){
                NexmoClientEventDispatcher.dispatchMediaEvent(event,listener);
            }
        }
    };

    private final IInternalMediaStatusEventListener mediaStatusEventListener = new IInternalMediaStatusEventListener() {
        @Override
        public void onInternalMediaStatusEvent(@NonNull InternalMediaStatusEvent event) {
            Log.d(TAG,"IInternalMediaStatusEventListener:onEvent data:"+event);
            // Only the member id and the media status are passed on, not the event object.
            for(final NexmoMediaStatusListener listener : nexmoMediaStatusListenerSet){
                NexmoClientEventDispatcher.dispatchInternalMediaStatusEvent(event.getFromMemberId(),event.getMediaStatus(),listener);
            }
        }
    };


    /*
    JOIN ACTIONS
    */
    String joinWithClientReference(@NonNull final NexmoRequestListener<Void> listener) {
        Log.d(TAG, TAG + ":joinWithClientReference() self");
        // Requires a logged-in user; if getUser() returns null this throws NullPointerException.
        // On success the member id is only logged, and the listener receives null.
        return NexmoClient.get().getCoreConversationClient().addUserToConversation(conversationId, NexmoClient.get().getUser().getId(), new ICoreAPIActionListener<String>() {
            @Override
            public void onError(final CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":joinWithClientReference:onError() with error:" + coreConversationApiError);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(final String memberId) {
                Log.d(TAG, TAG + ":joinWithClientReference:onSuccess with memberId: " + memberId);
                listener.onSuccess(null);
            }
        });
    }

    /**
     * Unlike the self join, the listener receives the new member id. The return value is whatever
     * the core client returns for the request.
     */
    String joinWithClientReference(@NonNull final String username, @NonNull final NexmoRequestListener<String> listener) {
        Log.d(TAG, TAG + ":joinWithClientReference() with username:"+username);
        return NexmoClient.get().getCoreConversationClient().addUserToConversationByUsername(conversationId, username, new ICoreAPIActionListener<String>() {
            @Override
            public void onError(final CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":joinWithClientReference:onError() with error:" + coreConversationApiError);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(final String memberId) {
                Log.d(TAG, TAG + ":joinWithClientReference:onSuccess() with memberId: " + memberId);
                listener.onSuccess(memberId);
            }
        });
    }

    String joinWithMediaEnabledAndClientReference(@NonNull final NexmoRequestListener<Void> listener){
        Log.d(TAG, TAG + ":joinWithMediaEnabledAndClientReference() self");
        // Same contract as the self join in joinWithClientReference, but joins with media. Also
        // requires a logged-in user.
        return NexmoClient.get().getCoreConversationClient().addUserToConversationWithMedia(conversationId, NexmoClient.get().getUser().getId(), new ICoreAPIActionListener<String>() {
            @Override
            public void onError(final CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":joinWithMediaEnabledAndClientReference:onError() with error:"+coreConversationApiError);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }


            @Override
            public void onSuccess(final String memberId) {
                Log.d(TAG, TAG + ":joinWithMediaEnabledAndClientReference:onSuccess() with memberId: " + memberId);
                listener.onSuccess(null);
            }
        });
    }

    String joinWithMediaEnabledAndClientReference(@NonNull final String username, @NonNull final NexmoRequestListener<String> listener){
        Log.d(TAG, TAG + ":joinWithMediaEnabledAndClientReference() with username:"+username);
        // Same contract as the username join, but with media. The listener receives the new member
        // id.
        return NexmoClient.get().getCoreConversationClient().addUserToConversationWithMediaByUsername(conversationId, username, new ICoreAPIActionListener<String>() {
            @Override
            public void onError(final CoreConversationApiError coreConversationApiError) {
                Log.d(TAG, TAG + ":joinWithMediaEnabledAndClientReference:onError() with error:"+coreConversationApiError);
                listener.onError(NexmoApiError.fromCoreError(coreConversationApiError));
            }

            @Override
            public void onSuccess(final String memberId) {

                Log.d(TAG, TAG + ":joinWithMediaEnabledAndClientReference:onSuccess() with memberId: " + memberId);
                listener.onSuccess(memberId);
            }
        });
    }

    /**
     * Runs asynchronously. Until onSuccess runs, the object keeps its placeholder name, display
     * name and creation date. Errors are only logged and leave the placeholders in place.
     * lastEventId is never refreshed.
     */
    private void updateConversation(){
        Log.d(TAG, TAG +" updateConversation() with conversationId: "+ conversationId);
        NexmoClient.get().getCoreConversationClient().getConversationInfo(conversationId, new ICoreAPIActionListener<Conversation>() {
            @Override
            public void onError(CoreConversationApiError coreConversationApiError) {
                Log.v(TAG, TAG +" updateConversation:onError() with: "+coreConversationApiError);
            }

            @Override
            public void onSuccess(Conversation conversationUpdated) {
                Log.v(TAG, TAG + " updateConversation:onSuccess() with: " +conversationUpdated.toString());
                // These writes change what equals, hashCode, compareTo and toString return for
                // this object.
                displayName = conversationUpdated.getDisplayName();
                name = conversationUpdated.getName();
                creationDate = conversationUpdated.getCreationDate();
            }
        });
    }

}
