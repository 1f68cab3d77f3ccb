/*
 * Bridges events from the core conversation client to listeners added at client level. Each event
 * kind has its own handler field, an anonymous NexmoCoreEventListenersHandler. The constructor
 * registers that handler's coreEventListener with the core client, and the handler's onEvent
 * passes each core event to every listener in its coreEventListenerSet. The public add, remove and
 * clear methods only delegate to the matching handler, so callers change who receives events while
 * the core registrations stay fixed until unregisterCoreListeners is called. All handlers
 * synchronize on one static lock, so dispatch of any kind is serialized with dispatch of every
 * other kind.
 */
package com.obrenor.client;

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
import com.obrenor.clientcore.model.events.CustomEvent;
import com.obrenor.clientcore.model.events.DTMFEvent;
import com.obrenor.clientcore.model.events.InternalMediaStatusEvent;
import com.obrenor.clientcore.model.events.LegStatusEvent;
import com.obrenor.clientcore.model.events.MediaActionEvent;
import com.obrenor.clientcore.model.events.MediaEvent;
import com.obrenor.clientcore.model.events.MemberEvent;
import com.obrenor.clientcore.model.events.MemberMessageStatusEvent;
import com.obrenor.clientcore.model.events.MessageEvent;
import com.obrenor.clientcore.model.events.RtcEvent;
import com.obrenor.clientcore.model.events.TypingEvent;

/**
 * This class (with its helper handlers) is used to subscribe to core and transfer the core events
 * to the listeners registered at the client level.
 * <p>
 * For each event type (Message, Member, Media, etc) there is one handler that registers a single
 * core listener and forwards each core event to all of the listeners added to it.
 */
public class NexmoCoreEventsListenersManager {
    /**
     * Being static, this lock is shared by every handler of every manager instance. While one
     * listener runs, no other dispatch in any instance can proceed, so a listener that blocks
     * holds up all event kinds.
     */
    private static final Object sync = new Object();

    /**
     * The handler fields are declared further down, but instance field initializers run before the
     * constructor body. Each coreEventListener read here therefore already exists when it is
     * registered.
     */
    public NexmoCoreEventsListenersManager(NexmoClient nexmoClient) {
        nexmoClient.getCoreConversationClient().registerToMessageEvents(messageEventListenersHandler.coreEventListener);
        nexmoClient.getCoreConversationClient().registerToMemberEvents(memberEventListenersHandler.coreEventListener);
        // Media and media action listeners are handed to the core together in one call, and the
        // unregister side likewise has a single unregisterToMediaEvents call for the pair.
        nexmoClient.getCoreConversationClient().registerToMediaEvents(mediaEventListenersHandler.coreEventListener,
                mediaActionEventListenersHandler.coreEventListener);
        nexmoClient.getCoreConversationClient().registerToRTCEvents(rtcEventListenersHandler.coreEventListener);
        nexmoClient.getCoreConversationClient().registerToTypingEvents(typingEventListenersHandler.coreEventListener);
        nexmoClient.getCoreConversationClient().registerToDTMFEvents(dtmfEventListenerHandler.coreEventListener);
        nexmoClient.getCoreConversationClient().registerToLegStatusEvents(legStatusEventListenerHandler.coreEventListener);
        nexmoClient.getCoreConversationClient().registerToMemberMessageStatusEvents(memberMessageStatusEventListenerHandler.coreEventListener);
        nexmoClient.getCoreConversationClient().registerToCustomEvents(customEventListenerHandler.coreEventListener);
        nexmoClient.getCoreConversationClient().registerToInternalMediaEvents(internalMediaStatusListenersHandler.coreEventListener);
    }

    /**
     * Undoes the registrations made by the constructor with one call per register call. It reaches
     * the core client through NexmoClient.get() rather than through the instance given to the
     * constructor, so it acts on whatever client that returns at call time. The handlers' listener
     * sets are left untouched; the clear methods empty those.
     */
    public void unregisterCoreListeners() {
        NexmoClient.get().getCoreConversationClient().unregisterToMessageEvents();
        NexmoClient.get().getCoreConversationClient().unregisterToMemberEvents();
        NexmoClient.get().getCoreConversationClient().unregisterToMediaEvents();
        NexmoClient.get().getCoreConversationClient().unregisterToRTCEvents();
        NexmoClient.get().getCoreConversationClient().unregisterToTypingEvents();
        NexmoClient.get().getCoreConversationClient().unregisterToDTMFEvents();
        NexmoClient.get().getCoreConversationClient().unregisterToLegStatusEvents();
        NexmoClient.get().getCoreConversationClient().unregisterToMemberMessageStatusEvents();
        NexmoClient.get().getCoreConversationClient().unregisterToCustomEvents();
        NexmoClient.get().getCoreConversationClient().unregisterToInternalMediaEvents();

    }

