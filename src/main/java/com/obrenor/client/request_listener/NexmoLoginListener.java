package com.obrenor.client.request_listener;

import android.support.annotation.NonNull;

import com.obrenor.client.NexmoConnectionState;

/**
 * When a listener to login changes is required, this Interface would need to be implemented.
 */
public interface NexmoLoginListener {

    /**
     * Will be called if the {@link ELoginState} state changed, like when logging in and logging out of the service.
     *
     * @param loginState The updated state of the {@link NexmoClient} Login state {@link ELoginState}.
     * @param reason     If the state is {@link ELoginState#LOGGED_OUT}, this would be the reason why the user was logged out {@link ELoginStateReason}.
     */
    void onLoginStateChange(ELoginState loginState, ELoginStateReason reason);

    /**
     * Will be called when the logged in user availability status was changed.
     *
     * @param availability    The state of the current logged in user availability status.
     * @param connectionState The current connection state.
     */
    void onAvailabilityChange(EAvailability availability, NexmoConnectionState connectionState);

    /**
     * When a log in state change happens, this enum will tell your current state.
     */
    enum ELoginState {
        /**
         * When sdk is logged in.
         */
        LOGGED_IN,
        /**
         * When sdk is logged out.
         */
        LOGGED_OUT;

        /**
         * Will return a ELoginState member based on a {@link String} state member value. This is useful as the states are Strings that are being sent by the SDK or backend.
         *
         * @param state A String that represents the state.
         * @return return the state {@link ELoginState} or null if the value sent wasn't found.
         */
        public static ELoginState fromString(@NonNull String state) {
            // Matching ignores case, so "logged_in" gives LOGGED_IN.
            for (ELoginState stateEnum : ELoginState.values()) {
                if (state.equalsIgnoreCase(stateEnum.name()))
                    return stateEnum;
            }
            // An unknown state string returns null, so callers must check the result before use.
            return null;
        }
    }

    /**
     * Sending more information about the current log in state, if the given JWT is expired this state would be {@link ELoginStateReason#EXPIRED_TOKEN} and if it is invalid it would be {@link ELoginStateReason#INVALID_TOKEN}.
     */
    enum ELoginStateReason {

        /**
         * SUCCESS is the only reason without a doc comment. fromString returns it for "success" in
         * any letter case.
         */
        SUCCESS,
        /**
         * Expired token.
         */
        @SuppressWarnings("WeakerAccess")
        EXPIRED_TOKEN,
        /**
         * Invalid token.
         */
        @SuppressWarnings("WeakerAccess")
        INVALID_TOKEN,
        /**
         * General Error.
         */
        GENERAL_ERROR;

        /**
         * Will return a ELoginStateReason member based on a {@link String} state member value. This is useful as the reasons are Strings that are being sent by the SDK or backend.
         *
         * @param reason A String that represents the reason for the state.
         * @return return the {@link ELoginStateReason} or GENERAL_ERROR if the value sent wasn't found.
         */
        public static ELoginStateReason fromString(@NonNull String reason) {
            // Matching ignores case, so "expired_token" gives EXPIRED_TOKEN.
            for (ELoginStateReason stateEnum : ELoginStateReason.values()) {
                if (reason.equalsIgnoreCase(stateEnum.name()))
                    return stateEnum;
            }
            // Unlike the other fromString methods in this file, an unknown reason falls back to
            // GENERAL_ERROR instead of null, so a reason is always returned.
            return GENERAL_ERROR;
        }
    }

    /**
     * When a user availability state changes, this enum will tell your current availability state.
     */
    enum EAvailability {

        /**
         * The user is online.
         */
        ONLINE,
        /**
         * The user is offline.
         */
        OFFLINE;

        /**
         * Will return a EAvailability member based on a {@link String} availability value. This is useful as the state are Strings that are being sent by the SDK or backend.
         *
         * @param availability A String that represents the availability.
         * @return return the availability {@link EAvailability} or null if the value sent wasn't found.
         */
        public static EAvailability fromString(@NonNull String availability) {
            // Matching ignores case, so "online" gives ONLINE.
            for (EAvailability availabilityEnum : EAvailability.values()) {
                if (availability.equalsIgnoreCase(availabilityEnum.name()))
                    return availabilityEnum;
            }
            // An unknown availability returns null, not OFFLINE, so callers must decide how to
            // treat a missing value.
            return null;
        }
    }
}
