package com.obrenor.clientcore.model.enums;

/**
 * The outcome of setting up a socket connection.
 */
public enum EConnectionRequest {
    SUCCESS,
    PINNING_ERROR,
    INVALID_URI_ERROR
}