    /**
     * Message events: for each core MessageEvent, onMessageEvent is called on every listener in
     * the set, in the set's iteration order, while the shared lock is held for the whole loop.
     */
    private final NexmoCoreEventListenersHandler<IMessageEventListener, MessageEvent> messageEventListenersHandler = new NexmoCoreEventListenersHandler<IMessageEventListener, MessageEvent>() {
        @Override
        public void onEvent(MessageEvent coreEvent) {
            // If a listener throws, the exception leaves this loop, so any listeners after it in
            // the set miss this event.
            synchronized (sync) {
                for (IMessageEventListener messageEventListener : coreEventListenerSet) {
                    messageEventListener.onMessageEvent(coreEvent);
                }
            }
        }
    };
    /**
     * Same pattern for member events, forwarded through onMemberEvent under the shared lock.
     */
    private final NexmoCoreEventListenersHandler<IMemberEventListener, MemberEvent> memberEventListenersHandler = new NexmoCoreEventListenersHandler<IMemberEventListener, MemberEvent>() {
        @Override
        public void onEvent(MemberEvent coreEvent) {
            synchronized (sync) {
                for (IMemberEventListener memberEventListener : coreEventListenerSet) {
                    memberEventListener.onMemberEvent(coreEvent);
                }
            }
        }
    };
    /**
     * Media events go through this handler, which is registered in the same core call as the media
     * action handler below.
     */
    private final NexmoCoreEventListenersHandler<IMediaEventListener, MediaEvent> mediaEventListenersHandler = new NexmoCoreEventListenersHandler<IMediaEventListener, MediaEvent>() {
        @Override
        public void onEvent(MediaEvent coreEvent) {
            synchronized (sync) {
                for (IMediaEventListener mediaEventListener : coreEventListenerSet) {
                    mediaEventListener.onMediaEvent(coreEvent);
                }
            }
        }
    };
    /**
     * RTC events are forwarded through onRTCEvent, one listener at a time under the shared lock.
     */
    private final NexmoCoreEventListenersHandler<IRTCEventListener, RtcEvent> rtcEventListenersHandler = new NexmoCoreEventListenersHandler<IRTCEventListener, RtcEvent>() {
        @Override
        public void onEvent(RtcEvent coreEvent) {
            synchronized (sync) {
                for (IRTCEventListener rtcEventListener : coreEventListenerSet) {
                    rtcEventListener.onRTCEvent(coreEvent);
                }
            }
        }
    };
    /**
     * Media action events come from the second listener passed to registerToMediaEvents and are
     * forwarded through onMediaActionEvent.
     */
    private final NexmoCoreEventListenersHandler<IMediaActionEventListener, MediaActionEvent> mediaActionEventListenersHandler = new NexmoCoreEventListenersHandler<IMediaActionEventListener, MediaActionEvent>() {
        @Override
        public void onEvent(MediaActionEvent coreEvent) {
            synchronized (sync) {
                for (IMediaActionEventListener mediaActionEventListener : coreEventListenerSet) {
                    mediaActionEventListener.onMediaActionEvent(coreEvent);
                }
            }
        }
    };
    /**
     * Typing events are forwarded under the shared lock, so they wait while any other event kind
     * is being dispatched.
     */
    private final NexmoCoreEventListenersHandler<ITypingEventListener, TypingEvent> typingEventListenersHandler = new NexmoCoreEventListenersHandler<ITypingEventListener, TypingEvent>() {
        @Override
        public void onEvent(TypingEvent coreEvent) {
            synchronized (sync) {
                for (ITypingEventListener typingEventListener : coreEventListenerSet) {
                    typingEventListener.onTypingEvent(coreEvent);
                }
            }
        }
    };
    /**
     * DTMF events are forwarded through the listener method onDTMfEvent.
     */
    private final NexmoCoreEventListenersHandler<IDTMFEventListener, DTMFEvent> dtmfEventListenerHandler = new NexmoCoreEventListenersHandler<IDTMFEventListener, DTMFEvent>() {
        @Override
        public void onEvent(DTMFEvent coreEvent) {
            synchronized (sync) {
                for (IDTMFEventListener dtmfEventListener : coreEventListenerSet) {
                    dtmfEventListener.onDTMfEvent(coreEvent);
                }
            }
        }
    };

