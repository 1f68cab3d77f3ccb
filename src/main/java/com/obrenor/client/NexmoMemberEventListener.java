package com.obrenor.client;

import androidx.annotation.NonNull;

/**
 * Listener interface for member events
 */
public interface NexmoMemberEventListener {

	/**
	 * on member invited event
	 *
	 * @param nexmoMemberEvent the received member event
	 * @param member           the invited member
	 */
	void onMemberInvited(@NonNull final NexmoMemberEvent nexmoMemberEvent,
	                     @NonNull final NexmoMemberSummary member);

	/**
	 * on member joined event
	 *
	 * @param nexmoMemberEvent the received member event
	 * @param member           the joined member
	 */
	void onMemberAdded(@NonNull final NexmoMemberEvent nexmoMemberEvent,
	                   @NonNull final NexmoMemberSummary member);

	/**
	 * on member removed event
	 *
	 * @param nexmoMemberEvent the received member event
	 * @param member           the removed member
	 */
	void onMemberRemoved(@NonNull final NexmoMemberEvent nexmoMemberEvent,
	                     @NonNull final NexmoMemberSummary member);
}
