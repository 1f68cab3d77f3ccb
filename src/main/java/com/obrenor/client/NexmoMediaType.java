package com.obrenor.client;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.model.enums.EMediaType;

/**
 * Enum for media types
 */
public enum NexmoMediaType {
	NONE,
	AUDIO,
	VIDEO;

	/**
	 * method to convert String object to MediaType
	 *
	 * @param name the media type as a String
	 * @return the @NexmoMediaType value
	 */
	public static NexmoMediaType fromString(@NonNull final String name) {
		for (NexmoMediaType mediaType : values()) {
			if (name.equalsIgnoreCase(mediaType.name())) {
				return mediaType;
			}
		}
		return null;
	}

	/**
	 * Core types other than AUDIO and VIDEO become NONE.
	 */
	public static NexmoMediaType fromCoreType(EMediaType type) {
		switch (type) {
			case AUDIO:
				return AUDIO;
			case VIDEO:
				return VIDEO;
			default:
				return NONE;
		}
	}
}
