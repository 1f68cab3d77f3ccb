package com.obrenor.client;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.enums.EMediaState;

/**
 * Enum for media states
 */
public enum NexmoMediaState {
	ENABLE,
	DISABLE,
	UNKNOWN;

	/**
	 * method to convert String MediaState object
	 *
	 * @param name the media state as a String
	 * @return the @NexmoMediaState value
	 */
	public static NexmoMediaState fromString(@NonNull final String name) {
		for (NexmoMediaState mediaState : values()) {
			if (name.equalsIgnoreCase(mediaState.name())) {
				return mediaState;
			}
		}
		return null;
	}

	/**
	 * Any core state other than enable or disable becomes UNKNOWN.
	 */
	public static NexmoMediaState fromCoreState(EMediaState state) {
		switch (state) {
			case MEDIA_STATE_ENABLE:
				return ENABLE;
			case MEDIA_STATE_DISABLE:
				return DISABLE;
			default:
				return UNKNOWN;
		}
	}
}
