package com.obrenor.client;

/**
 * Call Event Listener allows an app to receive events that relate to a NexmoCall object
 */
public interface NexmoCallEventListener {

    /**
     * Status of a call member has been changed
     * @param status new updated status of the member
     * @param member {@link NexmoMember} member whose status changed.
     */
    void onMemberStatusUpdated(final NexmoCallMemberStatus status, final NexmoMember member);

    /**
     * Mute state of the member has been changed.
     * @param state new updated status of the member
     * @param member {@link NexmoMember} member whose status changed.
     */
    void onMuteChanged(NexmoMediaActionState state, NexmoMember member);

    /**
     * Earmuff state of the member has been changed.
     * @param state new updated status of the member
     * @param member {@link NexmoMember} member whose status changed.
     */
    void onEarmuffChanged(NexmoMediaActionState state, NexmoMember member);

    /**
     * DTMF event on the call.
     * @param digit DTMF digit received
     * @param member {@link NexmoMember} member who generated the DTMF
     */
    void onDTMF(String digit, NexmoMember member);

    /**
     * Called when a leg was transferred
     * @param event the leg transfer event
     * @param member {@link NexmoMember} own member of the call after the transfer
     */
    void onLegTransfer(final NexmoLegTransferEvent event, final NexmoMember member);

}
