package com.obrenor.client;

/**
 * Describes SSL pinning configuration
 */
@SuppressWarnings("WeakerAccess")
public final class NexmoPinningConfig {

    /**
     * Kept as passed. A caller passing its own array shares it with this object.
     */
    private final String[] publicKeyHashes;

    /**
     * Creates a pinning configuration.
     * @param publicKeys public keys to be pinned
     * @return NexmoPinningConfig ready to be used to create a NexmoClient
     */
    public static NexmoPinningConfig fromPublicKeys(final String... publicKeys) {
        // With varargs, an explicit array argument is passed through as that same array.
        return new NexmoPinningConfig(publicKeys);
    }

    /* package */ NexmoPinningConfig(final String[] publicKeyHashes) {
        this.publicKeyHashes = publicKeyHashes;
    }

    /* package */ String[] getPublicKeyHashes() {
        return this.publicKeyHashes;
    }
}
