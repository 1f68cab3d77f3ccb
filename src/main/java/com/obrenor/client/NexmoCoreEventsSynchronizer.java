/*
 * Orders the core events of one conversation by sequence id and passes them to listeners set
 * through Builder, fetching any missing id ranges from the server before an event that arrives
 * after a gap. Core listeners, added in the constructor, drop events for other conversations and
 * post the rest to a single-thread executor, which appends them to eventsQueue. processNextEvent
 * drains the queue from its head only when numOfProcessingRequests falls back to zero. An event
 * whose id jumps past both the handled and the queried marks starts a paged getEventsPage query,
 * and the fetched events are placed ahead of it. queryEventsFromServerUpToLastEvent feeds in the
 * newest event, so any gap before it is filled the same way.
 */
package com.obrenor.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.CoreConversationClient;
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
import com.obrenor.clientcore.model.PageResponse;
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
import com.obrenor.clientcore.model.events.RtcTransferEvent;
import com.obrenor.clientcore.model.events.TypingEvent;
import com.obrenor.utils.logger.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Instances come only from Builder because the constructor is private, and an instance starts
 * receiving core events as soon as it is constructed.
 */
class NexmoCoreEventsSynchronizer {
    private final static String TAG = NexmoCoreEventsSynchronizer.class.getName();
    /**
     * Used both as the page size passed to getEventsPage and as the widest id span that one gap
     * query may cover.
     */
    private final static Integer MAX_EVENT_PAGE = 60;
    private final static int numOfExecutorThreads = 1;
    private final static int executorKeepAliveTime = 1;
    /**
     * Class name plus this instance's identity hash in hex, used as the log tag so that lines from
     * several synchronizers can be told apart.
     */
    private final String instanceTag;

    private final ThreadPoolExecutor executor;
    /**
     * Events waiting to be delivered, head first. Gap-query results are pushed onto the front so
     * that they come before the event that exposed the gap.
     */
    private final ArrayDeque<Event> eventsQueue;

    private final String conversationId;

    private final NexmoCoreEventsListenersManager coreEventsListenersManager;
    private final CoreConversationClient coreClient;
    private final NexmoCoreEventsSynchronizerListener synchronizerListener;

    /**
     * Floor set at build time and never changed: events below it are dropped without delivery,
     * except answer, transfer and typing events.
     */
    private final Integer sequenceIdSyncingFrom;

    /**
     * Highest sequence id processed so far, and it only grows. Events at or below it are delivered
     * again only when they are message, typing, answer or transfer events.
     */
    private Integer currentHandledSequenceId;
    /**
     * Highest end id of a finished page query. It is raised even when the page was empty, and a
     * gap is measured past whichever of this and currentHandledSequenceId is larger.
     */
    private Integer highestQueriedSequenceId;
    /**
     * Count of enqueue tasks and server queries in progress. The queue is drained only when a
     * decrement brings it to zero, so events that arrive during a query wait behind it.
     */
    private Integer numOfProcessingRequests;

    /**
     * Assigned by Builder.build after construction. notifyOnEvent calls them without a null check,
     * so any type that reaches it needs its listener set.
     */
    private IMemberEventListener memberEventListener;
    private IMessageEventListener messageEventListener;
    private ITypingEventListener typingEventListener;
    private IMediaEventListener mediaEventListener;
    private IMediaActionEventListener mediaActionEventListener;
    private IRTCEventListener rtcEventListener;
    private IDTMFEventListener dtmfEventListener;
    private ILegStatusEventListener legStatusEventListener;
    private IMemberMessageStatusEventListener memberMessageStatusEventListener;
    private ICustomEventListener customEventListener;
    private IInternalMediaStatusEventListener internalMediaEventListener;

    /**
     * Core-side listeners, one per event type, each log and hand the event to handleCoreEvent. The
     * same final instances are added in registerCoreEvents and removed in unregisterCoreEvents, so
     * removal finds them.
     */
    private final IMemberEventListener coreMemberEventListener = new IMemberEventListener() {
        @Override
        public void onMemberEvent(MemberEvent memberEvent) {
            Log.d(instanceTag, "received onMemberEvent");
            handleCoreEvent(memberEvent);
        }
    };

