package com.obrenor.client;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.enums.EMediaConnectionState;

/**
 * Listener interface that notifies on changes to the underline media connection state.
 */
public interface NexmoMediaStatusListener {

	/**
	 * on media connection state changed.
	 *
	 * @param memberId   the member id for the media state represents.
	 * @param mediaState the new media state.
	 */
	void onMediaConnectionStateChange(@NonNull final String memberId, @NonNull final EMediaConnectionState mediaState);
}
