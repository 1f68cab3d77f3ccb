package com.obrenor.client;

import androidx.annotation.NonNull;

/**
 * Listener interface for media events
 */
public interface NexmoMediaEventListener {

	/**
	 * on media enabled event
	 *
	 * @param nexmoMediaEvent the received media event
	 */
	void onMediaEnabled(@NonNull final NexmoMediaEvent nexmoMediaEvent);

	/**
	 * on media disabled event
	 *
	 * @param nexmoMediaEvent the received media event
	 */
	void onMediaDisabled(@NonNull final NexmoMediaEvent nexmoMediaEvent);
}