    private final IMessageEventListener coreMessageEventListener = new IMessageEventListener() {
        @Override
        public void onMessageEvent(MessageEvent messageEvent) {
            Log.d(instanceTag, "received onMessageEvent");
            handleCoreEvent(messageEvent);
        }
    };

    private final ITypingEventListener coreTypingEventListener = new ITypingEventListener() {
        @Override
        public void onTypingEvent(TypingEvent typingEvent) {
            Log.d(instanceTag, "received onTypingEvent");
            handleCoreEvent(typingEvent);
        }
    };

    private final IMediaEventListener coreMediaEventListener = new IMediaEventListener() {
        @Override
        public void onMediaEvent(MediaEvent mediaEvent) {
            Log.d(instanceTag, "received onMediaEvent");
            handleCoreEvent(mediaEvent);
        }
    };

    private final IMediaActionEventListener coreMediaActionEventsListener = new IMediaActionEventListener() {
        @Override
        public void onMediaActionEvent(MediaActionEvent mediaActionEvent) {
            Log.d(instanceTag, "received onMediaActionEvent");
            handleCoreEvent(mediaActionEvent);
        }
    };

    private final IRTCEventListener coreRTCEventsListener = new IRTCEventListener() {
        @Override
        public void onRTCEvent(RtcEvent rtcEvent) {
            Log.d(instanceTag, "received onRtcEvent");
            handleCoreEvent(rtcEvent);
        }
    };

    private final IDTMFEventListener coreDTMFEventListener = new IDTMFEventListener() {
        @Override
        public void onDTMfEvent(@NonNull DTMFEvent dtmfEvent) {
            Log.d(instanceTag, "received onDTMFEvent");
            handleCoreEvent(dtmfEvent);
        }
    };

    private final ILegStatusEventListener coreLegStatusEventListener = new ILegStatusEventListener() {
        @Override
        public void onLegStatusEvent(@NonNull LegStatusEvent legStatusEvent) {
            Log.d(instanceTag, "received onLegStatusEvent");
            handleCoreEvent(legStatusEvent);
        }
    };

    private final IMemberMessageStatusEventListener coreMemberMessageStatusEventListener = new IMemberMessageStatusEventListener() {
        @Override
        public void onMemberMessageStatusEvent(@NonNull MemberMessageStatusEvent memberMessageStatusEvent) {
            Log.d(instanceTag, "received onMemberMessageStatusEvent");
            handleCoreEvent(memberMessageStatusEvent);
        }
    };

    private final ICustomEventListener coreCustomEventListener = new ICustomEventListener() {
        @Override
        public void onCustomEvent(@NonNull CustomEvent customEvent) {
            Log.d(instanceTag, "received onCustomEvent");
            handleCoreEvent(customEvent);
        }
    };

    private final IInternalMediaStatusEventListener coreInternalMediaEventListener = new IInternalMediaStatusEventListener() {
        @Override
        public void onInternalMediaStatusEvent(@NonNull InternalMediaStatusEvent event) {
            Log.d(instanceTag, "received InternalMediaStatusEvent");
            // Internal media status events are not queued or sequenced. They go straight to the
            // listener set through Builder, on the thread that delivered them.
            internalMediaEventListener.onInternalMediaStatusEvent(event);
        }
    };