    /**
     * Leg status events are forwarded to every listener in the set.
     */
    private final NexmoCoreEventListenersHandler<ILegStatusEventListener, LegStatusEvent> legStatusEventListenerHandler = new NexmoCoreEventListenersHandler<ILegStatusEventListener, LegStatusEvent>() {
        @Override
        public void onEvent(LegStatusEvent coreEvent) {
            synchronized (sync) {
                for (ILegStatusEventListener legStatusEventListener : coreEventListenerSet) {
                    legStatusEventListener.onLegStatusEvent(coreEvent);
                }
            }
        }
    };

    /**
     * Member message status events are forwarded through onMemberMessageStatusEvent.
     */
    private final NexmoCoreEventListenersHandler<IMemberMessageStatusEventListener, MemberMessageStatusEvent> memberMessageStatusEventListenerHandler
            = new NexmoCoreEventListenersHandler<IMemberMessageStatusEventListener, MemberMessageStatusEvent>() {
        @Override
        public void onEvent(MemberMessageStatusEvent coreEvent) {
            synchronized (sync) {
                for (IMemberMessageStatusEventListener memberMessageStatusEventListener : coreEventListenerSet) {
                    memberMessageStatusEventListener.onMemberMessageStatusEvent(coreEvent);
                }
            }
        }
    };

    /**
     * Custom events are passed on unchanged as core CustomEvent objects; no conversion to a
     * client-side event happens here.
     */
    private final NexmoCoreEventListenersHandler<ICustomEventListener, CustomEvent> customEventListenerHandler = new NexmoCoreEventListenersHandler<ICustomEventListener, CustomEvent>() {
        @Override
        public void onEvent(CustomEvent coreEvent) {
            synchronized (sync) {
                for (ICustomEventListener customEventListener : coreEventListenerSet) {
                    customEventListener.onCustomEvent(coreEvent);
                }
            }
        }
    };

    /**
     * Internal media status events are forwarded like the rest; the core registration for this
     * kind is made last in the constructor.
     */
    private final NexmoCoreEventListenersHandler<IInternalMediaStatusEventListener, InternalMediaStatusEvent> internalMediaStatusListenersHandler = new NexmoCoreEventListenersHandler<IInternalMediaStatusEventListener, InternalMediaStatusEvent>() {
        @Override
        public void onEvent(InternalMediaStatusEvent event) {
            synchronized (sync) {
                for (IInternalMediaStatusEventListener listener : coreEventListenerSet) {
                    listener.onInternalMediaStatusEvent(event);
                }
            }
        }
    };

    // Media Action Event
    public void addNexmoMediaActionEventListener(IMediaActionEventListener mediaActionEventListener) {
        // No core registration happens here. The core listener was registered once in the
        // constructor, so this only changes who receives forwarded media action events.
        mediaActionEventListenersHandler.addCoreEventListener(mediaActionEventListener);
    }

    public void removeNexmoMediaActionEventListener(IMediaActionEventListener mediaActionEventListener) {
        mediaActionEventListenersHandler.removeCoreEventListener(mediaActionEventListener);
    }

    /**
     * Empties the media action listener set, but the core registration made in the constructor is
     * not touched.
     */
    public void clearNexmoMediaActionEventListener() {
        mediaActionEventListenersHandler.clear();
    }

    // Media Event:
    public void addNexmoMediaEventListener(IMediaEventListener mediaEventListener) {
        mediaEventListenersHandler.addCoreEventListener(mediaEventListener);
    }

    public void removeNexmoMediaEventListener(IMediaEventListener mediaEventListener) {
        mediaEventListenersHandler.removeCoreEventListener(mediaEventListener);
    }

    public void clearNexmoMediaEventListener() {
        mediaEventListenersHandler.clear();
    }

    // RTC Event
    public void addNexmoRtcEventListener(IRTCEventListener rtcEventListener) {
        rtcEventListenersHandler.addCoreEventListener(rtcEventListener);
    }

    /**
     * RTC listeners can only be removed one at a time; unlike the other kinds, no clear method
     * exists for this set.
     */
    public void removeNexmoRtcEventListener(IRTCEventListener rtcEventListener) {
        rtcEventListenersHandler.removeCoreEventListener(rtcEventListener);
    }

