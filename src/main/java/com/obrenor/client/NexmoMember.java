package com.obrenor.client;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.client.request_listener.NexmoRequestListener;

import java.io.Serializable;

/**
 * A conversation member that can be parcelled or serialized. Mute and earmuff requests return at
 * once and report their outcome later through the given listener.
 */
public interface NexmoMember extends NexmoMemberSummary, Serializable, Parcelable {

	@Nullable
	NexmoChannel getChannel();

	@Nullable
	NexmoMedia getMedia();

	/**
	 * Enable mute media api.
	 *
	 * @param listener the request listener
	 */
	void enableMute(@NonNull final NexmoRequestListener<Void> listener);

	/**
	 * disable mute media api.
	 *
	 * @param listener the request listener
	 */
	void disableMute(@NonNull final NexmoRequestListener<Void> listener);

	/**
	 * Mute incoming media
	 *
	 * @param listener the request listener
	 */
	void enableEarmuff(@NonNull final NexmoRequestListener<Void> listener);

	/**
	 * Unmute incoming media
	 *
	 * @param listener the request listener
	 */
	void disableEarmuff(@NonNull final NexmoRequestListener<Void> listener);
}