    /**
     * Sets all three sequence marks to the start id, so the first event more than one above it
     * starts a gap query. Core listeners are registered last, once the executor, queue and log tag
     * exist.
     */
    private NexmoCoreEventsSynchronizer(@NonNull final NexmoCoreEventsListenersManager coreEventsListenersManager, @NonNull final CoreConversationClient coreClient,
                                        @NonNull final String conversationId, @NonNull final Integer sequenceIdSyncingFrom,
                                        @Nullable final NexmoCoreEventsSynchronizerListener synchronizerListener) {
        this.conversationId = conversationId;
        this.coreEventsListenersManager = coreEventsListenersManager;
        this.coreClient = coreClient;

        // A single worker thread runs every change to eventsQueue and the counters, so these
        // fields need no locks. Any code that touches them must run as a task on this executor.
        // The core thread may time out, so an idle synchronizer holds no thread after the
        // keep-alive time; the next task starts a new one. The task queue is unbounded.
        executor = new ThreadPoolExecutor(numOfExecutorThreads, numOfExecutorThreads, executorKeepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        eventsQueue = new ArrayDeque<>();
        currentHandledSequenceId = sequenceIdSyncingFrom;
        this.sequenceIdSyncingFrom = sequenceIdSyncingFrom;
        highestQueriedSequenceId = sequenceIdSyncingFrom;
        numOfProcessingRequests = 0;
        this.synchronizerListener = synchronizerListener;

        instanceTag = TAG + "@" + Integer.toHexString(this.hashCode());
        registerCoreEvents();
    }

    /**
     * Adds every core listener to the shared manager. Its only caller is the constructor.
     */
    private void registerCoreEvents() {
        Log.d(instanceTag, "registerCoreEvents");

        coreEventsListenersManager.addNexmoMemberEventListener(coreMemberEventListener);
        coreEventsListenersManager.addNexmoMessageEventListener(coreMessageEventListener);
        coreEventsListenersManager.addNexmoTypingEventListener(coreTypingEventListener);
        coreEventsListenersManager.addNexmoMediaEventListener(coreMediaEventListener);
        coreEventsListenersManager.addNexmoMediaActionEventListener(coreMediaActionEventsListener);
        coreEventsListenersManager.addNexmoRtcEventListener(coreRTCEventsListener);
        coreEventsListenersManager.addNexmoDTMFEventListener(coreDTMFEventListener);
        coreEventsListenersManager.addNexmoLegStatusEventListener(coreLegStatusEventListener);
        coreEventsListenersManager.addNexmoMemberMessageStatusEventListener(coreMemberMessageStatusEventListener);
        coreEventsListenersManager.addNexmoCustomEventListener(coreCustomEventListener);
        coreEventsListenersManager.addInternalMediaStatusEventLister(coreInternalMediaEventListener);
    }

    /**
     * Removes the same listener instances. Tasks already posted to the executor still run after
     * this, so a queued event or a pending query result can still reach the listeners.
     */
    void unregisterCoreEvents() {
        Log.d(instanceTag, "unregisterCoreEvents");
        coreEventsListenersManager.removeNexmoMemberEventListener(coreMemberEventListener);
        coreEventsListenersManager.removeNexmoMessageEventListener(coreMessageEventListener);
        coreEventsListenersManager.removeNexmoTypingEventListener(coreTypingEventListener);
        coreEventsListenersManager.removeNexmoMediaEventListener(coreMediaEventListener);
        coreEventsListenersManager.removeNexmoMediaActionEventListener(coreMediaActionEventsListener);
        coreEventsListenersManager.removeNexmoRtcEventListener(coreRTCEventsListener);
        coreEventsListenersManager.removeNexmoDTMFEventListener(coreDTMFEventListener);
        coreEventsListenersManager.removeNexmoLegStatusEventListener(coreLegStatusEventListener);
        coreEventsListenersManager.removeNexmoMemberMessageStatusEventListener(coreMemberMessageStatusEventListener);
        coreEventsListenersManager.removeNexmoCustomEventListener(coreCustomEventListener);
        coreEventsListenersManager.removeInternalMediaStatusEventLister(coreInternalMediaEventListener);
    }

    /**
     * Only events whose conversation id equals this synchronizer's pass. This instance's id is the
     * receiver of equals, so a null id on the event yields false.
     */
    private boolean isCoreEventRelevant(@NonNull Event event) {
        return conversationId.equals(event.getConversationId());
    }

    /**
     * Runs on whichever thread the manager calls from and moves every state change onto the
     * executor. Wrapping the append in start and end lets a lone event drain the queue at once. An
     * event that arrives during a query raises the count from 1 to 2 and then back to 1, so it
     * waits at the tail.
     */
    private void handleCoreEvent(final Event event) {
        if (!isCoreEventRelevant(event)) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                startProcessingRequest();
                eventsQueue.addLast(event);
                endProcessingRequest();
            }
        });
    }

    private void startProcessingRequest() {
        numOfProcessingRequests++;
    }

    /**
     * Only the decrement that reaches zero starts a drain, so when several operations finish, the
     * last of them triggers a single drain.
     */
    private void endProcessingRequest() {
        numOfProcessingRequests--;
        if (numOfProcessingRequests == 0)
            processNextEvent();
    }

    /**
     * Looks at the head without removing it. The head leaves the queue only through
     * doneProcessingEvent, which calls back here, so one call keeps going until the queue is empty
     * or a gap query has started.
     */
    private void processNextEvent() {
        final Event event = eventsQueue.peekFirst();
        if (event == null) return;

        Log.d(instanceTag, "Processing " + event.getSequenceId() + " of type " + event.getClass().getSimpleName() + ", syncingFrom: " + sequenceIdSyncingFrom.toString() +
                    ", currentHandled: " + currentHandledSequenceId.toString() + ", maxQueried: " + highestQueriedSequenceId.toString());

        // Answer, transfer and typing events skip both the floor check and the gap check, so they
        // are delivered when they reach the head even if earlier ids are still missing.
        boolean isSpecialCaseHandleEvent = (event instanceof RtcAnswerEvent) || (event instanceof TypingEvent) || (event instanceof RtcTransferEvent);
        //Events with sequenceId lower than the first query are ignored, except for those we want to process right away
        if (!isSpecialCaseHandleEvent) {
            // With sequenceIdSyncingFrom at 50, an event with id 40 is removed without delivery
            // and without changing currentHandledSequenceId.
            if (event.getSequenceId() < sequenceIdSyncingFrom) {
                doneProcessingEvent(event);
                return;
            }

            // The event stays at the head and draining stops here. The query's end task restarts
            // it once the fetched events sit in front. For an event with id 250, the query is
            // asked to stop at 249.
            if (isMissingEventsFromEvent(event)) {
                queryEventsFromServerUpToEndId(event.getSequenceId() - 1);
                return;
            }
        }

        handleEvent(event);
    }

    private void handleEvent(Event event) {
        Log.d(instanceTag, "handleEvent");

        // Ids at or below the handled mark count as already seen. With currentHandled at 120, a
        // member event with id 118 is skipped, while a message event with id 118 is still
        // delivered.
        boolean shouldHandleEvent = event.getSequenceId() > currentHandledSequenceId
                || event instanceof MessageEvent
                //Rtc answer, transfer and typing events are always handled
                || (event instanceof RtcAnswerEvent) || (event instanceof TypingEvent) || (event instanceof RtcTransferEvent);

        if (shouldHandleEvent) {
            Log.d(instanceTag, "Handling " + event.getSequenceId().toString() + " of type " + event.getClass().getSimpleName());
            notifyOnEvent(event);
        }
        // The mark also rises for special events. A special event with a high id therefore moves
        // the gap threshold up to its id.
        if (event.getSequenceId() > currentHandledSequenceId) {
            currentHandledSequenceId = event.getSequenceId();
        }
        // Removing the event here also continues the drain with the next head.
        doneProcessingEvent(event);
    }

    /**
     * Picks the listener from the event's type value and casts the event to the matching class.
     * Types not listed fall to default and reach no listener, yet handleEvent still raises the
     * handled mark for them.
     */
    private void notifyOnEvent(Event event) {
        Log.d(instanceTag, "notifyOnEvent, id: " + event.getSequenceId().toString() + " ,type: " + event.getClass().getSimpleName());
        switch (event.getType()) {
            case MEMBER:
                memberEventListener.onMemberEvent((MemberEvent) event);
                break;
            case MESSAGE:
                messageEventListener.onMessageEvent((MessageEvent) event);
                break;
            case TYPING:
                typingEventListener.onTypingEvent((TypingEvent) event);
                break;
            case MEDIA:
                mediaEventListener.onMediaEvent((MediaEvent) event);
                break;
            case MEDIA_ACTION:
                mediaActionEventListener.onMediaActionEvent((MediaActionEvent) event);
                break;
            case RTC:
                rtcEventListener.onRTCEvent((RtcEvent) event);
                break;
            case DTMF:
                dtmfEventListener.onDTMfEvent((DTMFEvent) event);
                break;
            case LEG_STATUS_UPDATE:
                legStatusEventListener.onLegStatusEvent((LegStatusEvent) event);
                break;
            case MEMBER_MESSAGE_STATUS:
                memberMessageStatusEventListener.onMemberMessageStatusEvent((MemberMessageStatusEvent) event);
                break;
            case CUSTOM:
                customEventListener.onCustomEvent((CustomEvent) event);
                break;
            default:
                break;
        }
    }

    /**
     * The event was peeked from the head, so remove takes out that head entry. The recursive call
     * then moves on to the new head.
     */
    private void doneProcessingEvent(@NonNull Event event) {
        Log.d(instanceTag, "doneProcessingEvent");
        eventsQueue.remove(event);
        processNextEvent();
    }

    /**
     * A gap exists only if the id lies more than one past both marks. With currentHandled at 100
     * and highestQueried at 160, event 161 is not a gap but 250 is. With highestQueried at 249,
     * event 250 is handled even if some ids below it never arrived.
     */
    private boolean isMissingEventsFromEvent(Event event) {
        Log.d(instanceTag, "isMissingEventsFromEvent");
        Integer eventSeqId = event.getSequenceId();
        return eventSeqId > currentHandledSequenceId + 1 && eventSeqId > highestQueriedSequenceId + 1;
    }

    /**
     * Asks the server for the newest event and feeds it in like a live one. If its id lies past
     * the marks, the normal gap check then pages in the ids before it.
     */
    void queryEventsFromServerUpToLastEvent() {
        Log.d(instanceTag, "queryEventsFromServerUpToLastEvent");

        // Called from outside the executor, so the start is posted to it like every other change
        // of the counter. It runs before any end the callbacks below post.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                startProcessingRequest();
            }
        });
        coreClient.getLatestEvent(conversationId, new ICoreAPIActionListener<Event>() {
            @Override
            public void onError(CoreConversationApiError apiError) {
                Log.w(instanceTag, "queryEventsFromServerUpToEndId - Failed querying for events. Error: type: " + apiError.getType() + ", message " + apiError.getMessage());

                // On not-found no end is posted, so the count stays above zero and this instance
                // never drains its queue again. The listener, if one was given, is told the
                // conversation expired.
                if (apiError.getMessage() != null && apiError.getMessage().contains("conversation:error:not-found")) {
                    Log.w(instanceTag, "Conversation not found, stopping sync");

                    if(synchronizerListener != null) {
                        synchronizerListener.conversationExpired();
                    }
                } else {
                    // Any other error still ends the request, so the count can return to zero and
                    // the events already queued drain.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            endProcessingRequest();
                        }});
                }
            }

            @Override
            public void onSuccess(final Event event) {
                if (event != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // handleCoreEvent posts a further task, so this end runs first. If it
                            // brings the count to zero the queue drains, and the fetched event is
                            // appended and drained by that later task.
                            handleCoreEvent(event);
                            endProcessingRequest();
                        }
                    });
                } else {
                    Log.w(instanceTag, "No event at conversation");
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            endProcessingRequest();
                        }
                    });
                }
            }
        });
    }

    private void queryEventsFromServerUpToEndId(@Nullable final Integer endId) {
        Log.d(instanceTag, "queryEventsFromServerUpToEndId");

        // This method is called only from processNextEvent, which already runs on the executor, so
        // the count is raised directly instead of being posted.
        startProcessingRequest();


        // The query starts past both the last handled id and the highest id already queried, and
        // the page is capped at MAX_EVENT_PAGE ids past that. With currentHandled 100 and endId
        // 250, ids 101 to 160 are requested. After those are handled, the event at 250 is still a
        // gap, and the next query asks for 161 to 220, even when the server returned nothing for
        // 101 to 160. A null endId asks for the full page.
        int queryFromId = Math.max(currentHandledSequenceId, highestQueriedSequenceId);
        int maxAllowedEndId = queryFromId + MAX_EVENT_PAGE;
        final Integer endIdToUse = endId != null ? Math.min(endId, maxAllowedEndId) : maxAllowedEndId;
        coreClient.getEventsPage(conversationId, queryFromId + 1, endIdToUse, MAX_EVENT_PAGE, null, null, null, new ICoreAPIActionListener<PageResponse<Event>>() {
            @Override
            public void onError(final CoreConversationApiError coreConversationApiError) {
                Log.w(instanceTag, "queryEventsFromServerUpToEndId - Failed querying for events. Error: type: " + coreConversationApiError.getType() + ", message " + coreConversationApiError.getMessage());

                // Same expiry handling as the latest-event query: the count stays raised, so the
                // event waiting at the head is never retried.
                if (coreConversationApiError.getMessage() != null && coreConversationApiError.getMessage().contains("conversation:error:not-found")) {
                    Log.w(instanceTag, "Conversation not found, stopping sync");

                    if(synchronizerListener != null) {
                        synchronizerListener.conversationExpired();
                    }
                } else {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            endProcessingRequest();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final PageResponse<Event> pageResponse) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Fetched events go ahead of the event that caused the gap. The high-water
                        // mark is then raised to endIdToUse whether or not the page had data,
                        // which moves the next query past this range. Only after both steps does
                        // the end task restart the drain.
                        handleEventsFromQuery(pageResponse.getData());
                        updateHighestQueried(endIdToUse);
                        endProcessingRequest();
                    }
                });
            }
        });
    }

    @Nullable
    private Integer handleEventsFromQuery(final Collection<Event> events) {
        Log.d(instanceTag, "handleEventsFromQuery");
        if (events == null || events.isEmpty()) return null;

        List<Event> sortedEvents = sortEvents(events);
        addSortedQueryEvents(sortedEvents);

        return sortedEvents.get(sortedEvents.size() - 1).getSequenceId();
    }

    /**
     * Sorts a copy in ascending sequence-id order and leaves the given collection as it is. Equal
     * ids keep their page order because Collections.sort is stable.
     */
    private List<Event> sortEvents(final Collection<Event> events) {
        ArrayList<Event> eventsList = new ArrayList<>(events);
        Collections.sort(eventsList, new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                return o1.getSequenceId().compareTo(o2.getSequenceId());
            }
        });
        return eventsList;
    }

    /**
     * Pushes from the last element back so that the queue front ends up ascending. Sorted 101,
     * 102, 103 in front of a queue holding 250 gives 101, 102, 103, 250.
     */
    private void addSortedQueryEvents(List<Event> events) {
        Log.d(instanceTag, "addSortedQueryEvents");
        for (int i = events.size() - 1; i >= 0; i--) {
            eventsQueue.addFirst(events.get(i));
        }
    }

    /**
     * A null or lower value leaves the mark alone, so it never decreases.
     */
    private void updateHighestQueried(Integer newHighest) {
        Log.d(instanceTag, "updateHighestQueried");
        if (newHighest != null && newHighest > highestQueriedSequenceId) {
            highestQueriedSequenceId = newHighest;
        }
    }

    /**
     * Collects the conversation, client, start id and listeners. Each build call makes a new
     * synchronizer with its own executor and its own set of registrations with the manager.
     */
    static class Builder {
        private final static String BUILDER_TAG = Builder.class.getName();
        private final NexmoCoreEventsListenersManager coreEventsManager;
        final CoreConversationClient coreClient;

        private final String conversationId;
        private final NexmoCoreEventsSynchronizerListener synchronizerListener;

        /**
         * Stays null unless set, and build then starts from 0.
         */
        private Integer sequenceIdToSyncFrom;

        private IMemberEventListener memberEventListener;
        private IMessageEventListener messageEventListener;
        private ITypingEventListener typingEventListener;
        private IMediaEventListener mediaEventListener;
        private IMediaActionEventListener mediaActionEventListener;
        private IRTCEventListener rtcEventListener;
        private IDTMFEventListener dtmfEventListener;
        private ILegStatusEventListener legStatusEventListener;
        private IMemberMessageStatusEventListener memberMessageStatusEventListener;
        private ICustomEventListener customEventListener;
        private IInternalMediaStatusEventListener internalMediaStatusEventListener;

        Builder(@NonNull final NexmoCoreEventsListenersManager coreEventsManager, @NonNull final CoreConversationClient coreClient, @NonNull final String conversationId, @Nullable final NexmoCoreEventsSynchronizerListener synchronizerListener) {
            this.coreEventsManager = coreEventsManager;
            this.coreClient = coreClient;
            this.conversationId = conversationId;
            this.synchronizerListener = synchronizerListener;
        }

        NexmoCoreEventsSynchronizer build() {
            Log.d(BUILDER_TAG, "build");
            // An unset start id becomes 0, so the floor check drops only events with negative ids.
            NexmoCoreEventsSynchronizer synchronizer = new NexmoCoreEventsSynchronizer(coreEventsManager, coreClient, conversationId, sequenceIdToSyncFrom != null ? sequenceIdToSyncFrom : 0, synchronizerListener);

            // Listeners that were never set are copied as null.
            synchronizer.memberEventListener = memberEventListener;
            synchronizer.messageEventListener = messageEventListener;
            synchronizer.typingEventListener = typingEventListener;
            synchronizer.mediaEventListener = mediaEventListener;
            synchronizer.mediaActionEventListener = mediaActionEventListener;
            synchronizer.rtcEventListener = rtcEventListener;
            synchronizer.dtmfEventListener = dtmfEventListener;
            synchronizer.legStatusEventListener = legStatusEventListener;
            synchronizer.memberMessageStatusEventListener = memberMessageStatusEventListener;
            synchronizer.customEventListener = customEventListener;
            synchronizer.internalMediaEventListener = internalMediaStatusEventListener;

            return synchronizer;
        }

        /**
         * Passing null has the same effect as never calling this.
         */
        Builder setSequenceIdToSyncFrom(Integer sequenceIdToSyncFrom) {
            Log.d(BUILDER_TAG, "setSequenceIdToSyncFrom");
            this.sequenceIdToSyncFrom = sequenceIdToSyncFrom;
            return this;
        }

        /**
         * Each setter overwrites any earlier value and returns this builder for chaining.
         */
        Builder setMemberEventListener(IMemberEventListener memberEventListener) {
            Log.d(BUILDER_TAG, "setMemberListener");
            this.memberEventListener = memberEventListener;
            return this;
        }

        Builder setMessageEventListener(IMessageEventListener messageEventListener) {
            Log.d(BUILDER_TAG, "setMessageListener");
            this.messageEventListener = messageEventListener;
            return this;
        }

        Builder setTypingEventListener(ITypingEventListener typingEventListener) {
            Log.d(BUILDER_TAG, "setTypingListener");
            this.typingEventListener = typingEventListener;
            return this;
        }

        Builder setMediaEventListener(IMediaEventListener mediaEventListener) {
            Log.d(BUILDER_TAG, "setMediaListener");
            this.mediaEventListener = mediaEventListener;
            return this;
        }

        Builder setMediaActionEventListener(IMediaActionEventListener mediaActionEventListener) {
            Log.d(BUILDER_TAG, "setMediaActionListener");
            this.mediaActionEventListener = mediaActionEventListener;
            return this;
        }

        Builder setRTCEventListener(IRTCEventListener rtcEventListener) {
            Log.d(BUILDER_TAG, "setRTCEventListener");
            this.rtcEventListener = rtcEventListener;
            return this;
        }

        Builder setDTMFEventListener(IDTMFEventListener dtmfEventListener) {
            Log.d(BUILDER_TAG, "setDTMFListener");
            this.dtmfEventListener = dtmfEventListener;
            return this;
        }

        Builder setLegStatusEventListener(ILegStatusEventListener legStatusEventListener) {
            Log.d(BUILDER_TAG, "setLegStatusListener");
            this.legStatusEventListener = legStatusEventListener;
            return this;
        }

        Builder setMemberMessageStatusEventListener(IMemberMessageStatusEventListener memberMessageStatusEventListener) {
            Log.d(BUILDER_TAG, "setMemberMessageStatusEventListener");
            this.memberMessageStatusEventListener = memberMessageStatusEventListener;
            return this;
        }

        Builder setCustomEventListener(ICustomEventListener customEventListener) {
            Log.d(BUILDER_TAG, "setCustomEventListener");
            this.customEventListener = customEventListener;
            return this;
        }

        /**
         * Events on this path never pass through isCoreEventRelevant, so this listener gets them
         * whatever their conversation id.
         */
        Builder setInternalMediaStatusListener(IInternalMediaStatusEventListener listener) {
            Log.d(BUILDER_TAG, "setInternalMediaStatusListener");
            this.internalMediaStatusEventListener = listener;
            return this;
        }
    }
}