    // Typing Event:
    public void addNexmoTypingEventListener(ITypingEventListener typingEventListener) {
        typingEventListenersHandler.addCoreEventListener(typingEventListener);
    }

    public void removeNexmoTypingEventListener(ITypingEventListener typingEventListener) {
        typingEventListenersHandler.removeCoreEventListener(typingEventListener);
    }

    public void clearNexmoTypingEventListener() {
        typingEventListenersHandler.clear();
    }

    // DTMF Event:
    public void addNexmoDTMFEventListener(IDTMFEventListener dtmfEventListener) {
        dtmfEventListenerHandler.addCoreEventListener(dtmfEventListener);
    }

    public void removeNexmoDTMFEventListener(IDTMFEventListener dtmfEventListener) {
        dtmfEventListenerHandler.removeCoreEventListener(dtmfEventListener);
    }

    public void clearNexmoDTMFEventListener() {
        dtmfEventListenerHandler.clear();
    }

    // Member Event
    public void addNexmoMemberEventListener(IMemberEventListener memberEventListener) {
        memberEventListenersHandler.addCoreEventListener(memberEventListener);
    }

    public void removeNexmoMemberEventListener(IMemberEventListener memberEventListener) {
        memberEventListenersHandler.removeCoreEventListener(memberEventListener);
    }

    public void clearNexmoMemberEventListener() {
        memberEventListenersHandler.clear();
    }

    // Message Event
    public void addNexmoMessageEventListener(IMessageEventListener messageEventListener) {
        // Message listeners added here receive events only while the constructor's core
        // registration is in place, that is, until unregisterCoreListeners runs.
        messageEventListenersHandler.addCoreEventListener(messageEventListener);
    }

    public void removeNexmoMessageEventListener(IMessageEventListener messageEventListener) {
        messageEventListenersHandler.removeCoreEventListener(messageEventListener);
    }

    public void clearNexmoMessageEventListener() {
        messageEventListenersHandler.clear();
    }

    // LegStatus Event
    public void addNexmoLegStatusEventListener(ILegStatusEventListener coreLegStatusEventListener) {
        // Adds to the leg status set. Every listener in the set receives each event under the
        // shared lock.
        legStatusEventListenerHandler.addCoreEventListener(coreLegStatusEventListener);
    }

    public void removeNexmoLegStatusEventListener(ILegStatusEventListener coreLegStatusEventListener) {
        legStatusEventListenerHandler.removeCoreEventListener(coreLegStatusEventListener);
    }

    public void clearNexmoLegStatusEventListener() {
        legStatusEventListenerHandler.clear();
    }

    // MemberMessageStatus Event
    public void addNexmoMemberMessageStatusEventListener(IMemberMessageStatusEventListener coreMemberMessageStatusEventListener) {
        // Adds to the set used by the member message status handler.
        memberMessageStatusEventListenerHandler.addCoreEventListener(coreMemberMessageStatusEventListener);
    }

    public void removeNexmoMemberMessageStatusEventListener(IMemberMessageStatusEventListener coreMemberMessageStatusEventListener) {
        memberMessageStatusEventListenerHandler.removeCoreEventListener(coreMemberMessageStatusEventListener);
    }

    public void clearNexmoMemberMessageStatusEventListener() {
        memberMessageStatusEventListenerHandler.clear();
    }

    // Custom Event
    public void addNexmoCustomEventListener(ICustomEventListener coreCustomEventListener) {
        // Listeners added here receive the raw core CustomEvent, not a client-side event object.
        customEventListenerHandler.addCoreEventListener(coreCustomEventListener);
    }

    public void removeNexmoCustomEventListener(ICustomEventListener coreCustomEventListener) {
        customEventListenerHandler.removeCoreEventListener(coreCustomEventListener);
    }

    public void clearNexmoCustomEventListener() {
        customEventListenerHandler.clear();
    }

    // Internal Media Event
    public void addInternalMediaStatusEventLister(IInternalMediaStatusEventListener listener) {
        // The method names in this group read "Lister" and are kept as they stand; they delegate
        // to the internal media status handler.
        internalMediaStatusListenersHandler.addCoreEventListener(listener);
    }

    public void removeInternalMediaStatusEventLister(IInternalMediaStatusEventListener listener) {
        internalMediaStatusListenersHandler.removeCoreEventListener(listener);
    }

    /**
     * Empties the internal media status set; the core registration stays until
     * unregisterCoreListeners is called.
     */
    public void clearInternalMediaStatusEventLister() {
        internalMediaStatusListenersHandler.clear();
    }
}
